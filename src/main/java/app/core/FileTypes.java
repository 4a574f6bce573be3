package app.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * MIME types for the documents the viewers open: PDF, the office formats by file extension, and a
 * generic type for anything else.
 */
public final class FileTypes {

    private static final Map<String, String> TYPES_BY_EXTENSION;

    static {
        Map<String, String> map = new HashMap<>();
        // Keys are lower-case and have no dot, so a lookup of "PDF" or ".pdf" finds nothing.
        map.put("pdf", "application/pdf");
        map.put("doc", "application/msword");
        map.put("dot", "application/msword");
        map.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        map.put("dotx", "application/vnd.openxmlformats-officedocument.wordprocessingml.template");
        map.put("xls", "application/vnd.ms-excel");
        map.put("xlt", "application/vnd.ms-excel");
        map.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        map.put("xltx", "application/vnd.openxmlformats-officedocument.spreadsheetml.template");
        map.put("ppt", "application/vnd.ms-powerpoint");
        map.put("pot", "application/vnd.ms-powerpoint");
        map.put("pps", "application/vnd.ms-powerpoint");
        map.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        map.put("potx", "application/vnd.openxmlformats-officedocument.presentationml.template");
        map.put("ppsx", "application/vnd.openxmlformats-officedocument.presentationml.slideshow");
        // Unmodifiable, so the shared map can be handed out as is; any put on it throws
        // UnsupportedOperationException.
        TYPES_BY_EXTENSION = Collections.unmodifiableMap(map);
    }

    private FileTypes() {
    }

    /**
     * The type of the documents list: PDF.
     */
    public static String getDocumentType() {
        // The same type that the map gives for "pdf".
        return "application/pdf";
    }

    /**
     * Lower-case file extension (without the dot) to MIME type.
     */
    public static Map<String, String> getTypesByExtension() {
        return TYPES_BY_EXTENSION;
    }

    /**
     * Used for an extension that is not in the map.
     */
    public static String getDefaultType() {
        // A generic binary type, used when no extension matches.
        return "application/octet-stream";
    }
}
