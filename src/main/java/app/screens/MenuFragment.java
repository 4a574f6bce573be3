/*
 * Lists the titles of the data source's info entries and, on a tap, looks up the entry at that
 * position; when it is not expandable, its title and node id go to the parent fragment if that
 * parent implements ItemOpenListener. Both the list and the tap lookup read
 * db.getInfos().getItems(), so positions match as long as the data source is unchanged between
 * drawing and tapping.
 */
package app.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.base.BaseFragment;
import app.core.DebugLog;
import app.model.InfoList;
import app.model.InfoNode;
import app.parse.PlistApp;
import res.LayoutIds;
import res.ViewIds;
import com.jalvotro.libbaf.application.BBApplication;

public class MenuFragment extends BaseFragment {

    private void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        openItem(position);
    }

    /**
     * Implemented by the hosting fragment, which this fragment reaches only through
     * getParentFragment.
     */
    interface ItemOpenListener {

        void onItemOpen(String pageTitle, String pageKey);
    }

    private void openItem(final int position) {
        final PlistApp db = BBApplication.get(getContext()).getDataSource();
        // Without a data source the tap is ignored.
        if (db == null) {
            return;
        }

        final InfoNode item = db.getInfos().getItems().get(position);
        DebugLog.logMessage(item.getDescription());

        // Expandable entries open nothing here; both InfoItem and InfoList report false.
        if (!item.isExpandable()) {
            final Fragment parentFragment = getParentFragment();
            // The tap is dropped silently when the parent is absent or does not implement the
            // listener.
            if (parentFragment instanceof ItemOpenListener) {
                ((ItemOpenListener) parentFragment).onItemOpen(item.getTitle(), item.getNodeId());
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View primaryView = super.onCreateView(inflater, container, savedInstanceState);

        // Cannot operate without context.
        final Context context = container == null ? getContext() : container.getContext();
        if (context == null) {
            return primaryView;
        }

        final View view = inflater.inflate(LayoutIds.menuFragment, container, false);

        // Found through the platform list id, so the menu layout must contain a ListView with that
        // id.
        ListView listView = view.findViewById(android.R.id.list);

        final PlistApp db = BBApplication.get(context).getDataSource();
        if (db == null) {
            return view;
        }

        final InfoList itemList = db.getInfos();

        final ArrayAdapter<InfoNode> adapter = new ArrayAdapter<InfoNode>(context, LayoutIds.menuItem, itemList.getItems()) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Each row is inflated from the menu item layout and shows only the node's title.
                convertView = inflater.inflate(LayoutIds.menuItem, parent, false);

                final TextView text = convertView.findViewById(ViewIds.itemTitle);
                text.setText(getItem(position).getTitle());
                return convertView;
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onItemClick);

        return view;
    }
}
