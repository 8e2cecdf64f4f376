package com.orange.myorange.myaccount.loyalty.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.eden.data.model.entity.loyalty.GiftCategoryData;
import com.orange.eden.data.model.entity.loyalty.GiftData;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of the loyalty catalogue: type 0 holds its gifts (items); any other type is an
 * outside catalogue (catalogId) shown by the menu the settings give for it.
 */
public class GiftCategory implements Parcelable {

	public String name;
	/** Same as name: the title of the category's gift list. */
	public String title;
	public String catalogId;
	public int type;
	public List<Gift> items = new ArrayList<Gift>();

	public GiftCategory(GiftCategoryData data) {
		name = data.getName();
		title = name;
		catalogId = data.getCatalogIg();
		type = data.getType();
		if (data.getLoyaltyGiftList() != null) {
			for (GiftData gift : data.getLoyaltyGiftList()) {
				items.add(new Gift(gift));
			}
		}
	}

	protected GiftCategory(Parcel in) {
		name = in.readString();
		title = in.readString();
		catalogId = in.readString();
		type = in.readInt();
		in.readTypedList(items, Gift.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeString(title);
		out.writeString(catalogId);
		out.writeInt(type);
		out.writeTypedList(items);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<GiftCategory> CREATOR = new Creator<GiftCategory>() {
		@Override
		public GiftCategory createFromParcel(Parcel in) {
			return new GiftCategory(in);
		}

		@Override
		public GiftCategory[] newArray(int size) {
			return new GiftCategory[size];
		}
	};
}
