// Stand-in for the content (admin.content.example) and registration (register.service.example) servers.
// Run: java stubs/server/ContentServer.java <keystore.p12> <password> <dataDir> <reportLog>

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {
    private static Path dataDir;
    private static Path reportLog;
    private static final Map<String, Integer> userIds = new HashMap<>();
    private static int nextUserId = 1001;

    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: java ContentServer.java <keystore.p12> <password> <dataDir> <reportLog>");
            System.exit(2);
        }
        char[] password = args[1].toCharArray();
        dataDir = Path.of(args[2]);
        reportLog = Path.of(args[3]);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", ContentServer::handle);
        server.start();
        System.out.println("ContentServer listening on https://127.0.0.1:443, data " + dataDir);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            if (!"GET".equals(ex.getRequestMethod())) {
                sendText(ex, 404, "not found");
            } else if (path.equals("/api/picture_index.php")) {
                sendFile(ex, dataDir.resolve("picture_index.json"), "application/json; charset=utf-8");
            } else if (path.equals("/api/picture_list.php")) {
                sendFile(ex, dataDir.resolve("picture_list.json"), "application/json; charset=utf-8");
            } else if (path.equals("/register.php")) {
                sendText(ex, 200, register(q.get("code")));
            } else if (path.equals("/api/report.php")) {
                report(ex, q);
            } else if (path.equals("/api/update.php")) {
                sendText(ex, 200, update(q.get("packname")));
            } else if (path.startsWith("/image/")) {
                sendNamed(ex, "image", path.substring(7), "image/png");
            } else if (path.startsWith("/apk/")) {
                sendNamed(ex, "apk", path.substring(5), "application/vnd.android.package-archive");
            } else {
                sendText(ex, 404, "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sendText(ex, 500, "error");
            } catch (IOException | IllegalStateException ignored) {
                // headers already sent; just close
            }
        } finally {
            ex.close();
        }
    }

    private static synchronized String register(String code) {
        if (code == null || code.isEmpty()) {
            return "0";
        }
        Integer id = userIds.get(code);
        if (id == null) {
            id = nextUserId++;
            userIds.put(code, id);
        }
        return Integer.toString(id);
    }

    private static void report(HttpExchange ex, Map<String, String> q) throws IOException {
        String key = q.get("key");
        String action = q.get("action");
        if (key == null || action == null) {
            sendText(ex, 400, "bad request");
            return;
        }
        String line = "userid=" + q.getOrDefault("userid", "") + " key=" + key
                + " action=" + action + " packname=" + q.getOrDefault("packname", "");
        synchronized (ContentServer.class) {
            Path parent = reportLog.toAbsolutePath().getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            Files.writeString(reportLog, line + "\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        System.out.println(line);
        sendText(ex, 200, "1");
    }

    // update.json is an object keyed by package name whose values are flat objects of strings;
    // a regex is enough to pull out one value without a JSON library.
    private static String update(String packname) throws IOException {
        if (packname == null || packname.isEmpty()) {
            return "0";
        }
        // A run may hold another version by putting its own update.json beside the report log.
        Path file = reportLog.toAbsolutePath().resolveSibling("update.json");
        if (!Files.isRegularFile(file)) {
            file = dataDir.resolve("update.json");
        }
        String json = Files.readString(file, StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("\"" + Pattern.quote(packname) + "\"\\s*:\\s*(\\{[^{}]*\\})").matcher(json);
        return m.find() ? m.group(1) : "0";
    }

    private static void sendNamed(HttpExchange ex, String dir, String name, String type) throws IOException {
        if (name.isEmpty() || name.contains("..") || name.contains("/") || name.contains("\\")) {
            sendText(ex, 404, "not found");
            return;
        }
        sendFile(ex, dataDir.resolve(dir).resolve(name), type);
    }

    private static void sendFile(HttpExchange ex, Path file, String type) throws IOException {
        if (!Files.isRegularFile(file)) {
            sendText(ex, 404, "not found");
            return;
        }
        send(ex, 200, Files.readAllBytes(file), type);
    }

    private static void sendText(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, body.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }
}
