/*
 * Draws a badge docked to one screen edge that normally peeks in by hideWidth pixels and slides
 * out to showWidth pixels to present the next entry of the badge queue held by AppHelper.
 * Placement is done by writing FrameLayout margins in moveBadge, with a TranslateAnimation from
 * the old margins. posX/posY, edgePosition and isExpanded hold the target, while flags (isReady,
 * isProcessing, isAnimating, isDragging, hasMoved, isBlocked, pendingAction) gate what touches and
 * queue requests may do. show must finish once before showNextBadge or closeBadge act, since it
 * alone sets isReady. Expanding schedules a MESSAGE_CLOSE_BADGE that collapses the badge and moves
 * on to the next entry, and collapsing saves the spot to SharedPreferences when the theme allows
 * moving.
 */
package com.evrara.apm.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrara.core.display.ColorResources;
import com.evrara.core.anim.ViewAnimator;
import com.evrara.core.anim.callback.Callback;
import com.evrara.core.model.GenerosityData;
import com.evrara.core.model.GiftConfig;
import com.evrara.core.model.UserProgress;
import com.evrara.core.session.SessionManager2;
import com.evrara.core.util.FontHelper;
import com.evrara.core.util.Localizer;
import com.evrara.core.util.network.status.NetworkChecker;
import com.evrara.apm.AppResources;
import com.evrara.apm.config.ThemeKeys;
import com.evrara.apm.utils.ClickAnimator;
import com.evrara.apm.utils.Logger;
import com.evrara.apm.managers.AppHelper;
import com.evrara.apm.theme.ThemeManager;
import com.evrara.apm.views.apm.model.BadgeListener;

/**
 * Of the gesture callbacks, only onDown and onFling do work; onClick, onLongPress, onShowPress,
 * onScroll and onSingleTapUp are empty or return false.
 */
public class APMBadge extends RelativeLayout implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnLongClickListener{
	
	
	/*Constants
	--------------------------------------------------------*/	
	
	private static final int MESSAGE_CLOSE_BADGE = 1;
	/**
	 * Any value other than PENDING_NO_ACTION makes onTouchEvent skip its pull and tap branches
	 * until onAnimationEnd resets it; only SHOW and CLOSE also make onAnimationEnd snap back to
	 * posX/posY.
	 */
	private static final int PENDING_NO_ACTION = 0;
	private static final int PENDING_BADGE_SHOW = 1;
	private static final int PENDING_BADGE_CLOSE = 2;
	private static final int PENDING_DRAGGING = 3;
	
	/**
	 * Edge codes stored in preferences under the badge position key and compared with the theme's
	 * BADGE_POSITION; left and right keep a vertical percent, top and bottom a horizontal one.
	 */
	private static final int POSITION_LEFT = 1;
	private static final int POSITION_TOP = 2;
	private static final int POSITION_RIGHT = 3;
	private static final int POSITION_BOTTOM = 4;
	
	
	/*Instances data
	--------------------------------------------------------*/	
	
	public ViewGroup contentContainer;
	public TextView arrowView;	
	/**
	 * Set at the very start of slideBadge, before the move, so code running during the slide
	 * already sees the new state.
	 */
	public boolean isExpanded;
	/**
	 * Chooses the content layout, the arrow placement, the container size and which coordinate
	 * savePosition stores.
	 */
	public int edgePosition;
	
	
	/*Private instances data
	--------------------------------------------------------*/	
	
	private boolean isDragging;
	/**
	 * Becomes true once a pull leaves the touchSlop box around the down point; ACTION_UP then
	 * snaps open or shut instead of treating the touch as a tap.
	 */
	private boolean hasMoved;
	private Point screenSize;
	/**
	 * Height taken from the top bar; the top edge adds it to sizes and positions so the badge
	 * clears that bar.
	 */
	int topInset;
	/**
	 * Set by onBadgeTapped so the rest of that touch is ignored; the next ACTION_DOWN clears it.
	 */
	private boolean isBlocked;	
	private int pendingAction = PENDING_NO_ACTION;
	/**
	 * Guards showNextBadge against re-entry while it swaps content.
	 */
	private boolean isProcessing = false;
	/**
	 * Stays false until the first show completes; showNextBadge and closeBadge refuse until then.
	 */
	private boolean isReady = false;
	/**
	 * True between the view's own onAnimationStart and onAnimationEnd, which fire for the
	 * TranslateAnimation started in moveBadge.
	 */
	private boolean isAnimating = false;

	/**
	 * Target left and top margins in pixels: loadPosition fills them from the saved or themed
	 * spot, slideBadge recomputes them from the current layout.
	 */
	float posX = -1, posY = -1;
	private int touchSlop;
	/**
	 * Touch point inside the view; subtracting it from raw screen coordinates yields margins that
	 * keep the finger on the same spot of the badge, e.g. local x 20 with raw x 150 gives left
	 * margin 130.
	 */
	private Point touchDownPoint;
	/**
	 * Screen coordinates of the down event, used only for the touchSlop test.
	 */
	private Point rawDownPoint;
	private int badgeWidth;
	private int badgeHeight;
	/**
	 * Visible pixels when collapsed and when expanded, e.g. badgeWidth 200 with theme percents
	 * 0.25 and 0.9 gives 50 and 180.
	 */
	private int hideWidth;
	private int showWidth;
	/**
	 * Bound to the looper of the thread that builds the view; carries the delayed layout steps and
	 * the auto-close message.
	 */
	public Handler handler;
	private GestureDetector gestureDetector;
										
	
	/*Constructors
	--------------------------------------------------------*/		
	
