/*
 * Collects an email, a name and a phone number, checks them on the device, and posts them to the
 * password reset endpoint with device headers taken from Preferences. The reply's "Res" code picks
 * the outcome. Four error codes show the server's "ResMsg", and success shows a fixed message and
 * returns to the login screen. A network failure shows the generic error dialog.
 */
package net.ixtaro.vpn.android.ui.passwordChange;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.ixtaro.vpn.android.R;
import net.ixtaro.vpn.android.data.preferences.Preferences;
import net.ixtaro.vpn.android.databinding.ActivityPasswordChangeBinding;
import net.ixtaro.vpn.android.net.NetApi;
import net.ixtaro.vpn.android.net.RetrofitClient;
import net.ixtaro.vpn.android.net.ServiceApi;
import net.ixtaro.vpn.android.ui.login.LoginActivity;
import net.ixtaro.vpn.android.util.DialogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordChangeActivity extends AppCompatActivity {

    private static final String TAG = "PasswordChangeActivity";

    /**
     * Inflated in onCreate; onClickSubmit reads all three input fields through it.
     */
    private ActivityPasswordChangeBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        binding = ActivityPasswordChangeBinding.inflate(this.getLayoutInflater());
        setContentView(binding.getRoot());


        //비밀번호 재설정 버튼을 누르면 아래 서브밋 함수를 실행함
        binding.btnPasswordChange.setOnClickListener(this::onClickSubmit);
    }

    /**
     * Checks run in a fixed order: email present, email well formed by Patterns.EMAIL_ADDRESS,
     * name present, phone present. The first check that fails shows its message, focuses that
     * field and stops. For example, an empty email gets the empty-field message, not the format
     * message.
     */
    public void onClickSubmit(View v) {
        Log.d(TAG, "Click Submit");

        if(binding.inputPassEmail.length() == 0) {
            DialogUtil.resultTitleFocus(this, getString(R.string.NullCheckEmail), binding.inputPassEmail);
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(binding.inputPassEmail.getText().toString()).matches()) {
            DialogUtil.resultTitleFocus(this, getString(R.string.ValidationCheckEmail), binding.inputPassEmail);
            return;
        }
        if(binding.inputPassName.length() == 0) {
            DialogUtil.resultTitleFocus(this, getString(R.string.NullCheckName), binding.inputPassName);
            return;
        }
        if(binding.inputPassPhoneNumber.length() == 0) {
            DialogUtil.resultTitleFocus(this, getString(R.string.NullCheckNumber), binding.inputPassPhoneNumber);
            return;
        }

        requestPasswordReset(binding.inputPassEmail.getText().toString(), binding.inputPassName.getText().toString(), binding.inputPassPhoneNumber.getText().toString());
    }

    /***************************************
     *
     * Service API action function
     *
     */
    //비밀번호 재설정
    private void requestPasswordReset(String email, String name, String phone) {
        // Preferences are re-read on each request, so the headers use the device UID and login key
        // stored last.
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
        // The email is sent under loginId, the same key the login request uses for the ID.
        param.addProperty("loginId", email);
        param.addProperty("memberName", name);
        param.addProperty("phone", phone);

        ServiceApi api = RetrofitClient.getApiService();
        api.passwordReset(headers, param).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.i(TAG, "success:" + response);
                if(response.isSuccessful()) {
                    Gson gson = new Gson();
                    JsonObject json = gson.toJsonTree(response.body()).getAsJsonObject();

                    // This endpoint answers with "Res" and "ResMsg", not resultCode and
                    // resultMessage. Both members are read before any branch, so both must be in
                    // the reply.
                    int res = json.get("Res").getAsInt();
                    String res_message = json.get("ResMsg").getAsString();

                    Log.d(TAG, json.toString());

                    // Each of the four error codes shows the server's message unchanged. A Res
                    // value that matches none of the five branches shows no dialog.
                    if(NetApi.RES_500 == res) {
                        DialogUtil.resultMessage(PasswordChangeActivity.this, res_message);
                    }

                    else if(NetApi.RES_100 == res) {
                        DialogUtil.resultMessage(PasswordChangeActivity.this, res_message);
                    }

                    else if(NetApi.RESULT_ERROR_NOT_FOUND == res) {
                        DialogUtil.resultMessage(PasswordChangeActivity.this, res_message);
                    }

                    else if(NetApi.RESULT_ERROR == res) {
                        DialogUtil.resultMessage(PasswordChangeActivity.this, res_message);
                    }

                    else if(NetApi.RESULT_CODE_SUCCESS == res) {
                        // The confirmation is shown and processLogin runs straight away; the code
                        // does not wait for the dialog to be closed.
                        DialogUtil.resultMessage(PasswordChangeActivity.this, getString(R.string.PasswordChangeMsg));
                        processLogin();
                        return;
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.d(TAG, t.toString());
                DialogUtil.resultMessage(PasswordChangeActivity.this);
            }
        });
    }

    /***************************************
     *
     * navigator action function
     *
     */
    //로그인 화면
    private void processLogin() {
        // The login screen that opened this form is brought back, not started a second time.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

        // finish() closes this form explicitly. CLEAR_TOP also removes any activities stacked
        // above the login screen.
        finish();
    }
}
