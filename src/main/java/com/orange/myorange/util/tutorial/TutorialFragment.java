/*
 * Runs a paged tutorial inside a fragment. onCreateView reads the page texts, image names and page
 * count from resources, builds one indicator dot per page and wires the skip, end, back and next
 * buttons. Every button then moves through currentPage and updatePage. updatePage draws pages 1 to
 * pageCount and treats two other values as exits: 0 hands the back press to the activity, and
 * pageCount + 1 leaves the tutorial through openNextScreen. All view fields must be bound before
 * updatePage runs, so onCreateView calls it last.
 */
package com.orange.myorange.util.tutorial;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.orange.appsplus.util.ContextCheck;
import com.orange.eden.Response;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseFragment;
import com.orange.myorange.util.termsofuse.TermsOfUseActivity;
import com.orange.myorange.util.ui.EffectImageView;

import java.util.ArrayList;
import java.util.List;

public class TutorialFragment extends BaseFragment {

    /**
     * The current tutorial page
     */
    private int currentPage;

    /**
     * Checks whether this fragment is engaged from splashscreen activity
     */
    private boolean fromSplashScreen = false;

    /**
     * The root view
     */
    private View rootView;

    /**
     * The next button arrow
     */
    private EffectImageView nextArrow;

    /**
     * the back button arrow
     */
    private EffectImageView backArrow;

    /**
     * The tutorial panel
     */
    private View panel;

    /**
     * The tutorial body text view
     */
    private TextView bodyText;

    /**
     * The skip button layout
     */
    private LinearLayout skipLayout;

    /**
     * The end button layout
     */
    private LinearLayout endLayout;

    /**
     * The back button layout
     */
    private LinearLayout backLayout;

    /**
     * The back button text
     */
    private TextView backText;

    /**
     * The next button layout
     */
    private LinearLayout nextLayout;

    /**
     * The next button text
     */
    private TextView nextText;

    /**
     * The drawable for selected tutorial page
     */
    private Drawable dotOnDrawable;

    /**
     * The drawable for None selected tutorial page
     */
    private Drawable dotOffDrawable;

    /**
     * The image view that presents the image
     */
    private ImageView imageView;

    /**
     * Represents the number of pages of tutorial
     */
    int pageCount = 0;

    /**
     * List of tutorial page descriptions
     */
    private String[] pageDescriptions;

    /**
     * List of tutorial image resource ids
     */
    private String[] imageIds;

    /**
     * List of dots view for each page
     */
    private List<ImageView> pageDots = new ArrayList<ImageView>();

    private Matrix imageMatrix;
    /**
     * Launch arguments "setMenu" and "param1". They are only copied unchanged onto the intent that
     * openNextScreen starts, and each extra is skipped when its value is null.
     */
    private String menuName;
    private String extraValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.debug("TutorialFragment", "onCreateView");

        // Horizontal gap between indicator dots in density-independent pixels, converted to pixels
        // further down.
        final int DOT_SPACING_DP = 8;

        rootView = inflater.inflate(AppResources.LayoutRes.tutorial_navigation,
                container, false);

        ActivityUtils.applyLocale((Context) getActivity());

        // ActionBar
        setHasOptionsMenu(true);

        final Bundle arguments = getArguments();
        // The key is read exactly as "from_plashscreen", so callers must use that spelling. When
        // the key is absent it defaults to false, and leaving the tutorial returns to the host
        // instead of starting the next activity.
        fromSplashScreen = arguments.getBoolean("from_plashscreen", false);
        menuName = arguments.getString("setMenu");
        extraValue = arguments.getString("param1");

        // "displayTutorial" is set to false as soon as the view is created, before any page beyond
        // the first is viewed or the tutorial is finished.
        BalanceHelper.setPreference(getActivity(), "displayTutorial", false);
        // Pages are numbered from 1, and every array lookup uses currentPage - 1.
        currentPage = 1;

