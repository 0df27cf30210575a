/*
 * Shows a spinner of video folder names, headed by the All label, and the videos of the selected
 * folder below it. A CategoryLoader built with the application context loads the set of names.
 * When it finishes, the spinner gets a new adapter, a CategorySelectedListener and the saved
 * selection, and that selection makes the listener put a FolderVideosFragment into the main
 * container. The loader runs on the activity's LoaderManager rather than the fragment's, so
 * onDestroyView has to destroy it.
 */
package max.hdplayer.interactive.fragments;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.startapp.android.publish.adsCommon.d_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import max.hdplayer.interactive.R;
import max.hdplayer.interactive.adapter.FolderSpinnerAdapter;
import max.hdplayer.interactive.folderloader.CategoryLoader;
import max.hdplayer.interactive.utils.AppUtils;

public final class CategoriesFragment extends BaseMediaFragment {
    /**
     * The id is the hash of a fixed string; the loader is destroyed with the view.
     */
    private static final int categoriesId = "MainCategories".hashCode();

    private Spinner categorySpinner;
    private ArrayAdapter<String> categoryAdapter;
    ImageView folderIcon;
    /**
     * Only the value 2 is tested, and nothing in this class changes the field, so the folder icon
     * is always shown.
     */
    private int viewMode = 2;
    /**
     * Holds the last non-null set the loader delivered; each load replaces it rather than merging
     * into it.
     */
    private HashSet<String> categories = new HashSet();

    private LoaderManager.LoaderCallbacks<HashSet<String>> categoryLoaderCallbacks = new LoaderManager.LoaderCallbacks() {
        public final Loader<HashSet<String>> onCreateLoader(int id, Bundle args) {
            // The application context outlives this fragment, so the loader can keep it without
            // holding on to the activity.
            Context appContext = CategoriesFragment.this.getActivity().getApplicationContext();
            return new CategoryLoader(appContext, appContext);
        }

        public final void onLoadFinished(Loader loader, Object data) {
            final HashSet<String> categoryNames = (HashSet<String>) data;
            // A null result leaves the spinner and its current adapter as they were.
            if (categoryNames != null) {
                categories = categoryNames;
                final List<String> categoryEntries = new ArrayList();
                // All always sits at index 0. The names after it come in the loader's name order,
                // so a saved index names the same folder after every load.
                categoryEntries.add(getString(R.string.all));

                for (String category : categoryNames) {
                    categoryEntries.add(category);

                }


                // A new adapter is built on each load, so the spinner shows the names from the
                // latest load only.
                categoryAdapter = new FolderSpinnerAdapter(CategoriesFragment.this.getActivity(), categoryEntries.toArray(new String[0]), FolderSpinnerAdapter.SpinnerMode.MODE_ICON, FolderSpinnerAdapter.SpinnerMode.MODE_ICON);

                categoryAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

                categorySpinner.setAdapter(categoryAdapter);
                categorySpinner.setOnItemSelectedListener(new CategorySelectedListener(CategoriesFragment.this));
                // The saved index is checked against the new count. With All plus three folders
                // the count is 4, so a saved 5 falls back to 0, which is All. setSelection also
                // fires the listener, which shows that folder's videos.
                int position = AppUtils.getActivityPref(CategoriesFragment.this.getActivity(), "SPINNER_POSITION_CATEGORIES");
                if (position < categoryAdapter.getCount()) {
                    categorySpinner.setSelection(position);
                } else {
                    categorySpinner.setSelection(0);
                }
            }

        }

        public final void onLoaderReset(Loader loader) {
        }
    };

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videos_and_categories, container, false);
        d_2.b(getActivity());
        categorySpinner = (Spinner) view.findViewById(R.id.spinner);
        folderIcon = (ImageView) view.findViewById(R.id.img1);
        if (viewMode == 2) {
            folderIcon.setVisibility(View.VISIBLE);
            folderIcon.setImageResource(R.drawable.icon_folder);
        }
        // CategoryLoader does not start itself, so forceLoad starts the load; categories reload on
        // every view creation.
        getActivity().getLoaderManager().initLoader(categoriesId, savedInstanceState, categoryLoaderCallbacks).forceLoad();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with initLoader in onCreateView. Without it the activity's manager keeps the
        // loader after the view is gone, and the next initLoader with the same id would reuse it
        // instead of creating a new one.
        getActivity().getLoaderManager().destroyLoader(categoriesId);
    }
}
