/*
 * Reports whether the device's active network is connected, by asking the system
 * ConnectivityManager.
 */
package com.melbetro.p.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class network {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // With no default network getActiveNetworkInfo returns null, so this reports false rather
        // than throwing.
        return ni != null && ni.isConnected();
    }
}
