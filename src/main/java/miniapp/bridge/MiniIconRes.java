/*
 * Holds the drawable resource ids of the eight more-menu entries, one static constant per entry.
 * The field names are the same as in MiniStringRes, so one entry name finds both its icon and its
 * label.
 */
package miniapp.bridge;

import com.tencent.tmfmini.sdk.R;

/**
 * The host's more-menu icons (resources mini_menu_*; resource names can't hold the capital of copyLink).
 */
public final class MiniIconRes {

    /**
     * Values are resource ids; load the drawable through a Context's resources.
     */
    public static final int debug = R.drawable.mini_menu_debug;
    public static final int settings = R.drawable.mini_menu_settings;
    public static final int complaint = R.drawable.mini_menu_complaint;
    public static final int restart = R.drawable.mini_menu_restart;
    public static final int copyLink = R.drawable.mini_menu_copy_link;
    public static final int monitor = R.drawable.mini_menu_monitor;
    public static final int shortcut = R.drawable.mini_menu_shortcut;
    public static final int about = R.drawable.mini_menu_about;

    private MiniIconRes() {
    }
}
