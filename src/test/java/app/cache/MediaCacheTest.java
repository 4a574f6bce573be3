/*
 * Exercises MediaCache under Robolectric on the app's real cache directory. The first test covers
 * how a URL becomes a unique file name. It then covers how saveEntries deletes files and folders
 * that no saved entry names, and how storeFile protects a file from a cache instance loaded
 * earlier. The second test runs a BatchDownloader against a local socket that never answers. It
 * checks that an interrupt ends the batch as a failure and leaves the thread's interrupt flag set
 * for the caller.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.EnumSet;
import java.util.regex.Pattern;

/** The media cache's file names, the pruning of files that no entry refers to, and a batch's interrupt. */
@RunWith(RobolectricTestRunner.class)
public class MediaCacheTest {

    /**
     * Contains a space, brackets, an extra dot, an upper-case extension and a query. The expected
     * file name shows how each is handled.
     */
    private static final String URL = "http://host/media/my photo(1).v2.JPG?size=large";

    @Test
    public void filesAreNamedAfterTheUrlAndUnreferencedOnesArePrunedOnSave() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        String dir = MediaCache.getCacheDir(context);
        String path = MediaCache.createFilePath(context, URL);
        // The query is dropped and runs of other characters become underscores. A 36-character
        // UUID-shaped suffix follows and the extension keeps its case. The path is the directory
        // string with the name appended directly.
        assertTrue(path, path.matches(Pattern.quote(dir) + "my_photo_1_v2_[0-9a-f-]{36}\\.JPG"));
        // The random suffix makes two calls for the same URL give different paths.
        assertNotEquals(path, MediaCache.createFilePath(context, URL));

        File kept = new File(path);
        File stale = new File(dir, "old.png");
        File staleFolder = new File(dir, "site_old");
        // A stale folder with content checks that pruning also removes non-empty directories.
        new File(staleFolder, "css").mkdirs();
        for (File file : new File[] {kept, stale, new File(staleFolder, "css/site.css")}) {
            Files.write(file.toPath(), new byte[] {1});
        }
        MediaCache cache = new MediaCache(context);
        cache.putEntry(path, URL);
        cache.saveEntries(context);
        assertTrue(kept.exists());
        assertFalse(stale.exists() || staleFolder.exists());
        // A new instance reloads the saved entries. getPath returns only the file name, not the
        // full path.
        assertEquals(kept.getName(), new MediaCache(context).getPath(URL));

        // The list lacks URL, so its entry is dropped and the next save deletes the file.
        cache.removeExcept(Collections.singletonList("http://host/other.png"));
        cache.saveEntries(context);
        assertFalse(kept.exists());
        assertEquals(0, new MediaCache(context).count());

        // Loaded while no entries exist, so it knows nothing of the file that storeFile records
        // next.
        MediaCache early = new MediaCache(context);
        File viewed = new File(MediaCache.createFilePath(context, URL));
        Files.write(viewed.toPath(), new byte[] {1});
        assertTrue(MediaCache.storeFile(context, viewed.getPath(), URL));
        early.saveEntries(context);
        assertTrue("a file stored since that cache was loaded stays", viewed.exists());
        assertEquals(viewed.getName(), new MediaCache(context).getPath(URL));
    }

    @Test
    public void interruptedBatchStopsAsFailedAndKeepsTheInterrupt() throws Exception {
        // Gives the data directory block counts, so space checks made before downloading have
        // figures to read.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // Port 0 picks a free port. The server accepts the connection but never writes, so the
        // download blocks until it is interrupted.
        try (ServerSocket stall = new ServerSocket(0)) {
            String url = "http://127.0.0.1:" + stall.getLocalPort() + "/photo.png";
            BatchDownloader batch = new BatchDownloader(new MediaCache(RuntimeEnvironment.getApplication()), EnumSet.of(FileType.IMAGE));
            // One image entry whose URL is also its key. setPath is ignored because only the
            // batch's outcome is checked.
            batch.visit(new CacheItem() {
                @Override
                public String getUrl() {
                    return url;
                }

                @Override
                public String getKey() {
                    return url;
                }

                @Override
                public void setPath(String filePath) {
                }
            }, SyncMode.SYNC_OPTIONAL, FileType.IMAGE);
            // Written by the worker thread. join makes the writes visible here, and on a join
            // timeout both stay false.
            boolean[] outcome = new boolean[2];
            Thread worker = new Thread(() -> {
                outcome[0] = batch.download(new ProgressListener() {
                    @Override
                    public void onOverallProgress(float value, String text) {
                    }

                    @Override
                    public void onItemProgress(float value, String text, long byteCount) {
                    }
                });
                // Read after download returns, to show the interrupt flag was restored and not
                // swallowed.
                outcome[1] = Thread.currentThread().isInterrupted();
            });
            worker.start();
            // The interrupt is sent only once the download has connected. The socket stays open
            // during join, so the batch can only end through the interrupt.
            try (Socket held = stall.accept()) {
                worker.interrupt();
                worker.join(10000);
            }
            assertFalse("the batch reports failure", outcome[0]);
            assertTrue("the caller still sees the interrupt", outcome[1]);
        }
    }
}
