/*
 * Stand-in for the vendor's back-end data, shared in one process by RestStub (the REST API) and
 * VpnStub (the VPN server). What exists outside the app (servers on offer, issued device numbers,
 * tunnel settings, an optional newer version and notice) comes from the data file; accounts, login
 * keys, device bindings, open tunnels and traffic are kept here in memory. Callers lock this object.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class StubData {

    static final class Account {
        String loginId, password, memberName, phone;
        Device device;
    }

    static final class Device {
        String deviceNum, expriyDate, servicePwd;
        int serviceId;
        Account owner;
        JsonObject server;
        long traffic;
    }

    final List<JsonObject> servers = new ArrayList<>();
    final Map<String, Device> devices = new HashMap<>();
    final Map<String, Account> accounts = new HashMap<>();
    final Map<String, Account> loginKeys = new HashMap<>();
    final Set<Integer> openTunnels = new HashSet<>();
    final JsonObject upgrade, notice;
    final String tunnel;

    StubData(JsonObject data) {
        for (JsonElement server : data.getAsJsonArray("servers")) {
            servers.add(server.getAsJsonObject().deepCopy());
        }
        for (JsonElement element : data.getAsJsonArray("devices")) {
            JsonObject issued = element.getAsJsonObject();
            Device device = new Device();
            device.deviceNum = issued.get("deviceNum").getAsString();
            device.expriyDate = issued.get("expriyDate").getAsString();
            device.serviceId = issued.get("serviceId").getAsInt();
            device.servicePwd = issued.get("servicePwd").getAsString();
            devices.put(device.deviceNum, device);
        }
        upgrade = data.getAsJsonObject("upgrade");
        notice = data.getAsJsonObject("notice");
        tunnel = data.get("tunnel").getAsString();
    }

    Device deviceByServiceId(int serviceId) {
        for (Device device : devices.values()) {
            if (device.serviceId == serviceId) {
                return device;
            }
        }
        return null;
    }

    JsonObject server(String serverUid) {
        for (JsonObject server : servers) {
            if (server.get("serverUid").getAsString().equals(serverUid)) {
                return server;
            }
        }
        return null;
    }

    /** The "server" object of init.do, login.do and register.do for a bound device. */
    JsonObject serverOf(Device device) {
        JsonObject server = new JsonObject();
        server.add("serverName", device.server.get("serverName"));
        server.add("serverUid", device.server.get("serverUid"));
        server.addProperty("deviceNum", device.deviceNum);
        server.addProperty("expriyDate", device.expriyDate);
        server.add("ip", device.server.get("serverIp"));
        server.addProperty("servicePwd", device.servicePwd);
        server.add("serverPort", device.server.get("port"));
        server.addProperty("port", device.serviceId);
        return server;
    }

    JsonArray serverList() {
        JsonArray list = new JsonArray();
        servers.forEach(list::add);
        return list;
    }
}
