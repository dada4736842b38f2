// Stand-in for the SDK maker's config server: answers the SDK's requests from a JSON data file; not the real server.
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("config server: http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    // binds the loopback address at port (0: any free port) and serves the data file, read anew on each request
    public static HttpServer start(int port, final String dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    if (!"POST".equals(exchange.getRequestMethod())) {
                        reply(exchange, 405, "POST only");
                        return;
                    }
                    JSONObject request;
                    try {
                        request = new JSONObject(read(exchange.getRequestBody()));
                    } catch (JSONException e) {
                        reply(exchange, 400, "not JSON");
                        return;
                    }
                    reply(exchange, 200, answer(request, dataFile).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    reply(exchange, 500, String.valueOf(e));
                }
            }
        });
        server.start();
        return server;
    }

    // the answer to one request: actionId + 1, a code, a msg and the body under the "" key
    static JSONObject answer(JSONObject request, String dataFile) throws IOException, JSONException {
        int actionId = request.optInt("actionId");
        JSONObject body = request.optJSONObject("");
        String appId = body == null ? "" : body.optString("appid");
        System.out.println("request actionId=" + actionId + " appid=" + appId + " body=" + body);
        JSONObject app = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .optJSONObject(appId);
        JSONObject out = new JSONObject();
        out.put("actionId", actionId + 1);
        if (actionId != 20000 && actionId != 20002 && actionId != 60000 && actionId != 61000
                && actionId != 61002 && actionId != 62000) {
            return out.put("code", 404).put("msg", "unknown actionId " + actionId);
        }
        if (app == null) {
            return out.put("code", 404).put("msg", "unknown appid " + appId);
        }
        out.put("code", 200).put("msg", "ok");
        if (actionId == 20000) {
            out.put("", app.optJSONObject("config"));
        } else if (actionId == 61000) {
            out.put("", new JSONObject().put("moduleList", app.optJSONArray("moduleList")));
        } else if (actionId == 62000) {
            out.put("", md5(appId + body.optString("openid") + System.currentTimeMillis()));
        }
        return out;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
