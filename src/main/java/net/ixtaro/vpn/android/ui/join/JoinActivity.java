/*
 * Runs the sign-up screen, which collects email, password and its confirmation, name, phone, an
 * optional nickname and recommend code, and two terms agreements, then registers the member with
 * the server. The email must first pass a server check in requestCheckLoginId, which stores the
 * accepted address in checkedEmail, and onClickSubmit refuses to send unless the typed address
 * still equals it. The join button opens a confirm dialog, then onClickSubmit validates the fields
 * in a fixed order, then requestJoin sends them, and on success processLogin leads to
 * LoginActivity. Both requests run asynchronously with the same headers from Preferences.
 */
package net.ixtaro.vpn.android.ui.join;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import net.ixtaro.vpn.android.R;
import net.ixtaro.vpn.android.data.preferences.Preferences;
import net.ixtaro.vpn.android.databinding.ActivityJoinBinding;
import net.ixtaro.vpn.android.net.NetApi;
import net.ixtaro.vpn.android.net.RetrofitClient;
import net.ixtaro.vpn.android.net.ServiceApi;
import net.ixtaro.vpn.android.ui.login.LoginActivity;
import net.ixtaro.vpn.android.util.DialogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class JoinActivity extends AppCompatActivity
{
    private static final String TAG = "JoinActivity";
    /**
     * Set in onCreate, and every other method reads the views through it, so none of them may run
     * before onCreate has inflated the layout.
     */
    private ActivityJoinBinding binding;
    private final Handler handler = new Handler();

    /**
     * Holds the last address the server accepted in requestCheckLoginId, and onClickSubmit
     * compares the typed address against it with an exact string match.
     */
    private String   checkedEmail = "";
    /**
     * Time in milliseconds of the last back press that only showed the toast. It starts at 0, so
     * the first press always gives a gap far above 2000 ms and never exits at once.
     */
    private long     backBtnTime  = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        binding = ActivityJoinBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The email field starts empty, so the check button starts disabled, and the watcher below
        // enables it once text is typed.
        binding.btnCheckEmail.setEnabled(false);
        binding.btnCheckEmail.setClickable(false);

        binding.inputEmail.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs after every edit, so the button's state always follows whether the field is
                // empty, and clearing the text disables it again.
                if(binding.inputEmail.length() == 0)
                {
                    binding.btnCheckEmail.setEnabled(false);
                    binding.btnCheckEmail.setClickable(false);
                }
                else
                {
                    binding.btnCheckEmail.setEnabled(true);
                    binding.btnCheckEmail.setClickable(true);
                }
            }
        });

        binding.btnCheckEmail.setOnClickListener(view -> {
            // Mirrors the first two email checks in onClickSubmit, so only an address matching
            // Android's EMAIL_ADDRESS pattern is sent to the server for checking.
            if(binding.inputEmail.length() == 0)
            {
                DialogUtil.resultTitleFocus(this,
                                            getString(R.string.NullCheckEmail),
                                            binding.inputEmail);
            }
            else if(!android.util.Patterns.EMAIL_ADDRESS.matcher(binding.inputEmail.getText().toString()).matches())
            {
                DialogUtil.resultTitleFocus(this,
                                            getString(R.string.ValidationCheckEmail),
                                            binding.inputEmail);
            }
            else
            {
                requestCheckLoginId(binding.inputEmail.getText().toString());
            }
        });

        binding.btnJoin.setOnClickListener(this::onClickJoinBtn);

        // Only edits to the confirmation field refresh this error. Editing the password afterwards
        // leaves the old error state, but onClickSubmit compares both fields again before sending.
        binding.inputPasswordCheck.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s)
            {
                if(!Objects.requireNonNull(binding.inputPassword.getText()).toString().equals(binding.inputPasswordCheck.getText().toString()))
                {
                    binding.textLayoutPasswordCheck.setError(getString(R.string.JoinPassErrorMessage));
                }
                else            // 비밀번호체크와 비밀번호를 확인합니다.
                {
                    binding.textLayoutPasswordCheck.setError(null); // 메시지 초기화.
                }
            }
        });

        // The tap toggles the box first, and the chosen dialog button then sets its final state.
        // Closing the dialog with back or a tap outside counts as not agreeing.
        binding.check1.setOnClickListener(view -> {
            (new MaterialAlertDialogBuilder(this))
                .setMessage(getString(R.string.terms1))
                .setNegativeButton(R.string.BtnNotAgree,
                    (dialog, which) -> binding.check1.setChecked(false)
                ).setPositiveButton(R.string.BtnAgree,
                    (dialog, which) -> binding.check1.setChecked(true)
                ).setOnCancelListener(dialog -> binding.check1.setChecked(false)
                ).show();
        });
        // Same agree or decline flow as check1, with the second terms text.
        binding.check2.setOnClickListener(view -> {
            (new MaterialAlertDialogBuilder(this))
                .setMessage(getString(R.string.terms2))
                .setNegativeButton(R.string.BtnNotAgree,
                         (dialog, which) -> binding.check2.setChecked(false))
                .setPositiveButton(R.string.BtnAgree,
                        (dialog, which) -> binding.check2.setChecked(true)

                ).setOnCancelListener(dialog -> binding.check2.setChecked(false)
                ).show();
        });
    }

    /**
     * Adds a confirmation step. Validation and sending start only from OK, and Cancel just
     * dismisses the dialog without sending anything.
     */
    private void onClickJoinBtn(View view)
    {
        (new MaterialAlertDialogBuilder(this))
                .setTitle(R.string.JoinMessage)
                .setPositiveButton(R.string.BtnOK, (dialog, which) -> onClickSubmit(view))
                .setNegativeButton(R.string.BtnCancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     *    가입 버튼 클릭 처리
     */
    public void onClickSubmit(View view)
    {
        Log.d(TAG, "Click Submit");

        // The checks run top to bottom, and the first failing one shows its dialog and returns, so
        // the user sees one problem at a time and the order below decides which problem is
        // reported first.
        if (binding.inputEmail.length() == 0)
        {
            DialogUtil.resultTitleFocus(this,
                                        getString(R.string.NullCheckEmail),
                                        binding.inputEmail);
            return;
        }
        if (!android.util.Patterns.
                        EMAIL_ADDRESS.
                        matcher(binding.inputEmail.getText().toString()).
                        matches())
        {
            DialogUtil.resultTitleFocus(this,
                                        getString(R.string.ValidationCheckEmail),
                                        binding.inputEmail);
            return;
        }

        // If the email is edited after a successful check, the texts no longer match, and the user
        // is asked to check the address again before joining.
        if(!checkedEmail.equals(binding.inputEmail.getText().toString()))
        {
            DialogUtil.resultMessage(this,getString(R.string.JoinEmailCheckMessage));
            return;
        }

        // The lookaheads require at least one ASCII letter and one digit anywhere, and .{5,}
        // followed by . needs at least six characters. For example, abc12 has five characters and
        // fails, while abc123 passes.
        String pattern = "^(?=.*[A-Za-z])(?=.*[0-9]).{5,}.$";
        if(! Pattern.matches(pattern, binding.inputPassword.getText().toString()))
        {
            DialogUtil.resultTitleFocus(this,
                                        getString(R.string.ValidationCheckPassword),
                                        binding.inputPassword);
            return;
        }

        // An empty confirmation is reported on its own before the equality check below.
        if (binding.inputPasswordCheck.length() == 0)
        {
            DialogUtil.resultTitleFocus(this,
                                        getString(R.string.NullCheckPass),
                                        binding.inputPasswordCheck);
            return;
        }

        if(!binding.inputPassword.getText().toString().equals(binding.inputPasswordCheck.getText().toString()))
        {
            DialogUtil.resultTitleFocus(this,
                                        getString(R.string.ValidationCheckPassNotEqual),
                                        binding.inputPassword);
            return;
        }

        // Nickname and recommend code have no checks and are sent even when empty.
        if (binding.inputName.length() == 0)
        {
            DialogUtil.resultTitleFocus(this,
                                        getString(R.string.NullCheckName),
                                        binding.inputName);
            return;
        }

        if (binding.inputPhoneNumber.length() == 0)
        {
            DialogUtil.resultTitleFocus(this,
                                        getString(R.string.NullCheckNumber),
                                        binding.inputPhoneNumber);
            return;
        }

        // Both terms boxes must be checked, and through the dialogs set in onCreate a box stays
        // checked only after Agree is pressed.
        if (!binding.check1.isChecked())
        {
            DialogUtil.resultTitleMsgFocus(this,
                                           getString(R.string.TermsTitle),
                    getString(R.string.NullCheckTerms1),
                                           binding.inputPassword);
            return;
        }

        if (!binding.check2.isChecked())
        {
            DialogUtil.resultTitleMsgFocus(this,
                                           getString(R.string.TermsTitle),
                    getString(R.string.NullCheckTerms2),
                                           binding.inputPassword);
            return;
        }

        // Reached only when every check above has passed.
        requestJoin(binding.inputEmail.getText().toString(),
                    binding.inputPassword.getText().toString(),
                    binding.inputName.getText().toString(),
                    binding.inputPhoneNumber.getText().toString(),
                    binding.inputNickName.getText().toString(),
                    binding.inputRecommend.getText().toString());
    }

    /**
     * Returns right away and shows its result later from the callback. Only a success code records
     * the address in checkedEmail, and every other outcome leaves the previous value unchanged.
     */
    private void requestCheckLoginId(String email)
    {
        // 서버와 통신을 시작하기 전에 설정 Data 을 읽어 들입니다...
        Preferences preferences = Preferences.getInstance();
        // init and readSharedPreference must come before the field reads below, so the headers
        // carry the stored values.
        preferences.init(this);
        preferences.readSharedPreference();

        // REST API 호출을 생성합니다...
        Map<String, String> headers = new HashMap<>();

        headers.put("os-platform", preferences.os_platform);
        headers.put("app-version", preferences.app_version);
        headers.put("login-key"  , preferences.login_key);
        headers.put("device-uid" , preferences.device_uid);
        // Fixed value, while the other four headers come from the stored preferences.
        headers.put("service-type", "ixtaro");

        JsonObject param = new JsonObject(); // 변수 서버 전송시 필요.
        param.addProperty("loginId", email);

        // 서버와 통신을 시작합니다...
        ServiceApi apiService = RetrofitClient.getApiService();
        Call<Object> call = apiService.checkLoginId(headers, param);

        call.enqueue(new Callback<Object>()
        {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response)
            {
                Log.i(TAG,"success:" + response);

                if (response.isSuccessful())
                {
                    JsonObject reply_data_json = new Gson().toJsonTree(response.body()).getAsJsonObject();

                    // A missing Res key gives null, and a missing ResMsg gives a null message.
                    Integer Res = reply_data_json.has("Res")?reply_data_json.get("Res").getAsInt():null;
                    String Msg = reply_data_json.has("ResMsg")?reply_data_json.get("ResMsg").getAsString():null;

                    Log.d(TAG, reply_data_json.toString());

                    // The codes are tested in this order: RES_500 shows the server's own message,
                    // a duplicate address shows JoinEmailUnable, success records the address, and
                    // any other code falls through to JoinEmailFail.
                    if (NetApi.RES_500 == Res)
                    {
                        DialogUtil.resultMessage(JoinActivity.this, Msg);
                    }

                    else if (NetApi.RESULT_DUPLICATED == Res)
                    {
                        DialogUtil.resultMessage(JoinActivity.this,
                                                 getString(R.string.JoinEmailUnable));
                    }

                    else if (Res == NetApi.RESULT_CODE_SUCCESS)
                    {
                        // Recorded only here, so onClickSubmit accepts an address only after the
                        // server has reported success for that exact text.
                        checkedEmail = email;
                        DialogUtil.resultMessage(JoinActivity.this,
                                                 getString(R.string.JoinEmailSuccess));
                    }

                    else
                    {
                        DialogUtil.resultMessage(JoinActivity.this,
                                                 getString(R.string.JoinEmailFail));
                    }
                }
                else
                {
                    // An HTTP error status is reported as a failed request.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t)
            {
                Log.d(TAG, t.toString());
                // An HTTP error status and a network failure both end here and show the same
                // generic message dialog.
                DialogUtil.resultMessage(JoinActivity.this);
            }
        });
    }

    /**
     * Sends the validated sign-up fields under the same five headers used by requestCheckLoginId,
     * and reports the outcome through dialogs from the callback.
     */
    private void requestJoin(String email,
                             String password,
                             String name,
                             String phoneNumber,
                             String nickName,
                             String recommend)
    {
        // 서버와 통신을 시작하기 전에 설정 Data 을 읽어 들입니다...
        Preferences preferences = Preferences.getInstance();
        // Must run before the header values are read, as in requestCheckLoginId.
        preferences.init(this);
        preferences.readSharedPreference();

        // REST API 호출을 생성합니다...
        Map<String, String> headers = new HashMap<>();

        headers.put("os-platform", preferences.os_platform);
        headers.put("app-version", preferences.app_version);
        headers.put("login-key"  , preferences.login_key);
        headers.put("device-uid" , preferences.device_uid);
        headers.put("service-type", "ixtaro");

        JsonObject param = new JsonObject(); // 변수 서버 전송시 필요.
        param.addProperty("loginId", email);
        param.addProperty("loginPassword", password);
        param.addProperty("memberName", name);
        param.addProperty("phone", phoneNumber);
        param.addProperty("nickname", nickName);
        // The JSON keys here are the field names the server receives for each input.
        param.addProperty("recommendCode", recommend);

        // 서버와 통신을 시작합니다...
        ServiceApi apiService = RetrofitClient.getApiService();
        Call<Object> call = apiService.join(headers, param);

        call.enqueue(new Callback<Object>()
        {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response)
            {
                Log.i(TAG,"success:" + response);

                if (response.isSuccessful())
                {
                    JsonObject reply_data_json = new Gson().toJsonTree(response.body()).getAsJsonObject();

                    // Read without a has check, unlike ResMsg just below.
                    int Res  = reply_data_json.get("Res").getAsInt();
                    String Msg = reply_data_json.has("ResMsg")?reply_data_json.get("ResMsg").getAsString():null;

                    Log.d(TAG, reply_data_json.toString());

                    // RES_500, RES_100 and a duplicate code all show the server's ResMsg, success
                    // moves on to processLogin, and any other code shows the fixed JoinFail text.
                    if (NetApi.RES_500 == Res)
                    {
                        DialogUtil.resultMessage(JoinActivity.this, Msg);
                    }
                    else if (NetApi.RES_100 == Res)
                    {
                        DialogUtil.resultMessage(JoinActivity.this, Msg);
                    }
                    else if (NetApi.RESULT_DUPLICATED == Res)
                    {
                        DialogUtil.resultMessage(JoinActivity.this, Msg);
                    }
                    else if (Res == NetApi.RESULT_CODE_SUCCESS)
                    {
                        processLogin();
                    }
                    else
                    {
                        DialogUtil.resultMessage(JoinActivity.this,
                                                 getString(R.string.JoinFail));
                    }
                }
                else
                {
                    // An HTTP error status is reported as a failed request.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t)
            {
                Log.d(TAG, t.toString());
                // Reached for network failures and, through the HttpException above, for
                // non-success HTTP status codes.
                DialogUtil.resultMessage(JoinActivity.this);
            }
        });
    }

    /**
     *    회원 가입 완료 후 로그인창으로 이동합니다.
     */
    private void processLogin()
    {
        (new MaterialAlertDialogBuilder(this))
                .setTitle(R.string.JoinSuccess)
                .setCancelable(false)
                .setPositiveButton(R.string.BtnOK,
                                   (dialog, which) -> startActivity(new Intent(this,
                                                                               LoginActivity.class)))
                .show();
    }

    /**
     *    백 버튼이 눌렸을 때의 처리 입니다.
     * */
    @Override
    public void onBackPressed()
    {
        // For example, with backBtnTime 0, a press at 10000 ms gives a gap of 10000, which shows
        // the toast and stores 10000. A press at 11500 gives a gap of 1500 and leaves the screen,
        // while a press at 13000 instead gives a gap of 3000 and shows the toast again.
        long currentTime = System.currentTimeMillis();
        long gapTime = currentTime - backBtnTime;

        // A negative gap, which happens when the clock moves backwards, is treated like a first
        // press.
        if(0 <= gapTime && 2000 >= gapTime)
        {
            super.onBackPressed();
        }
        else
        {
            backBtnTime = currentTime;
            Toast.makeText(this,getString(R.string.BackPressedJoin),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     *    키패드에서 다른 위치를 클릭시 키패드를 닫습니다.
     * */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // When no view has focus, there is no keyboard to close and the event just passes on.
        View focusView = getCurrentFocus();

        if (focusView != null)
        {
            Rect rect = new Rect();
            focusView.getGlobalVisibleRect(rect);
            int x = (int)ev.getX(), y = (int)ev.getY();

            // A touch inside the focused view's visible rectangle keeps the keyboard open. A touch
            // anywhere else hides the keyboard and drops focus.
            if (!rect.contains(x, y))
            {
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                focusView.clearFocus();
            }
        }
        // The event is always passed on after this, so the tapped view still receives it, such as
        // a button tapped while the keyboard was open.
        return super.dispatchTouchEvent(ev);
    }
}
