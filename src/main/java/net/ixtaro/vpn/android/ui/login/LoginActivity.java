/*
 * Collects a login ID and password and posts them to the login endpoint, with device headers read
 * from Preferences. The server's resultCode decides what happens next. Empty fields stop the
 * request before it is sent. A successful login saves the returned login key and the ID, then
 * opens the add-device screen when the reply has no "server" object; otherwise it first syncs
 * local settings with that object and opens the main screen. Listed error codes, HTTP error
 * statuses and network failures each end in a dialog and leave this screen open.
 */
package net.ixtaro.vpn.android.ui.login;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.ixtaro.vpn.android.R;
import net.ixtaro.vpn.android.data.preferences.Preferences;
import net.ixtaro.vpn.android.databinding.ActivityLoginBinding;
import net.ixtaro.vpn.android.net.NetApi;
import net.ixtaro.vpn.android.net.RetrofitClient;
import net.ixtaro.vpn.android.net.ServiceApi;
import net.ixtaro.vpn.android.ui.MainActivity;
import net.ixtaro.vpn.android.ui.addDevice.AddDeviceActivity;
import net.ixtaro.vpn.android.ui.join.JoinActivity;
import net.ixtaro.vpn.android.ui.passwordChange.PasswordChangeActivity;
import net.ixtaro.vpn.android.util.DialogUtil;
import net.ixtaro.vpn.android.util.MatchLocalAndRemote;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";

    /**
     * View binding inflated in onCreate; every listener and the login callback reach the input
     * fields through it, so it must be set before any of them runs.
     */
    private ActivityLoginBinding binding;

    //로그인
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        //로그인 화면 구성

        binding = ActivityLoginBinding.inflate(this.getLayoutInflater());
        setContentView(binding.getRoot());


        // The join and password screens are started on top of this one without finishing it, so
        // pressing back returns here.
        binding.btnJoin.setOnClickListener(view -> {
            startActivity(new Intent(this, JoinActivity.class));
        });

        binding.btnPass.setOnClickListener(view -> {
            startActivity(new Intent(this, PasswordChangeActivity.class));
        });
        //로그인 버튼을 시도하면 아래 서브밋 함수를 실행함
        binding.btnLogin.setOnClickListener(this::onClickSubmit);

    }

    /***************************************
     *
     *
     * 버튼 관련 함수
     *
     *
     ***************************************/
    //로그인 정보들을 적고 제출
    public void onClickSubmit(View v) {
        Log.d(TAG, "Click Submit");

        // Fields are checked in order, ID first, then password. Only the first empty one is
        // reported, with focus put back on it, and no request is sent.
        if(binding.inputLoginId.length() == 0) {
            DialogUtil.resultTitleFocus(this, getString(R.string.LoginCheckId), binding.inputLoginId);
            return;
        }
        if(binding.inputLoginPassword.length() == 0) {
            DialogUtil.resultTitleFocus(this, getString(R.string.LoginCheckPassword), binding.inputLoginPassword);
            return;
        }

        // Values are sent exactly as typed; no trimming is done, so leading or trailing spaces
        // reach the server.
        requestLogin(binding.inputLoginId.getText().toString(), binding.inputLoginPassword.getText().toString());
    }



    /***************************************
     *
     * navigator action function
     *
     */
    //메인 화면
    private void processMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);

        // finish() removes the login screen, so back from the main screen does not return to it.
        finish();
    }
    //단말기 추가
    private void processAddDevice() {
        Intent intent = new Intent(this, AddDeviceActivity.class);
        startActivity(intent);

        // As in processMain, the login screen is closed once the add-device screen starts.
        finish();
    }
    /***************************************
     *
     * Service API action function
     *
     */
    //로그인 요청
    private void requestLogin(String loginId, String loginPassword) {
        // The singleton is re-read from shared preferences on each attempt, so the headers carry
        // the values stored last. The success branch writes its results back into this same
        // instance.
        Preferences p = Preferences.getInstance();
        p.init(this);
        p.readSharedPreference();

        Map<String, String> headers = new HashMap<>();
        headers.put("os-platform" , p.os_platform);
        headers.put("app-version" , p.app_version);
        headers.put("login-key" , p.login_key);
        headers.put("device-uid" , p.device_uid);
        headers.put("service-type" , "ixtaro");

        JsonObject param = new JsonObject();
        param.addProperty("loginId", loginId);
        param.addProperty("loginPassword", loginPassword);

        ServiceApi api = RetrofitClient.getApiService();
        // The request runs asynchronously and onClickSubmit returns at once; all outcomes are
        // handled in the callback below.
        api.login(headers, param).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.i(TAG, "success:" + response);
                if(response.isSuccessful()) {
                    Gson gson = new Gson();
                    // The body arrives as a plain Object; Gson turns it back into a JSON tree so
                    // members can be read by name. A body that is not a JSON object makes
                    // getAsJsonObject throw.
                    JsonObject json = gson.toJsonTree(response.body()).getAsJsonObject();

                    int result = json.get("resultCode").getAsInt();
                    // 로그인 키와 서비스 비밀번호는 로그에 남기지 않음
                    JsonObject loggedJson = json.deepCopy();
                    // The key is removed from the deep copy only, so json still holds loginKey
                    // when the success branch reads it below.
                    loggedJson.remove("loginKey");
                    Log.d(TAG, MatchLocalAndRemote.toLogString(loggedJson));

                    // parameter check
                    if((NetApi.RESULT_LOGIN_404 == result) || (NetApi.RESULT_LOGIN_403 == result)) {
                        // 403 and 404 replies show the server's own resultMessage and move focus
                        // to the ID field for another try.
                        DialogUtil.resultMsgFocus(LoginActivity.this, json.get("resultMessage").getAsString(), binding.inputLoginId);
                        return;
                    }

                    // 500 leads to the same dialog and focus as 403 and 404.
                    if((NetApi.RESULT_LOGIN_500 == result) ) {
                        DialogUtil.resultMsgFocus(LoginActivity.this, json.get("resultMessage").getAsString(), binding.inputLoginId);
                        return;
                    }

                    else if(result == NetApi.RESULT_CODE_SUCCESS) {

                        // The new key replaces the stored one. The server list and server change
                        // requests later send it as their login-key header, after reading it from
                        // Preferences.
                        p.login_key = json.get("loginKey").getAsString();
                        p.login_id = loginId;


                        // The key and ID are written before either next screen is opened.
                        p.storeSharedPreference();

                        // getAsJsonObject returns null when the reply has no "server" member. In
                        // that case the user goes to add a device; otherwise local settings are
                        // matched against it first.
                        JsonObject server = json.getAsJsonObject("server");

                        if (server == null) {
                            processAddDevice();
                        } else {
                            //로컬 서버 정보 확인 / 로컬 dns 정보
                            MatchLocalAndRemote matchLocalAndRemote = new MatchLocalAndRemote();
                            // Called before processMain, while this activity is still the live
                            // context it is given.
                            matchLocalAndRemote.checkLocalAndRemote(json, LoginActivity.this);

                            processMain();
                        }

                    }

                    else {
                        // Any other resultCode shows the generic error dialog, as does a non-2xx
                        // HTTP response through onFailure.
                        DialogUtil.resultMessage(LoginActivity.this);
                        return;
                    }
                } else {
                    // A non-2xx status is wrapped in an HttpException and routed through
                    // onFailure, so it gets the same log line and generic dialog as a network
                    // failure.
                    onFailure(call, new HttpException(response));
                }

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.d(TAG, t.toString());
                DialogUtil.resultMessage(LoginActivity.this);
            }
        });
    }

    // 화면의 다른 위치 터치시 키보드 hide
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch passes through here before any view gets it. When a view has focus and the
        // touch point lies outside that view's visible rectangle, the keyboard is hidden and focus
        // is cleared. The event is still passed on at the end, so taps on buttons keep working.
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            Rect rect = new Rect();
            currentFocus.getGlobalVisibleRect(rect);

            int x = (int) event.getX();
            int y = (int) event.getY();
            if (!rect.contains(x, y)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
                currentFocus.clearFocus();
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
