/*
 * Base for fragments that fill an AbsListView from a cursor. A subclass supplies the query through
 * createLoader and registers this fragment as the loader's callbacks, and each finished cursor is
 * swapped into the adapter.
 */
package max.hdplayer.interactive.fragments;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.SimpleCursorAdapter;

public abstract class CursorListFragment extends BaseMediaFragment
        implements LoaderManager.LoaderCallbacks {
    protected AbsListView listView;
    protected SimpleCursorAdapter adapter;

    protected final String simpleName = getClass().getSimpleName();

    protected Class<?> type = getClass();
    protected static int loaderId = 3242234;

    protected boolean loadOnStart = true;

    protected abstract Loader<Cursor> createLoader();

    @Override
    public void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return createLoader();
    }

    @Override
    public void onLoadFinished(Loader loader, Object cur) {
        Cursor cursor = (Cursor) cur;

        // A null cursor, or a result that arrives before the adapter exists, is dropped and the
        // adapter keeps its old cursor. swapCursor does not close the old cursor; the loader owns
        // its cursors.
        if (adapter != null && cursor != null) {
            adapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (adapter != null) {
            // Drops the adapter's hold on the cursor before the loader closes it, so the list
            // never reads a closed cursor.
            adapter.swapCursor(null);
        }
    }
}
