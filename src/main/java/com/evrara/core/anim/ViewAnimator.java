package com.evrara.core.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.evrara.core.anim.callback.Callback;

/**
 * Fades views in and out.
 */
public final class ViewAnimator {

	private ViewAnimator() {
	}

	/**
	 * Makes the view visible (show) or invisible, fading its alpha over the duration. A fade in
	 * starts from fromAlpha, or from the view's current alpha when it is null; a fade out ends at 0.
	 * A null view is ignored.
	 */
	public static void animate(View view, boolean show, long durationMs, Float fromAlpha) {
		fade(view, show, durationMs, fromAlpha, null);
	}

	/** Same as animate from the current alpha, then calls the callback (if any) at the end. */
	public static void fadeWithCallback(View view, boolean show, long durationMs, Callback callback) {
		fade(view, show, durationMs, null, callback);
	}

	private static void fade(final View view, final boolean show, long durationMs, Float fromAlpha, final Callback callback) {
		if (view == null) {
			return;
		}
		float from = fromAlpha != null ? fromAlpha : (view.getVisibility() == View.VISIBLE ? view.getAlpha() : 0f);
		view.setAlpha(1f);
		view.setVisibility(View.VISIBLE);
		AlphaAnimation fade = new AlphaAnimation(from, show ? 1f : 0f);
		fade.setDuration(durationMs);
		fade.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!show) {
					view.setVisibility(View.INVISIBLE);
				}
				if (callback != null) {
					callback.call();
				}
			}
		});
		view.startAnimation(fade);
	}
}
