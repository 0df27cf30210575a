/*
 * Covers how a row reaches playback and how VideoViewActivity behaves. Tapping a row starts the
 * built-in player with the whole list. With mainVideoViewer off, the tap instead writes the
 * history and opens another app, with toasts when that cannot happen. The play button sends the
 * rest of the list from its row, and the player tests build VideoViewActivity directly to check
 * the start position, auto-advance, closing and the popup hand-off.
 */
package max.hdplayer.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import max.hdplayer.interactive.db.MyProvider;
import max.hdplayer.interactive.model.VideoItem;
import max.hdplayer.interactive.player_video.VideoViewActivity;
import max.hdplayer.interactive.services.FloatingViewService;

public class PlayerTest extends AppCase {

    @SuppressWarnings("unchecked")
    private static List<String> played(Intent intent) {
        // Fails unless the intent targets VideoViewActivity, then returns the titles of its
        // EXTRA_VIDEOS in order.
        assertEquals(VideoViewActivity.class.getName(), intent.getComponent().getClassName());
        List<String> titles = new ArrayList<>();
        for (VideoItem item : (List<VideoItem>) intent.getSerializableExtra("EXTRA_VIDEOS")) {
            titles.add(item.title);
        }
        return titles;
    }

    private static VideoViewActivity player(int position, int startFrom, String... titles) {
        ArrayList<VideoItem> videos = new ArrayList<>();
        for (String title : titles) {
            VideoItem item = new VideoItem();
            item.title = title;
            // Each path is built from its title, e.g. Beach becomes /videos/Beach.mp4, which the
            // tests compare with the view's path.
            item.path = "/videos/" + title + ".mp4";
            videos.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra("EXTRA_VIDEOS", videos).putExtra("EXTRA_POSITION", position)
                .putExtra("START_FROM", startFrom);
        // setup runs onCreate, so playback has started before the activity is returned.
        return Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
    }

    @Test
    public void tappingARowPlaysTheWholeListFromThatRow() throws Exception {
        MainActivity activity = launch();
        AbsListView grid = rows(activity, null);
        // Taps row 2; the player should get every row plus EXTRA_POSITION 2.
        grid.performItemClick(null, 2, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(titles(grid), played(intent));
        assertEquals(2, intent.getIntExtra("EXTRA_POSITION", -1));
    }

    @Test
    public void withTheBuiltInPlayerOffARowGoesToHistoryAndAnotherApp() throws Exception {
        // A static flag; with it off, a tap goes through the history and an outside viewer.
        AppPrefs.mainVideoViewer = false;
        ComponentName viewer = new ComponentName("other.player", "other.player.Play");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("video/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);
        MainActivity activity = launch();
        AbsListView grid = rows(activity, null);
        // Row 0 is Alps, as the Uri check below expects.
        grid.performItemClick(null, 0, 0);

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        File alps = new File(tmp.getRoot(), "Movies/Alps.mp4");
        assertEquals(Uri.fromFile(alps), view.getData());
        Cursor history = null;
        // The history row is not there at once, so the loop polls up to 500 times, 10 ms apart.
        for (int i = 0; i < 500 && (history == null || history.getCount() == 0); i++) {
            Thread.sleep(10);
            history = activity.getContentResolver().query(MyProvider.HISTORY_URI, null, null, null, null);
        }
        assertTrue(history.moveToFirst());
        assertEquals(alps.getPath(), history.getString(history.getColumnIndex("track_id")));
        assertEquals("Alps", history.getString(history.getColumnIndex("title")));
        // 65000 ms is 65 s, shown as 01:05.
        assertEquals("01:05", history.getString(history.getColumnIndex("duration")));
        assertEquals("studiovideo", history.getString(history.getColumnIndex("type")));
    }

    @Test
    public void outsideViewerToastsForNoAppMissingFileAndEmptyPath() throws Exception {
        AppPrefs.mainVideoViewer = false;
        // Registers Ghost and then deletes its file, so the row exists but its path does not.
        video("Gone", "Ghost", 1000, 10, 500).delete();
        ContentValues noPath = new ContentValues();
        // A row with an empty path, the third case in the test name.
        noPath.put("_data", "");
        noPath.put("title", "Nameless");
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, noPath);
        MainActivity activity = launch();
        AbsListView grid = rows(activity, null);
        // No viewer is registered here, so row 0 gets the no-app message. Rows 4 and 5, Ghost and
        // Nameless in some order, get file not found.
        int[] messages = {R.string.msg_no_app_to_launch_file, R.string.msg_file_not_found,
                R.string.msg_file_not_found};
        int[] positions = {0, 4, 5};
        for (int i = 0; i < positions.length; i++) {
            // Cleared before each tap so that getTextOfLatestToast reports only this tap's
            // message.
            ShadowToast.reset();
            grid.performItemClick(null, positions[i], 0);
            assertEquals(activity.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
        // No tap may have started any activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rowPlayButtonPlaysThatVideoAndEveryOneAfterIt() throws Exception {
        MainActivity activity = launch();
        AbsListView grid = rows(activity, null);
        // Row 1's play button sends rows 1 to 3 and none of the rows before it.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.playbu).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(titles(grid).subList(1, 4), played(intent));
    }

    @Test
    public void playerStartsAtPositionAndTimeThenPlaysOnUntilTheLast() {
        // Starts at Beach, index 1, 5000 ms in, with Cats left after it.
        VideoViewActivity activity = player(1, 5000, "Alps", "Beach", "Cats");
        VideoView video = activity.findViewById(R.id.radio);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals("/videos/Beach.mp4", shadow.getVideoPath());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // The seek shows up as the view's current position.
        assertEquals(5000, video.getCurrentPosition());
        assertEquals("Beach", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // First completion: 1 + 1 < 3 holds, so Cats loads.
        shadow.getOnCompletionListener().onCompletion(null);
        assertEquals("/videos/Cats.mp4", shadow.getVideoPath());
        assertEquals("Cats", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // Second completion: Cats is the last video, so the activity finishes.
        shadow.getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playerClosesAfterAVideoWithNextOffAndAtOnceWithNoVideos() {
        // With switching off, the first completion closes the player even though Beach remains.
        AppPrefs.switchToNextVideo = false;
        VideoViewActivity activity = player(0, 0, "Alps", "Beach");
        shadowOf((VideoView) activity.findViewById(R.id.radio)).getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
        // Passing no titles gives an empty list, which finishes the activity during onCreate.
        assertTrue(player(0, 0).isFinishing());
    }

    @Test
    public void playerKeepsLandscapeAndScreenOnAndPopupHandsOverThePosition() {
        AppPrefs.portraitModeOff = true;
        AppPrefs.sleepModeOff = true;
        // Both flags are set before the activity is built, because onCreate reads them.
        VideoViewActivity activity = player(1, 7000, "Alps", "Beach");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        activity.findViewById(R.id.popup).performClick();
        Intent popup = shadowOf(activity).getNextStartedService();
        assertEquals(FloatingViewService.class.getName(), popup.getComponent().getClassName());
        assertEquals(1, popup.getIntExtra("EXTRA_POSITION", -1));
        // START_FROM carries the current position, here the 7000 ms the player sought to.
        assertEquals(7000, popup.getIntExtra("START_FROM", -1));
        // The whole list of two videos goes along, not just the current one.
        assertEquals(2, ((List<?>) popup.getSerializableExtra("EXTRA_VIDEOS")).size());
        // The player closes once it has started the service.
        assertTrue(activity.isFinishing());
    }
}
