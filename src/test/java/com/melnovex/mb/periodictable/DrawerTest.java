/*
 * Drives MainActivity's navigation drawer and checks where each item leads. Settings are changed
 * in SettingActivity while MainActivity is stopped, and the test expects font size, touch-to-talk
 * and speech rate to take effect once MainActivity resumes. The about item swaps in AboutFragment
 * and back restores the list; rate, share and other apps start store or chooser intents, and with
 * no network rate and share only show a toast.
 */
package com.melnovex.mb.periodictable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class DrawerTest extends AppTest {

    @Test
    public void settingsReachTheListWhenMainResumes() {
        start();
        Intent intent = drawer(R.id.action_settings);
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing and stopping first mirrors MainActivity going to the background behind the
        // settings screen, so the later restart runs its resume path.
        controller.pause().stop();

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // The screen holds exactly the three preferences changed below; setting them through the
        // preference objects stores them in the default shared preferences.
        assertEquals(3, settings.getPreferenceScreen().getPreferenceCount());
        ((ListPreference) settings.findPreference("speechRate")).setValue("1.5");
        ((ListPreference) settings.findPreference("fontsize")).setValue("30");
        ((CheckBoxPreference) settings.findPreference("chk_touch_to_talk")).setChecked(true);

        controller.restart().start().resume();
        idle();
        // 30 sp converted with this configuration's display metrics, since getTextSize reports
        // pixels.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, main.getResources().getDisplayMetrics());
        assertEquals(px, ((TextView) row(0).findViewById(R.id.v2)).getTextSize(), 0.01);
        // With touch-to-talk on, a single tap speaks the name, and a long tap opens the element
        // page instead.
        tap(0);
        assertEquals("Hydrogen", spoken());
        TextToSpeech tts = ReflectionHelpers.getField(main, "tts");
        // Rate "1.5" is expected to reach the engine as 150 in its parameters, the factor times
        // 100.
        assertEquals(150, ReflectionHelpers.<Bundle>getField(tts, "mParams").getInt("rate"));
        longTap(1);
        assertEquals("Helium", text(shown().getView(), R.id.name_en));
    }

    @Test
    public void aboutShowsTheAppAndBackReturnsToTheList() {
        start();
        drawer(R.id.option_about);
        assertTrue(shown() instanceof AboutFragment);
        String about = ((TextView) shown().getView()).getText().toString();
        // The version line comes from the package's versionName, which this build is expected to
        // carry as 1.0.
        assertTrue(about.startsWith(main.getString(R.string.app_name) + "\n1.0\n"));
        main.onBackPressed();
        idle();
        assertTrue(shown() instanceof ListFrag);
        assertEquals(118, column(R.id.v1).size());
    }

    @Test
    public void rateShareOtherAppsAndVolumeOpenTheirPages() {
        start();
        assertEquals("market://details?id=" + main.getPackageName(), drawer(R.id.option_rate_app).getDataString());
        Intent chooser = drawer(R.id.option_share_app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.main_str_share_content_line1)));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + main.getPackageName()));
        assertTrue(drawer(R.id.option_other_apps).getDataString().contains("/store/apps/developer?id="));
        // Volume control is clicked as an options menu item of the activity, not through the
        // drawer helper.
        shadowOf(main).clickMenuItem(R.id.option_volume_control);
        assertEquals(Settings.ACTION_SOUND_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void offlineRateAndShareOnlyWarnWhileOtherAppsStillOpens() {
        start();
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String warning = main.getString(R.string.please_turn_on_internet);
        assertNull(drawer(R.id.option_rate_app));
        assertEquals(warning, ShadowToast.getTextOfLatestToast());
        // Reset after each check so the next assertion can only see a toast raised by its own
        // step.
        ShadowToast.reset();
        assertNull(drawer(R.id.option_share_app));
        assertEquals(warning, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Other apps still starts its intent but shows the same warning.
        assertTrue(drawer(R.id.option_other_apps).getDataString().contains("developer"));
        assertEquals(warning, ShadowToast.getTextOfLatestToast());
    }
}
