/*
 * Builds two alert dialogs that route their buttons to caller callbacks. The first reports lost
 * connectivity: Reconnect calls onReconnect and Cancel calls onCancel. The second reports that
 * YouTube is unreachable and has a single Ok that calls onCancel. Both take their title, message,
 * alert icon and non-cancelable setting from builder.
 */
package com.elsazo.tomandjerry.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Dialogs shown when the network or YouTube can't be reached; their buttons call back the task.
 */
public class NoConnectivityExtension {

    public interface OnReconnect {
        void onReconnect();
    }

    public interface OnCancel {
        void onCancel();
    }

    public static void noConnectivity(Activity activity, final OnReconnect onReconnect, final OnCancel onCancel) {
        AlertDialog.Builder builder = builder(activity, "No Connectivity",
                "Unable to connect. Please check your network connection.");
        builder.setPositiveButton("Reconnect", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                onReconnect.onReconnect();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                onCancel.onCancel();
            }
        });
        builder.create().show();
    }

    /**
     * There is no reconnect path here; Ok goes straight to onCancel.
     */
    public static void noConnectivity(Activity activity, final OnCancel onCancel) {
        AlertDialog.Builder builder = builder(activity, "YouTube Access",
                "YouTube can't be reached from this network.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                onCancel.onCancel();
            }
        });
        builder.create().show();
    }

    private static AlertDialog.Builder builder(Activity activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        // Back and outside touches can't dismiss the dialog. The user has to press a button, and
        // each button calls one of the callbacks.
        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        return builder;
    }
}
