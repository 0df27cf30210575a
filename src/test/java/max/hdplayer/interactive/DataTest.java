/*
 * Checks the paths of the app's own data. It covers the item menu's details and favourite toggle,
 * and what a setup pass does to covers, favourites, the path cache and the history. It also checks
 * that a pass is skipped while the running flag is set. Rows go through the ContentResolver to
 * MyProvider and to the MediaStore provider.
 */
package max.hdplayer.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import max.hdplayer.interactive.app.MyApp;
import max.hdplayer.interactive.db.MyProvider;
import max.hdplayer.interactive.service.SetupService;
import max.hdplayer.interactive.utils.CoverCache;

public class DataTest extends AppCase {
    /**
     * The application's resolver, shared by the helpers and the tests below.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static String text(MenuActivity menu, int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    /**
     * Inserts count history rows that hold only a track_id, which is enough to test trimming by
     * row count.
     */
    private void addRows(int count, String trackId) {
        for (int i = 0; i < count; i++) {
            ContentValues values = new ContentValues();
            values.put("track_id", trackId);
            resolver.insert(MyProvider.HISTORY_URI, values);
        }
    }

    private int history() {
        // Counts the history rows; an empty table gives 0.
        return resolver.query(MyProvider.HISTORY_URI, null, null, null, null).getCount();
    }

    @Test
    public void rowMenuShowsDetailsAndAddsThenRemovesTheFavourite() throws Exception {
        MainActivity activity = launch();
        AbsListView grid = rows(activity, null);
        // The row's menu button starts MenuActivity, and the test rebuilds that activity from the
        // recorded intent.
        grid.getAdapter().getView(titles(grid).indexOf("Cats"), null, grid).findViewById(R.id.menuButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
        String path = new File(tmp.getRoot(), "Movies/Cats.mp4").getPath();
        assertEquals("Cats", text(menu, R.id.title));
        assertEquals("1:02:05", text(menu, R.id.time));
        assertEquals("1970-01-01", text(menu, R.id.titlePublishedAt));
        assertEquals("Movies", text(menu, R.id.folder));
        assertEquals(path, text(menu, R.id.path));

        menu.findViewById(R.id.favorite).performClick();
        assertTrue(menu.isFinishing());
        Cursor favourites = resolver.query(MyProvider.FAVORITES_URI, null, null, null, null);
        assertTrue(favourites.moveToFirst());
        assertEquals(path, favourites.getString(favourites.getColumnIndex("track_id")));
        // The fixture's Tracks carry the type studiovideo into the favourite row.
        assertEquals("studiovideo", favourites.getString(favourites.getColumnIndex("type")));

        // Same Track, now flagged as a favourite, so the click deletes by path and leaves no rows.
        intent.putExtra("EXTRA_IS_FAVORITE", true);
        Robolectric.buildActivity(MenuActivity.class, intent).setup().get().findViewById(R.id.favorite).performClick();
        assertEquals(0, resolver.query(MyProvider.FAVORITES_URI, null, null, null, null).getCount());
    }

    @Test
    public void setupWritesCoversMarksVideosWithoutOneReloadsFavouritesAndTrimsHistory() throws Exception {
        ContentValues broken = new ContentValues();
        // A MediaStore row with only a path, and no file exists behind it.
        broken.put("_data", "/videos/broken.mp4");
        resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, broken);
        ContentValues favourite = new ContentValues();
        favourite.put("track_id", "/videos/kept.mp4");
        favourite.put("type", "studiovideo");
        resolver.insert(MyProvider.FAVORITES_URI, favourite);
        // 101 rows, one more than the count the test later shows is left alone.
        addRows(101, "old");
        // A cached path with no favourite row behind it, which setup is expected to drop.
        MyApp.getInstance().pathCache.put("/videos/gone.mp4", "studiovideo");

        launch();
        runSetup();
        File covers = RuntimeEnvironment.getApplication().getDir("covers", Context.MODE_PRIVATE);
        for (String title : new String[]{"Movies/Alps", "Camera/Beach", "Movies/Cats", "Camera/Dogs"}) {
            String path = new File(tmp.getRoot(), title + ".mp4").getPath();
            // Each fixture video must get a non-empty cover file, named by
            // CoverCache.coverFileName of its path.
            assertTrue(title, new File(covers, CoverCache.coverFileName(path)).length() > 0);
        }
        // The broken video is marked by a key in the loader's cache.
        assertTrue(MyApp.getInstance().imageLoader.cache.containsKey(CoverCache.coverFileName("/videos/broken.mp4")));
        // The path cache is rebuilt from the favourites table alone, so kept stays and gone is
        // dropped.
        assertEquals(Collections.singletonMap("/videos/kept.mp4", "studiovideo"), MyApp.getInstance().pathCache);
        // With 101 rows, the history is emptied.
        assertEquals(0, history());

        addRows(100, "old");
        Robolectric.buildIntentService(SetupService.class, new Intent()).create().handleIntent();
        // With exactly 100 rows, a second pass leaves them all.
        assertEquals(100, history());
    }

    @Test
    public void setupSkipsAPassWhileAnotherRuns() throws Exception {
        addRows(101, "old");
        // The flag is a static AtomicBoolean. The test reaches it by reflection and sets it as if
        // a pass were under way.
        Field running = SetupService.class.getDeclaredField("running");
        running.setAccessible(true);
        ((AtomicBoolean) running.get(null)).set(true);
        launch();
        runSetup();
        ((AtomicBoolean) running.get(null)).set(false);
        // The flag is cleared before the check so that later tests can run setup. All 101 rows
        // remain, so the pass did no trimming.
        assertEquals(101, history());
    }
}
