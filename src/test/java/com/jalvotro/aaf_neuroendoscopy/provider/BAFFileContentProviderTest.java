/*
 * Checks the app's file provider at the authority "<package>.provider" under the doc1 path. A file
 * is served only when it lies in MediaCache's directory and MediaCache has recorded it, and then
 * only for reading, with a type such as application/pdf. cacheFile writes bytes without recording
 * them, so each test chooses through storeFile which files the cache knows about.
 */
package com.jalvotro.aaf_neuroendoscopy.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.cache.MediaCache;

/** The manifest's file provider serves cached files, read-only, and nothing else. */
@RunWith(RobolectricTestRunner.class)
public class BAFFileContentProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    /**
     * Writes the file but does not record it in the cache; mkdirs covers a cache directory not
     * created yet.
     */
    private File cacheFile(String name, String content) throws IOException {
        File file = new File(MediaCache.getCacheDir(context), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private Uri uri(String name) {
        return Uri.parse("content://" + context.getPackageName() + ".provider/doc1/" + name);
    }

    @Test
    public void servesACachedFileReadOnlyWithItsType() throws Exception {
        File file = cacheFile("guide_1.pdf", "%PDF-1.4 sample");
        // Recording ties the file's path to a source URL; the next test shows that an unrecorded
        // file is refused.
        MediaCache.storeFile(context, file.getPath(), "http://127.0.0.1/media/guide.pdf");

        try (InputStream in = resolver.openInputStream(uri("guide_1.pdf"))) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
        assertEquals("application/pdf", resolver.getType(uri("guide_1.pdf")));
        // Opening for writing must fail, and the check after it shows the bytes on disk are
        // unchanged.
        assertThrows(IOException.class, () -> {
            try (OutputStream out = resolver.openOutputStream(uri("guide_1.pdf"))) {
                out.write('x');
            }
        });
        assertEquals("%PDF-1.4 sample", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void refusesFilesTheCacheDoesNotHold() throws Exception {
        // Three refusals: stray.pdf is on disk but unrecorded, gone.pdf is recorded but deleted,
        // and missing.pdf is neither. Each gives FileNotFoundException on open and a null type.
        cacheFile("stray.pdf", "not recorded");
        MediaCache.storeFile(context, cacheFile("gone.pdf", "x").getPath(), "http://127.0.0.1/media/gone.pdf");
        new File(MediaCache.getCacheDir(context), "gone.pdf").delete();

        for (String name : new String[] {"stray.pdf", "gone.pdf", "missing.pdf"}) {
            assertThrows(name, FileNotFoundException.class, () -> resolver.openInputStream(uri(name)));
            assertNull(name, resolver.getType(uri(name)));
        }
    }
}
