/*
 * Lists the videos of one folder, named by the display name in the arguments, or every video when
 * that name is the All label.
 */
package max.hdplayer.interactive.fragments;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import max.hdplayer.interactive.R;

public final class FolderVideosFragment extends VideoListFragment {

    private String bucketName;
    private String allLabel;

    public static FolderVideosFragment newInstance(String bucketName) {
        Bundle extras = new Bundle();
        extras.putString("EXTRA_ID", bucketName);
        FolderVideosFragment fragment = new FolderVideosFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    protected final Loader<Cursor> createLoader() {
        String selection = null;
        String[] selectionArgs = null;

        // Filters on the folder's display name, not its id. A folder named exactly like the All
        // label also gets no filter, and two folders with the same name are listed together.
        if (!allLabel.equals(bucketName)) {
            selection = "bucket_display_name = ?";
            selectionArgs = new String[]{bucketName};
        }

        return new CursorLoader(getActivity(),
                android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, selection, selectionArgs, null);
    }

    public final void onCreate(Bundle savedInstanceState) {
        // Both fields are set in onCreate, which runs before onCreateView, where setupGrid starts
        // the loader that calls createLoader.
        bucketName = getArguments().getString("EXTRA_ID");
        allLabel = getString(R.string.all);
        super.onCreate(savedInstanceState);
    }
}
