/*
 * Loads the line's favourite-number groups through a RequestTask and splits the answer into two
 * lists. The numbers of the lists the line leads fill the ListView. The lists of other lines that
 * it belongs to are passed on to FavnumMemberMainActivity. onCreate builds the views and the task
 * and registers the task with Navigator. continueOnResume resumes the task and cleanUp cancels it.
 * onRequestSuccess rebuilds both lists from scratch, then shows the add button only when an own
 * list was found and the groups button only when there is at least one group.
 */
package com.orange.myorange.myaccount.favnum;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.eden.Response;
import com.orange.eden.data.model.UserGroupsResponse;
import com.orange.eden.data.model.entity.UserGroup;
import com.orange.eden.data.model.entity.UserGroupNumber;
import com.orange.eden.data.model.entity.UserGroupNumbers;
import com.orange.myorange.Navigator;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.favnum.model.FavnumGroup;
import com.orange.myorange.myaccount.favnum.model.FavnumMember;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.request.RequestListener;
import com.orange.myorange.util.request.RequestTask;
import com.orange.myorange.util.ui.StatusView;

import java.util.ArrayList;
import java.util.List;

/**
 * Home of the favourite numbers ("userGroups"): the line's favourite numbers (a tap opens one), the
 * button that adds one while the line has a list of its own, and the button that opens the groups
 * of other lines it is in. Its request is registered under FavnumNavigator, so a change made in the
 * flow reloads it.
 */
public class FavnumActivity extends BaseActivity implements RequestListener, AdapterView.OnItemClickListener {

	/**
	 * Stays empty unless the intent carries MENU_CODE. It is passed on to every screen opened from
	 * here.
	 */
	private String menuCode = "";
	private RequestTask requestTask;
	private StatusView statusView;
	/**
	 * NumberAdapter uses this list directly, so clearing and refilling it and then calling
	 * notifyDataSetChanged updates the rows.
	 */
	private final List<FavnumMember> numbers = new ArrayList<>();
	/**
	 * Declared as an ArrayList because putParcelableArrayListExtra takes one.
	 */
	private final ArrayList<FavnumGroup> groups = new ArrayList<>();
	/** The line's own list (the group it leads); null when it has none. */
	private UserGroup ownList;
	/**
	 * Id of the first master-of list of the own list. The add screen receives it as the
	 * subscription id.
	 */
	private String ownListId;
	/**
	 * Overwritten for each group of the answer, so it ends up as the label of the last group.
	 */
	private String groupsTitle;
	private NumberAdapter adapter;
	private Button addButton;
	private Button groupsButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = "FavnumActivity";
		ActivityUtils.applyLocale(this);
		setContentView(R.layout.myaccount_favnum);
		setTitle(R.string.FavoriteNumbers_List_barTitle);
		if (getIntent().getStringExtra("MENU_CODE") != null) {
			menuCode = getIntent().getStringExtra("MENU_CODE");
		}

