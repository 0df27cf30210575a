/*
 * Hosts the preference screen: the activity styles its action bar, closes on the home button and
 * loads a fragment built from the settings XML. The fragment shows the chosen layout as its
 * summary. When that choice changes, it writes the new mode to AppPrefs and sets a static flag,
 * and on destroy the flag makes the activity start the app's launch activity once. Three other
 * entries launch share and view intents pointing at the app's store listing.
 */
package max.hdplayer.interactive.app;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.d_2;

import max.hdplayer.interactive.AppPrefs;
import max.hdplayer.interactive.R;

/**
 * Settings activity
 */

public class SettingsActivity extends PreferenceActivity {
    /**
     * Set when the layout preference changes; onDestroy then relaunches the app once so lists are
     * rebuilt with the new layout.
     */
    private static boolean restartRequired = false;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // getIdentifier returns 0 when no such id exists, so title can be null; the catch covers
        // that as well as any other styling error.
        ActionBar actionBar = getActionBar();
        TextView title;
        if (actionBar != null) {
            try {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
                title = (TextView) findViewById(titleId);
                actionBar.setBackgroundDrawable(new ColorDrawable(0xfff2f2f2));
                title.setTextColor(Color.BLACK);
            } catch (Exception e) {
                // the action bar title view may be missing; keep the default look
            }
        }

        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction().replace(android.R.id.content,
                new SettingsFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consume;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home just closes this activity, returning to the one beneath it.
                finish();
                consume = true;
                break;
            default:
                consume = super.onOptionsItemSelected(item);
                break;
        }
        return consume;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before relaunching so a later destroy does not restart again; the launch intent
        // with CLEAR_TOP brings the launch activity forward and closes the activities above it in
        // the task.
        if (restartRequired) {
            restartRequired = false;
            Context context = getBaseContext();
            Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }


    /**
     * Shows the app's preferences.
     */
    public static final class SettingsFragment extends PreferenceFragment {

        @SuppressWarnings("deprecation")
        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
            d_2.b(getActivity());


            // The summary indexes this array by the stored value, so values must be 0-based
            // positions in entries_layout; value "1" shows entries[1].
            final String[] entries = getResources().getStringArray(R.array.entries_layout);
            // findPreference returns null for a key absent from R.xml.settings; "layout" must
            // match both the XML and the key MyApp reads.
            final ListPreference layoutPreference = (ListPreference) findPreference(
                    "layout");
            layoutPreference.setSummary(entries[Integer.valueOf(layoutPreference.getValue())]);
            layoutPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object value) {
                    // The new value arrives as a string from the list; it is applied to AppPrefs
                    // at once, but lists already built keep their layout until the relaunch in
                    // onDestroy.
                    int mode = Integer.valueOf(value.toString());
                    restartRequired = true;
                    AppPrefs.layoutMode = mode;
                    layoutPreference.setSummary(entries[mode]);
                    // Returning true lets the preference save the new value.
                    return true;
                }
            });

            final Spannable spannable = new SpannableString(getString(R.string.settings_video_viewer_summary));
            spannable.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannable.length(), 0);

            Preference share_app = findPreference("share_app");
            share_app.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Sends the store link as plain text through a chooser so the user picks the
                    // app to share with.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_share_app_summary));
                    share.putExtra(Intent.EXTRA_TEXT, "https://market.android.com/details?id="
                            + getActivity().getPackageName());
                    startActivity(Intent.createChooser(share, getString(R.string.settings_share_app)));
                    // Returning false leaves the click unconsumed, so default preference handling
                    // can still run.
                    return false;
                }
            });
            Preference rate_app = findPreference("rate_app");
            rate_app.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Rate and update both open the same listing address for this package with
                    // ACTION_VIEW, letting the system choose the handler.
                    String url = "https://market.android.com/details?id="
                            + getActivity().getPackageName();
                    Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(rate);
                    return false;


                }
            });

            Preference check_for_update = findPreference("check_for_update");
            check_for_update.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    String url = "https://market.android.com/details?id="
                            + getActivity().getPackageName();
                    Intent update = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(update);
                    return false;
                }
            });
        }


    }

}
