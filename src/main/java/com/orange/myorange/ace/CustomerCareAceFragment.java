/*
 * Restyles the extra action buttons of an ACE page once the generic page setup has run, giving
 * each a light positive background and a dark text color selector.
 */
package com.orange.myorange.ace;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.orange.myorange.AppResources;

/**
 * Same than <b>GenericAceFragment</b> but with a black textcolor on the button.
 */
public class CustomerCareAceFragment extends GenericAceFragment {

    @Override
    public final void onPageAvailable(View view) {
        Log.v(tag, "onPageAvailable CustomerCare " + String.valueOf(view));

        // The parent's styling runs first, so the loop below overrides whatever it applied to
        // these buttons.
        super.onPageAvailable(view);
        if (getActivity() != null && page != null && view != null) {

            Log.v(tag, "remove title");

            LinearLayout layout = (LinearLayout) view.findViewById(AppResources.IdRes.page_appli_btns_more);

            if (layout != null) {
                for (int i = 0; i < layout.getChildCount(); i++) {
                    // Every child of this row is cast to Button, so the layout must hold only
                    // buttons here.
                    layout.getChildAt(i).setBackgroundResource(AppResources.DrawableRes.button_positive_light_bg_selector);
                    ((Button) layout.getChildAt(i)).setTextColor(getActivity().getResources().getColorStateList(AppResources.ColorRes.black_text_selector));
                }
            }
        }
    }
}
