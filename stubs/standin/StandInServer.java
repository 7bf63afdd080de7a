/*
 * Stand-in for the app's payconfig server (another program, whose real address 203.0.113.10:8080
 * no run may call). A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that answers,
 * as plain text, from its own settings file payconfig.properties:
 * - GET or POST /app/payconfig/get/country: the country code (key "country").
 * - GET /app/payconfig/get?productName=P: the subscription page type for the product
 *   (key "type.P").
 * - GET /app/payconfig/get/v2?productName=P&country=C: the page type for the product in that
 *   country (key "type.P.C", else "type.P").
 * A product with no type answers "-1". The settings file is read on every request: the file named
 * by the system property "standin.payconfig" if set, else stubs/standin/payconfig.properties
 * (relative to the working directory), else the class-path resource standin/payconfig.properties.
 * It also serves the cutout helper's MattingHandler under "/matting".
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

public class StandInServer {
    /**
     * Starts the server on 127.0.0.1:port; a second call does nothing. A Robolectric run loads this
     * class once per sandbox, so a system property marks the server as running in this JVM.
     */
    public static synchronized void start(int port) {
        String running = "standin.server." + port;
        if (System.getProperty(running) != null) {
            return;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/app/payconfig/", new PayConfigHandler());
            server.createContext("/matting", new MattingHandler(port));
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            System.setProperty(running, "true");
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot listen on port " + port, e);
        }
    }

    static Properties loadSettings() throws IOException {
        Properties settings = new Properties();
        String path = System.getProperty("standin.payconfig");
        File file = new File(path != null ? path : "stubs/standin/payconfig.properties");
        InputStream in = file.isFile() ? new FileInputStream(file)
                : StandInServer.class.getResourceAsStream("/standin/payconfig.properties");
        if (in == null) {
            throw new IOException("no payconfig.properties");
        }
        try {
            settings.load(in);
        } finally {
            in.close();
        }
        return settings;
    }

    static class PayConfigHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String path = exchange.getRequestURI().getPath();
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                Properties settings = loadSettings();
                String answer;
                if (path.equals("/app/payconfig/get/country")) {
                    answer = settings.getProperty("country", "");
                } else if (path.equals("/app/payconfig/get") && "GET".equals(exchange.getRequestMethod())) {
                    answer = settings.getProperty("type." + query.get("productName"), "-1");
                } else if (path.equals("/app/payconfig/get/v2") && "GET".equals(exchange.getRequestMethod())) {
                    String product = query.get("productName");
                    String country = query.get("country");
                    String type = country == null ? null
                            : settings.getProperty("type." + product + "." + country.toLowerCase());
                    answer = type != null ? type : settings.getProperty("type." + product, "-1");
                } else {
                    send(exchange, 404, "not found");
                    return;
                }
                send(exchange, 200, answer);
            } catch (IOException e) {
                send(exchange, 500, e.toString());
            }
        }

        private static void send(HttpExchange exchange, int status, String text) throws IOException {
            StandInServer.send(exchange, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * The name=value pairs of a URL query or a form body, decoded.
     */
    static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }
}
