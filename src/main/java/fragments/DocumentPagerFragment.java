/*
 * Pager of DocumentFragment pages built from a list of source items plus a shared title and type.
 * initSources writes the title, type and the items' ids into the arguments, and onCreate reads the
 * title and type back, preferring saved state when it exists. createPage then configures each page
 * with its item, the resource URL from the subclass and those two strings.
 */
package fragments;

import android.os.Bundle;

import app.media.DocumentFragment;
import app.model.BaseMedia;
import app.node.SourceItem;

import java.util.List;

public abstract class DocumentPagerFragment extends SourcePagerFragment<DocumentFragment> {
    private String title;
    private String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The saved bundle holds the same keys as the arguments, so either one feeds the reads
        // below.
        if (null == savedInstanceState)
            savedInstanceState = args;

        this.title = savedInstanceState.getString("title");
        this.type = savedInstanceState.getString("type");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("title", this.title);
        outState.putString("type", this.type);
        // Overwrites the base class's entry under the same key; getCurrentPosition yields 0 when
        // no pager exists.
        outState.putInt("position", getCurrentPosition());
    }

    protected abstract String getResourceUrl(SourceItem item);

    @Override
    protected DocumentFragment createPage(SourceItem item) {
        String resourceUrl = this.getResourceUrl(item);

        DocumentFragment page = new DocumentFragment();
        // The cast requires every source item given to this pager to be a BaseMedia.
        page.configure((BaseMedia)item, resourceUrl, this.type, this.title);

        return page;
    }

    public final void initSources(List<? extends SourceItem> source, String title, String type) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("type", type);

        this.putSourceIds(args, source);
        this.setArguments(args);
    }
}
