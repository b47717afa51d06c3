/*
 * Checks the server-change screen against the back end. The list loads two servers with the
 * session's current one checked, and confirming another server stores its name and uid, opens the
 * main screen, and shows up in a later login. The other tests cover the cases that must change
 * nothing: the current server picked again, a running VPN, a dead login key and an unreachable
 * back end. openList sets up a logged-in session and waits for both rows before any test touches
 * the list.
 */
package net.ixtaro.vpn.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.widget.ListView;

import com.google.gson.JsonObject;

import net.ixtaro.vpn.android.AppTestBase;
import net.ixtaro.vpn.android.R;
import net.ixtaro.vpn.android.data.preferences.Preferences;
import net.ixtaro.vpn.android.net.RetrofitClient;
import net.ixtaro.vpn.android.ui.serverChange.ServerChangeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


public class ServerChangeActivityTest extends AppTestBase {

    private ServerChangeActivity screen;
    private ListView list;

    /**
     * Every caller relies on the list holding exactly two rows, with row 0 being the server the
     * session starts on.
     */
    private void openList() throws Exception {
        storeSession(account("user@example.com", "pass123", "10001"), "user@example.com");
        screen = open(ServerChangeActivity.class);
        list = screen.findViewById(R.id.listview_server_change);
        until(() -> list.getCount() == 2);
    }

    @Test
    public void choosingAnotherServerChangesItAndOpensMain() throws Exception {
        openList();
        // Row 0 is checked because it is the stored server; row 1 is the server to switch to.
        assertEquals(0, list.getCheckedItemPosition());
        assertEquals("도쿄 1", list.getItemAtPosition(1));
        list.setItemChecked(1, true);
        screen.findViewById(R.id.btn_changeServer).performClick();
        assertTrue(dialogShows("[도쿄 1] 서버로 변경하시겠습니까?"));
        // button1 is the dialog's positive button. The first press confirms the change and the
        // second dismisses the success message.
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
        // Row 1 is now checked because the fresh login reported the new server, not the one first
        // stored.
        assertEquals(1, list.getCheckedItemPosition());
    }

    @Test
    public void currentServerOrARunningVpnChangesNothing() throws Exception {
        openList();
        screen.findViewById(R.id.btn_changeServer).performClick();
        // Pressing change while the current server is still checked only warns. button2, the
        // negative button, closes that warning.
        assertTrue(dialogShows(screen.getString(R.string.ServerChangeCurrentServer)));
        pressDialog(android.R.id.button2);

        // With the VPN running, even a confirmed change must leave preferences and screens alone.
        // The sleep and the looper idle give any pending reply time to be handled before the
        // checks run.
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

    @Test
    public void refusedListShowsItsMessageAndChangeWithNoRowAsksToSelect() throws Exception {
        JsonObject session = account("user@example.com", "pass123", "10001");
        storeSession(session, "user@example.com");
        // The key is logged out before the screen opens, so the list request is refused with the
        // login-required message and no row is ever checked.
        RetrofitClient.getApiService().logout(headers(session.get("loginKey").getAsString())).execute();
        screen = open(ServerChangeActivity.class);
        until(() -> dialogShows("로그인이 필요합니다."));
        pressDialog(android.R.id.button1);
        screen.findViewById(R.id.btn_changeServer).performClick();
        // With no checked row, change asks the user to select a server. The test looks for that
        // prompt in all of the window's text.
        until(() -> texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.ServerChangeSelectMsg)));
    }

    @Test
    public void refusedOrFailedChangeClosesTheProgressAndSaysSo() throws Exception {
        openList();
        // the login key dies after the list came, so change_server.do refuses
        RetrofitClient.getApiService().logout(headers(Preferences.getInstance().login_key)).execute();
        list.setItemChecked(1, true);
        // Two rounds share one expectation. First the back end refuses, then it cannot be reached,
        // and both times the progress dialog must close and the same invalid-result message must
        // show.
        for (int attempt = 0; attempt < 2; attempt++) {
            if (attempt == 1) {
                // then the back end cannot be reached at all
                stubs.close();
            }
            screen.findViewById(R.id.btn_changeServer).performClick();
            pressDialog(android.R.id.button1);
            until(() -> dialogShows(screen.getString(R.string.InvalidResultMsg)));
            // A progress dialog that is still showing would mean the failure path left it open.
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
            pressDialog(android.R.id.button1);
        }
    }
}
