/*
 * Shared base for the video fragments. It picks the list or grid layout from AppPrefs.layoutMode,
 * opens a clicked video, and swaps fragments into the activity's R.id.mainLayout container.
 * openVideo reads the row the cursor currently stands on. It then does one of two things: it
 * copies every row into VideoItem objects for VideoViewActivity, or it records that one row as a
 * Track on a background thread and hands the file to an app that handles ACTION_VIEW. List
 * fragments call openVideo from item clicks, and the spinner listeners call showFragment.
 */
package max.hdplayer.interactive.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

import max.hdplayer.interactive.AppPrefs;
import max.hdplayer.interactive.Model.Track;
import max.hdplayer.interactive.R;
import max.hdplayer.interactive.model.VideoItem;
import max.hdplayer.interactive.player_video.VideoViewActivity;
import max.hdplayer.interactive.utils.AppUtils;
import max.hdplayer.interactive.utils.TrackSaver;

public class BaseMediaFragment extends Fragment {
    /**
     * Simple name of the runtime class, set in the constructor, so each subclass gets its own name
     * rather than this one.
     */
    protected final String tag;

    /**
     * Maps AppPrefs.layoutMode to a layout. The values 1, 2 and 3 give fragment_grid2,
     * fragment_grid3 and fragment_grid4. Any other value, including 0, falls back to
     * fragment_list.
     */
    protected static int getLayoutResId() {
        int layout = R.layout.fragment_list;

        switch (AppPrefs.layoutMode) {
            case 1:
                layout = R.layout.fragment_grid2;
                break;
            case 2:
                layout = R.layout.fragment_grid3;
                break;
            case 3:
                layout = R.layout.fragment_grid4;
                break;
            default:
                break;
        }

        return layout;
    }

    public BaseMediaFragment() {
        this.tag = getClass().getSimpleName();
    }

    /**
     * Opens the video at the cursor's current row. With mainVideoViewer on, every row is sent to
     * VideoViewActivity and position is the start index. Otherwise the clicked file is recorded as
     * a Track and opened in an outside viewer.
     */
    protected final void openVideo(Context context, Cursor cur, int position) {
        String filePath = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DATA));

        if (AppPrefs.mainVideoViewer) {
            ArrayList<VideoItem> videoItems = new ArrayList();
            // moveToFirst and the loop move the cursor off the clicked row and leave it past the
            // last row. videoItems therefore holds every row in cursor order, and position, the
            // clicked adapter index, names the same video in that list.
            if (cur != null && cur.moveToFirst()) {
                do {
                    String path = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DATA));
                    String title = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.TITLE));
                    int duration = cur.getInt(cur.getColumnIndex(MediaStore.Video.Media.DURATION));

                    VideoItem item = new VideoItem();
                    item.duration = duration;
                    item.title = title;
                    item.path = path;

                    videoItems.add(item);
                } while (cur.moveToNext());
            }

            // CLEAR_TOP closes the activities above any VideoViewActivity already in the task
            // instead of stacking another copy on top.
            startActivity(new Intent(context, VideoViewActivity.class)
                    .putExtra("EXTRA_VIDEOS", videoItems)
                    .putExtra("EXTRA_POSITION", position)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else {

            String bucketId = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
            String bucketName = cur.getString(cur
                    .getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            String id = cur.getString(cur.getColumnIndex(MediaStore.Video.Media._ID));
            String title = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.TITLE));
            final long duration = cur.getLong(cur.getColumnIndex(MediaStore.Video.Media.DURATION));
            final long dateAdded = cur.getLong(cur.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

            Track vid = new Track();
            // WIDTH and HEIGHT are read only from Jelly Bean on; on older releases resolution is
            // not set here. The value is width, underscore, height, e.g. 1920_1080.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                vid.resolution = cur.getInt(cur.getColumnIndex(MediaStore.Video.Media.WIDTH)) + "_"
                        + cur.getInt(cur.getColumnIndex(MediaStore.Video.Media.HEIGHT));
            }
            // MediaStore durations are in milliseconds, so 125000 becomes 125 seconds before
            // formatting; integer division drops any remainder, so 125999 also gives 125.
            vid.duration = AppUtils.formatDuration(duration / 1000);
            vid.dateAdded = AppUtils.formatDate(dateAdded);
            vid.id = id;
            vid.title = title;
            vid.bucketName = bucketName;
            vid.bucketId = bucketId;
            vid.path = filePath;
            vid.type = "studiovideo";
            try {
                // The Track is saved on its own thread, off the UI thread, and before the file
                // checks below, so a click on a missing or unreadable file is still recorded.
                new Thread(new TrackSaver(context, vid)).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Context ctx = getActivity();

            // Checks go from cheapest to costliest: empty path, then missing file, then unreadable
            // file. Each one has its own toast and an early return.
            if (TextUtils.isEmpty(filePath)) {
                Toast.makeText(ctx, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
                return;
            }

            File f = new File(filePath);
            if (!f.exists()) {
                Toast.makeText(ctx, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
                return;
            }

            if (!f.canRead()) {
                Toast.makeText(ctx, R.string.msg_cannot_open_file, Toast.LENGTH_SHORT).show();
                return;
            }

            Uri data = Uri.fromFile(f);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The MIME type is guessed from the file name's extension alone; for an unknown
            // extension it can be null, which leaves the intent typed only by its URI.
            String mimeType = URLConnection.guessContentTypeFromName(data.toString());
            intent.setDataAndType(data, mimeType);

            // When canHandleIntent reports no match, a toast is shown instead of starting the
            // activity.
            if (AppUtils.canHandleIntent(ctx, intent)) {
                ctx.startActivity(intent);
            } else {
                Toast.makeText(ctx, R.string.msg_no_app_to_launch_file, Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected final void showFragment(Fragment fragment) {
        // A null fragment is ignored; otherwise whatever sits in mainLayout is replaced. commit
        // only schedules the change, so it is not yet visible when this returns.
        if (fragment != null) {
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.mainLayout, fragment)
                    .commit();
        }
    }
}
