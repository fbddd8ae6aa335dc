/*
 * Application class for the app; its one static helper shows a toast with the given text and
 * duration from any Context.
 */
package com.elsazo.tomandjerry;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

/**
 * The app's Application, named in the manifest.
 */
public class LiveMoviesApplication extends Application {

	public static void showToastNotification(String text, Context context, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
