/*
 * Reacts to a folder pick in CategoriesFragment's spinner. It shows a FolderVideosFragment for the
 * picked label and saves the position under SPINNER_POSITION_CATEGORIES, which onLoadFinished
 * reads to restore the choice.
 */
package max.hdplayer.interactive.fragments;

import android.view.View;
import android.widget.AdapterView;

import max.hdplayer.interactive.utils.AppUtils;

final class CategorySelectedListener implements AdapterView.OnItemSelectedListener {
    final CategoriesFragment fragment;

    CategorySelectedListener(CategoriesFragment fragment) {
        this.fragment = fragment;
    }

    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The item is the label itself, so position 0 passes the All label, which
        // FolderVideosFragment treats as no folder filter.
        String bucketName = (String) adapterView.getItemAtPosition(position);
        fragment.showFragment(FolderVideosFragment.newInstance(bucketName));
        AppUtils.setActivityPref(fragment.getActivity(),
                "SPINNER_POSITION_CATEGORIES", position);
    }

    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
