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
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** A download that keeps breaking off is tried eight times, then reported as failed. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void brokenDownloadIsTriedEightTimesThenFails() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        Object[] result = new Object[2];
        CountDownLatch done = new CountDownLatch(1);
        try (ServerSocket server = new ServerSocket(0)) {
            new Thread(() -> {
                try {
                    while (true) {
                        try (Socket socket = server.accept()) {
                            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                            while (!in.readLine().isEmpty()) {
                                // read the request
                            }
                            requests.incrementAndGet();
                            // a chunk of 16 bytes announced, 3 sent: the body breaks off
                            socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n10\r\nabc"
                                    .getBytes(StandardCharsets.US_ASCII));
                        }
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            }).start();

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
                    done.countDown();
                }
            }).start("http://127.0.0.1:" + server.getLocalPort() + "/clip.mp4", temp.newFile().getPath());

            assertTrue(done.await(20, TimeUnit.SECONDS));
            assertEquals(Boolean.TRUE, result[1]);
            assertNull("no file is handed on", result[0]);
            assertEquals(8, requests.get());
        }
    }
}
