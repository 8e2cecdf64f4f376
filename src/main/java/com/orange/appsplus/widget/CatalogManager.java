package com.orange.appsplus.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.orange.appsplus.TaskListener;
import com.orange.appsplus.model.AttachedElement;
import com.orange.appsplus.model.Catalog;
import com.orange.myorange.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the catalogs of offers from the back end (GET &lt;base URL&gt;/catalog[?name=]) and shows their
 * pages. Clients (a tile, a catalog screen) register under an id with their context and the
 * listener of their loads; the active client's context builds the page views, which go to the
 * browsing listener with the taps made in them. Requests run on background threads; every
 * callback comes on the main thread.
 */
public final class CatalogManager {

	private static final String TAG = "AppsPlus_Catalog";
	/** Task that loads every catalog. */
	private static final int TASK_CATALOGS = 1;
	/** Task that loads one catalog. */
	private static final int TASK_CATALOG = 7;
	private static final int STATUS_OK = 0;
	/** Set in the status of a failed task, with the HTTP status (0: no answer) in the low bits. */
	private static final int STATUS_ERROR = 0x20000;
	/** Action of a link to open. */
	private static final int ACTION_OPEN_LINK = 16;
	/** Key of the loads of every catalog in {@link #loading}. */
	private static final String ALL = "";

	/** What is loaded. */
	public final Model model = new Model();

	private final String baseUrl;
	private final BrowsingListener browsingListener;
	private final Map<String, Client> clients = new HashMap<String, Client>();
	private Client activeClient;
	/** Catalog names being loaded (ALL for every catalog). */
	private final Set<String> loading = new HashSet<String>();
	/** Page asked for while its catalog was loading. */
	private String pendingPage;
	private final Map<String, Bitmap> images = new HashMap<String, Bitmap>();
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final AttachedElement.IconLoader iconLoader = new AttachedElement.IconLoader() {
		@Override
		public Bitmap load(AttachedElement element) {
			return element.page.icon == null ? null : images.get(element.page.icon);
		}
	};

	/**
	 * @param baseUrl base URL of the back end's API, e.g. http://host/eden
	 * @param browsingListener hears of the pages and of the taps made in them
	 */
	public CatalogManager(Context context, String baseUrl, BrowsingListener browsingListener) {
		this.baseUrl = baseUrl;
		this.browsingListener = browsingListener;
		AppsPlusSettings.getInstance().iconTintEnabled = context.getResources().getBoolean(R.bool.appsplus_icon_tint_enabled);
	}

	/**
	 * The catalogs loaded and the one selected.
	 */
	public static final class Model {
		/** Names of the catalogs the back end offers; null until they are loaded. */
		public Collection<String> catalogList;
		private final Map<String, Catalog> catalogs = new LinkedHashMap<String, Catalog>();
		private String selected;

		/** The selected catalog once it is loaded, else null. */
		public Catalog getLoadedCatalog() {
			return selected == null ? null : catalogs.get(selected);
		}
	}

	/** A registered client: its context, the listener of its loads and its catalog. */
	private static final class Client {
		final Context context;
		final TaskListener listener;
		String catalog;

		Client(Context context, TaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
	}

	/** Registers a client, replacing one of the same id. */
	public void addClient(String clientId, Context context, TaskListener listener) {
		clients.put(clientId, new Client(context, listener));
	}

	/** Makes the client the one whose context builds the pages; false when no such client is registered. */
	public boolean activateClient(String clientId) {
		Client client = clients.get(clientId);
		if (client == null) {
			return false;
		}
		activeClient = client;
		return true;
	}

	/** Loads every catalog again for the client (TASK_CATALOGS). */
	public void refreshClient(String clientId) {
		Client client = clients.get(clientId);
		if (client != null) {
			load(null, client, TASK_CATALOGS);
		}
	}

	/** Sets the catalog whose pages the client looks up first. */
	public void setClientCatalog(String clientId, String catalog) {
		Client client = clients.get(clientId);
		if (client != null) {
			client.catalog = catalog;
		}
	}

