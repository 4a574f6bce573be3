package provider;

import app.cache.MediaCache;
import app.core.StringUtil;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.List;

/**
 * Read-only provider serving cached media files to viewer apps, for URIs built as
 * content://&lt;package&gt;.provider/&lt;source id&gt;/&lt;file name&gt;
 * (see BBApplication.getContentUriPrefix). The file name is the bare name of a file in the media
 * cache directory that a MediaCache entry refers to; cached names are unique, so the source id only
 * groups the URI.
 */
public class BaseFileProvider extends ContentProvider {

    private static final String[] DEFAULT_COLUMNS = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};

    @Override
    public boolean onCreate() {
        // No state is held; the cache is opened again for each request.
        return true;
    }

    /**
     * Returns the cached file the URI names, or null when the URI has no source id and file name,
     * or the cache holds no entry for that file or the file is gone.
     */
    private File findFile(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // A URI needs at least a source id and a file name; only the last segment is used after
        // this.
        if (segments.size() < 2) {
            return null;
        }
        String fileName = segments.get(segments.size() - 1);

        MediaCache cache = new MediaCache(getContext());
        boolean held = false;
        // Linear scan over all cache entries; only names that some entry refers to are served, so
        // other files in the cache directory are not reachable.
        for (String key : cache.keys()) {
            if (fileName.equals(cache.getPath(key))) {
                held = true;
                break;
            }
        }
        if (!held) {
            return null;
        }

        // With no cache directory, no file is found.
        String cacheDir = MediaCache.getCacheDir(getContext());
        if (cacheDir == null) {
            return null;
        }
        File file = new File(cacheDir, fileName);
        // A directory or a missing file counts as not found.
        return file.isFile() ? file : null;
    }

    /**
     * The MIME type follows the file extension; unknown extensions give a generic binary type.
     */
    private static String getMimeType(String fileName) {
        // The extension is lowercased before lookup, e.g. "scan.PDF" is looked up as "pdf".
        String ext = StringUtil.getExtension(fileName).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(fileName);
        }
        // Names that neither lookup recognizes get a generic binary type.
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public String getType(Uri uri) {
        File file = findFile(uri);
        // Unknown URIs have no type.
        return file == null ? null : getMimeType(file.getName());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = findFile(uri);
        if (file == null) {
            // Thrown for any URI that findFile rejects, so callers see a missing file.
            throw new FileNotFoundException("no cached file for " + uri);
        }
        // Viewers only get to read; the mode asked for is not granted beyond that.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Answers the display name and size of the file, as viewer apps ask for them.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = findFile(uri);
        if (file == null) {
            return null;
        }
        // A null projection asks for both the display name and the size.
        if (projection == null) {
            projection = DEFAULT_COLUMNS;
        }

        MatrixCursor cursor = new MatrixCursor(projection, 1);
        Object[] row = new Object[projection.length];
        // Columns other than the name and the size are left null in the row.
        for (int i = 0; i < projection.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(projection[i])) {
                row[i] = file.getName();
            } else if (OpenableColumns.SIZE.equals(projection[i])) {
                row[i] = file.length();
            }
        }
        // Always exactly one row for a known file.
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider only reads; all write calls throw.
        throw new UnsupportedOperationException("read-only provider");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only provider");
    }
}
