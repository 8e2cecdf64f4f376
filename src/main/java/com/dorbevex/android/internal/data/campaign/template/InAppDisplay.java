package com.dorbevex.android.internal.data.campaign.template;

import org.json.JSONObject;

/**
 * How an in-app campaign is shown: full screen or a popup of width x height dp, the enter/exit
 * animation and its duration, whether the user may dismiss it, and an automatic close delay (ms).
 */
public class InAppDisplay {

    public Mode mode = Mode.FULLSCREEN;
    public String animation;
    public double durationSeconds;
    public boolean dismissible = true;
    public long closeDelay;
    private int width;
    private int height;

    /**
     * Reads the "display" object of a campaign; defaults (full screen, dismissible) when absent.
     */
    public static InAppDisplay fromJson(final JSONObject json) {
        final InAppDisplay display = new InAppDisplay();
        if (json != null) {
            display.mode = "POPUP".equalsIgnoreCase(json.optString("mode")) ? Mode.POPUP : Mode.FULLSCREEN;
            display.animation = json.optString("animation", null);
            display.durationSeconds = json.optDouble("durationSeconds", 0);
            display.dismissible = json.optBoolean("dismissible", true);
            display.closeDelay = json.optLong("closeDelay", 0);
            display.width = json.optInt("width", 0);
            display.height = json.optInt("height", 0);
        }
        return display;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Full screen, or a popup sized by width and height.
     */
    public enum Mode {
        FULLSCREEN,
        POPUP
    }
}
