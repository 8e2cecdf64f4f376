/*
 * Shows the loyalty gift categories returned by a request task and sends a tapped category to one
 * of two screens. onCreate reads the "status" parcelable from the intent extras, attaches the
 * inner CategoryAdapter to the list and builds the StatusView. It then creates, registers with
 * Navigator and executes a RequestTask named "loyaltyGifts", with this activity as listener.
 * onRequestSuccess refills the shared categories list and notifies the adapter, which reads that
 * same list for every row. On a click, type 0 categories open LoyaltyGiftsActivity; other types
 * open GenericFragmentActivity through a menu code looked up from the category's catalogId.
 */
package com.orange.myorange.myaccount.loyalty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.eden.Response;
import com.orange.eden.log.Logger;
import com.orange.eden.data.model.LoyaltyGiftsResponse;
import com.orange.eden.data.model.entity.loyalty.GiftCategoryData;
import com.orange.myorange.AppResources;
import com.orange.myorange.Navigator;
import com.orange.myorange.myaccount.loyalty.model.GiftCategory;
import com.orange.myorange.myaccount.loyalty.model.LoyaltyStatus;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.generic.GenericFragmentActivity;
import com.orange.myorange.util.request.RequestListener;
import com.orange.myorange.util.request.RequestTask;
import com.orange.myorange.util.ui.StatusView;

import java.util.ArrayList;
import java.util.List;

/**
 * Loyalty gifts categories activity
 */
public class LoyaltyGiftsCategoriesActivity extends BaseActivity implements RequestListener {

	/**
	 * Built in onCreate before the request task is created and started, so onRequestSuccess can
	 * always set its state.
	 */
	protected StatusView statusView = null;
	private ListView listView;
	/**
	 * Created in onCreate and resumed in continueOnResume, so that lifecycle order is required.
	 */
	private RequestTask requestTask;
	/**
	 * Shared by the adapter, onRequestSuccess and the click handler. It becomes null when a
	 * response has no category list, and getCount then reports zero rows.
	 */
	private List<GiftCategory> categories = new ArrayList<GiftCategory>();
	/**
	 * Read from the launching intent. Its subscribed flag picks the screen title and the
	 * statistics event, and it is forwarded to LoyaltyGiftsActivity on a type 0 click.
	 */
	private LoyaltyStatus status;

	private CategoryAdapter adapter = new CategoryAdapter();

	@Override
	public boolean isShown() {
		return (!LoyaltyGiftsCategoriesActivity.super.isFinishing());
	}

	/**
	 * Adapter to custom gifts categories list
	 */
	protected final class CategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int count = 0;

			// A null list gives zero rows instead of an exception.
			if (categories != null) {
				count = categories.size();
			}

