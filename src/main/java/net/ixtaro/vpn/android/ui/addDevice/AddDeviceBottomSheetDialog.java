/*
 * Shows a bottom sheet where the user types a five-digit device number, registers that number with
 * the server and opens the main screen once a server comes back. The text watcher in onCreateView
 * checks each edit and shows Add and Cancel only for exactly five digits. Add calls
 * requestRegister, which sends the number with headers read from Preferences. The response either
 * puts the server's message on the input field or stores the returned server through
 * MatchLocalAndRemote and starts MainActivity. onCreateDialog and setupRatio size the opened sheet
 * to 40% of the screen height and expand it.
 */
package net.ixtaro.vpn.android.ui.addDevice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.ixtaro.vpn.android.R;
import net.ixtaro.vpn.android.data.preferences.Preferences;
import net.ixtaro.vpn.android.net.NetApi;
import net.ixtaro.vpn.android.net.RetrofitClient;
import net.ixtaro.vpn.android.net.ServiceApi;
import net.ixtaro.vpn.android.ui.MainActivity;
import net.ixtaro.vpn.android.util.DialogUtil;
import net.ixtaro.vpn.android.util.LayoutUtil;
import net.ixtaro.vpn.android.util.MatchLocalAndRemote;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class AddDeviceBottomSheetDialog extends BottomSheetDialogFragment {
    private static final String TAG = "AddDeviceBottomSheetDialog";

    TextInputLayout textInputLayout;
    /**
     * Comes from the constructor when one is given; otherwise onAttach fills it with the host. It
     * is used to hide the keyboard and to store a returned server.
     */
    Context context;

    public AddDeviceBottomSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Used when the system recreates the sheet; the context is then the host's, set in onAttach.
     */
    public AddDeviceBottomSheetDialog() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A context passed to the constructor is kept; the attach context is used only when none
        // was given.
        if (this.context == null) {
            this.context = context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle saveInstanceState ) {
        View view = inflater.inflate(R.layout.bottom_sheet, container, false);

        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_add = view.findViewById(R.id.btn_add);
        TextView textView3 = view.findViewById(R.id.textview_third);
        TextView textView4 = view.findViewById(R.id.textview_fourth);

        LayoutUtil.setColorUnderline(getString(R.string.AddDeviceStr1), getString(R.string.AddDeviceStr2), "#bd82c9", textView4);
        textView4.setOnClickListener(clicked -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.IxtaRoURL)))));

        EditText input_deviceNum = view.findViewById(R.id.input_deviceNum);
        // Runs on every edit, so the buttons and hints always match the current text.
        input_deviceNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable editable) {
                // Set here and nowhere else, so the error calls in requestRegister depend on this
                // watcher having run; Add is only visible after it has.
                textInputLayout = view.findViewById(R.id.layout_deviceNum);

                // only digits are accepted as a device number
                if(!editable.toString().matches("[0-9]*")) {
                    // Non-digit input shows the error and hides Add, so it cannot be sent.
                    textInputLayout.setError(getString(R.string.AddDeviceErrorMessage));
                    btn_add.setVisibility(View.INVISIBLE);
                } else {
                    // Both error displays are cleared, so a fixed entry loses the message from the
                    // field and from the layout.
                    textInputLayout.setError(null);
                    input_deviceNum.setError(null);

                    // The pattern also accepts empty text, which lands in the else branch below;
                    // for example "1234" hides Add, and "12345" shows it.
                    if (5 == editable.length()) {
                        textView3.setVisibility(View.INVISIBLE);
                        textView4.setVisibility(View.INVISIBLE);
                        btn_add.setVisibility(View.VISIBLE);
                        btn_cancel.setVisibility(View.VISIBLE);
                        // The keyboard is hidden once the number is complete, so it does not cover
                        // the buttons.
                        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        // The lambda reads the editable at click time, so the number sent is
                        // whatever the field holds then. The listeners are set again each time the
                        // length reaches five.
                        btn_add.setOnClickListener(clicked -> { requestRegister(editable.toString()); });
                        // Clearing the text before dismissing means a sheet shown again starts
                        // empty with the buttons hidden.
                        btn_cancel.setOnClickListener(clicked -> { editable.clear(); dismiss(); });
                    } else {
                        // Any other length brings back the hint texts and hides both buttons.
                        textView3.setVisibility(View.VISIBLE);
                        textView4.setVisibility(View.VISIBLE);
                        btn_add.setVisibility(View.INVISIBLE);
                        btn_cancel.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        return view;
    }

    /**
     * Reads the stored login values fresh from shared preferences, so the headers carry the
     * current key and device id. The body is a JSON object with the single field deviceNum.
     */
    private void requestRegister(String inputNum) {

        Preferences preferences = Preferences.getInstance();
        preferences.init(getContext());
        preferences.readSharedPreference();

        Map<String, String> headers = new HashMap<>();
        headers.put("os-platform", preferences.os_platform);
        headers.put("app-version", preferences.app_version);
        headers.put("login-key", preferences.login_key);
        headers.put("device-uid", preferences.device_uid);
        headers.put("service-type", "ixtaro");

        JsonObject param = new JsonObject();
        param.addProperty("deviceNum", inputNum);

        ServiceApi api = RetrofitClient.getApiService();
        Call<Object> ret = api.register(headers, param);
        // The call is asynchronous; the result is handled in the callback below, not in this
        // method.
        ret.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                Log.i(TAG, "success:" + response);

                // A non-2xx response is reported as a failed request and leaves the sheet open.
                if(response.isSuccessful()) {
                    // The untyped body is turned back into a JSON tree so its fields can be read
                    // by name.
                    JsonObject data = new Gson().toJsonTree(response.body()).getAsJsonObject();

                    int result = data.get("resultCode").getAsInt();
                    String result_message = data.get("resultMessage").getAsString();
                    Log.d(TAG, MatchLocalAndRemote.toLogString(data));

                    // Each of these three codes shows the server's own message on the input and
                    // leaves the sheet open for another try.
                    if(NetApi.RESULT_REGISTER_404 == result) {
                        textInputLayout.setError(result_message);
                    } else if(NetApi.RESULT_DUPLICATED == result) {
                        textInputLayout.setError(result_message);
                    } else if(NetApi.RESULT_ERROR == result) {
                        textInputLayout.setError(result_message);
                    } else {
                        // Any other code counts as success only when a server object is present.
                        JsonObject server = data.getAsJsonObject("server");
                        if (server != null) {
                            MatchLocalAndRemote matchLocalAndRemote = new MatchLocalAndRemote();
                            // Stores the returned server with the context kept by this sheet
                            // before the main screen is opened.
                            matchLocalAndRemote.checkLocalAndRemote( data, context );

                            // process Main
                            processMain();
                        } else {
                        // notice fail to register
                            textInputLayout.setError(result_message);
                        }
                    }
                } else {
                    // A non-2xx reply is routed into onFailure with an HttpException, so both
                    // kinds of failure share one path.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Log.d(TAG, t.toString());

                // A network failure shows a generic dialog and keeps the typed number; a sheet that
                // was left shows nothing.
                if (isAdded()) {
                    DialogUtil.resultMessage(getActivity());
                }
            }
        });
    }


    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Sizing waits for the show event, when the sheet's frame exists in the dialog.
        dialog.setOnShowListener(dialogInterface -> {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
            setupRatio(bottomSheetDialog);
        });
        return dialog;
    }

    /**
     * Fixes the frame's height and expands it, so the sheet opens at full size instead of partly
     * collapsed.
     */
    private void setupRatio(BottomSheetDialog bottomSheetDialog) {
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        layoutParams.height = getBottomSheetDialogDefaultHeight();
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private int getBottomSheetDialogDefaultHeight() {
        // Integer math: a 2000 px tall window gives 2000 * 40 / 100 = 800 px.
        return getWindowHeight() * 40 / 100;
    }

    private int getWindowHeight() {
        // Screen height in pixels
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    private void processMain() {
        // A sheet left while the request was pending opens nothing; the server is stored already.
        if (!isAdded()) {
            return;
        }
        Intent intent = new Intent(getContext(), MainActivity.class);
        startActivity( intent );
    }

    public interface BottomSheetListener {
        void onButtonClicked(String text);
    }

}
