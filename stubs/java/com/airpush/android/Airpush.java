package com.airpush.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Airpush ad SDK, which is not rebuilt here: it only logs that it started.
 */
public class Airpush {

    public Airpush(Context context, String appId, String apiKey, boolean test, boolean enablePush,
            boolean enableIcon) {
        // The app ID, API key and push and icon flags are ignored here, while the Airpush SDK uses
        // them to set up its ads.
        Log.i("Airpush", "started for " + context.getPackageName());
    }
}
