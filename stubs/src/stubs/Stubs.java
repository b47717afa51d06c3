/*
 * Starts the stand-ins for what the app reaches outside itself, in one process on 127.0.0.1: the
 * vendor's REST API (RestStub) and its VPN servers (VpnStub), sharing StubData. Settings:
 * stubs.data (the data file, stubs/data.json) and stubs.port (the REST port; 0 takes a free one).
 */
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class Stubs implements AutoCloseable {

    private final RestStub rest;
    private final VpnStub vpn;

    private Stubs(JsonObject data, int port) throws IOException {
        StubData stubData = new StubData(data);
        vpn = new VpnStub(stubData);
        rest = new RestStub(stubData, port);
    }

    public static Stubs start(JsonObject data, int port) throws IOException {
        return new Stubs(data, port);
    }

    /** Starts them from the settings stubs.data and stubs.port. */
    public static Stubs start() throws IOException {
        return start(read(Paths.get(System.getProperty("stubs.data", "stubs/data.json"))),
                Integer.getInteger("stubs.port", 0));
    }

    public static JsonObject read(Path dataFile) throws IOException {
        return JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The address for NetApi.SERVER_ADDRESS. */
    public String url() {
        return "http://127.0.0.1:" + rest.port() + "/";
    }

    @Override
    public void close() throws IOException {
        rest.stop();
        vpn.stop();
    }

}
