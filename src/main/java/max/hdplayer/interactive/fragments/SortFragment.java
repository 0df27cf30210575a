/*
 * Shows a spinner of sort orders from R.array.entries_sort, with the videos in the chosen order
 * below it. The spinner index is itself the sort mode: SortSelectedListener passes it to
 * SortedVideosFragment, so the array's entries must stay in the order that SortedVideosFragment's
 * switch expects. The last choice is restored from SPINNER_POSITION_SORT.
 */
package max.hdplayer.interactive.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import max.hdplayer.interactive.R;
import max.hdplayer.interactive.adapter.FolderSpinnerAdapter;
import max.hdplayer.interactive.utils.AppUtils;

public final class SortFragment extends BaseMediaFragment {

    private static final int categoriesId = "MainCategories".hashCode();

    private Spinner sortSpinner;
private ImageView icon;
    private ArrayAdapter<String> sortAdapter;

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videos_and_categories, container, false);
        sortSpinner = (Spinner) view.findViewById(R.id.spinner);
        final String[] sortEntries = getResources().getStringArray(R.array.entries_sort);
        icon = (ImageView) view.findViewById(R.id.img1);
        sortAdapter = new FolderSpinnerAdapter(getActivity(), sortEntries,
                FolderSpinnerAdapter.SpinnerMode.MODE_GRID, 0);
        sortAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        sortSpinner.setAdapter(sortAdapter);
        sortSpinner.setOnItemSelectedListener(new SortSelectedListener(this));
        int position = AppUtils.getActivityPref(getActivity(), "SPINNER_POSITION_SORT");
        // A saved index past the end of the array, e.g. after entries are removed, falls back to
        // 0. setSelection then fires the listener, which shows the sorted list.
        if (position < sortAdapter.getCount()) {
            sortSpinner.setSelection(position);
        } else {
            sortSpinner.setSelection(0);
        }

        return view;
    }

}
