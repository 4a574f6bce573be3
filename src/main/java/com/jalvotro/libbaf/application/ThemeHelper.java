package com.jalvotro.libbaf.application;

import base.AppContext;
import res.AttrIds;
import res.ThemeStyles;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.util.Pair;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides functionality required to assist with app themes.
 *
 */
public abstract class ThemeHelper extends AppContext {

    /**
     * NONE means no theme, which also disables theming in the base check.
     */
    private Theme theme = Theme.NONE;

    /**
     * Applies the style resource matching the active theme to the given context.
     *
     * @param context the (activity) context to apply the theme to
     * @see ThemeStyles
     */
    public final void applyTheme(Context context) {
        // With theming off the context keeps its existing theme.
        if(!isThemeEnabled()) {
            return;
        }
        int themeId;
        switch(theme) {

            case BB_GRAY:
                themeId = ThemeStyles.BB_GRAY;
                break;

            case AE_BLUE:
                themeId = ThemeStyles.AE_BLUE;
                break;

            case AE_BLUE_ALTERNATE:
                themeId = ThemeStyles.AE_BLUE_ALTERNATE;
                break;

            case AE_GRAY:
                themeId = ThemeStyles.AE_GRAY;
                break;

            case AE_GRAY_ALTERNATE:
                themeId = ThemeStyles.AE_GRAY_ALTERNATE;
                break;

            // NONE and BB_GREEN both fall through to the default style.
            default:
                themeId = ThemeStyles.DEFAULT;
                break;

        }
        context.setTheme(themeId);
    }

    /**
     * Fetches a "task color" attribute from the activity and applies it to the active task.
     *
     * @param activity the activity to apply theme data to
     */
    public final void applyTaskDescription(Activity activity) {
        Resources.Theme theme = activity.getTheme();
        TypedValue colorValue = new TypedValue();
        // If the attribute is absent, data stays 0 and the task colour becomes 0.
        theme.resolveAttribute(AttrIds.TASK_COLOR, colorValue, true);
        int color = colorValue.data;
        // Null label and icon keep the task's defaults and change only the colour.
        activity.setTaskDescription(new ActivityManager.TaskDescription(null, null, color));
    }

    /**
     * Fetches the current active theme enum.
     *
     * @return the current active theme
     */
    public final Theme getActiveTheme() {

        return theme;
    }

    /**
     * Boolean test determining whether the theme has been updated or not. If false, calls to
     * {@link #applyTheme(Context)} are unnecessary.
     *
     * @param ctx the activity context
     * @return true if the theme of the context does not match the active theme
     */
    public final boolean hasThemeChanged(Context ctx) {
        if(!isThemeEnabled()) {
            return false;
        }

        // Any theme/key pair not listed below counts as changed.
        boolean changed = true;

        // do a quick check to see if the currently active theme is the same as what we're about to
        // apply.
        TypedValue typedVal = new TypedValue();
        ctx.getTheme().resolveAttribute(AttrIds.THEME_KEY, typedVal, true);
        CharSequence resKey = typedVal.string;
        // Contexts whose theme lacks the key attribute are treated as unchanged.
        if(resKey == null) {
            return false;
        }
        String themeKey = resKey.toString();

        // Each theme key string here must match the value the corresponding style sets for
        // THEME_KEY.
        if("bbgreen".equals(themeKey) && theme == Theme.BB_GREEN) {
            changed = false;

        } else if("bbgray".equals(themeKey) && theme == Theme.BB_GRAY) {
            changed = false;

        } else if("aeblueis".equals(themeKey) && theme == Theme.AE_BLUE) {
            changed = false;

        } else if("aeblue".equals(themeKey) && theme == Theme.AE_BLUE_ALTERNATE) {
            changed = false;

        } else if("aegrayen".equals(themeKey) && theme == Theme.AE_GRAY) {
            changed = false;

        } else if("aegrayde".equals(themeKey) && theme == Theme.AE_GRAY_ALTERNATE) {
            changed = false;
        }

        return changed;
    }

    /**
     * Loads the development theme stored in the settings, if one has been stored.
     */
    protected final void loadDevTheme() {

        // Same settings key that setTheme writes, so a stored choice round-trips.
        String themeKey = settings().getString("BB_THEME_DEV_KEY", null);
        if(themeKey == null) {
            return;
        }

        // Unknown stored keys are silently ignored and leave the theme unchanged.
        for(Theme theme : Theme.values()) {
            if(theme.key.equals(themeKey)) {
                // setTheme rewrites the same key and reapplies the theme to the application
                // context.
                setTheme(theme);
            }
        }

    }

    /**
     * Sets the active theme to a specified theme, stores it and applies it to the application
     * context.
     *
     * @param theme the theme to set
     */
    public final void setTheme(Theme theme) {
        // Null is ignored so the stored and active theme stay unchanged.
        if(theme == null) {
            return;
        }
        this.theme = theme;
        // Persisted before applying, so loadDevTheme can restore it on a later start.
        settings().putString("BB_THEME_DEV_KEY", theme.key);
        applyTheme(getApplicationContext());
    }

    /**
     * Tells the system whether theming is enabled for this app or not. By default this method
     * returns true if a theme other than {@link Theme#NONE} has been set.
     *
     * @return true if a theme other than {@link Theme#NONE} is active
     */
    protected boolean isThemeEnabled() {

        // Subclasses may narrow this; BBApplication also requires a demo build.
        return theme != Theme.NONE;
    }

    /**
     * Available themes in the app.
     *
     */
    public enum Theme {

        /**
         * No theme; the default until another theme is set.
         */
        NONE("None/Default", "none", false),
        BB_GREEN("Northwind (green)", "bb_green", true),
        BB_GRAY("Northwind (gray)", "bb_gray", true),
        AE_GRAY("Southfield Academy EN (gray)", "ae_gray", true),
        AE_GRAY_ALTERNATE("Southfield Akademie DE (gray)", "ae_gray_alternate", true),
        AE_BLUE("Southfield Implant Sys. (blue)", "ae_blue", true),
        AE_BLUE_ALTERNATE("Southfield (blue)", "ae_blue_alternate", true);


        public final String label;
        /**
         * Stored in settings; changing a value orphans previously saved choices.
         */
        private final String key;


        /**
         * The production flag is accepted but not stored.
         */
        Theme(String label, String key, boolean production) {
            this.label = label;
            this.key = key;
        }

        /**
         * Generate {@link Pair}-containers of theme name and theme enum instance.
         *
         * @return a list of key-value pairs with {@link String} labels (name of theme) and enum
         * items
         */
        public static List<Pair<String, Theme>> getThemeLabels() {
            // Order follows declaration order, with NONE first.
            List<Pair<String, Theme>> nameList = new ArrayList<>();
            for(Theme theme : values()) {
                nameList.add(new Pair<String, Theme>(theme.label, theme));
            }
            return nameList;
        }

    }

}
