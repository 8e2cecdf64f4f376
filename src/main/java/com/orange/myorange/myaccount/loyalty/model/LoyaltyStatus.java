package com.orange.myorange.myaccount.loyalty.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.eden.data.model.entity.loyalty.LoyaltyBalanceData;
import com.orange.eden.data.model.entity.loyalty.LoyaltyStatusData;

/**
 * The customer's place in the loyalty programme, built from the "loyaltyStatus" answer and handed
 * from screen to screen: registered or not, eligible or not, level and points.
 */
public class LoyaltyStatus implements Parcelable {

	/** Registered in the programme. */
	public boolean subscribed;
	/** May join the programme. */
	public boolean eligible;
	/** Membership level, 0 for the first one. */
	public int level;
	public String levelDate;
	/** Points balance, its unit and the date it was counted. */
	public String points;
	public String unit;
	public String date;

	public LoyaltyStatus(LoyaltyStatusData data) {
		subscribed = data.getRegistered();
		eligible = data.getEligibility();
		level = data.getMembershipLevel();
		levelDate = data.getMembershipLevelDate();
		LoyaltyBalanceData balance = data.getLoyaltyBalance();
		if (balance != null) {
			points = balance.getPoints();
			unit = balance.getUnit();
			date = balance.getDate();
		}
	}

	protected LoyaltyStatus(Parcel in) {
		subscribed = in.readInt() != 0;
		eligible = in.readInt() != 0;
		level = in.readInt();
		levelDate = in.readString();
		points = in.readString();
		unit = in.readString();
		date = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(subscribed ? 1 : 0);
		out.writeInt(eligible ? 1 : 0);
		out.writeInt(level);
		out.writeString(levelDate);
		out.writeString(points);
		out.writeString(unit);
		out.writeString(date);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<LoyaltyStatus> CREATOR = new Creator<LoyaltyStatus>() {
		@Override
		public LoyaltyStatus createFromParcel(Parcel in) {
			return new LoyaltyStatus(in);
		}

		@Override
		public LoyaltyStatus[] newArray(int size) {
			return new LoyaltyStatus[size];
		}
	};
}
