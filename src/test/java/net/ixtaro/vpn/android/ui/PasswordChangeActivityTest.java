/*
 * Drives the password-change screen through its three-field form. A matching e-mail, name and
 * phone number should end on the login screen with the old password no longer accepted. Blank or
 * malformed fields, and refusals from the back end, should leave the user on the screen with a
 * message. Each test fills the form and presses submit through submit, then checks the dialog that
 * follows.
 */
package net.ixtaro.vpn.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;

import net.ixtaro.vpn.android.AppTestBase;
import net.ixtaro.vpn.android.R;
import net.ixtaro.vpn.android.net.RetrofitClient;
import net.ixtaro.vpn.android.ui.login.LoginActivity;
import net.ixtaro.vpn.android.ui.passwordChange.PasswordChangeActivity;

import org.junit.Test;

public class PasswordChangeActivityTest extends AppTestBase {

    private PasswordChangeActivity screen;

    /**
     * Sets all three fields before clicking, so each call fully replaces what an earlier call
     * typed. The screen field must already hold an opened activity.
     */
    private void submit(String email, String name, String phone) {
        ((EditText) screen.findViewById(R.id.input_passEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.input_passName)).setText(name);
        ((EditText) screen.findViewById(R.id.input_passPhoneNumber)).setText(phone);
        screen.findViewById(R.id.btn_passwordChange).performClick();
    }

    @Test
    public void matchingAccountGetsATemporaryPasswordAndGoesToLogin() throws Exception {
        account("user@example.com", "pass123", null);
        screen = open(PasswordChangeActivity.class);
        submit("user@example.com", "홍길동", "01012345678");
        until(() -> dialogShows(screen.getString(R.string.PasswordChangeMsg)));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        JsonObject oldPassword = new JsonObject();
        oldPassword.addProperty("loginId", "user@example.com");
        oldPassword.addProperty("loginPassword", "pass123");
        // The reset has replaced the password, so a login with the old one is now answered with
        // result code 403.
        assertEquals(403, json(RetrofitClient.getApiService().login(headers(""), oldPassword).execute().body())
                .get("resultCode").getAsInt());
    }

    @Test
    public void formChecksAndServerRefusals() throws Exception {
        account("user@example.com", "pass123", null);
        screen = open(PasswordChangeActivity.class);
        // Each of these cases blanks or breaks exactly one field, so that exactly one local check
        // message is expected.
        submit("", "홍길동", "01012345678");
        assertTrue(dialogShows(screen.getString(R.string.NullCheckEmail)));
        submit("user@", "홍길동", "01012345678");
        assertTrue(dialogShows(screen.getString(R.string.ValidationCheckEmail)));
        submit("user@example.com", "", "01012345678");
        assertTrue(dialogShows(screen.getString(R.string.NullCheckName)));
        submit("user@example.com", "홍길동", "");
        assertTrue(dialogShows(screen.getString(R.string.NullCheckNumber)));

        // These two pass the local checks and reach the back end, which refuses an unknown id and
        // then a name that does not match the account. Neither refusal may start another screen,
        // as the last assertion checks.
        submit("nobody@example.com", "홍길동", "01012345678");
        until(() -> dialogShows("등록되지 않은 아이디입니다."));
        submit("user@example.com", "김철수", "01012345678");
        until(() -> dialogShows("이름 또는 휴대폰 번호가 일치하지 않습니다."));
        assertEquals(null, nextStarted());
    }
}
