/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * "catalog" (parameter name, optional): the catalogs of offers of the carrousel tile and of the
 * catalog pages, from the seed's "offerCatalogs": {"catalogs": [{name, pages: [{id, title, icon,
 * compact, tintable, banners: [entry], items: [entry]}]}]} with entry = {label, image, link} (icon
 * and image: a URL or null). With a name, only that catalog; an unknown name is a 404.
 * A link is "page:&lt;page id&gt;", "catalog:&lt;catalog name&gt;" or a URL (http, tel, myorange deep link).
 */
final class CatalogHandler implements Handler {

	private final Gson gson = new Gson();

	@Override
	public JsonElement handle(Call call) throws ApiError {
		String name = call.param("name");
		JsonArray catalogs = new JsonArray();
		for (OfferCatalog catalog : catalogs(call.state)) {
			if (name == null || catalog.name.equals(name)) {
				catalogs.add(gson.toJsonTree(catalog));
			}
		}
		if (name != null && catalogs.size() == 0) {
			throw ApiError.of(404, "CATALOG-1", "Sorry", "These offers are not available.", "unknown catalog " + name);
		}
		JsonObject json = new JsonObject();
		json.add("catalogs", catalogs);
		return json;
	}

	/** The seed's catalogs, in its order; none when the seed has no "offerCatalogs". */
	private List<OfferCatalog> catalogs(ServerState state) {
		JsonElement section = state.seed().get("offerCatalogs");
		List<OfferCatalog> catalogs = new ArrayList<>();
		if (section != null) {
			for (OfferCatalog catalog : gson.fromJson(section, OfferCatalog[].class)) {
				catalogs.add(catalog);
			}
		}
		return catalogs;
	}

	/** A catalog of offers: its pages, the first one shown when the catalog is opened. */
	static final class OfferCatalog {
		String name;
		List<Page> pages = new ArrayList<>();
	}

	/** A page: a title (empty: none), an icon, banners (the carrousel) and items (buttons). */
	static final class Page {
		String id;
		String title;
		String icon;
		/** Shown without its title row. */
		boolean compact;
		/** Its icon is one colour that the app may tint. */
		boolean tintable;
		List<Entry> banners = new ArrayList<>();
		List<Entry> items = new ArrayList<>();
	}

	/** A banner or an item: its text, its image (null: none) and where a tap leads. */
	static final class Entry {
		String label;
		String image;
		String link;
	}
}
