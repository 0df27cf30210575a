/*
 * Wraps TrackDatabase.saveTrack in a Runnable so a track can be saved on another thread;
 * exceptions are printed and swallowed, so the caller never learns of a failure.
 */
package max.hdplayer.interactive.utils;

import android.content.Context;

import max.hdplayer.interactive.Model.Track;
import max.hdplayer.interactive.db.TrackDatabase;

public final class TrackSaver implements Runnable {

    final Track track;
    final Context context;

    public TrackSaver(Context context, Track track) {

        this.context = context;
        this.track = track;
    }

    @Override
    public final void run() {

        try {
            TrackDatabase.saveTrack(context, track);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