		ListView listView = (ListView) findViewById(android.R.id.list);
		adapter = new NumberAdapter();
		listView.setAdapter(adapter);
		listView.setEmptyView(findViewById(R.id.favnum_list_empty));
		listView.setOnItemClickListener(this);
		addButton = (Button) findViewById(R.id.favnum_add_bt);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FavnumActivity.this, AddFavnumActivity.class);
				// Relies on ownList being set. onRequestSuccess hides this button whenever ownList
				// is null.
				intent.putExtra(FavnumFormActivity.EXTRA_LABEL, ownList.getLabel());
				intent.putExtra(FavnumFormActivity.EXTRA_SUBSCRIPTION_ID, ownListId);
				intent.putExtra(FavnumFormActivity.EXTRA_SERVICE_ID, ownList.getOptionID());
				intent.putExtra("MENU_CODE", menuCode);
				startActivity(intent);
				ActivityUtils.applyTransition(FavnumActivity.this);
			}
		});
		groupsButton = (Button) findViewById(R.id.favnum_groups_bt);
		groupsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FavnumNavigator.directMode = false;
				Intent intent = new Intent(FavnumActivity.this, FavnumMemberMainActivity.class);
				// Passes the groups built by the last success, with the last group's label as the
				// title.
				intent.putParcelableArrayListExtra("extra_list", groups);
				intent.putExtra("extra_title", groupsTitle);
				intent.putExtra("MENU_CODE", menuCode);
				startActivity(intent);
				ActivityUtils.applyTransition(FavnumActivity.this);
			}
		});

		statusView = new StatusView(this, findViewById(R.id.waiting_layout), findViewById(R.id.empty_view), findViewById(R.id.favnum_content));
		// statusView wraps the waiting, empty and content views, and the task receives it.
		// onRequestSuccess switches it to LOADED.
		requestTask = new RequestTask(tag, this, "userGroups", null, statusView, this);
		Navigator.register(FavnumNavigator.class.getSimpleName(), requestTask);
	}

	@Override
	public void continueOnResume() {
		super.continueOnResume();
		// Resumed on every return to the screen, not only at creation, so a change made in the
		// flow can show up here.
		requestTask.resume();
	}

	@Override
	public void cleanUp() {
		requestTask.cancel();
		super.cleanUp();
	}

	@Override
	public boolean isShown() {
		// Counts as shown until the activity is finishing, even while another screen covers it.
		return !isFinishing();
	}

	@Override
	public boolean onRequestSuccess(Response response, boolean fromCache) {
		// Everything is rebuilt on each answer, so a cached answer followed by a fresh one leaves
		// no duplicates, and an own list that was removed is cleared.
		numbers.clear();
		groups.clear();
		ownList = null;
		for (UserGroup group : ((UserGroupsResponse) response.getContent()).getUserGroups()) {
			groupsTitle = group.getLabel();
			for (UserGroupNumbers list : group.getMasterOf()) {
				// The first group that has free places (NTotalAvailable > 0) and leads a list
				// becomes the own list, and later groups never replace it. For example, group A
				// with 0 available and group B with 2 available gives B, and B's first master-of
				// list supplies ownListId.
				if (ownList == null && group.getNTotalAvailable() > 0) {
					ownList = group;
					ownListId = list.getId();
				}
				// Numbers from every master-of list are listed, not only those of the own list.
				// Entries flagged as master are left out.
				for (UserGroupNumber number : list.getNumbers()) {
					if (!number.getIsMaster()) {
						numbers.add(new FavnumMember(group, list, number));
					}
				}
			}
			// Each list the line is a member of becomes one FavnumGroup. The number flagged as
			// master becomes the group's member and the others go into members. If several numbers
			// are flagged, the last one wins; if none is flagged, member stays unset.
			for (UserGroupNumbers list : group.getMemberOf()) {
				FavnumGroup item = new FavnumGroup();
				item.id = list.getId();
				for (UserGroupNumber number : list.getNumbers()) {
					if (number.getIsMaster()) {
						item.member = new FavnumMember(group, list, number);
					} else {
						item.members.add(new FavnumMember(group, list, number));
					}
				}
				groups.add(item);
			}
		}
		adapter.notifyDataSetChanged();
		addButton.setVisibility(ownList != null ? View.VISIBLE : View.GONE);
		groupsButton.setVisibility(groups.isEmpty() ? View.GONE : View.VISIBLE);
		statusView.setState(StatusView.State.LOADED);
		return true;
	}

	@Override
	public boolean onRequestError(int status, Response response, boolean fromCache) {
		// Returns false without touching the lists or the buttons, so they keep what the last
		// success built.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, FavnumDetailActivity.class);
		// position is used as an index into numbers, the list that backs the adapter.
		intent.putExtra(FavnumDetailActivity.numberDataExtra, numbers.get(position));
		intent.putExtra("MENU_CODE", menuCode);
		startActivity(intent);
		ActivityUtils.applyTransition(this);
	}

	/** One row per favourite number: the number, and the pending change if any. */
	private final class NumberAdapter extends ArrayAdapter<FavnumMember> {

		NumberAdapter() {
			super(FavnumActivity.this, 0, numbers);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: LayoutInflater.from(getContext()).inflate(R.layout.myaccount_favnum_list_item, parent, false);
			FavnumMember item = getItem(position);
			((TextView) view.findViewById(R.id.text1)).setText(item.nickname != null ? item.nickname : item.number);
			TextView pending = (TextView) view.findViewById(R.id.text2);
			// Status 1 or 2 shows a pending label, and any other status hides it. The text is the
			// activation one for 1 and the deactivation one otherwise, which is visible only for
			// 2.
			pending.setVisibility(item.status == 1 || item.status == 2 ? View.VISIBLE : View.GONE);
			pending.setText(item.status == 1 ? R.string.FavoriteNumbers_ActivationInProgress_Btn : R.string.FavoriteNumbers_DeactivationInProgress_btn);
			// The image area of the row layout is always hidden on this screen.
			view.findViewById(R.id.image_layout).setVisibility(View.GONE);
			return view;
		}
	}
}
