/*
 * Turns a sort spinner pick into a SortedVideosFragment for that index. It stores the index under
 * SPINNER_POSITION_SORT, which SortFragment reads the next time its view is created.
 */
package max.hdplayer.interactive.fragments;

import android.view.View;
import android.widget.AdapterView;

import max.hdplayer.interactive.utils.AppUtils;

final class SortSelectedListener implements AdapterView.OnItemSelectedListener {
    final SortFragment fragment;

    SortSelectedListener(SortFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        fragment.showFragment(SortedVideosFragment.newInstance(position));
        AppUtils.setActivityPref(fragment.getActivity(),
                "SPINNER_POSITION_SORT", position);
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
