/*
 * Lists emergency offers as rows, one per SosOffer given to setItems. getView fills each row from
 * its offer, and the title and validity lines disappear when their text is empty. sosType picks
 * the string the fees are formatted into: sos_item_fees for 1, and sos_item_price for any other
 * value.
 */
package com.orange.myorange.myaccount.sos;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orange.myorange.R;
import com.orange.myorange.myaccount.sos.model.SosOffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the emergency offers: amount and unit, the bundle's name, the fees and the validity.
 * sosType 1 is credit, 2 data; it picks the fee label.
 */
public class SosBundleAdapter extends BaseAdapter {

    private final Context context;
    private final int sosType;
    private List<SosOffer> items = new ArrayList<>();

    public SosBundleAdapter(Context context, int sosType) {
        this.context = context;
        this.sosType = sosType;
    }

    /** Shows these offers. */
    public void setItems(List<SosOffer> items) {
        // A null list becomes an empty one, so getCount never works on null. The given list is
        // kept as is, not copied.
        this.items = items == null ? new ArrayList<SosOffer>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SosOffer getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.myaccount_sos_item, parent, false);
        // creditAmount is shown through an int cast, so any fractional part is cut off.
        SosOffer offer = getItem(position);
        ((TextView) row.findViewById(R.id.amount)).setText(Integer.toString((int) offer.creditAmount));
        ((TextView) row.findViewById(R.id.unit)).setText(offer.unitText);
        TextView title = row.findViewById(R.id.title);
        title.setText(offer.title);
        // Visibility is set on every bind, because a reused row may still carry the visibility
        // left by an earlier offer; the validity line below follows the same rule.
        title.setVisibility(TextUtils.isEmpty(offer.title) ? View.GONE : View.VISIBLE);
        ((TextView) row.findViewById(R.id.fees)).setText(context.getString(sosType == 1
                ? R.string.sos_item_fees : R.string.sos_item_price, offer.feesText));
        TextView validity = row.findViewById(R.id.validity);
        validity.setText(offer.validityText);
        validity.setVisibility(TextUtils.isEmpty(offer.validityText) ? View.GONE : View.VISIBLE);
        return row;
    }
}
