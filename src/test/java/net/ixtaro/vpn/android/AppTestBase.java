package net.ixtaro.vpn.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.ixtaro.vpn.android.data.preferences.Preferences;
import net.ixtaro.vpn.android.net.NetApi;
import net.ixtaro.vpn.android.net.RetrofitClient;
import net.ixtaro.vpn.android.util.MatchLocalAndRemote;
import net.ixtaro.vpn.android.vpn.IxtaRoVpnService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.Stubs;

/**
 * Starts the stand-ins of stubs/ for each test and points NetApi at them, as the start does, and
 * helps drive screens: waiting on the main looper, reading dialogs, and making an account through
 * the app's own ServiceApi.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;
    protected Stubs stubs;

    @Before
    public void startStubs() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These singletons outlive a test and would keep the previous test's Application.
        setStatic(Preferences.class, "instance", null);
        setStatic(IxtaRoVpnService.class, "manager", null);
        stubs = Stubs.start(data(), 0);
        NetApi.SERVER_ADDRESS = stubs.url();
        IxtaRoVpnService.init(app);
    }

    @After
    public void stopStubs() throws Exception {
        stubs.close();
    }

    /** The stand-ins' data; a test may add to it. */
    protected JsonObject data() throws Exception {
        return Stubs.read(Paths.get("stubs/data.json"));
    }

    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most ten seconds. */
    protected static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Makes IxtaRoVpnService count as running, as RunVpnServiceUtil asks the system. */
    protected void vpnRuns() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, IxtaRoVpnService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
    }

    /** The next activity that the app started, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected Intent waitStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        until(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    protected static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
    }

    /** Presses a button of the latest dialog: android.R.id.button1 (OK) or button2. */
    protected static void pressDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    protected static Map<String, String> headers(String loginKey) {
        Map<String, String> headers = new HashMap<>();
        headers.put("login-key", loginKey);
        return headers;
    }

    /** Makes an account, logs it in and, with a device number, registers it; returns the reply. */
    protected static JsonObject account(String loginId, String password, String deviceNum) throws Exception {
        JsonObject join = new JsonObject();
        join.addProperty("loginId", loginId);
        join.addProperty("loginPassword", password);
        join.addProperty("memberName", "홍길동");
        join.addProperty("phone", "01012345678");
        RetrofitClient.getApiService().join(headers(""), join).execute();
        JsonObject reply = json(RetrofitClient.getApiService().login(headers(""), join).execute().body());
        if (deviceNum != null) {
            JsonObject device = new JsonObject();
            device.addProperty("deviceNum", deviceNum);
            String key = reply.get("loginKey").getAsString();
            reply = json(RetrofitClient.getApiService().register(headers(key), device).execute().body());
            reply.addProperty("loginKey", key);
        }
        return reply;
    }

    /** Stores a session as the app does after login: the key, the id, and the server if any. */
    protected void storeSession(JsonObject reply, String loginId) {
        Preferences p = Preferences.getInstance();
        p.init(app);
        p.readSharedPreference();
        p.login_key = reply.get("loginKey").getAsString();
        p.login_id = loginId;
        p.storeSharedPreference();
        if (reply.has("server")) {
            new MatchLocalAndRemote().checkLocalAndRemote(reply, app);
        }
    }

    protected static JsonObject json(Object body) {
        return new com.google.gson.Gson().toJsonTree(body).getAsJsonObject();
    }
}
