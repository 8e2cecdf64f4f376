/*
 * Lists the gifts of one category, taken from the "status" and "gifts" extras. GiftsAdapter reads
 * gifts.items directly on every call, so the list always reflects that one GiftCategory. Tapping a
 * row opens LoyaltyGiftDetailActivity with the category title, the status and that row's gift. The
 * waiting view is hidden at once, because the data arrives in the extras rather than through a
 * request. Each resume sends a view statistic labelled with the category title.
 */
package com.orange.myorange.myaccount.loyalty;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.ColorRes;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.myaccount.loyalty.model.Gift;
import com.orange.myorange.myaccount.loyalty.model.GiftCategory;
import com.orange.myorange.myaccount.loyalty.model.LoyaltyStatus;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

public class LoyaltyGiftsActivity extends BaseActivity {

    private LoyaltyStatus status;
    private GiftCategory gifts;

    private ListView listView;
    private TextView descView;

    private LinearLayout infosView;
    private View waitingView;

    /**
     * Created with the activity, but it touches gifts only when the ListView asks for rows. By
     * then onCreate has set gifts, because setAdapter runs after the extras are read.
     */
    private GiftsAdapter adapter = new GiftsAdapter();


    @Override
    public final void continueOnResume() {
        Logger.i(tag, "continueOnResume");
        super.continueOnResume();
        // The event name depends on status.subscribed, and the label is the category title.
        if (!status.subscribed) {
            StatisticsManager.getInstance(this).sendViewEvent(this, "loyalty_unsub_giftslist", gifts.title);
        } else {
            StatisticsManager.getInstance(this).sendViewEvent(this, "loyalty_sub_giftslist", gifts.title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = "LoyaltyGiftsActivity";

        Bundle args = getIntent().getExtras();
        // Callers must pass "status" and "gifts": both are dereferenced later with no null check.
        if (args != null) {
            Logger.v(tag, "Arguments are not null");
            status = (LoyaltyStatus) args.getParcelable("status");
            gifts = (GiftCategory) args.getParcelable("gifts");
        }

        ActivityUtils.applyLocale(this);

        setContentView(LayoutRes.loyalty_gifts_cat_list);
        waitingView = findViewById(IdRes.waiting_layout);
        // No load happens on this screen, so the waiting view is hidden and the info view is shown
        // straight away.
        waitingView.setVisibility(View.GONE);

        infosView = (LinearLayout) findViewById(IdRes.infos_view);
        infosView.setVisibility(View.VISIBLE);

        listView = (ListView) this.findViewById(android.R.id.list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LoyaltyGiftsActivity.this, LoyaltyGiftDetailActivity.class);
                intent.putExtra("title", gifts.title);
                intent.putExtra("status", status);
                // The position indexes gifts.items directly, matching what the adapter showed in
                // that row.
                intent.putExtra("gift", gifts.items.get(position));
                startActivity(intent);
                ActivityUtils.applyTransition(LoyaltyGiftsActivity.this);
            }
        });

        this.setTitle(gifts.title);

        descView = (TextView) findViewById(IdRes.loyalty_cat_desc);
        // The same subtitle is used whether or not the user is subscribed.
        descView.setText(getResources().getString(StringRes.LoyaltyProgram_UnsubscribedGiftList_subtitle));

        // Common header
        View header = findViewById(IdRes.header_loyalty);
        LoyaltyHeaderHelper.setupHeader(this, header, status);

    }



    /**
     * Each method of this adapter reads the outer gifts field, so row count and content follow
     * gifts.items.
     */
    protected final class GiftsAdapter extends BaseAdapter {

        @Override
        public final int getCount() {

            return gifts.items.size();

        }

        @Override
        public final long getItemId(int position) {
            // The row id is the position itself.
            return position;
        }

        @Override
        public final Object getItem(int position) {
            // Positions at or beyond the item count give null instead of throwing.
            if (position < gifts.items.size())
                return gifts.items.get(position);
            else return null;
        }

        @Override
        public final View getView(int position, View view, final ViewGroup parent) {
            if (view == null) {
                // Inflates a new row only when the ListView has no recycled view to reuse.
                view = LayoutInflater.from(LoyaltyGiftsActivity.this).inflate(LayoutRes.loyalty_gifts_item, null);
            }

            // The holder is cached in the view's tag, so the findViewById lookups run once per
            // inflated row, not on every bind.
            GiftViewHolder holder = (GiftViewHolder) view.getTag();

            if (holder == null) {
                holder = new GiftViewHolder(view);
                view.setTag(holder);
            }

            // Each row is bound to the gift at its own position.
            holder.bind((Gift) getItem(position));

            return view;
        }

        /**
         * Holds the three text views of one row, found once when the row is inflated.
         */
        protected final class GiftViewHolder {

            protected TextView validityView;
            protected TextView nameView;
            protected TextView valueView;

            public GiftViewHolder(View view) {
                nameView = (TextView) view.findViewById(IdRes.name);
                validityView = (TextView) view.findViewById(IdRes.validity);
                valueView = (TextView) view.findViewById(IdRes.value);
            }

            public final void bind(Gift gift) {
                nameView.setText(gift.name);
                validityView.setText(gift.shortDescription);

                valueView.setText(gift.value);
                // Gifts the user has enough points for get the accent colour selector, and the
                // others get the greyed selector.
                if (gift.hasEnoughPoints) {
                    valueView.setTextColor(getResources().getColorStateList(ColorRes.accent_text_selector));
                } else valueView.setTextColor(getResources().getColorStateList(ColorRes.black_40_text_selector));
            }
        }
    }


}
