package com.orange.d4m.edo.about;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Shared state of the about screen: its pages (read from the application's XML resource by
 * {@link ESSAboutContainerFragment#loadPages(int)}), display mode, theme, title listener and the
 * preferences that keep the selection across recreations.
 */
public class AboutManager {

    /** How the about screen lays out its menu and pages. */
    public enum AboutOrientation {
        /** Follows the device: menu and page side by side in landscape, one at a time in portrait. */
        SWITCH(0),
        /** Locked in portrait, one pane at a time. */
        PORTRAIT(1),
        /** Locked in landscape, menu and page side by side. */
        LANDSCAPE(2),
        /** One pane at a time, in any orientation. */
        SWITCH_SMARTPHONE(3);

        /** The value of the AboutDisplayMode layout attribute. */
        public final int value;

        AboutOrientation(int value) {
            this.value = value;
        }

        /**
         * @return the mode with this attribute value, SWITCH for an unknown one
         */
        public static AboutOrientation fromValue(int value) {
            for (AboutOrientation orientation : values()) {
                if (orientation.value == value) {
                    return orientation;
                }
            }
            return SWITCH;
        }
    }

    /** One entry of the about menu: its title and the URL of its content. */
    public class Page {
        public final String name;
        public final String url;

        public Page(String name, String url) {
            this.name = name;
            this.url = url;
        }
    }

    public static final Logger LOGGER = Logger.getLogger(AboutManager.class.getName());

    private static AboutManager instance;

    public ESSAboutContainerFragment.TitleListener titleListener;
    public AboutOrientation displayMode = AboutOrientation.SWITCH;
    public SharedPreferences preferences;
    public int themeId = R.style.AboutTheme_Light;
    public ArrayList<Page> pages = new ArrayList<>();

    /** Shown above the menu when set. */
    public String applicationName;
    public String applicationVersion;

    private AboutManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("about_preferences", Context.MODE_PRIVATE);
    }

    public static AboutManager getInstance(Context context) {
        if (instance == null) {
            instance = new AboutManager(context);
        }
        return instance;
    }

    /**
     * @param theme the style the about screen is shown with
     */
    public static AboutManager getInstance(Context context, int theme) {
        AboutManager manager = getInstance(context);
        manager.themeId = theme;
        return manager;
    }

    public ArrayList<Page> getPages() {
        return pages;
    }

    public String getPageTitle(int index) {
        return pages.get(index).name;
    }

    public String getPageUrl(int index) {
        return pages.get(index).url;
    }
}
