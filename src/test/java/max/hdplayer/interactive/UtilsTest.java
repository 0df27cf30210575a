/*
 * Pins the formatting helpers at the edges where their output changes, and checks two int stores,
 * one keyed by video path and one by activity.
 */
package max.hdplayer.interactive;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import max.hdplayer.interactive.model.VideoItem;
import max.hdplayer.interactive.timeformat.TimeFormat;
import max.hdplayer.interactive.utils.AppUtils;
import max.hdplayer.interactive.utils.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void formatsAtTheirBoundaries() {
        // Sizes switch to KB at 1024 with one decimal, so 1536 gives 1.5. formatDuration takes
        // seconds and adds an unpadded hour from 3600, formatMillis takes milliseconds and pads
        // the hour, and formatDate takes epoch seconds.
        assertEquals("1023 B", AppUtils.formatSize(1023));
        assertEquals("1.0 KB", AppUtils.formatSize(1024));
        assertEquals("1.5 KB", AppUtils.formatSize(1536));
        assertEquals("1.0 MB", AppUtils.formatSize(1024 * 1024));
        assertEquals("00:00", AppUtils.formatDuration(0));
        assertEquals("59:59", AppUtils.formatDuration(3599));
        assertEquals("1:00:00", AppUtils.formatDuration(3600));
        assertEquals("1970-01-01", AppUtils.formatDate(86399));
        assertEquals("1970-01-02", AppUtils.formatDate(86400));
        assertEquals("59:59", TimeFormat.formatMillis(3599999));
        assertEquals("01:00:00", TimeFormat.formatMillis(3600000));
        assertEquals("01:02:03", TimeFormat.formatMillis(3723000));
    }

    @Test
    public void storesAnIntPerVideoPathAndPerActivity() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        VideoItem video = new VideoItem();
        video.path = "/videos/a.mp4";
        video.height = 720;
        PrefUtils.setPref(activity, video);
        // setPref keeps the video's height under its path; an unknown path or key reads 0.
        assertEquals(720, PrefUtils.getPref(activity, "/videos/a.mp4"));
        assertEquals(0, PrefUtils.getPref(activity, "/videos/b.mp4"));
        AppUtils.setActivityPref(activity, "SPINNER", 3);
        assertEquals(3, AppUtils.getActivityPref(activity, "SPINNER"));
        assertEquals(0, AppUtils.getActivityPref(activity, "OTHER"));
    }
}
