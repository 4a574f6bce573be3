/*
 * Gathers the app's layout resource ids under Java names, each a static int copied from one
 * R.layout field; the private constructor keeps the class from being instantiated.
 */
package res;

import com.jalvotro.aaf_neuroendoscopy.R;

/**
 * Layout resource ids of the app's screens and rows.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    /**
     * Java names mix styles, and several differ from the resource name, such as documentFragment
     * for documentfragment; search by the R.layout name when renaming a layout.
     */
    public static final int ACTIVITY_NAVIGATION = R.layout.activity_navigation;
    public static final int activity_progress = R.layout.activity_progress;
    public static final int documentFragment = R.layout.documentfragment;
    public static final int fragment_html = R.layout.fragment_html;
    public static final int fragment_image = R.layout.fragment_image;
    /**
     * htmlFragment and fragment_html point at two separate layouts, htmlfragment and
     * fragment_html, so editing one leaves the other unchanged.
     */
    public static final int htmlFragment = R.layout.htmlfragment;
    public static final int MAIN_TABS = R.layout.main_tabs;
    public static final int MAINTENANCE = R.layout.maintenance;
    public static final int menuFragment = R.layout.menufragment;
    public static final int menuItem = R.layout.menuitem;
    public static final int NAVIGATION_FRAGMENT = R.layout.navigation_fragment;
    public static final int nodeList = R.layout.nodelist;
    public static final int nodeListItem = R.layout.nodelistitem;
    public static final int OPTION_HEADER = R.layout.option_header;
    public static final int OPTION_ITEM = R.layout.option_item;
    public static final int OPTION_SWITCH = R.layout.option_switch;
    public static final int pager = R.layout.pager;
    public static final int progressDialog = R.layout.progressdialog;
    public static final int splash = R.layout.splash;
    public static final int videoFragment = R.layout.videofragment;
    public static final int videoListItem = R.layout.videolistitem;
    public static final int webLink = R.layout.weblink;
}
