/*
 * Stand-in for the VPN servers that IxtaRoVpnService tunnels to: one TCP listener per server of
 * StubData, at the port that the REST stand-in hands out. It checks the handshake (0x08 0x02,
 * length, JSON account) against the issued devices and answers 1 with the tunnel settings, 2 when
 * the account already has a tunnel open, or 3 when the service id or password is unknown. It does
 * no routing: it counts the bytes of each IPv4 packet for the account and echoes the packet.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class VpnStub {

    private final StubData data;
    private final List<ServerSocket> listeners = new ArrayList<>();

    VpnStub(StubData data) throws IOException {
        this.data = data;
        for (JsonObject server : data.servers) {
            ServerSocket listener = new ServerSocket();
            listener.bind(new InetSocketAddress(InetAddress.getByName(server.get("serverIp").getAsString()),
                    server.get("port").getAsInt()));
            // Port 0 in the data file takes a free port, which the REST stand-in then hands out.
            server.addProperty("port", listener.getLocalPort());
            listeners.add(listener);
            Thread accept = new Thread(() -> {
                try {
                    while (true) {
                        Socket socket = listener.accept();
                        Thread tunnel = new Thread(() -> serve(socket), "VpnStub tunnel");
                        tunnel.setDaemon(true);
                        tunnel.start();
                    }
                } catch (IOException closed) {
                    // stop() closed the listener
                }
            }, "VpnStub " + server.get("serverUid").getAsString());
            accept.setDaemon(true);
            accept.start();
        }
    }

    void stop() throws IOException {
        for (ServerSocket listener : listeners) {
            listener.close();
        }
    }

    private void serve(Socket socket) {
        StubData.Device tunnel = null;
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            byte[] packet = new byte[65535];
            in.readFully(packet, 0, 4);
            if (packet[0] != 0x08 || packet[1] != 0x02) {
                return;
            }
            int length = lengthAt(packet);
            in.readFully(packet, 4, length - 4);
            JsonObject account = JsonParser.parseString(new String(packet, 4, length - 4, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement password = account.get("accountPassword");
            int code;
            synchronized (data) {
                StubData.Device device = data.deviceByServiceId(account.get("accountNo").getAsInt());
                if (device == null || password == null || !device.servicePwd.equals(password.getAsString())) {
                    code = 3;
                } else if (!data.openTunnels.add(device.serviceId)) {
                    code = 2;
                } else {
                    code = 1;
                    tunnel = device;
                }
            }
            System.out.println("[VpnStub] handshake of account " + account.get("accountNo") + ": code " + code);
            byte[] parameters = (code == 1 ? data.tunnel : "").getBytes(StandardCharsets.UTF_8);
            out.write(ByteBuffer.allocate(5 + parameters.length).put((byte) 0x08).put((byte) 0x02)
                    .putShort((short) (5 + parameters.length)).put((byte) code).put(parameters).array());
            out.flush();
            while (tunnel != null) {
                // Each packet starts with its IPv4 header, whose bytes 2-3 hold the packet's length.
                in.readFully(packet, 0, 4);
                length = lengthAt(packet);
                if (length < 4) {
                    break;
                }
                in.readFully(packet, 4, length - 4);
                out.write(packet, 0, length);
                out.flush();
                synchronized (data) {
                    tunnel.traffic += 2L * length;
                }
            }
        } catch (IOException | RuntimeException closed) {
            // the client went away, or sent what is not this protocol
        } finally {
            if (tunnel != null) {
                synchronized (data) {
                    data.openTunnels.remove(tunnel.serviceId);
                }
            }
        }
    }

    private static int lengthAt(byte[] packet) {
        return (packet[2] & 0xFF) << 8 | packet[3] & 0xFF;
    }
}
