/*
 * Pager whose pages are keyed by an ordered list of source ids stored under "sourceIdKeys" in the
 * arguments or in saved state. The item count and each page's id come from that list. createItem
 * resolves an id to a node through the application's data source and hands it to the subclass's
 * createPage. selectSource maps an id to its position and moves the pager there.
 */
package fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalvotro.libbaf.application.BBApplication;

import app.node.LinkMap;
import app.node.SourceItem;
import app.parse.PlistApp;

import java.util.ArrayList;
import java.util.List;

public abstract class SourcePagerFragment<T extends Fragment> extends BasePagerFragment<T> implements SourceSelector {
    /**
     * The pager shows sourceIds.get(i) at position i; the list is null until onCreate, and stays
     * null if the bundle lacked the key.
     */
    private ArrayList<String> sourceIds;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = this.getArguments();
        // Read before super.onCreate so the ids exist before the base class sets up the pager.
        this.sourceIds = (null != savedInstanceState ? savedInstanceState : args).getStringArrayList("sourceIdKeys");

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("sourceIdKeys", this.sourceIds);
    }


    protected abstract T createPage(SourceItem sourceItem);

    @Override
    @SuppressWarnings("unchecked")
    protected final T createItem(int position) {
        String sourceId = this.getSourceIdOf(position);

        // Requires a loaded data source, since its result is used without a check.
        PlistApp dataSource = BBApplication.get(this.getActivity()).getDataSource();
        LinkMap link = dataSource.getLink(sourceId);
        // An id with no link yields an empty page instead of an error.
        if (null == link)
            return (T) new Fragment();

        SourceItem sourceItem = link.asNode();
        return this.createPage(sourceItem);
    }


    @Override
    protected final int getItemCount() {
        // Requires the id list read in onCreate, because the adapter asks for the count as soon as
        // it is attached.
        return this.sourceIds.size();
    }

    /**
     * Shows the page at the given position; the viewers' callers choose their item this way.
     */
    public void selectItem(int index, boolean animated) {
        selectPage(index, animated);
    }

    @Override
    public boolean selectSource(String sourceId, boolean animated) {
        if (null == this.sourceIds)
            return false;

        // A repeated id selects its first position, e.g. ids [a, b, a] select page 0 for a.
        int position = this.sourceIds.indexOf(sourceId);
        if (position < 0)
            return false;

        this.selectPage(position, animated);
        return true;
    }

    @Override
    protected final String getSourceIdAt(int position) {
        return this.sourceIds.get(position);
    }

    protected final String getSourceIdOf(int position) {
        return this.sourceIds.get(position);
    }

    /**
     * Keeps list order, so the i-th item becomes page i, and each id stored here is later resolved
     * through getLink.
     */
    protected void putSourceIds(Bundle args, List<? extends SourceItem> sourceList) {
        ArrayList<String> list = new ArrayList<>();
        for (SourceItem source : sourceList)
            list.add(source.getNodeId());

        args.putStringArrayList("sourceIdKeys", list);
    }
}
