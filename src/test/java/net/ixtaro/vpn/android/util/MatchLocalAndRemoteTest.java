/*
 * Gives MatchLocalAndRemote the same server reply three times. It should store the server the
 * reply reports, and send a stop broadcast only when that server differs from the stored one while
 * the VPN runs. The application's broadcast list is how the test sees a stop request.
 */
package net.ixtaro.vpn.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.ixtaro.vpn.android.AppTestBase;
import net.ixtaro.vpn.android.data.preferences.Preferences;

import org.junit.Test;


public class MatchLocalAndRemoteTest extends AppTestBase {

    /**
     * A server block with the fields that are checked after storage: the server port, the service
     * id and the service password.
     */
    private static final String SERVER = "{\"server\":{\"serverName\":\"서울 1\",\"serverUid\":\"KR-SEOUL-1\","
            + "\"deviceNum\":\"10001\",\"expriyDate\":\"2027-12-31\",\"ip\":\"127.0.0.1\",\"servicePwd\":\"svc-7001\","
            + "\"serverPort\":40001,\"port\":7001}}";

    @Test
    public void storesAChangedServerAndStopsTheTunnelOnlyWhileItRuns() {
        Preferences p = Preferences.getInstance();
        p.init(app);
        p.readSharedPreference();
        JsonObject reply = JsonParser.parseString(SERVER).getAsJsonObject();

        // nothing stored yet: stored, with no tunnel to stop
        new MatchLocalAndRemote().checkLocalAndRemote(reply, app);
        // Zeroing the field before rereading proves that 40001 came from storage and not from the
        // object the call wrote into.
        p.server_port = 0;
        p.readSharedPreference();
        assertEquals(40001, p.server_port);
        assertEquals(7001, p.service_id);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        vpnRuns();
        // The same server again while running: nothing has changed, so still no broadcast.
        new MatchLocalAndRemote().checkLocalAndRemote(reply, app);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        // A changed service password counts as a change, so the running tunnel gets a status
        // broadcast and the new password is stored.
        reply.getAsJsonObject("server").addProperty("servicePwd", "new-password");
        new MatchLocalAndRemote().checkLocalAndRemote(reply, app);
        assertEquals("net.ixtaro.vpn.android.STATUS_MAIN", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals("new-password", p.service_pwd);
    }
}
