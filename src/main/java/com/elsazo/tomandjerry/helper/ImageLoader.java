/*
 * Loads images on one shared background thread and shows them in an ImageView. The downloaded
 * bytes are kept on disk in a file named after the URL's hash, under the cache folder's images
 * directory. DisplayImage queues the fetch, and getBitmap downloads only when that file is
 * missing, then decodes from disk. The bitmap is handed back to the UI thread, and clearCache
 * empties the folder. The executor is static and single-threaded, so every loader shares one queue
 * and fetches run one after another.
 */
package com.elsazo.tomandjerry.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches images off the main thread into a file cache under the app's cache folder and shows
 * them in an ImageView, as long as the view's tag still names the same URL.
 */
public class ImageLoader {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final File cacheDir;

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }

    public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
        executor.execute(new Runnable() {
            public void run() {
                final Bitmap bitmap = getBitmap(url);
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // The tag is checked on the UI thread, after the fetch. If a recycled view
                        // was tagged with another URL meanwhile, the stale bitmap is dropped. A
                        // failed fetch (null) leaves the view untouched.
                        if (bitmap != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap getBitmap(String url) {
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        try {
            if (!file.exists()) {
                try (InputStream is = new URL(url).openStream(); OutputStream os = new FileOutputStream(file)) {
                    Utils.CopyStream(is, os);
                }
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            // A file that does not decode is deleted, so the next call downloads it again instead
            // of failing on the same bytes each time.
            if (bitmap == null) {
                file.delete();
            }
            return bitmap;
        } catch (Exception e) {
            Log.e("ImageLoader", "" + e);
            // Also removes a partial file left by a download that broke midway, so it isn't
            // decoded later as if it were complete.
            file.delete();
            return null;
        }
    }

    public void clearCache() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
