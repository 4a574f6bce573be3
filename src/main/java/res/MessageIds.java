/*
 * Gathers the app's text resource ids under Java names, each a static int copied from the R.string
 * field of the same name, so code refers to texts through one class. The private constructor keeps
 * it from being instantiated. Every field points at its own resource, so fields whose names look
 * alike still carry separate texts.
 */
package res;

import com.jalvotro.aaf_neuroendoscopy.R;

/**
 * String resource ids of the app's texts.
 */
public final class MessageIds {

    private MessageIds() {
    }

    public static final int accessDeniedMessage = R.string.accessDeniedMessage;
    public static final int accessMessage = R.string.accessMessage;
    public static final int accessTitle = R.string.accessTitle;
    /**
     * Field names copy the resource names exactly, whatever their style, so renaming a string
     * resource means renaming its field here, or the build fails on the missing R.string field.
     */
    public static final int ARCHIVES = R.string.ARCHIVES;
    public static final int button_ok = R.string.button_ok;
    public static final int CACHE_CLEARED = R.string.CACHE_CLEARED;
    public static final int CACHE_HEADER = R.string.CACHE_HEADER;
    public static final int CACHED_COUNT = R.string.CACHED_COUNT;
    public static final int CACHED_FILES = R.string.CACHED_FILES;
    public static final int CACHED_URLS = R.string.CACHED_URLS;
    /**
     * cancel and cancelLabel are two distinct resources; changing the text of one leaves the other
     * as it was.
     */
    public static final int cancel = R.string.cancel;
    public static final int cancelLabel = R.string.cancelLabel;
    public static final int CHECK_FOR_UPDATES = R.string.CHECK_FOR_UPDATES;
    public static final int CLEAR_CACHE = R.string.CLEAR_CACHE;
    public static final int CLEARING_MESSAGE = R.string.CLEARING_MESSAGE;
    /**
     * CONFIRM_LABEL and confirmLabel differ only in case yet name two different strings, as the R
     * fields are case-sensitive Java names.
     */
    public static final int CONFIRM_LABEL = R.string.CONFIRM_LABEL;
    public static final int confirmLabel = R.string.confirmLabel;
    public static final int DIAGNOSTICS = R.string.DIAGNOSTICS;
    public static final int dismissLabel = R.string.dismissLabel;
    public static final int DOCUMENTS = R.string.DOCUMENTS;
    public static final int DOCUMENTS_TITLE = R.string.DOCUMENTS_TITLE;
    public static final int DOWNLOAD_ALL = R.string.DOWNLOAD_ALL;
    public static final int download_complete_title = R.string.download_complete_title;
    public static final int download_disk_full_message = R.string.download_disk_full_message;
    public static final int download_disk_full_title = R.string.download_disk_full_title;
    /**
     * The singular and plural error texts are two plain string resources, not one quantity
     * resource, so the choice between them lies with the code that reads them.
     */
    public static final int download_error_plural = R.string.download_error_plural;
    public static final int download_error_singular = R.string.download_error_singular;
    /**
     * download_failed_message and download_failed_title have camel-case look-alikes,
     * downloadFailedMessage and downloadFailedTitle, which are separate resources with their own
     * texts.
     */
    public static final int download_failed_message = R.string.download_failed_message;
    public static final int download_failed_title = R.string.download_failed_title;
    public static final int download_result_message = R.string.download_result_message;
    public static final int downloadFailedMessage = R.string.downloadFailedMessage;
    public static final int downloadFailedTitle = R.string.downloadFailedTitle;
    public static final int downloadProgressLabel = R.string.downloadProgressLabel;
    public static final int DRAWER_CLOSE = R.string.DRAWER_CLOSE;
    public static final int DRAWER_OPEN = R.string.DRAWER_OPEN;
    /**
     * ERROR_TITLE and errorTitle, like errorMessage, are separate strings; pick the field by the
     * resource it must show.
     */
    public static final int ERROR_TITLE = R.string.ERROR_TITLE;
    public static final int errorMessage = R.string.errorMessage;
    public static final int errorTitle = R.string.errorTitle;
    public static final int FILE_LABEL = R.string.FILE_LABEL;
    public static final int FILE_TYPES_HEADER = R.string.FILE_TYPES_HEADER;
    public static final int fileCountLabel = R.string.fileCountLabel;
    public static final int fileCountSeparator = R.string.fileCountSeparator;
    public static final int IMAGES = R.string.IMAGES;
    /**
     * LANGUAGE, LANGUAGE_TITLE and SECTION_LANGUAGE are three distinct strings, each with its own
     * resource entry.
     */
    public static final int LANGUAGE = R.string.LANGUAGE;
    public static final int LANGUAGE_CHANGED_MESSAGE = R.string.LANGUAGE_CHANGED_MESSAGE;
    public static final int LANGUAGE_CHANGED_TITLE = R.string.LANGUAGE_CHANGED_TITLE;
    public static final int LANGUAGE_TITLE = R.string.LANGUAGE_TITLE;
    public static final int LICENSES = R.string.LICENSES;
    public static final int mediaSyncFinished = R.string.mediaSyncFinished;
    public static final int menuTitle = R.string.menuTitle;
    /**
     * negativeButton and positiveButton are resources of their own, apart from cancel,
     * confirmLabel and button_ok.
     */
    public static final int negativeButton = R.string.negativeButton;
    public static final int NO_HISTORY = R.string.NO_HISTORY;
    public static final int NOT_ENOUGH_SPACE = R.string.NOT_ENOUGH_SPACE;
    public static final int NOTHING_TO_DOWNLOAD = R.string.NOTHING_TO_DOWNLOAD;
    public static final int noViewerMessage = R.string.noViewerMessage;
    public static final int noViewerTitle = R.string.noViewerTitle;
    public static final int OF_LABEL = R.string.OF_LABEL;
    public static final int OFFICE_FILES = R.string.OFFICE_FILES;
    public static final int OFFICE_TITLE = R.string.OFFICE_TITLE;
    public static final int passwordHint = R.string.passwordHint;
    public static final int positiveButton = R.string.positiveButton;
    public static final int progressDialogTitle = R.string.progressDialogTitle;
    public static final int SECTION_ABOUT = R.string.SECTION_ABOUT;
    public static final int SECTION_LANGUAGE = R.string.SECTION_LANGUAGE;
    public static final int SECTION_UPDATES = R.string.SECTION_UPDATES;
    public static final int SETTINGS_TITLE = R.string.SETTINGS_TITLE;
    public static final int STATUS_LABEL = R.string.STATUS_LABEL;
    public static final int TOTAL_COUNT = R.string.TOTAL_COUNT;
    /**
     * UP_TO_DATE_MESSAGE, UPDATE_ERROR_MESSAGE and UPDATE_RESULT_TITLE are kept apart from the
     * download failure texts, each with its own resource.
     */
    public static final int UP_TO_DATE_MESSAGE = R.string.UP_TO_DATE_MESSAGE;
    public static final int UPDATE_AVAILABLE_TITLE = R.string.UPDATE_AVAILABLE_TITLE;
    public static final int UPDATE_ERROR_MESSAGE = R.string.UPDATE_ERROR_MESSAGE;
    public static final int UPDATE_RESULT_TITLE = R.string.UPDATE_RESULT_TITLE;
    public static final int urlLoadError = R.string.urlLoadError;
    public static final int VERSION = R.string.VERSION;
    public static final int videoErrorLabel = R.string.videoErrorLabel;
    public static final int VIDEOS = R.string.VIDEOS;
    /**
     * Removing a string resource that a field here names breaks the build, even if no other code
     * reads that field.
     */
    public static final int videoUrlMissing = R.string.videoUrlMissing;
}
