package evbevan.ruufpa;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import evbevan.core.Configuration;
import evbevan.core.RUDateTime;
import evbevan.core.RUDateWeek;
import evbevan.core.RUTableMenu;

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

    /**
     * Stores the sample week as an earlier update would have, and returns its table.
     */
    public static RUTableMenu storeWeek(Context context) throws IOException {
        Element body = Jsoup.parse(new File("stubs/ru-site/cardapio.html"), "UTF-8").body();
        RUTableMenu table = new RUTableMenu(body);
        Configuration.saveMenu(table, context);
        Configuration.saveWeekDate(new RUDateWeek(body), context);
        Configuration.saveDateTime(new RUDateTime("14/12/2026", "08:00"), context);
        return table;
    }

    /**
     * Moves the default time zone so that the local hour is the given one.
     */
    public static void setHour(int hour) {
        int offset = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24);
        TimeZone.setDefault(new SimpleTimeZone((offset > 12 ? offset - 24 : offset) * 3600000, "Test"));
    }

    /**
     * Today's row, Monday 0 to Friday 4; a weekend shows Monday.
     */
    public static int todayIndex() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY ? 0 : day - Calendar.MONDAY;
    }
}
