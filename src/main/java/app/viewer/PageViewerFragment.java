/*
 * Turns web items into pager pages: setItems stores the items' source ids in the fragment
 * arguments, and createPage builds one ZoomWebFragment per item, tagged with its node id and
 * showing its URL.
 */
package app.viewer;

import java.util.List;

import android.os.Bundle;

import app.model.WebsiteMedia;
import app.node.SourceItem;
import app.view.fragment.ZoomWebFragment;
import fragments.SourcePagerFragment;

/**
 * Pager over web pages (links and data sheets), one zoomable web page per item.
 */
public class PageViewerFragment extends SourcePagerFragment<ZoomWebFragment> {

    @Override
    protected ZoomWebFragment createPage(SourceItem sourceItem) {
        // Items must be WebsiteMedia; any other item throws ClassCastException.
        WebsiteMedia media = (WebsiteMedia) sourceItem;
        ZoomWebFragment page = new ZoomWebFragment();
        page.setSourceId(media.getNodeId());
        page.showLink(media.getWebsiteUrl());
        return page;
    }

    public void setItems(List<? extends WebsiteMedia> items) {
        Bundle args = new Bundle();
        putSourceIds(args, items);
        setArguments(args);
    }
}
