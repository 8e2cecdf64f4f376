/*
 * Shows the customer's invoices and the next bill date. A RequestTask fetches "invoices" and calls
 * back onRequestSuccess or onRequestError, while a StatusView switches between the waiting layout,
 * the empty view and the list. A successful answer refills the invoices list, which the adapter
 * reads directly. An error closes this screen and opens InvoicesErrorActivity with the status and
 * message. Tapping a row opens InvoiceDetailActivity with that row's InvoiceData.
 */
package com.orange.myorange.myaccount.invoices;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.client.ui.account.invoices.model.InvoiceData;
import com.orange.eden.Response;
import com.orange.eden.data.parser.gson.GsonGetInvoicesResponse;
import com.orange.eden.data.parser.gson.get.GsonInvoice;
import com.orange.myorange.R;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.request.RequestListener;
import com.orange.myorange.util.request.RequestTask;
import com.orange.myorange.util.ui.StatusView;

import java.util.ArrayList;
import java.util.List;

/**
 * Home of the invoices ("invoices"): the next bill date and the invoices, newest first; a tap opens
 * the invoice's detail. A refused request opens the invoices error screen.
 */
public class InvoicesActivity extends BaseActivity implements RequestListener, AdapterView.OnItemClickListener {

    private RequestTask requestTask;
    private StatusView statusView;
    /**
     * The adapter is built on this same list object, so the list is refilled in place and never
     * reassigned. onItemClick also looks up rows in it by position.
     */
    private final List<InvoiceData> invoices = new ArrayList<>();
    private ArrayAdapter<InvoiceData> adapter;
    private TextView nextBillView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = "InvoicesActivity";
        ActivityUtils.applyLocale(this);
        setContentView(R.layout.myaccount_invoices);
        setTitle(R.string.Invoices_List_BarTitle);

        nextBillView = (TextView) findViewById(R.id.invoices_next_bill);
        ListView listView = (ListView) findViewById(android.R.id.list);
        adapter = new InvoiceAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        statusView = new StatusView(this, findViewById(R.id.waiting_layout), findViewById(R.id.empty_view), listView);
        // The task is created once here and cancelled in cleanUp; the StatusView it receives is
        // the one onRequestSuccess later sets to EMPTY or LOADED.
        requestTask = new RequestTask(tag, this, "invoices", null, statusView, this);
        requestTask.execute();
    }

    @Override
    public void cleanUp() {
        // Cancels the request started in onCreate before the base class does its own clean-up.
        requestTask.cancel();
        super.cleanUp();
    }

    @Override
    public boolean isShown() {
        // Reports true until the activity is finishing; for example, after onRequestError calls
        // finish it reports false.
        return !isFinishing();
    }

    @Override
    public boolean onRequestSuccess(Response response, boolean fromCache) {
        GsonGetInvoicesResponse content = (GsonGetInvoicesResponse) response.getContent();
        // Clearing first means a repeated success replaces the rows instead of adding them a
        // second time.
        invoices.clear();
        for (Object item : content.getNewInvoices()) {
            GsonInvoice invoice = (GsonInvoice) item;
            // The date string is parsed once into milliseconds, then formatted twice: with the
            // month format for the row title and with the general date format for the date field.
            long date = ActivityUtils.parseDate(this, invoice.getDate()).getTime();
            InvoiceData data = new InvoiceData();
            data.id = invoice.getId();
            data.month = ActivityUtils.formatDate(this, R.string.Invoices_List_MonthFormat, date);
            data.amount = invoice.getAmount();
            data.date = ActivityUtils.formatDate(this, R.string.General_Format_Date, date);
            data.status = invoice.getStatus();
            invoices.add(data);
        }
        adapter.notifyDataSetChanged();
        // The next-bill line is only filled and made visible when the answer has a non-empty date;
        // otherwise it keeps the visibility set in the layout.
        if (!TextUtils.isEmpty(content.getNextBillDate())) {
            long next = ActivityUtils.parseDate(this, content.getNextBillDate()).getTime();
            nextBillView.setText(getString(R.string.Invoices_List_NextBill, ActivityUtils.formatDate(this, R.string.General_Format_Date, next)));
            nextBillView.setVisibility(View.VISIBLE);
        }
        // With no invoices, the status view shows the empty message instead of the list.
        if (invoices.isEmpty()) {
            statusView.setMessage(getString(R.string.Invoices_List_Empty));
            statusView.setState(StatusView.State.EMPTY);
        } else {
            statusView.setState(StatusView.State.LOADED);
        }
        return true;
    }

    @Override
    public boolean onRequestError(int status, Response response, boolean fromCache) {
        // The error screen gets the status and the response's error message; calling finish
        // removes this screen, so going back from the error does not return to it.
        Intent intent = new Intent(this, InvoicesErrorActivity.class);
        intent.putExtra("extra_error_code", status);
        intent.putExtra("extra_error_msg", response.getErrorMessage());
        startActivity(intent);
        finish();
        ActivityUtils.applyTransition(this);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StatisticsManager.getInstance(this).sendClickEvent(StatisticsManager.INVOICES_DETAIL_CLIC_ID);
        Intent intent = new Intent(this, InvoiceDetailActivity.class);
        // The tapped row's InvoiceData is passed whole as the extra.
        intent.putExtra("extra_data", invoices.get(position));
        startActivity(intent);
        ActivityUtils.applyTransition(this);
    }

    /** One row per invoice: its month, its amount, and whether it is paid. */
    private final class InvoiceAdapter extends ArrayAdapter<InvoiceData> {

        InvoiceAdapter() {
            super(InvoicesActivity.this, 0, invoices);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused when the list supplies one; a new row is inflated only
            // when convertView is null.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.myaccount_invoices_list_item, parent, false);
            InvoiceData item = getItem(position);
            ((TextView) view.findViewById(R.id.invoice_month)).setText(item.month);
            ((TextView) view.findViewById(R.id.invoice_amount)).setText(item.amount);
            TextView status = (TextView) view.findViewById(R.id.invoice_status);
            // Status 4 shows the paid label, 1 shows the to-pay label, and any other value leaves
            // the field blank. A recycled row is always overwritten, so no stale label remains.
            status.setText(item.status == 4 ? getContext().getString(R.string.Invoices_List_Paid)
                    : item.status == 1 ? getContext().getString(R.string.Invoices_List_ToPay) : "");
            return view;
        }
    }
}
