package com.orange.myorange.myaccount.share.model;

import com.orange.eden.data.model.ShareDataStatusResponse;
import com.orange.eden.data.model.entity.ShareDataRecipient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The data sharing service of the account as the "shareDataStatus" request gives it: its state,
 * the volume that can be shared and its limits, the credit, the fee of each operation (as a
 * number and as the text to show) and the recipients. Built by the share main screen and handed
 * to every share screen (extra "extra_data").
 */
public class ShareAccount implements Serializable {

	private static final long serialVersionUID = 1L;

	/** State of the service: "active" when subscribed. */
	public String status;
	/** Volume that can be shared, as text, and its unit. */
	public String shareableVolume;
	public String shareableUnit;
	/** Volume that can be shared. */
	public double availableVolume;
	/** Least and most volume given to a recipient at once (most 0: no limit but the available volume). */
	public double minVolume;
	public double maxVolume;
	/** Least volume taken back from a recipient at once. */
	public double minRetrieveVolume;
	/** Cap on the volume of one operation; the status answer has none: 0, no cap. */
	public double limitationVolume;
	public int maxRecipients;
	/** Credit of the account; -1 when unknown. */
	public double creditBalance = -1;
	public double activationFee;
	public String activationFeeText;
	public double deactivationFee;
	public String deactivationFeeText;
	/** Fee of adding a recipient; feeText is its text. */
	public double addRecipientFee;
	public String feeText;
	/** Fee charged for a new recipient when adding one has no fee of its own, and its unit. */
	public double additionalFeeAmount;
	public String additionalFeeUnit;
	public double removeRecipientFee;
	public String removeRecipientFeeText;
	public double addVolumeFee;
	public String addVolumeFeeText;
	public double retrieveVolumeFee;
	public String retrieveVolumeFeeText;
	public List<Recipient> recipients = new ArrayList<>();

	public ShareAccount(ShareDataStatusResponse status) {
		this.status = status.getShareDataStatus();
		shareableVolume = status.getShareableVolume();
		shareableUnit = status.getShareableUnit();
		availableVolume = status.getNShareableVolume();
		minVolume = status.getNMinShareableVolume();
		maxVolume = status.getNMaxShareableVolume();
		minRetrieveVolume = status.getNMinRetrievableVolume();
		maxRecipients = status.getMaxRecipients();
		creditBalance = status.getNRemainingCredit();
		activationFee = status.getNActivationFee();
		activationFeeText = status.getActivationFee();
		deactivationFee = status.getNDeactivationFee();
		deactivationFeeText = status.getDeactivationFee();
		addRecipientFee = status.getNAddRecipientFee();
		feeText = status.getAddRecipientFee();
		additionalFeeAmount = status.getNAddRecipientAdditionalFee();
		// the text is "<amount> <unit>"
		additionalFeeUnit = status.getAddRecipientAdditionalFee() == null ? "" : status.getAddRecipientAdditionalFee().replaceFirst("^[0-9.,\\s]+", "");
		removeRecipientFee = status.getNRemoveRecipientFee();
		removeRecipientFeeText = status.getRemoveRecipientFee();
		addVolumeFee = status.getNAddShareDataFee();
		addVolumeFeeText = status.getAddShareDataFee();
		retrieveVolumeFee = status.getNRetrieveShareDataFee();
		retrieveVolumeFeeText = status.getRetrieveShareDataFee();
		if (status.getShareDataRecipientsList() != null) {
			for (ShareDataRecipient recipient : status.getShareDataRecipientsList()) {
				recipients.add(new Recipient(recipient));
			}
		}
	}

	/** The service is subscribed. */
	public boolean isActive() {
		return "active".equalsIgnoreCase(status);
	}

	@Override
	public String toString() {
		return "ShareAccount{status=" + status + ", shareable=" + shareableVolume + " " + shareableUnit + ", min=" + minVolume
				+ ", max=" + maxVolume + ", credit=" + creditBalance + ", recipients=" + recipients + "}";
	}

	/** A recipient of the shared data. */
	public static class Recipient implements Serializable {

		private static final long serialVersionUID = 1L;

		public String phoneNumber;
		/** Volume given so far and volume left, as numbers. */
		public double sharedAmount;
		public double remainingAmount;
		/** Volume left, as text. */
		public String remainingVolume;
		/** Until when the volume can be used; "" when unknown. */
		public String validity = "";
		/** The recipient is told by SMS of the volume given. */
		public boolean smsAlert;

		public Recipient(ShareDataRecipient recipient) {
			phoneNumber = recipient.getMsisdn();
			sharedAmount = recipient.getNSharedVolume();
			remainingAmount = recipient.getNRemainingVolume();
			remainingVolume = recipient.getRemainingVolume();
			if (recipient.getValidity() != null) {
				validity = recipient.getValidity();
			}
			smsAlert = recipient.getWarnBySMS();
		}

		@Override
		public String toString() {
			return phoneNumber + " (" + remainingVolume + ")";
		}
	}
}
