// Stand-in for the app's video server: pages of a folder's *.mp4 files in name order, the
// files, and the reward callback, whose ids it records.
package videoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoServer {
    private static final int PAGE_SIZE = 3;
    public final List<String> callbacks = new CopyOnWriteArrayList<>();
    public final HttpServer server;

    public VideoServer(File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/videos", exchange -> {
            int page = Integer.parseInt(query(exchange));
            String[] names = folder.list((dir, name) -> name.endsWith(".mp4"));
            Arrays.sort(names);
            StringJoiner data = new StringJoiner(",", "{\"code\":0,\"data\":[", "]}");
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(names.length, page * PAGE_SIZE); i++) {
                data.add("{\"url\":\"http://" + exchange.getRequestHeaders().getFirst("Host")
                        + "/files/" + names[i] + "\"}");
            }
            send(exchange, data.toString().getBytes());
        });
        server.createContext("/files/", exchange -> send(exchange, Files.readAllBytes(
                new File(folder, exchange.getRequestURI().getPath().substring(7)).toPath())));
        server.createContext("/videocallback", exchange -> {
            String id = query(exchange);
            callbacks.add(id);
            System.out.println("videocallback id=" + id);
            send(exchange, "{\"code\":0}".getBytes());
        });
        server.start();
    }

    private static String query(HttpExchange exchange) throws IOException {
        return URLDecoder.decode(exchange.getRequestURI().getRawQuery().split("=", 2)[1], "UTF-8");
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        new VideoServer(new File(args[0]), Integer.parseInt(args[1]));
    }
}
