/*
 * Keeps a static reference to the running application and, at startup, creates the shared cover
 * loader and copies saved preferences into AppPrefs static fields for the rest of the app to read.
 */
package max.hdplayer.interactive.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import java.util.concurrent.ConcurrentHashMap;

import max.hdplayer.interactive.AppPrefs;
import max.hdplayer.interactive.Model.PrefKeys;
import max.hdplayer.interactive.utils.CoverCache;

public class MyApp extends Application {
    /**
     * Set in onCreate; getInstance returns null before then.
     */
    private static MyApp instance = null;
    public ConcurrentHashMap<String, String> pathCache = new ConcurrentHashMap<String, String>();
    public CoverCache imageLoader;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here because it must run before classes from secondary dex files are loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        imageLoader = new CoverCache(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        AppPrefs.mainVideoViewer = prefs.getBoolean("main_video_viewer", true);

        AppPrefs.switchToNextVideo = prefs.getBoolean("switch_to_next_video", true);

        AppPrefs.portraitModeOff = prefs.getBoolean("portrait_mode_off", false);

        AppPrefs.sleepModeOff = prefs.getBoolean("sleep_mode_off", false);

        AppPrefs.savedIndex = PreferenceManager.getDefaultSharedPreferences(this).getInt(PrefKeys.SAVED_INDEX, 0);
        // The layout preference is saved as text by the list preference, so it is parsed here; the
        // default "0" is what VideoCursorAdapter treats as list rather than grid.
        AppPrefs.layoutMode = Integer.valueOf(prefs.getString("layout", "0"));


    }
}
