/*
 * Receives the fragment a provider built; it may be null for passthrough content.
 */
package app.menu;

import androidx.fragment.app.Fragment;

public abstract class FragmentCallback {
    public abstract void onFragment(Fragment fragment);
}
