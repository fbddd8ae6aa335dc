/*
 * Creates a new Airpush instance on every broadcast this receiver gets, passing the receiving
 * context, an app ID string, an API key string and three true flags.
 */
package com.elsazo.tomandjerry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.airpush.android.Airpush;

/**
 * Airpush SDK code
 * 
 */

public class BootReceiver extends BroadcastReceiver{
	 
    @Override
    public void onReceive(Context context, Intent intent) {
            new Airpush(context, "YOUR_AIRPUSH_APP_ID", "YOUR_AIRPUSH_API_KEY", true, true, true); 
    }
 
}
