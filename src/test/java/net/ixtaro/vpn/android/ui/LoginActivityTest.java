package net.ixtaro.vpn.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import net.ixtaro.vpn.android.AppTestBase;
import net.ixtaro.vpn.android.R;
import net.ixtaro.vpn.android.data.preferences.Preferences;
import net.ixtaro.vpn.android.ui.addDevice.AddDeviceActivity;
import net.ixtaro.vpn.android.ui.join.JoinActivity;
import net.ixtaro.vpn.android.ui.login.LoginActivity;
import net.ixtaro.vpn.android.ui.passwordChange.PasswordChangeActivity;

import org.junit.Test;

/**
 * Drives the login screen against the Stubs server with accounts made through the API. A
 * successful login stores the key and id and opens add-device for an account without a device or
 * main for one with a device. Empty fields are caught at once, and a wrong password shows the
 * server's own message.
 */
public class LoginActivityTest extends AppTestBase {

    private void submit(LoginActivity login, String id, String password) {
        ((EditText) login.findViewById(R.id.input_login_id)).setText(id);
        ((EditText) login.findViewById(R.id.input_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void loginStoresTheKeyAndOpensAddDeviceOrMain() throws Exception {
        // The account exists on the server but nothing is stored yet, so only the login itself can
        // fill preferences.
        account("user@example.com", "pass123", null);
        LoginActivity login = open(LoginActivity.class);
        submit(login, "user@example.com", "pass123");
        assertEquals(AddDeviceActivity.class.getName(), waitStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        Preferences p = Preferences.getInstance();
        p.readSharedPreference();
        assertFalse(p.login_key.isEmpty());
        assertEquals("user@example.com", p.login_id);

        // An account already registered with 10002 goes to main instead, and the login stores its
        // device number.
        account("other@example.com", "pass456", "10002");
        submit(open(LoginActivity.class), "other@example.com", "pass456");
        assertEquals(MainActivity.class.getName(), waitStarted().getComponent().getClassName());
        p.readSharedPreference();
        assertEquals("10002", p.device_num);
    }

    @Test
    public void emptyFieldsPromptAndServerRefusalsShowItsMessage() throws Exception {
        account("user@example.com", "pass123", null);
        LoginActivity login = open(LoginActivity.class);
        submit(login, "", "pass123");
        assertTrue(dialogShows(login.getString(R.string.LoginCheckId)));
        submit(login, "user@example.com", "");
        assertTrue(dialogShows(login.getString(R.string.LoginCheckPassword)));

        // A wrong password waits on the server's refusal, then nothing opens and the stored key
        // stays empty.
        submit(login, "user@example.com", "wrong1");
        until(() -> dialogShows("비밀번호가 일치하지 않습니다."));
        assertNull(nextStarted());
        assertEquals("", Preferences.getInstance().login_key);
    }

    @Test
    public void buttonsOpenJoinAndPasswordReset() {
        LoginActivity login = open(LoginActivity.class);
        // Both buttons start their screens without a request, so no waiting is needed.
        login.findViewById(R.id.btn_join).performClick();
        assertEquals(JoinActivity.class.getName(), nextStarted().getComponent().getClassName());
        login.findViewById(R.id.btn_pass).performClick();
        assertEquals(PasswordChangeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