        // Page body text
        bodyText = (TextView) rootView.findViewById(AppResources.IdRes.id_tuto_text);
        // pageDescriptions and imageIds are indexed by page - 1, so each needs at least pageCount
        // entries. pageCount comes from a separate integer resource and is never checked against
        // their lengths.
        pageDescriptions = getResources().getStringArray(AppResources.ArrayRes.tuto_pages_desc);
        // Page image
        imageView = (ImageView) rootView.findViewById(AppResources.IdRes.id_tuto_iv);
        imageIds = getResources().getStringArray(AppResources.ArrayRes.tuto_image_id);

        // Page number
        pageCount = getResources().getInteger(AppResources.IntegerRes.tuto_pages_nb);
        LinearLayout.LayoutParams pageindicatorParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final float scale = getResources().getDisplayMetrics().density;
        // The gap is a right margin on each dot. At density 2.0 it is (int) (8 * 2.0) = 16 px.
        pageindicatorParams.setMargins(0, 0, (int) (DOT_SPACING_DP * scale), 0);
        // Add page indicator dots
        LinearLayout pagingLayout = (LinearLayout) rootView
                .findViewById(AppResources.IdRes.id_tuto_paging);

        for (int i = 0; i < pageCount; i++) {
            // Create dot image view
            ImageView pageDot = new ImageView(getActivity());
            // The last dot keeps default params, so the row has no trailing gap.
            if (i != pageCount - 1) {
                pageDot.setLayoutParams(pageindicatorParams);
            }
            // Views are always added to pagingLayout in creation order; only the pageDots list
            // order differs. In RTL each dot is inserted at index 0, so pageDots.get(0), which
            // page 1 lights, is the last view added.
            pagingLayout.addView(pageDot);
            // Save view
            if (ActivityUtils.isRtl(getActivity())) {
                // Add the dot to index 0 to follow the right to left direction
                pageDots.add(0, pageDot);
            } else {
                pageDots.add(pageDot);
            }
        }

