package com.orange.myorange.myaccount.loyalty.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.eden.data.model.entity.loyalty.GiftData;

/**
 * A gift of the loyalty catalogue, from the "loyaltyGifts" answer: its texts, its price in points
 * (value) and whether the customer's points are enough for it.
 */
public class Gift implements Parcelable {

	public String id;
	/** Category of the gift, sent with its id when the gift is chosen. */
	public String reference;
	public String name;
	public String shortDescription;
	public String description;
	public String value;
	public boolean hasEnoughPoints;

	public Gift(GiftData data) {
		id = data.getGiftId();
		reference = data.getCategoryId();
		name = data.getName();
		shortDescription = data.getShortDescription();
		description = data.getDescription();
		value = data.getValue();
		hasEnoughPoints = data.isUnlocked();
	}

	protected Gift(Parcel in) {
		id = in.readString();
		reference = in.readString();
		name = in.readString();
		shortDescription = in.readString();
		description = in.readString();
		value = in.readString();
		hasEnoughPoints = in.readInt() != 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(reference);
		out.writeString(name);
		out.writeString(shortDescription);
		out.writeString(description);
		out.writeString(value);
		out.writeInt(hasEnoughPoints ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Gift> CREATOR = new Creator<Gift>() {
		@Override
		public Gift createFromParcel(Parcel in) {
			return new Gift(in);
		}

		@Override
		public Gift[] newArray(int size) {
			return new Gift[size];
		}
	};
}
