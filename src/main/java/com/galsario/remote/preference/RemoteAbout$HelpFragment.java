/*
 * Shows the bundled help.html asset in a WebView with a 12-point default font. RemoteAbout opens
 * this page directly when its intent's "data" extra is "help".
 */
package com.galsario.remote.preference;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galsario.remote.xdisplay.R;

public class RemoteAbout$HelpFragment extends Fragment
{
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.help, container, false);
    WebView helpView = (WebView)view.findViewById(R.id.help);
    helpView.getSettings().setDefaultFontSize(12);
    helpView.loadUrl("file:///android_asset/help.html");
    return view;
  }
}
