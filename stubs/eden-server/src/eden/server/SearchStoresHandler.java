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
 * "searchStores" (no parameter): the operator's shop network, the same for every caller, from the
 * seed's "storeLists": [{name, sections: [{sectionName, stores: [{id, type, name, address,
 * phoneNumber, workingHours, characteristics, latitude, longitude}]}]}]. The answer is
 * {"storeList": [...]} in that shape, every shop's field as text (coordinates in decimal degrees,
 * empty when the shop has no known position). Lists and sections without a shop are left out.
 */
final class SearchStoresHandler implements Handler {

	private final Gson gson = new Gson();

	@Override
	public JsonElement handle(Call call) throws ApiError {
		JsonArray lists = new JsonArray();
		for (StoreList list : storeLists(call.state)) {
			JsonArray sections = new JsonArray();
			for (Section section : list.sections) {
				JsonArray stores = new JsonArray();
				for (Store store : section.stores) {
					stores.add(store.toJson());
				}
				if (stores.size() > 0) {
					JsonObject json = new JsonObject();
					json.addProperty("sectionName", section.sectionName);
					json.add("stores", stores);
					sections.add(json);
				}
			}
			if (sections.size() > 0) {
				JsonObject json = new JsonObject();
				json.addProperty("name", list.name);
				json.add("sections", sections);
				lists.add(json);
			}
		}
		JsonObject json = new JsonObject();
		json.add("storeList", lists);
		return json;
	}

	/** The seed's shop lists, in its order; none when the seed has no "storeLists". */
	private List<StoreList> storeLists(ServerState state) {
		JsonElement seed = state.seed().get("storeLists");
		List<StoreList> lists = new ArrayList<>();
		if (seed != null) {
			for (StoreList list : gson.fromJson(seed, StoreList[].class)) {
				lists.add(list);
			}
		}
		return lists;
	}

	/** A list of shops (a network, a kind of shop) in sections. */
	static final class StoreList {
		String name;
		List<Section> sections = new ArrayList<>();
	}

	/** A section of a list (a town). */
	static final class Section {
		String sectionName;
		List<Store> stores = new ArrayList<>();
	}

	/** A shop; latitude and longitude null when its position is unknown. */
	static final class Store {
		String id;
		String type;
		String name;
		String address;
		String phoneNumber;
		String workingHours;
		String characteristics;
		Double latitude;
		Double longitude;

		JsonObject toJson() {
			JsonObject json = new JsonObject();
			json.addProperty("id", id);
			json.addProperty("type", type);
			json.addProperty("name", name);
			json.addProperty("address", address);
			json.addProperty("phoneNumber", phoneNumber == null ? "" : phoneNumber);
			json.addProperty("workingHours", workingHours == null ? "" : workingHours);
			json.addProperty("characteristics", characteristics == null ? "" : characteristics);
			json.addProperty("latitude", latitude == null ? "" : String.valueOf(latitude));
			json.addProperty("longitude", longitude == null ? "" : String.valueOf(longitude));
			return json;
		}
	}
}
