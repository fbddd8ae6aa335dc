/*
 * Drives the app end to end under Robolectric with native graphics. serve and stop bracket every
 * test, so each one starts against a new server for the sample catalog folder. Tests that need a
 * dead server stop it, and serveFeed swaps in a folder holding a custom feed. Each test launches
 * Splash or VideoListActivity, then checks what is shown, started, stored or logged. The helpers
 * build a resumed list screen, wait for the first alert that isn't the loading dialog, and make
 * back key events.
 */
package com.elsazo.tomandjerry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import catalog.CatalogServer;

import com.elsazo.tomandjerry.db.DBSaveManager;
import com.elsazo.tomandjerry.db.FavoriteMoviesIOS;
import com.elsazo.tomandjerry.entities.VideoInfoBean;
import com.elsazo.tomandjerry.network.WebConst;
import com.elsazo.tomandjerry.network.WebProcessor;

import host.AppHost;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs from its screens and receiver, against the catalog stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppJobsTest {

    /**
     * Holds the folder serveFeed writes into; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Tests and serveFeed reassign this, so stop acts on whichever server is current at the end.
     */
    private CatalogServer server;

    @Before
    public void serve() throws Exception {
        server = AppHost.serve(new File("stubs/catalog"));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Serves a folder whose feed is json instead of the sample one. */
    private void serveFeed(String json) throws Exception {
        // The new server serves only the temp root. Any path other than the feed, thumbnails
        // included, gets 404 from CatalogServer.
        server.stop();
        File feed = new File(folder.getRoot(), "feeds/tomandjerry.json");
        feed.getParentFile().mkdirs();
        Files.writeString(feed.toPath(), json);
        server = AppHost.serve(folder.getRoot());
    }

    private static VideoListActivity list() {
        // setup runs the lifecycle up to resume, so the list starts loading its feed as soon as it
        // is built.
        return Robolectric.buildActivity(VideoListActivity.class).setup().get();
    }

    /** The newest dialog, once it is no longer the loading dialog. */
    private static AlertDialog alert() throws InterruptedException {
        // ProgressDialog is itself an AlertDialog and would pass the cast, so this waits until a
        // different dialog is the latest.
        assertTrue(AppHost.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static KeyEvent back() {
        return new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    }

    /**
     * Splash is full screen and shows an image. It creates the favorites file only once and
     * ignores back. It forwards to the list exactly once, even after being recreated.
     */
    @Test
    public void splashShowsArtCreatesFavoritesOnceSwallowsBackThenOpensList() throws Exception {
        Splash splash = AppHost.launch();
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        View art = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(((ImageView) art).getDrawable());
        // The first launch creates the favorites file and sets DBSaveManager's file flag.
        assertTrue(new File(splash.getFilesDir(), "FavoriteTomAndJerry.dat").exists());
        assertTrue(new DBSaveManager().getFileStatus());

        // The single entry written here still reads back after a second launch, so launching again
        // did not recreate the file.
        FavoriteMoviesIOS favorites = new FavoriteMoviesIOS();
        favorites.overwriteCategoryDetailList(splash, Collections.singletonList(new VideoInfoBean()));
        Splash again = AppHost.launch();
        assertEquals(1, favorites.getFavoriteMoviesList(again).size());

        // Back is consumed and starts nothing; the move to the list still happens later on its
        // own.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNotNull(AppHost.follow(splash, VideoListActivity.class));
        assertTrue(splash.isFinishing());
        assertTrue(AppHost.waitFor(again::isFinishing));

        // Consumes the list start queued by the second Splash so it isn't mistaken for a later
        // one.
        shadowOf(again).getNextStartedActivity();
        // recreate rebuilds Splash as on rotation. After the first forward, half a second passes
        // with no second start, so the rebuilt instance forwards only once.
        ActivityController<Splash> turned = Robolectric.buildActivity(Splash.class).setup().recreate();
        assertNotNull(AppHost.follow(turned.get(), VideoListActivity.class));
        Thread.sleep(500);
        assertNull(shadowOf(turned.get()).getNextStartedActivity());
    }

    @Test
    public void listShowsLoadingThenEachVideoWithDurationAndCachedThumbnail() throws Exception {
        // The list shows the loading dialog first, then all four sample videos. Thumbnails arrive
        // asynchronously through ImageLoader and fill its cache folder.
        VideoListActivity list = AppHost.follow(AppHost.launch(), VideoListActivity.class);
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading...", shadowOf(loading).getMessage());
        GridView grid = AppHost.grid(list);
        assertFalse(loading.isShowing());
        assertEquals(4, grid.getCount());
        // Thumbnails come from the ImageLoader thread, so this polls rather than reading them at
        // once.
        assertTrue(AppHost.waitFor(() -> AppHost.thumbnail(grid.getChildAt(3)) != null));
        assertEquals("6:30", ((TextView) grid.getChildAt(3).findViewById(R.id.duration)).getText().toString());
        assertEquals(120, AppHost.thumbnail(grid.getChildAt(3)).getWidth());
        // The images folder is the one ImageLoader creates under the cache directory.
        assertTrue(new File(list.getCacheDir(), "images").list().length > 0);
    }

    /**
     * getVideos must close its connection after reading the feed, rather than leaving it open.
     */
    @Test
    public void feedConnectionIsClosedOnceRead() throws Exception {
        // A backlog of one is enough, since getVideos makes a single connection here.
        try (ServerSocket feed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // WebConst.URL is a static field, so this change persists for any later code in the
            // same JVM.
            WebConst.URL = "http://localhost:" + feed.getLocalPort() + "/feeds/tomandjerry.json";
            boolean[] closed = new boolean[1];
            Thread answer = new Thread(() -> {
                try (Socket client = feed.accept()) {
                    // 13 is the byte length of {"videos":[]}, so the client can read a complete
                    // response without the server closing.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 13\r\n\r\n{\"videos\":[]}".getBytes());
                    // read returns -1 only when the client closes its side, so closed turns true
                    // only if getVideos released the connection. After 5 s of silence the timeout
                    // ends the wait with closed still false.
                    client.setSoTimeout(5000);
                    while (client.getInputStream().read() != -1) {
                    }
                    closed[0] = true;
                } catch (IOException timedOut) {
                }
            });
            answer.start();
            assertTrue(new WebProcessor().getVideos(null).isEmpty());
            // Joining first makes the thread's write to closed visible before it is checked.
            answer.join();
            assertTrue(closed[0]);
        }
    }

    /**
     * Builds the least ResolveInfo that lets Robolectric's package manager report an activity for
     * an intent.
     */
    private static ResolveInfo handler(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }

    /**
     * Handlers are added one at a time and each click follows the best one present. With none, the
     * tap opens the watch link. With a store app, it opens the store page and toasts. With
     * YouTube, it plays in the app.
     */
    @Test
    public void tapPlaysInYouTubeAppElseSendsToStoreElseOpensBrowser() throws Exception {
        VideoListActivity list = list();
        GridView grid = AppHost.grid(list);
        ShadowActivity shadow = shadowOf(list);
        // Nothing resolves yet, so the tap falls back to the browser watch link for item 1's id,
        // tj0002.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(WebConst.YOUTUBE_WATCH_VIEO_LINK + "tj0002", shadow.getNextStartedActivity().getDataString());

        // Once a handler exists for the market link, the tap opens YouTube's store page and shows
        // an install hint.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.youtube"));
        shadowOf(list.getPackageManager()).addResolveInfoForIntent(store, handler("store"));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(store.getData(), shadow.getNextStartedActivity().getData());
        assertEquals("Please install Youtube Application..!", ShadowToast.getTextOfLatestToast());

        // Once vnd.youtube resolves, it wins over the store. The id goes in both the URI and the
        // VIDEO_ID extra.
        Intent youtube = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:tj0002"));
        shadowOf(list.getPackageManager()).addResolveInfoForIntent(youtube, handler("youtube"));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent played = shadow.getNextStartedActivity();
        assertEquals(youtube.getData(), played.getData());
        assertEquals("tj0002", played.getStringExtra("VIDEO_ID"));
    }

    /**
     * A load that fails for lack of a server offers Reconnect and Cancel. A feed that isn't JSON
     * only toasts.
     */
    @Test
    public void failedLoadOffersReconnectOrCancelAndBadFeedToasts() throws Exception {
        server.stop();
        VideoListActivity list = list();
        AlertDialog dialog = alert();
        assertEquals("Reconnect", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The server is restarted before Reconnect so the retried load succeeds and fills the
        // grid.
        server = AppHost.serve(new File("stubs/catalog"));
        AppHost.click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, AppHost.grid(list).getCount());

        server.stop();
        VideoListActivity cancelled = list();
        // Cancel finishes the list screen.
        AppHost.click(alert(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cancelled.isFinishing());

        // Unparseable JSON shows the toast instead of a dialog and leaves the list open.
        serveFeed("not a feed");
        VideoListActivity failed = list();
        assertTrue(AppHost.waitFor(() -> "Error occured.".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(failed.isFinishing());
    }

    @Test
    public void backAsksToExitYesClearsImageCacheAndCloses() throws Exception {
        VideoListActivity list = list();
        GridView grid = AppHost.grid(list);
        assertTrue(AppHost.waitFor(() -> AppHost.thumbnail(grid.getChildAt(0)) != null));
        server.stop(); // no thumbnail fetch can refill the cache after it is cleared
        // Back asks for confirmation. The negative answer keeps the list, and the positive one
        // finishes it and empties ImageLoader's folder.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, back());
        AlertDialog exit = alert();
        assertEquals("Are you sure you want to Exit.?", shadowOf(exit).getMessage());
        AppHost.click(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(list.isFinishing());

        list.onKeyDown(KeyEvent.KEYCODE_BACK, back());
        AppHost.click(alert(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(list.isFinishing());
        assertEquals(0, new File(list.getCacheDir(), "images").list().length);
    }

    /**
     * A full pause-to-resume cycle installs a fresh adapter but keeps the scroll position.
     */
    @Test
    public void resumeRebuildsGridAndRestoresScroll() throws Exception {
        // Forty videos, enough to scroll, with durations 1:10 to 1:49.
        StringBuilder feed = new StringBuilder("{\"videos\": [");
        for (int i = 0; i < 40; i++) {
            feed.append(i == 0 ? "" : ",").append("{\"id\": \"v").append(i).append("\", \"name\": \"n\", "
                    + "\"type\": \"Video\", \"year\": \"1950\", \"duration\": \"1:").append(10 + i)
                    .append("\", \"artist\": \"a\"}");
        }
        serveFeed(feed.append("]}").toString());
        ActivityController<VideoListActivity> controller = Robolectric.buildActivity(VideoListActivity.class).setup();
        GridView grid = AppHost.grid(controller.get());
        grid.setSelection(30);
        // Selection is applied on layout, so this waits for the grid to actually scroll.
        assertTrue(AppHost.waitFor(() -> grid.getFirstVisiblePosition() > 0));
        int first = grid.getFirstVisiblePosition();
        ListAdapter before = grid.getAdapter();
        controller.pause().stop().restart().start().resume();
        // Runs work posted during resume, so the restored position is applied before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, grid.getAdapter());
        assertEquals(first, grid.getFirstVisiblePosition());
    }

    @Test
    public void bootStartsAirpush() {
        // The boot broadcast reaches the app's receiver, which logs exactly once under Airpush.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("Airpush").size());
    }

    @Test
    public void invalidKeywordIsWarned() throws Exception {
        // On a fresh list, validKeyword shows an alert with the warning message.
        list().validKeyword();
        assertEquals("Please enter valid search Keyword..", shadowOf(alert()).getMessage());
    }

    @Test
    public void adCallbacksLogUnderAdMob() {
        // Each of the five ad callbacks, given nulls, logs one line under AdMob.
        VideoListActivity list = list();
        list.onReceiveAd(null);
        list.onFailedToReceiveAd(null, null);
        list.onPresentScreen(null);
        list.onDismissScreen(null);
        list.onLeaveApplication(null);
        assertEquals(5, ShadowLog.getLogsForTag("AdMob").size());
    }
}
