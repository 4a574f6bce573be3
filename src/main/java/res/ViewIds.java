/*
 * Re-exports layout view ids from the generated R class as constants of a holder that cannot be
 * instantiated. Views can then be looked up through these names instead of through R.id directly.
 * Each constant simply copies the R.id entry of the same name.
 */
package res;

import com.jalvotro.aaf_neuroendoscopy.R;

/**
 * View ids used in the app's layouts.
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int BACK_BUTTON = R.id.BACK_BUTTON;
    public static final int DETAILS = R.id.DETAILS;
    public static final int DRAWER = R.id.DRAWER;
    /**
     * Each id keeps the exact spelling of its R.id entry, so a lower-case name and an upper-case
     * one are different ids.
     */
    public static final int fileName = R.id.fileName;
    public static final int icon = R.id.icon;
    public static final int INFO_TAB = R.id.INFO_TAB;
    public static final int infoPanel = R.id.infoPanel;
    public static final int itemTitle = R.id.itemTitle;
    public static final int listButton = R.id.listButton;
    public static final int listPanel = R.id.listPanel;
    public static final int NAV_BUTTON = R.id.NAV_BUTTON;
    public static final int NAV_CONTAINER = R.id.NAV_CONTAINER;
    public static final int openButton = R.id.openButton;
    public static final int OPTION_SWITCH = R.id.OPTION_SWITCH;
    public static final int OPTION_TITLE = R.id.OPTION_TITLE;
    public static final int OPTION_VALUE = R.id.OPTION_VALUE;
    public static final int primaryProgressBar = R.id.primaryProgressBar;
    public static final int primaryText = R.id.primaryText;
    public static final int ROOT_TAB = R.id.ROOT_TAB;
    public static final int secondaryProgressBar = R.id.secondaryProgressBar;
    public static final int secondaryText = R.id.secondaryText;
    public static final int SETTINGS_TAB = R.id.SETTINGS_TAB;
    public static final int SIDEBAR = R.id.SIDEBAR;
    public static final int sourceList = R.id.sourceList;
    public static final int TAB_CONTAINER = R.id.TAB_CONTAINER;
    /**
     * title and TITLE are two distinct R.id entries. Picking the wrong case finds a different
     * view, or none at all.
     */
    public static final int title = R.id.title;
    public static final int TITLE = R.id.TITLE;
    public static final int TOOLBAR = R.id.TOOLBAR;
    public static final int videoTitle = R.id.videoTitle;
    public static final int videoView = R.id.videoView;
    public static final int viewerIcons = R.id.viewerIcons;
    public static final int viewPager = R.id.viewPager;
    public static final int webHeader = R.id.webHeader;
    public static final int webProgress = R.id.webProgress;
    public static final int webView = R.id.webView;
}
