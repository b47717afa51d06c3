/*
 * Lists the servers the account can use and lets the user switch to one. onCreate requests the
 * list, and its reply fills serverList and the adapter in the same order, checking the row whose
 * name matches the stored server_name. The change button takes the checked row and, if it differs
 * from the current server, asks for confirmation. The switch is refused while the VPN service runs
 * or when no device number is stored. Otherwise a progress dialog is shown and the change request
 * is sent. On success the new server's name, UID, IP and port are saved to Preferences and the
 * main screen opens.
 */
package net.ixtaro.vpn.android.ui.serverChange;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.ixtaro.vpn.android.R;
import net.ixtaro.vpn.android.data.preferences.Preferences;
import net.ixtaro.vpn.android.databinding.ActivityServerChangeBinding;
import net.ixtaro.vpn.android.net.NetApi;
import net.ixtaro.vpn.android.net.RetrofitClient;
import net.ixtaro.vpn.android.net.ServiceApi;
import net.ixtaro.vpn.android.ui.MainActivity;
import net.ixtaro.vpn.android.util.DialogUtil;
import net.ixtaro.vpn.android.util.ProgressUtil;
import net.ixtaro.vpn.android.util.RunVpnServiceUtil;
import net.ixtaro.vpn.android.vpn.IxtaRoVpnService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ServerChangeActivity extends AppCompatActivity {

    private static final String TAG = "ServerChangeActivity";

    private ActivityServerChangeBinding binding;
    /**
     * Row taken from serverList at the checked position when the change button was last pressed.
     */
    Server selectedServer;
    /**
     * Created only just before a change request is sent. That request's callbacks dismiss it, so
     * they depend on it having been set first.
     */
    private ProgressUtil progressUtil;
    /**
     * Holds server names; row positions match indices in serverList because both are appended in
     * the same loop iteration.
     */
    ArrayAdapter<String> adapter;
    /**
     * Stays null until a server list reply is handled. It is only read once a row is checked, and
     * rows exist only after a reply.
     */
    ArrayList<Server> serverList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        //서버 변경 화면 구성
        binding = ActivityServerChangeBinding.inflate(this.getLayoutInflater());
        setContentView(binding.getRoot());

        //서버리스트 가져오기
        requestServerList();

        // The single-choice row layout shows a check mark on each row, and the checked row is read
        // back later as a position.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice);
        binding.listviewServerChange.setAdapter(adapter);

        binding.btnChangeServer.setOnClickListener(view -> {
            // A row must be checked; before the list arrives, or when it failed, none can be.
            if (binding.listviewServerChange.getCheckedItemPosition() != ListView.INVALID_POSITION) {

                // The checked position indexes serverList directly because rows and list entries
                // were added together.
                selectedServer = serverList.get(binding.listviewServerChange.getCheckedItemPosition());
                String serverUid = selectedServer.serverUid;
                String serverName = selectedServer.serverName;
                String serverIp = selectedServer.serverIp;
                int serverPort = selectedServer.serverPort;

                // Preferences are re-read so the comparison below uses the server name stored
                // last, for example by an earlier change.
                Preferences p = Preferences.getInstance();
                p.init(this);
                p.readSharedPreference();

                //선택한 서버가 현재 서버 이름과 같지 않을 때 실행
                if (!Objects.equals(selectedServer.serverName, p.server_name)) {

                    //서버 변경이 가능한 조건 확인
                    //알림창을 띄워서 서버 변경 확인하기
                    new MaterialAlertDialogBuilder(this)
                            .setTitle(R.string.ServerChange)
                            .setMessage(getString(R.string.ServerChangeMsg1) + serverName + getString(R.string.ServerChangeMsg2))
                            .setNegativeButton(R.string.BtnNo, (dialogInterface, i) -> {dialogInterface.dismiss();})
                            .setPositiveButton(R.string.BtnOK, (dialogInterface, i) -> {

                                //VPN 실행 중이 아닐 때 실행
                                if (!RunVpnServiceUtil.isRunVpnService(this, IxtaRoVpnService.class)) {
                                    // Both checks run when OK is tapped, not when the change
                                    // button is pressed. Without a stored device number, or while
                                    // the VPN runs, only a snackbar is shown and nothing is sent.
                                    if (p.device_num != null) { //서버 변경 API 호출
                                        // The progress dialog is dismissed when the server answers
                                        // the change request.
                                        runOnUiThread(() -> {
                                            // This click handler already runs on the UI thread, so
                                            // runOnUiThread runs the block at once. progressUtil
                                            // is therefore set before requestChangeServer sends
                                            // the request.
                                            progressUtil = new ProgressUtil(this);
                                            progressUtil.show();
                                        });
                                        requestChangeServer(serverUid, serverName, serverIp, serverPort);

                                    } else {
                                        Snackbar.make(view, R.string.ServerChangeFailMsg2, Snackbar.LENGTH_SHORT).show();
                                    }
                                //서버를 변경하려고 했으나 VPN이 실행 중이어서 안되는 경우
                                } else {
                                    Snackbar.make(view, R.string.ServerChangeFailMsg, Snackbar.LENGTH_SHORT).show();
                                }
                            })
                            .show();


                //서버 목록에서 현재 선택한 서버와 같은 것이 있으면
                } else {
                    //현재 서버라는 내용의 알림창 띄우기
                    new MaterialAlertDialogBuilder(this)
                            .setMessage(R.string.ServerChangeCurrentServer)
                            .setNegativeButton(R.string.BtnOK, (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                            })
                            .show();
                }
            } else {
                // With no checked row, only a prompt to pick a server is shown.
                Snackbar.make(view, R.string.ServerChangeSelectMsg, Snackbar.LENGTH_SHORT).show();
            }
        });


    }


    /***************************************
     *
     * Service API action function
     *
     */
    //서버 목록 요청
    public void requestServerList() {
        Preferences p = Preferences.getInstance();
        p.init(this);
        p.readSharedPreference();

        Map<String, String> headers = new HashMap<>();
        headers.put("os-platform" , p.os_platform);
        headers.put("app-version" , p.app_version);
        headers.put("login-key" , p.login_key);
        headers.put("device-uid" , p.device_uid);
        headers.put("service-type" , "ixtaro");

        ServiceApi api = RetrofitClient.getApiService();
        api.serverList(headers).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.i(TAG, "success:" + response);
                if(response.isSuccessful()) {
                    Gson gson = new Gson();
                    JsonObject json = gson.toJsonTree(response.body()).getAsJsonObject();

                    // resultCode and resultMessage are read before "servers" is looked at, so both
                    // must be present even in a reply that lists servers.
                    int result = json.get("resultCode").getAsInt();
                    String result_message = json.get("resultMessage").getAsString();

                    // An error result may come without "servers"; the list is then null.
                    JsonArray servers = json.getAsJsonArray("servers");
                    Log.d(TAG, json.toString());

                    // The list is created even when "servers" is absent, so after an error reply
                    // it is empty rather than null.
                    serverList = new ArrayList<>();
                    // When "servers" is present it is used whatever resultCode says; the dialogs
                    // below cover only a reply without it.
                    if(servers != null) {
                        for(int i = 0; i < servers.size(); i++) {
                            try {
                                JsonObject server = servers.get(i).getAsJsonObject();
                                Server serverInfo = new Server();

                                serverInfo.serverName = server.get("serverName").getAsString();
                                serverInfo.serverUid = server.get("serverUid").getAsString();
                                serverInfo.serverIp = server.get("serverIp").getAsString();
                                // The port is read from the "port" member of each entry.
                                serverInfo.serverPort = server.get("port").getAsInt();
                                serverList.add(serverInfo);
                                adapter.add(server.get("serverName").getAsString());
                                // The row whose name equals the stored server_name is pre-checked,
                                // using the array index i as the row position. For example, if the
                                // stored name matches the third entry, row 2 is checked, and
                                // pressing change then gives the current-server notice.
                                if (Objects.equals(serverInfo.serverName, p.server_name)) {
                                    binding.listviewServerChange.setItemChecked(i, true);
                                }
                            } catch (JsonParseException e) {
                                e.printStackTrace();

                            }
                        }
                    }

                    // 서버 목록이 없으면 에러 메시지 출력
                    else if(404 == result) {
                        DialogUtil.resultMessage(ServerChangeActivity.this, result_message);
                        return;
                    }
                    else {
                        DialogUtil.resultMessage(ServerChangeActivity.this, result_message);
                        return;
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // A network failure is only logged. No rows are added, so the change button can
                // only show the select prompt.
                Log.d(TAG, t.toString());
            }
        });
    }

    //서버 목록에서 서버 변경
    private void requestChangeServer(String serverUid, String serverName, String serverIp, int serverPort) {
        // Preferences are read fresh. On success the same instance is updated and stored.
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
        // Only the UID is sent. The name, IP and port come from the list entry and are stored
        // locally once the server accepts the change.
        param.addProperty("serverUid", serverUid);

        ServiceApi api = RetrofitClient.getApiService();
        api.changeServer(headers, param).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.i(TAG, "success:" + response);
                if(response.isSuccessful()) {
                    Gson gson = new Gson();
                    JsonObject json = gson.toJsonTree(response.body()).getAsJsonObject();

                    int result = json.get("resultCode").getAsInt();
                    Log.d(TAG, json.toString());

                    if(result == NetApi.RESULT_CODE_SUCCESS) {
                        // These values are saved only after the server reports success, so a
                        // refused change leaves the stored server as it was.
                        p.server_name = serverName;
                        p.server_uid = serverUid;
                        p.ip = serverIp;
                        p.server_port = serverPort;

                        p.storeSharedPreference();
                        adapter.notifyDataSetChanged();
                        progressUtil.dismiss();

                        // The dialog cannot be cancelled, so the only way out is OK, which opens
                        // the main screen and closes this one.
                        new MaterialAlertDialogBuilder(ServerChangeActivity.this)
                                .setMessage(R.string.ServerChangeFinish)
                                .setCancelable(false)
                                .setPositiveButton(R.string.BtnOK, (dialogInterface, i) -> {
                                    processHome();
                                })
                                .show();
                    }

                    else {
                        // Any non-zero resultCode closes the progress dialog and shows the generic
                        // error dialog.
                        progressUtil.dismiss();
                        DialogUtil.resultMessage(ServerChangeActivity.this);
                        return;
                    }
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // A failure, or an HTTP error status, closes the progress dialog and shows the
                // generic error dialog.
                Log.d(TAG, t.toString());
                progressUtil.dismiss();
                DialogUtil.resultMessage(ServerChangeActivity.this);
            }
        });
    }

    /***************************************
     *
     * navigator action function
     *
     */
    //메인 화면
    private void processHome() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);

        // finish() keeps back from the main screen from returning to the server list.
        finish();
    }

    /***************************************
     *
     * Class
     *
     */
    class Server {
        /**
         * Each instance is filled from one entry of the "servers" array in requestServerList and
         * read again when the change button is pressed.
         */
        String serverName;
        String serverUid;
        String serverIp;
        int serverPort;
    }
}
