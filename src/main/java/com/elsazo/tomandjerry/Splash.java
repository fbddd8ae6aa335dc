/*
 * Full-screen splash activity. On the first run it has FavoriteMoviesIOS create the category
 * detail list file and records this through DBSaveManager. It then waits on a background thread
 * for about three seconds, starts VideoListActivity and finishes itself. Back presses are
 * swallowed meanwhile.
 */
package com.elsazo.tomandjerry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.elsazo.tomandjerry.db.DBSaveManager;
import com.elsazo.tomandjerry.db.FavoriteMoviesIOS;

public class Splash extends Activity {

	// Splash screen timer
	private final int SPLASH_DISPLAY_LENGHT = 3000;
	private boolean mActive = true;
	private FavoriteMoviesIOS favoriteMoviesIOS;
	private Thread splashTread;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splashscreen);
		// Shared preferences are initialized before the DBSaveManager instance reads the file
		// status.
		DBSaveManager.initializeSharedPreferences(this);
		favoriteMoviesIOS = new FavoriteMoviesIOS();
		DBSaveManager manager=new DBSaveManager();
		// The status flag lets the file be created on the first launch only.
		if (!manager.getFileStatus()) {
			favoriteMoviesIOS.createCategoryDetailListFile(this);
			DBSaveManager.setFileStatus(true);
		}
		splashTread = new Thread() {
			public void run() {
				try {
					int waited = 0;
					// Waits in 70 ms steps. Reaching 3000 ms takes 43 sleeps (43 × 70 = 3010),
					// since 42 sleeps stop at 2940.
					while (mActive && waited < SPLASH_DISPLAY_LENGHT) {
						sleep(70);
						waited += 70;
					}
					Intent intent = new Intent(getApplicationContext(),
							VideoListActivity.class);
					startActivity(intent);
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		splashTread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash destroyed during the wait (such as on rotation) leaves the list to the new one.
		splashTread.interrupt();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		switch (keyCode) {
		// Back is consumed so the splash cannot be left early; other keys get the default
		// handling.
		case KeyEvent.KEYCODE_BACK:
			result=true;
			break;
		default:
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
