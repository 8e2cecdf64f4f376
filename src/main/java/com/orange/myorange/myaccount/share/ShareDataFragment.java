/*
 * Shows the data sharing service on its main screen from a "shareDataStatus" request, and starts
 * the other screens of the flow. onCreateView stores the menu code for ShareDataNavigator, wires
 * the activate, details and add-recipient buttons, and registers the RequestTask. onResume
 * invalidates that task so the service is read again. setData turns the answer into a
 * ShareAccount, which decides which block shows, the volume text, whether the add button shows,
 * and the recipient list. Each screen is started through open, which passes on the current
 * ShareAccount and menu code.
 */
package com.orange.myorange.myaccount.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.eden.Response;
import com.orange.eden.data.model.ShareDataStatusResponse;
import com.orange.myorange.Navigator;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.share.model.ShareAccount;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseFragment;
import com.orange.myorange.util.request.RequestTask;
import com.orange.myorange.util.ui.StatusView;

/**
 * Main screen of data sharing (its menu code): the service read with "shareDataStatus". Not
 * subscribed, it offers the activation; subscribed, it shows the volume that can be shared, the
 * service detail, the recipients with the volume they have left (a recipient opens its detail)
 * and, below the most recipients allowed, the adding of one.
 */
public class ShareDataFragment extends BaseFragment {

	/**
	 * Null until the first answer; setData replaces it on each answer, and open and the adapter
	 * read it.
	 */
	private ShareAccount account;
	private View activateBlock;
	private View serviceBlock;
	private TextView volumeView;
	private Button addRecipientButton;
	/**
	 * Created with the fragment and attached in onViewCreated; it reads account directly, so
	 * setData only has to notify it.
	 */
	private final RecipientAdapter adapter = new RecipientAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			menuCode = getArguments().getString("MENU_CODE");
			// Kept in a static field so that ShareDataNavigator.goBack, called from the other
			// screens of the flow, can reopen this menu code.
			ShareDataNavigator.menuCode = menuCode;
		}
		title = getString(R.string.ShareData_NotRegistered_barTitle);
		View view = inflater.inflate(R.layout.myaccount_sharedata_main, container, false);
		statusView = new StatusView(getActivity(), view.findViewById(R.id.waiting_layout), view.findViewById(R.id.empty_view),
				view.findViewById(R.id.infos_view));
		activateBlock = view.findViewById(R.id.activate_block);
		serviceBlock = view.findViewById(R.id.service_block);
		volumeView = (TextView) view.findViewById(R.id.sharableVolume);
		view.findViewById(R.id.activate_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// open hands over whatever ShareAccount setData last built.
				open(new Intent(getActivity(), ShareDataConfirmActivity.class));
			}
		});
		view.findViewById(R.id.details_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(new Intent(getActivity(), ShareDataDetailActivity.class));
			}
		});
		addRecipientButton = (Button) view.findViewById(R.id.add_recipient_btn);
		addRecipientButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(new Intent(getActivity(), ShareDataAddRecipientActivity.class));
			}
		});
		// This fragment is the task's listener, so the answer comes back through setData; the task
		// is also given statusView.
		requestTask = new RequestTask(tag, getActivity(), "shareDataStatus", null, statusView, this);
		Navigator.register(ShareDataFragment.class.getSimpleName(), requestTask);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setListAdapter(adapter);
	}

	@Override
	public void onResume() {
		// the screens of the flow change the service: it is read again whenever this screen comes back
		requestTask.invalidate();
		// Invalidation comes before the base class's resume work, so that work already sees the
		// task as stale.
		super.onResume();
	}

	@Override
	public boolean setData(Response response, boolean fromCache) {
		account = new ShareAccount((ShareDataStatusResponse) response.getContent());
		activateBlock.setVisibility(account.isActive() ? View.GONE : View.VISIBLE);
		serviceBlock.setVisibility(account.isActive() ? View.VISIBLE : View.GONE);
		volumeView.setText(getString(R.string.volume_unit_format, account.shareableVolume, account.shareableUnit));
		// With maxRecipients 5, the add button shows for 0 to 4 recipients and is hidden at 5.
		addRecipientButton.setVisibility(account.recipients.size() < account.maxRecipients ? View.VISIBLE : View.GONE);
		// The adapter reports no rows while the service is not active, so an inactive account
		// leaves the list empty.
		adapter.notifyDataSetChanged();
		statusView.setState(StatusView.State.LOADED);
		return true;
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ShareDataRecipientDetailActivity.class);
		// The list position is sent as the identifier; it matches the index in account.recipients
		// because the adapter shows them in list order.
		intent.putExtra("extra_identifier", position);
		open(intent);
	}

	/** Starts a screen of the flow with the service and the menu code. */
	private void open(Intent intent) {
		intent.putExtra("extra_data", account);
		intent.putExtra("MENU_CODE", menuCode);
		startActivity(intent);
		ActivityUtils.applyTransition(getActivity());
	}

	/** The recipients with the volume they have left. */
	private final class RecipientAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero before the first answer and while not subscribed, so getItem and getView are
			// never asked for a row of a null or inactive account.
			return account == null || !account.isActive() ? 0 : account.recipients.size();
		}

		@Override
		public Object getItem(int position) {
			return account.recipients.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView != null ? convertView
					: LayoutInflater.from(parent.getContext()).inflate(R.layout.myaccount_sharedata_recipient_item, parent, false);
			// Each row shows the recipient's number and the remaining volume text formatted with
			// its label.
			ShareAccount.Recipient recipient = account.recipients.get(position);
			((TextView) row.findViewById(R.id.recipient)).setText(recipient.phoneNumber);
			((TextView) row.findViewById(R.id.remaining)).setText(getString(R.string.value_remaining, recipient.remainingVolume,
					getString(R.string.ShareData_ManageMember_remainingLabel)));
			return row;
		}
	}
}
