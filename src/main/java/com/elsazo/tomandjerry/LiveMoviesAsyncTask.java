/*
 * Base for background jobs that show a progress dialog, or a caller-supplied spinner, while a
 * subclass's doTask runs off the UI thread, and then call doFinish or doError. doInBackground
 * turns failures into flags: timeouts, unknown hosts and most socket errors set noConnectivity, a
 * reset-by-peer socket error sets noYouTubeAccess, FileNotFoundException sets noMovie, and any
 * other exception sets isError and is kept in exception. onPostExecute hides the loading UI and
 * picks the error or success path from those flags, doing nothing once the activity is finishing.
 * The setters must be called before execute, because onPreExecute and doInBackground read their
 * fields.
 */
package com.elsazo.tomandjerry;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.elsazo.tomandjerry.helper.APIRequestException;
import com.elsazo.tomandjerry.helper.NoConnectivityExtension;
import com.elsazo.tomandjerry.helper.Utils;

import java.io.FileNotFoundException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Abstract class to perform long running task.
 * 
 */
public abstract class LiveMoviesAsyncTask extends AsyncTask<Void, Void, Void> {

	protected Activity activity;
	private LiveMoviesDialog dialog;
	protected boolean isError;
	protected boolean noConnectivity;
	protected boolean noMovie;
	protected boolean noYouTubeAccess;
	/**
	 * When set, this view replaces the progress dialog: onPreExecute shows it, the dialog is not
	 * shown, and onPostExecute hides it.
	 */
	private View loadingSpinner;
	/**
	 * Text used by the generic branch of doError; it comes from the API reason phrase, from the
	 * errorMessage override or from a default.
	 */
	private String errorText;
	private String errorMessage;
	private Exception exception;
	private boolean enableLoadingDialog;
	private boolean enableReconnect;
	/**
	 * Read both by dialog.setCancelable and by LiveMoviesDialog's back-key handling.
	 */
	private boolean isCancelable;
	/**
	 * Uses the runtime subclass name, so log entries show which task failed.
	 */
	private final String TAG = getClass().getName();

	/**
	 * Task class constructor
	 * 
	 * @param activity
	 *            Current activity
	 */
	public LiveMoviesAsyncTask(Activity activity)
	{
		isCancelable=false;
		this.initialize(activity, "Loading...");
	}

	/**
	 * @param activity
	 *            current activity
	 * @param loadText
	 *            dialog message to be shown
	 */

	public LiveMoviesAsyncTask(Activity activity, String loadText)
	{
		isCancelable=false;
		this.initialize(activity, loadText);
	}

	public LiveMoviesAsyncTask(Activity activity, String loadText,boolean isCancelable)
	{
		// Must be set before initialize runs, because initialize passes it to the dialog.
		this.isCancelable=isCancelable;
		this.initialize(activity, loadText);
	}


	/**
	 * Shared by every constructor: clears the error flags, turns the loading dialog and reconnect
	 * on, and builds the dialog with the cancel setting already chosen.
	 */
	private void initialize(Activity activity, String loadText)
	{
		this.activity = activity;
		isError = false;
		noConnectivity = false;
		noMovie = false;
		noYouTubeAccess = false;
		enableLoadingDialog = true;
		enableReconnect = true;
		dialog = new LiveMoviesDialog(activity);
		dialog.setIndeterminate(true);
		dialog.setCancelable(isCancelable);
		dialog.setMessage(loadText);
	}

	/**
	 * Abstract method to perform the desired operation.
	 * 
	 * @throws Exception
	 */
	public abstract void doTask() throws Exception;

	/**
	 * Abstract method to perform the desired UI operation.
	 */
	public abstract void doFinish();

	/**
	 * To be implemented if user wants to implement any specific functionality
	 * at the time of reconnect.
	 */
	public void doReconnect() {

	}

	public void doCancelReconnect() {

	}

	/**
	 * To be implemented if user wants to implement any specific functionality
	 * at the time the task starts.
	 */
	public void doStart() {

	}

