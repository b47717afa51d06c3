/*
 * Runs the startup screen: after a 1.5 s delay it prepares the VPN service and asks the server for
 * the app's initial state. A successful reply passes through three steps in order, an upgrade
 * check, an optional notice, then a choice among login, add device and main. Each step can stop on
 * a dialog and only moves on from that dialog's OK button. A failed request shows a message and a
 * retry button that repeats the request. Every path that leaves starts the next activity and
 * finishes this one.
 */
package net.ixtaro.vpn.android.ui.intro;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.ixtaro.vpn.android.R;
import net.ixtaro.vpn.android.data.preferences.Preferences;
import net.ixtaro.vpn.android.databinding.ActivityIntroBinding;
import net.ixtaro.vpn.android.net.NetApi;
import net.ixtaro.vpn.android.net.RetrofitClient;
import net.ixtaro.vpn.android.net.ServiceApi;
import net.ixtaro.vpn.android.ui.MainActivity;
import net.ixtaro.vpn.android.ui.addDevice.AddDeviceActivity;
import net.ixtaro.vpn.android.ui.login.LoginActivity;
import net.ixtaro.vpn.android.util.DialogUtil;
import net.ixtaro.vpn.android.util.MatchLocalAndRemote;
import net.ixtaro.vpn.android.vpn.IxtaRoVpnService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class IntroActivity extends AppCompatActivity {
    private static final String TAG = "IntroActivity";

    private ActivityIntroBinding binding;
    /**
     * Created on the main thread, so the delayed runnable also runs there.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        // Handle the splash screen transition.
        setTheme(R.style.Theme_Ixtaro_NoActionBar);

        super.onCreate(savedInstanceState);

        binding = ActivityIntroBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        SplashScreen.installSplashScreen(this);

        // Retry and logo stay hidden until a request fails.
        binding.btnRetry.setVisibility(View.INVISIBLE);
        binding.logo.setVisibility(View.INVISIBLE);

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                IxtaRoVpnService.init(getApplicationContext());
                requestInit();
            }
        };

        // The service setup and the request start 1500 ms after creation.
        handler.postDelayed(runnable, 1500);
    }

    @Override
    protected void onDestroy() {
        // Leaving within the 1.5 s drops the delayed request.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Each process method finishes this activity, so Back from the next screen does not return
     * here.
     */
    private void processLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void processAddDevice() {
        Intent intent = new Intent(this, AddDeviceActivity.class);
        startActivity(intent);
        finish();
    }

    private void processMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // Marks the main screen as opened from startup.
        intent.putExtra("auto", "auto");
        startActivity(intent);
        finish();
    }

    /**
     * Called from the delayed runnable and from Retry. Preferences are read again here, which
     * later steps rely on.
     */
    private void requestInit() {
        Log.d(TAG, "requestInit()");

        Preferences preferences = Preferences.getInstance();
        preferences.init(this);
        preferences.readSharedPreference();

        Map<String, String> headers = new HashMap<>();
        headers.put("os-platform", preferences.os_platform);
        headers.put("app-version", preferences.app_version);
        headers.put("login-key", preferences.login_key);
        headers.put("device-uid", preferences.device_uid);
        headers.put("service-type", "ixtaro");

        ServiceApi api = RetrofitClient.getApiService();
        Call<Object> ret = api.init(headers);
        ret.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                Log.i(TAG, "success:" + response);

                if(response.isSuccessful()) {
                    JsonObject data = new Gson().toJsonTree(response.body()).getAsJsonObject();

                    int result = data.get("resultCode").getAsInt();

                    Log.d(TAG, MatchLocalAndRemote.toLogString(data));

                    // Both codes continue; a missing login key is sorted out later in
                    // processSuccessLoginKey.
                    if (NetApi.RESULT_LOGIN_KEY_NOT_FOUND == result) {
                        processSuccessVersion(data);
                    } else if (NetApi.RESULT_CODE_SUCCESS == result) {
                        processSuccessVersion(data);
                    } else {
                        // invalid success code
                        DialogUtil.invalidSuccessCode(IntroActivity.this);
                    }
                } else {
                    // An HTTP error status takes the failure path: its message and the retry button.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Log.d(TAG, t.toString());

                // The text depends on whether the VPN service reports itself available, then gets
                // a shared ending.
                String msg = getString(R.string.IntroFailureMsg1);
                if (!IxtaRoVpnService.isAvailable()) {
                    msg = getString(R.string.IntroFailureMsg2);
                }

                msg = msg + getString(R.string.IntroFailureMsg3);

                DialogUtil.resultMessage(IntroActivity.this, msg);

                // Shows Retry, so the user can repeat the request.
                processInvalidStatus();
            }
        });
    }

    /**
     * Hides the splash image and shows the logo and retry button. Retry only repeats requestInit;
     * the VPN service is not set up again.
     */
    private void processInvalidStatus() {
        setTheme(R.style.Theme_Ixtaro);

        binding.introSplash.setVisibility(View.INVISIBLE);
        binding.btnRetry.setVisibility(View.VISIBLE);
        binding.logo.setVisibility(View.VISIBLE);

        binding.btnRetry.setOnClickListener(view -> requestInit());
    }

    private void processSuccessVersion(JsonObject data) {
        Log.d(TAG + "processSuccessVersion : ", MatchLocalAndRemote.toLogString(data));

        // No upgrade object means no version check.
        JsonObject upgrade = data.getAsJsonObject("upgrade");
        if (upgrade != null) {
            String appLastVersion = upgrade.get("version").getAsString();
            Preferences preferences = Preferences.getInstance();
            // Versions are compared part by part, numbers as numbers: "1.7.4" against "1.10.0" is
            // negative, which shows the upgrade dialog.
            int compare = compareVersion(preferences.app_version, appLastVersion);
            // Zero or more means the installed version is at least the latest, so startup goes on.
            if ( compare >= 0) {
                // upper or same version
                processSuccessNotice(data);
            } else {
                // lower version
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.IntroStr1) + appLastVersion + getString(R.string.IntroStr2))
                        .setCancelable(false)
                        .setPositiveButton(R.string.BtnOK, (dialogInterface, i) -> {
                            // The dialog cannot be cancelled, so OK is the only way out; it opens
                            // the download page and closes the app screen without continuing.
                            String url = upgrade.get("downloadUrl").getAsString();
                            if (url != null) {
                                // open the download page
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }

                            finish();
                        }).show();
            }
        } else {
            // upgrade is null
            processSuccessNotice(data);
        }
    }

    /**
     * Returns negative, zero or positive like compareTo. Equal-length parts compare as strings;
     * digit parts of different length compare by length. If all shared parts match, the one with
     * more parts is greater, so "2.3" against "2.3.1" gives -1.
     */
    private static int compareVersion(String version, String other) {
        String[] parts = version.split("\\."), others = other.split("\\.");
        for (int i = 0; i < Math.min(parts.length, others.length); i++) {
            String a = parts[i], b = others[i];
            boolean numbers = a.matches("\\d+") && b.matches("\\d+") && a.length() != b.length();
            int compare = numbers ? a.length() - b.length() : a.compareTo(b);
            if (compare != 0) {
                return compare;
            }
        }
        return parts.length - others.length;
    }

    private void processSuccessNotice(JsonObject data) {
        Log.d(TAG + "processSuccessNotice : ", MatchLocalAndRemote.toLogString(data));

        // A notice is shown before moving on; its OK button continues the chain.
        JsonObject notice = data.getAsJsonObject("notice");
        if (notice != null) {
            new AlertDialog.Builder(this)
                    .setTitle(notice.get("title").getAsString())
                    .setMessage(notice.get("contents").getAsString())
                    .setCancelable(false)
                    .setPositiveButton(R.string.BtnOK, (dialogInterface, i) -> {
                        processSuccessLoginKey(data);
                    }).show();
        } else {
            processSuccessLoginKey(data);
        }

    }

    /**
     * An empty or missing stored key and the not-found code both lead to login. With a key and no
     * server the device must be added; otherwise the server is stored and main opens.
     */
    private void processSuccessLoginKey(JsonObject data) {

        Log.d(TAG + "processSuccessLoginKey : ", MatchLocalAndRemote.toLogString(data));

        int result = data.get("resultCode").getAsInt();
        JsonObject server = data.getAsJsonObject("server");

        Preferences preferences = Preferences.getInstance();

        if (preferences.login_key == null || preferences.login_key.isEmpty()) {
            processLogin();
        } else
        {
            if (NetApi.RESULT_LOGIN_KEY_NOT_FOUND == result) {  // goto login key
                processLogin();
            } else
            {
                if (server == null)
                {
                    // we need to make add device()
                    processAddDevice();
                } else {
                    MatchLocalAndRemote matchLocalAndRemote = new MatchLocalAndRemote();
                    // The returned server is stored before the main screen starts.
                    matchLocalAndRemote.checkLocalAndRemote( data, this );

                    processMain();
                }
            }
        }
    }
}