	public APMBadge(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// In the layout editor nothing else is set up, so handler and gestureDetector stay null.
		if(isInEditMode()){
			
			return;
		}
				
		this.handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what == MESSAGE_CLOSE_BADGE){
					
					// nextBadge is true, so a timed-out badge collapses and then the next queued
					// entry is shown.
					APMBadge.this.slideBadgeTo(false, true, 0);
					return true;
				}
				return false;
			}
		});
		
		this.touchSlop = this.getResources().getDimensionPixelSize(AppResources.dimen.DIP5);
		this.touchDownPoint = new Point();
		this.rawDownPoint = new Point();
		
		this.badgeWidth = ThemeManager.getTheme().getInt("BADGE_WIDTH");
		this.badgeHeight = ThemeManager.getTheme().getInt("BADGE_HEIGHT");
		this.hideWidth = (int)(this.badgeWidth*ThemeManager.getTheme().getDouble("BADGE_PERCENT_WIDTH_HIDE"));
		this.showWidth = (int)(this.badgeWidth*ThemeManager.getTheme().getDouble("BADGE_PERCENT_WIDTH_SHOW"));
		// Must follow the width fields, because loadPosition reads badgeWidth and hideWidth.
		this.refresh();
		
		// A long press is what turns on free dragging, see onLongClick.
		this.setOnLongClickListener(this);
		
		// Fed every event from onTouchEvent; its return value there is ignored.
		this.gestureDetector = new GestureDetector(getContext(), this);		 
	}
	
	
	/*Common methods
	--------------------------------------------------------*/	
	
	public int getNearEdgePosition(){
		
		// A fixed badge keeps its configured edge no matter where it sits.
		if(!ThemeManager.getTheme().getBoolean("BADGE_MOVABLE")){
			
			return this.edgePosition;
		}
		
		float posLeft = this.getLeft();
		float posRight = this.screenSize.x - this.getRight();
		float posTop = this.getTop() - this.topInset;
		float posBottom = this.screenSize.y - this.getBottom();
		
		// Smallest gap from the view's bounds to each screen edge wins; ties resolve left, right,
		// top, bottom in that order. Example: gaps 0, 900, 300, 1200 give POSITION_LEFT.
		float min = Math.min(Math.min(Math.min(posLeft, posRight), posTop), posBottom);		
		
		if(min == posLeft){
			
			return POSITION_LEFT;
		}else if(min == posRight){
			
			return POSITION_RIGHT;
		}else if(min == posTop){

			return POSITION_TOP;
		}else if(min == posBottom){
			
			return POSITION_BOTTOM;
		}
		
		return POSITION_LEFT;
	}

	/**
	 * Layout jumps straight to the destination; the animation only draws the view sliding there
	 * from its old spot.
	 */
	private void moveBadge(int destX, int destY, boolean animated, final Callback callback){
		
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
		
		int tX = params.leftMargin;
        int tY = params.topMargin;
        // Negative right and bottom margins give the view room to hang past the parent's right or
        // bottom side during measuring.
        params.setMargins(destX, destY, -badgeWidth, -badgeWidth);        
		this.setLayoutParams(params);        		
		if(animated){
			
			// Starts offset by old minus new margin and ends at zero, e.g. left margin 100 to 40
			// starts drawn 60 px right and glides left.
			TranslateAnimation anim = new TranslateAnimation(tX - destX, 0, tY - destY, 0);
	        anim.setDuration(300);
	        anim.setInterpolator(new DecelerateInterpolator());
	        anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					
					if(callback != null){
						
						callback.call();
					}
					
				}
			});
	        this.startAnimation(anim);
		}else{
		
			// Without animation the callback runs at once, before this method returns.
			if(callback != null){
				
				callback.call();
			}
			
		}
	}
	
	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
		
		this.isAnimating = true;
	}
	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();

		// Snaps the layout to posX/posY after an animation when a show or close was pending.
		if(this.pendingAction == PENDING_BADGE_SHOW || this.pendingAction == PENDING_BADGE_CLOSE){
			
			this.moveToCurrentPosition(null);
		}
		
		this.isAnimating = false;
		this.pendingAction = PENDING_NO_ACTION;
	}
	
	private void addContentAtEdge(final BadgeListener badgeData){
		
		// An edge value outside the four codes adds no content.
		if(this.edgePosition == POSITION_LEFT){
			
			this.addContent(AppResources.layout.apm_l_badge_left, badgeData);
		}else if(this.edgePosition == POSITION_RIGHT){
			
			this.addContent(AppResources.layout.apm_l_badge_right, badgeData);
		}else if(this.edgePosition == POSITION_TOP){
				
			this.addContent(AppResources.layout.apm_l_badge_top, badgeData);
		}else if(this.edgePosition == POSITION_BOTTOM){
			
			this.addContent(AppResources.layout.apm_l_badge_bottom, badgeData);
		}
	}

	private void addContent(int resId, BadgeListener badgeData){
		
		// contentContainer is found in onFinishInflate; before that no content can be added.
		if(this.contentContainer == null){
			
			return;
		}
		// The inflated root must be an APMBadgeContent or the cast throws.
		APMBadgeContent cont = (APMBadgeContent)View.inflate(getContext(), resId, null);		
		cont.setup(this, badgeData);
		cont.updateBadge();
		LayoutParams vParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		vParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		cont.setLayoutParams(vParams);
		this.contentContainer.addView(cont);
		cont.setVisibility(View.INVISIBLE);
		
		// Recorded so updateStyle and onBadgeTapped read the type of the badge now on screen.
		AppHelper.with(getContext()).currentBadge = badgeData;
		
		this.updateStyle();
	}
	
	private void savePosition(){
		
		// Position is persisted only for movable badges, matching loadPosition which reads it only
		// then.
		if(!ThemeManager.getTheme().getBoolean("BADGE_MOVABLE")){
			
			return;
		}
		SharedPreferences sharedPref = this.getContext().getSharedPreferences("shared_preference_sdk", Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
		// Stored as percent of screen size, e.g. posY 480 on a 1920 px tall screen stores 25.
		if(this.edgePosition == POSITION_LEFT || this.edgePosition == POSITION_RIGHT){
			
			sharedPrefEditor.putFloat("shared_preference_sdk_badge_position_in_percent", (this.posY/this.screenSize.y)*100f);
		}else{
			
			sharedPrefEditor.putFloat("shared_preference_sdk_badge_position_in_percent", (this.posX/this.screenSize.x)*100f);
		}
		sharedPrefEditor.putInt("shared_preference_sdk_badge_position", this.edgePosition);
		// commit writes synchronously on this thread.
		sharedPrefEditor.commit();
	}

	public final void updateStyle(){
		
		// Type comes from the current badge, else from the next queued one without removing it,
		// else 0 for the default background.
		int oldType = 0;
		if(AppHelper.with(getContext()).currentBadge == null){
			
			if(AppHelper.with(getContext()).badgeQueue != null){
				
				BadgeListener badgeData = (AppHelper.with(getContext()).badgeQueue).getNext();
				if(badgeData != null){
					
					oldType = badgeData.type;
				}
			}
		}else{

			oldType = AppHelper.with(getContext()).currentBadge.type;
		}
		
		// Types 3, 2 and 6 get their own background colours; every other type uses the default.
		if(oldType == 3){
			
			FontHelper.setRoundedBackground(this.contentContainer, ThemeManager.getTheme().getInt("BADGE_WIDTH_STROKE"), ThemeManager.getTheme().getInt("BADGE_BORDER_COLOR"), ThemeManager.getTheme().getInt("BADGE_RADIUS_CORNER"), ThemeManager.getTheme().getInt("BADGE_MORE_BACKGROUND"));
		}else if(oldType == 2){
			
			FontHelper.setRoundedBackground(this.contentContainer, ThemeManager.getTheme().getInt("BADGE_WIDTH_STROKE"), ThemeManager.getTheme().getInt("BADGE_BORDER_COLOR"), ThemeManager.getTheme().getInt("BADGE_RADIUS_CORNER"), ThemeManager.getTheme().getInt("BADGE_WIN_BACKGROUND"));
		}else if(oldType == 6){

			FontHelper.setRoundedBackground(this.contentContainer, ThemeManager.getTheme().getInt("BADGE_WIDTH_STROKE"), ThemeManager.getTheme().getInt("BADGE_BORDER_COLOR"), ThemeManager.getTheme().getInt("BADGE_RADIUS_CORNER"), ThemeManager.getTheme().getInt("BADGE_ADMIN_BACKGROUND"));
		}else{
			
			FontHelper.setRoundedBackground(this.contentContainer, ThemeManager.getTheme().getInt("BADGE_WIDTH_STROKE"), ThemeManager.getTheme().getInt("BADGE_BORDER_COLOR"), ThemeManager.getTheme().getInt("BADGE_RADIUS_CORNER"), ThemeManager.getTheme().getInt("BADGE_DEFAULT_BACKGROUND"));
		}
		
		if(this.arrowView != null){
			
			this.arrowView.setTextColor(ThemeManager.getTheme().getInt("BADGE_TEXT_COLOR"));
		}
		
		if(this.contentContainer != null){
			
			// The first child is the content view added by addContent, which restyles itself.
			if(this.contentContainer.getChildAt(0) != null){
				
				((APMBadgeContent)this.contentContainer.getChildAt(0)).applyStyle();
			}
		}
	}

	/**
	 * Each step is posted about 1 ms later, so the layout requested by the step before can run
	 * first. Order: size the container for the edge, jump unanimated past the edge, become
	 * visible, then animate onto the saved spot. isReady is set only at the very end, so
	 * showNextBadge and closeBadge refuse until the first show completes.
	 */
	public final void show(final Callback callback){
		
		this.handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				
				APMBadge.this.resizeContainer(new Callback() {
					
					@Override
					public void call() {
						
						APMBadge.this.slideToEdge(false, new Callback() {
							
							@Override
							public void call() {
								
								APMBadge.this.updateStyle();
								APMBadge.this.handler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										
										// Needs both views found in onFinishInflate.
										APMBadge.this.contentContainer.setVisibility(View.VISIBLE);
										APMBadge.this.arrowView.setVisibility(View.VISIBLE);
										APMBadge.this.setVisibility(View.VISIBLE);
										APMBadge.this.moveToCurrentPosition(new Callback() {
											
											@Override
											public void call() {
												
												APMBadge.this.isReady = true;
												if(callback != null){
													
													callback.call();
												}
											}
										});
									}
								}, 1);
							}
						});
					}
				});
			}
		}, 1);
	}

	void slideToEdge(final boolean animated, final Callback callback) {
		
		// Offset pushes the badge past its edge, 30 dp or 130 dp when expanded, so the later move
		// to posX/posY reads as a slide in. Example: left edge, posX -150 and 30 dp as 90 px gives
		// x -240.
		int dp = this.getResources().getDimensionPixelSize(AppResources.dimen.DIP30);
		if(this.isExpanded){
			
			dp = this.getResources().getDimensionPixelSize(AppResources.dimen.DIP130);
		}
		int x = (int)this.posX;
		int y = (int)this.posY;
		if(this.edgePosition == POSITION_LEFT){
			
			x = (int)(this.posX - dp);
		}else if(this.edgePosition == POSITION_RIGHT){
				
			x = (int)(this.posX + dp);
		}else if(this.edgePosition == POSITION_TOP){
				
			// The top edge also subtracts topInset to clear the top bar.
			y = (int)(this.posY - dp - this.topInset);
		}else if(this.edgePosition == POSITION_BOTTOM){
				
			y = (int)(this.posY + dp);
		}
		this.moveBadge(x, y, animated, callback);
	}
	
	private void slideBadgeTo(boolean show, boolean nextBadge, long time) {
		
		// Fixed 300 ms content animation, always animated; time is the delay before auto-close
		// when showing.
		this.slideBadge(show, 300, true, nextBadge, time, null);
	}
	
	private void slideBadge(final boolean show, final long duration, final boolean animated, final boolean nextBadge, final long time, final Callback callback) {
		
		this.isExpanded = show;
		// Re-picks the edge from where the badge now sits, so a dragged badge docks to the nearest
		// side.
		this.edgePosition = this.getNearEdgePosition();
		
		this.resizeContainer(new Callback() {
			
			@Override
			public void call() {

				// loc is how many pixels stay on screen after the slide.
				int loc = APMBadge.this.isExpanded?APMBadge.this.showWidth:APMBadge.this.hideWidth;
				if(APMBadge.this.edgePosition == POSITION_LEFT){
					
					// Left: x = -(view width) + loc, e.g. width 200 and loc 180 gives -20, leaving
					// 180 px visible.
					APMBadge.this.posX = -(APMBadge.this.getRight() - APMBadge.this.getLeft());
					APMBadge.this.posX += loc;
					APMBadge.this.posY = APMBadge.this.getTop();
				}else if(APMBadge.this.edgePosition == POSITION_RIGHT){
						
					// Right: x = screen width - loc, e.g. 1080 - 50 gives 1030.
					APMBadge.this.posX = APMBadge.this.screenSize.x;
					APMBadge.this.posX -= loc;
					APMBadge.this.posY = APMBadge.this.getTop();
				}else if(APMBadge.this.edgePosition == POSITION_TOP){
						
					// Top mirrors left on the y axis and then adds topInset.
					APMBadge.this.posY = -(APMBadge.this.getBottom() - APMBadge.this.getTop());
					APMBadge.this.posY += loc;
					APMBadge.this.posY += APMBadge.this.topInset;
					APMBadge.this.posX = APMBadge.this.getLeft();
				}else if(APMBadge.this.edgePosition == POSITION_BOTTOM){
						
					APMBadge.this.posY = APMBadge.this.screenSize.y;
					APMBadge.this.posY -= loc;
					APMBadge.this.posX = APMBadge.this.getLeft();
				}
				
				// Collapsing hands the content to ViewAnimator and saves the spot; expanding does
				// the ViewAnimator call only when animated, and always hides the arrow.
				if(!APMBadge.this.isExpanded){
					
					ViewAnimator.animate(APMBadge.this.contentContainer.getChildAt(0), true, duration, null);
					APMBadge.this.savePosition();
				}else{
					
					if(animated){
						
						ViewAnimator.animate(APMBadge.this.contentContainer.getChildAt(0), true, duration, 0f);
					}
					APMBadge.this.arrowView.setVisibility(View.INVISIBLE);
				}
				
				// After the move, a collapsed badge shows its arrow again and, when nextBadge is
				// set, pulls the next queue entry.
				APMBadge.this.moveToCurrentPosition(new Callback() {
					
					@Override
					public void call() {
						
						if(!APMBadge.this.isExpanded){
							
							APMBadge.this.arrowView.setVisibility(View.VISIBLE);	
							if(nextBadge){
								
								APMBadge.this.showNextBadge();
							}
						}
						if(callback != null){
							
							callback.call();
						}
					}
				});
				
				// Only one auto-close timer exists at a time: any older one is dropped before the
				// new one is queued, e.g. a tap on a collapsed badge closes it after 5000 ms.
				if(APMBadge.this.isExpanded){
					
					APMBadge.this.handler.removeMessages(MESSAGE_CLOSE_BADGE);
					Message msg = new Message();
					msg.what = MESSAGE_CLOSE_BADGE;
					APMBadge.this.handler.sendMessageDelayed(msg, time);
				}
			}
		});
	}
	
	/**
	 * Always animated, so isAnimating is true for the next 300 ms.
	 */
	private void moveToCurrentPosition(final Callback callback) {
		
		this.moveBadge((int)this.posX, (int)this.posY, true, callback);
	}
	
	private void resizeContainer(final Callback callback){
		
		// Left and right get badgeWidth by badgeHeight; top and bottom swap them so the box lies
		// along the edge, and top adds topInset to its height.
		LayoutParams rlParams = (LayoutParams)this.contentContainer.getLayoutParams();
		if(this.edgePosition == POSITION_TOP){
			
			rlParams.height = this.badgeWidth + this.topInset;
		}else if(this.edgePosition == POSITION_BOTTOM){
			
			rlParams.height = this.badgeWidth;
		}else{
			
			rlParams.height = this.badgeHeight;
		}
		if(this.edgePosition == POSITION_LEFT || this.edgePosition == POSITION_RIGHT){
			
			rlParams.width = this.badgeWidth;
		}else{
			
			rlParams.width = this.badgeHeight;
		}
		this.contentContainer.setLayoutParams(rlParams);
		
		// Arrow rules reference the container id, so they follow the new edge.
		this.updateArrowLayout();
		if(callback != null){
			
			// Posted 1 ms later so the layout just requested can run before the callback reads
			// getLeft or getTop; a null callback posts nothing.
			this.handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					callback.call();
				}
			}, 1);
		}
	}
	
	private void loadPosition() {
		
		SharedPreferences sharedPref;
		
		float p;
		// Saved edge and percent win when movable, with theme values as defaults; otherwise only
		// the theme counts.
		if(ThemeManager.getTheme().getBoolean("BADGE_MOVABLE")){
			
			sharedPref = this.getContext().getSharedPreferences("shared_preference_sdk", Context.MODE_PRIVATE);
			this.edgePosition = sharedPref.getInt("shared_preference_sdk_badge_position", ThemeManager.getTheme().getInt("BADGE_POSITION"));
			p = sharedPref.getFloat("shared_preference_sdk_badge_position_in_percent", (float)ThemeManager.getTheme().getDouble("BADGE_POSITION_IN_PERCENT"));
		}else{
			
			this.edgePosition = ThemeManager.getTheme().getInt("BADGE_POSITION");
			p = (float)ThemeManager.getTheme().getDouble("BADGE_POSITION_IN_PERCENT");
		}
		// Percent turns into pixels along the edge and the cross coordinate hides all but
		// hideWidth, e.g. left, 25 percent of 1920 gives posY 480, and width 200 with hideWidth 50
		// gives posX -150.
		if(this.edgePosition == POSITION_LEFT){

			this.posY = (p / (float)100) * this.screenSize.y;
			this.posX = -this.badgeWidth;
			this.posX += this.hideWidth;
		}else if(this.edgePosition == POSITION_RIGHT){

			this.posY = (p / (float)100) * this.screenSize.y;
			this.posX = this.screenSize.x;
			this.posX -= this.hideWidth;
		}else if(this.edgePosition == POSITION_TOP){

			this.posX = (p / (float)100) * this.screenSize.x;
			this.posY = -this.badgeWidth;
			this.posY += this.hideWidth;
		}else if(this.edgePosition == POSITION_BOTTOM){

			this.posX = (p / (float)100) * this.screenSize.x;
			this.posY = this.screenSize.y;
			this.posY -= this.hideWidth;
		}
	}
	
	private void updateArrowLayout(){
		
		LayoutParams arrowp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The arrow sits on the side of the container that faces the screen and its glyph points
		// inward; top and bottom use a 7 dp size, left and right 27 dp.
		if(this.edgePosition == POSITION_TOP){
			
			arrowp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			arrowp.addRule(RelativeLayout.ALIGN_BOTTOM, this.contentContainer.getId());
			arrowp.bottomMargin = this.getResources().getDimensionPixelSize(AppResources.dimen.DIP12);
			
			this.arrowView.setText(Localizer.getInstance().get("APMBannerIconArrowBottom"));
			this.arrowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(AppResources.dimen.DIP7));
		}else if(this.edgePosition == POSITION_BOTTOM){
			
			arrowp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			arrowp.addRule(RelativeLayout.ALIGN_TOP, this.contentContainer.getId());
			arrowp.topMargin = this.getResources().getDimensionPixelSize(AppResources.dimen.DIP12);
			
			this.arrowView.setText(Localizer.getInstance().get("APMBannerIconArrowTop"));
			this.arrowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(AppResources.dimen.DIP7));
		}else if(this.edgePosition == POSITION_LEFT){
			
			arrowp.addRule(RelativeLayout.CENTER_VERTICAL);
			arrowp.addRule(RelativeLayout.ALIGN_RIGHT, this.contentContainer.getId());
			arrowp.rightMargin = this.getResources().getDimensionPixelSize(AppResources.dimen.DIP12);
			
			this.arrowView.setText(Localizer.getInstance().get("APMBannerIconArrowRight"));
			this.arrowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(AppResources.dimen.DIP27));
		}else if(this.edgePosition == POSITION_RIGHT){
			
			arrowp.addRule(RelativeLayout.CENTER_VERTICAL);
			arrowp.addRule(RelativeLayout.ALIGN_LEFT, this.contentContainer.getId());
			arrowp.leftMargin = this.getResources().getDimensionPixelSize(AppResources.dimen.DIP12);
			
			this.arrowView.setText(Localizer.getInstance().get("APMBannerIconArrowLeft"));
			this.arrowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(AppResources.dimen.DIP27));
		}
		this.arrowView.setLayoutParams(arrowp);
	}
	
	/**
	 * Re-reads screen size and top inset, then reloads the target position from them.
	 */
	public final void refresh(){
		
		this.screenSize = ColorResources.getScreenSize(this.getContext());
		this.topInset = FontHelper.getTopInset(AppHelper.with(this.getContext()).topBar);
		this.loadPosition();		
	}
	
	public final void showNextBadge(){

		// A locked session closes the badge instead of showing anything.
		if(SessionManager2.getInstance().isLocked()){
			
			this.closeBadge();
			return;
		}
		
		String msg = "Nothing to show update";
		// Refusals are checked in order: not ready, big badge shown, already expanded, busy; only
		// the first reason found is logged.
		if(AppHelper.with(getContext()).badgeQueue.size() > 0){
			
			msg = null;
			if(!this.isReady){
				
				msg = "Badge not ready !";
			}else if(AppHelper.with(getContext()).bigBadge != null){
				
				msg = "Badge big showed !";
			}else if(this.isExpanded){
				
				msg = "Badge currently showed !";
			}else if(this.isProcessing){
				
				msg = "Badge busy !";
			}else{
				
				// Cleared again before returning; the work between runs synchronously on this
				// thread.
				this.isProcessing = true;
				BadgeListener badgeData = AppHelper.with(getContext()).badgeQueue.getNext();
				if(badgeData != null){
					
					// displayMode 2 entries leave the queue once shown and, below, chain to the
					// next entry on collapse; others stay queued.
					if(badgeData.displayMode == 2){
						
						AppHelper.with(getContext()).badgeQueue.remove(badgeData);
					}
					
					Logger.log("Showing : "+badgeData.type, 3, false);
					
					this.contentContainer.removeAllViews();
					this.addContentAtEdge(badgeData);
					if(badgeData.type == 2){
						
						AppHelper.current().onWinBadgeShown();
					}
					
					// Auto-opens only on the first display of an entry; the shown flag set next is
					// written to file with the queue.
					if(badgeData.autoShow && !badgeData.shown){
						
						this.slideBadgeTo(true, badgeData.displayMode == 2, badgeData.duration);
					}
					
					badgeData.shown = true;
					FontHelper.saveToFile(this.getContext(), "apps_miles_file_list_update_badge_sdk", AppHelper.with(getContext()).badgeQueue);
				}
				this.isProcessing = false;
				return;
			}
		}
		Logger.log(msg, 3, false);
	}
	
	public final void requestShow() {
		
		// Null only for a view built in the layout editor, where this does nothing.
		if(this.handler != null){
			
			// Deferred so showNextBadge runs on the handler's looper after the current work
			// returns.
			this.handler.post(new Runnable() {
				
				@Override
				public void run() {
					
					APMBadge.this.showNextBadge();
				}
			});
		}
	}
	
	
	/*Override methods
	--------------------------------------------------------*/	

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		if(!isInEditMode()){
						
			// Both lookups must succeed before show or updateArrowLayout run.
			this.contentContainer = (ViewGroup) this.findViewById(AppResources.id.APMRelativeLayoutBadgeContent);
			this.arrowView = (TextView) this.findViewById(AppResources.id.APMTextViewArrow);
			
			this.updateStyle();
		}
	}	
		

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		
		// Clears drag mode at every down, so dragging needs a fresh long press.
		this.isDragging = false;
		return true;  
    }

	@Override
	public void onLongPress(MotionEvent arg0) {		
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		
		return false;  
	}
		 
	@Override
	public void onShowPress(MotionEvent arg0) {
	}
		 
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {

		return false;  
	}	
	
	@Override
	public boolean onLongClick(View v) {
		
		if(ThemeManager.getTheme().getBoolean("BADGE_MOVABLE")){
			
			// Dragging starts only on a movable, expanded, untouched and idle badge.
			if(this.isExpanded && !this.hasMoved && !this.isDragging && !this.isAnimating){
				
				// Blocks the pull and tap branches at once, while isDragging turns on only after
				// the click animation ends.
				this.pendingAction = PENDING_DRAGGING;
				ClickAnimator.animateClick(this.contentContainer, 150, 0.7f, new Callback() {
					
					@Override
					public void call() {
						
						APMBadge.this.isDragging = true;
					}
				});
			}
		}
		// Returns true in every case, consuming the long click.
		return true;
	}

	/**
	 * Handle Fling Gesture
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	
		return this.handleSwipe(e1, e2, velocityX, velocityY);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// A locked session gets only the default touch handling.
		if(SessionManager2.getInstance().isLocked()){
			
			return super.onTouchEvent(event);
		}
		
		this.gestureDetector.onTouchEvent(event);
		// Each down clears per-touch flags, records both down points and cancels the auto-close so
		// the badge stays out while touched.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			
			this.isDragging = false;
			this.hasMoved = false;
			this.isBlocked = false;			
			this.touchDownPoint.set((int)event.getX(), (int)event.getY());
			this.rawDownPoint.set((int)event.getRawX(), (int)event.getRawY());
			this.handler.removeMessages(MESSAGE_CLOSE_BADGE);
		}
		
		// Drag mode: moves follow the finger freely; any other action ends the drag and docks to
		// the nearest edge.
		if(!this.hasMoved && this.isDragging){
			
			if(MotionEvent.ACTION_MOVE == event.getAction()){
				
				int x = (int)event.getRawX() - this.touchDownPoint.x;
				int y = (int)event.getRawY() - this.touchDownPoint.y;
				
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)getLayoutParams();
				layoutParams.setMargins(x, y, -this.getWidth(), -this.getHeight());
				this.setLayoutParams(layoutParams);
			}else{
				
				this.slideBadgeTo(false, true, 0);
				this.isDragging = false;
			}
			return true;
		}
		
		// Pull mode runs only when idle: no animation, nothing pending and not blocked.
		if(!this.isAnimating && this.pendingAction == PENDING_NO_ACTION && !this.isBlocked && MotionEvent.ACTION_MOVE == event.getAction()){			
	
			boolean isflicking = false;
			// Leaving a box of plus or minus touchSlop around the raw down point marks the touch
			// as moved.
			if(event.getRawX() < this.rawDownPoint.x - this.touchSlop || event.getRawX() > this.rawDownPoint.x + this.touchSlop || event.getRawY() < this.rawDownPoint.y - this.touchSlop || event.getRawY() > this.rawDownPoint.y + this.touchSlop){
				
				isflicking = true;
			}
			int edge = this.getNearEdgePosition();
			
			int x, y;
			x = (int)event.getRawX() - this.touchDownPoint.x;
			y = (int)event.getRawY() - this.touchDownPoint.y;
			int w = this.getWidth();
			int h = this.getHeight();
			
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)getLayoutParams();
			// Moves are applied only while the visible part stays between hideWidth and showWidth,
			// e.g. left edge, width 200 and x -60 shows 140 px, inside 50 to 180.
			if(edge == POSITION_LEFT){
				
				w = w + x;
				if(w >= this.hideWidth && w <= this.showWidth){
					
					layoutParams.setMargins(x, this.getTop(), -this.getWidth(), -this.getHeight());
					this.setLayoutParams(layoutParams);
				}
			}else if(edge == POSITION_RIGHT){
				
				
				if(x >= this.screenSize.x - this.showWidth && x <= this.screenSize.x - this.hideWidth){

					layoutParams.setMargins(x, this.getTop(), -this.getWidth(), -this.getHeight());
					this.setLayoutParams(layoutParams);
				}
			}else if(edge == POSITION_TOP){
				
				h = h + y;
				if(h >= this.hideWidth + this.topInset && h <= this.showWidth + this.topInset){

					layoutParams.setMargins(this.getLeft(), y, -this.getWidth(), -this.getHeight());
					this.setLayoutParams(layoutParams);
				}
			}else if(edge == POSITION_BOTTOM){
				
				if(y >= this.screenSize.y - this.showWidth && y <= this.screenSize.y - this.hideWidth){

					layoutParams.setMargins(this.getLeft(), y, -this.getWidth(), -this.getHeight());
					this.setLayoutParams(layoutParams);
				}
			}			
			if(isflicking){
				
				this.hasMoved = true;
			}
			return super.onTouchEvent(event);
		}

		if(!this.isAnimating && this.pendingAction == PENDING_NO_ACTION && !this.isBlocked && MotionEvent.ACTION_UP == event.getAction()){
			
			// A touch that never moved counts as a tap: expanded opens the tapped action,
			// collapsed slides out for 5000 ms.
			if(!this.hasMoved){
				
				if(this.isExpanded){
							
					ClickAnimator.animateClick(this.contentContainer, 100, 0.9f, new Callback() {
						
						@Override
						public void call() {
							
							APMBadge.this.onBadgeTapped();								
						}
					});
				}else{
					
					this.slideBadgeTo(true, true, 5000);
				}
			}else{
				
				int edge = this.getNearEdgePosition();				
				int[] viewpos = new int[2];				
				this.contentContainer.getLocationOnScreen(viewpos);				
				boolean nearSideScreen = false;
				// Opens when more than half of the container is on screen and closes otherwise,
				// e.g. left edge, width 200: left at -60 gives 60 < 140 and opens, left at -150
				// gives 150 > 50 and closes.
				if(edge == POSITION_LEFT){
					
			        nearSideScreen = (Math.abs(viewpos[0]) < Math.abs(viewpos[0] + this.contentContainer.getWidth()))?true:false;
			        
				}else if(edge == POSITION_RIGHT){
					
			        nearSideScreen = (Math.abs(viewpos[0] - this.screenSize.x) > Math.abs(viewpos[0] + this.contentContainer.getWidth() - this.screenSize.x))?true:false;
			        
				}else if(edge == POSITION_TOP){
					
			        nearSideScreen = (Math.abs(viewpos[1] - this.topInset) < Math.abs(viewpos[1] + this.contentContainer.getHeight() - this.topInset))?true:false;
			        
				}else if(edge == POSITION_BOTTOM){					
					
			        nearSideScreen = (Math.abs(viewpos[1] - this.screenSize.y) > Math.abs(viewpos[1] + this.contentContainer.getHeight() - this.screenSize.y))?true:false;
				}

				if(!nearSideScreen){
					
					this.slideBadgeTo(false, true, 5000);
				}else{
					
					this.slideBadgeTo(true, true, 5000);
				}
			}
			
			return super.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	public final void closeBadge(){
		
		// Ignored until the first show completes.
		if(!this.isReady){
			
			return;
		}
		FontHelper.log("closeBadge()");
		this.handler.removeMessages(MESSAGE_CLOSE_BADGE);
		// Collapses with a 1 ms content animation and no chaining to the next entry; the move
		// itself still animates over 300 ms.
		this.slideBadge(false, 1, false, false, 0, null);		
	}
	
	public final void onBadgeTapped(){
		
		if(SessionManager2.getInstance().isLocked()){
			
			return;
		}
		
		BadgeListener badgeListener = AppHelper.current().currentBadge;
		// An interceptor returning true only collapses the badge and moves on to the next entry.
		if(ThemeManager.getTheme().badgeTapInterceptor != null && badgeListener != null){
			
			if(ThemeManager.getTheme().badgeTapInterceptor.intercept()){
				
				this.slideBadgeTo(false, true, 0);
				return;
			}
		}
		
		// Ignores the rest of this touch and stops the auto-close while a panel opens.
		this.isBlocked = true;
		this.handler.removeMessages(MESSAGE_CLOSE_BADGE);
		
		UserProgress userProgress = SessionManager2.getInstance().getUserProgress();
		if(this.contentContainer != null){
			
			if(this.contentContainer.getChildAt(0) != null){
				
				this.contentContainer.getChildAt(0).setVisibility(View.INVISIBLE);
			}
		}
		
		// Connected non-admins: type 3 with generosity data opens panel 2, type 5 with a gift
		// config panel 8, type 4 panel 4, type 2 just collapses. Admins: only type 6 opens panel
		// 3. Not connected: only type 1 opens a login panel.
		if(badgeListener != null){
			
			int badgeType = badgeListener.type;
			if(userProgress != null && userProgress.isConnected()){
				
				if(!userProgress.admin){
					
					GenerosityData data = SessionManager2.getInstance().getGenerosityData();
					GiftConfig gift  = SessionManager2.getInstance().getGiftConfig();
					if(badgeType == 3 && data != null){
						
						AppHelper.with(this.getContext()).showPanel(2);
					}else if(badgeType == 5 && gift != null){
						
						AppHelper.with(this.getContext()).showPanel(8);
					}else if(badgeType == 4){
						
						AppHelper.with(this.getContext()).showPanel(4);
					}else if(badgeType == 2){

						this.slideBadgeTo(false, true, 0);
					}
				}else{
					
					if(badgeType == 6){
						
						AppHelper.with(this.getContext()).showPanel(3);
					}
				}
			}else{
				
				if(badgeType == 1){
					
					// Alternate login panel 12 needs both the theme flag and an available network;
					// else panel 1.
					if(ThemeManager.getInstance().isEnabled(ThemeKeys.ALTERNATE_LOGIN_PANEL) && NetworkChecker.getInstance().isAvailable(false)){
						
						AppHelper.with(this.getContext()).showPanel(12);
					}else{
						
						AppHelper.with(this.getContext()).showPanel(1);
					}
				}
			}
		}
	}

	public final boolean handleSwipe(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
		
		// Acts only while expanded and only when the fling moved at least 3 px horizontally, even
		// for vertical flings.
		if(this.isExpanded && Math.abs(e1.getX() - e2.getX()) > 2){
			
			// The larger velocity picks the axis; a fling away from the docked edge toward the
			// screen counts as a tap, e.g. a rightward fling on a left badge. Equal velocities do
			// nothing.
			if(Math.abs(velocityX) > Math.abs(velocityY)){
				
				if(velocityX > 0){
					
					if(this.edgePosition == POSITION_LEFT){
					
						this.onBadgeTapped();
						return true;
					}
				}else{
					
					if(this.edgePosition == POSITION_RIGHT){
					
						this.onBadgeTapped();
						return true;
					}
				}
			}else if(Math.abs(velocityX) < Math.abs(velocityY)){
				
				if(velocityY > 0){
					
					if(this.edgePosition == POSITION_TOP){
					
						this.onBadgeTapped();
						return true;
					}
				}else{
					
					if(this.edgePosition == POSITION_BOTTOM){
					
						this.onBadgeTapped();
						return true;
					}
				}				
			}
		}
		return false;
	}
}
