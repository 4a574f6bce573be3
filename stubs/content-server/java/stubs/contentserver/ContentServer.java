package stubs.contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the maker's content server, which can't be had: a small static HTTP server over a
 * folder of sample content (stubs/content-server/content). Plist files are served with
 * {@code ${BASE_URL}} replaced by this server's own address, so the media links they hold point
 * back here whatever port it runs on. Listens on the loopback address only.
 * <p>
 * Run alone: {@code java stubs.contentserver.ContentServer [port] [content folder]}.
 */
public final class ContentServer {

    /** The port that assets/config.plist names. */
    public static final int DEFAULT_PORT = 8765;

    private final HttpServer server;
    private final File root;

    private ContentServer(HttpServer server, File root) {
        this.server = server;
        this.root = root;
    }

    /**
     * Starts a server over the given folder.
     *
     * @param port the loopback port, 0 for a free one
     * @param root the folder served as "/"
     * @return the running server
     * @throws IOException if the port can't be bound
     */
    public static ContentServer start(int port, File root) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ContentServer server = new ContentServer(http, root);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    /** The sample content folder, found from the project directory. */
    public static File defaultRoot() {
        return new File(System.getProperty("content.root", "stubs/content-server/content")).getAbsoluteFile();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public File root() {
        return root;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(root, path).getCanonicalFile();
        if (!file.getPath().startsWith(root.getCanonicalPath()) || !file.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        if (file.getName().endsWith(".plist")) {
            body = new String(body, StandardCharsets.UTF_8).replace("${BASE_URL}", baseUrl())
                    .getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, 200, contentType(file.getName()), body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "plist": return "application/x-plist";
            case "png": return "image/png";
            case "mp4": return "video/mp4";
            case "pdf": return "application/pdf";
            case "docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "zip": return "application/zip";
            case "html": return "text/html; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File root = args.length > 1 ? new File(args[1]) : defaultRoot();
        ContentServer server = start(port, root);
        System.out.println("Content server on " + server.baseUrl() + " serving " + root);
    }
}
