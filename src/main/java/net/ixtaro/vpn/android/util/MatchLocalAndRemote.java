/*
 * Compares a remote server entry against the values cached in Preferences and saves the remote
 * values when any of eight fields differs. checkLocalAndRemote reads the "server" object and logs
 * it without its password via toLogString. If it finds a difference while IxtaRoVpnService is
 * running, it broadcasts a STATUS_MAIN intent carrying status 2. It then overwrites the
 * preferences and stores them.
 */
package net.ixtaro.vpn.android.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.JsonObject;

import net.ixtaro.vpn.android.data.preferences.Preferences;
import net.ixtaro.vpn.android.vpn.IxtaRoVpnService;

import org.json.JSONObject;

public class MatchLocalAndRemote {

    private static final String TAG = "MatchLocalAndRemote";

    /**
     * Two nulls count as different, so a field missing on either side forces the update.
     */
    private boolean matchLocalAndRemote(String local, String remote){

        if(local != null && remote != null){
            return local.equals(remote);
        } else {
            return false;
        }

    }

    /**
     * local must not be null, since equals is called on it; a null remote gives false.
     */
    private boolean matchLocalAndRemote(Integer local, Integer remote){
        return local.equals(remote);
    }


    /**
     * A server object, or a response holding one under "server", as text for the log: a copy
     * without the service password.
     */
    public static String toLogString(JsonObject jsonEntry) {
        // The deep copy keeps the removals off the caller's object.
        JsonObject logged = jsonEntry.deepCopy();
        logged.remove("servicePwd");
        JsonObject server = logged.getAsJsonObject("server");
        if (server != null) {
            server.remove("servicePwd");
        }
        return logged.toString();
    }

    public void checkLocalAndRemote(JsonObject jsonEntry, Context CTX){
        Log.d(TAG, "checkLocalAndRemote(json, CTX)");

        // Every key read below must exist; a missing key makes get return null, and the getAs call
        // then throws.
        JsonObject jsonObject = jsonEntry.getAsJsonObject("server");

        // 서비스 비밀번호는 로그에 남기지 않음
        Log.d(TAG, toLogString(jsonObject));

        Preferences p = Preferences.getInstance();

        String _server_name = jsonObject.get("serverName").getAsString();
        String _server_uid = jsonObject.get("serverUid").getAsString();
        String _device_num = jsonObject.get("deviceNum").getAsString();
        String _expriy_date = jsonObject.get("expriyDate").getAsString();
        String _ip = jsonObject.get("ip").getAsString();
        String _servicePwd = jsonObject.get("servicePwd").getAsString();
        // The "serverPort" key fills server_port, while the "port" key fills service_id.
        int _port = jsonObject.get("serverPort").getAsInt();
        int _service_id = jsonObject.get("port").getAsInt();

        boolean readyReconnect = false;

        // A single mismatch, for example a changed ip with every other field equal, marks the
        // entry for update.
        if(!matchLocalAndRemote(p.server_name, _server_name) ||
                !matchLocalAndRemote(p.server_uid, _server_uid) ||
                !matchLocalAndRemote(p.device_num, _device_num) ||
                !matchLocalAndRemote(p.expriy_date, _expriy_date) ||
                !matchLocalAndRemote(p.ip, _ip) ||
                !matchLocalAndRemote(p.service_id, _service_id) ||
                !matchLocalAndRemote(p.server_port, _port) ||
                !matchLocalAndRemote(p.service_pwd, _servicePwd)){

            readyReconnect = true;

        }


        if(readyReconnect){
            boolean flagVpnService = RunVpnServiceUtil.isRunVpnService(CTX, IxtaRoVpnService.class);
            // The broadcast goes out only while the VPN service runs; otherwise the new values are
            // just saved.
            if(flagVpnService){
                // 서버 변경사항이 있다면 상태 브로드캐스트를 보낸다
                try {
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("status", 2);
                    Intent intent = new Intent("net.ixtaro.vpn.android.STATUS_MAIN");
                    intent.putExtra("data", jsonData.toString());
                    CTX.sendBroadcast(intent);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }


            p.server_name = _server_name;
            p.server_uid = _server_uid;
            p.device_num = _device_num;
            p.expriy_date = _expriy_date;
            p.ip = _ip;
            p.service_id = _service_id;
            p.server_port = _port;
            p.service_pwd = _servicePwd;
            // Called once, after all eight fields have been assigned.
            p.storeSharedPreference();

        }


    }

}
