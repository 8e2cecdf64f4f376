package com.evrara.apm.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.evrara.core.anim.callback.Callback;

/**
 * The press feedback of a view.
 */
public final class ClickAnimator {

	private ClickAnimator() {
	}

	/** Scales the view down to scale and back over the duration, then calls the callback. */
	public static void animateClick(View view, long durationMs, float scale, final Callback callback) {
		ScaleAnimation press = new ScaleAnimation(1f, scale, 1f, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		press.setDuration(durationMs / 2);
		press.setRepeatCount(1);
		press.setRepeatMode(Animation.REVERSE);
		press.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (callback != null) {
					callback.call();
				}
			}
		});
		view.startAnimation(press);
	}
}
