package net.ixtaro.vpn.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import net.ixtaro.vpn.android.AppTestBase;
import net.ixtaro.vpn.android.R;
import net.ixtaro.vpn.android.data.preferences.Preferences;
import net.ixtaro.vpn.android.ui.addDevice.AddDeviceActivity;
import net.ixtaro.vpn.android.ui.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the add-device screen against the Stubs server: an account logged in without a device
 * opens the bottom sheet, types a device number and registers it. The helpers share the screen and
 * sheet fields, so waitSheet must have run before type or error read views from the sheet. The
 * tests cover the add button shown only for valid input, server refusals shown as the field's
 * error, a sheet dismissed mid-request, a recreated activity, and the sheet's link and the
 * settings menu.
 */
public class AddDeviceActivityTest extends AppTestBase {

    private AddDeviceActivity screen;
    private View sheet;

    private void openSheet() throws Exception {
        // The account is made without a device number, so it is still unregistered and 10001 can
        // be added here.
        storeSession(account("user@example.com", "pass123", null), "user@example.com");
        screen = open(AddDeviceActivity.class);
        screen.findViewById(R.id.btn_addDevice).performClick();
        waitSheet();
    }

    private void waitSheet() throws Exception {
        // The condition stores the sheet's view in sheet as a side effect, and it waits for a
        // non-null view because a fragment that has been added but not yet created has none.
        until(() -> {
            Fragment fragment = screen.getSupportFragmentManager().findFragmentByTag("addDeviceBottomSheetDialog");
            return fragment != null && (sheet = fragment.getView()) != null;
        });
        // the sheet's show listener runs
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(String number) {
        ((EditText) sheet.findViewById(R.id.input_deviceNum)).setText(number);
    }

    private CharSequence error() {
        return ((TextInputLayout) sheet.findViewById(R.id.layout_deviceNum)).getError();
    }

    @Test
    public void issuedNumberRegistersAndOpensMain() throws Exception {
        openSheet();
        // The add button is hidden for 1000 and shown for 10001, so the request can only be sent
        // once a valid number is typed.
        type("1000");
        assertEquals(View.INVISIBLE, sheet.findViewById(R.id.btn_add).getVisibility());
        type("10001");
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.btn_add).getVisibility());
        sheet.findViewById(R.id.btn_add).performClick();
        assertEquals(MainActivity.class.getName(), waitStarted().getComponent().getClassName());
        // Registering stores the number together with the server name and service id that came
        // with the reply, and a fresh read of shared preferences must show all three.
        Preferences p = Preferences.getInstance();
        p.readSharedPreference();
        assertEquals("10001", p.device_num);
        assertEquals("서울 1", p.server_name);
        assertEquals(7001, p.service_id);
    }

    @Test
    public void nonDigitsAndRefusedNumbersShowTheErrorUnderTheField() throws Exception {
        // Another account registers 10002 first, so adding it here is refused as a number already
        // in use.
        account("other@example.com", "pass456", "10002");
        openSheet();
        // A non-digit is rejected at once with the app's own string under the field, without
        // waiting on the server.
        type("12a45");
        assertEquals(screen.getString(R.string.AddDeviceErrorMessage), error());
        type("99999");
        sheet.findViewById(R.id.btn_add).performClick();
        // 99999 is refused by the server, whose message becomes the layout's error; String.valueOf
        // turns a null error into "null", so the comparison never throws while the reply is
        // pending.
        until(() -> "발급되지 않은 단말기 번호입니다.".equals(String.valueOf(error())));
        type("10002");
        sheet.findViewById(R.id.btn_add).performClick();
        until(() -> "이미 사용 중인 단말기 번호입니다.".equals(String.valueOf(error())));
        // Neither refusal opens another screen.
        assertNull(nextStarted());
    }

    @Test
    public void sheetBearsASecondTapALeftRequestAndRecreation() throws Exception {
        storeSession(account("user@example.com", "pass123", null), "user@example.com");
        ActivityController<AddDeviceActivity> controller = Robolectric.buildActivity(AddDeviceActivity.class).setup();
        screen = controller.get();
        // a second tap before the sheet is up does not add it again
        screen.findViewById(R.id.btn_addDevice).performClick();
        screen.findViewById(R.id.btn_addDevice).performClick();
        waitSheet();
        // the sheet is left while register.do is pending: the server is stored, nothing opens
        type("10001");
        sheet.findViewById(R.id.btn_add).performClick();
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("addDeviceBottomSheetDialog")).dismissNow();
        // Polls the singleton's field directly because the reply is handled on the looper after
        // the sheet is already gone.
        until(() -> "10001".equals(Preferences.getInstance().device_num));
        assertNull(nextStarted());
        // a sheet shown when the activity is recreated comes back and works
        screen.findViewById(R.id.btn_addDevice).performClick();
        waitSheet();
        // recreate rebuilds the activity and the fragment manager restores the shown sheet, so
        // waitSheet must find it again on the new instance before its views are used.
        controller.recreate();
        screen = controller.get();
        waitSheet();
        type("10002");
        sheet.findViewById(R.id.btn_add).performClick();
        // The refusal text from the server appears under the field of the restored sheet, which
        // shows that sheet is wired to the new activity.
        until(() -> "단말기를 등록할 수 없습니다.".equals(String.valueOf(error())));
    }

    @Test
    public void underlinedTextOpensTheSiteAndMenuOpensSettings() throws Exception {
        openSheet();
        // The underlined text on the sheet and the one on the screen each start a VIEW intent; the
        // sheet's link goes to the IxtaRoURL string.
        sheet.findViewById(R.id.textview_fourth).performClick();
        Intent site = nextStarted();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(screen.getString(R.string.IxtaRoURL), site.getDataString());
        screen.findViewById(R.id.textview_fourth).performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());

        // The options menu's settings item opens SettingsActivity.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
