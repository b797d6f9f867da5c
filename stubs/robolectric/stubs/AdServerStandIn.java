/*
 * Stand-in for the ad server behind http://adconfig.example/ (the real one can't be had here).
 * It listens on loopback and serves, from the folder it is given (stubs/adserver):
 *   /ads/config        config.json, the ad config that AdFetcher reads
 *   /ads/pic/NAME      the ads' pictures, pic/NAME
 *   /ads/apk/NAME      the APKs to download, apk/NAME
 *   /ads/statistics    statistics and install reports: printed and recorded with their parameters
 *   /ads/clicklog      the click log (a form POST): printed and recorded with its parameters
 * The JVM's http.proxyHost and http.proxyPort point http://adconfig.example/ at it.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AdServerStandIn {
    /** Each statistics, click-log and install request: "statistics {...}" or "clicklog {...}". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final File dir;
    private final HttpServer server;

    private AdServerStandIn(File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ads/config", files("config.json"));
        server.createContext("/ads/pic/", files("pic/"));
        server.createContext("/ads/apk/", files("apk/"));
        server.createContext("/ads/statistics", report("statistics"));
        server.createContext("/ads/clicklog", report("clicklog"));
        server.start();
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Starts the server on a free loopback port and points http://adconfig.example/ at it. */
    public static AdServerStandIn start(File dir) throws IOException {
        return new AdServerStandIn(dir);
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private HttpHandler files(final String path) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = path.endsWith("/") ? new File(exchange.getRequestURI().getPath()).getName() : "";
                File file = new File(dir, path + name);
                if (!file.isFile()) {
                    answer(exchange, 404, new byte[0]);
                    return;
                }
                answer(exchange, 200, Files.readAllBytes(file.toPath()));
            }
        };
    }

    private HttpHandler report(final String kind) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getRawQuery();
                if ("POST".equals(exchange.getRequestMethod())) {
                    query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                }
                String request = kind + " " + params(query);
                requests.add(request);
                System.out.println("[ad server stand-in] " + request);
                answer(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
