/*
 * Runs three passes in turn on the IntentService worker thread: it makes missing video covers,
 * reloads the favorites path cache, and trims the history table. Each pass catches its own
 * exceptions, so a failure in one still lets the later passes run. The thumbnails map is the same
 * object as the app CoverCache's cache, so videos that fail here are also skipped by
 * CoverCache.loadCover. A static flag makes a handler call return at once while it is set; the
 * handler clears it at its end, and onDestroy clears it too.
 */
package max.hdplayer.interactive.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import max.hdplayer.interactive.app.MyApp;
import max.hdplayer.interactive.db.MyProvider;
import max.hdplayer.interactive.utils.CoverCache;

/**
 * Writes a PNG cover for every video in MediaStore, reloads the app's path cache from
 * MyProvider.FAVORITES_URI, and empties MyProvider.HISTORY_URI once it holds more than 100 rows.
 */
public class SetupService extends IntentService {
    /**
     * Keys are cover file names of videos whose thumbnail could not be made; only the key matters,
     * and the map lives in memory only.
     */
    private ConcurrentHashMap<String, Object> thumbnails;
    /**
     * Static, so the flag outlives a single service instance within the process.
     */
    private static AtomicBoolean running = new AtomicBoolean();
    /**
     * Placeholder value for the map, since ConcurrentHashMap rejects null values.
     */
    private Object lock = new Object();
    private CoverCache coverCache;
    /**
     * Same private "covers" directory that CoverCache reads from.
     */
    private File coverDir;

    public SetupService() {
        super("SetupService");
    }

    /**
     * The name argument is ignored; the worker thread is always named "SetupService".
     */
    public SetupService(String name) {
        super("SetupService");

    }

    @Override
    public void onCreate() {

        super.onCreate();
        // Requires MyApp to be initialised first, because the cache and its map come from it.
        coverCache = MyApp.getInstance().imageLoader;
        thumbnails = coverCache.cache;
        coverDir = getDir("covers", Context.MODE_PRIVATE);
    }

    @Override
    public void onDestroy() {

        // Clearing here means a flag left set by an unfinished handler does not block the next
        // service instance.
        running.set(false);
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (running.get()) return;
        running.set(true);

        try {

            String[] projection = {MediaStore.Video.VideoColumns.DATA};
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    try {
                        String video_path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                        // Must match what CoverCache.loadCover computes, so both sides find the
                        // same file.
                        String file_name = CoverCache.coverFileName(video_path);

                        // Videos already marked as failed are not tried again in this process.
                        if (!thumbnails.containsKey(file_name)) {

                            File cacheCover = new File(coverDir, file_name);

                            // Existing cover files are kept, so repeat runs only do work for new
                            // videos.
                            if (!cacheCover.exists()) {

                                // This may return null for unreadable videos.
                                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(video_path, MediaStore.Video.Thumbnails.MINI_KIND);

                                if (thumb != null) {

                                    Log.i("initThumb()", "cahce data\n" + cacheCover.getAbsolutePath());
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    // PNG is lossless, so the quality value 100 has no effect on
                                    // the output.
                                    thumb.compress(Bitmap.CompressFormat.PNG, 100, bos);
                                    byte[] bitmapdata = bos.toByteArray();
                                    FileOutputStream fos = null;

                                    try {
                                        fos = new FileOutputStream(cacheCover);
                                        fos.write(bitmapdata);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        try {

                                            // fos is null when the FileOutputStream constructor
                                            // threw, and then there is nothing to flush or close.
                                            if (fos != null) {
                                                fos.flush();
                                                fos.close();
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                } else {

                                    // Marks the video as failed, so later loops and loadCover skip
                                    // it.
                                    thumbnails.put(file_name, lock);
                                }

                            } else {
                                Log.i("initThumb()", "exist");
                            }

                        } else {
                            Log.i("initThumb()", "fail");
                        }

                    } catch (Exception e) {
                        // This catch is per row, so one bad row does not end the loop over the
                        // remaining videos.
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            ContentResolver r = getContentResolver();
            Cursor c = r.query(MyProvider.FAVORITES_URI, new String[]{"track_id", "type"}, null, null, null);
            MyApp app = MyApp.getInstance();
            // Cleared before refilling so that favorites removed from the provider drop out;
            // putIfAbsent keeps the first type seen for a repeated track_id.
            app.pathCache.clear();

            if (c != null && c.moveToFirst()) {

                do {

                    String path = c.getString(c.getColumnIndex("track_id"));
                    String type = c.getString(c.getColumnIndex("type"));
                    app.pathCache.putIfAbsent(path, type);

                } while (c.moveToNext());
            }
            if (c != null) c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            ContentResolver r = getContentResolver();
            Cursor c = r.query(MyProvider.HISTORY_URI, new String[]{"_id"}, null, null, null);
            // Only the row count is used, and then every row is deleted, not just the oldest: 101
            // rows empties the table, while 100 rows stay untouched.
            if (c!=null && c.getCount() > 100) {
                r.delete(MyProvider.HISTORY_URI, null, null);
            }
            if (c != null) c.close();

        } catch (Exception e) {

            e.printStackTrace();
        }
        // Reached after all three passes, because each pass catches its own exceptions.
        running.set(false);
    }


}
