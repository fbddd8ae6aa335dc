/*
 * Exercises the app's storage and helper classes directly against a Robolectric activity. It
 * covers the favorites file and DBSaveManager's preference values. It also covers the name and
 * year comparators, and Utils' network, airplane-mode and stream-copy helpers. The rest checks
 * APIRequestException's view of a failed response and Format's id parsing. video and names build
 * VideoInfoBean lists and read them back as names, so expectations are plain string lists.
 */
package com.elsazo.tomandjerry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;

import com.elsazo.tomandjerry.db.DBSaveManager;
import com.elsazo.tomandjerry.db.FavoriteMoviesIOS;
import com.elsazo.tomandjerry.entities.VideoInfoBean;
import com.elsazo.tomandjerry.helper.APIRequestException;
import com.elsazo.tomandjerry.helper.SortByMovieName;
import com.elsazo.tomandjerry.helper.SortByMovieYear;
import com.elsazo.tomandjerry.helper.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;

/** The jobs of the app's stores and helpers, through their public classes. */
@RunWith(RobolectricTestRunner.class)
public class StoreAndHelperJobsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static VideoInfoBean video(String name, String year) {
        VideoInfoBean video = new VideoInfoBean();
        video.setVideoName(name);
        video.setVideoReleaseDate(year);
        return video;
    }

    private static List<String> names(List<VideoInfoBean> videos) {
        List<String> names = new ArrayList<String>();
        for (VideoInfoBean video : videos) {
            names.add(video.getVideoName());
        }
        return names;
    }

    @Test
    public void favoritesAreCreatedEmptyOverwrittenAndReadBack() throws Exception {
        FavoriteMoviesIOS favorites = new FavoriteMoviesIOS();
        // Reading before the file exists gives an empty list rather than an error.
        assertTrue(favorites.getFavoriteMoviesList(activity).isEmpty());
        favorites.createCategoryDetailListFile(activity);
        assertTrue(activity.getFileStreamPath("FavoriteTomAndJerry.dat").exists());
        assertTrue(favorites.getFavoriteMoviesList(activity).isEmpty());
        // Overwriting keeps the given order, b then a, with no sorting.
        assertTrue(favorites.overwriteCategoryDetailList(activity, Arrays.asList(video("b", "1941"), video("a", "1940"))));
        assertEquals(Arrays.asList("b", "a"), names(favorites.getFavoriteMoviesList(activity)));

        // The path is resolved to its real form so it can be compared with the canonical targets
        // of open descriptors.
        Path empty = Files.write(activity.getFileStreamPath("FavoriteTomAndJerry.dat").toPath(), new byte[0]).toRealPath();
        assertTrue(favorites.getFavoriteMoviesList(activity).isEmpty());
        // /proc/self/fd lists this process's open descriptors. None may still point at the file,
        // so reading an empty file must close its stream too.
        for (File descriptor : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(empty.toString(), descriptor.getCanonicalPath());
        }
    }

    @Test
    public void preferencesAreStoredAndReadBack() {
        // Preferences must be initialized before DBSaveManager is read. Defaults are 0, false and
        // false.
        DBSaveManager.initializeSharedPreferences(activity);
        DBSaveManager manager = new DBSaveManager();
        assertEquals(0, (int) manager.getSortingOption());
        assertFalse(DBSaveManager.isSortChange());
        assertFalse(manager.getFileStatus());
        DBSaveManager.setSortingOption(2);
        DBSaveManager.setSortingChangeFlag(true);
        DBSaveManager.setFileStatus(true);
        // The three values still read back after initializing again.
        DBSaveManager.initializeSharedPreferences(activity);
        assertEquals(2, (int) manager.getSortingOption());
        assertTrue(DBSaveManager.isSortChange());
        assertTrue(manager.getFileStatus());
    }

    @Test
    public void videosSortByNameAndByYear() {
        List<VideoInfoBean> videos = Arrays.asList(video("b", "1950"), video("c", "1940"), video("a", "1960"));
        // Names sort ascending, a to c.
        videos.sort(new SortByMovieName());
        assertEquals(Arrays.asList("a", "b", "c"), names(videos));
        // Years sort ascending: 1940, 1950, 1960 gives c, b, a.
        videos.sort(new SortByMovieYear());
        assertEquals(Arrays.asList("c", "b", "a"), names(videos));
    }

    private static NetworkInfo network(int type, NetworkInfo.State state) {
        // valueOf on the state's name works because CONNECTED, CONNECTING and DISCONNECTED exist
        // in both enums.
        return ShadowNetworkInfo.newInstance(DetailedState.valueOf(state.name()), type, 0, true, state);
    }

    @Test
    public void networkStateIsReadFromTheDevice() throws Exception {
        ShadowConnectivityManager connectivity = shadowOf(activity.getSystemService(ConnectivityManager.class));
        // Active Wi-Fi is connected and mobile is disconnected, so the three Wi-Fi and net checks
        // hold and the mobile check fails.
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED));
        assertTrue(Utils.checkWifi(activity) && Utils.isNetAvailable(activity) && Utils.isWifiAvailable(activity));
        assertFalse(Utils.isMobileConnectivityAvailable(activity));

        // Active mobile is only connecting, Wi-Fi is disconnected and mobile is connected by type.
        // checkWifi and the mobile check pass, while isNetAvailable and isWifiAvailable fail.
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTING));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED));
        assertTrue(Utils.checkWifi(activity) && Utils.isMobileConnectivityAvailable(activity));
        assertFalse(Utils.isNetAvailable(activity) || Utils.isWifiAvailable(activity));

        // A disconnected active network fails both checkWifi and isNetAvailable.
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED));
        assertFalse(Utils.checkWifi(activity) || Utils.isNetAvailable(activity));

        assertFalse(Utils.isAirplaneMode(activity));
        // The airplane flag is read from the device settings, so setting it flips the result.
        ShadowSettings.setAirplaneMode(true);
        assertTrue(Utils.isAirplaneMode(activity));

        // 3000 bytes of 7 must come through intact.
        byte[] data = new byte[3000];
        Arrays.fill(data, (byte) 7);
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        Utils.CopyStream(new ByteArrayInputStream(data), copy);
        assertArrayEquals(data, copy.toByteArray());
        InputStream dropped = new InputStream() {
            public int read() throws IOException {
                throw new IOException("Connection reset");
            }
        };
        // A failing read propagates as IOException instead of ending the copy quietly.
        assertThrows(IOException.class, () -> Utils.CopyStream(dropped, copy));
    }

    @Test
    public void failedRequestGivesStatusReasonBodyAndJson() throws Exception {
        // Status, reason phrase, raw body and parsed JSON all come from the one response.
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 404, "Not Found");
        response.setEntity(new StringEntity("{\"error\": \"gone\"}"));
        APIRequestException failure = new APIRequestException(response);
        assertEquals(404, failure.getStatusCode());
        assertEquals("Not Found", failure.getReasonPhrase());
        assertEquals("{\"error\": \"gone\"}", failure.getResponseBody());
        assertEquals("gone", failure.responseJSON().getString("error"));
    }

    @Test
    public void formatParsesItsIdAndComparesByIt() {
        // The id is the number before the slash, and equality compares ids only. A non-numeric id
        // throws NumberFormatException. VideoId and PlaylistId return their ids unchanged.
        assertEquals(18, new Format("18/640x360").getId());
        assertEquals(new Format(18), new Format("18/640x360"));
        assertNotEquals(new Format(22), new Format("18/640x360"));
        assertThrows(NumberFormatException.class, () -> new Format("hd/1280x720"));
        assertEquals("dQw4", new VideoId("dQw4").getId());
        assertEquals("PL12", new PlaylistId("PL12").getId());
    }
}
