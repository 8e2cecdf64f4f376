/*
 * Holds the string resource ids of the eight more-menu labels, one static constant per entry, each
 * named like its icon in MiniIconRes.
 */
package miniapp.bridge;

import com.tencent.tmfmini.sdk.R;

/**
 * The host's more-menu labels (resources mini_menu_*; resource names can't hold the capital of copyLink).
 */
public final class MiniStringRes {

    /**
     * Values are resource ids, not texts; a Context's getString turns one into its label.
     */
    public static final int debug = R.string.mini_menu_debug;
    public static final int settings = R.string.mini_menu_settings;
    public static final int complaint = R.string.mini_menu_complaint;
    public static final int restart = R.string.mini_menu_restart;
    public static final int copyLink = R.string.mini_menu_copy_link;
    public static final int monitor = R.string.mini_menu_monitor;
    public static final int shortcut = R.string.mini_menu_shortcut;
    public static final int about = R.string.mini_menu_about;

    private MiniStringRes() {
    }
}
