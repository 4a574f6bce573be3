package alert;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds and shows the app's alert and confirmation dialogs. Every method may be called from any
 * thread; the dialog is shown on the activity's UI thread, and nothing is shown without an
 * activity.
 */
public final class AlertHelper {

    /**
     * Told which button closed a dialog: true for the positive one, false for the negative one
     * or a cancel.
     */
    public interface Callback {
        void onResult(boolean confirmed);
    }

    private AlertHelper() {
    }

    /**
     * Shows a message with an OK button.
     */
    public static void showAlert(int titleId, int messageId, Activity act) {
        showAlert(titleId, messageId, act, null);
    }

    /**
     * Shows a message with an OK button; the callback hears true when it is closed.
     */
    public static void showAlert(int titleId, int messageId, Activity act, Callback cb) {
        // Checked here and not only in show, because the strings are resolved from act before show
        // is called.
        if (act == null) {
            return;
        }
        show(act, act.getString(titleId), act.getString(messageId), act.getString(android.R.string.ok), null, cb);
    }

    /**
     * Shows a message with a button of the given label; the callback hears true when it is closed.
     */
    public static void showInfoDialog(int titleId, int messageId, int positiveId, Activity act, Callback cb) {
        if (act == null) {
            return;
        }
        show(act, act.getString(titleId), act.getString(messageId), act.getString(positiveId), null, cb);
    }

    /**
     * Shows a plain text message with an OK button.
     */
    public static void showAlert(String title, String message, Activity act) {
        if (act == null) {
            return;
        }
        show(act, title, message, act.getString(android.R.string.ok), null, null);
    }

    /**
     * Shows a plain text message with a positive and, unless null, a negative button.
     */
    public static void showAlert(String title, String message, String positive, String negative, Activity act, Callback cb) {
        // No null check here: show itself returns early when act is null.
        show(act, title, message, positive, negative, cb);
    }

    /**
     * Asks for confirmation of a message with OK and Cancel.
     */
    public static void confirm(int titleId, int messageId, Activity act, Callback cb) {
        if (act == null) {
            return;
        }
        show(act, act.getString(titleId), act.getString(messageId), act.getString(android.R.string.ok), act.getString(android.R.string.cancel), cb);
    }

    /**
     * Asks for confirmation with a titled dialog whose positive button has the given label.
     */
    public static void showConfirm(int titleId, int positiveId, Activity act, Callback cb) {
        if (act == null) {
            return;
        }
        // No message is passed, so the dialog has only a title and its two buttons.
        show(act, act.getString(titleId), null, act.getString(positiveId), act.getString(android.R.string.cancel), cb);
    }

    /**
     * Shows a message with one button of the given label; the callback hears true when it is closed.
     */
    public static void showMessage(int titleId, int positiveId, int messageId, Activity act, Callback cb) {
        // The arguments are reordered: messageId comes third here but second in showInfoDialog.
        showInfoDialog(titleId, messageId, positiveId, act, cb);
    }

    /**
     * Asks for a choice between two buttons of the given labels.
     */
    public static void showConfirmDialog(int titleId, int messageId, int positiveId, int negativeId, Activity act, Callback cb) {
        if (act == null) {
            return;
        }
        show(act, act.getString(titleId), act.getString(messageId), act.getString(positiveId), act.getString(negativeId), cb);
    }

    /**
     * Configures a dialog shown over an activity: it is closed only through its buttons.
     */
    public static void setupDialog(Activity act, Dialog dialog) {
        if (act == null || dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(false);
    }

    private static void show(final Activity act, final String title, final String message, final String positive, final String negative, final Callback cb) {
        if (act == null) {
            return;
        }
        // Only building and showing run on the UI thread; the strings were already resolved on the
        // caller's thread.
        act.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setTitle(title);
            if (message != null) {
                builder.setMessage(message);
            }
            // The positive button always reports true, whether or not there is a negative one.
            builder.setPositiveButton(positive, (dialog, which) -> notify(cb, true));
            if (negative != null) {
                builder.setNegativeButton(negative, (dialog, which) -> notify(cb, false));
                // With two buttons, a cancel (such as a touch outside) counts as a refusal.
                builder.setOnCancelListener(dialog -> notify(cb, false));
            } else {
                // With a single button, closing the dialog in any way means it was read.
                builder.setOnCancelListener(dialog -> notify(cb, true));
            }
            builder.show();
        });
    }

    /**
     * cb may be null; every button and cancel path reports through here.
     */
    private static void notify(Callback cb, boolean confirmed) {
        if (cb != null) {
            cb.onResult(confirmed);
        }
    }
}
