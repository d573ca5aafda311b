/*
 * Only five request paths get an answer; any other path gets 404.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's own servers (portal, posters and appsite), which can't be had here. It
 * listens on 127.0.0.1 ports 80 and 443 (https with the build's self-signed key store, the one the
 * runs trust); the JVM hosts file stubs/hosts points the app's host names at it. Its data lies in
 * this folder: the poster lists and the images under www/.
 */
public class StubServer implements HttpHandler {
    static final Path DATA = Paths.get("stubs", "stubserver");

    /** The profiles sent with updateprofile.asp, by device id. */
    public static final Map<String, Map<String, String>> profiles = new ConcurrentHashMap<String, Map<String, String>>();

    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        StubServer handler = new StubServer();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", handler);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", handler);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        started = true;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        switch (path) {
            case "/updateprofile.asp":
                // The profile is taken only over https, in the body of a POST
                if (!(exchange instanceof HttpsExchange) || !"POST".equals(exchange.getRequestMethod())) {
                    send(exchange, 405, new byte[0]);
                    break;
                }
                Map<String, String> profile = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                profiles.put(profile.get("deviceid"), profile);
                send(exchange, 200, "1".getBytes(StandardCharsets.UTF_8));
                break;
            case "/checkpremium.asp":
                // A licence check: nobody is premium here.
                send(exchange, 200, "0".getBytes(StandardCharsets.UTF_8));
                break;
            case "/unlockpremium.asp":
                // A licence server: it always refuses.
                send(exchange, 200, "0;Order not found.\\nPlease check your mobile no. and order id.".getBytes(StandardCharsets.UTF_8));
                break;
            case "/newimages.asp":
            case "/newimageshindi.asp":
                String list = path.substring(1, path.indexOf('.')) + (query.containsKey("c") ? "-c.txt" : "-o.txt");
                send(exchange, 200, Files.readAllBytes(DATA.resolve(list)));
                break;
            case "/getimage.php":
                Path image = DATA.resolve("www").resolve(String.valueOf(query.get("url"))).normalize();
                // A request that asks for a premium image is always refused with 404.
                if (query.containsKey("premium") || !image.startsWith(DATA.resolve("www")) || !Files.isRegularFile(image)) {
                    send(exchange, 404, new byte[0]);
                } else {
                    send(exchange, 200, Files.readAllBytes(image));
                }
                break;
            default:
                send(exchange, 404, new byte[0]);
        }
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
