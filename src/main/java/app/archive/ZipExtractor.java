/*
 * Extracts every entry of a zip stream into a directory, creating folders as needed and copying
 * each file entry's bytes to the matching path. unzipFile opens a file path and hands the stream
 * to unzip. Entries whose canonical path falls outside the target stop the extraction. Any
 * IOException is logged and reported as false, and files already written stay in place.
 */
package app.archive;

import app.core.DebugLog;
import util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {

    /**
     * mkdirs' result is ignored. A path that exists but is not a directory throws
     * IllegalArgumentException, which unzip does not catch, so it reaches the caller instead of
     * becoming false.
     */
    private static void ensureDirectory(File directory) {
        if (!directory.exists()) {
            directory.mkdirs();
            return;
        }

        if (!directory.isDirectory()) {
            throw new IllegalArgumentException("path is no directory");
        }
    }

    /**
     * Closing the ZipInputStream in finally also closes input. Returns true only after the last
     * entry has been read.
     */
    public static boolean unzip(
            InputStream input, File outputDirectory) {
        ensureDirectory(outputDirectory);

        ZipInputStream zipInputStream = null;

        try {
            zipInputStream = new ZipInputStream(input);

            ZipEntry entry;

            while (true) {
                entry = zipInputStream.getNextEntry();
                if (entry == null) {
                    break;
                }

                // Entry names resolve against outputDirectory, so names containing ".." or
                // absolute parts must be caught by the check below.
                File entryInOutput = new File(outputDirectory, entry.getName());

                // reject entries that would be written outside the target directory
                String basePath = outputDirectory.getCanonicalPath();
                String entryPath = entryInOutput.getCanonicalPath();
                // The separator suffix keeps a sibling such as "out2" from passing as inside
                // "out". equals admits an entry that resolves to the directory itself.
                if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
                    throw new IOException("zip entry outside target directory");
                }

                if (entry.isDirectory()) {
                    ensureDirectory(entryInOutput);
                    zipInputStream.closeEntry();
                    continue;
                }

                {
                    File parent = entryInOutput.getParentFile();
                    if (parent != null) {
                        // Parents are created here because an archive may list a file without
                        // listing its directory entries.
                        parent.mkdirs();
                    }
                }

                FileOutputStream fileOutputStream = null;

                try {
                    fileOutputStream = new FileOutputStream(entryInOutput);
                    // ZipInputStream returns end of stream at the end of the current entry, so
                    // only this entry's bytes are copied.
                    StreamUtils.copy(
                            zipInputStream,
                            fileOutputStream);
                    // Closing inside the try lets a write or close failure surface as IOException
                    // and make unzip return false. The second close in finally swallows its error.
                    fileOutputStream.close();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {

                        }
                    }

                }

                zipInputStream.closeEntry();
            }
        } catch (IOException e) {
            DebugLog.logException(e);
            return false;
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {

                }
            }
        }

        return true;
    }

    /**
     * A missing file is logged and returns false. Any other result comes straight from unzip.
     */
    public static boolean unzipFile(
            String zipFile,
            String outputDirectory) {
        FileInputStream fileInputStream = null;

        try {
            fileInputStream = new FileInputStream(zipFile);

            return unzip(
                    fileInputStream,
                    new File(outputDirectory));
        } catch (FileNotFoundException e) {
            DebugLog.logException(e);
            return false;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
