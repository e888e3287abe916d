// Stand-in for the app's server: a small working replacement for registration.php, login.php, profile.php,
// fetchoffer.php and img/ on the JDK's HttpServer. It keeps the users it registers, and their profiles, while it
// runs, and serves the offers of offers.json and the images of img/ beside it. The app reaches it through the JVM's
// proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=its port), so it dispatches on the path alone.
// Start: java stubs/backend/Backend.java [port] [folder of offers.json]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Backend {
    private static final String[] PROFILE = {"u_no", "u_name", "u_gender", "u_dob"};
    private final List<Map<String, String>> users = new ArrayList<>(); // user_id is the place in this list + 1
    private final Path dir;

    private Backend(Path dir) {
        this.dir = dir;
    }

    public static HttpServer start(int port, Path dir) throws IOException {
        Backend backend = new Backend(dir);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", backend::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/backend"));
        System.out.println("Backend stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = exchange.getRequestMethod().equals("POST");
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        if (post) {
            form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        byte[] body;
        String type = "application/json";
        if (path.startsWith("/img/") && Files.isRegularFile(dir.resolve(path.substring(1)))) {
            body = Files.readAllBytes(dir.resolve(path.substring(1)));
            type = "image/png";
        } else if (path.equals("/registration.php") && post) {
            body = register(form).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/login.php") && post) {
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
