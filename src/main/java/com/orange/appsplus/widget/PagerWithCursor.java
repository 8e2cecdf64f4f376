package com.orange.appsplus.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.orange.appsplus.AppResources;
import com.orange.appsplus.util.ContextCheck;

import java.util.ArrayList;
import java.util.List;

/* package */class PagerWithCursor extends LinearLayout implements ViewPager.OnPageChangeListener {

	/** The manager of the pages */
	ViewPager pager;

	/** The indicator of the current page */
	PageIndicator indicator;
	
	/** The listener for the pages */
	CursorListener listener;
	
	private Context context;

	/** A list of all available layouts */
	List<Integer> layoutIds = new ArrayList<Integer>();
	
	public PagerWithCursor(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;

		// Get the styleable attributes
		Resources resources = getResources();
		TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.PagerWithCursor);
		TypedValue value = new TypedValue();
		
		int padding_xsmall = getResources().getDimensionPixelSize(AppResources.Dimen.appsplus_xsmall_spacing);

		// cursor_padding is an integer scaled by screen density. For example, 4 at density 2 gives
		// 8 px.
		final int padding = a.hasValue(AppResources.Styleable.PagerWithCursor_cursor_padding)
				? (int) (a.getInteger(AppResources.Styleable.PagerWithCursor_cursor_padding, 0) * resources.getDisplayMetrics().density)
				: padding_xsmall;
		// array_layout is optional. Without it, layoutIds stays empty and the pager has no pages.
		if (a.getValue(AppResources.Styleable.PagerWithCursor_array_layout, value)) {
            final TypedArray layouts = resources.obtainTypedArray(value.resourceId);
            for (int i = 0; i < layouts.length(); i++) {
                // getResourceId stores 0 for entries that aren't resources.
                layoutIds.add(layouts.getResourceId(i, 0));
            }
            layouts.recycle();
        }
		// The attribute array is recycled only after both attributes have been read.
		a.recycle();

		// Build the view
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// With weight 1, the pager takes the remaining height. The indicator's weight of 0 keeps
		// it at its measured size.
		LayoutParams lp1 = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				1);
		LayoutParams lp2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				0);
		
		pager = new ViewPager(this.context);
		pager.setClickable(true);
		pager.setLayoutParams(lp1);
		// This view receives page callbacks to keep the indicator, scrollState and scrollDirection
		// in step.
		pager.setOnPageChangeListener(this);
		// The same attrs are passed, so android:drawable on this view styles the dots.
		indicator = new PageIndicator(this.context, attrs);
		indicator.setPadding(
				padding,
				padding + getResources().getDimensionPixelSize(AppResources.Dimen.appsplus_small_spacing),
				padding,
				padding);
		indicator.setLayoutParams(lp2);
		// The indicator reads its page count from this pager, so the pager must be set before it
		// measures or draws.
		indicator.pager = pager;
		indicator.invalidate();

		addView(pager);
		addView(indicator);
		
		if (layoutIds != null){
			// The adapter shares the same list rather than a snapshot.
			LayoutPagerAdapter layoutPagerAdapter = new LayoutPagerAdapter(layoutIds);
			pager.setAdapter(layoutPagerAdapter);
		}
	}

	/** The current position */
	private int currentPage = -1;

	/** 
	 * The scroll direction<br/>
	 * <code>1</code>: scroll next / <code>-1</code>: scroll previous
	 */
	int scrollDirection = 1;

	/**
	 * Returns the page count
	 */
	private int getPageCount() {
		return pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
	}
	
	/** true: allow auto-scrolling / false: disable auto-scrolling */ 
	boolean autoScroll = false;

	/**
	 * Starts auto-scrolling
	 */
	private void startAutoScroll() {
		if (pager.getAdapter() == null) {
			return;
		}
		
		if (ContextCheck.isBlocked(context)) {
			return;
		}
		
		// Removing before posting keeps at most one pending task.
		removeCallbacks(autoScrollTask);
		if (autoScroll && isShown()) {
			postDelayed(autoScrollTask, autoScrollDelay);
		}
	}
	
	/**
	 * Stops auto-scrolling
	 */
	private void stopAutoScroll() {
		removeCallbacks(autoScrollTask);
	}

	/**
	 * Sets the auto-scroll state
	 * 
	 * @param autoScroll true to enable auto-scrolling, false to disable auto-scrolling
	 */
	public final void setAutoScroll(boolean autoScroll) {
		Log.v("AppsPlus_Widget", "PagerWithCursor.setAutoScroll(): " + autoScroll);
		// Setting the same value does nothing, so an already queued task keeps its timing.
		if (this.autoScroll != autoScroll) {
			removeCallbacks(autoScrollTask);
			this.autoScroll = autoScroll;
			if (autoScroll && isShown()) {
				postDelayed(autoScrollTask, autoScrollDelay);
			}
		}
	}

	/** The scroll state - <code>0</code>: idle */
	private int scrollState = ViewPager.SCROLL_STATE_IDLE;

	/**
	 * Returns true whenever the pager is scrolling from one page to the next
	 * 
	 */
	public final boolean isScrolling() {
		return scrollState != ViewPager.SCROLL_STATE_IDLE;
	}
	
	// Called when the pager's scroll state changes
	@Override
	public final void onPageScrollStateChanged(int state) {
		scrollState = state;
	}

	// Called while the pager scrolls, with the page position and its offset
	@Override
	public final void onPageScrolled(int position, float positionOffset) {
		// A zero offset means the pager rests exactly on a page, so a settling state is cleared
		// here.
		if (positionOffset == 0) {
			if (scrollState == ViewPager.SCROLL_STATE_SETTLING) {
				scrollState = ViewPager.SCROLL_STATE_IDLE;
			}
			
			if (currentPage == -1 && listener != null) {
				listener.onCursorSelected(getPageCount());
				currentPage = position;
			}
		}
		// The indicator gets a fractional position, so the selected dot slides between dots. Page
		// 1 at offset 0.5 is drawn at 1.5 spacings.
		indicator.setPosition(position, positionOffset);
	}

	// Called when a page becomes selected
	@Override
	public final void onPageSelected(int position) {
		indicator.setPosition(position, 0);
		
		// scrollDirection follows the last page change, so auto-scroll continues the same way.
		// Going from page 3 to page 2 gives -1.
		if (currentPage != -1 && currentPage != position) {
			scrollDirection = (position < currentPage) ? -1 : 1;
			if (listener != null) {
				listener.onCursorScrolled(getPageCount());
			}
		}
		
		// currentPage is updated on every selection, so the next comparison uses this page.
		currentPage = position;
	}

	/** The delay between each auto-scroll in milliseconds */
	int autoScrollDelay = 4000;

	/**
	 * Advances the contents to the next/previous page
	 */
	final Runnable autoScrollTask = new Runnable() {

		public void run() {
			if (pager.getAdapter() == null) {
				return;
			}
			
			removeCallbacks(autoScrollTask);
			
			// count is the last index. Flipping at both ends gives a ping-pong order: with 3
			// pages, 0, 1, 2, 1, 0.
			int count = pager.getAdapter().getCount() - 1;
			int position = pager.getCurrentItem();

			if (position == 0) {
				scrollDirection = 1;
			} else if (position == count) {
				scrollDirection = -1;
			}
			pager.setCurrentItem(position + scrollDirection);
			
			if (autoScroll) {
				postDelayed(autoScrollTask, autoScrollDelay);
			}
		}

	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch pauses auto-scroll. Lifting or cancelling restarts it with a full delay.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			stopAutoScroll();
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			startAutoScroll();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		if (currentPage != -1 && listener != null) {
			listener.onCursorSelected(getPageCount());
		}
		pager.requestLayout();
		startAutoScroll();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		stopAutoScroll();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
	 	super.onVisibilityChanged(changedView, visibility);
		if (isShown()) {
			startAutoScroll();
		} else {
			stopAutoScroll();
		}
	}
	
	/**
	 * This class manages the contents of the pager widget
	 *
	 */
	static final class LayoutPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
		
		private List<Integer> layoutIds;
		
		/**
		 * Constructor
		 * 
		 */
		public LayoutPagerAdapter(List<Integer> layoutIds) {
			this.layoutIds = layoutIds;
		}
		
		// Inflates the layout of the given page and adds it to the container
		@Override
        public final Object instantiateItem(ViewGroup container, int position) {
        	// The view is inflated unattached, then added at index 0. The returned view itself is
        	// the page object, which the identity check below relies on.
        	View v = LayoutInflater.from(container.getContext()).inflate(layoutIds.get(position), container, false);
        	container.addView(v, 0);
            return v;
        }

        // Removes the view of the given page from the container
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        // Tells whether the view belongs to the given page object
        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // Returns the number of pages
        @Override
        public final int getCount() {
            return layoutIds.size();
        }
        
	}

	/**
	 * This class view draws the page indicator
	 * 
	 */
	static final class PageIndicator extends View {

		/** The pager manager */	
		ViewPager pager;

		/** The drawable */
		StateListDrawable dotDrawable;

		/** The distance between two dots */
		float dotSpacing;

		/** The dimensions of a single dot */
		int dotWidth, dotHeight;

		/** The selected position */
		private float position;

		/** The drawing offset of the dots */
	    private int offsetX;
	    private int offsetY;
	    
	    /**
		 * Constructor
		 * 
		 * @param context
		 * @param attrs
		 */
		public PageIndicator(Context context, AttributeSet attrs) {
			super(context, attrs, 0);

			// Calculate the default size using the pixel density of the current device
			float density;
			try {
				// If density can't be read, 1 is used, which gives 8 px dots.
				density = getResources().getDisplayMetrics().density;
			} catch (Exception e) {
				Log.d("AppsPlus_Widget", "PagerWithCursor.ViewPagerIndicator.ViewPagerIndicator() - Unable to read density: " + e);
				density = 1;
			}
			// Default dot size is 8 dp. At density 2 that is 16 px.
			final int size = (int) (8 * density);
			
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.drawable});
			// A supplied android:drawable must be a StateListDrawable.
			if (a.getDrawable(0) == null) {
				// Creates the drawable
				ShapeDrawable selectedDrawable = new ShapeDrawable(new OvalShape());
				ShapeDrawable unselectedDrawable = new ShapeDrawable(new OvalShape());
				selectedDrawable.getPaint().setColor(0xFFF16E00);
				selectedDrawable.getPaint().setStyle(Paint.Style.FILL);
				selectedDrawable.setIntrinsicWidth(size);
				selectedDrawable.setIntrinsicHeight(size);
				unselectedDrawable.getPaint().setColor(0xFFCCCCCC);
				unselectedDrawable.getPaint().setStyle(Paint.Style.FILL);			
				unselectedDrawable.setIntrinsicWidth(size);
				unselectedDrawable.setIntrinsicHeight(size);
				dotDrawable = new StateListDrawable();
				// The selected state must come first. The empty state set matches every state, and
				// StateListDrawable uses the first match.
				dotDrawable.addState(SELECTED_STATE_SET, selectedDrawable);
				dotDrawable.addState(EMPTY_STATE_SET, unselectedDrawable);
			}
			else
				dotDrawable = (StateListDrawable) a.getDrawable(0);

			// Resize the drawable
			dotWidth = dotDrawable.getIntrinsicWidth();
			dotHeight = dotDrawable.getIntrinsicHeight();
			dotDrawable.setBounds(0, 0, dotWidth, dotHeight);
			// The gap between dots equals one dot width. With 16 px dots, centers are 32 px apart.
			dotSpacing = dotWidth * 2;
			
			a.recycle();
		}

		private static final int[] SELECTED_STATE_SET = new int[] {
				android.R.attr.state_selected};

		private static final int[] EMPTY_STATE_SET = new int[] {};

		/**
		 * Returns the page count
		 */
		private int getPageCount() {
			return pager != null && pager.getAdapter() != null ? pager.getAdapter()
					.getCount() : 0;
		}

		/**
		 * Notifies the view that the selected item has changed
		 * 
		 * @param position
		 * @param offset
		 */
		public final void setPosition(int position, float offset) {
			this.position = position + offset;
			invalidate();
		}

		@Override
		protected final void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			int count = getPageCount();
			if (count == 0)
				return;

			// All dots are drawn unselected first. The canvas is then restored to the first dot,
			// and the selected dot is drawn on top at the fractional position.
			canvas.translate(offsetX, offsetY);
			canvas.save();
			dotDrawable.setState(EMPTY_STATE_SET);
			for (int i = 0; i < count; i++) {
				dotDrawable.draw(canvas);
				canvas.translate(dotSpacing, 0);
			}
			canvas.restore();

			canvas.translate(position * dotSpacing, 0);
			dotDrawable.setState(SELECTED_STATE_SET);
			dotDrawable.draw(canvas);
		}

		@Override
		protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int count = getPageCount();
			if (count <= 0) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				return;
			}

			// For 3 pages, 16 px dots and 32 px spacing, the content width is 32×2+16 = 80 px plus
			// padding.
			int contentWidth = (int) (getPaddingLeft() + dotSpacing * (count - 1) + dotWidth + getPaddingRight());
			int contentHeight = getPaddingTop() + dotHeight + getPaddingBottom();

			int width = measureSize(widthMeasureSpec, contentWidth);
			int height = measureSize(heightMeasureSpec, contentHeight);
			// Any extra space beyond the content is split evenly. A width of 120 with content 80
			// shifts the dots 20 px past the left padding.
			offsetX = getPaddingLeft() + (width - contentWidth) / 2;
			offsetY = getPaddingTop() + (height - contentHeight) / 2;

			setMeasuredDimension(width, height);
		}

		/**
		 * Measures the view size
		 * 
		 * @param measureSpec
		 * @param contentSize
		 * @return the measured size
		 */
		private static int measureSize(int measureSpec, int contentSize) {
			int mode = MeasureSpec.getMode(measureSpec);
			int specSize = MeasureSpec.getSize(measureSpec);
			// EXACTLY uses the spec, AT_MOST caps the content size at the spec, and UNSPECIFIED
			// uses the content size.
			if (mode == MeasureSpec.EXACTLY)
				return specSize;
			if (mode == MeasureSpec.AT_MOST)
				return Math.min(contentSize, specSize);
			return contentSize;
		}
		
	}
	
	/**
	 * Listener for the pages of the {@code PagerWithCursor} widget
	 * 
	 */
	public interface CursorListener {
		
		void onCursorScrolled(int pages);
		
		void onCursorSelected(int pages);
		
	}

}
