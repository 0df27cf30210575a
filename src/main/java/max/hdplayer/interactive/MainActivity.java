/*
 * Sets up the launcher screen and turns the user's choices into fragment swaps. On create it
 * starts SetupService, puts the folder spinner in the header and connects the search field to
 * title suggestions read from MediaStore. Picking a suggestion or sending any editor action
 * replaces mainLayout with a SearchFragment for the field's text. The options menu swaps the
 * header between the folder and sort fragments or opens the settings screen.
 */
package max.hdplayer.interactive;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;

import max.hdplayer.interactive.adapter.SearchVideoAdapter;
import max.hdplayer.interactive.app.SettingsActivity;
import max.hdplayer.interactive.fragments.CategoriesFragment;
import max.hdplayer.interactive.fragments.SearchFragment;
import max.hdplayer.interactive.fragments.SortFragment;
import max.hdplayer.interactive.service.SetupService;
import max.hdplayer.interactive.views.MyAutoCompleteTextView;

/**
 * The launcher: a search field, a header with the folder or sort spinner, and mainLayout, which
 * the header's fragments and the search fill with video lists.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Menu item ids that onOptionsItemSelected switches on; the tests click MENU_SORT by its value
     * 2.
     */
    private static final int MENU_FOLDERS = 1;
    private static final int MENU_SORT = 2;
    private static final int MENU_SETTINGS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This runs on every onCreate, so a recreated activity asks for another setup pass.
        startService(new Intent(this, SetupService.class));
        showFragment(R.id.header, new CategoriesFragment());

        final MyAutoCompleteTextView search = (MyAutoCompleteTextView) findViewById(R.id.search);
        SearchVideoAdapter suggestions = new SearchVideoAdapter(this, new String[]{"title"},
                new int[]{R.id.title});
        suggestions.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // Matches on a substring of the title. A null constraint becomes an empty one,
                // giving the pattern %% that matches every video. Typing AT queries %AT%, which
                // the tests expect to find only Cats.
                return getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                        "title like ?", new String[]{"%" + (constraint == null ? "" : constraint) + "%"}, null);
            }
        });
        suggestions.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            @Override
            public CharSequence convertToString(Cursor cursor) {
                // The field receives this title when a suggestion is picked, and the item listener
                // below then searches for it.
                return cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
            }
        });
        search.setAdapter(suggestions);
        // Searches the whole field text rather than the picked row's id, so a chosen suggestion
        // becomes a title search.
        search.setOnItemClickListener((parent, view, position, id) -> showSearch(search.getText().toString()));
        search.setOnEditorActionListener((v, actionId, event) -> {
            showSearch(v.getText().toString());
            // Consumes every editor action whatever its id, so any action the keyboard sends
            // starts the search.
            return true;
        });
    }

    private void showSearch(String query) {
        showFragment(R.id.mainLayout, SearchFragment.newInstance(query));
    }

    private void showFragment(int containerId, Fragment fragment) {
        // replace drops whatever fragment the container held. commit only schedules the change, so
        // the new fragment appears once the main thread runs the transaction.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_FOLDERS, 0, R.string.folders);
        menu.add(0, MENU_SORT, 0, R.string.sort);
        menu.add(0, MENU_SETTINGS, 0, R.string.settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_FOLDERS:
                showFragment(R.id.header, new CategoriesFragment());
                return true;
            case MENU_SORT:
                showFragment(R.id.header, new SortFragment());
                return true;
            case MENU_SETTINGS:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
