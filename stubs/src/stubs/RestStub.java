/*
 * Stand-in for the vendor's REST API (net.ServiceApi) on 127.0.0.1: every call is a POST whose path
 * ends in the operation name, with the login-key header and a JSON body, answered from StubData.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Set;
import java.util.UUID;

final class RestStub {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Set<String> NEEDS_LOGIN =
            Set.of("logout.do", "register.do", "server_list.do", "change_server.do", "traffic.do");

    private final StubData data;
    private final HttpServer server;

    RestStub(StubData data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    int port() {
        return server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject reply = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            synchronized (data) {
                reply = answer(path.substring(path.lastIndexOf('/') + 1), body,
                        exchange.getRequestHeaders().getFirst("login-key"));
            }
        }
        byte[] bytes = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String operation, JsonObject body, String loginKey) {
        StubData.Account account = loginKey == null ? null : data.loginKeys.get(loginKey);
        switch (operation) {
            case "init.do": {
                JsonObject reply = result(account != null ? 0 : -2, account != null ? "정상" : "로그인이 필요합니다.");
                if (data.upgrade != null) reply.add("upgrade", data.upgrade);
                if (data.notice != null) reply.add("notice", data.notice);
                addServer(reply, account);
                return reply;
            }
            case "login.do": {
                StubData.Account found = data.accounts.get(text(body, "loginId"));
                if (found == null) return result(404, "등록되지 않은 아이디입니다.");
                if (!found.password.equals(text(body, "loginPassword"))) return result(403, "비밀번호가 일치하지 않습니다.");
                String key = UUID.randomUUID().toString();
                data.loginKeys.put(key, found);
                JsonObject reply = result(0, "정상");
                reply.addProperty("loginKey", key);
                addServer(reply, found);
                return reply;
            }
            case "check_login_id.do": {
                String loginId = text(body, "loginId");
                if (loginId.isEmpty()) return res(100, "아이디를 입력해 주세요.");
                return data.accounts.containsKey(loginId) ? res(-4, "이미 사용 중인 아이디입니다.") : res(0, "사용할 수 있는 아이디입니다.");
            }
            case "join.do": {
                StubData.Account created = new StubData.Account();
                created.loginId = text(body, "loginId");
                created.password = text(body, "loginPassword");
                created.memberName = text(body, "memberName");
                created.phone = text(body, "phone");
                if (created.loginId.isEmpty() || created.password.isEmpty() || created.memberName.isEmpty() || created.phone.isEmpty()) {
                    return res(100, "필수 항목이 비어 있습니다.");
                }
                if (data.accounts.putIfAbsent(created.loginId, created) != null) return res(-4, "이미 사용 중인 아이디입니다.");
                return res(0, "회원가입이 완료되었습니다.");
            }
            case "password_reset.do": {
                StubData.Account found = data.accounts.get(text(body, "loginId"));
                if (found == null) return res(-3, "등록되지 않은 아이디입니다.");
                if (!found.memberName.equals(text(body, "memberName")) || !found.phone.equals(text(body, "phone"))) {
                    return res(-1, "이름 또는 휴대폰 번호가 일치하지 않습니다.");
                }
                found.password = Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
                // Stands in for the mail that tells the user the temporary password.
                System.out.println("[RestStub] password_reset.do: temporary password of " + found.loginId + " is " + found.password);
                return res(0, "임시 비밀번호를 메일로 보냈습니다.");
            }
            default:
                break;
        }
        if (!NEEDS_LOGIN.contains(operation)) {
            return null;
        }
        if (account == null) {
            return result(-2, "로그인이 필요합니다.");
        }
        StubData.Device device = account.device;
        switch (operation) {
            case "logout.do":
                data.loginKeys.remove(loginKey);
                return result(0, "정상");
            case "register.do": {
                String deviceNum = text(body, "deviceNum");
                StubData.Device issued = data.devices.get(deviceNum);
                if (deviceNum.isEmpty() || device != null) return result(-1, "단말기를 등록할 수 없습니다.");
                if (issued == null) return result(-600, "발급되지 않은 단말기 번호입니다.");
                if (issued.owner != null) return result(-4, "이미 사용 중인 단말기 번호입니다.");
                issued.owner = account;
                issued.server = data.servers.get(0);
                account.device = issued;
                JsonObject reply = result(0, "정상");
                addServer(reply, account);
                return reply;
            }
            case "server_list.do": {
                JsonObject reply = result(0, "정상");
                reply.add("servers", data.serverList());
                return reply;
            }
            case "change_server.do": {
                JsonObject server = data.server(text(body, "serverUid"));
                if (device == null) return result(-400, "등록된 단말기가 없습니다.");
                if (server == null) return result(-1, "없는 서버입니다.");
                device.server = server;
                return result(0, "정상");
            }
            default: { // traffic.do
                if (device == null) return result(-400, "등록된 단말기가 없습니다.");
                JsonObject reply = result(0, "정상");
                reply.addProperty("traffic", traffic(device.traffic));
                return reply;
            }
        }
    }

    private void addServer(JsonObject reply, StubData.Account account) {
        if (account != null && account.device != null) {
            reply.add("server", data.serverOf(account.device));
        }
    }

    private static String traffic(long bytes) {
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return String.format("%.1f KB", bytes / 1024.0);
        return String.format("%.1f MB", bytes / (1024.0 * 1024));
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject result(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("resultCode", code);
        reply.addProperty("resultMessage", message);
        return reply;
    }

    private static JsonObject res(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Res", code);
        reply.addProperty("ResMsg", message);
        return reply;
    }
}
