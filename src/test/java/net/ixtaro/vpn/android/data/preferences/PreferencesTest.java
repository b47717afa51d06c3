/*
 * Checks that Preferences stores its fields and reads them back into a new instance, and that
 * clearing wipes the stored copy but not the live object. fresh() drops the singleton so that each
 * read comes from storage and not from fields left by the last instance.
 */
package net.ixtaro.vpn.android.data.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private static Preferences fresh() {
        Preferences.instance = null;
        return Preferences.getInstance();
    }

    @Test
    public void storedValuesAreReadBackAndClearedApart() {
        Application app = RuntimeEnvironment.getApplication();
        Preferences p = fresh();
        // Before init the read leaves login_key null; after init(app) the same read gives an empty
        // string.
        p.readSharedPreference();
        assertNull(p.login_key);
        p.init(app);
        assertEquals("1.7.4", p.app_version);
        p.readSharedPreference();
        assertEquals("", p.login_key);
        p.login_key = "key";
        p.service_id = 7001;
        p.server_name = "서울 1";
        p.exclude_apps = "com.example.notes,";
        p.storeSharedPreference();
        String deviceUid = p.device_uid;

        Preferences read = fresh();
        read.init(app);
        read.readSharedPreference();
        assertEquals("key", read.login_key);
        assertEquals(7001, read.service_id);
        assertEquals("서울 1", read.server_name);
        assertEquals("com.example.notes,", read.exclude_apps);
        assertEquals(deviceUid, read.device_uid);

        // Clearing leaves this object's fields as they were; only a new instance read from storage
        // sees the cleared values and a new device uid.
        read.clearSharedPreference();
        assertEquals("서울 1", read.server_name);
        Preferences cleared = fresh();
        cleared.init(app);
        cleared.readSharedPreference();
        assertEquals("", cleared.login_key);
        assertNull(cleared.server_name);
        assertEquals("", cleared.exclude_apps);
        assertNotEquals(deviceUid, cleared.device_uid);
    }
}
