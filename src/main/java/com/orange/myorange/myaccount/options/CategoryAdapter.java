/*
 * Feeds a list view one text row per category string. setCategories replaces the whole list and
 * asks the view to redraw. getView fills either a recycled row or a newly inflated one, then hides
 * that row's subtitle and price views.
 */
package com.orange.myorange.myaccount.options;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orange.myorange.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the categories of the options list; the empty category holds the options without one.
 */
public class CategoryAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> categories = new ArrayList<String>();

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    public void setCategories(List<String> categories) {
        this.categories.clear();
        // The strings are copied into this adapter's own list, so later changes to the caller's
        // list only reach the rows through another setCategories call.
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.myaccount_options_row, parent, false);
        // TextUtils.isEmpty counts both null and "" as empty, and such a row shows the
        // default-category text instead: "" shows that resource string, "Data" shows Data.
        String category = categories.get(position);
        ((TextView) view.findViewById(R.id.title)).setText(TextUtils.isEmpty(category)
                ? context.getString(R.string.DataBundles_AddBundleCategoriesList_CategoryByDefault) : category);
        // The shared row layout also holds subtitle and price views, which category rows never
        // fill.
        view.findViewById(R.id.subtitle).setVisibility(View.GONE);
        view.findViewById(R.id.price).setVisibility(View.GONE);
        return view;
    }
}
