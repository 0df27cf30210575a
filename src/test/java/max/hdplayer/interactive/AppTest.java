/*
 * Drives MainActivity end to end over the four fixture videos. It checks the first list and the
 * setup start, folder filtering and its restore, all eight sort orders, search suggestions and
 * results, row contents after setup, the layout setting and the clear icon of both text fields.
 * Titles are compared sorted wherever the display order is not under test.
 */
package max.hdplayer.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import max.hdplayer.interactive.fragments.CategoriesFragment;
import max.hdplayer.interactive.service.SetupService;
import max.hdplayer.interactive.views.MyAutoCompleteTextView;
import max.hdplayer.interactive.views.MyEditText;

public class AppTest extends AppCase {

    /**
     * Sorts in place and returns the same list, for checks that ignore display order.
     */
    private static List<String> sorted(List<String> titles) {
        Collections.sort(titles);
        return titles;
    }

    private static List<String> entries(Spinner spinner) {
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            entries.add((String) spinner.getItemAtPosition(i));
        }
        return entries;
    }

    @Test
    public void startStartsSetupShowsFoldersAndListsAllVideos() throws Exception {
        // launch alone, without runSetup, is enough for the list to show every video.
        MainActivity activity = launch();
        assertEquals(SetupService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.header) instanceof CategoriesFragment);
        assertEquals(Arrays.asList("Alps", "Beach", "Cats", "Dogs"), sorted(titles(rows(activity, null))));
    }

    @Test
    public void folderSpinnerListsEachFolderOnceFiltersAndIsRestored() throws Exception {
        MainActivity activity = launch();
        View all = rows(activity, null);
        Spinner spinner = activity.findViewById(R.id.spinner);
        List<String> entries = entries(spinner);
        // The entries are All plus Movies and Camera, so each folder appears once although each
        // holds two videos.
        assertEquals(3, entries.size());
        assertEquals("All", entries.get(0));
        assertTrue(entries.containsAll(Arrays.asList("Movies", "Camera")));

        // Selecting Camera should replace the list held in all with one that holds only Beach and
        // Dogs.
        spinner.setSelection(entries.indexOf("Camera"));
        assertEquals(Arrays.asList("Beach", "Dogs"), sorted(titles(rows(activity, all))));

        // A second launch shows the same filter and selection, so the choice outlives the first
        // activity.
        MainActivity again = launch();
        assertEquals(Arrays.asList("Beach", "Dogs"), sorted(titles(rows(again, null))));
        assertEquals("Camera", ((Spinner) again.findViewById(R.id.spinner)).getSelectedItem());
    }

    @Test
    public void sortMenuOrdersEveryVideoByEachEntryAndStoresIt() throws Exception {
        MainActivity activity = launch();
        AbsListView before = rows(activity, null);
        // Item id 2 is MENU_SORT, which swaps the header to SortFragment.
        shadowOf(activity).clickMenuItem(2);
        // Entry by entry, the fixture values give these orders: title up, title down, date down
        // (400, 300, 200, 100 s), date up, duration up (12 s to 3725 s), duration down, size up
        // (1000 to 4000 bytes), size down.
        String[] expected = {"Alps Beach Cats Dogs", "Dogs Cats Beach Alps", "Beach Cats Alps Dogs",
                "Dogs Alps Cats Beach", "Beach Dogs Alps Cats", "Cats Alps Dogs Beach",
                "Cats Dogs Alps Beach", "Beach Alps Dogs Cats"};
        Spinner spinner = null;
        for (int mode = 0; mode < expected.length; mode++) {
            // The first pass checks the order the fragment starts with, and each later pass picks
            // the next entry.
            if (spinner != null) {
                spinner.setSelection(mode);
            }
            Cursor shown = ((SimpleCursorAdapter) before.getAdapter()).getCursor();
            AbsListView grid = rows(activity, before);
            // Each new list must have closed the cursor of the list it replaced.
            assertTrue(shown.isClosed());
            before = grid;
            spinner = activity.findViewById(R.id.spinner);
            assertEquals(8, spinner.getCount());
            assertEquals("sort " + mode, expected[mode], String.join(" ", titles(grid)));
        }
        // The last entry chosen, 7, is stored in the activity's preferences.
        assertEquals(7, activity.getPreferences(0).getInt("SPINNER_POSITION_SORT", -1));
        // After the header is swapped away from the folder fragment, no loader remains under that
        // id.
        assertNull(activity.getLoaderManager().getLoader("MainCategories".hashCode()));
    }

    @Test
    public void searchSuggestsMatchingTitlesAndListsResults() throws Exception {
        MainActivity activity = launch();
        View before = rows(activity, null);
        MyAutoCompleteTextView search = activity.findViewById(R.id.search);
        SimpleCursorAdapter suggestions = (SimpleCursorAdapter) search.getAdapter();
        // Runs the filter directly. AT finds only Cats, because Alps, Beach and Dogs lack that
        // pair of letters in either case.
        Cursor found = suggestions.runQueryOnBackgroundThread("AT");
        suggestions.changeCursor(found);
        assertEquals(1, suggestions.getCount());
        View suggestion = suggestions.getDropDownView(0, null, null);
        assertEquals("Cats", ((TextView) suggestion.findViewById(R.id.title)).getText().toString());

        found.moveToFirst();
        // Puts the suggestion's text into the field the way choosing it would, then fires the item
        // listener.
        search.setText(suggestions.convertToString(found));
        search.getOnItemClickListener().onItemClick(null, suggestion, 0, 0);
        before = rows(activity, before);
        assertEquals(Arrays.asList("Cats"), titles((AbsListView) before));

        // The letter a matches Alps, Beach and Cats but not Dogs.
        search.setText("a");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        before = rows(activity, before);
        assertEquals(Arrays.asList("Alps", "Beach", "Cats"), sorted(titles((AbsListView) before)));

        // An empty search matches every video again.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(4, rows(activity, before).getCount());
    }

    @Test
    public void rowsShowDurationSizeDateAndCoverFromSetup() throws Exception {
        MainActivity activity = launch();
        // Runs the setup pass first, because the test expects the row's cover to come from it.
        runSetup();
        AbsListView grid = rows(activity, null);
        View row = grid.getAdapter().getView(titles(grid).indexOf("Cats"), null, grid);
        // 3725000 ms is 3725 s, which is 1 hour, 2 minutes and 5 seconds.
        assertEquals("1:02:05", ((TextView) row.findViewById(R.id.time)).getText().toString());
        assertEquals("1000 B", ((TextView) row.findViewById(R.id.size)).getText().toString());
        // A date of 300 s after the epoch falls on 1970-01-01.
        assertEquals("1970-01-01", ((TextView) row.findViewById(R.id.titlePublishedAt)).getText().toString());
        ImageView cover = row.findViewById(R.id.thumbnail);
        // The cover does not appear at once, so the loop idles the main looper for up to 500
        // tries, 10 ms apart.
        for (int i = 0; i < 500 && cover.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(cover.getDrawable() != null);
    }

    @Test
    public void layoutSettingPicksTheGridAndItsRows() throws Exception {
        // Mode 2 is the grid of 3 columns, whose cells carry no date view.
        AppPrefs.layoutMode = 2;
        AbsListView grid = rows(launch(), null);
        assertTrue(grid instanceof GridView);
        assertEquals(3, ((GridView) grid).getNumColumns());
        assertNull(grid.getAdapter().getView(0, null, grid).findViewById(R.id.titlePublishedAt));
    }

    @Test
    public void clearIconEmptiesTheFieldOnlyWhenReleasedOverIt() {
        EditText[] fields = {new MyEditText(RuntimeEnvironment.getApplication()),
                new MyAutoCompleteTextView(RuntimeEnvironment.getApplication())};
        for (EditText field : fields) {
            // The field is 400 px wide. Releases follow at x 200 and x 390, both at mid height.
            field.layout(0, 0, 400, 60);
            field.setText("cats");
            long now = SystemClock.uptimeMillis();
            field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 30, 0));
            assertEquals("cats", field.getText().toString());
            // A release 10 px from the right edge, over the clear icon, empties the field.
            field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 390, 30, 0));
            assertEquals("", field.getText().toString());
        }
    }
}
