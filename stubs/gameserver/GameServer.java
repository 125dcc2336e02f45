/*
 * Stand-in for the game server (a game's server is not rebuilt here); only the start and the tests
 * run it. HTTP on this machine, at the port that the Service URL of src/main/assets/config.json names:
 *   GET  /service           the URLs of this server: {"version","updates","sdk_login","sdk_pay_cb_hw"}
 *   POST /version           {"version": the newest version folder of the data folder}, with
 *                           force_update and force_url when that folder holds a force_url file
 *   GET  /updates/VER/PATH  the file PATH of the version folder VER
 *   POST /sdk_login         {"ret_code":"1000","token":…} for a request with third_party_account.token,
 *                           {"ret_code":"1001"} otherwise
 *   POST /sdk_pay_cb_hw     {"ret_code":"3000"} for purchase_data with a signature, {"ret_code":"3001"} otherwise
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class GameServer {
    private final File dataDir;
    private final HttpServer server;
    private final String base;

    public GameServer(File dataDir) throws IOException, JSONException {
        this.dataDir = dataDir.getCanonicalFile();
        String config = new String(Files.readAllBytes(new File("src/main/assets/config.json").toPath()), StandardCharsets.UTF_8);
        int port = new URL(new JSONObject(config).getString("Service")).getPort();
        base = "http://127.0.0.1:" + port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.equals("/service")) {
                reply(exchange, 200, new JSONObject().put("version", base + "/version").put("updates", base + "/updates")
                        .put("sdk_login", base + "/sdk_login").put("sdk_pay_cb_hw", base + "/sdk_pay_cb_hw").toString());
            } else if (path.equals("/version")) {
                reply(exchange, 200, versionInfo().toString());
            } else if (path.startsWith("/updates/")) {
                File file = new File(dataDir, path.substring("/updates/".length())).getCanonicalFile();
                // A path whose canonical form leaves the data folder, such as one with .., gets
                // 404 like a missing file.
                if (file.toPath().startsWith(dataDir.toPath()) && file.isFile()) {
                    reply(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    reply(exchange, 404, "not found");
                }
            } else if (path.equals("/sdk_login")) {
                JSONObject account = new JSONObject(body).optJSONObject("third_party_account");
                boolean hasToken = account != null && !account.optString("token").isEmpty();
                reply(exchange, 200, hasToken
                        ? new JSONObject().put("ret_code", "1000").put("token", UUID.randomUUID().toString()).toString()
                        : new JSONObject().put("ret_code", "1001").toString());
            } else if (path.equals("/sdk_pay_cb_hw")) {
                JSONObject json = new JSONObject(body);
                boolean signed = !json.optString("purchase_data").isEmpty() && !json.optString("signature").isEmpty();
                reply(exchange, 200, new JSONObject().put("ret_code", signed ? "3000" : "3001").toString());
            } else {
                reply(exchange, 404, "not found");
            }
        } catch (JSONException e) {
            reply(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    /** The newest version folder, by its dot-separated numbers. */
    private JSONObject versionInfo() throws JSONException, IOException {
        File newest = null;
        // Folders are listed on each request, so a new version folder counts without a restart.
        File[] dirs = dataDir.listFiles(File::isDirectory);
        for (File dir : dirs == null ? new File[0] : dirs) {
            if (dir.getName().matches("\\d+(\\.\\d+)*") && (newest == null || compare(dir.getName(), newest.getName()) > 0)) {
                newest = dir;
            }
        }
        JSONObject info = new JSONObject();
        if (newest != null) {
            info.put("version", newest.getName());
            File force = new File(newest, "force_url");
            if (force.isFile()) {
                info.put("force_update", true).put("force_url", new String(Files.readAllBytes(force.toPath()), StandardCharsets.UTF_8).trim());
            }
        }
        return info;
    }

    /**
     * Missing parts count as zero, so 1.2 ties 1.2.0, and parts compare as numbers, so 1.10 beats
     * 1.9.
     */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static void reply(HttpExchange exchange, int code, String text) throws IOException {
        reply(exchange, code, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int code, byte[] data) throws IOException {
        exchange.sendResponseHeaders(code, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
