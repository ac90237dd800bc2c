/*
 * Stand-in for the app's content server: serves the files of a folder (the intro, moments, minutes
 * and quiz feeds and their media) over HTTP on 127.0.0.1; in .json files {{base}} becomes this
 * server's own address, so media links point back at it.
 */
package feedstub;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FeedServer {

    private final HttpServer server;
    private final String base;

    private FeedServer(HttpServer server) {
        this.server = server;
        this.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts serving folder on port (0: any free port). */
    public static FeedServer start(int port, final File folder) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final FeedServer feed = new FeedServer(http);
        http.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            byte[] body;
            int status = 200;
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
                if (file.getName().endsWith(".json")) {
                    body = new String(body, StandardCharsets.UTF_8).replace("{{base}}", feed.base)
                            .getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                }
            } else {
                status = 404;
                body = "Not found".getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        return feed;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:port/" */
    public String getBase() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: [port (8089)] [folder (stubs/feed)]. Runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File folder = new File(args.length > 1 ? args[1] : "stubs/feed");
        FeedServer feed = start(port, folder);
        System.out.println("Feed stand-in at " + feed.getBase() + " serving " + folder.getAbsolutePath());
    }
}
