package app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import app.list.OptionAdapter;

/**
 * Base of the app's fragments: lists the rows that {@link #buildItems(Context)} returns, and opens
 * further pages in the enclosing {@link NavigationFragment}.
 */
public class BaseFragment extends Fragment {

    private ListView listView;

    private OptionAdapter adapter;

    /**
     * Builds the rows of this fragment's list.
     *
     * @param context the context to build with
     * @return the rows, or null for none
     */
    protected List<OptionAdapter.Item> buildItems(Context context) {
        // Subclasses override this; the default shows an empty list.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        listView = new ListView(context);
        // With an id, the list's own state is saved and restored with the view hierarchy.
        listView.setId(android.R.id.list);
        listView.setOnItemClickListener(this::onItemClick);
        showItems();
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the view and its adapter are released here.
        listView = null;
        adapter = null;
    }

    /**
     * Fills the list from {@link #buildItems(Context)}.
     */
    private void showItems() {
        // Only meaningful while a view exists, between onCreateView and onDestroyView.
        if (listView == null) {
            return;
        }
        Context context = listView.getContext();
        List<OptionAdapter.Item> items = buildItems(context);
        // With null items the list is left without an adapter, and onItemClick ignores every
        // click.
        adapter = items == null ? null : new OptionAdapter(context, items, false);
        listView.setAdapter(adapter);
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter == null) {
            return;
        }
        OptionAdapter.Item item = adapter.getItem(position);
        if (item instanceof OptionAdapter.SwitchItem) {
            OptionAdapter.SwitchItem switchItem = (OptionAdapter.SwitchItem) item;
            // setChecked reports to the item's listener only on a real change;
            // notifyDataSetChanged then redraws the switch.
            switchItem.setChecked(!switchItem.isChecked());
            adapter.notifyDataSetChanged();
        } else if (item instanceof OptionAdapter.ActionItem) {
            ((OptionAdapter.ActionItem) item).run();
        }
    }

    /**
     * The activity this fragment is attached to.
     *
     * @return the activity, or null when detached
     */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    /**
     * The context this fragment is attached to.
     *
     * @return the context, or null when detached
     */
    public Context getHostContext() {
        return getContext();
    }

    /**
     * Starts an activity from this fragment, if it is attached.
     *
     * @param intent the intent of the activity to start
     */
    public void startScreen(Intent intent) {
        // Fragment.startActivity throws when not attached, so the intent is dropped instead.
        if (!isAdded()) {
            return;
        }
        startActivity(intent);
    }

    /**
     * Opens a page on top of the enclosing navigation stack.
     *
     * @param fragment the page
     * @param title the page title
     * @param animated whether the page slides in
     */
    public void openFragment(Fragment fragment, String title, boolean animated) {
        Fragment parent = getParentFragment();
        // Walks up through nested fragments to the nearest NavigationFragment; if there is none,
        // nothing is opened.
        while (parent != null && !(parent instanceof NavigationFragment)) {
            parent = parent.getParentFragment();
        }
        if (parent != null) {
            ((NavigationFragment) parent).openFragment(fragment, title, animated);
        }
    }
}
