/*
 * Shows two progress bars, each with a text label, in a dialog fragment with a cancel button.
 * Callers may set progress and messages before the dialog exists. Those values wait in fields
 * until onCreateDialog inflates the layout, and after that the setters write straight to the
 * views. Back presses and outside touches do not close the dialog; the cancel button reports to a
 * ProgressListener host.
 */
package app.progress;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import fragments.BaseDialogFragment;
import res.LayoutIds;
import res.MessageIds;
import res.ViewIds;

public class ProgressDialog2 extends BaseDialogFragment {

    /**
     * Values set before the dialog's views exist are held here. onCreateDialog applies them once,
     * then resets them.
     */
    private int primaryProgress;

    private String primaryMessage;

    private int secondaryProgress;

    private String secondaryMessage;

    /**
     * These stay null until onCreateDialog runs. The setters test them to choose between buffering
     * a value and updating the view.
     */
    private ProgressBar primaryBar;
    private TextView primaryLabel;

    private ProgressBar secondaryBar;
    private TextView secondaryLabel;

    /**
     * Only a host activity or parent fragment that implements ProgressListener is told of the
     * cancel. Otherwise the button just dismisses the dialog.
     */
    private void onCancelDialog(DialogInterface dialog, int which) {
        FragmentActivity activity = this.getActivity();
        Fragment parent = this.getParentFragment();
        // The activity is checked first, so when both the activity and the parent fragment
        // implement ProgressListener, only the activity is told.
        if (activity instanceof ProgressListener) {
            ((ProgressListener) activity).onProgressCanceled();
        } else if (parent instanceof ProgressListener) {
            ((ProgressListener) parent).onProgressCanceled();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity() is null on a detached fragment, so this needs the fragment attached, as it
        // is when the dialog is created.
        FragmentActivity parentActivity = this.getActivity();

        LayoutInflater layoutInflater = parentActivity.getLayoutInflater();

        View view = layoutInflater.inflate(
                LayoutIds.progressDialog,
                null);

        primaryBar = view.findViewById(ViewIds.primaryProgressBar);
        primaryBar.setProgress(primaryProgress);
        // Clearing the buffer after applying it means a later onCreateDialog starts from 0 unless
        // a setter runs in between.
        primaryProgress = 0;

        primaryLabel = view.findViewById(ViewIds.primaryText);
        // An unset message is null, which TextView shows as empty text.
        primaryLabel.setText(primaryMessage);
        primaryMessage = null;

        secondaryBar = view.findViewById(ViewIds.secondaryProgressBar);
        secondaryBar.setProgress(secondaryProgress);
        secondaryProgress = 0;

        secondaryLabel = view.findViewById(ViewIds.secondaryText);
        secondaryLabel.setText(secondaryMessage);
        secondaryMessage = null;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(MessageIds.progressDialogTitle);

        builder.setView(view);

        // disable cancel with back button or touch to outside
        builder.setCancelable(false);

        builder.setNegativeButton(
                MessageIds.cancel,
                (dialog, which) -> ProgressDialog2.this.onCancelDialog(dialog, which));

        return builder.create();
    }

    /**
     * Buffers the text while the label is absent. Once onCreateDialog has run, the text goes
     * straight to the label. The other setters follow the same rule.
     */
    public void setSecondaryMessage(String message) {
        if (secondaryLabel == null) {
            secondaryMessage = message;
        } else {
            secondaryLabel.setText(message);
        }
    }

    /**
     * ProgressBar clamps the value to its range only when it is applied, so a buffered value is
     * kept exactly as given.
     */
    public void setSecondaryProgress(int progress) {
        if (secondaryBar == null) {
            secondaryProgress = progress;
        } else {
            secondaryBar.setProgress(progress);
        }
    }

    public void setPrimaryMessage(String message) {
        if (primaryLabel == null) {
            primaryMessage = message;
        } else {
            primaryLabel.setText(message);
        }
    }

    public void setPrimaryProgress(int progress) {
        if (primaryBar == null) {
            primaryProgress = progress;
        } else {
            primaryBar.setProgress(progress);
        }
    }

    /**
     * Implemented by the host activity or parent fragment to react when the user presses cancel.
     */
    public interface ProgressListener {
        void onProgressCanceled();
    }

    public ProgressDialog2() {
        // DialogFragment passes its own cancelable flag to the dialog it shows, so this setting is
        // what keeps back presses from closing it.
        setCancelable(false);
    }
}
