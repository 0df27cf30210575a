/*
 * Creates and opens tracks.db, the SQLite file behind MyProvider. saveTrack writes one Track into
 * the history through the provider, not through this helper.
 */
package max.hdplayer.interactive.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import max.hdplayer.interactive.Model.Track;

/**
 * Holds MyProvider's two tables: the favourites and the history of videos opened in another app.
 */
public final class TrackDatabase extends SQLiteOpenHelper {
    /**
     * Table names that MyProvider also uses as Uri path segments.
     */
    static final String FAVORITES = "favorites";
    static final String HISTORY = "history";

    public TrackDatabase(Context context) {
        // This is version 1, and onCreate runs only when the file does not exist yet.
        super(context, "tracks.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // track_id has no unique constraint, so the same path can be added more than once, and a
        // delete by track_id removes every such row.
        db.execSQL("CREATE TABLE " + FAVORITES
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, track_id TEXT, type TEXT)");
        db.execSQL("CREATE TABLE " + HISTORY
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, track_id TEXT, video_id TEXT, title TEXT,"
                + " duration TEXT, date_added TEXT, bucket_name TEXT, bucket_id TEXT, resolution TEXT,"
                + " type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the track as one row of the history, MyProvider.HISTORY_URI; track_id is its path.
     */
    public static void saveTrack(Context context, Track track) {
        // Each key must match a history column from onCreate. track_id takes the path, while the
        // Track's id goes into video_id.
        ContentValues values = new ContentValues();
        values.put("track_id", track.path);
        values.put("video_id", track.id);
        values.put("title", track.title);
        values.put("duration", track.duration);
        values.put("date_added", track.dateAdded);
        values.put("bucket_name", track.bucketName);
        values.put("bucket_id", track.bucketId);
        values.put("resolution", track.resolution);
        values.put("type", track.type);
        context.getContentResolver().insert(MyProvider.HISTORY_URI, values);
    }
}
