// Stand-in for the promoted-apps server, on this machine's loopback. A POST to /apps with the
// form field targetApp gets the apps of catalogue.json beside this file, less the asking app, as
// a JSON array; each appicon names an icon under /icons/ that this server serves. Anything else
// gets 404.
package promoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

/**
 * One handler on the root serves both routes: each apps request rereads the catalogue file and
 * puts this server's loopback address and port in front of each icon name. A form without
 * targetApp matches no package, so every app is returned. An icon request uses only the last
 * segment of its path, so only files directly in the icons folder are served.
 */
public class PromoServer {
    static final File DIR = new File("stubs/promoserver");

    /** Starts the server on port (0 picks a free one); its address says which. */
    public static HttpServer start(int port) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] body = null;
                if (path.equals("/apps") && exchange.getRequestMethod().equals("POST")) {
                    String form = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), "UTF-8")).readLine();
                    body = apps(targetApp(form), "//127.0.0.1:" + server.getAddress().getPort() + "/icons/").getBytes("UTF-8");
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                } else if (path.startsWith("/icons/")) {
                    File icon = new File(DIR, "icons/" + new File(path).getName());
                    if (icon.isFile()) {
                        body = Files.readAllBytes(icon.toPath());
                        exchange.getResponseHeaders().set("Content-Type", "image/png");
                    }
                }
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    static String targetApp(String form) throws IOException {
        if (form != null) {
            for (String field : form.split("&")) {
                String[] pair = field.split("=", 2);
                if (pair.length == 2 && URLDecoder.decode(pair[0], "UTF-8").equals("targetApp"))
                    return URLDecoder.decode(pair[1], "UTF-8");
            }
        }
        return null;
    }

    static String apps(String targetApp, String iconBase) throws IOException {
        try {
            JSONArray catalogue = new JSONArray(new String(Files.readAllBytes(new File(DIR, "catalogue.json").toPath()), "UTF-8"));
            JSONArray apps = new JSONArray();
            for (int i = 0; i < catalogue.length(); i++) {
                JSONObject app = catalogue.getJSONObject(i);
                if (!app.getString("packagename").equals(targetApp))
                    apps.put(app.put("appicon", iconBase + app.getString("appicon")));
            }
            return apps.toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
