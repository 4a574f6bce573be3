/*
 * Runs Fetcher.fetchContent against a local JDK HttpServer whose path chooses the status, and
 * checks the FetchStatus each outcome maps to. fetchContent reads its URL from AppConfig's version
 * URL, so fetch() sets that singleton field first, and tearDown restores the value saved when the
 * test object was made. Losing the network is simulated by clearing Robolectric's active network
 * info. One test uses a socket that accepts but never answers to reach the read time-out.
 */
package net.zendezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.CookieManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.core.AppConfig;

/** How fetch results map to statuses, and cookies between the HTTP client and the WebView store. */
@RunWith(RobolectricTestRunner.class)
public class FetcherTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> cookiesSeen = Collections.synchronizedList(new ArrayList<>());
    /**
     * Saved before any test changes it, so tearDown can put it back.
     */
    private final String versionUrl = AppConfig.getInstance().getVersionUrl();
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // "/<status>" answers with that status; "/cookie" sets two cookies and records what came.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Handles every path: a numeric path becomes the status, anything else gives 200, and each
        // reply carries the 4-byte body "body".
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (path.equals("cookie")) {
                cookiesSeen.add(exchange.getRequestHeaders().getFirst("Cookie"));
                exchange.getResponseHeaders().add("Set-Cookie", "session=abc; Path=/");
                exchange.getResponseHeaders().add("Set-Cookie", "lang=es; Path=/");
            }
            exchange.sendResponseHeaders(path.matches("\\d+") ? Integer.parseInt(path) : 200, 4);
            exchange.getResponseBody().write("body".getBytes());
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        AppConfig.getInstance().setVersionUrl(versionUrl);
    }

    private Fetcher.FetchResult fetch(String url) {
        AppConfig.getInstance().setVersionUrl(url);
        return Fetcher.fetchContent(context);
    }

    private void assertStatus(Fetcher.FetchStatus expected, String url) {
        assertEquals(url, expected, fetch(url).status);
    }

    @Test
    public void statusesMapToResults() throws Exception {
        // A 200 hands the response body on as the content.
        assertEquals("body", fetch(base + "/200").content);

        assertStatus(Fetcher.FetchStatus.UNAUTHENTICATED, base + "/401");
        // 404 counts as an invalid URL and 503 as maintenance; other codes such as 500 give an
        // unknown error.
        assertStatus(Fetcher.FetchStatus.INVALID_URL, base + "/404");
        assertStatus(Fetcher.FetchStatus.MAINTENANCE, base + "/503");
        assertStatus(Fetcher.FetchStatus.ERROR_UNKNOWN, base + "/500");
        // A string that is not a URL is reported as unreachable, the same as a refused connection.
        assertStatus(Fetcher.FetchStatus.ERROR_UNREACHABLE, "not a url");
        // Binds and releases a port so base names a port with nothing listening.
        try (ServerSocket closed = new ServerSocket(0)) {
            base = "http://127.0.0.1:" + closed.getLocalPort();
        }
        assertStatus(Fetcher.FetchStatus.ERROR_UNREACHABLE, base + "/200");
        // With no active network, ERROR_INTERNET is reported for the same dead port, taking
        // precedence over unreachable.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertStatus(Fetcher.FetchStatus.ERROR_INTERNET, base + "/200");
    }

    @Test
    public void aServerThatNeverAnswersTimesOutAsUnreachable() throws Exception {
        // Connections complete in the backlog, but nothing is ever read or answered.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            AtomicReference<Fetcher.FetchStatus> status = new AtomicReference<>();
            // A daemon thread, so a hung fetch cannot keep the JVM alive. join waits up to 40 s,
            // well past the read time-out.
            Thread worker = new Thread(() -> status.set(fetch("http://127.0.0.1:" + silent.getLocalPort()).status));
            worker.setDaemon(true);
            worker.start();
            worker.join(40000);
            // If join gave up first, status is still null and the assertion fails.
            assertEquals("within the 15 s read time-out", Fetcher.FetchStatus.ERROR_UNREACHABLE, status.get());
        }
    }

    @Test
    public void cookiesFromResponsesGoBackOnRequests() {
        fetch(base + "/cookie");
        fetch(base + "/cookie");
        // The first request carries no cookie. The second carries both cookies set by the first,
        // in the order they were set.
        assertEquals(Arrays.asList(null, "session=abc; lang=es"), cookiesSeen);
        // The cookies also reach the WebView CookieManager for the server's URL.
        assertTrue(CookieManager.getInstance().getCookie(base).contains("lang=es"));
    }
}
