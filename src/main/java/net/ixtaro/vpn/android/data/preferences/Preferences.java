/*
 * Keeps one process-wide settings object whose public fields hold device details and stored login
 * and server values. Call init(Context) first: it records the context, fills in the package name,
 * model, OS release and app version, and opens a private SharedPreferences file named after the
 * package. Until that file is open, readSharedPreference, storeSharedPreference and
 * clearSharedPreference only log an error and return. Reading copies each stored key into its
 * field, and storing writes every field back. connectionSettingState is static and reads the
 * default shared preferences file instead, so it works without init.
 */
package net.ixtaro.vpn.android.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.preference.PreferenceManager;

import java.util.UUID;

public class Preferences {
    private static final String TAG = "Preferences";

    /**
     * Created on the first getInstance call, and the same object is returned after that.
     */
    static Preferences instance = null;

    // created at run-time, automatically.
    public String APP_PACKAGE;
    public String model;
    public String osVersion;
    public String app_version;
    public String app_versionCode;

    public String ip;

    public int service_id;
    public String server_uid;
    public String service_pwd;
    public String server_name;
    public String expriy_date;
    public int server_port;

    public String device_uid;
    public String login_key;
    /**
     * Stays "android" unless readSharedPreference finds a stored osPlatform value.
     */
    public String os_platform = "android";
    public String device_num;
    public String login_id;
    /**
     * Empty by default, so excludeApps reads as "" when nothing has been stored.
     */
    public String exclude_apps = "";

    /**
     * Null until init() runs with a context, and each read, store and clear method checks it
     * before doing anything.
     */
    protected SharedPreferences pref = null;
    protected Context context = null;

    /**
     * Protected, so code outside the package and subclasses gets the instance from getInstance.
     */
    protected Preferences() {
    }

    public static Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        this.init();
    }

    /**
     * Checks only the context, so this is true as soon as init(Context) has been called.
     */
    public boolean isInitialized() {
        return this.context != null;
    }

    /**
     * The package name must be set before the version lookup and the file opening, because both
     * use it.
     */
    public void init() {
        if (this.context == null) {
            Log.e(TAG, "Init failure : no context has set");
            return;
        }

        this.APP_PACKAGE = this.context.getPackageName();
        this.model = Build.MODEL;

        this.osVersion = Build.VERSION.RELEASE;

        try {
            // If the lookup fails, the stack trace is printed and the version fields keep their
            // old values, but the preference file below is still opened.
            PackageInfo pi = this.context.getPackageManager().getPackageInfo(APP_PACKAGE, 0);
            this.app_versionCode = String.valueOf(pi.versionCode);
            this.app_version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // One file per package name, private to this app.
        pref = context.getSharedPreferences(this.APP_PACKAGE, Context.MODE_PRIVATE);
    }

    public void readSharedPreference() {
        if (this.pref == null) {
            Log.e(TAG, "readSharedPreference failure : pref is null");
            return;
        }

        // The fallback is a new random UUID on every call, so the device id only stays the same
        // across launches after storeSharedPreference has saved it.
        device_uid = this.pref.getString("deviceUid", UUID.randomUUID().toString());
        login_key = this.pref.getString("loginKey", "");
        // Each remaining fallback is the field's current value, so a missing key leaves the field
        // as it is, and ints that were never set stay 0.
        os_platform = this.pref.getString("osPlatform", this.os_platform);
        login_id = this.pref.getString("loginId", this.login_id);
        device_num = this.pref.getString("deviceNum", this.device_num);
        ip = this.pref.getString("ip", this.ip);
        service_id = this.pref.getInt("serviceId", this.service_id);
        server_uid = this.pref.getString("serverUid", this.server_uid);
        service_pwd = this.pref.getString("servicePwd", this.service_pwd);
        server_name = this.pref.getString("serverName", this.server_name);
        expriy_date = this.pref.getString("expriyDate", this.expriy_date);
        server_port = this.pref.getInt("serverPort", this.server_port);
        exclude_apps = this.pref.getString("excludeApps", this.exclude_apps);
    }

    public void storeSharedPreference() {
        if (this.pref == null) {
            Log.e(TAG, "storeSharedPreference failure : pref is null");

            return;
        }

        // Keys must match the ones read above exactly, including the spelling "expriyDate".
        SharedPreferences.Editor ed = pref.edit();

        ed.putString("deviceUid", device_uid);
        ed.putString("loginKey", login_key);
        ed.putString("osPlatform", os_platform);
        ed.putString("deviceNum", device_num);
        ed.putString("loginId", login_id);
        ed.putString("ip", ip);

        ed.putInt("serviceId", service_id);
        ed.putString("serverUid", server_uid);
        ed.putString("servicePwd", service_pwd);
        ed.putString("serverName", server_name);
        ed.putString("expriyDate", expriy_date);
        ed.putString("excludeApps", exclude_apps);

        ed.putInt("serverPort", server_port);

        // commit writes to disk before returning, and the success message is logged whatever it
        // returns.
        ed.commit();
        Log.d(TAG, "storeSharedPreference success");
    }

    public void clearSharedPreference() {
        if (this.pref == null) {
            Log.e(TAG, "clearSharedPreference failure : pref is null");
            return;
        }

        SharedPreferences.Editor ed = pref.edit();

        // Removes every key in the package-named file, while the in-memory fields keep their
        // values.
        ed.clear();
        ed.commit();
    }

    public static boolean connectionSettingState(Context context) {
        // A missing automaticConnection key counts as allowed, because the fallback is true.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean value = prefs.getBoolean("automaticConnection", true);

        if (value) {
            Log.d(TAG, "자동접속 : 허용상태");
            return true;
        } else {
            Log.d(TAG, "자동접속 : 비허용상태");
            return false;
        }
    }
}
