/*
 * Fills a badge's message text and picto from theme values and localized strings, picking content
 * by the listener's type, and starts an entry animation. onFinishInflate finds the child views,
 * setup stores the badge and listener, and updateBadge (which reads badgeListener) calls
 * applyStyle and then builds spans per type. For the win type, updateBadge posts a chain of
 * delayed steps to the helper's handler and a Timer thread. These create sparkle views, scatter
 * them over the text, fly each to the picto, then reveal the text. Only the fling callback does
 * real work among the gesture methods.
 */
package com.evrara.apm.views;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineHeightSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrara.apm.AppResources;
import com.evrara.apm.managers.AppHelper;
import com.evrara.apm.theme.BadgeData;
import com.evrara.apm.theme.ThemeManager;
import com.evrara.apm.text.CustomTypefaceSpan;
import com.evrara.apm.views.apm.model.BadgeListener;
import com.evrara.core.session.SessionManager2;
import com.evrara.core.util.FontHelper;
import com.evrara.core.util.Localizer;
import com.evrara.core.display.ColorResources;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Content view of a badge. It fills the text and picto views from the badge data according to
 * badgeListener.type. Flings go to the badge. setup must run before any touch reaches onTouch, because
 * gestureDetector and badge stay null until then.
 */
public class APMBadgeContent extends RelativeLayout implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener {

    /**
     * Receives flings through handleSwipe; stays null until setup.
     */
    protected APMBadge badge;
    /**
     * Its type selects the branch in applyStyle and updateBadge, and its count feeds the win and
     * more texts and the sparkle count.
     */
    protected BadgeListener badgeListener;
    /**
     * Shows the picto; createPicto also changes its typeface, and in the win sequence its screen
     * centre is where every sparkle flies.
     */
    TextView buttonTextView;
    /**
     * Holds the concatenated message; in win mode it is hidden until the last step, and sparkles
     * are scattered inside its bounds.
     */
    TextView textView;
    
    /**
     * Replaced by a new list on each win update; the first posted step fills it and the later
     * steps, including the Timer thread, read it.
     */
    ArrayList<View> sparkles;
    /**
     * Clamped to 10..20 in updateBadge; it also sets the pause between sparkles, so it is never
     * zero when divided.
     */
    int sparkleCount;
    
    private GestureDetector gestureDetector;
    private RelativeLayout buttonLayout;


    public APMBadgeContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor the lookups are skipped, so all three view fields stay null.
        if (isInEditMode()) {
            return;
        }

