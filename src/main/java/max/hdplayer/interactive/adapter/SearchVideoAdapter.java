/*
 * Shows video search results from a MediaStore cursor as rows of title and cover thumbnail. The
 * cursor passed to super is null, so rows appear only once a cursor is set through the
 * SimpleCursorAdapter API. List rows (newView then bindView) and drop-down rows both end in
 * bindRow, which reads the title and file path columns and hands the path to the app-wide cover
 * loader.
 */
package max.hdplayer.interactive.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import max.hdplayer.interactive.R;
import max.hdplayer.interactive.app.MyApp;
import max.hdplayer.interactive.utils.CoverCache;

public final class SearchVideoAdapter extends SimpleCursorAdapter {

    private static int rowLayout = R.layout.hdrow_search_video;
    private final CoverCache imageLoader;
    protected LayoutInflater inflater;
    protected Context context;


    public SearchVideoAdapter(Context context, String[] databaseColumns, int[] widgetIDs) {
        super(context, rowLayout, null, databaseColumns, widgetIDs, 0);

        this.context = context;
        inflater = LayoutInflater.from(context);
        // Taken from the application singleton, which MyApp.onCreate fills in before any activity
        // runs.
        imageLoader = MyApp.getInstance().imageLoader;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(rowLayout, null);
    }


    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = inflater.inflate(rowLayout, parent, false);
        Cursor cursor = (Cursor) getItem(position);
        return bindRow(v, cursor);
    }

    @Override
    public final void bindView(View v, Context context, Cursor cursor) {
        super.bindView(v, context, cursor);
        bindRow(v, cursor);
    }

    private View bindRow(View v, Cursor cursor) {

        TextView title = (TextView) v.findViewById(R.id.title);
        ImageView thumbnail = (ImageView) v.findViewById(R.id.thumbnail);

        // The cursor must provide TITLE and DATA columns; getColumnIndex returns -1 for a column
        // that is not there.
        String sName = cursor.getString(cursor
                .getColumnIndex(MediaStore.Video.Media.TITLE));
        String path = cursor.getString(cursor
                .getColumnIndex(MediaStore.Video.Media.DATA));

        title.setText(sName);

        // Cleared first because bound rows can be reused views; without it the previous video's
        // cover would show until the new one loads.
        thumbnail.setImageBitmap(null);
        imageLoader.loadCover(path, thumbnail);

        return v;
    }
}
