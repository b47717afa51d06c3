package net.ixtaro.vpn.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import net.ixtaro.vpn.android.AppTestBase;
import net.ixtaro.vpn.android.R;
import net.ixtaro.vpn.android.ui.join.JoinActivity;
import net.ixtaro.vpn.android.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the sign-up form against the Stubs server. agree ticks a terms box and confirms its
 * dialog, and submit presses join and confirms, after which the checks run. One test makes an
 * account and then finds its id taken; the other walks the checks in the order the form applies
 * them, each step fixing the previous failure so that the next check is reached.
 */
public class JoinActivityTest extends AppTestBase {

    private JoinActivity join;

    private void type(int field, String text) {
        ((EditText) join.findViewById(field)).setText(text);
    }

    /**
     * Ticking a box opens a terms dialog, and the box stays ticked only after OK on it, as back
     * and button2 show in the second test.
     */
    private void agree(int check) {
        join.findViewById(check).performClick();
        pressDialog(android.R.id.button1);
    }

    private void checkEmail(String email) throws InterruptedException {
        type(R.id.input_email, email);
        join.findViewById(R.id.btn_checkEmail).performClick();
    }

    /** Presses Join and confirms; the checks then run. */
    private void submit() {
        join.findViewById(R.id.btn_join).performClick();
        pressDialog(android.R.id.button1);
    }

    private void fill(String password, String confirmation, String name, String phone) {
        type(R.id.input_password, password);
        type(R.id.input_passwordCheck, confirmation);
        type(R.id.input_name, name);
        type(R.id.input_phoneNumber, phone);
    }

    @Test
    public void checkedEmailAndCompleteFormCreateTheAccount() throws Exception {
        join = open(JoinActivity.class);
        // The check button is disabled until an address is typed.
        assertFalse(join.findViewById(R.id.btn_checkEmail).isEnabled());
        checkEmail("new@example.com");
        assertTrue(join.findViewById(R.id.btn_checkEmail).isEnabled());
        // The server has accepted the address, which the form needs before join goes on, as the
        // second test shows.
        until(() -> dialogShows(join.getString(R.string.JoinEmailSuccess)));
        fill("abc123", "abc123", "홍길동", "01012345678");
        agree(R.id.check1);
        agree(R.id.check2);
        submit();
        until(() -> dialogShows(join.getString(R.string.JoinSuccess)));
        pressDialog(android.R.id.button1);
        // OK on the success dialog opens login.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // the id is now taken
        join = open(JoinActivity.class);
        checkEmail("new@example.com");
        until(() -> dialogShows(join.getString(R.string.JoinEmailUnable)));
    }

    @Test
    public void checksRunInOrderAndStopAtTheFirstFailure() throws Exception {
        join = open(JoinActivity.class);
        checkEmail("not-an-email");
        // A malformed address is rejected at once, without waiting on the server.
        assertTrue(dialogShows(join.getString(R.string.ValidationCheckEmail)));

        // an address that the server has not accepted yet
        type(R.id.input_email, "new@example.com");
        submit();
        assertTrue(dialogShows(join.getString(R.string.JoinEmailCheckMessage)));

        checkEmail("new@example.com");
        until(() -> dialogShows(join.getString(R.string.JoinEmailSuccess)));
        // Each row holds password, confirmation, name, phone and the expected message. abc12 and
        // 123456 both fail the password rule while abc123 passes it, and the phone 010 passes its
        // check, so the last row stops at the first unticked term.
        String[][] steps = {
                {"abc12", "abc12", "", "", join.getString(R.string.ValidationCheckPassword)},
                {"123456", "123456", "", "", join.getString(R.string.ValidationCheckPassword)},
                {"abc123", "", "", "", join.getString(R.string.NullCheckPass)},
                {"abc123", "abc124", "", "", join.getString(R.string.ValidationCheckPassNotEqual)},
                {"abc123", "abc123", "", "", join.getString(R.string.NullCheckName)},
                {"abc123", "abc123", "홍길동", "", join.getString(R.string.NullCheckNumber)},
                {"abc123", "abc123", "홍길동", "010", join.getString(R.string.NullCheckTerms1)},
        };
        for (String[] step : steps) {
            fill(step[0], step[1], step[2], step[3]);
            submit();
            assertTrue(step[4], dialogShows(step[4]));
        }
        // back on the terms dialog does not agree
        join.findViewById(R.id.check1).performClick();
        // Back closes the dialog without running its OK handler, so the box stays unticked.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((CheckBox) join.findViewById(R.id.check1)).isChecked());
        agree(R.id.check1);
        join.findViewById(R.id.check2).performClick();
        // button2 declines the second term, leaving its box unticked, so submit stops at the
        // second term's message.
        pressDialog(android.R.id.button2);
        assertFalse(((CheckBox) join.findViewById(R.id.check2)).isChecked());
        submit();
        assertTrue(dialogShows(join.getString(R.string.NullCheckTerms2)));
        // No step got far enough to open another screen.
        assertNull(nextStarted());
    }
}
