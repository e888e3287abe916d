// Stand-in for the app's server: a small working replacement for registration.php, login.php, profile.php,
// fetchoffer.php and img/ on the JDK's HttpServer and HttpsServer. It keeps the users it registers, and their
// profiles, while it runs, and serves the offers of offers.json and the images of img/ beside it. The app reaches it
// through the JVM's proxy settings (http(s).proxyHost=127.0.0.1, http(s).proxyPort=its port), so it dispatches on the
// path alone. HTTPS uses backend.p12, a test key and certificate for backend.example and api.example made with
// keytool (password "backend"), which the app's side must trust (javax.net.ssl.trustStore).
// Start: java stubs/backend/Backend.java [port] [folder of offers.json]; the tests start it so, as its own program.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    private static final char[] KEY_PASSWORD = "backend".toCharArray();
    private static final String[] PROFILE = {"u_no", "u_name", "u_gender", "u_dob"};
    private final List<Map<String, String>> users = new ArrayList<>(); // user_id is the place in this list + 1
    private final Path dir;

    private Backend(Path dir) {
        this.dir = dir;
    }

    /** Starts the HTTP and HTTPS servers behind one proxy port, and returns that port. */
    public static int start(int port, Path dir) throws IOException, GeneralSecurityException {
        Backend backend = new Backend(dir);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("backend.p12"))) {
            keys.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, KEY_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer tls = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        for (HttpServer server : new HttpServer[] {plain, tls}) {
            server.createContext("/", backend::handle);
            server.start();
        }
        ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) {
                Socket client = proxy.accept();
                daemon(() -> forward(client, plain.getAddress().getPort(), tls.getAddress().getPort()));
            }
        });
        return proxy.getLocalPort();
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/backend"));
        System.out.println("Backend stand-in on 127.0.0.1:" + port);
    }

    // The proxy: "CONNECT host:443" opens a tunnel to the HTTPS server; any other request is passed to the HTTP one
    private static void forward(Socket client, int plainPort, int tlsPort) throws IOException {
        String first = readLine(client.getInputStream());
        boolean connect = first.startsWith("CONNECT ");
        Socket server = new Socket(InetAddress.getLoopbackAddress(), connect ? tlsPort : plainPort);
        if (connect) {
            while (!readLine(client.getInputStream()).isEmpty()) {
                // the CONNECT request's headers
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        } else {
            server.getOutputStream().write((first + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        daemon(() -> pipe(server, client));
        pipe(client, server);
    }

    private static void pipe(Socket from, Socket to) throws IOException {
        try (from; to) {
            from.getInputStream().transferTo(to.getOutputStream());
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new EOFException();
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    interface Task {
        void run() throws IOException;
    }

    private static void daemon(Task task) {
        Thread thread = new Thread(() -> {
            try {
                task.run();
            } catch (IOException e) {
                // a side of the connection closed
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = exchange.getRequestMethod().equals("POST");
        boolean tls = exchange instanceof HttpsExchange; // passwords are taken over HTTPS only
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        if (post) {
            form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        byte[] body;
        String type = "application/json";
        Path file = dir.resolve(path.substring(1));
        if (path.startsWith("/img/") && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
            type = "image/png";
        } else if (path.equals("/registration.php") && post && tls) {
            body = register(form).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/login.php") && post && tls) {
            body = login(form).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/profile.php")) {
            body = (post ? saveProfile(form) : profile(form)).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/fetchoffer.php")) {
            body = ("{\"Offer\":" + Files.readString(dir.resolve("offers.json")) + "}").getBytes(StandardCharsets.UTF_8);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String register(Map<String, String> form) {
        String no = form.getOrDefault("u_no", "");
        String password = form.getOrDefault("u_password", "");
        if (no.isEmpty() || password.isEmpty() || findUser(no, null) != null) {
            return "{\"success\":0,\"message\":\"Not registered\"}";
        }
        Map<String, String> user = new HashMap<>();
        for (String key : PROFILE) {
            user.put(key, "");
        }
        user.put("u_no", no);
        user.put("u_password", password);
        users.add(user);
        return "{\"success\":1,\"message\":\"Registered\",\"user_id\":\"" + users.size() + "\"}";
    }

    private String login(Map<String, String> form) {
        Map<String, String> user = findUser(form.get("u_no"), form.get("u_password"));
        if (user == null) {
            return "{\"success\":0,\"message\":\"Wrong mobile number or password\"}";
        }
        return "{\"success\":1,\"login\":[{\"user_id\":\"" + (users.indexOf(user) + 1) + "\"}]}";
    }

    private String profile(Map<String, String> form) {
        Map<String, String> user = userById(form.get("user_id"));
        if (user == null) {
            return "{\"success\":0,\"message\":\"No such user\"}";
        }
        StringBuilder json = new StringBuilder("{\"success\":1,\"Profile\":[{");
        for (String key : PROFILE) {
            json.append(key.equals("u_no") ? "" : ",").append('"').append(key).append("\":\"")
                    .append(user.get(key).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return json.append("}]}").toString();
    }

    private String saveProfile(Map<String, String> form) {
        Map<String, String> user = userById(form.get("user_id"));
        if (user == null) {
            return "{\"success\":0,\"message\":\"No such user\"}";
        }
        for (String key : PROFILE) {
            user.put(key, form.getOrDefault(key, ""));
        }
        return "{\"success\":1,\"message\":\"Profile saved\"}";
    }

    private Map<String, String> findUser(String no, String password) {
        for (Map<String, String> user : users) {
            if (user.get("u_no").equals(no) && (password == null || user.get("u_password").equals(password))) {
                return user;
            }
        }
        return null;
    }

    private Map<String, String> userById(String id) {
        try {
            return users.get(Integer.parseInt(id) - 1);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> form = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return form;
    }
}
