/*
 * Shows an HTML snippet as styled text in a TextView. setHtml wraps the snippet in a fixed page
 * template and renders it. The wrapped text survives recreation through the saved-state bundle,
 * and nothing renders until both the view and the HTML exist.
 */
package app.view.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fragments.SourceFragment;
import res.LayoutIds;

public class HtmlFragment extends SourceFragment {

    private String html;
    private TextView textView;

    @SuppressWarnings("deprecation")
    private void renderHtml() {
        // Either call order works: setHtml before the view exists only stores the text, and
        // onCreateView renders it later.
        if (textView != null && html != null) {
            textView.setText(Html.fromHtml(html));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            html = savedInstanceState.getString("html");
        }

        textView = (TextView) inflater.inflate(LayoutIds.fragment_html, null);
        renderHtml();

        return textView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the already wrapped HTML, so restoring it in onCreateView does not wrap it a
        // second time.
        if (html != null) outState.putString("html", html);
    }

    public void setHtml(String html) {
        // Each call replaces the old content instead of adding to it.
        this.html = "<html><body style=\"background-color:white;padding:30px;margin:0;font-family:helvetica;font-size:16px;\"><div style=\"\">" + html + "</div></body></html>";
        renderHtml();
    }
}
