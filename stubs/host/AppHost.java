/*
 * Tests and stubs/run both drive the app through these helpers, and waitFor is the only one that
 * waits: each turn sleeps 20 ms and then idles the main looper, so work the app posts to the main
 * thread only runs while a helper idles it. follow and grid throw AssertionError when their
 * condition still fails after 10 s. run ignores whether every thumbnail arrived, so after a
 * timeout a cell prints as not loaded. The server is stopped in finally, even when a step throws.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import catalog.CatalogServer;

import com.elsazo.tomandjerry.R;
import com.elsazo.tomandjerry.Splash;
import com.elsazo.tomandjerry.VideoListActivity;
import com.elsazo.tomandjerry.network.WebConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Robolectric as the app's host: starts the catalog stand-in on stubs/catalog (or the folder in
 * -Dcatalog), launches the app as a launcher would, follows Splash to the video list, prints each
 * grid cell and saves both screens under target/screens. Run by stubs/run; tests use its helpers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    /** Serves folder on loopback and points the app's feed and thumbnail links at it. */
    public static CatalogServer serve(File folder) throws Exception {
        CatalogServer server = new CatalogServer(folder);
        WebConst.URL = server.url(new URL(WebConst.URL).getPath());
        WebConst.IMAGELINK = server.url(new URL(WebConst.IMAGELINK).getPath());
        return server;
    }

    /** Runs the main looper until condition holds, for at most 10 s; tells whether it held. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }

    /** Clicks a dialog's button and runs what the click posts. */
    public static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts Splash from the launcher intent. */
    public static Splash launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Splash.class, launcher).setup().get();
    }

    /** Starts the activity that activity asked for, once it has. */
    public static <T extends Activity> T follow(Activity activity, Class<T> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        if (!waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null)) {
            throw new AssertionError("no activity started");
        }
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** The grid of list, once it shows the loaded feed. */
    public static GridView grid(VideoListActivity list) throws InterruptedException {
        GridView grid = list.findViewById(R.id.grid_view);
        if (!waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0)) {
            throw new AssertionError("no list shown");
        }
        return grid;
    }

    /** The bitmap that cell shows as its thumbnail, or null. */
    public static Bitmap thumbnail(View cell) {
        Drawable drawable = ((ImageView) cell.findViewById(R.id.video_thumbnail)).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    @Test
    public void run() throws Exception {
        CatalogServer server = serve(new File(System.getProperty("catalog", "stubs/catalog")));
        try {
            Splash splash = launch();
            save(splash, "splash.png");
            VideoListActivity list = follow(splash, VideoListActivity.class);
            GridView grid = grid(list);
            waitFor(() -> {
                for (int i = 0; i < grid.getChildCount(); i++) {
                    if (thumbnail(grid.getChildAt(i)) == null) {
                        return false;
                    }
                }
                return true;
            });
            for (int i = 0; i < grid.getChildCount(); i++) {
                View cell = grid.getChildAt(i);
                Bitmap bitmap = thumbnail(cell);
                System.out.println("cell " + i + ": duration "
                        + ((TextView) cell.findViewById(R.id.duration)).getText() + ", thumbnail "
                        + (bitmap == null ? "not loaded" : "loaded " + bitmap.getWidth() + "x" + bitmap.getHeight()));
            }
            save(list, "list.png");
        } finally {
            server.stop();
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens", name);
        file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("saved " + file);
    }
}
