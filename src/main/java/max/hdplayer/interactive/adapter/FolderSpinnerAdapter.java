/*
 * Supplies spinner rows from a string array, inflating a fresh row for both the closed spinner and
 * its drop-down list and, in icon mode, putting a folder image beside the text. getView and
 * getDropDownView both go through one shared builder that differs only in the layout it inflates.
 */
package max.hdplayer.interactive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import max.hdplayer.interactive.R;

/**
 * Spinner adapter that can show a folder icon next to each entry
 */

public final class FolderSpinnerAdapter extends ArrayAdapter<String> {

    private static int itemLayout = R.layout.simple_spinner_item;
    private static int dropDownLayout = R.layout.simple_spinner_dropdown_item;
    /**
     * Compared against the SpinnerMode constants; only MODE_ICON adds the folder image, and any
     * other value leaves the image view as the layout defines it.
     */
    private final int iconMode;
    private Context context;
    private LayoutInflater inflater;
    private int count;

    public FolderSpinnerAdapter(Context context, String[] objects, int count, int iconMode) {

        super(context, itemLayout, objects);
        this.context = context;
        this.count = count;
        this.iconMode = iconMode;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return createView(itemLayout, position, parent);
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createView(dropDownLayout, position, parent);
    }

    /**
     * Inflates without attaching to parent so the spinner can add the row itself; the text comes
     * from getItem, so position must fall within the array passed to the constructor.
     */
    private View createView(int layout, int position, ViewGroup parent) {
        View v = inflater.inflate(layout, parent, false);
        TextView folderName = (TextView) v.findViewById(R.id.text);
        ImageView icon = (ImageView) v.findViewById(R.id.img);
        folderName.setText(getItem(position));
        if(iconMode == SpinnerMode.MODE_ICON) {
            icon.setImageResource(R.drawable.icon_folder);
        }
        return v;
    }

    public static final class SpinnerMode {
        public static final int MODE_PLAIN = 1;
        public static final int MODE_ICON = 2;
        public static final int MODE_GRID = 3;

        private static final int[] MODES = {MODE_PLAIN, MODE_ICON, MODE_GRID};

        protected SpinnerMode() {
        }
    }

}
