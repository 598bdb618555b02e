/*
 * Replacement for the app's PHP backend (the *.example hosts), which cannot be had here: a plain
 * JDK HTTP server that answers the endpoints the app calls from the data in data.json. Errors
 * carry the bodies the app's listeners parse: {"error":{"code":N}}.
 * The app reaches it when the system property "backend.url" holds its URL (see RequestManager).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {
    public final JSONObject data;
    public final HttpServer server;

    public BackendServer(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the data in the file, on a free port of this machine. */
    public static BackendServer start(String dataFile) throws Exception {
        return new BackendServer(new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String trimmed = path.replaceAll("/+$", "");
        String endpoint = trimmed.substring(trimmed.lastIndexOf('/') + 1);
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        Object body;
        int status = 200;
        try {
            String posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!posted.isEmpty()) params.put("body", posted);
            body = answer(endpoint, params, exchange.getRequestHeaders().getFirst("Authorization"));
        } catch (Failure failure) {
            status = failure.status;
            body = "{\"error\":{\"code\":" + failure.code + "}}";
        } catch (Exception e) {
            status = 500;
            body = "{\"error\":{\"code\":500}}";
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static class Failure extends Exception {
        final int status;
        final int code;

        Failure(int status, int code) {
            this.status = status;
            this.code = code;
        }
    }

    JSONObject find(String list, String key, String value) {
        JSONArray items = data.optJSONArray(list);
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (value != null && value.equalsIgnoreCase(item.optString(key, null))) return item;
        }
        return null;
    }

    /** The client's public fields: everything but the password. */
    static JSONObject publicClient(JSONObject client) throws Exception {
        JSONObject copy = new JSONObject(client.toString());
        copy.remove("password");
        if (!copy.has("email")) copy.put("email", JSONObject.NULL);
        return copy;
    }

    Object answer(String endpoint, Map<String, String> params, String authorization) throws Exception {
        String codi = params.get("codi");
        switch (endpoint) {
            case "login_usuari.php": {
                String[] credentials = authorization == null ? new String[0]
                        : new String(Base64.getDecoder().decode(authorization.replaceFirst("^Basic ", "")), StandardCharsets.UTF_8).split(":", 2);
                JSONObject client = credentials.length < 2 ? null : find("clients", "codi_client", credentials[0]);
                if (client == null && credentials.length == 2) client = find("clients", "dni", credentials[0]);
                if (client == null || !client.optString("password").equals(credentials[1])) throw new Failure(401, 401);
                return publicClient(client);
            }
            case "info_usuari.php": {
                JSONObject client = find("clients", "codi_client", codi);
                if (client == null) throw new Failure(404, 404);
                return publicClient(client);
            }
            case "reinicia_contrasenya.php": {
                JSONObject client = find("clients", "codi_client", codi);
                if (client == null) throw new Failure(404, 404);
                String dni = params.get("dni"), email = params.get("email");
                if ((dni != null && !dni.equalsIgnoreCase(client.optString("dni")))
                        || (email != null && !client.optString("email").isEmpty() && !email.equalsIgnoreCase(client.optString("email")))) {
                    throw new Failure(403, 403);
                }
                // A client with no e-mail keeps the one given, where the new password goes.
                if (email != null) client.put("email", email);
                return "";
            }
            case "info_farmacia.php": {
                JSONObject pharmacy = find("farmacies", "codi", codi);
                if (pharmacy == null) throw new Failure(404, 404);
                return pharmacy;
            }
            case "llista_farmacies.php":
                return data.getJSONArray("farmacies");
            case "num_farmacies.php":
                return new JSONObject().put("result", data.getJSONArray("farmacies").length());
            case "acumulat_usuari.php": {
                JSONObject acumulat = data.getJSONObject("acumulat").optJSONObject(codi);
                return acumulat != null ? acumulat : new JSONObject().put("xecs", new JSONArray()).put("compres", new JSONArray());
            }
            case "user_timeline.json": {
                JSONArray tweets = data.getJSONObject("tweets").optJSONArray(params.get("screen_name"));
                return tweets != null ? tweets : new JSONArray();
            }
            case "historic_xecs_usuari.php": {
                JSONObject historic = data.getJSONObject("historic").optJSONObject(codi);
                return historic != null ? historic : new JSONObject().put("xecs", new JSONArray());
            }
            case "feed":
                return rss(data.getJSONArray("blog"));
            case "codi_postal.php": {
                JSONObject place = data.getJSONObject("codis_postals").optJSONObject(codi);
                return place != null ? place : new JSONObject().put("poblacions", new JSONArray()).put("provincia", "");
            }
            case "alta_usuari.php": {
                JSONObject client = new JSONObject(params.get("body"));
                if (find("clients", "dni", client.optString("dni")) != null) throw new Failure(400, 9);
                if (find("clients", "email", client.optString("email")) != null) throw new Failure(400, 3);
                if (find("farmacies", "codi", client.optString("codi_farmacia")) == null) throw new Failure(400, 4);
                client.put("codi_client", String.valueOf(2000000000000L + 10 * (data.getJSONArray("clients").length() + 1)));
                data.getJSONArray("clients").put(client);
                return new JSONObject().put("codi_client", client.getString("codi_client"));
            }
            default:
                throw new Failure(404, 404);
        }
    }

    /** An RSS 2.0 feed of the entries: a key an entry lacks is left out of its item. */
    static String rss(JSONArray entries) throws Exception {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" "
                + "xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel><title>Blog</title>");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            xml.append("<item>");
            for (String tag : new String[]{"title", "link", "pubDate", "description", "content:encoded"}) {
                if (entry.has(tag)) xml.append('<').append(tag).append("><![CDATA[").append(entry.getString(tag)).append("]]></").append(tag).append('>');
            }
            xml.append("</item>");
        }
        return xml.append("</channel></rss>").toString();
    }

    /** Runs the server alone: BackendServer [data file]. */
    public static void main(String[] args) throws Exception {
        BackendServer backend = start(args.length > 0 ? args[0] : "stubs/backend/data.json");
        System.out.println("backend.url=" + backend.url());
    }
}
