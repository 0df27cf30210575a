/*
 * Stores and reads one int per video path in the default shared preferences; setPref saves
 * video.height under video.path, and getPref returns 0 when the key is absent.
 */
package max.hdplayer.interactive.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import max.hdplayer.interactive.model.VideoItem;

public final class PrefUtils {
    public static int getPref(Context context, String path) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(path, 0);
    }

    public static void setPref(Context context, VideoItem video) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(video.path, video.height).commit();
    }
}