	/** Selects a catalog, loading it (TASK_CATALOG) when it is neither loaded nor loading. */
	public void selectCatalog(String catalog) {
		model.selected = catalog;
		if (!model.catalogs.containsKey(catalog) && !loading.contains(catalog) && !loading.contains(ALL)) {
			load(catalog, activeClient, TASK_CATALOG);
		}
	}

	/**
	 * Builds the view of a page with the active client's context and hands it to the browsing
	 * listener. The id is a page id, looked up in the active client's catalog, then in the selected
	 * one, then in every catalog, or a catalog name (its first page). While catalogs load, the page
	 * waits for them; an id found nowhere is asked of the back end as a catalog name; the listener
	 * gets null when the page cannot be had.
	 */
	public void loadPage(String pageId) {
		showPage(pageId, true);
	}

	/** loadPage; mayLoad false once the id was asked of the back end as a catalog name. */
	private void showPage(String pageId, boolean mayLoad) {
		Catalog.Page page = findPage(pageId);
		if (page == null && mayLoad && loading.isEmpty() && pageId != null && !model.catalogs.containsKey(pageId)) {
			load(pageId, activeClient, TASK_CATALOG);
		}
		if (page == null && !loading.isEmpty()) {
			pendingPage = pageId;
			return;
		}
		browsingListener.onPageAvailable(page == null || activeClient == null ? null : buildPage(activeClient.context, page));
	}

	private Catalog.Page findPage(String pageId) {
		List<Catalog> candidates = new ArrayList<Catalog>();
		if (activeClient != null && model.catalogs.get(activeClient.catalog) != null) {
			candidates.add(model.catalogs.get(activeClient.catalog));
		}
		if (model.getLoadedCatalog() != null) {
			candidates.add(model.getLoadedCatalog());
		}
		candidates.addAll(model.catalogs.values());
		for (Catalog catalog : candidates) {
			for (Catalog.Page page : catalog.pages) {
				if (page.id.equals(pageId)) {
					return page;
				}
			}
		}
		Catalog named = model.catalogs.get(pageId);
		return named == null || named.pages.isEmpty() ? null : named.pages.get(0);
	}

	// ---- loads ----

	/** The answer of the back end. */
	private static final class Answer {
		List<Catalog> catalogs;
	}

