/*
 * Replacement for the promo server that the home screen's lists, their icons and the policy page
 * come from: it serves the files of one folder on this machine's loopback. In a served .json or
 * .html file, {server} stands for the server's own address, so the icon addresses follow its port.
 *
 * Run: mvn -q compile exec:java [-Dexec.args="PORT FOLDER"]
 */
package promo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class PromoServer {

    public static final int DEFAULT_PORT = 8089;
    public static final String DEFAULT_FOLDER = "stubs/promo/files";

    private PromoServer() {
    }

    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final String address = "http://localhost:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
            int status = 404;
            if (file.isFile()) {
                status = 200;
                body = Files.readAllBytes(file.toPath());
                if (file.getName().endsWith(".json") || file.getName().endsWith(".html")) {
                    body = new String(body, StandardCharsets.UTF_8).replace("{server}", address)
                            .getBytes(StandardCharsets.UTF_8);
                }
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File folder = new File(args.length > 1 ? args[1] : DEFAULT_FOLDER);
        HttpServer server = start(port, folder);
        System.out.println("Promo server on http://localhost:" + server.getAddress().getPort() + " serving " + folder);
    }
}
