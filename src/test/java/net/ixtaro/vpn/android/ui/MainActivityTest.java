package net.ixtaro.vpn.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import net.ixtaro.vpn.android.AppTestBase;
import net.ixtaro.vpn.android.R;
import net.ixtaro.vpn.android.ui.serverChange.ServerChangeActivity;
import net.ixtaro.vpn.android.ui.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


/**
 * Drives the main screen for a logged-in account with device 10001. status() broadcasts STATUS
 * with a JSON status code, and the tests check that 1 shows connected and 2 disconnected.
 * Connecting goes through a VPN consent activity whose OK result starts the VPN service with the
 * account and server details in package-prefixed extras. The other tests cover the auto extra with
 * the automaticConnection setting, the server-name and settings links, and the two-press exit.
 */
public class MainActivityTest extends AppTestBase {

    private MainActivity main;

    private String text(int view) {
        return ((TextView) main.findViewById(view)).getText().toString();
    }

    private void status(int status) {
        app.sendBroadcast(new Intent("net.ixtaro.vpn.android.STATUS").putExtra("data", "{\"status\":" + status + "}"));
        // Idling lets the receiver run on the main looper before the test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheDeviceAndConnectsAfterConsent() throws Exception {
        storeSession(account("user@example.com", "pass123", "10001"), "user@example.com");
        main = open(MainActivity.class);
        assertEquals("서울 1", text(R.id.server_name));
        assertEquals("2027-12-31", text(R.id.expriy_date));
        assertEquals("10001", text(R.id.device_num));
        // The traffic figure is filled in after the screen opens, so the test waits until it reads
        // 0 B.
        until(() -> "0 B".equals(text(R.id.traffic)));

        main.findViewById(R.id.btn_connection).performClick();
        // Pressing connect shows the connecting state and asks for consent with an activity
        // started for a result.
        assertEquals(main.getString(R.string.HomeConnecting), text(R.id.state));
        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        // Returning RESULT_OK for that request gives consent, and the service start follows.
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, null);
        Intent service = shadowOf(app).getNextStartedService();
        String p = app.getPackageName();
        assertEquals("net.ixtaro.vpn.android.vpn.IxtaRoVpnService", service.getComponent().getClassName());
        assertEquals(7001, service.getIntExtra(p + ".accountNo", 0));
        assertEquals("svc-7001", service.getStringExtra(p + ".accountPassword"));
        // The server address is the loopback host the Stubs server listens on; the port is only
        // checked to be set.
        assertEquals("127.0.0.1", service.getStringExtra(p + ".serverIp"));
        assertTrue(service.getIntExtra(p + ".serverPort", 0) > 0);

        status(1);
        assertEquals(main.getString(R.string.HomeConnect), text(R.id.state));
        assertEquals(main.getString(R.string.HomeConnectBtn), text(R.id.btn_connection));
        // connected, the button asks the service to stop
        main.findViewById(R.id.btn_connection).performClick();
        // Stopping goes by a STATUS_MAIN broadcast limited to the app's package, with status 2 in
        // the same JSON form.
        Intent stop = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "net.ixtaro.vpn.android.STATUS_MAIN".equals(i.getAction())).findFirst().get();
        assertEquals(p, stop.getPackage());
        assertEquals("{\"status\":2}", stop.getStringExtra("data"));
        status(2);
        assertEquals(main.getString(R.string.HomeDisconnect), text(R.id.state));
        assertEquals("연결", text(R.id.btn_connection));
    }

    @Test
    public void autoConnectsAtStartOnlyWhenTheSettingAllows() throws Exception {
        storeSession(account("user@example.com", "pass123", "10001"), "user@example.com");
        Intent auto = new Intent(app, MainActivity.class).putExtra("auto", "auto");
        main = Robolectric.buildActivity(MainActivity.class, auto).setup().get();
        // The auto extra makes main ask for consent at once, and without it nothing is requested.
        assertNotNull(shadowOf(main).getNextStartedActivityForResult());

        main = open(MainActivity.class);
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // With automaticConnection false in the default preferences the auto extra no longer
        // connects; commit writes the value before the next activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("automaticConnection", false).commit();
        main = Robolectric.buildActivity(MainActivity.class, auto).setup().get();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void serverNameMenuAndBackTwice() throws Exception {
        storeSession(account("user@example.com", "pass123", "10001"), "user@example.com");
        main = open(MainActivity.class);
        main.findViewById(R.id.server_name).performClick();
        assertEquals(ServerChangeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());

        main.onBackPressed();
        // The first back only shows a toast; after waiting over two seconds the next back counts
        // as a first press again, and only a quick second one finishes the activity.
        assertEquals(main.getString(R.string.BackPressedMain), ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
