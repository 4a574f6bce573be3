/*
 * Kinds of media; BatchDownloader treats DEFAULT as matching every type.
 */
package app.cache;

public enum FileType {
    DEFAULT, ZIP, APP_LINK, IMAGE, DOCUMENT, OFFICE, VIDEO
}
