package com.orange.myorange.myaccount.favnum.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.orange.eden.data.model.entity.UserGroup;
import com.orange.eden.data.model.entity.UserGroupNumber;
import com.orange.eden.data.model.entity.UserGroupNumbers;

/**
 * A number of the favourite-numbers screens: one of the line's favourite numbers (number, nickname,
 * image, status, type, subscriptionId, serviceId) or a number of a group the line is in (number,
 * name, avatar, state, and listTitle/listId of the group it is to leave).
 */
public class FavnumMember implements Parcelable {

	public String number;
	/** Name of the favourite number, or null. */
	public String nickname;
	/** Photo of the favourite number, or null. */
	public Bitmap image;
	/** 0 active, 1 activation pending, 2 deactivation pending. */
	public int status;
	/** Name of the list of favourite numbers the number is in. */
	public String type;
	/** Id of the list (the line's group). */
	public String subscriptionId;
	/** Id of the list's offer. */
	public String serviceId;

	/** Name of the group member, or null. */
	public String name;
	/** Photo of the group member, or null. */
	public Bitmap avatar;
	/** 0 active, 1 activation pending, 2 deactivation pending. */
	public int state;
	/** Name of the group the member leads. */
	public String listTitle;
	/** Id of the group the member leads. */
	public String listId;

	public FavnumMember() {
	}

	/** A number of a group of the list group. */
	public FavnumMember(UserGroup group, UserGroupNumbers numbers, UserGroupNumber item) {
		number = item.getMsisdn();
		status = item.getState();
		state = item.getState();
		type = group.getLabel();
		serviceId = group.getOptionID();
		subscriptionId = numbers.getId();
	}

	protected FavnumMember(Parcel in) {
		number = in.readString();
		nickname = in.readString();
		image = in.readParcelable(Bitmap.class.getClassLoader());
		status = in.readInt();
		type = in.readString();
		subscriptionId = in.readString();
		serviceId = in.readString();
		name = in.readString();
		avatar = in.readParcelable(Bitmap.class.getClassLoader());
		state = in.readInt();
		listTitle = in.readString();
		listId = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(number);
		dest.writeString(nickname);
		dest.writeParcelable(image, flags);
		dest.writeInt(status);
		dest.writeString(type);
		dest.writeString(subscriptionId);
		dest.writeString(serviceId);
		dest.writeString(name);
		dest.writeParcelable(avatar, flags);
		dest.writeInt(state);
		dest.writeString(listTitle);
		dest.writeString(listId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<FavnumMember> CREATOR = new Creator<FavnumMember>() {
		@Override
		public FavnumMember createFromParcel(Parcel in) {
			return new FavnumMember(in);
		}

		@Override
		public FavnumMember[] newArray(int size) {
			return new FavnumMember[size];
		}
	};
}
