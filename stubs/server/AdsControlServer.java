// Stand-in for the maker's ads control server, which serves the game file too. From the project's
// root: java stubs/server/AdsControlServer.java <port>. Anything missing is 404.
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AdsControlServer {

    public static void main(String[] args) throws IOException {
        Path root = Paths.get("stubs/server");
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = root.resolve(path.substring(1) + (path.startsWith("/adscontrol/") ? ".json" : ""));
            System.out.println("GET " + path);
            if (path.matches("/(adscontrol|games)/[^/]+") && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        System.out.println("Serving " + root + " on port " + args[0]);
    }
}
