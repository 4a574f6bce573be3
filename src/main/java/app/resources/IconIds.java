/*
 * Icon resource identifiers, kept as fixed integer constants for use elsewhere.
 */
package app.resources;

public final class IconIds {
    
    public static final int ICON_ONE = 2131230920;
    
    public static final int ICON_TWO = 2131231140;
    
    public static final int ICON_THREE = 2131231232;
}
