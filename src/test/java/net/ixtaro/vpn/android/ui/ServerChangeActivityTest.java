package net.ixtaro.vpn.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import net.ixtaro.vpn.android.AppTestBase;
import net.ixtaro.vpn.android.R;
import net.ixtaro.vpn.android.data.preferences.Preferences;
import net.ixtaro.vpn.android.ui.serverChange.ServerChangeActivity;

import org.junit.Test;


public class ServerChangeActivityTest extends AppTestBase {

    private ServerChangeActivity screen;
    private ListView list;

    private void openList() throws Exception {
        storeSession(account("user@example.com", "pass123", "10001"), "user@example.com");
        screen = open(ServerChangeActivity.class);
        list = screen.findViewById(R.id.listview_server_change);
        until(() -> list.getCount() == 2);
    }

    @Test
    public void choosingAnotherServerChangesItAndOpensMain() throws Exception {
        openList();
        assertEquals(0, list.getCheckedItemPosition());
        assertEquals("도쿄 1", list.getItemAtPosition(1));
        list.setItemChecked(1, true);
        screen.findViewById(R.id.btn_changeServer).performClick();
        assertTrue(dialogShows("[도쿄 1] 서버로 변경하시겠습니까?"));
        pressDialog(android.R.id.button1);
        until(() -> dialogShows(screen.getString(R.string.ServerChangeFinish)));
        pressDialog(android.R.id.button1);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        Preferences p = Preferences.getInstance();
        p.readSharedPreference();
        assertEquals("도쿄 1", p.server_name);
        assertEquals("JP-TOKYO-1", p.server_uid);
        // the back end agrees: a new login reports the new server, which the list checks
        storeSession(account("user@example.com", "pass123", null), "user@example.com");
        screen = open(ServerChangeActivity.class);
        list = screen.findViewById(R.id.listview_server_change);
        until(() -> list.getCount() == 2);
        assertEquals(1, list.getCheckedItemPosition());
    }

    @Test
    public void currentServerOrARunningVpnChangesNothing() throws Exception {
        openList();
        screen.findViewById(R.id.btn_changeServer).performClick();
        assertTrue(dialogShows(screen.getString(R.string.ServerChangeCurrentServer)));
        pressDialog(android.R.id.button2);

        vpnRuns();
        list.setItemChecked(1, true);
        screen.findViewById(R.id.btn_changeServer).performClick();
        pressDialog(android.R.id.button1);
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(nextStarted());
        Preferences.getInstance().readSharedPreference();
        assertEquals("서울 1", Preferences.getInstance().server_name);
    }
}
