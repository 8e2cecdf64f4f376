/*
 * Gson model for a share-data status reply. The constructor tags it with method "shareDataStatus".
 * Gson then fills each field from its JSON key, and a key the reply omits leaves the initializer's
 * value in place. Most amounts come twice: once as a String, such as activationFee, and once as an
 * "n"-prefixed double, such as nActivationFee, each with its own getter. Recipients arrive as a
 * list of detail objects, exposed through the ShareDataRecipient interface.
 */
package com.orange.eden.data.parser.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.Response;
import com.orange.eden.data.model.ShareDataStatusResponse;
import com.orange.eden.data.model.entity.ShareDataRecipient;
import com.orange.eden.data.parser.gson.get.GsonShareDataRecipientDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * ShareDataStatusResponse implementation.
 */
public class GsonGetShareDataStatusResponse extends Response implements ShareDataStatusResponse {

	/**
	 * Read through getShareDataStatus, whose name differs from the JSON key "status".
	 */
	@SerializedName("status")
	@Expose
	private String status;

	@SerializedName("shareableVolume")
	@Expose
	private String shareableVolume;

	/**
	 * Numeric fields default to 0 unless noted otherwise; that default is what the getter returns
	 * when the key is omitted, so a reply without "nShareableVolume" gives getNShareableVolume()
	 * == 0.0.
	 */
	@SerializedName("nShareableVolume")
	@Expose
	private double nShareableVolume = 0;

	/**
	 * Defaults to 1, not 0, so an omitted key reports a minimum shareable volume of 1.
	 */
	@SerializedName("nMinShareableVolume")
	@Expose
	private double nMinShareableVolume = 1;

	/**
	 * Uses the same default of 1 as nMinShareableVolume.
	 */
	@SerializedName("nMinRetrievableVolume")
	@Expose
	private double nMinRetrievableVolume = 1;

	@SerializedName("nMaxShareableVolume")
	@Expose
	private double nMaxShareableVolume = 0;

	@SerializedName("nMaxNbSharing")
	@Expose
	private double nMaxNbSharing = 0;

	/**
	 * Defaults to -1, so an omitted key makes getNRemainingCredit return -1 rather than 0.
	 */
	@SerializedName("nRemainingCredit")
	@Expose
	private double nRemainingCredit = -1;

	@SerializedName("nActivationFee")
	@Expose
	private double nActivationFee = 0;

	@SerializedName("nDeactivationFee")
	@Expose
	private double nDeactivationFee = 0;

	@SerializedName("nAddRecipientFee")
	@Expose
	private double nAddRecipientFee = 0;

	@SerializedName("nAddRecipientAdditionalFee")
	@Expose
	private double nAddRecipientAdditionalFee = 0;

	/**
	 * Also defaults to -1 when "nAddRecipientThreshold" is missing.
	 */
	@SerializedName("nAddRecipientThreshold")
	@Expose
	private double nAddRecipientThreshold = -1;

	@SerializedName("nRemoveRecipientFee")
	@Expose
	private double nRemoveRecipientFee = 0;

	@SerializedName("nAddShareDataFee")
	@Expose
	private double nAddShareDataFee = 0;

	@SerializedName("nRetrieveShareDataFee")
	@Expose
	private double nRetrieveShareDataFee = 0;

	/**
	 * A text unit label that sits beside the string shareableVolume; the double volume fields
	 * carry no unit of their own.
	 */
	@SerializedName("shareableUnit")
	@Expose
	private String shareableUnit;

	/**
	 * An int, unlike the double "n" fields, and it is 0 when "maxRecipients" is absent.
	 */
	@SerializedName("maxRecipients")
	@Expose
	private int maxRecipients = 0;

	/**
	 * The String fee forms start as null, so each of their getters returns null for a missing key
	 * while the numeric twin returns 0.
	 */
	@SerializedName("activationFee")
	@Expose
	private String activationFee;

	@SerializedName("deactivationFee")
	@Expose
	private String deactivationFee;

	@SerializedName("addRecipientFee")
	@Expose
	private String addRecipientFee;

	@SerializedName("addRecipientAdditionalFee")
	@Expose
	private String addRecipientAdditionalFee;

	@SerializedName("removeRecipientFee")
	@Expose
	private String removeRecipientFee;

	@SerializedName("addShareDataFee")
	@Expose
	private String addShareDataFee;

	@SerializedName("retrieveShareDataFee")
	@Expose
	private String retrieveShareDataFee;

	/**
	 * Empty by default, so getShareDataRecipientsList does not return null when "recipients" is
	 * missing; the wildcard ShareDataRecipient return type hides the Gson element type.
	 */
	@SerializedName("recipients")
	@Expose
	private List<GsonShareDataRecipientDetail> shareDataRecipientDetailList = new ArrayList<GsonShareDataRecipientDetail>();


	public GsonGetShareDataStatusResponse() {
		this.setMethod("shareDataStatus");
	}

	@Override
	public List<? extends ShareDataRecipient> getShareDataRecipientsList() {
		return shareDataRecipientDetailList;
	}

	@Override
	public String getShareDataStatus() {
		return status;
	}

	@Override
	public String getShareableVolume() {
		return shareableVolume;
	}

	@Override
	public String getShareableUnit() {
		return shareableUnit;
	}

	@Override
	public int getMaxRecipients() {
		return maxRecipients;
	}

	@Override
	public String getActivationFee() {
		return activationFee;
	}

	@Override
	public String getDeactivationFee() {
		return deactivationFee;
	}

	@Override
	public String getAddRecipientFee() {
		return addRecipientFee;
	}

	@Override
	public String getAddRecipientAdditionalFee() {
		return addRecipientAdditionalFee;
	}

	@Override
	public String getRemoveRecipientFee() {
		return removeRecipientFee;
	}

	@Override
	public String getAddShareDataFee() {
		return addShareDataFee;
	}

	@Override
	public String getRetrieveShareDataFee() {
		return retrieveShareDataFee;
	}

	@Override
	public double getNActivationFee() {
		return nActivationFee;
	}

	@Override
	public double getNDeactivationFee() {
		return nDeactivationFee;
	}

	@Override
	public double getNAddRecipientFee() {
		return nAddRecipientFee;
	}

	@Override
	public double getNAddRecipientAdditionalFee() {
		return nAddRecipientAdditionalFee;
	}

	@Override
	public double getNAddShareDataFee() {
		return nAddShareDataFee;
	}

	@Override
	public double getNRemoveRecipientFee() {
		return nRemoveRecipientFee;
	}

	@Override
	public double getNRetrieveShareDataFee() {
		return nRetrieveShareDataFee;
	}

	@Override
	public double getNShareableVolume() {
		return nShareableVolume;
	}

	@Override
	public double getNMaxNbSharing() {
		return nMaxNbSharing;
	}

	@Override
	public double getNMaxShareableVolume() {
		return nMaxShareableVolume;
	}

	@Override
	public double getNMinShareableVolume() {
		return nMinShareableVolume;
	}

	@Override
	public double getNMinRetrievableVolume() {
		return nMinRetrievableVolume;
	}

	@Override
	public double getNAddRecipientThreshold() {
		return nAddRecipientThreshold;
	}

	@Override
	public double getNRemainingCredit() {
		return nRemainingCredit;
	}

}
