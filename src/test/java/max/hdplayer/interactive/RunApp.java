/*
 * Fills a media store with the video files found under a directory, starts the main screen and
 * prints the spinner entries and list rows it shows. It can then repeat that after picking a
 * folder, a sort entry or a search, or tap a row and print the path the player opens. start walks
 * the files through collect, reads each MP4 duration and passes it to addVideo, which feeds both
 * the content provider and the metadata retriever shadow. Every printout goes through print and
 * waitFor. These need the list captured before each action so they can wait for a different list
 * to appear.
 */
package max.hdplayer.interactive;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import max.hdplayer.interactive.player_video.VideoViewActivity;
import max.hdplayer.interactive.service.SetupService;
import mediastore.MediaStoreProvider;

/**
 * Starts the app on the videos under -Dvideos=DIR and prints what the screen shows. It plays the
 * device's part only: the media store, the decoder's frames and the user's taps. Optional:
 * -Dfolder=NAME picks a folder, -Dsort=N a sort entry, -Dsearch=TEXT submits a search, -Dplay=N
 * taps row N.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void start() throws Exception {
        // Registered first so that the inserts in addVideo and the app's queries both reach a
        // provider under the "media" authority.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        List<File> files = new ArrayList<>();
        // The default is a videos directory under the working directory; a missing or unreadable
        // directory yields no files, and the app then starts on an empty store.
        collect(new File(System.getProperty("videos", "videos")).getAbsoluteFile(), files);
        for (File f : files) {
            long duration = 0;
            try (IsoFile iso = new IsoFile(f)) {
                MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
                // The movie header keeps duration in timescale units, so multiplying by 1000
                // before dividing gives milliseconds: 270000 units at timescale 90000 become 3000
                // ms, with any fraction truncated.
                duration = header.getDuration() * 1000 / header.getTimescale();
            } catch (Exception e) {
                // Files without a readable movie header are still added, with duration 0.
                System.out.println("no MP4 duration in " + f);
            }
            addVideo(f, duration);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric only records started services, so the setup intent started during launch is
        // taken off the queue and run by hand before anything is printed.
        Intent setup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(SetupService.class, setup).create().handleIntent();
        Spinner spinner = activity.findViewById(R.id.spinner);
        // A null before accepts the first list that has a cursor.
        print(activity, null);

        String folder = System.getProperty("folder");
        if (folder != null) {
            for (int i = 0; i < spinner.getCount(); i++) {
                // Each spinner entry equal to the name is selected and printed; with no match
                // nothing is printed.
                if (folder.equals(spinner.getItemAtPosition(i))) {
                    View before = list(activity);
                    spinner.setSelection(i);
                    print(activity, before);
                }
            }
        }
        String sort = System.getProperty("sort");
        if (sort != null) {
            View before = list(activity);
            // Menu item 2 must make a new list appear; the sort value is then used as a position
            // in the spinner, which is looked up again after the click.
            shadowOf(activity).clickMenuItem(2);
            waitFor(activity, before);
            before = list(activity);
            ((Spinner) activity.findViewById(R.id.spinner)).setSelection(Integer.parseInt(sort));
            print(activity, before);
        }
        String search = System.getProperty("search");
        if (search != null) {
            View before = list(activity);
            EditText field = activity.findViewById(R.id.search);
            field.setText(search);
            // Sends editor action 0, as a keyboard's enter key would, to submit the text.
            field.onEditorAction(0);
            print(activity, before);
        }
        String play = System.getProperty("play");
        if (play != null) {
            // Taps the row at the given position with no view and id 0, then builds the player
            // from the intent that tap started, because Robolectric does not launch activities
            // itself.
            list(activity).performItemClick(null, Integer.parseInt(play), 0);
            Intent started = shadowOf(activity).getNextStartedActivity();
            VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, started).setup().get();
            System.out.println("Playing: " + shadowOf((VideoView) player.findViewById(R.id.radio)).getVideoPath());
        }
        activity.finish();
    }

    /**
     * Depth-first walk: files whose names start with a dot are skipped, but such directories are
     * still entered; listFiles gives null for a non-directory, which ends that branch, and file
     * order follows listFiles.
     */
    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                collect(f, out);
            } else if (!f.getName().startsWith(".")) {
                out.add(f);
            }
        }
    }

    /** What the device's media scanner and decoder would know of the file. */
    static void addVideo(File f, long duration) {
        String name = f.getName();
        String path = f.getPath();
        ContentValues v = new ContentValues();
        v.put("_data", path);
        // Drops only the last extension: "clip.v2.mp4" gives "clip.v2".
        v.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        v.put("duration", duration);
        // Seconds since the epoch, from the modification time in milliseconds.
        v.put("date_added", f.lastModified() / 1000);
        // Files in one folder share a bucket id, the hash of the parent path as text, and
        // bucket_display_name is that folder's own name.
        v.put("bucket_id", String.valueOf(f.getParent().hashCode()));
        v.put("bucket_display_name", f.getParentFile().getName());
        v.put("_size", f.length());
        v.put("width", 320);
        v.put("height", 240);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);

        // The same fixed 320x240 size and the duration are registered under the file path, where a
        // retriever opened on that path finds them.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(duration));
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        // abs(hash % 200) lies in 0..199, so the red channel ranges over 40..239 and files usually
        // get different-coloured frames.
        frame.eraseColor(Color.rgb(40 + Math.abs(path.hashCode() % 200), 90, 160));
        // The frame time is in microseconds, at half the duration: a 3000 ms video gets its frame
        // at 1,500,000.
        ShadowMediaMetadataRetriever.addFrame(path, duration * 1000 / 2, frame);
    }

    static AbsListView list(MainActivity activity) {
        // Searches only inside mainLayout and returns null while no grid is there.
        return activity.findViewById(R.id.mainLayout).findViewById(R.id.grid);
    }

    /** Lets the loaders finish until mainLayout holds a new list with its cursor. */
    static AbsListView waitFor(MainActivity activity, View before) throws InterruptedException {
        // Up to 1000 rounds of running the main looper and sleeping 10 ms, about ten seconds, so
        // that loader work on other threads can post its result. A list counts only if it is a
        // different object from before and its adapter already holds a cursor.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AbsListView grid = list(activity);
            if (grid != null && grid != before && ((CursorAdapter) grid.getAdapter()).getCursor() != null) {
                return grid;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no list was loaded");
    }

    /**
     * The Spinner line puts brackets around the selected entry, as in "Spinner: All [Camera]", and
     * each row line joins the texts of a freshly built row view.
     */
    private static void print(MainActivity activity, View before) throws InterruptedException {
        AbsListView grid = waitFor(activity, before);
        Spinner spinner = activity.findViewById(R.id.spinner);
        StringBuilder entries = new StringBuilder("Spinner:");
        for (int i = 0; i < spinner.getCount(); i++) {
            entries.append(i == spinner.getSelectedItemPosition() ? " [" : " ")
                    .append(spinner.getItemAtPosition(i))
                    .append(i == spinner.getSelectedItemPosition() ? "]" : "");
        }
        System.out.println(entries);
        CursorAdapter adapter = (CursorAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            StringBuilder row = new StringBuilder("  row:");
            // Passing null as the old view makes the adapter build a new row for each position.
            texts(adapter.getView(i, null, grid), row);
            System.out.println(row);
        }
    }

    /**
     * Collects the text of every TextView depth-first, including buttons and edit fields, since
     * they are TextViews; other leaf views add nothing.
     */
    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(" | ").append(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
