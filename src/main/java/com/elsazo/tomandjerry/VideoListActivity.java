/*
 * Loads a list of videos through a LiveMoviesAsyncTask subclass when created, shows them in a
 * grid, and opens a tapped video through whatever handler the device offers. The loaded list lives
 * in listVideoInfoBean: the task replaces it on its worker thread, and the grid adapter and click
 * listener read it on the UI thread. onResume rebuilds the adapter from the list and restores the
 * grid state saved in onPause. Back opens an exit prompt that clears the image cache before
 * finishing. The AdMob listener methods only log.
 */
package com.elsazo.tomandjerry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.elsazo.tomandjerry.db.DBSaveManager;
import com.elsazo.tomandjerry.entities.VideoInfoBean;
import com.elsazo.tomandjerry.helper.ImageLoader;
import com.elsazo.tomandjerry.helper.VideoListHandler;
import com.elsazo.tomandjerry.network.WebConst;
import com.elsazo.tomandjerry.network.WebProcessor;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends Activity implements AdListener {

	private List<VideoInfoBean> listVideoInfoBean;
	private GridView videoList;
	private VideoListHandler videoListHandler;
	/**
	 * Starts empty; showSearchList binds the grid and its clicks to this list instead of the main
	 * one.
	 */
	private List<VideoInfoBean> searchListVideoInfoBean = new ArrayList<VideoInfoBean>();
	String videoID;
	/**
	 * Grid state saved in onPause and reapplied in onResume.
	 */
	Parcelable state;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_list_activity);
		DBSaveManager.initializeSharedPreferences(this);
		videoList = findViewById(R.id.grid_view);
		// Constructing the task sets listVideoInfoBean to an empty list. onResume, which runs
		// right after onCreate, needs this because it calls isEmpty on the list.
		new GetMoviesListTask(this).execute();

	}

	/**
	 * Builds a new adapter over the current list on each call. The click handler looks up the
	 * tapped position in listVideoInfoBean when the tap happens.
	 */
	private void showList() {
		videoListHandler = new VideoListHandler(this, R.layout.video_item,
				listVideoInfoBean);
		videoList.setAdapter(videoListHandler);
		videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VideoInfoBean videoInfoBean = listVideoInfoBean.get(position);
				videoID = videoInfoBean.getVideoID();
				playVideo();
			}
		});
	}

	/**
	 * Tries any app that handles vnd.youtube URIs first. If none does, it opens the store page for
	 * YouTube when something can handle market links, and else the watch link in the browser.
	 */
	private void playVideo() {
		// The scheme is followed by the bare ID, so an ID abc123 gives vnd.youtube:abc123.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"+videoID));
		
		List<ResolveInfo> ls = getPackageManager().queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		
		Log.e("getPackageManager List Size : ",""+ls.size());

		// If any activity handles that URI, the video is sent there with the ID and style extras.
		if (ls.size() > 0) {
			intent.putExtra("VIDEO_ID",videoID);  
			intent.putExtra("style", "Theme.NoTitleBar.Fullscreen");
			startActivity(intent);
		} else {
			// No handler found: if something can open market links, the user is sent to the
			// YouTube app's store page.
			Intent marketIntent = new Intent(Intent.ACTION_VIEW,
			Uri.parse("market://details?id=com.google.android.youtube"));
			List<ResolveInfo> youtubeApp = getPackageManager()
					.queryIntentActivities(marketIntent,
							PackageManager.MATCH_DEFAULT_ONLY);
			if (youtubeApp.size() > 0) {
				Toast.makeText(getApplicationContext(),
						"Please install Youtube Application..!", 15).show();
				startActivity(marketIntent);
			} else {
				// The last resort opens the watch link plus the ID in the stock browser, named by
				// explicit package and class.
				Intent rootIntent = new Intent();
				String packageName = "com.android.browser";
				String clsName = "com.android.browser.BrowserActivity";
				rootIntent.setAction(Intent.ACTION_VIEW);
				rootIntent.setData(Uri
						.parse(WebConst.YOUTUBE_WATCH_VIEO_LINK + videoID));
				rootIntent.setClassName(packageName, clsName);
				startActivity(rootIntent);
			}
		}
	}

	private void showSearchList() {
		videoListHandler = new VideoListHandler(this, R.layout.video_item,
				searchListVideoInfoBean);
		videoList.setAdapter(videoListHandler);
		videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VideoInfoBean videoInfoBean = searchListVideoInfoBean.get(position);
				videoID = videoInfoBean.getVideoID();
				playVideo();
			}
		});
	}

	/**
	 * Shows an alert that cannot be cancelled; its Ok button only closes it.
	 */
	public void validKeyword() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Please enter valid search Keyword..");
		builder.setCancelable(false);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Back opens the exit prompt instead of finishing. The method returns false for every key and
	 * never calls super.onKeyDown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getBack();
		}
		return false;
	}

	/**
	 * Yes clears the image cache through a new ImageLoader on the application context and then
	 * finishes; No only closes the prompt.
	 */
	public void getBack() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to Exit.?");
		builder.setCancelable(false);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				ImageLoader imageLoader = new ImageLoader(
						getApplicationContext());
				imageLoader.clearCache();
				VideoListActivity.this.finish();
			}
		});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Fetches the video list through WebProcessor on the worker thread, then binds it to the grid
	 * in doFinish. On a connectivity failure the base class offers a reconnect prompt.
	 */
	private class GetMoviesListTask extends LiveMoviesAsyncTask {

		public GetMoviesListTask(Activity activity) {
			super(activity);
			listVideoInfoBean = new ArrayList<VideoInfoBean>();
		}

		public void doTask() throws Exception {
			WebProcessor webProcessor = new WebProcessor();
			// The list is assigned on the worker thread; doFinish reads it after the task has
			// completed.
			listVideoInfoBean = webProcessor.getVideos(VideoListActivity.this);
		}

		@Override
		public void doReconnect() {
			// Retries with a fresh task, because an AsyncTask instance can run only once; the new
			// constructor empties the list again.
			new GetMoviesListTask(activity).execute();
		}

		@Override
		public void doCancelReconnect() {
			super.doCancelReconnect();
			// Cancelling the reconnect prompt closes this screen.
			VideoListActivity.this.finish();
		}

		public void doFinish() {
			// Logs each loaded ID; an empty list still goes on to showList and shows an empty
			// grid.
			if (!listVideoInfoBean.isEmpty()) {
				for (int i = 0; i < listVideoInfoBean.size(); i++) {
					Log.d(VideoListActivity.class.getName(), "Video ID : "
							+ listVideoInfoBean.get(i).getVideoID());
				}
			}
			showList();
		}
	}

	public void onDismissScreen(Ad arg0) {
		Log.e("AdMob", "onDismissScreen");
	}

	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode errorCode) {
		String result = "onFailedToReceiveAd ("+errorCode+")";
		Log.e("AdMob",result);
	}

	public void onLeaveApplication(Ad arg0) {
		Log.e("AdMob", "onLeaveApplication");
	}

	public void onPresentScreen(Ad arg0) {
		Log.e("AdMob", "onPresentScreen");
	}

	public void onReceiveAd(Ad arg0) {
		Log.e("AdMob", "onReceiveAd");
	}
	
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		Log.e("onResume :","Sucess");
		// Rebuilds the adapter when there is data, for example when coming back from a played
		// video. On the first resume the list is still empty, so this step is skipped.
		if (!listVideoInfoBean.isEmpty()) {
			showList();
		}
		// state stays null until the first onPause, so the first resume keeps the default grid
		// position.
		if (state != null) 
		{
             videoList.onRestoreInstanceState(state);
        }
	}

	protected void onPause() 
	{
	   super.onPause();
	   // Saves the grid state before the screen is left, for example to play a video.
	   state=videoList.onSaveInstanceState();
	}
}
