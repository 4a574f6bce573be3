package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.regex.Pattern;

/** The media cache's file names, and the pruning of files that no entry refers to. */
@RunWith(RobolectricTestRunner.class)
public class MediaCacheTest {

    private static final String URL = "http://host/media/my photo(1).v2.JPG?size=large";

    @Test
    public void filesAreNamedAfterTheUrlAndUnreferencedOnesArePrunedOnSave() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        String dir = MediaCache.getCacheDir(context);
        String path = MediaCache.createFilePath(context, URL);
        assertTrue(path, path.matches(Pattern.quote(dir) + "my_photo_1_v2_[0-9a-f-]{36}\\.JPG"));
        assertNotEquals(path, MediaCache.createFilePath(context, URL));

        File kept = new File(path);
        File stale = new File(dir, "old.png");
        File staleFolder = new File(dir, "site_old");
        new File(staleFolder, "css").mkdirs();
        for (File file : new File[] {kept, stale, new File(staleFolder, "css/site.css")}) {
            Files.write(file.toPath(), new byte[] {1});
        }
        MediaCache cache = new MediaCache(context);
        cache.putEntry(path, URL);
        cache.saveEntries(context);
        assertTrue(kept.exists());
        assertFalse(stale.exists() || staleFolder.exists());
        assertEquals(kept.getName(), new MediaCache(context).getPath(URL));

        cache.removeExcept(Collections.singletonList("http://host/other.png"));
        cache.saveEntries(context);
        assertFalse(kept.exists());
        assertEquals(0, new MediaCache(context).count());
    }
}
