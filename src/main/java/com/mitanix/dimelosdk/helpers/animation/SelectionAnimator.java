package com.mitanix.dimelosdk.helpers.animation;

import android.view.View;

/** Shows a row as selected (shrunk, dimmed) or not. */
public class SelectionAnimator {

    public static void select(View view) {
        view.animate().scaleX(0.85f).scaleY(0.85f).alpha(0.7f).setDuration(150).start();
    }

    public static void deselect(View view) {
        view.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(150).start();
    }
}
