/*
 * Picks a platform animation resource and loads it: slide in from the left or out to the right, or
 * else fade in or out.
 */
package com.dorbevex.android.internal.data.campaign.template;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Builds the enter or exit animation of an in-app campaign: "slide", otherwise a fade.
 */
public final class AnimationFactory {

    private AnimationFactory() {
    }

    public static Animation createAnimation(final String animation, final Context context, final String direction) {
        // Any direction other than exactly "enter", including null, gives the exit animation.
        final boolean enter = "enter".equals(direction);
        final int resource;
        // Compared ignoring case; null or any other value falls back to a fade.
        if ("slide".equalsIgnoreCase(animation)) {
            resource = enter ? android.R.anim.slide_in_left : android.R.anim.slide_out_right;
        } else {
            resource = enter ? android.R.anim.fade_in : android.R.anim.fade_out;
        }
        return AnimationUtils.loadAnimation(context, resource);
    }
}
