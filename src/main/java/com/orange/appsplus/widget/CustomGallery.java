package com.orange.appsplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.orange.appsplus.util.ContextCheck;

/**
 * A Gallery widget that can scroll through its items automatically
 */
final class CustomGallery extends Gallery {

	/** the context */
	Context context;
	
	/**
	 * Constructor
	 * 
	 * @param context the context
	 * @param attrs the attributes
	 */
	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.galleryStyle);
		this.context = context;
	}

	/** 
	 * Number of scroll steps counted since the last touch-down
	 */
	private int scrollCount = 0;
	
	@Override
	public final boolean onDown(MotionEvent event) {
		// Pending steps are cancelled so auto-scroll can't move the gallery under the finger.
		// After one interval, positionTask re-reads the selection and resumes from there.
		stopAutoScroll();
		position = getSelectedItemPosition();
		// Resetting the count starts the minimum-distance phase that onScroll applies to this
		// gesture.
		scrollCount = 0;
		postDelayed(positionTask, interval);
		return super.onDown(event);
	}
	
	/** The direction of auto-scrolling */
	int direction = 1;
	
	@Override
	public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		// Auto-scroll direction is the opposite of the swipe. A leftward fling (negative velocity)
		// continues forward with direction 1.
		direction = -1;	// Reversed compared to swipe direction
		if (velocityX < 0) {
			velocityX = -velocityX;
			direction = 1;
		}
		
		// Flings faster than 500 move exactly one item. Slower ones are divided by 3 and raised to
		// at least 150. For example, 300 becomes 100, which is raised to 150, and 480 becomes 160.
		if (velocityX > 500)
			advance(false);
		else {
			final float min = 150.0f;
			final float max = 700.0f;
			velocityX /= 3;
			if (velocityX < min)
				velocityX = min;
			else if (velocityX > max)
				velocityX = max;
			// The sign comes from direction, and vertical velocity is dropped.
			return super.onFling(event1, event2, direction > 0 ? -velocityX : velocityX, 0.0f);
		}
		return true;
	}
	
	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Enforce a minimum scroll distance during the first scroll steps
		boolean next = true;
		if (distanceX < 0) {
			next = false;
			distanceX = -distanceX;
		}
		
		// The count stays at 0 until a step moves more than 17 px. Counts 1 to 4 then raise each
		// step to at least 25 px, and at 5 the distance passes unchanged.
		if (scrollCount == 0 || scrollCount == 5) {
			if (scrollCount == 0 && distanceX > 17)
				scrollCount++;
		} else {
			scrollCount++;
			if (distanceX < 25)
				distanceX = 25;
		}
		// Restores the sign that was stripped above.
		return super.onScroll(e1, e2, next ? distanceX : -distanceX, 0.0f);
	}
	
	@Override
	protected final void onVisibilityChanged(View changedView, int visibility) {
		stopAutoScroll();
		// Auto-scroll resumes from the current selection only while the gallery is shown.
		// Otherwise it stays stopped.
		if (isShown()) {
			post(positionTask);
		}
		super.onVisibilityChanged(changedView, visibility);
	}
	
	@Override
	protected final void onAttachedToWindow() {
		if (getVisibility() != View.GONE) {
			postDelayed(positionTask, 500);
		}
		super.onAttachedToWindow();
	}
	
	@Override
	protected final void onDetachedFromWindow() {
		// Both runnables are removed so neither runs after the view leaves the window.
		stopAutoScroll();
		super.onDetachedFromWindow();
	}
	
	@Override
	protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		updateMinimumHeight();
		super.onLayout(changed, left, top, right, bottom);
	}
	
	/**
	 * Sets the gallery's minimum height to the height of its tallest child
	 */
	final void updateMinimumHeight() {
		int minHeight = 0;
		int childHeight = 0;
		// Only the maximum is kept, so an index with no child leaves minHeight unchanged.
		for (int i = 0; i < getCount(); i++) {
			if (getChildAt(i) != null)
				childHeight = getChildAt(i).getHeight();
			minHeight = Math.max(minHeight, childHeight);
		}
		setMinimumHeight(minHeight);
	}
	
	// Auto-scrolling
	
	/** <code>true</code>: allow auto-scrolling / <code>false</code>: disable auto-scrolling */ 
	boolean autoScroll = false;
	
	/** The delay between each auto-scroll in milliseconds */
	int interval = 2000;
	
	/**
	 * Sets whether the widget should be auto-scrolling
	 * 
	 * @param autoScroll <code>true</code>: allow auto-scrolling / <code>false</code>: disable auto-scrolling
	 */
	public final void setAutoScroll(boolean autoScroll) {
		// Cancelling first means repeated calls never queue two step chains.
		stopAutoScroll();
		this.autoScroll = autoScroll;
		if (autoScroll) {
			postDelayed(positionTask, interval);
		}
	}

	/** The current item position used for auto-scrolling */ 
	int position = 0;

	/**
	 * Advances the gallery contents to the next/previous picture
	 * 
	 * @param useInternal Whether to move by simulating a directional key press
	 */
	final void advance(boolean useInternal) {
		if (getAdapter() == null) {
			return;
		}
		
		// Only one advanceTask is kept pending at a time.
		removeCallbacks(advanceTask);
		
		// Determine the current item's position
		int lastPosition = getAdapter().getCount() - 1;
		int currentDirection = direction;
		position += currentDirection;
		// The position is clamped to [0, last] and direction flips at either end. With 5 items,
		// moving forward from 3 gives 4, and the next step goes back.
		if (position <= 0) {
			position = 0;
			currentDirection = 1;
		} else if (position >= lastPosition) {
			position = lastPosition;
			currentDirection = -1;
		}
		
		// Scroll using a supported method
		if (useInternal)
			onKeyDown(direction > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT, null);
		else
			setSelection(position, true);
		// The new direction is stored only after the move, so this step's key press still uses the
		// previous direction.
		direction = currentDirection;

		// Schedule the next step while auto-scrolling is enabled
		if (autoScroll) {
			postDelayed(advanceTask, interval);
		}
	}

	/**
	 * Supplementary code to advance the gallery contents to the next/previous picture
	 */
	final Runnable advanceTask = new Runnable() {
		
		/**
		 * Advances the gallery contents to the next/previous picture
		 */
		public void run() {
			advance(true);
		}
		
	};
	
	/**
	 * Supplementary code to resume auto-scrolling from the current selection
	 */
	final Runnable positionTask = new Runnable() {
		
		/**
		 * Syncs the position and direction with the current selection and schedules the auto-scrolling
		 */
		public void run() {
			if (getAdapter() == null) {
				return;
			}
			
			// No resync or scheduling happens while ContextCheck reports the context as blocked.
			if (ContextCheck.isBlocked(context)) {
				return;
			}
			
			removeCallbacks(advanceTask);
			removeCallbacks(positionTask);
			
			position = getSelectedItemPosition();
			// At the last item it heads back, and at the first it heads forward. Between them, the
			// current direction is kept.
			if (position >= getAdapter().getCount() - 1) {
				direction = -1;
			} else if (position <= 0) {
				direction = 1;
			}
			
			if (autoScroll) {
				postDelayed(advanceTask, interval);
			}
		}
		
	};
	
	/**
	 * Stops the auto-scrolling 
	 */
	private void stopAutoScroll() {
		removeCallbacks(advanceTask);
		removeCallbacks(positionTask);
	}
	
}
