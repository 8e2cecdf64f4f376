/*
 * Groups the shops of one section of the store-search answer under the section's name, and makes
 * the group parcelable so screens can pass it on. The public constructor turns each StoreData into
 * a Store and gives it a running number as its fallback id. The parcel constructor must read in
 * the same order that writeToParcel writes: the title, then the typed list of stores.
 */
package com.orange.myorange.assistance.shops.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.eden.data.response.entity.store.SectionData;
import com.orange.eden.data.response.entity.store.StoreData;

import java.util.ArrayList;

/**
 * A section of a shop list (e.g. a town) and its shops.
 */
public class ShopSection implements Parcelable {

	public String title;
	public ArrayList<Store> stores = new ArrayList<>();

	/**
	 * @param startIndex running number of the section's first shop among all the lists
	 */
	public ShopSection(SectionData section, int startIndex) {
		title = section.getSectionName();
		for (StoreData store : section.getStores()) {
			// stores.size() is the number of shops already added, so the shops get startIndex,
			// startIndex + 1 and so on. With startIndex 5 and three shops, the fallback ids are 5,
			// 6 and 7.
			stores.add(new Store(store, startIndex + stores.size()));
		}
	}

	private ShopSection(Parcel in) {
		title = in.readString();
		// The field initializer has already created the list, so readTypedList fills that list
		// before this body returns.
		in.readTypedList(stores, Store.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(title);
		out.writeTypedList(stores);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ShopSection> CREATOR = new Creator<ShopSection>() {
		@Override
		public ShopSection createFromParcel(Parcel in) {
			return new ShopSection(in);
		}

		@Override
		public ShopSection[] newArray(int size) {
			return new ShopSection[size];
		}
	};

	@Override
	public String toString() {
		return title + " " + stores.size() + " shop(s)";
	}
}
