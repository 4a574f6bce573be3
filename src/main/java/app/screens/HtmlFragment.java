/*
 * Shows one info node's HTML description in a web view, looked up by a page key that must be set
 * before the view is created; with no context or no data source it returns the base view or the
 * unfilled layout.
 */
package app.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseFragment;
import app.model.InfoNode;
import app.parse.PlistApp;
import res.LayoutIds;
import res.ViewIds;
import app.web.HtmlLoader;
import com.jalvotro.libbaf.application.BBApplication;

public class HtmlFragment  extends BaseFragment {

    private String pageKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View primaryView = super.onCreateView(inflater, container, savedInstanceState);

        // Cannot operate without context.
        final Context context = container == null ? getContext() : container.getContext();
        if (context == null) {
            return primaryView;
        }

        final View view = inflater.inflate(LayoutIds.htmlFragment, container, false);

        final PlistApp db = BBApplication.get(getContext()).getDataSource();
        if (db == null) {
            return view;
        }

        // With no key set, the inflated layout is returned without content.
        if (pageKey != null) {
            // The link found for the key is cast to InfoNode, so the key must name an info node.
            final String html = ((InfoNode) db.getLink(pageKey)).getDescription();
            HtmlLoader.loadHtml(view.findViewById(ViewIds.webView), html);
        }

        return view;
    }

    public void setPageKey(final String pageKey) {
        this.pageKey = pageKey;
    }
}
