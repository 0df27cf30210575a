/*
 * Drives the floating player service through its start intent and its exposed view fields. start
 * builds two videos, asks for the second one from 65000 ms, and keeps the intent in a static field
 * so the third test can deliver it again. The tests advance the main looper by set amounts to
 * check timed updates, and also check clicks, touches and self-stopping.
 */
package max.hdplayer.interactive.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import max.hdplayer.interactive.R;
import max.hdplayer.interactive.model.VideoItem;
import max.hdplayer.interactive.player_video.VideoViewActivity;

@RunWith(RobolectricTestRunner.class)
public class FloatingViewServiceTest {
    private static Intent intent;

    private static FloatingViewService start() {
        ArrayList<VideoItem> videos = new ArrayList<>();
        for (String title : new String[]{"Alps", "Beach"}) {
            VideoItem item = new VideoItem();
            item.title = title;
            item.path = "/videos/" + title + ".mp4";
            // 3725000 ms is 1 h 2 min 5 s, which the title view shows as 01:02:05.
            item.duration = 3725000;
            videos.add(item);
        }
        intent = new Intent(RuntimeEnvironment.getApplication(), FloatingViewService.class)
                .putExtra("EXTRA_VIDEOS", videos).putExtra("EXTRA_POSITION", 1).putExtra("START_FROM", 65000);
        return Robolectric.buildService(FloatingViewService.class, intent).create().startCommand(0, 1).get();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void playsShowsTimesSeeksTogglesAndReturnsToFullScreen() {
        FloatingViewService service = start();
        assertEquals("/videos/Beach.mp4", shadowOf(service.videoView).getVideoPath());
        assertEquals("01:02:05", service.titleText.getText().toString());
        // After 200 ms the time view shows the 65000 ms start as 01:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("01:05", service.timeText.getText().toString());

        // A user-made change to 30000 seeks the video to that position.
        shadowOf(service.seekBar).getOnSeekBarChangeListener().onProgressChanged(service.seekBar, 30000, true);
        assertEquals(30000, service.videoView.getCurrentPosition());

        service.playPauseButton.performClick();
        // The two clicks set different images, so the button toggles rather than keeping one
        // image.
        assertEquals(R.drawable.ic_arrow_back, shadowOf(service.playPauseButton.getDrawable()).getCreatedFromResId());
        service.playPauseButton.performClick();
        assertEquals(R.drawable.ic_action_share, shadowOf(service.playPauseButton.getDrawable()).getCreatedFromResId());

        service.floatingView.findViewById(R.id.open_full_video).performClick();
        Intent full = shadowOf(service).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), full.getComponent().getClassName());
        // The full-screen intent carries the same position and the seeked time, and needs NEW_TASK
        // because it is started from a service; the service then stops itself.
        assertEquals(1, full.getIntExtra("EXTRA_POSITION", -1));
        assertEquals(30000, full.getIntExtra("START_FROM", -1));
        assertTrue((full.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void tapTogglesControlsWhichHideAfterFiveSecondsAndDragMovesTheWindow() {
        FloatingViewService service = start();
        View surface = service.floatingView.findViewById(R.id.scroll);
        touch(surface, MotionEvent.ACTION_DOWN, 10, 10);
        touch(surface, MotionEvent.ACTION_UP, 10, 10);
        // A tap shows the controls within 400 ms, and five more seconds without a touch hide them
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, service.controls.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, service.controls.getVisibility());

        touch(surface, MotionEvent.ACTION_DOWN, 10, 10);
        // Moving 40 right and 60 down from the down point puts the window at (40, 60).
        touch(surface, MotionEvent.ACTION_MOVE, 50, 70);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.floatingView.getLayoutParams();
        assertEquals(40, params.x);
        assertEquals(60, params.y);
    }

    @Test
    public void aNewStartReplacesTheOverlayAndCloseOrMissingExtrasStopTheService() {
        FloatingViewService service = start();
        View first = service.floatingView;
        // Delivering the same intent again with start id 2 takes the first overlay off its window
        // and puts a new one in floatingView.
        service.onStartCommand(intent, 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(first.getParent());
        service.floatingView.findViewById(R.id.close_btn).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());

        // An intent without the video extras makes the service stop itself at once.
        FloatingViewService bare = Robolectric.buildService(FloatingViewService.class, new Intent())
                .create().startCommand(0, 1).get();
        assertTrue(shadowOf(bare).isStoppedBySelf());
    }
}
