/*
 * Static helpers for activity-scoped int preferences, byte-size and duration text, UTC dates, bold
 * HTML text and checking whether an intent resolves.
 */
package max.hdplayer.interactive.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class AppUtils {

    /**
     * Returns 0 when the key was never stored.
     */
    public static int getActivityPref(Activity act, String param) {
        return act.getPreferences(Context.MODE_PRIVATE).getInt(param, 0);
    }

    public static String formatSize(long bytes) {
        String str;
        if (bytes < 1024) {
            str = bytes + " B";
        } else {
            // exp is the whole power of 1024, and it is at least 1 here; for example, 1536 gives
            // exp 1 and "1.5 KB". The number format follows the default locale.
            int exp = (int) (Math.log(bytes) / Math.log(1024));
            final String prefix = "" + "KMGTPE".charAt(exp - 1);
            str = String.format("%.1f %sB", bytes / Math.pow(1024, exp), prefix);
        }
        return str;
    }

    public static String wrapBold(Context context, int res) {
        return "<b>" + context.getString(res) + "</b>";
    }


    public static void setActivityPref(Activity act, String param, int value) {
        // commit writes synchronously before returning.
        act.getPreferences(Context.MODE_PRIVATE).edit().putInt(param, value).commit();
    }

    public static boolean canHandleIntent(Context context, Intent intent) {

        // True when at least one activity can handle the intent.
        return context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

    /**
     * Input is in seconds, and hours are not zero-padded: 3725 gives "1:02:05", while 125 gives
     * "02:05".
     */
    public static String formatDuration(long duration) {

        int hours, minutes, seconds, timeSeconds;
        StringBuilder builder = new StringBuilder();

        hours = (int) duration / 3600;
        timeSeconds = (int) duration - hours * 3600;
        minutes = timeSeconds / 60;
        seconds = timeSeconds - minutes * 60;

        if (hours > 0)
            builder.append(String.valueOf(hours)).append(":");

        builder.append(minutes < 10 ? "0" + minutes : String.valueOf(minutes)).append(":");
        builder.append(seconds < 10 ? "0" + seconds : String.valueOf(seconds));

        return builder.toString();
    }

    public static String formatDate(long seconds) {

        // Seconds since the epoch are scaled to the milliseconds Date expects.
        Date d = new Date(seconds * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // UTC keeps the printed day from shifting with the device time zone.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(d);
    }
}
