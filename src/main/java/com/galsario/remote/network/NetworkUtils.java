/*
 * Static Android connectivity helpers: read the Wi-Fi address as a raw int, check whether any
 * network is connected, report the active network's type as a code string, and convert between
 * dotted IPv4 text and numbers. ipToLong builds numbers in the same first-octet-lowest order that
 * intToIp reads.
 */
package com.galsario.remote.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtils {
    public static final boolean verbose = false;
    public static final String TAG = "IRISMain";

    /**
     * Returns WifiInfo's int address as is, with no byte reordering: the first octet is in the
     * lowest byte. Pass it to intToIp, which prints the lowest byte first.
     */
    public static int getWifiIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        return ipAddress;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
        
        // A missing service or an absent info array counts as not connected; otherwise the first
        // connected entry returns true.
        if(cm==null)
            return false;
        
        NetworkInfo[] ni = cm.getAllNetworkInfo();
        
        if(ni==null)
            return false;
        
        for(NetworkInfo n : ni){
            if(n.isConnected())
                return true;
        }
        
        return false;
    }

    public static long ipToLong(String ipAddress) {
        long result = 0;
        try {
            String[] atoms = ipAddress.split("\\.");
            for (int i = atoms.length - 1; i >= 0; i--) {
                result = (result << 8) + Integer.parseInt(atoms[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String intToIp(int i) {
        return (i & 0xFF) + "." + (i >> 8 & 0xFF) + "."
                + (i >> 16 & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            // Wi-Fi maps to "2" and mobile to "3"; no active network or any other type gives "0".
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return "2";
                case ConnectivityManager.TYPE_MOBILE:
                    return "3";
            }
        }
        return "0";
    }
}
