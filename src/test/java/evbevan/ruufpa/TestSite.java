package evbevan.ruufpa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import evbevan.core.Configuration;

/**
 * Serves stubs/ru-site on the loopback port that the build points Configuration.URL at. A test
 * may replace the menu page or the status of every answer, and count the requests.
 */
public class TestSite {
    public static volatile int status;
    public static volatile String page;
    public static volatile int requests;
    private static HttpServer server;

    public static void start() throws IOException {
        status = 200;
        page = null;
        requests = 0;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(Configuration.URL).getPort()), 0);
        server.createContext("/", exchange -> {
            requests++;
            String name = exchange.getRequestURI().getPath();
            boolean html = name.endsWith(".html");
            byte[] body = html && page != null ? page.getBytes("UTF-8") : Files.readAllBytes(Paths.get("stubs/ru-site", name));
            exchange.getResponseHeaders().set("Content-Type", (html ? "text/html" : "text/plain") + "; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public static void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /**
     * Runs the main looper until done holds, while the app's own threads talk to the site.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
