/*
 * Plays one video from a passed list in a draggable overlay window drawn over other apps.
 * onStartCommand removes any overlay already shown, reads the list, index and start offset from
 * the intent, adds the inflated layout to the WindowManager, starts playback and wires the
 * listeners. progressUpdater reposts itself to keep the seek bar and time text in step with
 * playback, while taps toggle the controls and hideControls hides them 5 seconds later. Close,
 * playback completion and "open full" all call stopSelf, and onDestroy then removes the overlay.
 * Any exception during setup stops the service.
 */
package max.hdplayer.interactive.services;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;

import max.hdplayer.interactive.R;
import max.hdplayer.interactive.model.VideoItem;
import max.hdplayer.interactive.player_video.VideoViewActivity;
import max.hdplayer.interactive.timeformat.TimeFormat;

public class FloatingViewService extends Service {

    /**
     * position indexes videos; startFrom is a playback offset in milliseconds, -1 when the intent
     * lacks it.
     */
    int position, startFrom;
    WindowManager windowManager;
    View floatingView, controls;
    VideoView videoView;
    ImageView playPauseButton;
    TextView titleText, timeText;
    SeekBar seekBar;
    ArrayList<VideoItem> videos = new ArrayList<>();
    VideoItem currentVideo;
    /**
     * Exceptions are caught because the views may not be set yet when this runs.
     */
    private Runnable hideControls = new Runnable() {

        @Override
        public final void run() {

            try {
                if (controls.getVisibility() == View.VISIBLE) {
                    playPauseButton.setVisibility(View.GONE);
                    controls.setVisibility(View.GONE);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    };

    /**
     * Removing the pending hide first keeps only one hide timer queued, so each tap restarts the 5
     * second countdown.
     */
    GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public final boolean onSingleTapConfirmed(final MotionEvent e) {

            controls.removeCallbacks(hideControls);

            if (controls.getVisibility() == View.GONE) {
                controls.setVisibility(View.VISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
            } else {

                controls.setVisibility(View.GONE);
                playPauseButton.setVisibility(View.GONE);
            }

            controls.postDelayed(hideControls, 5000);

            // The super result is false, so the tap is not reported as consumed by this listener.
            return super.onSingleTapConfirmed(e);
        }
    };
    /**
     * Fed every event from the drag listener on the scroll view, so taps reach tapListener even
     * though that listener consumes them.
     */
    GestureDetector gestureDetector = new GestureDetector(tapListener);
    private Runnable progressUpdater = new Runnable() {
        @Override
        @SuppressLint("NewApi")
        public final void run() {

            try {
                // Removing first keeps a single copy queued, even if onStartCommand posts another.
                videoView.removeCallbacks(progressUpdater);
                double startTime = videoView.getCurrentPosition();

                // Position is 0 before playback begins, so the seek bar max is set only once real
                // progress exists.
                if (startTime > 0) {

                    seekBar.setMax(videoView.getDuration());
                    seekBar.setProgress((int) startTime);

                }

                // E.g. 65000 ms gives "01:05".
                timeText.setText(TimeFormat.formatMillis((int) startTime));
                // Reposting itself makes this run about every 100 ms from the first post on.
                videoView.postDelayed(this, 100);
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
    };

    public FloatingViewService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not used
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A view whose addView failed has no parent and is not removed.
        if (floatingView != null && floatingView.getParent() != null) windowManager.removeView(floatingView);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //Inflate the floating view layout we created

        super.onStartCommand(intent, flags, startId);
        try {
            // A new start replaces the overlay that is already shown.
            if (floatingView != null && floatingView.getParent() != null) windowManager.removeView(floatingView);
            // The extra must be an ArrayList of VideoItem; missing extras or a bad index throw,
            // and the catch below then stops the service.
            videos = (ArrayList) intent.getExtras().get("EXTRA_VIDEOS");
            position = intent.getIntExtra("EXTRA_POSITION", 0);
            currentVideo = videos.get(position);
            // -1 when absent, and this value goes straight to seekTo.
            startFrom = intent.getExtras().getInt("START_FROM", -1);

            // Null parent, because the view is attached to the window, not to an existing
            // hierarchy.
            floatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null);

            //Add the view to the window.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            //Specify the view position
            params.gravity = Gravity.TOP;
            // Origin of the drag; the touch listener rewrites x and y as the user moves the
            // window.
            params.x = 0;
            params.y = 0;

            // Fetched before addView, and onDestroy relies on it to remove the view later.
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            // If this throws, the catch stops the service, and onDestroy skips removal because the
            // view has no parent.
            windowManager.addView(floatingView, params);

            final View durationView = floatingView.findViewById(R.id.file_duration);
            playPauseButton = (ImageView) floatingView.findViewById(R.id.progress_circular);

            titleText = (TextView) floatingView.findViewById(R.id.line1);
            // Shows the current video's duration, e.g. 3725000 ms as 01:02:05.
            titleText.setText(TimeFormat.formatMillis(currentVideo.duration));
            timeText = (TextView) floatingView.findViewById(R.id.custom);

            controls = floatingView.findViewById(R.id.music_controls);
            seekBar = (SeekBar) floatingView.findViewById(R.id.wrap_content);

            videoView = (VideoView) floatingView.findViewById(R.id.radio);
            videoView.setVideoPath(currentVideo.path);
            videoView.start();
            // Seeks after start, so playback resumes from the offset passed in, such as the
            // position from the full-screen player.
            videoView.seekTo(startFrom);
            // The first progress tick comes 100 ms after setup.
            videoView.postDelayed(progressUpdater, 100);

            // Toggles playback and swaps the button image to match the new state.
            playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {

                    if (videoView.isPlaying()) {
                        videoView.pause();
                        playPauseButton.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.ic_arrow_back));
                    } else {
                        videoView.start();
                        playPauseButton.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.ic_action_share));
                    }
                }
            });

            // Ending playback stops the service, and onDestroy then removes the overlay.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public final void onCompletion(MediaPlayer mp) {

                    FloatingViewService.this.stopSelf();
                }
            });

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public final void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public final void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // progressUpdater sets progress with fromUser false, so only user drags seek
                    // and its own updates do not feed back into seekTo.
                    if ((videoView != null) && fromUser) {

                        videoView.seekTo(progress);
                    }

                }
            });

            // Keeps the screen awake while the video view is shown.
            videoView.setKeepScreenOn(true);
            ImageView close = (ImageView) floatingView.findViewById(R.id.close_btn);
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {

                    stopSelf();
                }
            });

            ImageView open = (ImageView) floatingView.findViewById(R.id.open_full_video);
            open.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {

                    // Passes the same list and index plus the current playback time, so the
                    // activity continues where the overlay was; NEW_TASK is required when starting
                    // an activity from a Service context.
                    Intent intent = new Intent(FloatingViewService.this, VideoViewActivity.class);
                    intent.putExtra("EXTRA_POSITION", position);
                    intent.putExtra("EXTRA_VIDEOS", videos);
                    intent.putExtra("START_FROM", videoView.getCurrentPosition());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // The overlay closes once the full player is launched.
                    stopSelf();
                }
            });

            // Drag handler: x and y hold the window position, and wx and wy the raw finger
            // position, both captured at ACTION_DOWN.
            floatingView.findViewById(R.id.scroll).setOnTouchListener(new View.OnTouchListener() {

                private int x;
                private int y;
                private float wx;
                private float wy;

                @Override
                public final boolean onTouch(View view, MotionEvent event) {

                    // Every event goes to the gesture detector first, so single taps can toggle
                    // the controls.
                    gestureDetector.onTouchEvent(event);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Moves are applied as offsets from this starting window and finger
                            // position.
                            x = params.x;
                            y = params.y;
                            wx = event.getRawX();
                            wy = event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            int xDiff = (int) (event.getRawX() - wx);
                            int yDiff = (int) (event.getRawY() - wy);
                            // The differences are signed, so a finger moved 50 px left gives xDiff
                            // -50, which passes this check as well.
                            if (xDiff < 10 && yDiff < 10 && floatingView != null) {

                                durationView.setVisibility(View.VISIBLE);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // E.g. window x 0 and a finger moved 40 px right gives params.x 40.
                            //Update the layout with new X & Y coordinates
                            params.x = x + (int) (event.getRawX() - wx);
                            params.y = y + (int) (event.getRawY() - wy);
                            // Applies the new position to the overlay window right away.
                            windowManager.updateViewLayout(floatingView, params);
                            break;
                        default:

                            // Other actions are not consumed.
                            return false;

                    }
                    // Consuming down, up and move keeps the rest of the gesture coming to this
                    // listener.
                    return true;
                }
            });

        } catch (Exception e) {

            // Any failure during setup ends the service instead of leaving a partial overlay.
            stopSelf();
        }

        // If the system restarts the sticky service with a null intent, reading the extras throws
        // and the catch stops it again.
        return START_STICKY;
    }

}
