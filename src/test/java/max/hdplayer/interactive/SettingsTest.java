/*
 * Checks the settings screen against shared preferences and the static fields of AppPrefs. The
 * first test stores a layout, opens the screen, checks its entries and link actions, changes the
 * layout and expects MainActivity to start when the screen is destroyed. The second test stores
 * values and reruns MyApp.onCreate to see them loaded.
 */
package max.hdplayer.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import max.hdplayer.interactive.app.MyApp;
import max.hdplayer.interactive.app.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsShowTheStoredLayoutAndALayoutChangeRelaunchesTheApp() {
        // commit writes synchronously, so the screen reads "3" when it is set up and shows it as
        // the four-column summary.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("layout", "3").commit();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // The preferences live in a fragment placed in the activity's content view.
        PreferenceFragment screen = (PreferenceFragment) settings.get().getFragmentManager()
                .findFragmentById(android.R.id.content);
        for (String key : new String[]{"main_video_viewer", "switch_to_next_video", "portrait_mode_off",
                "sleep_mode_off", "share_app", "rate_app", "check_for_update"}) {
            assertTrue(key, screen.findPreference(key) != null);
        }
        ListPreference layout = (ListPreference) screen.findPreference("layout");
        assertEquals("Grid, 4 columns", layout.getSummary());

        for (String key : new String[]{"share_app", "rate_app", "check_for_update"}) {
            Preference entry = screen.findPreference(key);
            entry.getOnPreferenceClickListener().onPreferenceClick(entry);
            Intent intent = shadowOf(app).getNextStartedActivity();
            // Sharing starts a chooser whose wrapped intent carries the link as text; the rate and
            // update entries put the link in the intent's data instead.
            Intent target = key.equals("share_app") ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
            String link = key.equals("share_app") ? target.getStringExtra(Intent.EXTRA_TEXT) : target.getDataString();
            assertTrue(key, link.endsWith("details?id=max.hdplayer.interactive"));
        }

        // Calls the listener as the screen would, with the new value as a string.
        layout.getOnPreferenceChangeListener().onPreferenceChange(layout, "1");
        assertEquals(1, AppPrefs.layoutMode);
        assertEquals("Grid, 2 columns", layout.getSummary());
        settings.pause().stop().destroy();
        // Destroying the screen after the layout change starts MainActivity; taking that intent
        // also empties the queue for the next check.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(SettingsActivity.class).setup().destroy();
        // A screen closed without a change starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theAppReadsTheStoredSettingsAtStart() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("main_video_viewer", false)
                .putBoolean("switch_to_next_video", false).putBoolean("portrait_mode_off", true)
                .putBoolean("sleep_mode_off", true).putString("layout", "2").commit();
        ((MyApp) app).onCreate();
        // onCreate was run again after the commit, so these fields reflect the stored values.
        assertFalse(AppPrefs.mainVideoViewer);
        assertFalse(AppPrefs.switchToNextVideo);
        assertTrue(AppPrefs.portraitModeOff);
        assertTrue(AppPrefs.sleepModeOff);
        assertEquals(2, AppPrefs.layoutMode);
    }
}
