/*
 * Lists videos from a MediaStore cursor, one row per video with title, duration, file size, an
 * optional date and a cover, in a list or grid layout picked from the saved layout mode. Each
 * row's menu and play buttons carry the row's cursor position as their tag and share this adapter
 * as click listener. onClick moves the adapter's cursor back to that position. The menu button
 * packs the row into a Track for MenuActivity, and the play button collects that video and every
 * later one into a queue for VideoViewActivity.
 */
package max.hdplayer.interactive.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import max.hdplayer.interactive.AppPrefs;
import max.hdplayer.interactive.MenuActivity;
import max.hdplayer.interactive.Model.Track;
import max.hdplayer.interactive.R;
import max.hdplayer.interactive.app.MyApp;
import max.hdplayer.interactive.player_video.VideoViewActivity;
import max.hdplayer.interactive.utils.AppUtils;
import max.hdplayer.interactive.utils.CoverCache;
import max.hdplayer.interactive.model.VideoItem;

/**
 * Adapter for the video list; a row opens the item menu or plays from that row on
 */

public final class VideoCursorAdapter extends SimpleCursorAdapter implements View.OnClickListener {
    private int rowLayout = R.layout.row_video_dba;
    protected LayoutInflater inflater;
    private FragmentActivity activity;
    /**
     * Read once when the adapter is built; any nonzero layout mode means grid, so a later change
     * only affects adapters created afterwards, which is why the settings screen relaunches the
     * app.
     */
    private boolean gridMode = AppPrefs.layoutMode != 0;
    private CoverCache imageLoader;

    public VideoCursorAdapter(FragmentActivity activity, String[] databaseColumns, int[] widgetIDs) {
        // The super call gets the list layout; the grid layout replaces it below, and only rows
        // this class inflates in newView use it.
        super(activity, R.layout.row_video_dba, null, databaseColumns, widgetIDs, 0);
        if (gridMode)
            rowLayout = R.layout.row_video_grid;

        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        imageLoader = MyApp.getInstance().imageLoader;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(rowLayout, null);
    }

    @Override
    public final void bindView(View v, Context context, Cursor cursor) {
        super.bindView(v, context, cursor);

        ImageView imageMenu = (ImageView) v.findViewById(R.id.menuButton);
        ImageButton playButton = (ImageButton) v.findViewById(R.id.playbu);

        TextView title = (TextView) v.findViewById(R.id.title);
        TextView titlePublishedAt = (TextView) v.findViewById(R.id.titlePublishedAt);
        TextView time = (TextView) v.findViewById(R.id.time);
        TextView size = (TextView) v.findViewById(R.id.size);

        ImageView thumbnail = (ImageView) v.findViewById(R.id.thumbnail);

        String sName = cursor.getString(cursor
                .getColumnIndex(MediaStore.Video.Media.TITLE));
        String path = cursor.getString(cursor
                .getColumnIndex(MediaStore.Video.Media.DATA));
        long duration = cursor.getLong(cursor
                .getColumnIndex(MediaStore.Video.Media.DURATION));
        long dateAdded = cursor.getLong(cursor
                .getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
        title.setText(sName);
        // The tag holds the cursor position so onClick can find this row's data later, after the
        // cursor has moved on to bind other rows.
        imageMenu.setTag(cursor.getPosition());
        imageMenu.setOnClickListener(this);
        playButton.setTag(cursor.getPosition());
        playButton.setOnClickListener(this);
        // Size is read from the file on disk rather than the cursor; File.length returns 0 when
        // the file is missing.
        File file = new File(path);

        // DURATION is in milliseconds, so dividing by 1000 gives seconds: 125000 becomes 125
        // before formatting.
        time.setText(AppUtils.formatDuration(duration / 1000));
        size.setText(AppUtils.formatSize(file.length()));

        // The date view may be absent from the inflated layout; findViewById then returns null and
        // the date is skipped.
        if (titlePublishedAt != null)
            titlePublishedAt.setText(AppUtils.formatDate(dateAdded));

        imageLoader.loadCover(path,thumbnail);

    }

    @Override
    public final void onClick(View v) {

        if (v.getId() == R.id.menuButton) {
            // The tag was stored as an Integer in bindView, so the cast unboxes it back to the row
            // position.
            int pos = (int) v.getTag();
            Cursor cursor = this.getCursor();
            cursor.moveToPosition(pos);
            String video_id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
            String sName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
            String bucketID = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
            String bucket_display_name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            Track track = new Track();

            track.id = video_id;
            track.bucketName = bucket_display_name;
            track.bucketId = bucketID;
            track.duration = AppUtils.formatDuration(duration / 1000);
            track.path = path;
            track.type = "studiovideo";
            track.dateAdded = AppUtils.formatDate(dateAdded);
            track.title = sName;
            // The Track goes in as an intent extra, so it must be a type putExtra accepts, such as
            // Serializable or Parcelable.
            Intent intent = new Intent(activity, MenuActivity.class);
            intent.putExtra("EXTRA_TRACK", track);
            intent.putExtra("EXTRA_IS_FAVORITE",false);
            activity.startActivity(intent);
        }

        if (v.getId() == R.id.playbu) {

            int pos = (int) v.getTag();
            Cursor cursor = this.getCursor();
            // For example, tapping position 3 in a cursor of 10 rows yields 7 items, positions 3
            // through 9; a null cursor or a failed move sends an empty list.
            ArrayList<VideoItem> items = new ArrayList<>();
            // queue the tapped video and every one after it
            if (cursor != null && cursor.moveToPosition(pos)) {
                do {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String sName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                    // Unlike the row display, duration stays in raw milliseconds here and is read
                    // as an int.
                    int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    VideoItem item = new VideoItem();

                    item.duration = duration;
                    item.title = sName;
                    item.path = path;
                    items.add(item);


                } while (cursor.moveToNext());
            }

            activity.startActivity(new Intent(activity, VideoViewActivity.class).putExtra("EXTRA_VIDEOS", items));


        }
    }
}
