/*
 * Lists videos whose title contains the query passed through newInstance, or all videos when the
 * query is empty. It reuses VideoListFragment's layout and click handling. It overrides setupGrid
 * to run its loader under the fixed searchId, so each search restarts that one loader instead of
 * taking a fresh id.
 */
package max.hdplayer.interactive.fragments;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import max.hdplayer.interactive.R;
import max.hdplayer.interactive.adapter.VideoCursorAdapter;

public final class SearchFragment extends VideoListFragment {
    protected static int searchId = "SearchMedia".hashCode();
    private String query;

    public static SearchFragment newInstance(String query) {
        Bundle extras = new Bundle();
        extras.putString("EXTRA_QUERY", query);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    protected final Loader<Cursor> createLoader() {
        String selection = null;
        String[] selectionArgs = null;
        // Null and empty queries both skip the filter. Otherwise the query is wrapped for LIKE, so
        // cat becomes %cat% and matches any title containing it; a % or _ in the query also acts
        // as a wildcard.
        if (!TextUtils.isEmpty(query)) {
            selection = "title like ?";
            selectionArgs = new String[]{"%" + query + "%"};
        }

        // Log.i rejects a null message, so both values are logged as text
        Log.i("getCursorLoader", String.valueOf(query));
        Log.i("getCursorLoader", String.valueOf(selection));

        return new CursorLoader(getActivity(),
                android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, selection, selectionArgs, null);
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are optional here; without them query stays null and every video is listed.
        if (args != null) {
            query = args.getString("EXTRA_QUERY");
        }
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        listView = (AbsListView) view.findViewById(R.id.grid);
        setupGrid();

        return view;
    }

    protected final void setupGrid() {
        String[] from = new String[]{"title"};
        int[] to = new int[]{R.id.title};
        this.adapter = new VideoCursorAdapter(getActivity(), from, to);

        this.listView.setAdapter(adapter);
        // restartLoader discards any earlier loader under searchId, so a new query replaces the
        // old results rather than reusing them.
        getActivity().getLoaderManager().restartLoader(searchId, null, this);

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item is the adapter's cursor moved to the clicked row, which is the row
                // openVideo reads first.
                Cursor cur = (Cursor) adapterView.getItemAtPosition(position);
                openVideo(getActivity(), cur, position);
            }
        });
    }
}
