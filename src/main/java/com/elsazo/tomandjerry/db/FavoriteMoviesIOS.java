/*
 * Saves and loads the favorite videos as one serialized List<VideoInfoBean> in an app-private
 * file. getFavoriteMoviesList deserializes the whole list and falls back to an empty list on any
 * read failure, including a file that was never written. createCategoryDetailListFile and
 * overwriteCategoryDetailList both open the file in MODE_PRIVATE, which truncates it, so every
 * write replaces the list rather than adding to it. The four stream fields are reassigned by each
 * call and closed in its finally block, so they only hold the streams of the most recent call.
 */
package com.elsazo.tomandjerry.db;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elsazo.tomandjerry.entities.VideoInfoBean;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class FavoriteMoviesIOS {

    /**
     * Name relative to the app's private files directory, passed to both openFileInput and
     * openFileOutput.
     */
    private String fileName = "FavoriteTomAndJerry.dat";

    private FileInputStream fileInputStream = null;
    private ObjectInputStream objectInputStream = null;
    private FileOutputStream fileOutputStream = null;
    private ObjectOutputStream objectOutputStream = null;

    public List<VideoInfoBean> getFavoriteMoviesList(Activity activity) {

        // Returned as is when reading fails, so callers get an empty list instead of null.
        List<VideoInfoBean> videoInfoBeansList = new ArrayList<VideoInfoBean>();

        try {

            // If the file does not exist yet this throws FileNotFoundException, which the
            // IOException branch catches.
            fileInputStream = activity.openFileInput(fileName);
            objectInputStream = new ObjectInputStream(fileInputStream);
            // The cast is unchecked: the file must hold exactly one object, the list written by
            // this class.
            videoInfoBeansList = (List<VideoInfoBean>) objectInputStream.readObject();

        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {

            try {
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
                if (fileInputStream != null) {
                    // Closes the file when no object stream could be made from it.
                    fileInputStream.close();
                }
            } catch (IOException e) {
                Log.e("Finally Exception getCustomPresetList", "" + e);
                e.printStackTrace();
            }
        }
        return videoInfoBeansList;
    }

    public boolean createCategoryDetailListFile(Activity activity) {

        boolean isCreated = false;
        // An empty list is written, so a later read returns zero favorites instead of failing.
        List<VideoInfoBean> videoInfoBeansList = new ArrayList<VideoInfoBean>();

        try {
            // MODE_PRIVATE truncates any existing file, so this clears the saved favorites.
            fileOutputStream = activity.openFileOutput(fileName, Context.MODE_PRIVATE);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(videoInfoBeansList);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                closeOutputStreams();
            } catch (IOException e) {
                Log.e("Finally Exception createPresetFile", "" + e);
                e.printStackTrace();
            }
        }
        return isCreated;
    }

    /**
     * Replaces the whole file with the given list. Returns true only when writeObject and the
     * closing flush finished without an IOException, and every element must be Serializable.
     */
    public boolean overwriteCategoryDetailList(Activity activity, List<VideoInfoBean> videoInfoBeansList) {
        boolean isOverwrite = false;
        try {
            fileOutputStream = activity.openFileOutput(fileName, Context.MODE_PRIVATE);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(videoInfoBeansList);
            // Set only after writeObject returns; any exception before this leaves it false.
            isOverwrite = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            try {
                closeOutputStreams();
            } catch (IOException e) {
                // close flushes buffered bytes, so a failure here means the list is not saved.
                Log.e("Finally Exception createPresetFile", "" + e);
                e.printStackTrace();
                isOverwrite = false;
            }
        }
        return isOverwrite;
    }

    /**
     * Closes the object stream, which flushes its buffered bytes, then the file stream, which is
     * still open when no object stream could be made or closed.
     */
    private void closeOutputStreams() throws IOException {
        // An exception from either close still reaches the caller; if both throw, the file
        // stream's exception replaces the object stream's.
        try {
            if (objectOutputStream != null) {
                objectOutputStream.close();
            }
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
    }

}
