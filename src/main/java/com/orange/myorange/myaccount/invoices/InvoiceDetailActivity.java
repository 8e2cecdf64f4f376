/*
 * Shows one invoice detail screen. onCreate fills the header from the InvoiceData extra and builds
 * a RequestTask for the "invoices/%s" method keyed by that invoice's id, and continueOnResume runs
 * it. onRequestSuccess flattens the reply into ListItem rows plus a parallel list of category
 * values, builds donut colors sized by that list, and swaps in a new donut header and button
 * footer. The items list, values and donutColors are fields shared by onRequestSuccess,
 * initDonutColors and the inner adapter, which picks a row layout by item type and tints category
 * icons by their running index. Static helpers expose the list view, colors and log tag, and
 * openPdf opens a URL according to its type.
 */
package com.orange.myorange.myaccount.invoices;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.eden.Response;
import com.client.data.model.content.InvoiceDetailResponse;
import com.client.data.model.content.item.Amount;
import com.client.data.model.content.item.Subsection;
import com.client.data.model.content.item.UrlAndType;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.ColorRes;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.Navigator;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.request.RequestTask;
import com.orange.myorange.util.request.RequestListener;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.ui.StatusView;
import com.client.ui.account.invoices.InvoiceConstants;
import com.client.ui.account.invoices.LayoutReadyAction;
import com.client.ui.account.invoices.PdfClickListener;
import com.client.ui.account.invoices.PaymentClickListener;
import com.client.ui.account.invoices.model.InvoiceData;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one invoice. The header comes from the InvoiceData extra. The list rows (categories,
 * subsection summaries, totals), the donut header and the buttons footer are rebuilt from each
 * RequestTask response.
 */
public class InvoiceDetailActivity extends BaseActivity implements RequestListener {

    /**
     * Its message is set to the generic content error text in onCreate, and onRequestSuccess
     * switches it to ERROR or LOADED at the end.
     */
    public StatusView stateHelper = null;
    /**
     * Created once in onCreate and executed again on every resume.
     */
    public RequestTask loader;

    /**
     * Header currently attached to the list, kept so the next response can remove it before adding
     * its replacement; null until a response carries category values.
     */
    public ViewGroup donutHeader;
    /**
     * Last inflated footer. It is stored even when neither button is visible and it was never
     * added, and removeFooterView is called on it before the next footer is built.
     */
    public ViewGroup buttonsFooter;

    public TextView monthView;
    public TextView amountView;
    public TextView dateView;
    public ImageView alertIcon;
    public ImageView tickIcon;

    public ListView listView;
    public InvoiceDetailSurface donutSurface;
    /**
     * Rows in display order. The adapter is given this same list object, so clearing and refilling
     * it changes what the list shows.
     */
    public List<ListItem> items;
    /**
     * Numeric values of category rows only, in category index order; they feed the donut and size
     * the color array.
     */
    public List<Double> values;
    public InvoiceListAdapter adapter;

    public InvoiceData invoiceData;
    /**
     * Holds at most one entry, the extra's invoice id, and stays empty when that id is null or
     * empty.
     */
    public List<String> invoiceIds = new ArrayList<>();

    public int screenBgColor;
    public int titleBgColor;
    /**
     * Starts as an empty array; initDonutColors replaces it with an eight-entry array, and the
     * adapter's getView takes each category index modulo its length.
     */
    public int[] donutColors;
    /**
     * Counts subsections that have a description; reset at the start of each response.
     */
    public int summaryCount;
    /**
     * The palette fields are assigned only in the yellow branch of initDonutColors; otherwise they
     * keep earlier values, or 0 if they were never assigned.
     */
    public int colorYellow;
    public int colorYellowLight;
    public int colorYellowDark;
    public int colorBlueLight;
    public int colorBlueDark;
    public int colorBlue;
    public int colorPurpleDark;
    public int colorPurple;

    public View rootView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = "InvoiceDetailActivity";

        // Null when the activity was started without extras, which leaves invoiceData null.
        Bundle extras = getIntent().getExtras();

