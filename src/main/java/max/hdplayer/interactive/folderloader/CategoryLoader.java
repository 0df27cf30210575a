package max.hdplayer.interactive.folderloader;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * Loads the set of names of all folders on the device that contain videos.
 */
public final class CategoryLoader extends AsyncTaskLoader {

   /**
    * Supplies the content resolver; the first constructor argument goes only to the loader.
    */
   final Context appContext;

    public CategoryLoader(Context context, Context app) {
        super(context);
        this.appContext = app;
    }

    /**
     * Returns a HashSet of bucket display names; a null or empty cursor yields an empty set.
     */
    @Override
    public final Object loadInBackground() {

        // A set, so a folder holding many videos is listed once, kept in the query's name order.
        HashSet<String> folderSet = new LinkedHashSet<>();
        String videoFolder;
        String[] projection = {
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DATA};
        ContentResolver contentResolver = appContext.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                videoFolder = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
                folderSet.add(videoFolder);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        return folderSet;
    }
}
