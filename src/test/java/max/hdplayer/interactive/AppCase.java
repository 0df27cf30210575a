/*
 * Shared Robolectric base for the app tests. Before each test it registers MediaStoreProvider
 * under the media authority and adds four video files in a temporary folder. The helpers launch
 * MainActivity, run the setup pass it requested, fetch the video list through RunApp.waitFor and
 * read the list's titles.
 */
package max.hdplayer.interactive;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import max.hdplayer.interactive.service.SetupService;
import mediastore.MediaStoreProvider;

/**
 * Four videos in two folders; every sort key gives them another order.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void addVideos() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Arguments are folder, title, duration in ms, size in bytes and date in seconds; the four
        // videos differ in every key.
        video("Movies", "Alps", 65000, 3000, 200);
        video("Camera", "Beach", 12000, 4000, 400);
        video("Movies", "Cats", 3725000, 1000, 300);
        video("Camera", "Dogs", 30000, 2000, 100);
    }

    protected File video(String folder, String title, long durationMs, int size, long dateSec) throws Exception {
        File f = new File(tmp.getRoot(), folder + "/" + title + ".mp4");
        // Creates the folder directory so the file can be written at tmp/folder/title.mp4.
        f.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            // setLength makes a file of exactly size bytes, e.g. 1000 for Cats, which a row shows
            // as 1000 B.
            out.setLength(size);
        }
        // Seconds become a millisecond modification time, so 300 s still falls on 1970-01-01.
        f.setLastModified(dateSec * 1000);
        RunApp.addVideo(f, durationMs);
        return f;
    }

    protected MainActivity launch() {
        // setup drives the activity through create, start and resume, so onCreate has already
        // started SetupService.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the SetupService pass that the app started, as the device would. */
    protected void runSetup() {
        // Reads the service intent that was recorded when MainActivity started. Call this after
        // launch, or there is no intent to run.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(SetupService.class, started).create().handleIntent();
    }

    protected static AbsListView rows(MainActivity activity, View before) throws InterruptedException {
        return RunApp.waitFor(activity, before);
    }

    protected static List<String> titles(AbsListView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Builds each row through the adapter instead of reading on-screen children, so every
            // row is counted.
            titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.title))
                    .getText().toString());
        }
        return titles;
    }
}
