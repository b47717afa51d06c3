package net.ixtaro.vpn.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import net.ixtaro.vpn.android.AppTestBase;
import net.ixtaro.vpn.android.R;
import net.ixtaro.vpn.android.data.preferences.Preferences;
import net.ixtaro.vpn.android.net.NetApi;
import net.ixtaro.vpn.android.net.RetrofitClient;
import net.ixtaro.vpn.android.ui.addDevice.AddDeviceActivity;
import net.ixtaro.vpn.android.ui.intro.IntroActivity;
import net.ixtaro.vpn.android.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import stubs.Stubs;

/**
 * Drives the intro screen, which asks the server for its start data and then routes to login,
 * add-device or main, or stops on an upgrade, a notice or a failure. data() merges extra into the
 * base data on each start, and restartWith changes extra and restarts the Stubs server so that the
 * next IntroActivity gets the new reply. The last test points NetApi at a server that answers 500
 * and then at a closed one to check the retry path.
 */
public class IntroActivityTest extends AppTestBase {

    /**
     * Keys here replace the same keys of the base data on every start of the Stubs server, so a
     * change lasts for the rest of the test.
     */
    private JsonObject extra = new JsonObject();

    @Override
    protected JsonObject data() throws Exception {
        JsonObject data = super.data();
        extra.entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
        return data;
    }

    private void restartWith(String key, JsonObject value) throws Exception {
        // A null value removes the key, so the base data's own entry, if any, applies again.
        if (value == null) extra.remove(key); else extra.add(key, value);
        // The old server is closed before a new one starts; startStubs also resets the Preferences
        // and service singletons and points NetApi at the new address.
        stopStubs();
        startStubs();
    }

    private static JsonObject upgrade(String version) {
        JsonObject upgrade = new JsonObject();
        upgrade.addProperty("version", version);
        upgrade.addProperty("downloadUrl", "https://download.example/app.apk");
        return upgrade;
    }

    @Test
    public void routesToLoginThenToMainWithTheStoredServer() throws Exception {
        open(IntroActivity.class);
        // With no stored session the intro goes to login.
        assertEquals(LoginActivity.class.getName(), waitStarted().getComponent().getClassName());

        storeSession(account("user@example.com", "pass123", "10001"), "user@example.com");
        // The server name is cleared so that the later check can only pass if the intro stored the
        // server from its reply.
        Preferences.getInstance().server_name = null;
        Preferences.getInstance().storeSharedPreference();
        IntroActivity intro = open(IntroActivity.class);
        Intent main = waitStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Main gets auto in its extras, which MainActivityTest shows makes it ask for VPN consent
        // at start.
        assertEquals("auto", main.getStringExtra("auto"));
        assertTrue(intro.isFinishing());
        // the stored server was reconciled with the one that init.do returned
        Preferences.getInstance().readSharedPreference();
        assertEquals("서울 1", Preferences.getInstance().server_name);
        // the service password stays out of the log
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("svc-7001")));
    }

    @Test
    public void routesALiveKeyWithoutDeviceToAddDeviceAndADeadKeyToLogin() throws Exception {
        // The account has a live key but no device, so the intro routes to add-device.
        JsonObject reply = account("user@example.com", "pass123", null);
        storeSession(reply, "user@example.com");
        open(IntroActivity.class);
        assertEquals(AddDeviceActivity.class.getName(), waitStarted().getComponent().getClassName());

        // Logging out on the server kills the key while it is still stored in preferences, and the
        // intro then routes to login.
        RetrofitClient.getApiService().logout(headers(reply.get("loginKey").getAsString())).execute();
        open(IntroActivity.class);
        assertEquals(LoginActivity.class.getName(), waitStarted().getComponent().getClassName());
    }

    @Test
    public void newerVersionAsksToUpgradeAndOpensTheDownload() throws Exception {
        // 1.10.0 counts as newer than the app's 1.7.4 only if versions are compared part by part
        // as numbers, since as plain strings "1.10.0" sorts before "1.7.4".
        restartWith("upgrade", upgrade("1.10.0"));
        IntroActivity intro = open(IntroActivity.class);
        until(() -> dialogShows("1.10.0"));
        // OK opens the download address and finishes the intro, and no other screen starts after
        // it.
        pressDialog(android.R.id.button1);
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://download.example/app.apk", download.getDataString());
        assertTrue(intro.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void sameOrOlderVersionGoesOnThroughTheNotice() throws Exception {
        // An equal version raises no upgrade dialog, so the notice shows next, and routing waits
        // until it is dismissed.
        restartWith("upgrade", upgrade("1.7.4"));
        JsonObject notice = new JsonObject();
        notice.addProperty("title", "점검 안내");
        notice.addProperty("contents", "12월 20일 새벽 2시에 점검합니다.");
        restartWith("notice", notice);
        open(IntroActivity.class);
        until(() -> dialogShows("점검 안내") && dialogShows("12월 20일 새벽 2시에 점검합니다."));
        assertNull(nextStarted());
        pressDialog(android.R.id.button1);
        assertEquals(LoginActivity.class.getName(), waitStarted().getComponent().getClassName());

        // An older version with no notice goes straight on to login.
        restartWith("upgrade", upgrade("1.7.3"));
        restartWith("notice", null);
        open(IntroActivity.class);
        assertEquals(LoginActivity.class.getName(), waitStarted().getComponent().getClassName());
    }

    @Test
    public void failedRequestShowsTheFailureAndRetries() throws Exception {
        // an HTTP error status fails as no answer does
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A length of -1 sends no body, so every request gets a bare 500.
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // Port 0 made the system pick a free port, which is read back here to build the base URL.
        NetApi.SERVER_ADDRESS = "http://127.0.0.1:" + failing.getAddress().getPort() + "/";
        IntroActivity refused = open(IntroActivity.class);
        until(() -> refused.findViewById(R.id.btn_retry).getVisibility() == View.VISIBLE);
        assertTrue(dialogShows(refused.getString(R.string.IntroFailureMsg3)));
        failing.stop(0);

        // With the Stubs server closed the request gets no answer at all; the intro stays open
        // with the retry button and the same failure message.
        stubs.close();
        IntroActivity intro = open(IntroActivity.class);
        View retry = intro.findViewById(R.id.btn_retry);
        until(() -> retry.getVisibility() == View.VISIBLE);
        assertTrue(dialogShows(intro.getString(R.string.IntroFailureMsg3)));
        assertFalse(intro.isFinishing());

        // Retry must send a new request to the address set now, since the new server may listen on
        // a different port.
        stubs = Stubs.start(data(), 0);
        NetApi.SERVER_ADDRESS = stubs.url();
        retry.performClick();
        assertEquals(LoginActivity.class.getName(), waitStarted().getComponent().getClassName());
    }
}
