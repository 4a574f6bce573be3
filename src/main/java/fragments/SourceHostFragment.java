package fragments;

import androidx.fragment.app.d_2;

import alert.AlertHelper;

/**
 * Dialog fragment whose dialog is configured through AlertHelper once it starts.
 */
public class SourceHostFragment extends d_2 {
    @Override
    public void Z0() {
        super.Z0();
        AlertHelper.setupDialog(u(), f2());
    }
}
