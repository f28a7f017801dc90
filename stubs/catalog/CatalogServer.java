/*
 * Stand-in for the catalog server behind https://api.app-catalog.example/apps, which can't be had
 * here. It listens on 127.0.0.1 and answers GET /apps with the catalog file it is given (a JSON
 * array of apps), wrapped as {"code":200,"result":{"apps":[...]}}; other paths get the files beside
 * it, such as the apps' images. In the catalog, {base} stands for this server's own address.
 */
package catalog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class CatalogServer {
    private final HttpServer server;
    public final String base;
    /** The code the answer carries. */
    public volatile int code = 200;

    public CatalogServer(Path catalog) throws IOException {
        Path dir = catalog.toAbsolutePath().getParent();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = dir.resolve(path.substring(1)).normalize();
            byte[] body = new byte[0];
            if (path.equals("/apps")) {
                String apps = Files.readString(catalog).replace("{base}", base);
                body = ("{\"code\":" + code + ",\"result\":{\"apps\":" + apps + "}}").getBytes(StandardCharsets.UTF_8);
            } else if (file.startsWith(dir) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            }
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /** Sends the app's requests for the catalog's host here (read by stubs/rxeasyhttp's EasyHttp). */
    public CatalogServer pointAppHere() {
        System.setProperty("easyhttp.host.api.app-catalog.example", base);
        return this;
    }

    public void stop() {
        server.stop(0);
    }
}
