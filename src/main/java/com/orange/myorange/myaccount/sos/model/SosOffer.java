package com.orange.myorange.myaccount.sos.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.eden.data.model.entity.SosBundle;
import com.orange.eden.data.model.entity.SosBundleFee;
import com.orange.eden.data.model.entity.SosCredit;

import java.util.ArrayList;
import java.util.List;

/**
 * One emergency offer as the SOS screens show it: an emergency credit (amounts in the currency) or
 * an emergency data bundle (amounts in its volume unit). The list screens pass the offers on to the
 * confirmation, retry and success screens.
 */
public class SosOffer implements Parcelable {

    /** Id of the offer, sent with the request. */
    public String offerId;
    /** Id sent with a data request: the bundle's type. */
    public String subscriptionId;
    /** Amount with its unit, e.g. "500 MB". */
    public String amountText;
    /** Name of the bundle; null for a credit. */
    public String title;
    public String feesText;
    public String unitText;
    public String validityText;
    /** Amount given; for a bundle its volume, so that both amounts are the same. */
    public double creditAmount;
    public double dataAmount;
    /** The bundle's fees; empty for a credit. */
    public List<DataFee> dataFees = new ArrayList<>();

    /** One fee of a bundle. */
    public static class DataFee implements Parcelable {
        public String label;
        public String amount;
        public boolean free;

        public DataFee(SosBundleFee fee) {
            label = fee.getLabel();
            amount = fee.getAmount();
            free = fee.getIsFree();
        }

        private DataFee(Parcel in) {
            label = in.readString();
            amount = in.readString();
            free = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(label);
            out.writeString(amount);
            out.writeInt(free ? 1 : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DataFee> CREATOR = new Creator<DataFee>() {
            @Override
            public DataFee createFromParcel(Parcel in) {
                return new DataFee(in);
            }

            @Override
            public DataFee[] newArray(int size) {
                return new DataFee[size];
            }
        };
    }

    /** An emergency data bundle. */
    public SosOffer(SosBundle bundle) {
        offerId = bundle.getId();
        subscriptionId = bundle.getType();
        title = bundle.getName();
        creditAmount = bundle.getNVolume();
        dataAmount = bundle.getNVolume();
        unitText = bundle.getUnitVolume();
        amountText = withUnit(bundle.getVolume(), unitText);
        feesText = bundle.getPrice();
        validityText = bundle.getValidity();
        if (bundle.getSosBundleFees() != null) {
            for (SosBundleFee fee : bundle.getSosBundleFees()) {
                dataFees.add(new DataFee(fee));
            }
        }
    }

    /** An emergency credit. */
    public SosOffer(SosCredit credit) {
        offerId = credit.getId();
        creditAmount = credit.getNAmount();
        dataAmount = credit.getNAmount();
        unitText = credit.getUnit();
        amountText = withUnit(credit.getAmount(), unitText);
        feesText = credit.getFees();
        validityText = credit.getValidity();
    }

    private static String withUnit(String amount, String unit) {
        return unit == null || unit.isEmpty() ? amount : amount + " " + unit;
    }

    private SosOffer(Parcel in) {
        offerId = in.readString();
        subscriptionId = in.readString();
        amountText = in.readString();
        title = in.readString();
        feesText = in.readString();
        unitText = in.readString();
        validityText = in.readString();
        creditAmount = in.readDouble();
        dataAmount = in.readDouble();
        in.readTypedList(dataFees, DataFee.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(offerId);
        out.writeString(subscriptionId);
        out.writeString(amountText);
        out.writeString(title);
        out.writeString(feesText);
        out.writeString(unitText);
        out.writeString(validityText);
        out.writeDouble(creditAmount);
        out.writeDouble(dataAmount);
        out.writeTypedList(dataFees);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SosOffer> CREATOR = new Creator<SosOffer>() {
        @Override
        public SosOffer createFromParcel(Parcel in) {
            return new SosOffer(in);
        }

        @Override
        public SosOffer[] newArray(int size) {
            return new SosOffer[size];
        }
    };

    @Override
    public String toString() {
        return "SosOffer{" + offerId + ", " + amountText + ", fees " + feesText + ", " + validityText + ", "
                + dataFees.size() + " data fees}";
    }
}