        // Skip (First) button
        skipLayout = (LinearLayout) rootView.findViewById(AppResources.IdRes.id_tuto_skip);
        skipLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Skip on the first page leaves the tutorial at once, through the same exit the
                // end button uses.
                openNextScreen();
            }
        });

        // Skip (Last) button
        endLayout = (LinearLayout) rootView.findViewById(AppResources.IdRes.id_tuto_end);
        endLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNextScreen();
            }
        });

        // Back button
        backLayout = (LinearLayout) rootView.findViewById(AppResources.IdRes.id_tuto_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goToPreviousPage();
            }
        });
        backText = (TextView) backLayout.findViewById(AppResources.IdRes.id_tuto_back_text);
        backArrow = (EffectImageView) backLayout.findViewById(AppResources.IdRes.id_tuto_back_arrow);

        // Next button
        nextLayout = (LinearLayout) rootView.findViewById(AppResources.IdRes.id_tuto_next);
        nextLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // currentPage may reach pageCount + 1, one past the last page. updatePage treats
                // that value as finished and calls openNextScreen instead of drawing a page.
                if (currentPage < pageCount + 1) {
                    currentPage++;
                }
                updatePage();
            }
        });
        nextText = (TextView) nextLayout.findViewById(AppResources.IdRes.id_tuto_next_text);
        nextArrow = (EffectImageView) nextLayout.findViewById(AppResources.IdRes.id_tuto_next_arrow);

        // Page dots
        dotOnDrawable = getResources().getDrawable(AppResources.DrawableRes.dot_tuto_page_on);
        // These two drawables are shared by all dots; updatePage only swaps which one each dot
        // shows.
        dotOffDrawable = getResources().getDrawable(AppResources.DrawableRes.dot_tuto_page_off);

        // Panel
        panel = rootView.findViewById(AppResources.IdRes.tuto_panel);
        bodyText = (TextView) rootView.findViewById(AppResources.IdRes.id_tuto_text);


        // Init page
        updatePage();

        return rootView;
    }

    @Override
    public final boolean setData(final Response response, boolean isPositiveResponse) {
        // Neither response callback reads its arguments; both always return false.
        return false;
    }

    @Override
    public final boolean onError(final int requestId, final Response response, boolean isPositiveResponse) {
        return false;
    }

    /**
     * Update the current page
     */
    private void updatePage() {
        // The order of checks matters. pageCount is tested before 1, so in a single-page tutorial
        // page 1 gets the last-page styling and the end button.
        if (currentPage == 0) {
            // Reached after back on page 1. onBackPressed sees 0 and forwards to the activity, and
            // the return skips the lookups below, which would use index -1.
            onBackPressed();
            return;
        } else if (currentPage == pageCount + 1) {
            // One past the last page. The return skips the lookups below, which would read index
            // pageCount, past the end of the arrays.
            openNextScreen();
            return;
        } else if (currentPage == pageCount) {
            // Last page: the end button replaces next. Skip and back visibility are not changed
            // here and keep the state left by the previously shown page.
            endLayout.setVisibility(View.VISIBLE);
            nextLayout.setVisibility(View.GONE);

            panel.setBackgroundColor(getResources().getColor(
                    AppResources.ColorRes.tuto_color_panel_last));

            // set button text color
            backText.setTextAppearance(getActivity(), AppResources.StyleRes.tuto_text_button_last);
            backArrow.setDefaultColor(getResources().getColor(
                    AppResources.ColorRes.tuto_color_arrow_last));
            backArrow.updateEffect();

            // set the weight of back layout
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) backLayout.getLayoutParams();
            // Weight 0 stops the back button from sharing the row's spare width. The middle-page
            // branch sets it back to 1.
            lp.weight = 0;
            backLayout.setLayoutParams(lp);

            // set body text color
            bodyText.setTextAppearance(getActivity(), AppResources.StyleRes.tuto_text_body_last);
        } else if (currentPage == 1) {

            // First page: skip replaces back, and next is shown.
            endLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.GONE);
            skipLayout.setVisibility(View.VISIBLE);
            nextLayout.setVisibility(View.VISIBLE);

            panel.setBackgroundColor(getResources().getColor(
                    AppResources.ColorRes.tuto_color_panel_first));

            // Set button text color
            nextText.setTextAppearance(getActivity(), AppResources.StyleRes.tuto_text_button_first);
            nextArrow.setDefaultColor(getResources().getColor(
                    AppResources.ColorRes.tuto_color_arrow_first));
            nextArrow.updateEffect();

            // set body text color
            bodyText.setTextAppearance(getActivity(), AppResources.StyleRes.tuto_text_body_first);

        } else {
            // Middle page: back and next are both shown. The back weight is restored to 1 because
            // the last page may have set it to 0.
            skipLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.VISIBLE);
            // set the weight of back layout
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) backLayout.getLayoutParams();
            lp.weight = 1;
            backLayout.setLayoutParams(lp);
            endLayout.setVisibility(View.GONE);
            nextLayout.setVisibility(View.VISIBLE);

            panel.setBackgroundColor(getResources().getColor(
                    AppResources.ColorRes.tuto_color_panel_inter));

            // Set button text color
            backText.setTextAppearance(getActivity(), AppResources.StyleRes.tuto_text_button_inter);
            backArrow.setDefaultColor(getResources().getColor(
                    AppResources.ColorRes.tuto_color_arrow_inter));
            backArrow.updateEffect();
            nextText.setTextAppearance(getActivity(), AppResources.StyleRes.tuto_text_button_inter);
            nextArrow.setDefaultColor(getResources().getColor(
                    AppResources.ColorRes.tuto_color_arrow_inter));
            nextArrow.updateEffect();

            // Set body text color
            bodyText.setTextAppearance(getActivity(), AppResources.StyleRes.tuto_text_body_inter);
        }
        // tutorial text
        bodyText.setText(pageDescriptions[currentPage - 1]);

        // SDK_INT > 15 means API 16 and later, where announceForAccessibility exists. Older
        // versions build a TYPE_VIEW_FOCUSED event by hand, and only when accessibility is
        // enabled.
        if (Build.VERSION.SDK_INT > 15) {
            bodyText.announceForAccessibility(pageDescriptions[currentPage - 1]);
        } else if (ContextCheck.isAccessibilityEnabled(getActivity())) {
            AccessibilityEvent announceEvent = AccessibilityEvent
                    .obtain(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            announceEvent.setSource(bodyText);
            announceEvent.setClassName(bodyText.getClass().getName());
            announceEvent.setPackageName(bodyText.getContext().getPackageName());
            announceEvent.setEnabled(true);
            announceEvent.setContentDescription(pageDescriptions[currentPage - 1]);
            bodyText.sendAccessibilityEventUnchecked(announceEvent);
        }

        // tutorial image
        imageView.setImageResource(ActivityUtils.getDrawableId(getActivity(),
                imageIds[currentPage - 1]));

        // A fresh matrix is made on each call because postScale multiplies onto the existing
        // scale. Reusing one matrix would compound the factor page after page.
        imageMatrix = new Matrix();

        // The image is scaled to the screen width minus the horizontal margin on each side. For
        // example, a 1080 px screen, a 48 px margin and a 492 px intrinsic width give (1080 - 96)
        // / 492 = 2.0.
        final float factor = imageView.getDrawable().getIntrinsicWidth();
        final float scale = (getResources().getDisplayMetrics().widthPixels - getResources()
                .getDimension(AppResources.DimenRes.activity_horizontal_margin) * 2) / factor;

        imageMatrix.postScale(scale, scale);
        imageView.setImageMatrix(imageMatrix);


        // Dots
        for (int i = 0; i < pageCount; i++) {
            // Exactly one dot is on: the one at list index currentPage - 1.
            if (i == currentPage - 1) {
                pageDots.get(i).setImageDrawable(dotOnDrawable);
            } else {
                pageDots.get(i).setImageDrawable(dotOffDrawable);
            }
        }
    }

    /**
     * Open the next screen
     * if this fragment was opened from the splash screen,
     * then open the terms of use or MyOrangeActivity.
     * Else leave the tutorial: go back inside MyOrangeActivity,
     * or finish the activity
     */
    private void openNextScreen() {
        if (fromSplashScreen) {


            // Terms of use take precedence over the main screen. Both intents carry the same
            // extras and flags.
            if (ConfigManager.getInstance(getActivity()).shouldDisplayTermsOfUse()) {
                Logger.debug("TutorialFragment", "Terms Of Use have to be displayed");
                final Intent intent = new Intent(getActivity(), TermsOfUseActivity.class);
                if (menuName != null) {
                    intent.putExtra("setMenu", menuName);
                }
                if (extraValue != null) {
                    intent.putExtra("param1", extraValue);
                }
                // CLEAR_TOP removes any activities above an existing instance of the target in its
                // task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // The return keeps MyOrangeActivity from also being started.
                return;
            }
            final Intent intent = new Intent(getActivity(), MyOrangeActivity.class);
            if (menuName != null) {
                intent.putExtra("setMenu", menuName);
            }
            if (extraValue != null) {
                intent.putExtra("param1", extraValue);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            // Inside MyOrangeActivity the page is reset to 1 and redrawn before the activity
            // handles the back press, so this fragment's view shows the first page again.
            if (getActivity() instanceof MyOrangeActivity) {
                currentPage = 1;
                updatePage();
                getActivity().onBackPressed();
            } else {
                // Any other host is finished, and the back transition is then applied to it.
                getActivity().finish();
                ActivityUtils.applyBackTransition(getActivity());
            }
        }
    }

    /**
     * Steps back one page and never goes below 0. At 0, updatePage forwards the press to the
     * activity.
     */
    private void goToPreviousPage() {
        if (currentPage > 0) {
            currentPage--;

        }
        updatePage();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.debug("TutorialFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // Outside MyOrangeActivity the host's support action bar is hidden. The cast assumes the
        // host is an AppCompatActivity that has one.
        if (!(getActivity() instanceof MyOrangeActivity)) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        }
    }

    /**
     * Returns true only if currentPage was already 0 and the press went to the activity; otherwise
     * it steps back a page and returns false. Going from page 1 to 0 still reaches the activity:
     * updatePage calls back here, sees 0 and forwards the press, while the outer call returns
     * false.
     */
    public final boolean onBackPressed() {
        Logger.debug("TutorialFragment", "onBackPressed");
        if (currentPage == 0) {
            getActivity().onBackPressed();
            return true;
        } else {
            goToPreviousPage();
            return false;
        }
    }
}
