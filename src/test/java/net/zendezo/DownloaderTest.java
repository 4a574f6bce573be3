/*
 * Runs Downloader against a raw ServerSocket that answers every request with one fixed response
 * and counts the requests, so retry and redirect limits show up as counts. download() starts the
 * downloader into a temporary file and blocks on a latch until onFinished or onCancelled, for at
 * most 20 s. It returns the target and failure flag passed to onFinished.
 */
package net.zendezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** A download that keeps breaking off, or that is redirected in a loop, is reported as failed. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Atomic because the server thread increments it while the test thread reads it.
     */
    private final AtomicInteger requests = new AtomicInteger();

    /** Answers every request on the socket with the same response. */
    private void serve(ServerSocket server, String response) {
        // Runs until the test's try-with-resources closes the socket, when accept throws and the
        // thread ends.
        new Thread(() -> {
            try {
                while (true) {
                    try (Socket socket = server.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                        // Reads up to the blank line that ends the request headers before
                        // replying.
                        while (!in.readLine().isEmpty()) {
                            // read the request
                        }
                        requests.incrementAndGet();
                        // The socket closes after each reply, so every retry or redirect opens a
                        // new connection and is counted once.
                        socket.getOutputStream().write(response.getBytes(StandardCharsets.US_ASCII));
                    }
                }
            } catch (IOException closed) {
                // the test is over
            }
        }).start();
    }

    /** Downloads the URL and returns what onFinished was told: the target and whether it failed. */
    private Object[] download(String url) throws Exception {
        // Filled on the downloader's callback thread and read after await; the latch's countDown
        // makes those writes visible here.
        Object[] result = new Object[2];
        CountDownLatch done = new CountDownLatch(1);
        new Downloader(new Downloader.DownloadListener() {
            @Override
            public void onStarted(Downloader downloader) {
            }

            @Override
            public void onProgress(Downloader downloader, float progress, long contentLength) {
            }

            @Override
            public void onFinished(Downloader downloader, String url, String target, boolean isFailed) {
                result[0] = target;
                result[1] = isFailed;
                done.countDown();
            }

            @Override
            public void onCancelled(Downloader downloader) {
                // A cancel also releases the latch, leaving both results null.
                done.countDown();
            }
        }).start(url, temp.newFile().getPath());
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void brokenDownloadIsTriedEightTimesThenFails() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            // a chunk of 16 bytes announced, 3 sent: the body breaks off
            serve(server, "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n10\r\nabc");
            Object[] result = download("http://127.0.0.1:" + server.getLocalPort() + "/clip.mp4");
            assertEquals(Boolean.TRUE, result[1]);
            assertNull("no file is handed on", result[0]);
            // Eight requests: the first try and seven retries, each broken off the same way.
            assertEquals(8, requests.get());
        }
    }

    @Test
    public void redirectLoopFailsAfterTwentyRedirects() throws Exception {
        // The connection then leaves every redirect to the downloader, as it does between http and https.
        HttpURLConnection.setFollowRedirects(false);
        try (ServerSocket server = new ServerSocket(0)) {
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/clip.mp4";
            // Location points back at the same URL, a loop that never ends by itself.
            serve(server, "HTTP/1.1 302 Found\r\nLocation: " + url + "\r\nContent-Length: 0\r\n\r\n");
            Object[] result = download(url);
            assertEquals(Boolean.TRUE, result[1]);
            // Twenty-one requests: the first and the 20 redirects followed before the download
            // fails.
            assertEquals(21, requests.get());
        } finally {
            // setFollowRedirects is a JVM-wide setting, so it is restored in finally for the tests
            // that follow.
            HttpURLConnection.setFollowRedirects(true);
        }
    }
}
