/*
 * Reports whether the device has a connected network by asking ConnectivityManager through the
 * Context PlayToolsApp keeps, so it works only once PlayToolsApp.onCreate has run.
 */
package com.soldanix.play.tools.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.soldanix.play.tools.PlayToolsApp;

public class NetworkUtils {

    /**
     * True when the device has an active, connected network.
     */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) PlayToolsApp.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