			return count;
		}

		public Object getItem(int position) {
			Object item = null;

			// Out-of-range positions or a null list return null rather than throwing; getView
			// casts this result and hands it to bind.
			if ((categories != null) && (position < categories.size())) {
				item = categories.get(position);
			}

			return item;
		}

		public long getItemId(int position) {
			// The row position doubles as the id, so ids follow list order rather than category
			// identity.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;

			// Inflates a row only when the ListView offers no recycled view to reuse.
			if (row == null) {
				LayoutInflater inflater = LayoutInflater.from(LoyaltyGiftsCategoriesActivity.this);
				row = inflater.inflate(AppResources.LayoutRes.loyalty_gifts_cat_item, null);
			}

			// The ViewHolder is kept in the row's tag so text1 is looked up once per row view, not
			// on every bind.
			ViewHolder holder = (ViewHolder) row.getTag();
			if (holder == null) {
				holder = new ViewHolder(row);
				row.setTag(holder);
			}

			GiftCategory category = (GiftCategory) getItem(position);
			holder.bind(category);

			return row;
		}

		protected final class ViewHolder {
			protected TextView titleView;

			public ViewHolder(View view) {
				titleView = (TextView) view.findViewById(AppResources.IdRes.text1);
			}

			public final void bind(GiftCategory category) {
				titleView.setText(category.name);
			}
		}
	}

	//Response treatment

	@Override
	public final boolean onRequestError(int status, Response response, boolean isCancelledRequest) {
		// Returns false without touching the status view or the list.
		return false;
	}

	@Override
	public final boolean onRequestSuccess(Response response, boolean isCancelledRequest) {

		Logger.verbose(tag, "parseResponse");

		LoyaltyGiftsResponse loyaltyGiftsResponse = (LoyaltyGiftsResponse) response.getContent();

		// Null content leaves the current categories untouched.
		if (loyaltyGiftsResponse != null) {
			List<? extends GiftCategoryData> giftsCategories = loyaltyGiftsResponse.getLoyaltyGiftCategoryList();

			// The list is cleared and refilled in place, so the adapter keeps reading the same
			// object.
			if (giftsCategories != null) {
				categories.clear();
				for (GiftCategoryData gift : giftsCategories) {
					categories.add(new GiftCategory(gift));
				}
			} else {
				categories = null;
			}
		}

		// An empty or null result shows the warning state, unless the request was cancelled, and
		// returns false. For example, three categories give three rows, the LOADED state and true.
		if (categories == null || categories.size() == 0) {
			if (!isCancelledRequest) {
				statusView.setState(StatusView.State.WARNING);
			}
			return false;
		}

		statusView.setState(StatusView.State.LOADED);
		adapter.notifyDataSetChanged();

		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Set before the request task is built, because the task receives tag as its first
		// argument.
		tag = "LoyaltyGiftsCategoriesActivity";

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			Logger.info(tag, "Arguments are not null");
			// The launcher passes the loyalty status under the key "status".
			status = (LoyaltyStatus) bundle.getParcelable("status");
		}

		ActivityUtils.applyLocale(this);
		setContentView(AppResources.LayoutRes.loyalty_gifts_cat_list);

		listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {

					// Type 0 categories go to the gifts list with the status and the category as
					// the "gifts" Parcelable extra. Any other type is opened as a catalog.
					if (categories.get(position).type==0) {
						Intent intent = new Intent(LoyaltyGiftsCategoriesActivity.this, LoyaltyGiftsActivity.class);
						intent.putExtra("status", status);
						intent.putExtra("gifts", (Parcelable) categories.get(position));
						startActivity(intent);
						ActivityUtils.applyTransition(LoyaltyGiftsCategoriesActivity.this);
					} else {
						Logger.debug(tag, "launch ACE catalog : "+categories.get(position).catalogId);
						String menuCode=ConfigManager.getInstance(LoyaltyGiftsCategoriesActivity.this).getMenuCode(categories.get(position).catalogId);
						// A catalogId with no configured menu code is logged and the click is
						// ignored.
						if (menuCode==null) {
							Logger.error(tag, "Could not find menu code of "+categories.get(position).catalogId+" ACE catalog id");
							return;
						}
						//On passe par la config global pour pouvoir charger le menu via le menucode
						ConfigManager.getInstance(LoyaltyGiftsCategoriesActivity.this).getMenu(menuCode).title=categories.get(position).name;

						// The intent carries only MENU_CODE and ROOT_FRAGMENT, so the category
						// name reaches the new screen only through the shared menu entry updated
						// above.
						Intent intent = new Intent(LoyaltyGiftsCategoriesActivity.this, GenericFragmentActivity.class);
						intent.putExtra("MENU_CODE",menuCode);
						intent.putExtra("ROOT_FRAGMENT",true);
						startActivity(intent);
						ActivityUtils.applyTransition(LoyaltyGiftsCategoriesActivity.this);
					}
				}
			});

		statusView = new StatusView(this, findViewById(AppResources.IdRes.waiting_layout), findViewById(AppResources.IdRes.empty_view), findViewById(AppResources.IdRes.infos_view));
		statusView.setMessage(getString(AppResources.StringRes.GenericErrors_ContentError_desc));

		// Subscribed members see the "choose gifts" title; others see the main gifts title.
		int title = status.subscribed ? AppResources.StringRes.LoyaltyProgram_ChooseGifts : AppResources.StringRes.LoyaltyProgram_Main_Gifts;
		setTitle(title);

		LoyaltyHeaderHelper.setupHeader(this, findViewById(AppResources.IdRes.header_loyalty), status);

		//Request the server and display the response
		requestTask = new RequestTask(tag, this, "loyaltyGifts", null, statusView, this);
		// The task receives statusView and this listener. It is registered with Navigator under
		// the class's simple name before it is executed.
		Navigator.register(LoyaltyGiftsCategoriesActivity.class.getSimpleName(), requestTask);
		requestTask.execute();

	}

	@Override
	public final void continueOnResume() {

		Logger.debug(tag, "continueOnResume");
		super.continueOnResume();
		// Resumes the task created in onCreate, then sends one of two view events depending on
		// status.subscribed.
		requestTask.resume();
		if (!status.subscribed)
			StatisticsManager.getInstance(this).sendViewEvent(this, "loyalty_unsub_giftscategory");
		else 
			StatisticsManager.getInstance(this).sendViewEvent(this, "loyalty_sub_giftscategory");
	}
}
