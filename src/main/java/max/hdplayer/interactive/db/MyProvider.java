/*
 * Exposes the two SQLite tables of TrackDatabase through content Uris. Each query, insert, delete
 * and update goes straight to the database once the Uri has been mapped to a table name. The
 * helper is created in onCreate and opens the database file on first use.
 */
package max.hdplayer.interactive.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The app's own data: FAVORITES_URI is the favourites (_id, track_id = the video's path, type),
 * HISTORY_URI the history of videos opened in another app.
 */
public class MyProvider extends ContentProvider {
    public static final String AUTHORITY = "max.hdplayer.interactive.provider";
    /**
     * The table names double as the Uri paths, so table() can map the first path segment back to a
     * table.
     */
    public static final Uri FAVORITES_URI = Uri.parse("content://" + AUTHORITY + "/" + TrackDatabase.FAVORITES);
    public static final Uri HISTORY_URI = Uri.parse("content://" + AUTHORITY + "/" + TrackDatabase.HISTORY);

    private TrackDatabase database;

    @Override
    public boolean onCreate() {
        database = new TrackDatabase(getContext());
        return true;
    }

    /**
     * The Uri's first path segment names the table; any other Uri is refused.
     */
    private static String table(Uri uri) {
        // A Uri with no path becomes the empty name and is refused like any other unknown one.
        String table = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if (!TrackDatabase.FAVORITES.equals(table) && !TrackDatabase.HISTORY.equals(table)) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return database.getReadableDatabase().query(table(uri), projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = database.getWritableDatabase().insert(table(uri), null, values);
        // SQLiteDatabase.insert returns -1 when the row fails, so the returned Uri then ends in
        // -1.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row of the table.
        return database.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for either table.
        return null;
    }
}
