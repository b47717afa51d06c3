/*
 * Tests the screen that leaves apps out of the VPN: the excluded list, the user-app list opened
 * from the menu, and the list of package names kept in preferences. A tap on a user app adds it
 * after a confirmation, up returns to the excluded list, and that row's remove button takes it out
 * again. The adapters' add and remove helpers are also called directly to pin down the stored
 * format, in which every package name is followed by one comma.
 */
package net.ixtaro.vpn.android.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.ixtaro.vpn.android.AppTestBase;
import net.ixtaro.vpn.android.R;
import net.ixtaro.vpn.android.data.preferences.Preferences;

import org.junit.Test;

import java.util.ArrayList;

public class SettingsAppsActivityTest extends AppTestBase {

    private SettingsAppsActivity screen;

    /**
     * Registers an installed package with the given label and flags in the shadow package manager,
     * and gives it a plain gray icon.
     */
    private void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.GRAY));
    }

    /**
     * The list or its adapter may not exist yet when this is called, so it waits for both. The
     * one-element array is how the lambda hands the found view back, since a captured local must
     * be effectively final.
     */
    private RecyclerView shown(int list) throws InterruptedException {
        RecyclerView[] view = new RecyclerView[1];
        until(() -> (view[0] = screen.findViewById(list)) != null && view[0].getAdapter() != null);
        return view[0];
    }

    /**
     * Rereads preferences first, so the result is what was stored and not what a field held
     * before.
     */
    private static String excluded() {
        Preferences p = Preferences.getInstance();
        p.readSharedPreference();
        return p.exclude_apps;
    }

    @Test
    public void tappedUserAppIsExcludedAndRemovable() throws Exception {
        install("com.example.notes", "메모", 0);
        // This app is flagged as a system app, so it must not appear among user apps. That is why
        // one row is expected below.
        install("com.example.system", "시스템", ApplicationInfo.FLAG_SYSTEM);
        screen = open(SettingsAppsActivity.class);
        assertEquals(screen.getString(R.string.TitleExcludeApps), screen.getSupportActionBar().getTitle());
        assertEquals(0, shown(R.id.recycler_excludeApps).getAdapter().getItemCount());

        assertTrue(shadowOf(screen).clickMenuItem(R.id.action_exclude));
        RecyclerView users = shown(R.id.recycler_userApps);
        assertEquals(screen.getString(R.string.TitleUserApps), screen.getSupportActionBar().getTitle());
        until(() -> users.getChildCount() == 1);
        assertEquals("메모", ((TextView) users.getChildAt(0).findViewById(R.id.exclude_name)).getText().toString());
        users.getChildAt(0).performClick();
        pressDialog(android.R.id.button1);
        assertTrue(dialogShows(screen.getString(R.string.ExcludeAddFinish)));
        // The stored value keeps a comma after the last name too.
        assertEquals("com.example.notes,", excluded());

        // up returns to the excluded list, which now shows the app
        pressDialog(android.R.id.button1);
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        RecyclerView list = shown(R.id.recycler_excludeApps);
        until(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.btn_remove).performClick();
        pressDialog(android.R.id.button1);
        // Removing the only entry leaves the empty string, not a lone comma.
        assertEquals("", excluded());
        assertTrue(dialogShows(screen.getString(R.string.ExcludeFinish)));
        pressDialog(android.R.id.button1);
        until(() -> ((RecyclerView) screen.findViewById(R.id.recycler_excludeApps)).getAdapter().getItemCount() == 0);
    }

    /**
     * The installed package name is a prefix of one that is already excluded. Adding it must
     * append it rather than treat it as already present.
     */
    @Test
    public void appWhoseNameIsPartOfAnExcludedOneIsAdded() throws Exception {
        install("com.coupang.mobile.eats", "쿠팡이츠", 0);
        install("com.coupang.mobile", "쿠팡", 0);
        Preferences p = Preferences.getInstance();
        p.init(app);
        p.exclude_apps = "com.coupang.mobile.eats,";
        p.storeSharedPreference();
        screen = open(SettingsAppsActivity.class);

        assertTrue(shadowOf(screen).clickMenuItem(R.id.action_exclude));
        RecyclerView users = shown(R.id.recycler_userApps);
        until(() -> users.getChildCount() == 2);
        // Row order is not fixed, so the row is picked by its shorter label.
        int row = texts(users.getChildAt(0)).equals("쿠팡\n") ? 0 : 1;
        users.getChildAt(row).performClick();
        pressDialog(android.R.id.button1);
        // Both names stay, in the order they were added.
        assertEquals("com.coupang.mobile.eats,com.coupang.mobile,", excluded());

        pressDialog(android.R.id.button1);
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        RecyclerView list = shown(R.id.recycler_excludeApps);
        until(() -> list.getChildCount() == 2);
    }

    @Test
    public void excludeAppsKeepsOneCommaAfterEachPackage() {
        screen = open(SettingsAppsActivity.class);
        // Adding a name that is already listed leaves the value unchanged, so the third call adds
        // nothing.
        UserAppsAdapter users = new UserAppsAdapter(new ArrayList<>());
        users.addExcludeApp(screen, "com.example.a");
        users.addExcludeApp(screen, "com.example.b");
        users.addExcludeApp(screen, "com.example.a");
        assertEquals("com.example.a,com.example.b,", excluded());

        ExcludeAdapter excludes = new ExcludeAdapter(new ArrayList<>());
        // Removal takes out the name together with its comma, so the remaining entry keeps its own
        // terminator; removing the last one leaves the empty string.
        excludes.removeExcludeApp(screen, "com.example.a");
        assertEquals("com.example.b,", excluded());
        excludes.removeExcludeApp(screen, "com.example.b");
        assertEquals("", excluded());
    }
}