        // A view missing from the layout gives null here; applyStyle checks each for null, while
        // updateBadge uses textView, buttonTextView and buttonLayout directly.
        buttonLayout = (RelativeLayout) findViewById(AppResources.id.APMButton);
        textView = (TextView) findViewById(AppResources.id.APMTextViewText);
        buttonTextView = (TextView) findViewById(AppResources.id.APMTextViewButton);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false leaves the down event unconsumed by onTouch, so the owning view's own
        // handling decides whether the rest of the gesture arrives.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The badge decides whether the fling counts as handled, and that result becomes onTouch's
        // return for the event that ended the gesture.
        return badge.handleSwipe(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every event goes to the detector; it reports true mainly when onFling does, since
        // onDown, onScroll and onSingleTapUp all return false.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Set up the gesture detector and keep the badge and its listener
     * 
     * @param badge the badge
     * @param listener the badge listener
     */
    public final void setup(APMBadge badge, BadgeListener listener) {
        // GestureDetector built this way creates its own Handler, so setup needs a thread with a
        // Looper, normally the UI thread.
        gestureDetector = new GestureDetector(getContext(), this);
        this.badge = badge;
        this.badgeListener = listener;
    }

    /**
     * Apply the style on the view
     */
    public final void applyStyle() {
        if (textView != null) {
            textView.setTypeface(ThemeManager.getTheme().getTypeface("BADGE_FONT"));
            textView.setTextColor(ThemeManager.getTheme().getInt("BADGE_TEXT_COLOR"));
        }

        if (buttonTextView != null) {
            buttonTextView.setTextColor(ThemeManager.getTheme().getInt("BADGE_TEXT_COLOR"));
        }

        // badgeListener is dereferenced here, so setup must have run before applyStyle whenever
        // the button layout exists.
        if (buttonLayout != null) {
            // type 2: win badge
            if (badgeListener.type == 2) {
                // The win badge gets no background, so only the picto and sparkles show there
                // instead of the stroked button frame.
                ColorResources.setBackground(buttonLayout, null);
            } else {
                // All other types take stroke width, border colour, corner radius and fill from
                // the theme.
                FontHelper.setButtonStyle(buttonLayout, ThemeManager.getTheme().getInt("BADGE_BUTTON_WIDTH_STROKE"),
                        ThemeManager.getTheme().getInt("BADGE_BORDER_COLOR"),
                        ThemeManager.getTheme().getInt("BADGE_BUTTON_RADIUS_CORNER"),
                        ThemeManager.getTheme().getInt("BADGE_ACTION_BACKGROUND"));
            }
        }
    }
    
	/**
	 * The three arguments are theme keys: the font key changes buttonTextView's typeface as a side
	 * effect, the picto key gives a string that is then localized, and the size key gives a pixel
	 * size applied over the whole result.
	 */
	private SpannableStringBuilder createPicto(String picto, String sizePicto, String font){
		SpannableStringBuilder pictoS;
		buttonTextView.setTypeface(ThemeManager.getTheme().getTypeface(font));
		int textPictoSize = ThemeManager.getTheme().getInt(sizePicto);
		String pictoString = ThemeManager.getTheme().getString(picto);
		pictoS = new SpannableStringBuilder(Localizer.getInstance().get(pictoString));
		pictoS.setSpan(new AbsoluteSizeSpan(textPictoSize), 0, pictoS.length(), 0);
		return pictoS;
	}

    /**
     * Update the badge
     */
	public final void updateBadge() {
		// Styling runs first, so theme colours and typefaces are in place before the spans set
		// per-part sizes and fonts.
		applyStyle();
		BadgeData data = ThemeManager.getTheme();
		Localizer localizer = Localizer.getInstance();
		SpannableStringBuilder text1 = null;
		SpannableStringBuilder text2 = null;
		SpannableStringBuilder text3 = null;
		SpannableStringBuilder pictoS = null;
		// Every type except win uses the resource scale animation on the button layout; win runs
		// its own sparkle sequence instead. A type outside 1..6 builds no text or picto but still
		// gets that animation.
		boolean animated = true;

		// badge types: 1 init, 2 win, 3 more, 4 infos, 5 gift, 6 admin
		if (badgeListener.type == 1) {
			// Init shows three localized parts at one shared size with no line-height changes.
			pictoS = createPicto("BADGE_INIT_PICTO", "BADGE_INIT_PICTO_SIZE", "BADGE_INIT_PICTO_FONT");
			text1 = new SpannableStringBuilder(localizer.get("APMBannerInit1"));
			text2 = new SpannableStringBuilder(localizer.get("APMBannerInit2"));
			text3 = new SpannableStringBuilder(localizer.get("APMBannerInit3"));
			final int textSize = data.getInt("BADGE_INIT_TEXT_SIZE");
			text1.setSpan(new AbsoluteSizeSpan(textSize), 0, text1.length(), 0);
			text2.setSpan(new AbsoluteSizeSpan(textSize), 0, text2.length(), 0);
			text3.setSpan(new AbsoluteSizeSpan(textSize), 0, text3.length(), 0);
		} else if (badgeListener.type == 2) {
			pictoS = createPicto("BADGE_WIN_PICTO", "BADGE_WIN_PICTO_SIZE", "BADGE_WIN_PICTO_FONT");
			// The posted steps below read this field when they run, so they use whatever list it
			// holds at that moment.
			sparkles = new ArrayList<View>();
			animated = false;
			// Revealed only by the final step of the sparkle sequence with a scale and fade.
			textView.setVisibility(View.INVISIBLE);

			// The count is turned into a String before formatting, so 42 is passed as "42".
			text1 = new SpannableStringBuilder(String.format(localizer.get("APMBannerWin1"), badgeListener.count + ""));
			text2 = new SpannableStringBuilder(String.format(localizer.get("APMBannerWin2"), SessionManager2
					.getInstance().getProfile().getName()));

			final int textSize1 = data.getInt("BADGE_WIN_TEXT_SIZE_1");
			final int textSize2 = data.getInt("BADGE_WIN_TEXT_SIZE_2");
			text1.setSpan(new ForegroundColorSpan(data.getInt("BADGE_WIN_TEXT_COLOR_1")), 0, text1.length(), 0);
			text1.setSpan(new AbsoluteSizeSpan(textSize1), 0, text1.length(), 0);
			text1.setSpan(new CustomTypefaceSpan("", data.getTypeface("BADGE_WIN_TEXT_FONT_1")),
					0, text1.length(), 0);
			// Tightens the first line: top becomes -(0.75*size)-5 and descent becomes 6, so size
			// 40 gives top -35.
			text1.setSpan(new LineHeightSpan() {
				@Override
				public void chooseHeight(CharSequence text, int start, int end, int spanstartv,
						int lineHeight, Paint.FontMetricsInt fm) {
					fm.top = (int) (-(textSize1 * 0.75f) + -5.0f);
					fm.descent = 6;
				}
			}, 0, text1.length(), 0);

			text2.setSpan(new ForegroundColorSpan(data.getInt("BADGE_WIN_TEXT_COLOR_2")), 0, text2.length(), 0);
			text2.setSpan(new AbsoluteSizeSpan(textSize2), 0, text2.length(), 0);
			text2.setSpan(new CustomTypefaceSpan("", data.getTypeface("BADGE_WIN_TEXT_FONT_2")),
					0, text2.length(), 0);

			// One sparkle per five points, clamped: count 30 gives 6 then 10, count 75 gives 15,
			// count 200 gives 40 then 20.
			sparkleCount = badgeListener.count / 5;
			if (sparkleCount < 10) {
			    sparkleCount = 10;
            } else if (sparkleCount > 20) {
                sparkleCount = 20;
            }
			// First step, 400 ms later on the helper's handler: create the sparkle views.
			AppHelper.with(getContext()).handler.postDelayed(new Runnable() {

				@Override
				public void run() {

                    // create the views
                    float sparkleSizeMin = getResources().getDimension(AppResources.dimen.SP16);
                    float sparkleSizeMax = getResources().getDimension(AppResources.dimen.SP22);
                    sparkles.clear();
                    for (int i = 0; i < sparkleCount; i++) {
                        TextView view = new TextView(getContext());
                        view.setText("+");
                        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (sparkleSizeMin + Math.random() * (sparkleSizeMax - sparkleSizeMin)));
                        view.setTextColor(ThemeManager.getTheme().getInt("BADGE_TEXT_COLOR"));
                        // Kept hidden until its own animation starts, so sparkles appear one by
                        // one.
                        view.setVisibility(View.INVISIBLE);
                        sparkles.add(view);
                        // Added as children of this RelativeLayout so their margins below are
                        // relative to it.
                        addView(view);
                    }

					// Second step, 100 ms later: placement reads sparkle.getWidth and getHeight,
					// which stay zero until the new views have been laid out.
					AppHelper.with(getContext()).handler.postDelayed(new Runnable() {

						@Override
						public void run() {

                            // animate the views
                            for (int i = 0; i < sparkles.size(); i++) {
                                View sparkle = sparkles.get(i);
                                int textLocation[] = new int[2];
                                textView.getLocationOnScreen(textLocation);
                                // The margin range keeps a sparkle inside the text view's box:
                                // with left 20, right 220 and sparkle width 20, the left margin
                                // falls in 20..199.
                                int left = textView.getLeft();
                                int right = textView.getRight() - sparkle.getWidth();
                                int top = textView.getTop();
                                int bottom = textView.getBottom() - sparkle.getHeight();

                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                params.setMargins((int) (Math.random() * (right - left)) + left, (int) (Math.random() * (bottom - top)) + top, 0, 0);
                                sparkle.setLayoutParams(params);
                            }
                        // wait a bit of time
                            final Timer timer1 = new Timer();
                            final TimerTask task1 = new TimerTask() {

                                @Override
                                public void run() {
                                    // Spreads starts over about one second in integer
                                    // milliseconds: 10 sparkles give 100 ms, 13 give 76, 20 give
                                    // 50.
                                    long delay = 1000 / sparkleCount;
                                    for (int i = 0; i < sparkles.size(); i++) {
                                        final View sparkle = sparkles.get(i);

                                        try {
                                            // Sleeping before each post staggers the starts; an
                                            // interrupt is only printed and the loop continues.
                                            Thread.sleep(delay);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        // Each sparkle's animation is built and started in a
                                        // handler post rather than on the timer thread.
                                        AppHelper.with(getContext()).handler.post(new Runnable() {

                                            @Override
                                            public void run() {

                                                // The set shares one interpolator and, once added,
                                                // pushes its 500 ms duration to its children; the
                                                // 500 ms start offset holds each sparkle still
                                                // before it moves, and fillAfter keeps it at scale
                                                // zero at the target.
                                                AnimationSet s = new AnimationSet(true);
                                                s.setStartOffset(500);
                                                s.setDuration(500);
                                                s.setFillAfter(true);
                                                s.setInterpolator(new AccelerateInterpolator());

                                                // scale
                                                Animation scale = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                                                        sparkle.getWidth() / 2, sparkle.getHeight() / 2);
                                                scale.setFillAfter(true);
                                                scale.setDuration(500);
                                                s.addAnimation(scale);

                                                // rotate
                                                float degree = ((int) (Math.random() * 2)) + 0 == 1 ? -360 : 360;
                                                // The direction is random: (int)(Math.random()*2) is
                                                // 0 or 1, and 1 gives -360 (one turn one way), 0
                                                // gives +360.
                                                Animation rotate = new RotateAnimation(0, degree,
                                                        sparkle.getWidth() / 2, sparkle.getHeight() / 2);
                                                rotate.setFillAfter(true);
                                                rotate.setDuration(500);
                                                s.addAnimation(rotate);

                                                // Centres are compared in screen coordinates so the
                                                // difference is the translation: sparkle centre
                                                // (100,50) and picto centre (300,20) give a move of
                                                // (200,-30).
                                                int pictoLocation[] = new int[2];
                                                buttonTextView.getLocationOnScreen(pictoLocation);
                                                int location[] = new int[2];
                                                sparkle.getLocationOnScreen(location);

                                                int x1 = location[0] + (sparkle.getWidth() / 2);
                                                int y1 = location[1] + (sparkle.getHeight() / 2);
                                                int x2 = pictoLocation[0] + (buttonTextView.getWidth() / 2);
                                                int y2 = pictoLocation[1] + (buttonTextView.getHeight() / 2);

                                                // translate
                                                Animation translate = new TranslateAnimation(0, x2 - x1, 0, y2 - y1);
                                                translate.setFillAfter(true);
                                                translate.setDuration(500);
                                                s.addAnimation(translate);

                                                // Scale, rotation and translation run together,
                                                // shrinking and spinning the sparkle into the picto.
                                                sparkle.startAnimation(s);
                                                sparkle.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }

                                    // Posted after the loop, about 1 s into the task, so it runs
                                    // near 2 s; with 10 sparkles the last starts at 1000 ms and
                                    // ends at 2000 ms, when the text appears.
                                    AppHelper.with(getContext()).handler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {

                                            // animate the points value text
                                            AnimationSet scale = new AnimationSet(true);
                                            scale.setDuration(200);
                                            scale.setFillAfter(true);
                                            scale.setInterpolator(new AccelerateInterpolator());

                                            Animation animScale = new ScaleAnimation(1.5f, 1, 1.5f, 1,
                                                    textView.getWidth() / 2, textView.getHeight() / 2);
                                            animScale.setFillAfter(true);
                                            animScale.setDuration(200);
                                            scale.addAnimation(animScale);

                                            Animation animAlpha = new AlphaAnimation(0, 1);
                                            animAlpha.setFillAfter(true);
                                            animAlpha.setDuration(200);
                                            scale.addAnimation(animAlpha);

                                            // Made visible first, because it was set INVISIBLE at
                                            // the start of the win branch.
                                            textView.setVisibility(View.VISIBLE);
                                            textView.startAnimation(scale);

                                            // animate the picto text
                                            Animation animScalePicto = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
                                                    buttonTextView.getWidth() / 2, buttonTextView.getHeight() / 2);
                                            // The picto pulses: REVERSE with one repeat grows it
                                            // to 1.5x in 150 ms, then shrinks it back in another
                                            // 150 ms.
                                            animScalePicto.setDuration(150);
                                            animScalePicto.setRepeatMode(Animation.REVERSE);
                                            animScalePicto.setRepeatCount(1);
                                            buttonTextView.startAnimation(animScalePicto);
                                        }
                                    }, 1000);
                                }
                            };
                            // Starts the task after 1 ms on the Timer's thread.
                            timer1.schedule(task1, 1);
						}
					}, 100);
				}
			}, 400);
		} else if (badgeListener.type == 3) {
			// More shows three parts: a plain line, the count in the bold font, and the profile
			// name, all at one size.
			pictoS = createPicto("BADGE_MORE_PICTO", "BADGE_MORE_PICTO_SIZE", "BADGE_MORE_PICTO_FONT");

			text1 = new SpannableStringBuilder(localizer.get("APMBannerMore1"));
			text2 = new SpannableStringBuilder(String.format(localizer.get("APMBannerMore2"), badgeListener.count + ""));
			text3 = new SpannableStringBuilder(String.format(localizer.get("APMBannerMore3"), SessionManager2
					.getInstance().getProfile().getName()));

			final int textSize = data.getInt("BADGE_MORE_TEXT_SIZE");
			final int margin = getResources().getDimensionPixelSize(AppResources.dimen.SP16);
			text1.setSpan(new AbsoluteSizeSpan(textSize), 0, text1.length(), 0);
			// First line: top becomes -(0.75*size) and descent becomes 0, so size 32 gives top
			// -24.
			text1.setSpan(new LineHeightSpan() {
				@Override
				public void chooseHeight(CharSequence text, int start, int end, int spanstartv,
						int lineHeight, Paint.FontMetricsInt fm) {
					fm.top = (int) -(textSize * 0.75f);
					fm.descent = 0;
				}
			}, 0, text1.length(), 0);
			text2.setSpan(new AbsoluteSizeSpan(textSize), 0, text2.length(), 0);
			text2.setSpan(new CustomTypefaceSpan("", data.getTypeface("BADGE_FONT_BOLD")),
					0, text2.length(), 0);
			// This span starts at index 1, so the first character keeps normal metrics; ascent
			// becomes -(0.75*size)-7, so size 32 gives -31, with descent 8.
			text2.setSpan(new LineHeightSpan() {
				@Override
				public void chooseHeight(CharSequence text, int start, int end, int spanstartv,
						int lineHeight, Paint.FontMetricsInt fm) {
					fm.ascent = (int) (-(textSize * 0.75f) + -7.0f);
					fm.descent = 8;
				}
			}, 1, text2.length(), 0);
			text3.setSpan(new AbsoluteSizeSpan(textSize), 0, text3.length(), 0);
			// Third part: ascent -(0.75*size), so -24 for size 32, and bottom 0.
			text3.setSpan(new LineHeightSpan() {
				@Override
				public void chooseHeight(CharSequence text, int start, int end, int spanstartv,
						int lineHeight, Paint.FontMetricsInt fm) {
					fm.ascent = (int) -(textSize * 0.75f);
					fm.bottom = 0;
				}
			}, 1, text3.length(), 0);
		} else if (badgeListener.type == 4) {
			// Infos shows two localized parts at one size.
			pictoS = createPicto("BADGE_INFOS_PICTO", "BADGE_INFOS_PICTO_SIZE", "BADGE_INFOS_PICTO_FONT");
			text1 = new SpannableStringBuilder(localizer.get("APMBannerInfos1"));
			text2 = new SpannableStringBuilder(localizer.get("APMBannerInfos2"));
			final int textSize = data.getInt("BADGE_INFOS_TEXT_SIZE");
			text1.setSpan(new AbsoluteSizeSpan(textSize), 0, text1.length(), 0);
			text2.setSpan(new AbsoluteSizeSpan(textSize), 0, text2.length(), 0);
		} else if (badgeListener.type == 6) {
			// Admin shows two localized parts at one size.
			pictoS = createPicto("BADGE_ADMIN_PICTO", "BADGE_ADMIN_PICTO_SIZE", "BADGE_ADMIN_PICTO_FONT");
			text1 = new SpannableStringBuilder(localizer.get("APMBannerAdmin1"));
			text2 = new SpannableStringBuilder(localizer.get("APMBannerAdmin2"));
			final int textSize = data.getInt("BADGE_ADMIN_TEXT_SIZE");
			text1.setSpan(new AbsoluteSizeSpan(textSize), 0, text1.length(), 0);
			text2.setSpan(new AbsoluteSizeSpan(textSize), 0, text2.length(), 0);
		} else if (badgeListener.type == 5) {
			// Gift shows two parts at one size, the first in the bold badge font.
			pictoS = createPicto("BADGE_GIFT_PICTO", "BADGE_GIFT_PICTO_SIZE", "BADGE_GIFT_PICTO_FONT");
			text1 = new SpannableStringBuilder(localizer.get("APMBannerGift1"));
			text2 = new SpannableStringBuilder(localizer.get("APMBannerGift2"));
			final int textSize = data.getInt("BADGE_GIFT_TEXT_SIZE");
			text1.setSpan(new AbsoluteSizeSpan(textSize), 0, text1.length(), 0);
			text1.setSpan(new CustomTypefaceSpan("", data.getTypeface("BADGE_FONT_BOLD")),
					0, text1.length(), 0);
			text2.setSpan(new AbsoluteSizeSpan(textSize), 0, text2.length(), 0);
		}
		// Parts are joined in order with their spans kept; no separator is added between them.
		if (text1 != null) {
			if (text2 != null) {
				text1.append(text2);
			}
			if (text3 != null) {
				text1.append(text3);
			}
			textView.setText(text1);
			textView.requestLayout();
		}

		// For an unknown type the picto view keeps its earlier text.
		if (pictoS != null) {
			buttonTextView.setText(pictoS);
		}

		if (animated) {
			// inject the animation
			Animation scale = AnimationUtils.loadAnimation(getContext(),
					AppResources.anim.apm_scale_in_and_out);
			// Runs the scale-in-and-out resource animation on the whole button.
			buttonLayout.startAnimation(scale);
		}
	}
}
