/*
 * Exercises the settings screen's preferences on a logged-in session: the member id and version
 * line, logout with its confirmation, the links and sub-screens, and the automatic-connection
 * switch. Logout must clear the stored key both locally and at the back end, even when the screen
 * goes away before the reply. A running VPN blocks server change, app exclusion and logout.
 * openSettings builds the activity and finds its preference fragment, and click presses a
 * preference by key and returns whatever activity that started.
 */
package net.ixtaro.vpn.android.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.preference.Preference;

import com.google.gson.JsonObject;

import net.ixtaro.vpn.android.AppTestBase;
import net.ixtaro.vpn.android.R;
import net.ixtaro.vpn.android.data.preferences.Preferences;
import net.ixtaro.vpn.android.net.RetrofitClient;
import net.ixtaro.vpn.android.ui.intro.IntroActivity;
import net.ixtaro.vpn.android.ui.serverChange.ServerChangeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


public class SettingsActivityTest extends AppTestBase {

    private ActivityController<SettingsActivity> controller;
    private SettingsActivity.SettingsFragment settings;
    private JsonObject session;

    /**
     * The fragment is looked up by its container id, which works only after setup has taken the
     * activity through creation to resume.
     */
    private void openSettings() throws Exception {
        session = account("user@example.com", "pass123", "10001");
        storeSession(session, "user@example.com");
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings = (SettingsActivity.SettingsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    /**
     * Returns null when the click starts no activity. This lets tests assert that a preference
     * only opened a dialog or was blocked.
     */
    private Intent click(String key) {
        Preference preference = settings.findPreference(key);
        preference.performClick();
        return nextStarted();
    }

    @Test
    public void showsTheMemberAndLogsOut() throws Exception {
        openSettings();
        assertEquals("user@example.com", settings.findPreference("memberID").getTitle());
        assertEquals("현재 버전 : 1.7.4 (최신)", settings.findPreference("version").getSummary());

        // Logout first asks for confirmation, so the click itself starts nothing.
        assertNull(click("logout"));
        assertTrue(dialogShows(settings.getString(R.string.SettingLogoutMsg)));
        pressDialog(android.R.id.button1);
        assertEquals(IntroActivity.class.getName(), waitStarted().getComponent().getClassName());
        assertTrue(settings.requireActivity().isFinishing());
        Preferences p = Preferences.getInstance();
        p.readSharedPreference();
        // After a completed logout the key is the empty string and the server name is cleared.
        assertEquals("", p.login_key);
        assertNull(p.server_name);
        // the key is dead at the back end too
        String key = session.get("loginKey").getAsString();
        // For the old key the back end answers -2, the same code it uses for a missing login.
        assertEquals(-2, json(RetrofitClient.getApiService().init(headers(key)).execute().body()).get("resultCode").getAsInt());
    }

    @Test
    public void leavingWhileTheLogoutIsPendingStillEndsTheSession() throws Exception {
        openSettings();
        click("logout");
        // Confirms the logout. The fragment is removed on the next step while the request is still
        // out.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // the screen is left before the answer comes
        controller.get().getSupportFragmentManager().beginTransaction().remove(settings).commitNow();
        // With the fragment gone, the key still ends up null and no intro screen is started, so
        // the session ends without any screen change.
        until(() -> Preferences.getInstance().login_key == null);
        assertNull(nextStarted());
    }

    @Test
    public void linksAndScreensOpenUnlessTheVpnRuns() throws Exception {
        openSettings();
        assertEquals("https://www.vpnprovider.example", click("homePage").getDataString());
        assertEquals("https://www.vpnprovider.example", click("privacyPolicy").getDataString());
        assertEquals(ServerChangeActivity.class.getName(), click("serverChange").getComponent().getClassName());
        assertEquals(SettingsAppsActivity.class.getName(), click("excludeApp").getComponent().getClassName());

        // Once the VPN runs, none of these three clicks starts a screen, and logout does not even
        // show its confirmation.
        vpnRuns();
        assertNull(click("serverChange"));
        assertNull(click("excludeApp"));
        assertNull(click("logout"));
        assertFalse(dialogShows(settings.getString(R.string.SettingLogoutMsg)));
    }

    @Test
    public void automaticConnectionAsksAndSetsTheSwitch() throws Exception {
        openSettings();
        // Automatic connection starts enabled. The negative answer turns it off and the positive
        // one turns it back on.
        assertTrue(Preferences.connectionSettingState(app));
        click("automaticConnection");
        assertTrue(dialogShows(settings.getString(R.string.SettingAutoConnectMsg)));
        pressDialog(android.R.id.button2);
        assertFalse(Preferences.connectionSettingState(app));
        click("automaticConnection");
        pressDialog(android.R.id.button1);
        assertTrue(Preferences.connectionSettingState(app));
    }
}