	/**
	 * Shows one message, chosen in this order: noYouTubeAccess, then noConnectivity when reconnect
	 * is enabled, then noMovie, then the generic text. With reconnect disabled, a connectivity
	 * failure falls through to the generic text.
	 */
	public void doError() {
		if (noYouTubeAccess){
			// Only a cancel callback is passed here, so this prompt offers no reconnect hook.
			NoConnectivityExtension.noConnectivity(activity,  
					new NoConnectivityExtension.OnCancel() {
						@Override
						public void onCancel() {
							doCancelReconnect();
						}
					});    
		}else if (enableReconnect && noConnectivity) {

			NoConnectivityExtension.noConnectivity(activity, 
					new NoConnectivityExtension.OnReconnect() {
						@Override
						public void onReconnect() {
							// Hides the spinner before handing control to doReconnect, which
							// subclasses may use to start a fresh task.
							if(loadingSpinner != null) {
								loadingSpinner.setVisibility(View.GONE);
							}

							doReconnect();
						}
					},
					new NoConnectivityExtension.OnCancel() {
						@Override
						public void onCancel() {
							doCancelReconnect();
						}
					});    

		} else if(noMovie) {
			AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
			alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
			alertDialog.setTitle("Not available");
			alertDialog.setMessage("Movie is no longer available.");
			alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// Acknowledging closes the whole activity, since there is no movie to show.
					activity.finish();
				}
			});
			alertDialog.show();
		} else {

			// After doInBackground, errorText is never null because of its default. Text over 120
			// characters goes to a dialog and shorter text to a long toast; the 14-character
			// default "Error occured." becomes a toast.
			if (errorText.length() > 120) {
				AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
				alertDialog.setTitle("Error");
				alertDialog.setMessage(errorText);
				alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						//close dialog 
					}
				});
				alertDialog.show();
			} else {
				LiveMoviesApplication.showToastNotification(errorText, activity, Toast.LENGTH_LONG);
			}


		}
	}

	public void setLoadingText(String loadText) {
		dialog.setMessage(loadText);
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setLoadingSpinner(View loadingSpinner) {
		this.loadingSpinner = loadingSpinner;
	}

	public void enableLoadingDialog(boolean enable) {
		this.enableLoadingDialog = enable;
	}

	public void enableReconnect(boolean enable) {
		this.enableReconnect = enable;
	}

	public ProgressDialog getDialog() {
		return dialog;
	}

	public Exception getException() {
		return this.exception;
	}

	/**
	 * Runs on the UI thread; exceptions thrown by doError, doFinish or the dismiss are caught and
	 * dropped.
	 */
	@Override
	protected void onPostExecute(Void arg) {
		try {
			super.onPostExecute(arg);
			if(!activity.isFinishing()) {
				// Only one of the spinner or the dialog was shown in onPreExecute, so only that
				// one is hidden.
				if(loadingSpinner != null) {
					loadingSpinner.setVisibility(View.GONE);
				} else if (!activity.isFinishing()) {
					dialog.dismiss();
				}
				if (noConnectivity || isError || noMovie || noYouTubeAccess) {
					doError();
				} else {
					doFinish();
				}
			}


		} catch (Exception eIgnored) {

		}
	}

	/**
	 * Runs on a worker thread. The specific network and file exceptions are caught before the
	 * general Exception, which sets isError and keeps the exception.
	 */
	@Override
	protected Void doInBackground(Void... params) {
		try {
			doTask();
		}catch (ConnectTimeoutException connectTimeoutEx) {
			noConnectivity = true;
			Log.e(TAG, "" + connectTimeoutEx.getMessage());
		}catch (SocketTimeoutException socketTimeoutEx) {
			noConnectivity = true;
			Log.e(TAG, "" + socketTimeoutEx.getMessage());
		}catch (SocketException socketEx) {
			// Only a message equal to "Connection reset by peer", ignoring case, counts as blocked
			// YouTube access; any other socket error counts as no connectivity.
			if("Connection reset by peer".equalsIgnoreCase(socketEx.getMessage())) {

				Log.e(TAG, "" + socketEx.getMessage());
				noYouTubeAccess = true;
			} else {
				noConnectivity = true;
				Log.e(TAG, "" + socketEx.getMessage());
			}
		}catch (UnknownHostException unknownHostEx) {
			noConnectivity = true;
			Log.e(TAG, "" + unknownHostEx.getMessage());
		}catch (FileNotFoundException e)  {
			noMovie = true;
			Log.e(TAG, "" + e.getMessage());
		}catch (APIRequestException apiEx) {
			Log.e(TAG, "" + apiEx);
			// The HTTP reason phrase of the failed response becomes the text shown to the user.
			this.errorText = apiEx.getResponse().getStatusLine().getReasonPhrase();
			isError = true;
			exception = apiEx;
		} catch (Exception e) {
			Log.e(TAG, "" + e);
			isError = true;
			exception = e;
		}
		// A caller-set errorMessage takes the place of any reason phrase.
		if (errorMessage != null) {
			this.errorText = errorMessage;
		}
		// With no text from the API or the caller, the device state is checked: being offline or
		// in airplane mode sets noConnectivity, and the text falls back to a default.
		if (this.errorText == null) {
			if (!Utils.isNetAvailable(activity) || Utils.isAirplaneMode(activity)) {
				this.noConnectivity = true;
			}
			errorText = "Error occured.";
		}

		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The spinner takes precedence; the dialog is shown only when there is no spinner and it
		// is enabled.
		if(loadingSpinner != null) {
			loadingSpinner.setVisibility(View.VISIBLE);
		} else {
			if(enableLoadingDialog) {
				dialog.show();
			}
		}
		// doStart runs on the UI thread after the loading UI is up.
		doStart();
	}

	/**
	 * A progress dialog whose back-key behaviour depends on the enclosing task's isCancelable.
	 */
	private class LiveMoviesDialog extends ProgressDialog {

		public LiveMoviesDialog(Context context) {
			super(context);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean processed;

			// On the first back press (repeat count 0), a cancelable task dismisses the dialog,
			// finishes the activity and reports the key handled; a non-cancelable one reports it
			// unhandled. Other keys get the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				if(isCancelable){
					dialog.dismiss();
					activity.finish();
					processed = true;	
				} else {
					processed = false;
				}
			} else {
				processed = super.onKeyDown(keyCode, event);
			}
			return processed;

		}    
	}
}
