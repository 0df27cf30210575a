/*
 * Plays a list of videos in one VideoView. The intent supplies the list, the start index and the
 * start time, and play() loads the video at the current position. A completion listener advances
 * position and calls play(0) until it reaches the last item or finds switching turned off, then
 * closes. Orientation and keep-screen-on are read from AppPrefs in onCreate, while
 * switchToNextVideo is read at each completion.
 */
package max.hdplayer.interactive.player_video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;

import max.hdplayer.interactive.AppPrefs;
import max.hdplayer.interactive.R;
import max.hdplayer.interactive.model.VideoItem;
import max.hdplayer.interactive.services.FloatingViewService;

/**
 * Plays EXTRA_VIDEOS full screen from EXTRA_POSITION, starting at START_FROM ms when that is above
 * 0. The popup control hands the video and its position on to FloatingViewService.
 */
public class VideoViewActivity extends Activity {
    /**
     * position is the index into videos of the video now loaded. The completion listener and the
     * popup button both read it.
     */
    private ArrayList<VideoItem> videos;
    private int position;
    private VideoView videoView;
    private TextView titleView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videos = (ArrayList<VideoItem>) getIntent().getSerializableExtra("EXTRA_VIDEOS");
        // The play button sends an empty list when its row is gone; there is nothing to play.
        if (videos == null || videos.isEmpty()) {
            finish();
            return;
        }
        position = getIntent().getIntExtra("EXTRA_POSITION", 0);
        // Both window settings are applied before setContentView, from the static prefs as they
        // stand at this moment.
        if (AppPrefs.portraitModeOff) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        if (AppPrefs.sleepModeOff) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setContentView(R.layout.activity_video_view);
        titleView = (TextView) findViewById(R.id.title);
        videoView = (VideoView) findViewById(R.id.radio);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // With three videos at position 1, 1 + 1 < 3 holds, so position becomes 2 and that
                // video plays from its start. At position 2 the check fails and the activity
                // finishes.
                if (AppPrefs.switchToNextVideo && position + 1 < videos.size()) {
                    position++;
                    play(0);
                } else {
                    finish();
                }
            }
        });
        findViewById(R.id.popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // START_FROM is the current playback time in ms, under the same key this activity
                // reads its own start from. The list and position go along unchanged.
                startService(new Intent(VideoViewActivity.this, FloatingViewService.class)
                        .putExtra("EXTRA_VIDEOS", videos)
                        .putExtra("EXTRA_POSITION", position)
                        .putExtra("START_FROM", videoView.getCurrentPosition()));
                finish();
            }
        });
        play(getIntent().getIntExtra("START_FROM", 0));
    }

    private void play(int startFrom) {
        VideoItem video = videos.get(position);
        titleView.setText(video.title);
        videoView.setVideoPath(video.path);
        // Zero or a negative value starts at the beginning. seekTo comes after setVideoPath so
        // that it applies to the new video.
        if (startFrom > 0) {
            videoView.seekTo(startFrom);
        }
        videoView.start();
    }
}
