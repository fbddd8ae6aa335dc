/*
 * Static helpers with no shared state: one copies bytes between streams, the rest query
 * ConnectivityManager or the airplane-mode setting. The network checks differ in what they accept:
 * checkWifi takes any active network that is connected or connecting, isNetAvailable only an
 * active one in CONNECTED state, and isWifiAvailable and isMobileConnectivityAvailable ask about
 * one network type whether or not it is the active one.
 */
package com.elsazo.tomandjerry.helper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    /**
     * Copies in 1024-byte chunks until end of stream. A read or write error is thrown to the
     * caller, and neither stream is closed here.
     */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException {
        final int buffer_size = 1024;
        byte[] bytes = new byte[buffer_size];
        for (; ; ) {
            // read returns up to 1024 bytes, or -1 at end of stream; 2500 bytes go out as writes
            // of 1024, 1024 and 452.
            int count = is.read(bytes, 0, buffer_size);
            if (count == -1)
                break;
            // Writes only count bytes, so a short read never copies stale bytes left in the
            // buffer.
            os.write(bytes, 0, count);
        }
    }


    public static boolean checkWifi(Activity act) {
        ConnectivityManager connect = (ConnectivityManager) act
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Null when the device has no active network, which ends in false.
        NetworkInfo info = connect.getActiveNetworkInfo();

        if (info != null && info.isConnectedOrConnecting()) {

            return true;

        } else if (info != null
                && (info.getState() != NetworkInfo.State.DISCONNECTED
                && info.getState() != NetworkInfo.State.DISCONNECTING
                && info.getState() != NetworkInfo.State.SUSPENDED && info
                .getState() == NetworkInfo.State.UNKNOWN)) {

        }
        return false;
    }

    /**
     * check whether Wifi is Available or not.
     *
     * @param context
     * @return boolean
     */
    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager or a null NetworkInfo for the type both mean not available.
        if (manager != null) {
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null) {
                return info.isConnected();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * * check Mobile Connectivity is Available or not.
     *
     * @param context
     * @return
     */
    public static boolean isMobileConnectivityAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            // Asks about the mobile network type directly, so the result does not depend on which
            // network is currently active.
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null) {
                return info.isConnected();
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * * check Net Availability
     *
     * @param pContext
     * @return
     */
    public static boolean isNetAvailable(Context pContext) {

        ConnectivityManager netManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (netManager != null) {
            NetworkInfo activeNet = netManager.getActiveNetworkInfo();
            // A network still in CONNECTING state counts as unavailable here, unlike in checkWifi.
            if ((activeNet != null) && (NetworkInfo.State.CONNECTED == activeNet.getState())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * check whether AirplaneMode is on or off
     *
     * @param pContext
     * @return
     */
    public static boolean isAirplaneMode(Context pContext) {
        // A missing setting defaults to 0, meaning off; any nonzero value means on.
        return Settings.System.getInt(pContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

}
