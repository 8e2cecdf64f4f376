/*
 * Builds the trust badge screen from OtbManager.INSTANCE each time refresh runs: it clears the
 * list view, adds a header and rows for each category that has included elements, then a terms
 * section. Only the improvement program row can be changed; toggling it writes the grant into the
 * shared element and then calls every listener registered on the manager, passing this activity.
 * Changes other code makes to the manager's elements or terms appear only when refresh runs again.
 */
package com.orange.essentials.otb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.orange.essentials.otb.manager.OtbManager;
import com.orange.essentials.otb.manager.TrustBadgeListener;
import com.orange.essentials.otb.model.TrustBadgeElement;
import com.orange.essentials.otb.model.TrustBadgeTextElement;
import com.orange.essentials.otb.model.type.TrustBadgeCategory;
import com.orange.essentials.otb.model.type.TrustBadgeConsent;
import com.orange.essentials.otb.model.type.TrustBadgeGrant;
import com.orange.essentials.otb.model.type.TrustBadgeType;
import com.orange.myorange.R;

/**
 * The trust badge screen: the included elements of {@link OtbManager} by category with their
 * state, then its texts. The improvement program has a switch; a change is kept in the element and
 * told to the manager's listeners.
 */
public class OtbActivity extends AppCompatActivity
{
    /**
     * The container every row goes into; it is set in onCreate before the first refresh, which
     * needs it non-null.
     */
    private ViewGroup list;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otb_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.otb_toolbar));
        setTitle(R.string.otb_activity_title);
        // The layout must be set before this lookup, or findViewById returns null and refresh
        // fails on list.
        list = findViewById(R.id.otb_list);
        refresh();
    }

    /**
     * Shows the manager's elements and texts again, as they are now.
     */
    public void refresh()
    {
        // Clearing first lets refresh run any number of times; without it a second call would
        // append every row again.
        list.removeAllViews();
        final LayoutInflater inflater = getLayoutInflater();
        final OtbManager manager = OtbManager.INSTANCE;

        if (manager.elements != null)
        {
            // Categories in the outer loop group the rows by category in TrustBadgeCategory order
            // (MAIN, OTHERS, USAGE), whatever order the elements list has; inside a category the
            // list order is kept.
            for (TrustBadgeCategory category : TrustBadgeCategory.values())
            {
                // The header is added on the first shown element only, so a category whose
                // elements are all excluded or absent gets no header.
                boolean headerShown = false;
                for (TrustBadgeElement element : manager.elements)
                {
                    if (element.category != category || !element.included)
                    {
                        continue;
                    }
                    if (!headerShown)
                    {
                        final TextView header = (TextView) inflater.inflate(R.layout.otb_header_row, list, false);
                        header.setText(getCategoryTitle(category));
                        list.addView(header);
                        headerShown = true;
                    }
                    list.addView(createElementRow(inflater, element));
                }
            }
        }

        // Both a null and an empty terms list skip the section, header included.
        if (manager.terms != null && !manager.terms.isEmpty())
        {
            final TextView header = (TextView) inflater.inflate(R.layout.otb_header_row, list, false);
            header.setText(R.string.otb_terms_header);
            list.addView(header);
            for (TrustBadgeTextElement term : manager.terms)
            {
                // titleId and contentId are string resource ids, which setText(int) resolves to
                // text.
                final View row = inflater.inflate(R.layout.otb_term_row, list, false);
                ((TextView) row.findViewById(R.id.otb_term_title)).setText(term.titleId);
                ((TextView) row.findViewById(R.id.otb_term_content)).setText(term.contentId);
                list.addView(row);
            }
        }
    }

    private View createElementRow(final LayoutInflater inflater, final TrustBadgeElement element)
    {
        final View row = inflater.inflate(R.layout.otb_element_row, list, false);
        ((TextView) row.findViewById(R.id.otb_element_name)).setText(element.name);
        ((TextView) row.findViewById(R.id.otb_element_description)).setText(element.description);
        final TextView state = row.findViewById(R.id.otb_element_state);
        final Switch toggle = row.findViewById(R.id.otb_element_switch);

        // Only the improvement program row gets a switch; every other type shows a read-only state
        // text instead.
        if (element.elementType == TrustBadgeType.IMPROVEMENT_PROGRAM)
        {
            state.setVisibility(View.GONE);
            toggle.setVisibility(View.VISIBLE);
            // The checked state is set before the listener is attached, so showing the current
            // grant doesn't call the listeners.
            toggle.setChecked(element.grant == TrustBadgeGrant.GRANTED);
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
                {
                    // The grant is stored in the element before the listeners run, so a listener
                    // reading the element, or OtbManager.getElement, sees the new value.
                    element.grant = isChecked ? TrustBadgeGrant.GRANTED : TrustBadgeGrant.NOT_GRANTED;
                    for (TrustBadgeListener listener : OtbManager.INSTANCE.listeners)
                    {
                        listener.onTrustBadgeChanged(element, isChecked, OtbActivity.this);
                    }
                }
            });
        }
        else
        {
            toggle.setVisibility(View.GONE);
            // The state text follows a priority: a rating count first, then "not used" when
            // consent isn't TRUE, then the grant; e.g. an element with count THREE shows the pegi
            // string formatted with 3, whatever its consent or grant.
            if (element.count != null)
            {
                state.setText(getString(R.string.otb_state_pegi, element.count.value));
            }
            else if (element.consent != TrustBadgeConsent.TRUE)
            {
                state.setText(R.string.otb_state_not_used);
            }
            else
            {
                state.setText(element.grant == TrustBadgeGrant.GRANTED ? R.string.otb_state_granted : R.string.otb_state_not_granted);
            }
        }
        return row;
    }

    private int getCategoryTitle(final TrustBadgeCategory category)
    {
        // MAIN and OTHERS have their own titles; USAGE falls to the default, which gives it the
        // usage title.
        switch (category)
        {
            case MAIN:
                return R.string.otb_category_main;
            case OTHERS:
                return R.string.otb_category_others;
            default:
                return R.string.otb_category_usage;
        }
    }
}
