/*
 * Shows every video in MediaStore's external video table in a list or grid chosen by
 * AppPrefs.layoutMode, and opens a video on click through openVideo. onCreateView inflates the
 * layout, finds R.id.grid and calls setupGrid. setupGrid creates the adapter, starts the loader on
 * the activity's LoaderManager and wires the click listener. Subclasses change only the query, by
 * overriding createLoader, which runs when the loader starts.
 */
package max.hdplayer.interactive.fragments;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.ArrayList;

import max.hdplayer.interactive.R;
import max.hdplayer.interactive.adapter.VideoCursorAdapter;
import max.hdplayer.interactive.model.VideoItem;

public class VideoListFragment extends CursorListFragment {
    /**
     * Shared by every instance and every subclass; each setupGrid takes the current value and
     * moves it on by one, so two grids shown one after another never share a loader.
     */
    protected static int nextLoaderId = "VideoMedia".hashCode();
    private int gridLoaderId;

    ArrayList<VideoItem> videos = new ArrayList<>();


    public VideoListFragment() {
    }

    @Override
    protected Loader<Cursor> createLoader() {
        return new CursorLoader(getActivity(),
                android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null);
    }

    protected void setupGrid() {
        String[] from = new String[]{"title"};
        int[] to = new int[]{R.id.title};
        this.adapter = new VideoCursorAdapter(getActivity(), from, to);
        this.listView.setAdapter(adapter);
        // The id is kept in gridLoaderId so onDestroyView destroys exactly this loader; e.g. the
        // first grid gets the base hash and the next gets that hash plus one.
        getActivity().getLoaderManager().restartLoader(gridLoaderId = nextLoaderId++, null, this);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Cursor cur = (Cursor) adapterView.getItemAtPosition(position);
                openVideo(getActivity(), cur, position);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        listView = (AbsListView) view.findViewById(R.id.grid);
        setupGrid();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loader lives on the activity's manager, so it and its cursor go with this view.
        getActivity().getLoaderManager().destroyLoader(gridLoaderId);
    }
}
