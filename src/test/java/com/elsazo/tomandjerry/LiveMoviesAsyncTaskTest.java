/*
 * Checks LiveMoviesAsyncTask through a subclass whose doTask waits on a latch, then throws a
 * chosen exception. A test can therefore look at the task while it runs, then let it end. run
 * executes a non-cancelable task, releases it at once and waits for FINISHED. The first test then
 * reads the latest dialog or toast to see where each failure was routed. The second checks the
 * loading dialog, the optional spinner, and back on a cancelable dialog.
 */
package com.elsazo.tomandjerry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;

import com.elsazo.tomandjerry.helper.APIRequestException;

import host.AppHost;

import java.io.FileNotFoundException;
import java.net.SocketException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** How LiveMoviesAsyncTask routes each failure, and its loading dialog or spinner. */
@RunWith(RobolectricTestRunner.class)
public class LiveMoviesAsyncTaskTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static class Task extends LiveMoviesAsyncTask {
        private final Exception failure;
        /**
         * Holds doTask until the test counts down. The 10 s limit lets a task that is never
         * released still end instead of blocking its worker.
         */
        private final CountDownLatch release = new CountDownLatch(1);
        /**
         * Set by the base task's callbacks; tests read them to see which path ran.
         */
        boolean finished;
        boolean reconnected;
        boolean cancelled;

        Task(Activity activity, Exception failure, boolean cancelable) {
            super(activity, "Loading...", cancelable);
            this.failure = failure;
        }

        public void doTask() throws Exception {
            release.await(10, TimeUnit.SECONDS);
            if (failure != null) {
                throw failure;
            }
        }

        public void doFinish() {
            finished = true;
        }

        public void doReconnect() {
            reconnected = true;
        }

        public void doCancelReconnect() {
            cancelled = true;
        }
    }

    private Task run(Exception failure, String errorMessage) throws InterruptedException {
        Task task = new Task(activity, failure, false);
        task.setErrorMessage(errorMessage);
        task.execute();
        task.release.countDown();
        assertTrue(AppHost.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED));
        return task;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void failuresRouteToTheirDialogOrToast() throws Exception {
        // A connection reset shows a one-button dialog with the negative button hidden. Its button
        // calls doCancelReconnect only, never doFinish or doReconnect.
        Task reset = run(new SocketException("Connection reset by peer"), null);
        assertEquals(View.GONE, dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        AppHost.click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(reset.cancelled && !reset.reconnected && !reset.finished);

        // An APIRequestException is shown as a toast of the response's reason phrase.
        run(new APIRequestException(new BasicHttpResponse(HttpVersion.HTTP_1_1, 503, "Service Unavailable")), null);
        assertEquals("Service Unavailable", ShadowToast.getTextOfLatestToast());

        // A 121-character custom message appears in the dialog in full.
        String longText = "x".repeat(121);
        run(new Exception(), longText);
        assertEquals(longText, shadowOf(dialog()).getMessage());

        // With the active network reported as disconnected, a plain failure gives a dialog whose
        // positive button calls doReconnect.
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = manager.getActiveNetworkInfo();
        ShadowConnectivityManager connectivity = shadowOf(manager);
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Task offline = run(new Exception(), null);
        AppHost.click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(offline.reconnected);
        // The original network is put back so the next failure is judged as online.
        connectivity.setActiveNetworkInfo(online);

        // FileNotFoundException gives a fixed message, and its button finishes the activity. It
        // comes last because the activity is gone afterward.
        run(new FileNotFoundException(), null);
        assertEquals("Movie is no longer available.", shadowOf(dialog()).getMessage());
        AppHost.click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelableDialogClosesActivityOnBackAndSpinnerReplacesDialog() throws Exception {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // A non-cancelable dialog shows while doTask runs, doesn't consume back, and hides once
        // the task finishes.
        Task fixed = new Task(activity, null, false);
        fixed.execute();
        assertTrue(fixed.getDialog().isShowing());
        assertFalse(fixed.getDialog().onKeyDown(KeyEvent.KEYCODE_BACK, back));
        fixed.release.countDown();
        assertTrue(AppHost.waitFor(() -> fixed.finished));
        assertFalse(fixed.getDialog().isShowing());

        // With a spinner set, the spinner shows instead of the dialog and is set to GONE at the
        // end.
        View spinner = new View(activity);
        Task spun = new Task(activity, null, false);
        spun.setLoadingSpinner(spinner);
        spun.execute();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertFalse(spun.getDialog().isShowing());
        spun.release.countDown();
        assertTrue(AppHost.waitFor(() -> spun.finished));
        assertEquals(View.GONE, spinner.getVisibility());

        // Back on a cancelable dialog is consumed, dismisses it and finishes the activity.
        Task cancelable = new Task(activity, null, true);
        cancelable.execute();
        assertTrue(cancelable.getDialog().onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(cancelable.getDialog().isShowing());
        assertTrue(activity.isFinishing());
        // Releases the latch so the worker thread doesn't sit until the timeout.
        cancelable.release.countDown();
    }
}
