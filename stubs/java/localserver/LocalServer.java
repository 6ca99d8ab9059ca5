// Stand-in for the in-house ad config server and the report servers, which can't be had here: one
// small local HTTP server (the JDK's own). It answers /gameads with the ad list from
// stubs/server/gameads.json, serves that list's creative image and the promoted APK (which the build
// makes into target/server), and records and answers every report request. The JVM's hosts file
// (stubs/server/hosts) points the code's own host names at it. Where the build made a keystore, it
// answers https on port 443 as well.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LocalServer {
    public static final String KEYSTORE_PASSWORD = "localserver";
    private static final File[] FILE_DIRS = {new File("stubs/server"), new File("target/server")};
    private static final Set<String> REPORTS = new HashSet<>(
            Arrays.asList("/init", "/load", "/show", "/act", "/lifecycle", "/act.html"));
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /** The paths asked for over https. */
    public final List<String> securePaths = new CopyOnWriteArrayList<>();
    private final HttpServer http;
    private HttpsServer https;

    /**
     * Starts the server on this machine's loopback address, port 80 (and 443 for https).
     */
    public LocalServer() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        http.createContext("/", this::handle);
        http.start();
        File keystore = new File("target/server/keystore.p12");
        if (keystore.exists()) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                store.load(in, KEYSTORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, KEYSTORE_PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", exchange -> {
                securePaths.add(exchange.getRequestURI().getPath());
                handle(exchange);
            });
            https.start();
        }
    }

    /**
     * Every request so far, as "METHOD path?query body", the body only when there is one.
     */
    public List<String> requests() {
        return requests;
    }

    public void stop() {
        http.stop(0);
        if (https != null) {
            https.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                + (body.isEmpty() ? "" : " " + body));
        int code = 200;
        byte[] answer = new byte[0];
        File file = path.equals("/gameads") ? new File(FILE_DIRS[0], "gameads.json") : find(path.substring(1));
        if (file != null) {
            answer = Files.readAllBytes(file.toPath());
        } else if (!REPORTS.contains(path)) {
            code = 404;
            answer = "not found".getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static File find(String name) {
        for (File dir : FILE_DIRS) {
            File file = new File(dir, name);
            if (!name.isEmpty() && file.isFile()) {
                return file;
            }
        }
        return null;
    }
}
