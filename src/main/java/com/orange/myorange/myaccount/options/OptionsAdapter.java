package com.orange.myorange.myaccount.options;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orange.myorange.R;
import com.orange.myorange.myaccount.options.model.OptionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the options list: one per option (name, short description, price) and one header row
 * per category (OptionData of viewType 0), which cannot be picked.
 */
public class OptionsAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Context context;
    /** Filter of the list ("standard", "gooddeals"). */
    private final String filter;
    private final List<OptionData> options = new ArrayList<OptionData>();
    /** Row of the current choice in a single-choice list; -1: none. */
    private int selectedPosition = -1;

    public OptionsAdapter(Context context, String filter) {
        this.context = context;
        this.filter = filter;
        this.inflater = LayoutInflater.from(context);
    }

    /** A single-choice list of labels (the debug screen's server modes): one row per label. */
    public OptionsAdapter(Context context, List<String> labels) {
        this(context, (String) null);
        for (String label : labels) {
            OptionData row = new OptionData((String) null);
            row.viewType = 1;
            row.name = label;
            options.add(row);
        }
    }

    /** Marks the row of the current choice (single-choice lists). */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOptions(List<OptionData> options) {
        this.options.clear();
        this.options.addAll(options);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return options.size();
    }

    /** The option of the row; null for a category header. */
    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= options.size() || options.get(position).viewType == 0) {
            return null;
        }
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return options.get(position).viewType == 0 ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return options.get(position).viewType != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionData option = options.get(position);
        if (option.viewType == 0) {
            View view = convertView != null ? convertView : inflater.inflate(R.layout.myaccount_options_header_row, parent, false);
            ((TextView) view.findViewById(R.id.title)).setText(TextUtils.isEmpty(option.category)
                    ? context.getString(R.string.DataBundles_AddBundleCategoriesList_CategoryByDefault) : option.category);
            return view;
        }
        View view = convertView != null ? convertView : inflater.inflate(R.layout.myaccount_options_row, parent, false);
        ((TextView) view.findViewById(R.id.title)).setText(option.name);
        setText((TextView) view.findViewById(R.id.subtitle), option.promotion != null && "gooddeals".equals(filter) ? option.promotion : option.subtitle);
        setText((TextView) view.findViewById(R.id.price), option.isFree() ? context.getString(R.string.General_Global_Free) : option.price);
        view.setActivated(position == selectedPosition);
        return view;
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
