/*
 * Runs the VPN service the way the main screen starts it, and checks what it does with the tunnel.
 * The tests cover how it configures the interface, how it reports refused handshakes, and how it
 * drops the tunnel when the back end reports a different server. BuilderShadow appends each
 * builder call, in order, to a shared list. connect presses the connect button and starts the
 * service from the intent that press produced. handshake builds the packet the service is expected
 * to send first, and a test compares it byte for byte.
 */
package net.ixtaro.vpn.android.vpn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.VpnService;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.ixtaro.vpn.android.AppTestBase;
import net.ixtaro.vpn.android.R;
import net.ixtaro.vpn.android.data.preferences.Preferences;
import net.ixtaro.vpn.android.ui.MainActivity;
import net.ixtaro.vpn.android.util.MatchLocalAndRemote;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tunnel, from the main screen's connect button to the VPN stand-in. Robolectric's
 * VpnService.Builder can't configure an interface, so BuilderShadow records what the service asks
 * of it instead (and, like Robolectric's, establishes none).
 */
@Config(shadows = IxtaRoVpnServiceTest.BuilderShadow.class)
public class IxtaRoVpnServiceTest extends AppTestBase {

    /**
     * Each recording method hands back the real builder, so the service's chained calls keep
     * working.
     */
    @Implements(VpnService.Builder.class)
    public static class BuilderShadow {
        /**
         * Static, so it outlives a test and is cleared first by the test that checks it. The
         * synchronized wrapper lets the service and the test touch it from different threads.
         */
        static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        @RealObject VpnService.Builder builder;

        @Implementation
        protected VpnService.Builder addAddress(String address, int prefix) { return record("a " + address + "/" + prefix); }
        @Implementation
        protected VpnService.Builder addRoute(String address, int prefix) { return record("r " + address + "/" + prefix); }
        @Implementation
        protected VpnService.Builder addDnsServer(String address) { return record("d " + address); }
        @Implementation
        protected VpnService.Builder addSearchDomain(String domain) { return record("s " + domain); }
        @Implementation
        protected VpnService.Builder setMtu(int mtu) { return record("m " + mtu); }
        @Implementation
        protected VpnService.Builder addDisallowedApplication(String packageName) { return record("x " + packageName); }
        @Implementation
        protected ParcelFileDescriptor establish() {
            record("established");
            return null;
        }

        private VpnService.Builder record(String call) {
            calls.add(call);
            return builder;
        }
    }

    private MainActivity main;

    /**
     * A status broadcast carries a JSON string in its data extra, and that string has an integer
     * status field.
     */
    private static int status(Intent broadcast) {
        return JsonParser.parseString(broadcast.getStringExtra("data")).getAsJsonObject().get("status").getAsInt();
    }

    /**
     * Searches every broadcast sent so far, not only the latest one.
     */
    private boolean reported(String action, int status) {
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()) && status(i) == status);
    }

    /** Presses connect on the main screen, with VPN consent given, and starts the service that it asks for. */
    private ServiceController<IxtaRoVpnService> connect() {
        // A null prepare result means consent is already given, so the button goes straight to
        // starting the service.
        ShadowVpnService.setPrepareResult(null);
        main = open(MainActivity.class);
        main.findViewById(R.id.btn_connection).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        // The service is built from the very intent the button started, so its extras are the
        // app's own. It is then taken through creation and one start command with start id 1.
        return Robolectric.buildService(IxtaRoVpnService.class, started).create().startCommand(0, 1);
    }

    /**
     * Layout: two fixed header bytes, then a big-endian length in bytes 2 and 3 that counts the
     * whole packet, then the JSON. Only the low length byte is set, which holds while the packet
     * is under 256 bytes. For account 7001 and svc-7001 the JSON is 47 bytes, so the length is 51.
     */
    private static byte[] handshake(int accountNo, String password) {
        byte[] json = ("{\"accountNo\":" + accountNo + ",\"accountPassword\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8);
        byte[] packet = new byte[json.length + 4];
        packet[0] = 0x08;
        packet[1] = 0x02;
        packet[3] = (byte) packet.length;
        System.arraycopy(json, 0, packet, 4, json.length);
        return packet;
    }

    @Test
    public void replyOneConfiguresTheInterfaceLeavingExcludedAppsOut() throws Exception {
        BuilderShadow.calls.clear();
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        shadowOf(app.getPackageManager()).installPackage(notes);
        storeSession(account("user@example.com", "pass123", "10001"), "user@example.com");
        Preferences p = Preferences.getInstance();
        // One listed package is installed and one is not. Only the installed one becomes a
        // disallowed application, followed by the app's own package.
        p.exclude_apps = "com.example.notes,com.example.removed,";
        p.storeSharedPreference();

        connect();
        until(() -> BuilderShadow.calls.contains("established"));
        // The exact call order: disallowed apps, then the address, DNS server, MTU, route and
        // search domain, and finally establish.
        assertEquals(List.of("x com.example.notes", "x " + app.getPackageName(), "a 10.8.0.2/32", "d 10.8.0.1",
                "m 1400", "r 0.0.0.0/0", "s vpn.local", "established"), BuilderShadow.calls);
        // no interface on this host: the service ends the attempt and tells the main screen
        TextView state = main.findViewById(R.id.state);
        // Both the status broadcast with 2 and the disconnected label must hold in the same check.
        until(() -> reported(VPNConstant.BROADCAST_STATUS, 2) && main.getString(R.string.HomeDisconnect).equals(state.getText().toString()));
    }

    @Test
    public void unknownPasswordGetsReplyThreeAndABusyAccountReplyTwo() throws Exception {
        storeSession(account("user@example.com", "pass123", "10001"), "user@example.com");
        Preferences p = Preferences.getInstance();
        // A wrong service password gets the handshake refused, and the service shows the refusal
        // as a toast.
        p.service_pwd = "wrong";
        p.storeSharedPreference();
        connect();
        until(() -> "Not matched parameters".equals(ShadowToast.getTextOfLatestToast()));

        p.service_pwd = "svc-7001";
        p.storeSharedPreference();
        // A second connection takes the account first and gets 1 in the fifth byte of its
        // five-byte answer. With that socket held open by the try block, the service's own attempt
        // is refused as busy.
        try (Socket other = new Socket("127.0.0.1", p.server_port)) {
            other.getOutputStream().write(handshake(7001, "svc-7001"));
            byte[] answer = new byte[5];
            new DataInputStream(other.getInputStream()).readFully(answer);
            assertEquals(1, answer[4]);
            connect();
            until(() -> "Line is busy".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void changedServerStopsARunningTunnel() throws Exception {
        JsonObject reply = account("user@example.com", "pass123", "10001");
        storeSession(reply, "user@example.com");
        // The stored port is pointed at a local socket that accepts but never replies. The test
        // can then read exactly what the service sends, and the tunnel stays open.
        try (ServerSocket silent = new ServerSocket(0)) {
            silent.setSoTimeout(5000);
            Preferences p = Preferences.getInstance();
            p.server_port = silent.getLocalPort();
            p.storeSharedPreference();
            ServiceController<IxtaRoVpnService> service = connect();
            Socket tunnel = silent.accept();
            tunnel.setSoTimeout(2000);
            DataInputStream in = new DataInputStream(tunnel.getInputStream());
            byte[] head = new byte[4];
            in.readFully(head);
            // The length field is read big-endian with the low byte masked, and it includes the 4
            // header bytes, so those are subtracted: 51 leaves 47 bytes of JSON.
            byte[] json = new byte[(head[2] << 8 | head[3] & 0xFF) - 4];
            in.readFully(json);
            // The first packet is the handshake with the stored account number and service
            // password.
            assertArrayEquals(handshake(7001, "svc-7001"), concat(head, json));

            vpnRuns();
            // the server that the back end reports is not the stored one: the tunnel stops, before the reply
            new MatchLocalAndRemote().checkLocalAndRemote(reply, app);
            // The stop request is a main-status broadcast with status 2.
            assertTrue(reported(VPNConstant.BROADCAST_STATUS_MAIN, 2));
            shadowOf(Looper.getMainLooper()).idle();
            // After the main looper has run, the connection has been closed from the service side,
            // so a read returns end of stream.
            assertEquals(-1, in.read());
            until(() -> shadowOf(service.get()).isStoppedBySelf());
            p.readSharedPreference();
            // The server the back end reported is stored, replacing the port that pointed at the
            // local socket.
            assertEquals(reply.getAsJsonObject("server").get("serverPort").getAsInt(), p.server_port);
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
