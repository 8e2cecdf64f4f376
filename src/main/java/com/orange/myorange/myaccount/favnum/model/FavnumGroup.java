package com.orange.myorange.myaccount.favnum.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of favourite numbers the line is in: the number that leads it (member) and its numbers.
 */
public class FavnumGroup implements Parcelable {

	public String id;
	/** The number that leads the group. */
	public FavnumMember member;
	/** The numbers of the group, the line's own included. */
	public List<FavnumMember> members = new ArrayList<>();

	public FavnumGroup() {
	}

	protected FavnumGroup(Parcel in) {
		id = in.readString();
		member = in.readParcelable(FavnumMember.class.getClassLoader());
		in.readTypedList(members, FavnumMember.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeParcelable(member, flags);
		dest.writeTypedList(members);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<FavnumGroup> CREATOR = new Creator<FavnumGroup>() {
		@Override
		public FavnumGroup createFromParcel(Parcel in) {
			return new FavnumGroup(in);
		}

		@Override
		public FavnumGroup[] newArray(int size) {
			return new FavnumGroup[size];
		}
	};
}
