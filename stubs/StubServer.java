// A stand-in for the SDK's own backend, which can't be had here. It answers each "do" that the
// library posts from stubs/data.properties, per user, prints each report it receives and serves the
// red-packet logo images from stubs/logos. Run from the project's root:
//     java stubs/StubServer.java 8080

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String base = "http://127.0.0.1:" + port;
        Properties data = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream("stubs/data.properties"), UTF_8)) {
            data.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/logo/", exchange -> {
            File logo = new File("stubs/logos", new File(exchange.getRequestURI().getPath()).getName());
            reply(exchange, logo.isFile() ? Files.readAllBytes(logo.toPath()) : null);
        });
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] keyValue = pair.split("=", 2);
                form.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], UTF_8) : "");
            }
            String what = form.get("do");
            if ("report".equals(what)) {
                System.out.println("report " + form.get("id") + " from " + form.get("username"));
            }
            String answer = data.getProperty(form.get("username") + "." + what, data.getProperty("*." + what));
            reply(exchange, answer == null ? null : answer.replace("{base}", base).getBytes(UTF_8));
        });
        server.start();
        System.out.println("stand-in server at " + base + "/");
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
