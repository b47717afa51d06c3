/*
 * Main screen of the VPN client: it shows the saved server, expiry and device details from
 * Preferences, fetches traffic usage over Retrofit, and starts or stops IxtaRoVpnService.
 * Connection state lives in runVpnService. isRunService sets it from RunVpnServiceUtil, status
 * broadcasts received on "net.ixtaro.vpn.android.STATUS" update it, and update() redraws the
 * image, state text and button from it. Connecting goes through requestConnectGet, which asks for
 * VPN consent through activityResult when needed and ends in activityResultOK starting the service
 * with credentials from Preferences. Disconnecting sends a status-2 broadcast to "STATUS_MAIN".
 * isRunService creates the receiver lazily, and onResume calls it before registering that
 * receiver.
 */
package net.ixtaro.vpn.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.ixtaro.vpn.android.R;
import net.ixtaro.vpn.android.data.preferences.Preferences;
import net.ixtaro.vpn.android.databinding.ActivityMainBinding;
import net.ixtaro.vpn.android.databinding.ContentMainBinding;
import net.ixtaro.vpn.android.net.NetApi;
import net.ixtaro.vpn.android.net.NetProgress;
import net.ixtaro.vpn.android.net.RetrofitClient;
import net.ixtaro.vpn.android.net.ServiceApi;
import net.ixtaro.vpn.android.ui.serverChange.ServerChangeActivity;
import net.ixtaro.vpn.android.ui.settings.SettingsActivity;
import net.ixtaro.vpn.android.util.AnimationUtil;
import net.ixtaro.vpn.android.util.DialogUtil;
import net.ixtaro.vpn.android.util.RunVpnServiceUtil;
import net.ixtaro.vpn.android.vpn.IxtaRoVpnService;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    public static final String SERVER_PROFILE = "http://www.vendor.example:8000/vendor.files/vpn/";
    private static final String fileName = "profile.ovpn";

    private static final int REQUEST_SET_PROFILE = 12;

    static final String MSG = "네트워크가 사용 가능한 상태가 아닙니다. \n 잠시후 다시 시도해 주세요.";

    /**
     * A Handler built with no Looper binds to the thread that creates the activity, so uiChange
     * always ends the animation on that thread.
     */
    private final Handler handler = new Handler();
    private ActivityMainBinding binding;
    private ContentMainBinding contentMainBinding;
    private final String savedUUID = null;
    private NetProgress progress;
    private BroadcastReceiver receiver;
    /**
     * True while the VPN service is running. isRunService sets it, and status 1 or 2 broadcasts
     * override it. update() reads it to choose between the connected and disconnected look.
     */
    private boolean runVpnService;

    /**
     * Static, so it holds whichever MainActivity instance ran onCreate most recently.
     */
    public static Context mainContext;
    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as the
     * Activity Result API requires. Consent granted starts the service, and any other result just
     * stops the connection animation.
     */
    ActivityResultLauncher<Intent> activityResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                Log.d(TAG, "ActivityResultLauncher");
                if (result.getResultCode() == Activity.RESULT_OK) {
                    activityResultOK();
                } else {
                    uiChange();
                }
            });

    /**
     * Stays 0 until the first back press, so that first gap is huge and only shows the toast.
     */
    private long backBtnTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        contentMainBinding = binding.content;
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);
        mainContext = this;
        progress = new NetProgress(MainActivity.this);
        progress.setCancelable(false);

        // The singleton must be init'd with a context before readSharedPreference fills the fields
        // read below.
        Preferences p = Preferences.getInstance();
        p.init(this);
        p.readSharedPreference();

        contentMainBinding.serverName.setText(p.server_name);
        contentMainBinding.expriyDate.setText(p.expriy_date);
        contentMainBinding.deviceNum.setText(p.device_num);

        // requestTraffic returns at once and fills the traffic view later. isRunService then sets
        // runVpnService and creates the receiver.
        requestTraffic(p);
        isRunService();

        // Auto-connect only happens when the connection setting is on and the launching intent
        // carries any non-null "auto" extra.
        if (Preferences.connectionSettingState(getApplicationContext())) {
            if (getIntent().getStringExtra("auto") != null) {
                if (IxtaRoVpnService.isAvailable()) {
                    AnimationUtil.rotateAnimation(contentMainBinding.imageViewConnection, "Right");
                    requestConnectGet();
                } else {
                    DialogUtil.resultMessage(MainActivity.this, MSG);
                }
            }
        }

        // The button's current label is passed on because onClickConnect picks connect or
        // disconnect by text, not by runVpnService.
        contentMainBinding.btnConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cmd = ((Button) view).getText().toString();
                onClickConnect(cmd);
            }
        });

        contentMainBinding.serverName.setOnClickListener(view ->
                startActivity(new Intent(MainActivity.this, ServerChangeActivity.class)));
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        isRunService();
        // The filter matches the service's status broadcasts. RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from inside this app or the system.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.ixtaro.vpn.android.STATUS");
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Redraws from the runVpnService value isRunService has just refreshed.
        update();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        if(this.receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private void update() {
        Log.wtf("runVpnService : ", String.valueOf(runVpnService));
        Log.d(TAG, "update()");
        if (runVpnService) {
            contentMainBinding.imageViewConnection.setImageResource(R.drawable.connection_complete);
            contentMainBinding.state.setText(R.string.HomeConnect);
            contentMainBinding.btnConnection.setText(R.string.HomeConnectBtn);
        } else {
            contentMainBinding.imageViewConnection.setImageResource(R.drawable.connection_400);
            contentMainBinding.state.setText(R.string.HomeDisconnect);
            contentMainBinding.btnConnection.setText(R.string.HomeDisconnectBtn);
        }
    }

    /**
     * Creates the status receiver only once, then re-reads the running state. The receiver's
     * fields keep the last broadcast until the next call here.
     */
    private void isRunService() {
        Log.d(TAG, "isRunService()");
        if (this.receiver == null) {
            this.receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d(TAG, "onReceive()");
                    Bundle resultData = intent.getExtras();
                    if (resultData != null) {
                        String jsonString = resultData.getString("data");
                        if (jsonString != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonString);
                                // A missing or unknown status falls back to default 0 and leaves
                                // runVpnService unchanged, but update() below still redraws. For
                                // example, {"status":2} marks the service stopped and ends the
                                // animation.
                                switch (jsonObject.optInt("status", 0)) {
                                    case 1:
                                        Log.d("isRunService()", "1");
                                        runVpnService = true;
                                        uiChange();
                                        break;
                                    case 2:
                                        Log.d("isRunService()", "2");
                                        runVpnService = false;
                                        uiChange();
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    MainActivity.this.update();
                }
            };
        }
        // The actual service check overrides any earlier broadcast-derived state each time this
        // runs.
        runVpnService = RunVpnServiceUtil.isRunVpnService(this, IxtaRoVpnService.class);
    }

    /**
     * Ends the rotation started by a connect or disconnect click once a result or status arrives.
     */
    public void uiChange() {
        handler.post(() -> AnimationUtil.endAnimation(contentMainBinding.imageViewConnection));
    }

    public void onClickConnect(String cmd) {
        Log.d(TAG, "연결 버튼..... runVpnService : " + runVpnService);
        // Only a label exactly equal to this literal starts a connection. Every other label is
        // treated as a request to disconnect.
        if ("연결".equals(cmd)) {
            if (IxtaRoVpnService.isAvailable()) {
                // The button and state text switch to the connecting look before the service
                // answers. The later status broadcast triggers update(), which corrects them.
                contentMainBinding.btnConnection.setText(R.string.BtnDisConnect);
                contentMainBinding.state.setText(R.string.HomeConnecting);
                AnimationUtil.rotateAnimation(contentMainBinding.imageViewConnection, "Right");
                requestConnectGet();
            } else {
                DialogUtil.resultMessage(MainActivity.this, MSG);
            }
        } else {
            try {
                // Asks the service to stop with status 2. setPackage keeps the broadcast inside
                // this app.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", 2);
                Intent intent = new Intent("net.ixtaro.vpn.android.STATUS_MAIN");
                intent.setPackage(getPackageName());
                intent.putExtra("data", jsonObject.toString());
                this.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The current rotation is cancelled and a leftward one starts. That one runs until a
            // status broadcast calls uiChange.
            AnimationUtil.endAnimation(contentMainBinding.imageViewConnection);
            AnimationUtil.rotateAnimation(contentMainBinding.imageViewConnection, "Left");
        }
    }

    /**
     * Preferences are re-read because the server or account may have changed since onCreate. Extra
     * keys carry the package name as a prefix: with package net.ixtaro.vpn.android, the port
     * goes under "net.ixtaro.vpn.android.serverPort".
     */
    private void activityResultOK() {
        String packageName = getPackageName();

        Preferences p = Preferences.getInstance();
        p.init(MainActivity.this);
        p.readSharedPreference();

        Intent startService = new Intent(getBaseContext(), IxtaRoVpnService.class);
        startService.putExtra(packageName + ".accountNo", p.service_id);
        startService.putExtra(packageName + ".accountPassword", p.service_pwd);
        startService.putExtra(packageName + ".serverIp", p.ip);
        startService.putExtra(packageName + ".serverPort", p.server_port);
        // Both requestConnectGet paths end here: consent already granted, or granted through the
        // launcher.
        startService(startService);
    }

    public void requestConnectGet() {
        // A non-null intent means the user must approve the VPN first, and activityResult handles
        // the answer. A null intent means the service can start right away.
        Intent vpnIntent = IxtaRoVpnService.prepare(this);
        if (vpnIntent != null) {
            activityResult.launch(vpnIntent);
        } else {
            activityResultOK();
        }
    }

    private void requestTraffic(Preferences p) {
        // Request parameters for the traffic call. The login key and device uid identify the
        // account, and service-type is fixed.
        Map<String, String> map = new HashMap<>();
        map.put("os-platform", p.os_platform);
        map.put("app-version", p.app_version);         // 애플리케이션 버전
        map.put("login-key", p.login_key);
        map.put("device-uid", p.device_uid);
        map.put("service-type", "ixtaro");

        ServiceApi api = RetrofitClient.getApiService();
        api.traffic(map).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // A non-2xx HTTP response is dropped with no dialog. Only transport failures reach
                // onFailure below.
                if (response.isSuccessful()) {
                    // The body arrives as a plain Object, so Gson turns it into a tree. resultCode
                    // and resultMessage are then read from it, and traffic only on success.
                    JsonObject jsonObject = new Gson().toJsonTree(response.body()).getAsJsonObject();
                    int result = jsonObject.get("resultCode").getAsInt();
                    String result_message = jsonObject.get("resultMessage").getAsString();
                    Log.d(TAG, jsonObject.toString());

                    // Success shows the traffic string, and a 404 code shows the server's own
                    // message. Any other code shows DialogUtil's default message.
                    if (NetApi.RESULT_CODE_SUCCESS == result) {
                        String traffic = jsonObject.get("traffic").getAsString();
                        contentMainBinding.traffic.setText(traffic);
                    } else if (NetApi.RESULT_404 == result) {
                        DialogUtil.resultMessage(MainActivity.this, result_message);
                    } else {
                        DialogUtil.resultMessage(MainActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.d(TAG, t.toString());
                DialogUtil.resultMessage(MainActivity.this);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the settings item is handled here. Other items go to the superclass.
        if (id == R.id.action_settings) {
            Log.d(TAG, "Menu Selected");
            startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void setActionBarTitle(String title) {
        ActionBar bar = MainActivity.this.getSupportActionBar();
        // getSupportActionBar can return null when no action bar is set, so the title is only set
        // when one exists.
        if (bar != null) {
            bar.setTitle(title);
        }
    }

    @Override
    public void onBackPressed() {

        long curTime = System.currentTimeMillis();
        long gapTime = curTime - backBtnTime;

        // A second press within 2000 ms inclusive exits. For example, a press at t=10000 arms the
        // timer, and one at 11500 (gap 1500) calls finishAffinity, closing every activity in the
        // task. A press at 12500 (gap 2500) only re-arms it. The 0 lower bound rejects negative
        // gaps if the clock moves backwards.
        if (0 <= gapTime && 2000 >= gapTime) {
            super.onBackPressed();
            finishAffinity();
        } else {
            backBtnTime = curTime;
            Toast.makeText(this, R.string.BackPressedMain, Toast.LENGTH_SHORT).show();
        }
    }
}