	/** Loads one catalog, or every catalog (name null), reporting to the client's listener. */
	private void load(final String name, final Client client, final int task) {
		final String key = name == null ? ALL : name;
		loading.add(key);
		if (client != null) {
			client.listener.onTaskStarted(task, name == null ? "catalogs" : name);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int status;
				List<Catalog> catalogs = null;
				HttpURLConnection connection = null;
				try {
					String url = baseUrl + "/catalog" + (name == null ? "" : "?name=" + URLEncoder.encode(name, "UTF-8"));
					Log.d(TAG, "GET " + url);
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(30000);
					connection.setRequestProperty("Accept", "application/json");
					int code = connection.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
						try {
							Answer answer = new Gson().fromJson(reader, Answer.class);
							catalogs = answer == null ? null : answer.catalogs;
						} finally {
							reader.close();
						}
						status = STATUS_OK;
					} else {
						status = STATUS_ERROR | code;
					}
				} catch (IOException | JsonParseException e) {
					Log.w(TAG, "catalog request failed", e);
					status = STATUS_ERROR;
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				final int result = status;
				final List<Catalog> loaded = catalogs;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						onLoaded(key, client, task, result, loaded);
					}
				});
			}
		});
	}

	private void onLoaded(String key, Client client, int task, int status, List<Catalog> catalogs) {
		loading.remove(key);
		if (catalogs != null) {
			if (ALL.equals(key)) {
				model.catalogs.clear();
			}
			for (Catalog catalog : catalogs) {
				model.catalogs.put(catalog.name, catalog);
			}
			if (ALL.equals(key)) {
				model.catalogList = new ArrayList<String>(model.catalogs.keySet());
				if (client != null) {
					client.listener.onCatalogsListChange(model.catalogList);
				}
			}
		}
		if (client != null) {
			client.listener.onTaskResult(task, status);
		}
		if (pendingPage != null && loading.isEmpty()) {
			String page = pendingPage;
			pendingPage = null;
			showPage(page, !page.equals(key));
		}
	}

	// ---- page views ----

	/** The page's view: title row (hidden without a title), banners carrousel, item buttons. */
	private View buildPage(final Context context, Catalog.Page page) {
		View view = LayoutInflater.from(context).inflate(R.layout.ace_page, null);
		AttachedElement element = new AttachedElement(page);
		element.iconLoader = iconLoader;
		view.setTag(R.id.appsplus_attached_element, element);

		TextView name = (TextView) view.findViewById(R.id.page_appli_name);
		name.setText(page.title);
		if (TextUtils.isEmpty(page.title)) {
			((View) name.getParent()).setVisibility(View.GONE);
		}
		if (page.icon != null) {
			loadImage(page.icon, (ImageView) view.findViewById(R.id.page_appli_icon), element);
		}

		CustomGallery gallery = (CustomGallery) view.findViewById(R.id.ace_page_banners);
		final List<Catalog.Entry> banners = page.banners;
		if (banners.isEmpty()) {
			gallery.setVisibility(View.GONE);
		} else {
			gallery.setAdapter(new BannerAdapter(banners));
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					open(context, banners.get(position));
				}
			});
			gallery.setAutoScroll(banners.size() > 1);
		}

		LinearLayout buttons = (LinearLayout) view.findViewById(R.id.page_appli_btns_more);
		for (final Catalog.Entry item : page.items) {
			Button button = (Button) LayoutInflater.from(context).inflate(R.layout.ace_page_button, buttons, false);
			button.setText(item.label);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					open(context, item);
				}
			});
			buttons.addView(button);
		}
		return view;
	}

	/** The banners of a page in the carrousel: image when it has one and it is loaded, else label. */
	private final class BannerAdapter extends BaseAdapter {
		private final List<Catalog.Entry> banners;

		BannerAdapter(List<Catalog.Entry> banners) {
			this.banners = banners;
		}

		@Override
		public int getCount() {
			return banners.size();
		}

		@Override
		public Object getItem(int position) {
			return banners.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.ace_banner, parent, false);
			Catalog.Entry banner = banners.get(position);
			((TextView) view.findViewById(R.id.ace_banner_label)).setText(banner.label);
			ImageView image = (ImageView) view.findViewById(R.id.ace_banner_image);
			image.setVisibility(View.GONE);
			image.setTag(banner.image);
			if (banner.image != null) {
				loadImage(banner.image, image, null);
			}
			return view;
		}
	}

	/** A tap on a banner or an item: another page, another catalog, or a link to open (action 16). */
	private void open(Context context, Catalog.Entry entry) {
		String link = entry.link;
		if (link == null) {
			return;
		}
		if (link.startsWith("page:")) {
			browsingListener.onPageRequest(link.substring("page:".length()));
		} else if (link.startsWith("catalog:")) {
			browsingListener.onCatalogRequested(link.substring("catalog:".length()));
		} else {
			Bundle extras = new Bundle();
			extras.putString("BannerNameExtra", entry.label);
			String host = Uri.parse(link).getHost();
			if (browsingListener.onAction(ACTION_OPEN_LINK, host, link, extras)) {
				LinkLauncher.open(context, ACTION_OPEN_LINK, link, extras);
				browsingListener.onActionResult(ACTION_OPEN_LINK, host);
			}
		}
	}

	/** Shows an image from its URL (kept once loaded); the element, if any, follows the load. */
	private void loadImage(final String url, final ImageView target, final AttachedElement element) {
		target.setTag(url);
		Bitmap loaded = images.get(url);
		if (loaded != null) {
			show(target, loaded, element);
			return;
		}
		if (element != null) {
			element.loadState = 1;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(30000);
					InputStream in = connection.getInputStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					Log.w(TAG, "image " + url + " not loaded", e);
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							if (element != null) {
								element.loadState = 2;
							}
						} else {
							images.put(url, result);
							if (url.equals(target.getTag())) {
								show(target, result, element);
							}
						}
					}
				});
			}
		});
	}

	private static void show(ImageView target, Bitmap bitmap, AttachedElement element) {
		target.setImageBitmap(bitmap);
		target.setVisibility(View.VISIBLE);
		if (element != null) {
			element.loadState = 0;
		}
	}
}
