package com.orange.myorange.myaccount.plan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.eden.data.model.entity.PlanInfo;

/**
 * A plan of the "plans" list of the "get" answer, as the plan screens show it and pass it on: the
 * plan pending for the next cycle (status 3) or one offered for a change (status 2).
 */
public class PlanItem implements Parcelable {

	/** The plan's complientType: 0 current, 2 offered, 3 pending. */
	public int status;
	public String planId;
	public String name;
	/** The price as a line of text, e.g. "2000 FCFA a month". */
	public String tariff;
	public String price;
	public String description;
	/** Name of the plan's illustration drawable. */
	public String imageKey;
	public String termsText;

	public PlanItem(PlanInfo plan) {
		status = plan.getComplientType();
		planId = plan.getId();
		name = plan.getName();
		tariff = plan.getValueDesc();
		price = plan.getValue();
		description = plan.getDescription();
		imageKey = plan.getIcon();
		termsText = plan.getTerms();
	}

	private PlanItem(Parcel in) {
		status = in.readInt();
		planId = in.readString();
		name = in.readString();
		tariff = in.readString();
		price = in.readString();
		description = in.readString();
		imageKey = in.readString();
		termsText = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(status);
		out.writeString(planId);
		out.writeString(name);
		out.writeString(tariff);
		out.writeString(price);
		out.writeString(description);
		out.writeString(imageKey);
		out.writeString(termsText);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<PlanItem> CREATOR = new Creator<PlanItem>() {
		@Override
		public PlanItem createFromParcel(Parcel in) {
			return new PlanItem(in);
		}

		@Override
		public PlanItem[] newArray(int size) {
			return new PlanItem[size];
		}
	};

	@Override
	public String toString() {
		return planId + " " + name + " (" + price + ", status " + status + ")";
	}
}
