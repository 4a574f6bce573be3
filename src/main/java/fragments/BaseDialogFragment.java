/*
 * Dialog fragment that, each time it starts, passes its activity and its dialog to
 * AlertHelper.setupDialog.
 */
package fragments;

import androidx.fragment.app.DialogFragment;

import alert.AlertHelper;

public class BaseDialogFragment extends DialogFragment {
    @Override
    public void onStart() {
        super.onStart();
        AlertHelper.setupDialog(getActivity(), getDialog());
    }
}
