/*
 * Loads store lists through a request task, shows them as a list and opens list, detail or map
 * screens from list rows, search suggestions and an address search. `setData` receives the search
 * response, fills `storeLists` and the flat `stores` list, and refreshes the adapter, the
 * around-me button and the suggestions; the click handlers and the geocode task read those two
 * fields. The lifecycle order matters: `onCreate` reads the config flags, `onCreateView` builds
 * `statusView`, the around-me button and `requestTask`, and `onActivityCreated` sets the adapter
 * and executes the request. A search typed in the action bar is geocoded on a background thread,
 * and the first address found opens the map activity.
 */
package com.orange.myorange.assistance.shops;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.eden.Response;
import com.orange.eden.data.model.SearchStoresResponse;
import com.orange.eden.data.response.entity.store.StoreListData;
import com.orange.eden.util.DeviceInfo;
import com.orange.eden.log.Logger;
import com.orange.myorange.Navigator;
import com.orange.myorange.R;
import com.orange.myorange.assistance.shops.model.ShopList;
import com.orange.myorange.assistance.shops.model.ShopSection;
import com.orange.myorange.assistance.shops.model.Store;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.ScreenTracker;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseFragment;
import com.orange.myorange.util.permission.PermissionCallback;
import com.orange.myorange.util.permission.PermissionManager;
import com.orange.myorange.util.permission.PermissionRequestCodes;
import com.orange.myorange.util.request.RequestTask;
import com.orange.myorange.util.ui.SearchViewHelper;
import com.orange.myorange.util.ui.StatusView;
import com.orange.myorange.util.ui.SuggestionAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopsFragment extends BaseFragment implements SuggestionAdapter.ActionListener {
	/**
	 * Gives the activity class that `GeocodeTask` targets when a geocoded address is found.
	 */
	public static Class getMapActivityClass(){
		return ShopsMapV2Activity.class;
	}
	/**
	 * Rebuilt by `setData` in response order. The adapter shows these lists as rows, unless
	 * `sectionMode` is on and there is exactly one list.
	 */
	private final ArrayList<ShopList> storeLists = new ArrayList<>();
	/**
	 * Every store from every section of every list, flattened in order. `setData` replaces this
	 * reference rather than mutating the list, and it is passed to other screens as the "shoplist"
	 * extra.
	 */
	private ArrayList<Store> stores = new ArrayList<Store>();
	private final StoreAdapter adapter = new StoreAdapter();
	private View aroundMeButton;

	private ProgressDialog progressDialog;
	private MenuItem searchMenuItem;
	private SearchViewHelper searchView;

	/**
	 * True from `GeocodeTask.onPreExecute` until `onPostExecute`; `onResume` reads it to dismiss a
	 * dialog left from an unfinished search.
	 */
	private boolean isSearching = false;
	/**
	 * Flag pour savoir si on affiche la carte ou pas dans les produits
	 */
	private boolean aroundMeHidden = false;
	/**
	 * Flag indiquant si la localisation est autorisée
	 */
	private boolean locationGranted = false;
	/**
	 * Flag indiquant si on affiche les sections dans la liste des points de vente
	 */
	private boolean hasSections = false;
	/**
	 * Flag indiquant si la vue autour de moi est sectionnée
	 */
	private boolean aroundMeSectioned = false;
	/**
	 * Flag indiquant si les 2 écrans de la rubrique "Nos points de vente, sont sectionnés"
	 */
	private boolean sectionMode = false;

	public ShopsFragment() {
		super();
	}

	@Override
	public final boolean onError(int requestNum, Response result, boolean param3) {
		return false;
	}

	@Override
	public final boolean setData(Response result, boolean applyDefaultLayout) {
		storeLists.clear();
		this.hasSections = false;
		SearchStoresResponse content = (SearchStoresResponse) result.getContent();
		if (content != null) {
			// Running offset passed to each `ShopList`: the sum of `storeCount` over the earlier
			// lists. For lists with 3, 5 and 2 stores, the values passed are 0, 3 and 8.
			int standardIndex = 0;
			for (final StoreListData s : content.getStoreLists()) {
				ShopList l = new ShopList(s, standardIndex);
				if (l.hasSections) {
					this.hasSections = true;
				}
				Logger.verbose(tag, "shoplist=" + l);
				storeLists.add(l);
				standardIndex += l.storeCount;
			}
		} else {
			Logger.error(tag, "Response content is null");
		}
		Logger.debug(tag, "setData");
		ArrayList<Store> tmpList = new ArrayList<>();
		for (ShopList storeList : storeLists) {
			for (ShopSection s : storeList.sections) {
				tmpList.addAll(s.stores);
			}
		}
		if (tmpList.size() == 0) {
			Logger.error(tag, "List of shops is empty, should not happen");
		}
		this.stores = tmpList;
		statusView.setState(StatusView.State.LOADED);
		adapter.notifyDataSetChanged();

		// The button shows only if some list has sections, the config does not hide around-me, and
		// location was granted. `onResume` recomputes the same condition.
		this.aroundMeButton.setVisibility((hasSections && !aroundMeHidden && locationGranted) ? View.VISIBLE : View.GONE);
		// `searchView` exists only after `onPrepareOptionsMenu`. If the menu is prepared later,
		// that method fills the suggestions itself.
		if (searchView!=null) {
			populateSearchResults();
		} else {
			Logger.debug(tag, "searchView is null");
		}
		return true;
	}

	/**
	 * Builds one map per store with id, name and address. Only name and address are bound, to
	 * `text1` and `text2`; the id stays in the map. `indexOf` compares whole maps, so a store
	 * whose id, name and address all equal an earlier one is logged, yet still added.
	 */
	private void populateSearchResults() {
		String[] from = { "name", "address" };
		int[] to = { R.id.text1, R.id.text2 };

		List<HashMap<String, String>> entries = new ArrayList<HashMap<String, String>>();
		for (Store store : stores) {
			HashMap<String, String> temp = new HashMap<String, String>();
			temp.put("id", store.id);
			temp.put("name", store.name);
			temp.put("address", store.address);
			if (entries.indexOf(temp)!=-1) {
				Logger.error(tag, "SHOULD NOT HAPPEN");
			}
			entries.add(temp);
		}

		searchView.setSuggestions(entries, from, to);
	}

	/**
	 * The row source is either `storeLists` or, with `sectionMode` and exactly one list, that
	 * list's sections. `getCount`, `getItem` and `getView` repeat the same condition and must stay
	 * in step.
	 */
	public final class StoreAdapter extends BaseAdapter {
		final class ViewHolder {
			private final TextView titleView;

			public ViewHolder(final View v) {
				this.titleView = (TextView) v.findViewById(R.id.title);
			}

			/**
			 * A null or empty title hides the view, after the text has been set.
			 */
			public final void setTitle(final String title) {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(title);
				if (title == null || title.equalsIgnoreCase("")) {
					titleView.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public final int getCount() {
			// For example, in `sectionMode` with one list of 4 sections there are 4 rows; with 2
			// lists there are 2 rows whatever their sections.
			return (sectionMode && storeLists.size() == 1 ? storeLists.get(0).sections : storeLists).size();
		}

		@Override
		public final Object getItem(final int position) {
			return (sectionMode && storeLists.size() == 1 ? storeLists.get(0).sections : storeLists).get(position);
		}

		@Override
		public final long getItemId(final int position) {
			return position;
		}

		@Override
		public final View getView(final int position, final View convertView, final ViewGroup parent) {
			View view = convertView;
			// Inflates only when no recycled view is given. The holder is cached in the view tag,
			// so the title lookup runs once per row view.
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.assistance_shops_item, null);
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder(view);
				view.setTag(holder);
			}
			holder.setTitle((sectionMode && storeLists.size() == 1 ? storeLists.get(0).sections.get(position).title : storeLists.get(position).title));
			return view;
		}
	}

	@Override
	public final void onListItemClick(final ListView l, final View v, final int position, final long id) {
		super.onListItemClick(l, v, position, id);
		if (sectionMode) {
			// si on a une liste de sections
			if (storeLists != null && storeLists.size() > 1) {
				// With several lists, the row is a `ShopList`, and its sections go to the sections
				// screen.
				final ShopList list = (ShopList) adapter.getItem(position);
				final Intent intent = new Intent(getActivity(), SectionsListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("shoplist_with_sections", list.sections);
				intent.putExtra("location_granted", locationGranted);
				startActivity(intent);
			} else if (storeLists != null && storeLists.size() == 1) {
				// With one list, the row is a `ShopSection`. More than one store opens the list
				// screen with only that section; exactly one opens its detail directly; null or
				// zero stores does nothing.
				final ShopSection storeList = (ShopSection) adapter.getItem(position);
				if (storeList.stores != null && storeList.stores.size() > 1) {
					
					final ArrayList<ShopSection> sections = new ArrayList<>();
					sections.add(storeList);
					
					final Intent intent = new Intent(getActivity(), ShopsListActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("shoplist", storeList.stores);
					intent.putExtra("shoplist_with_sections", sections);
					intent.putExtra("location_granted", locationGranted);
					startActivity(intent);
				} else if (storeList.stores != null && storeList.stores.size() == 1) {
					final Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
					intent.putExtra("current_store", storeList.stores.get(0));
					intent.putExtra("location_granted", locationGranted);
					startActivity(intent);
					ActivityUtils.applyTransition(getActivity());
					return;
				} else {
					return;
				}
			} else {
				return;
			}
			// Transition for the two branches above that start an activity and do not return
			// early; the single-store branch applies its own and returns first.
			ActivityUtils.applyTransition(getActivity());
			return;
		}
		
		// Outside `sectionMode`, the list screen gets every store plus the sections of the clicked
		// list only.
		final ShopList list = (ShopList) adapter.getItem(position);
		final Intent intent = new Intent(getActivity(), ShopsListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("shoplist", stores); // la liste de tous les points de vente
		intent.putExtra("shoplist_with_sections", list.sections); // la liste des sections correspondant à l'item cliqué
		intent.putExtra("location_granted", locationGranted);
		startActivity(intent);
		ActivityUtils.applyTransition(getActivity());
	}

	@Override
	public final void onStoreClick(String id) {
		Logger.error(tag, "Click on store ID " + id);
		searchView.getSearchText();

		Store temp = null;
		for (Store store : stores) {
			if (store.id.equalsIgnoreCase(id)) {
				temp = store;
				break;
			}
		}

		if (null!=temp) {
			Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
			intent.putExtra("current_store", temp);
			intent.putExtra("shoplist", stores);
			intent.putExtra("around_me_case", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			getActivity().startActivity(intent);
		} else {
			Logger.error(tag, "did not find store with ID " + id);
		}
	}

	/**
	 * Keeps `query` between the editor action and the warning dialog, so a confirmed search uses
	 * the text captured when the action fired.
	 */
	public final class SearchActionHandler implements TextView.OnEditorActionListener, ActivityUtils.DialogListener {

		private String query = "";

		/**
		 * Collapses the search action view, then geocodes the saved query on a new task.
		 */
		private void runSearch() {
			searchMenuItem.collapseActionView();

			new GeocodeTask(query).execute();
		}

		@Override
		public void onCancel(final boolean dontShowAgain) {
			if (dontShowAgain) {
				BalanceHelper.setPreference(getActivity(), "displayMapsWarn", false);
			}
		}

		@Override
		public void onConfirm(final boolean dontShowAgain) {
			if (dontShowAgain) {
				BalanceHelper.setPreference(getActivity(), "displayMapsWarn", false);
			}
			runSearch();
		}

		@Override
		public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
			if (event != null) {
				Logger.debug("EditorActionListener", "eventKeycode=" + event.getKeyCode());
			}
			/*
			 * ENTER || NEXT || SEARCH || GO || DONE
			 */
			if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEARCH
					|| actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
				if (!aroundMeHidden && locationGranted) {
					if (!DeviceInfo.isRoaming(getActivity())) {
						this.query = v.getText().toString();
						if (BalanceHelper.getPreference(getActivity(), "displayMapsWarn", true)) {
							ActivityUtils.showWarningDialog(getActivity(), R.string.ShopLocator_DataWarning_desc, this, true);
						} else {
							runSearch();
						}
					} else {
						Toast.makeText(getActivity(), R.string.ShopLocator_Roaming_Text, Toast.LENGTH_SHORT).show();
					}
					return false;
				}
			}
			return false;
		}

		/**
		 * 
		 * GeocodeTask : Tâche dédiée au géocodage de l'adresse saisie par
		 * l'utilisateur
		 * 
		 */
		final class GeocodeTask extends AsyncTask<Void, Void, Intent> {
			/**
			 * Code de status du résultat
			 */
			private String resultStatus;
			/**
			 * Requete rentrée par l'utilisateur
			 */
			private String query = null;

			/**
			 * Copies the query so the task keeps the text given at creation even if the handler's
			 * field changes.
			 */
			public GeocodeTask(String query) {
				super();
				this.query = query;
			}

			/**
			 * Géocode l'adresse entrée par l'utilisateur
			 */
			private Intent geocode() {
				// Initialisation du géocodeur
				Geocoder coder = new Geocoder(getActivity());
				// Création de l'intent de retour vers l'activité MAPS
				Intent goMap = null;
				try {
					// Récuperation de la liste d'adresse résultant du géocodage
					List<Address> addressList = coder.getFromLocationName(this.query, 1);
					if (addressList != null && addressList.size() > 0) {
						Address appropriateAddress = addressList.get(0);
						// construction de l'intent de retour
						Logger.info("EditorActionListener", "Address=" + appropriateAddress.getFeatureName());
						goMap = new Intent(getActivity(), getMapActivityClass());
						goMap.putExtra("searched_items_list", appropriateAddress);
						goMap.putExtra("shoplist", stores);
						goMap.putExtra("around_me_case", true);
						goMap.putExtra("search_case", true);
						goMap.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						goMap.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

						// A match without a locality is treated as no result. The intent built
						// above is still returned, but `onPostExecute` starts it only for "done".
						if (appropriateAddress == null || appropriateAddress.getLocality() == null) {
							this.resultStatus = "no_result";
							Logger.error("EditorActionListener", "No address found");
						} else {
							this.resultStatus = "done";
						}

					} else {
						this.resultStatus = "no_result";
						Logger.error("EditorActionListener", "No result found");
					}

				} catch (final IOException e) {
					this.resultStatus = "no_network";
					Logger.error("EditorActionListener", "No route to host");
				}
				return goMap;
			}

			@Override
			protected void onPostExecute(final Intent intent) {
				super.onPostExecute(intent);
				isSearching = false;
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (Navigator.isAppInForeground()) {
					if (this.resultStatus == "no_result") {
						Toast.makeText(getActivity(), getActivity().getString(R.string.ShopLocator_NoResult_Text, this.query), Toast.LENGTH_SHORT).show();
					} else if (this.resultStatus == "no_network") {
						Toast.makeText(getActivity(), R.string.ShopLocator_SearchFailed_Text, Toast.LENGTH_SHORT).show();
					} else if (this.resultStatus == "done") {
						if (intent != null) {
							getActivity().startActivity(intent);
						}
					}
				}

			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage(getActivity().getString(R.string.General_Messages_Wait));
				progressDialog.show();
				isSearching = true;
				this.resultStatus = "";
			}

			@Override
			protected Intent doInBackground(Void... arg0) {

				return geocode();

			}
		}

	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		PermissionManager.getInstance().requestPermissions(this.getActivity(),
				PermissionRequestCodes.PERMISSION_REQUEST_CODE_ACCESS_LOCATION, new String[] {
						Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.ACCESS_FINE_LOCATION }, new PermissionCallback() {
					@Override
					public final void onGranted() {
						Logger.debug(tag, "Permission ACCESS_LOCATION granted");
						locationGranted = true;
					}

					@Override
					public final void onDenied() {
						Logger.debug(tag, "Permission ACCESS_LOCATION refused");
					}
				});
	}

	/**
	 * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		Logger.debug(tag, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		setListAdapter(adapter);

		requestTask.execute();
	}

	/**
	 * @see android.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tag = "ShopsFragment";

		menuCode = getArguments().getString("MENU_CODE");

		ScreenTracker.trackScreen(getActivity(), "shops");
		
		// Mode "autour de moi sectionne"
		this.aroundMeSectioned = ConfigManager.getInstance(getActivity()).isAroundMeSectioned();
		// Mode "liste points de vente sectionnes"
		this.sectionMode = ConfigManager.getInstance(getActivity()).isSectionMode();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		Logger.debug(tag, "onCreateView");

		final View view = inflater.inflate(R.layout.assistance_shops, container, false);

		ActivityUtils.applyLocale(getActivity());
		title = getActivity().getString(R.string.ShopLocator_Main_barTitle);
		initActionBar();
		this.aroundMeHidden = ConfigManager.getInstance(getActivity()).isAroundMeHidden();

		setHasOptionsMenu(true);

		statusView = new StatusView(getActivity(), view.findViewById(R.id.waiting_layout), null, view.findViewById(android.R.id.list));

		aroundMeButton = view.findViewById(R.id.around_me);
		if (aroundMeHidden) {
			aroundMeButton.setVisibility(View.GONE);
		} else {
			aroundMeButton.setVisibility(View.VISIBLE);
			aroundMeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(final View v) {
					// More than one list with around-me sectioned opens the sectioned screen with
					// every list. Exactly one list, or sectioning off, opens the list screen
					// centred on the location with the flat stores. An empty result with
					// sectioning on does nothing.
					if (storeLists != null && storeLists.size() > 1 && aroundMeSectioned) {
						// On affiche la vue autour de moi sectionnée
						final Intent intent = new Intent(getActivity(), AroundMeListActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("shoplist", storeLists);
						startActivity(intent);
						ActivityUtils.applyTransition(getActivity());
					} else if (storeLists != null && (storeLists.size() == 1 || !aroundMeSectioned)) {
						// On affiche la vue autour de moi "normale"
						final Intent intent = new Intent(getActivity(), ShopsListActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("around_me_case", true);
						intent.putExtra("center_location", true);
						intent.putExtra("shoplist", stores); // On donne la liste des points de vente
						startActivity(intent);
						ActivityUtils.applyTransition(getActivity());
					}
				}
			});
		}
		
		// Uses the "searchStores" request with this fragment as listener, registered with
		// `Navigator` under the class name.
		requestTask = new RequestTask(tag, getActivity(), "searchStores", null, statusView, this);

		Navigator.register(ShopsFragment.class.getSimpleName(), requestTask);

		return view;
	}

	@Override
	public void onPause() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onPause();
	}

	@Override
	public void onPrepareOptionsMenu(final Menu menu) {
		Logger.debug(tag, "onPrepareOptionsMenu");

		super.onPrepareOptionsMenu(menu);

		menu.removeItem(24);
		searchMenuItem = menu.add(Menu.FIRST, 24, Menu.NONE, "");
		searchMenuItem.setIcon(R.drawable.ic_menu_search);
		searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_ALWAYS);

		searchView = new SearchViewHelper(getActivity(), searchMenuItem, this, new SearchActionHandler());
		if (null!=stores) {
			populateSearchResults();
		}

		// Returning true from both callbacks lets the search action view expand and collapse.
		searchView.onActionExpandListener = new androidx.core.view.MenuItemCompat.OnActionExpandListener() {
			@Override
			public final boolean onMenuItemActionExpand(final MenuItem item) {
				return true;
			}

			@Override
			public final boolean onMenuItemActionCollapse(final MenuItem item) {
				return true;
			}
		};
	}

	@Override
	public void onResume() {
		if (progressDialog != null && isSearching) {
			progressDialog.dismiss();
		}
		
		this.aroundMeButton.setVisibility((hasSections && locationGranted && !aroundMeHidden) ? View.VISIBLE : View.GONE);

		super.onResume();
	}

}
