/*
 * Fetches the text at the constructor's URL and extracts a dotted four-part version number. Every
 * span from the marker Current Version: to the next such number is found, and the number from the
 * last span is returned; a failed fetch or no match gives null.
 */
package com.galsario.remote.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateChecker {

    private String url;

    public UpdateChecker(String url) {
        this.url = url;
    }

    public String fetchLatestVersion() {
        String latestVersion = null;
        try {
            URL u = new URL(url);
            URLConnection uc = u.openConnection();
            BufferedReader br = new BufferedReader(new InputStreamReader(uc.getInputStream()));
            String line;
            StringBuilder sb = new StringBuilder();
            try {
                // Lines are joined with no separator, which lets the pattern's . cross what were
                // line breaks, since . does not match a newline by default.
                while ((line = br.readLine()) != null)
                    sb.append(line);
            } finally {
                // Closing in finally releases the reader even when readLine throws.
                br.close();
            }
            // The lazy .*? ends the match at the first four-part number after the marker.
            String video_tag = "Current Version:.*?\\d+\\.\\d+\\.\\d+\\.\\d+";
            String version_tag = "\\d+\\.\\d+\\.\\d+\\.\\d+";
            Pattern videoPattern = Pattern.compile(video_tag);
            Matcher videoPatternMatcher = videoPattern.matcher(sb);
            while (videoPatternMatcher.find()) {
                String tmpvideoSrcText = videoPatternMatcher.group();
                Pattern srcPattern = Pattern.compile(version_tag);
                Matcher verPatternMatcher = srcPattern.matcher(tmpvideoSrcText);
                while (verPatternMatcher.find()) {
                    latestVersion = verPatternMatcher.group();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return latestVersion;
    }

}
