/*
 * Fills a detail screen from the Track passed in EXTRA_TRACK. One button then adds or deletes the
 * video's favourite row through MyProvider and closes the screen.
 */
package max.hdplayer.interactive;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import max.hdplayer.interactive.Model.Track;
import max.hdplayer.interactive.db.MyProvider;

/**
 * Shows a video's details and adds it to the favourites, or removes it when EXTRA_IS_FAVORITE is
 * true.
 */
public class MenuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // The Track must be present, because every view below is filled from it without a check.
        final Track track = getIntent().getParcelableExtra("EXTRA_TRACK");
        // When the extra is absent the video counts as not yet a favourite, so the button offers
        // to add it.
        final boolean isFavorite = getIntent().getBooleanExtra("EXTRA_IS_FAVORITE", false);

        ((TextView) findViewById(R.id.title)).setText(track.title);
        ((TextView) findViewById(R.id.time)).setText(track.duration);
        ((TextView) findViewById(R.id.titlePublishedAt)).setText(track.dateAdded);
        ((TextView) findViewById(R.id.folder)).setText(track.bucketName);
        ((TextView) findViewById(R.id.path)).setText(track.path);

        Button favorite = (Button) findViewById(R.id.favorite);
        favorite.setText(isFavorite ? R.string.remove_favorite : R.string.add_favorite);
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFavorite) {
                    // Matches on the path, the same value the insert stores as track_id, so every
                    // favourite row for this path is removed.
                    getContentResolver().delete(MyProvider.FAVORITES_URI, "track_id = ?", new String[]{track.path});
                } else {
                    ContentValues values = new ContentValues();
                    values.put("track_id", track.path);
                    values.put("type", track.type);
                    getContentResolver().insert(MyProvider.FAVORITES_URI, values);
                }
                // Closes after either change, so the button's label never needs refreshing.
                finish();
            }
        });
    }
}
