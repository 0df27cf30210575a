/*
 * Lists every video in MediaStore's external video table in the order chosen by an integer sort
 * mode passed through newInstance.
 */
package max.hdplayer.interactive.fragments;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

public final class SortedVideosFragment extends VideoListFragment {

    private int sortMode;

    public static SortedVideosFragment newInstance(int sortMode) {
        Bundle extras = new Bundle();
        extras.putInt("EXTRA_ID", sortMode);
        SortedVideosFragment fragment = new SortedVideosFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    protected final Loader<Cursor> createLoader() {
        String sort = null;

        // Modes come in pairs by column: 0 and 1 sort by title, 2 and 3 by date added (2 gives
        // newest first), 4 and 5 by duration, and 6 and 7 by file size. Any other value leaves
        // sort null, so the provider's default order is used.
        switch (sortMode) {
            case 0:
                sort = "title ASC";
                break;
            case 1:
                sort = "title DESC";
                break;
            case 2:
                sort = "date_added DESC";
                break;
            case 3:
                sort = "date_added ASC";
                break;
            case 4:
                sort = "duration ASC";
                break;
            case 5:
                sort = "duration DESC";
                break;
            case 6:
                sort = "_size ASC";
                break;
            case 7:
                sort = "_size DESC";
                break;
        }

        return new CursorLoader(getActivity(),
                android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null, sort);
    }

    public final void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; a missing extra gives mode 0, title ascending.
        sortMode = getArguments().getInt("EXTRA_ID", 0);
        super.onCreate(savedInstanceState);
    }
}
