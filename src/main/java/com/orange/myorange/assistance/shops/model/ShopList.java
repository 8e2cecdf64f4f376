package com.orange.myorange.assistance.shops.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.eden.data.response.entity.store.SectionData;
import com.orange.eden.data.response.entity.store.StoreListData;

import java.util.ArrayList;

/**
 * A list of shops of the "searchStores" answer (e.g. a region, or a kind of shop), in sections.
 */
public class ShopList implements Parcelable {

	public String title;
	public ArrayList<ShopSection> sections = new ArrayList<>();
	/** The list holds sections of shops. */
	public boolean hasSections;
	/** Number of shops of all the sections. */
	public int storeCount;

	/**
	 * @param startIndex number of the shops of the lists before this one: the running number of its
	 *            first shop
	 */
	public ShopList(StoreListData list, int startIndex) {
		title = list.getName();
		for (SectionData data : list.getSections()) {
			ShopSection section = new ShopSection(data, startIndex + storeCount);
			sections.add(section);
			storeCount += section.stores.size();
		}
		hasSections = !sections.isEmpty();
	}

	private ShopList(Parcel in) {
		title = in.readString();
		in.readTypedList(sections, ShopSection.CREATOR);
		hasSections = in.readInt() != 0;
		storeCount = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(title);
		out.writeTypedList(sections);
		out.writeInt(hasSections ? 1 : 0);
		out.writeInt(storeCount);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ShopList> CREATOR = new Creator<ShopList>() {
		@Override
		public ShopList createFromParcel(Parcel in) {
			return new ShopList(in);
		}

		@Override
		public ShopList[] newArray(int size) {
			return new ShopList[size];
		}
	};

	@Override
	public String toString() {
		return title + " " + sections + " (" + storeCount + " shop(s))";
	}
}
