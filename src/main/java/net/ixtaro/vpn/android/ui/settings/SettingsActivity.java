/*
 * Hosts the settings screen: the activity sets up the action bar and places SettingsFragment, a
 * preference screen inflated from root_preferences. The fragment fills in the signed-in ID and the
 * version label. It then routes each tapped preference by key to a web page, another activity, a
 * logout request or the auto-connect prompt. Server change, app exclusion and logout are refused
 * while IxtaRoVpnService runs. Logout asks the server first, and only a reply that reports success
 * clears the stored session and restarts the app at IntroActivity.
 */
package net.ixtaro.vpn.android.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.ixtaro.vpn.android.R;
import net.ixtaro.vpn.android.data.preferences.Preferences;
import net.ixtaro.vpn.android.net.NetApi;
import net.ixtaro.vpn.android.net.RetrofitClient;
import net.ixtaro.vpn.android.net.ServiceApi;
import net.ixtaro.vpn.android.ui.intro.IntroActivity;
import net.ixtaro.vpn.android.ui.serverChange.ServerChangeActivity;
import net.ixtaro.vpn.android.util.DialogUtil;
import net.ixtaro.vpn.android.util.RunVpnServiceUtil;
import net.ixtaro.vpn.android.vpn.IxtaRoVpnService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsActivity extends AppCompatActivity {

    private static final String TAG = "SettingsActivity";

    /**
     * Opened in a browser by both the homepage entry and the privacy policy entry.
     */
    private static final String IXTARO_URI = "https://www.vpnprovider.example";

    /**
     * These must match the keys given in root_preferences, because clicks are routed by comparing
     * preference.getKey() with them.
     */
    private static final String SETTING_HOMEPAGE = "homePage";
    private static final String SETTING_PRIVACYPOLICY = "privacyPolicy";
    private static final String SETTING_SERVERCHANGE = "serverChange";
    private static final String SETTING_EXCLUDEAPP = "excludeApp";
    private static final String SETTING_LOGOUT = "logout";
    private static final String SETTING_AUTOMATICCONNECT = "automaticConnection";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // On recreation the fragment manager restores SettingsFragment by itself; adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings, new SettingsFragment())
                    .commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.Settings);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this activity and returns to whatever started it.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns a display label built from the installed versionName. If this app's own package info
     * cannot be found it returns an empty string, so the summary is blank and nothing fails.
     */
    public static String getVersionName(Context CTX){
        String result = "";
        try {
            PackageInfo pInfo = CTX.getPackageManager().getPackageInfo(CTX.getPackageName(), PackageManager.GET_META_DATA);
            result = "현재 버전 : " + pInfo.versionName + " (최신)";
        } catch (PackageManager.NameNotFoundException e) {
            result = "";
        }
        return result;
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Must run first, because findPreference below finds entries only after the XML has
            // been inflated.
            setPreferencesFromResource(R.xml.root_preferences, rootKey);

            Preferences p = Preferences.getInstance();
            p.init(getContext());
            p.readSharedPreference();

            // The stored login_id becomes this entry's title, so it shows the state read just
            // above.
            Preference memberIDPreference = findPreference("memberID");
            memberIDPreference.setTitle(p.login_id);

            Preference appVersion = findPreference("version");
            appVersion.setSummary(getVersionName(getContext()));



        }

        @Override
        public boolean onPreferenceTreeClick(Preference preference) {

            // Checked once per click. Server change, excluded apps and logout are refused with a
            // snackbar while IxtaRoVpnService is running.
            boolean runVpnService = RunVpnServiceUtil.isRunVpnService(this.getContext(), IxtaRoVpnService.class);

            // Keys not handled below fall through to return false, which leaves the click to
            // default handling.
            String result = preference.getKey();

            // The homepage and privacy policy entries both open IXTARO_URI.
            if(result.equals(SETTING_HOMEPAGE)){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(IXTARO_URI));
                startActivity(intent);

                return true;
            }else if(result.equals(SETTING_PRIVACYPOLICY)){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(IXTARO_URI));
                startActivity(intent);
                return true;
            } else if(result.equals(SETTING_SERVERCHANGE)){
                // Both branches return true and mark the click as handled, whether the activity
                // opened or only the snackbar showed.
                if(!runVpnService){
                    Intent intent = new Intent(getContext(), ServerChangeActivity.class);
                    startActivity(intent);

                    return true;
                }else{
                    Snackbar.make(getView(), R.string.SettingAppsMsg, Snackbar.LENGTH_SHORT).show();

                    return true;
                }
            }else if(result.equals(SETTING_EXCLUDEAPP)){
                if(!runVpnService){
                    Intent intent = new Intent(getContext(), SettingsAppsActivity.class);
                    startActivity(intent);

                    return true;
                }else{
                    Snackbar.make(getView(), R.string.SettingAppsMsg, Snackbar.LENGTH_SHORT).show();

                    return true;
                }

            }else if(result.equals(SETTING_LOGOUT)){
                // Logout asks for confirmation first, and the network request starts only from the
                // OK button.
                if(!runVpnService){
                    new MaterialAlertDialogBuilder(getContext())
                            .setMessage(R.string.SettingLogoutMsg)
                            .setPositiveButton(R.string.BtnOK, (dialogInterface, i) -> {
                                requestLogout();
                            })
                            .setNegativeButton(R.string.BtnNo, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .show();

                    return true;
                }else{
                    Snackbar.make(getView(), R.string.SettingLogoutMsg2, Snackbar.LENGTH_SHORT).show();

                    return true;
                }

            }else if(result.equals(SETTING_AUTOMATICCONNECT)){
                // The button pressed sets the switch's final state: OK checks it and No unchecks
                // it. The dialog cannot be cancelled, so one of the two always runs.
                SwitchPreferenceCompat settingPreference = findPreference(SETTING_AUTOMATICCONNECT);

                new MaterialAlertDialogBuilder(getContext())
                        .setMessage(R.string.SettingAutoConnectMsg)
                        .setCancelable(false)
                        .setPositiveButton(R.string.BtnOK, (dialogInterface, i) -> {
                            Snackbar.make(getView(), R.string.SettingAutoTure, Snackbar.LENGTH_SHORT).show();
                            settingPreference.setChecked(true);

                        })
                        .setNegativeButton(R.string.BtnNo, (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                            settingPreference.setChecked(false);

                        })
                        .show();

                return true;
            }

            return false;
        }

        /**
         * Sends the logout request with device and session headers read from Preferences. enqueue
         * returns at once and the callback runs later, when the fragment may already be detached.
         * The isAdded checks therefore come before any use of the activity.
         */
        private void requestLogout(){
            Preferences p = Preferences.getInstance();
            p.init(getContext());
            p.readSharedPreference();

            Map<String, String> headers = new HashMap<String, String>();

            headers.put("os-platform", p.os_platform);
            headers.put("app-version", p.app_version);
            headers.put("login-key", p.login_key);
            headers.put("device-uid", p.device_uid);
            headers.put("service-type", "ixtaro");

            ServiceApi api = RetrofitClient.getApiService();

            Call<Object> doLogout = api.logout(headers);
            // On Android, Retrofit delivers these callbacks on the main thread, so the UI calls
            // inside need no thread switch.
            doLogout.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Log.i(TAG, "success:" + response);
                    // A non-2xx reply fails isSuccessful and shows nothing. A 2xx reply is read as
                    // JSON and judged by its resultCode field.
                    if(response.isSuccessful()){
                        // The body arrives as a generic object, so Gson converts it to a tree in
                        // order to read resultCode by name.
                        JsonObject json = new Gson().toJsonTree(response.body()).getAsJsonObject();
                        int result = json.get("resultCode").getAsInt();
                        Log.d(TAG, json.toString());
                        if(result == NetApi.RESULT_CODE_SUCCESS){
                            // Every session field is blanked, the strings to null and the numeric
                            // IDs to -1, then written back so that later reads find no login.
                            p.login_key = null;
                            p.device_num = null;
                            p.login_id = null;
                            p.ip = null;
                            p.service_id = -1;
                            p.server_uid = null;
                            p.service_pwd = null;
                            p.server_name = null;
                            p.server_port = -1;
                            p.expriy_date = null;

                            p.storeSharedPreference();

                            // Left while the request was pending: the session is cleared all the
                            // same, and there is no screen to close.
                            if (!isAdded()) {
                                return;
                            }
                            // finishAffinity closes this task's activities, and IntroActivity
                            // starts in their place, so back cannot return to the signed-in
                            // screens.
                            getActivity().finishAffinity();
                            startActivity(new Intent(getContext(), IntroActivity.class));
                        }else if(isAdded()){
                            DialogUtil.resultMessage(getActivity(), getString(R.string.SettingLogoutFail));

                        }

                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // Network errors and replies that could not be converted end here, and a
                    // generic message shows if the fragment is still attached.
                    Log.d(TAG, t.toString());
                    if (isAdded()) {
                        DialogUtil.resultMessage(getActivity());
                    }
                }
            });

        }
    }
}