        ActivityUtils.applyLocale(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        rootView = inflater.inflate(LayoutRes.myaccount_invoice_detail, null);
        // Must precede the findViewById calls below, which search the content view set here.
        setContentView(rootView);

        // Built from views inside the inflated layout, so it can only be created after
        // setContentView.
        stateHelper = new StatusView(this,
                findViewById(IdRes.waiting_layout),
                findViewById(IdRes.empty_view),
                findViewById(IdRes.infos_view),
                (TextView) findViewById(IdRes.title_transfer_text));
        stateHelper.setMessage(getString(StringRes.GenericErrors_ContentError_desc));

        // The id is added only when present and non-empty; otherwise RequestTask receives an empty
        // id list.
        if (extras != null) {
            invoiceData = (InvoiceData) extras.get("extra_data");
            if (invoiceData != null) {
                if (!TextUtils.isEmpty(invoiceData.id)) {
                    invoiceIds.add(invoiceData.id);
                }
            }
        }
        // This activity implements RequestListener, so it receives the onRequestSuccess and
        // onRequestError callbacks for this request.
        loader = new RequestTask(tag, this, "invoices/%s", invoiceIds, null, stateHelper, this);
        // register the loader under the activity name
        Navigator.register(InvoiceDetailActivity.class.getSimpleName(), loader);

        setTitle(getString(StringRes.Invoices_Details_Title));

        monthView = (TextView) rootView.findViewById(IdRes.header_month);
        amountView = (TextView) rootView.findViewById(IdRes.header_amount);
        dateView = (TextView) rootView.findViewById(IdRes.date_detail);
        alertIcon = (ImageView) rootView.findViewById(IdRes.alert);
        tickIcon = (ImageView) rootView.findViewById(IdRes.tick);

        // invoiceData is dereferenced from here on, so the activity must be started with a
        // non-null "extra_data". A missing month hides only the month text.
        if (invoiceData.month != null) {
            monthView.setText(invoiceData.month);
        } else {
            monthView.setVisibility(View.GONE);
        }
        if (invoiceData.amount != null) {
            amountView.setText(invoiceData.amount);
        } else {
            amountView.setVisibility(View.GONE);
        }
        // The end-of-billing string is formatted with the invoice date as its argument.
        if (invoiceData.date != null) {
            dateView.setVisibility(View.VISIBLE);
            dateView.setText(getResources().getString(StringRes.Invoices_Details_EndOfBilling, invoiceData.date));
        } else {
            dateView.setVisibility(View.GONE);
        }

        // Status 1 shows the alert icon and status 4 shows the tick; statuses 2 and 3 and any
        // other value leave both icons as the layout declares them.
        switch (invoiceData.status) {
            case 1:
                alertIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 3:
                break;
            case 4:
                tickIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Read once here; initDonutColors compares it with the yellow resource to choose its
        // palette.
        titleBgColor = getResources().getColor(ColorRes.invoices_title_bg);
        screenBgColor = getResources().getColor(ColorRes.screen_bg);

        items = new ArrayList<>();
        values = new ArrayList<>();
        // The adapter keeps this empty array until the first setData hands it a filled one.
        donutColors = new int[0];
        adapter = new InvoiceListAdapter(this, items, donutColors);

        listView = (ListView) findViewById(IdRes.listView);

        // The action is queued on the list view's message queue, so it runs on the UI thread only
        // after onCreate has returned.
        listView.post(new LayoutReadyAction(this));
    }

    @Override
    public boolean isShown() {
        // shown as long as the activity is not finishing
        return !isFinishing();
    }

    @Override
    public void continueOnResume() {
        Logger.debug(tag, "continueOnResume");

        Navigator.activityResumed(this);

        // Loads on every resume, so onRequestSuccess can run several times and must rebuild from
        // scratch.
        loader.execute();
    }

    @Override
    public boolean onRequestSuccess(final Response response, boolean fromCache) {
        // Clearing in place matters because the adapter holds these same list objects.
        items.clear();
        values.clear();
        summaryCount = 0;

        // Turns false only when no row at all was produced.
        boolean success = true;
        // The content must be an InvoiceDetailResponse; any other non-null type fails this cast
        // with a ClassCastException.
        InvoiceDetailResponse invoice = (InvoiceDetailResponse) response.getContent();

        if (invoice != null) {
            // Compute categories and sub-category lists.
            List<? extends Subsection> invoiceSubsectionList = invoice.getSubsections();
            if (invoiceSubsectionList != null) {
                // Reset for each subsection, so a subsection without a description adds no summary
                // item. Row order per subsection is its categories,
                // then its summary; the partial total and the total follow after all subsections.
                ListItem summaryItem = null;

                // Runs across all subsections, so each category index is unique and equals its
                // position in values. For example, two categories in the first subsection and
                // three in the second get indexes 0, 1, then 2, 3, 4.
                int categoriesGlobalIndex = 0;
                for (int index = 0; index < invoiceSubsectionList.size(); index++) {
                    List<? extends Amount> categories = invoiceSubsectionList.get(index).getCategories();
                    summaryItem = null;

                    //we need to add the description field if present
                    Amount summaryCategory = invoiceSubsectionList.get(index).getSubSectionDescription();
                    // The summary row is built before the categories but appended after them. For
                    // example, a subsection described as "Calls" with categories x and y yields
                    // the rows x, y, Calls.
                    if (summaryCategory != null) {
                        summaryItem = new ListItem(summaryCategory.getLabel(), summaryCategory.getValue(), ITEM_TYPE_SUMMARY);
                        // Counted even when the label is empty and the row is later dropped.
                        summaryCount++;
                        Logger.debug(tag, "treat eden add summary : " + summaryCategory.getLabel());
                    }


                    for (int indexCategories = 0; indexCategories < categories.size(); indexCategories++) {
                        Amount category = categories.get(indexCategories);
                        ListItem categoryItem = new ListItem(category.getLabel(), category.getValue(), ITEM_TYPE_CATEGORY, categoriesGlobalIndex);
                        categoriesGlobalIndex++;

                        items.add(categoryItem);
                        values.add(category.getNValue());

                        Logger.debug(tag, "add category : " + category.getLabel() + ", values : " + category.getNValue());

                    }
                    // add the summary item on last
                    if (summaryItem != null && !"".equals(summaryItem.label)) {
                        items.add(summaryItem);
                    }
                }

                //initialisation of the colors
                initDonutColors(values.size());

                Logger.info(tag, "init colors treatment : " + values.size());
            }


            // The partial total and then the total follow all subsection rows, both as TOTAL rows
            // using the summary layout.
            Amount partialAmount = invoice.getPartialAmount();
            if (partialAmount != null) {
                ListItem summaryItem = new ListItem(partialAmount.getLabel(), partialAmount.getValue(), ITEM_TYPE_TOTAL);
                items.add(summaryItem);
            }

            Amount totalAmount = invoice.getTotalAmount();
            if (totalAmount != null) {
                ListItem summaryItem = new ListItem(totalAmount.getLabel(), totalAmount.getValue(), ITEM_TYPE_TOTAL);
                items.add(summaryItem);
            }

            // Manage payment and invoice buttons. Generate adding footers in list view.
            if (invoice.getPaymentUrl() != null || invoice.getInvoiceUrl() != null) {
                if (buttonsFooter != null) {
                    listView.removeFooterView(buttonsFooter);
                }

                ViewGroup newFooter = (ViewGroup) LayoutInflater.from(this).inflate(LayoutRes.myaccount_invoice_detail_list_buttons_item,
                        listView, false);

                InvoiceDetailActivity invoiceDetailActivity = InvoiceDetailActivity.this;

                UrlAndType payment = invoice.getPaymentUrl();
                UrlAndType invoiceUrl = invoice.getInvoiceUrl();

                Button buttonPdf = (Button) newFooter.findViewById(IdRes.buttonpdf);
                // The PDF button is shown only for a non-null URL whose type is 1 or 3; for
                // example, type -1 from a missing "urlType" hides it.
                if (invoiceUrl != null && invoiceUrl.getUrl() != null && (invoiceUrl.getType() == 3 || invoiceUrl.getType() == 1)) {
                    buttonPdf.setVisibility(View.VISIBLE);
                    String urlPdf = invoiceUrl.getUrl();
                    int urlTypePdf = invoiceUrl.getType();
                    buttonPdf.setOnClickListener(new PdfClickListener(invoiceDetailActivity, urlPdf, urlTypePdf));
                } else {
                    buttonPdf.setVisibility(View.GONE);
                }

                Button buttonPayment = (Button) newFooter.findViewById(IdRes.buttonpayment);
                if (payment != null && payment.getUrl() != null && (payment.getType() == 3 || payment.getType() == 1)) {
                    buttonPayment.setVisibility(View.VISIBLE);
                    String urlPayment = payment.getUrl();
                    int urlTypePayment = payment.getType();
                    buttonPayment.setOnClickListener(new PaymentClickListener(invoiceDetailActivity, urlPayment, urlTypePayment));
                } else {
                    // INVISIBLE, unlike the PDF button's GONE, keeps the payment button's space in
                    // the layout.
                    buttonPayment.setVisibility(View.INVISIBLE);
                }

                buttonsFooter = newFooter;
                // The footer is attached only when at least one button is visible.
                if (buttonPdf.getVisibility() == View.VISIBLE || buttonPayment.getVisibility() == View.VISIBLE) {
                    listView.addFooterView(newFooter);
                }
            }


            // Compute donut values
            if (values.size() > 0) {
                // Create the donutSurface and pass responses donutSurface list
                ViewGroup newHeader = (ViewGroup) LayoutInflater.from(this).inflate(LayoutRes.myaccount_invoice_detail_donut,
                        listView, false);
                donutSurface = (InvoiceDetailSurface) newHeader.findViewById(IdRes.invoiceSurface);
                // Receives the array built after the subsection loop; the later initDonutColors
                // call creates a new array rather than changing this one.
                donutSurface.setData(screenBgColor, donutColors, values);
                donutSurface.setTag("donut");

                // Removing the previous header first keeps repeated responses from stacking
                // donuts.
                if (donutHeader != null) {
                    listView.removeHeaderView(donutHeader);
                }
                listView.addHeaderView(newHeader);
                donutHeader = newHeader;
            }


        } else {
            Logger.error(tag, "Response content is null");
        }

        // Set again on every response, after any header and footer changes.
        listView.setAdapter(adapter);
        Logger.info(tag, "setData");


        // items is never null here. An empty list, even from a non-null reply with no rows, sets
        // the ERROR state and returns false.
        if (items == null || items.size() == 0) {
            // nothing to display
            stateHelper.setState(StatusView.State.ERROR);
            success = false;
        } else {
            stateHelper.setState(StatusView.State.LOADED);
            // Rebuilt before the adapter gets it, so the icons use a freshly built array of the
            // same eight colors.
            initDonutColors(values.size());
            // Passes the same items list plus the new colors, and the adapter then calls
            // notifyDataSetChanged.
            adapter.setData(items, donutColors);
        }


        return success;
    }

    @Override
    public boolean onRequestError(final int errorCode, final Response response, boolean fromCache) {
        // errors are not handled here
        return false;
    }

    //Method for set the color of donut by index
    public final void initDonutColors(final int numberOfIndex) {
        //with the yellow title color and four categories, orange replaces the blue color
        if (titleBgColor == getResources().getColor(ColorRes.secund_yellow)) {
            // Only this branch reads the palette resources; the else branch builds its array from
            // whatever the fields already hold.
            colorYellow = getResources().getColor(ColorRes.secund_yellow);
            colorYellowLight = getResources().getColor(ColorRes.secund_yellow_light);
            colorYellowDark = getResources().getColor(ColorRes.secund_yellow_dark);
            colorBlue = getResources().getColor(ColorRes.secund_blue);
            colorBlueLight = getResources().getColor(ColorRes.secund_blue_light);
            colorBlueDark = getResources().getColor(ColorRes.secund_blue_dark);
            colorPurple = getResources().getColor(ColorRes.secund_purple);
            colorPurpleDark = getResources().getColor(ColorRes.secund_purple_dark);
            // For example, with four category values the indexes 0 to 3 select yellow, yellow
            // dark, yellow light and orange.
            if (numberOfIndex == 4) {
                Logger.info(tag, "number of categories is 4");
                colorBlue = getResources().getColor(ColorRes.brand_orange);
            }
            // Both branches always build eight entries, so a ninth category (index 8) wraps back
            // to the first color through the modulo in getView.
            donutColors = new int[]{
                    colorYellow, colorYellowDark, colorYellowLight,
                    colorBlue, colorBlueDark, colorBlueLight,
                    colorPurple, colorPurpleDark
            };
        } else {
            donutColors = new int[]{
                    colorYellow, colorYellowDark, colorYellowLight,
                    colorBlue, colorBlueDark, colorBlueLight,
                    colorPurple, colorPurpleDark
            };
        }
    }


    // Adapter class

    private final static int ITEM_TYPE_CATEGORY = 2;
    /**
     * Row type codes stored in ListItem.type; getView picks one of three row layouts from them,
     * and getItemViewType returns them.
     */
    private final static int ITEM_TYPE_TOTAL = 3;
    private final static int ITEM_TYPE_SUMMARY = 1;

    /**
     * index matters only for category rows, where it picks the icon color; the three-argument
     * constructor sets it to 0.
     */
    class ListItem {
        public String label;
        public String value;
        public int type;
        public int index;

        public ListItem(String label, String value, int type) {
            this.label = label;
            this.value = value;
            this.type = type;
            this.index = 0;
        }

        public ListItem(String label, String value, int type, int index) {
            this.label = label;
            this.value = value;
            this.type = type;
            this.index = index;
        }
    }


    private class InvoiceListAdapter extends BaseAdapter {
        public List<ListItem> items;
        public LayoutInflater inflater;
        public Context context;
        public int[] colors;

        public InvoiceListAdapter(Context context, List<ListItem> items, int[] colors) {
            this.context = context;
            this.items = items;
            this.colors = colors;
            this.inflater = LayoutInflater.from(this.context);
            Logger.debug(tag, "invoice adapter set");
        }

        /**
         * Replaces both references and calls notifyDataSetChanged so the list redraws.
         */
        public void setData(List<ListItem> data, int[] colors) {
            this.items = data;
            this.colors = colors;

            notifyDataSetChanged();
        }

        @Override
        public boolean isEnabled(final int position) {
            // Every row is disabled, so rows do not respond to clicks or selection.
            return false;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public Object getItem(final int position) {
            return items.get(position);
        }

        @Override
        public int getItemViewType(final int position) {
            return items.get(position).type;
        }

        @Override
        public int getCount() {
            Logger.debug(tag, "getcount in list adapter" + items.size());
            return items.size();
        }

        /**
         * For the three known types a new row is inflated on every call, so its tag is empty and a
         * fresh holder is made; convertView is used only for an unknown type.
         */
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View rowView = convertView;

            ListItem item = items.get(position);
            // show a catgeory with a color icon
            if (item.type == ITEM_TYPE_CATEGORY) {
                rowView = inflater.inflate(LayoutRes.myaccount_invoice_detail_list_category_item, parent, false);
            } else if (item.type == ITEM_TYPE_TOTAL) {
                // just show label and formated value summary
                rowView = inflater.inflate(LayoutRes.myaccount_invoice_detail_list_summary_item, parent, false);
            } else if (item.type == ITEM_TYPE_SUMMARY) {
                rowView = inflater.inflate(LayoutRes.myaccount_invoice_detail_list_subsection_item, parent, false);
            }

            ItemViewHolder holder = (ItemViewHolder) rowView.getTag();
            if (holder == null) {
                holder = new ItemViewHolder(rowView);
                rowView.setTag(holder);
            }


            Logger.debug(tag, "item de la liste : " + position + " " + item.label + " " + item.value + " " + item.type);
            if (items.get(position) != null) {
                holder.valueView.setText(items.get(position).value);
                holder.labelView.setText(items.get(position).label);
                if (items.get(position).type == ITEM_TYPE_CATEGORY && holder.icon != null) {
                    // The modulo uses the activity's donutColors length but reads this adapter's
                    // colors array. For example, index 9 with eight colors gives 1, the yellow
                    // dark entry.
                    int index = items.get(position).index % donutColors.length;
                    int color = colors[index];
                    holder.icon.setColorFilter(color);
                }
            }


            return rowView;
        }

        /**
         * Looks up the views by id once per row; icon is null in layouts that lack the color
         * circle, which getView checks before tinting.
         */
        private class ItemViewHolder {
            public TextView labelView;
            public TextView valueView;
            public ImageView icon;

            public ItemViewHolder(View view) {
                icon = (ImageView) view.findViewById(IdRes.icon_cat_circle);
                labelView = (TextView) view.findViewById(IdRes.label);
                valueView = (TextView) view.findViewById(IdRes.formated_value);
            }
        }
    }

    /**
     * These static accessors give other classes the activity's list view, its color array and its
     * log tag; the three tag getters return the same field.
     */
    public static ListView getListView(final InvoiceDetailActivity invoice) {
        return invoice.listView;
    }

    public static int[] getDonutColors(final InvoiceDetailActivity invoice) {
        return invoice.donutColors;
    }

    public static String getLogTag(final InvoiceDetailActivity invoice) {
        return invoice.tag;
    }

    public static String getLogTagForItem(final InvoiceDetailActivity invoice) {
        return invoice.tag;
    }

    public static String getLogTagForCount(final InvoiceDetailActivity invoice) {
        return invoice.tag;
    }

    public static void openPdf(final InvoiceDetailActivity ctx, final String url, final int type) {
        // Both handled types call ActivityUtils.openWebView with the same title and a false flag,
        // differing only in the mode string.
        Logger.info(ctx.tag, "PDF type and url: " + type + " " + url);

        // type 1 opens a Chrome tab, type 3 the browser; other types are ignored
        switch (type) {
            case 1:
                ActivityUtils.openWebView(ctx, InvoiceConstants.PDF_TITLE, "chrometab", url, false);
                break;
            case 3:
                ActivityUtils.openWebView(ctx, InvoiceConstants.PDF_TITLE, "browser", url, false);
                break;
        }
    }
}
