package com.elsazo.tomandjerry.db;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Holds one default SharedPreferences and one shared editor in static fields.
 * initializeSharedPreferences must run before any other method, or these fields are null.
 */
public class DBSaveManager {

    private static SharedPreferences app_preferences;
    private static SharedPreferences.Editor editor;

    private static final String SORTING_OPTION = "SORTING_OPTION";
    private static final String SORT_CHANGE_FLAG = "SORT_CHANGE_FLAG";
    private static final String FAV_LIST_STATUS = "FAV_LIST_STATUS";

    public static void initializeSharedPreferences(Activity activity) {
        app_preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        editor = app_preferences.edit();
        // Writes back the stored sorting option and favorite-list status (defaults 0 and false),
        // so both keys exist after the first start.
        setSortingOption(app_preferences.getInt(SORTING_OPTION, 0));
        setFileStatus(app_preferences.getBoolean(FAV_LIST_STATUS, false));
    }

    public static SharedPreferences.Editor getSharedPreferencesEditor() {
        return editor;
    }

    public static SharedPreferences getSharedPreferences() {
        return app_preferences;
    }

    // set sorting order
    public static void setSortingOption(Integer option) {
        editor.putInt(SORTING_OPTION, option);
        // commit writes synchronously and blocks the calling thread until the value is saved.
        editor.commit();
    }

    // get sorting option to decide which sort to apply
    public Integer getSortingOption() {
        return app_preferences.getInt(SORTING_OPTION, 0);
    }

    // set the sorting change flag
    public static void setSortingChangeFlag(boolean option) {
        editor.putBoolean(SORT_CHANGE_FLAG, option);
        editor.commit();
    }

    // get the sorting flag to check if there is a change
    public static boolean isSortChange() {
        return app_preferences.getBoolean(SORT_CHANGE_FLAG, false);
    }

    // get status of the favorite list
    public boolean getFileStatus() {
        return app_preferences.getBoolean(FAV_LIST_STATUS, false);
    }

    // set file status
    public static void setFileStatus(boolean value) {
        editor.putBoolean(FAV_LIST_STATUS, value);
        editor.commit();
    }
}
