package com.orange.eden.data.model;

import com.orange.eden.data.model.entity.ShareDataRecipient;

import java.util.List;

/**
 * Content of the "shareDataStatus" request: the state of data sharing, the volumes and limits, the fees
 * (as text and as numbers) and the recipients.
 */
public interface ShareDataStatusResponse {

	List<? extends ShareDataRecipient> getShareDataRecipientsList();

	String getShareDataStatus();

	String getShareableVolume();

	String getShareableUnit();

	int getMaxRecipients();

	String getActivationFee();

	String getDeactivationFee();

	String getAddRecipientFee();

	String getAddRecipientAdditionalFee();

	String getRemoveRecipientFee();

	String getAddShareDataFee();

	String getRetrieveShareDataFee();

	double getNActivationFee();

	double getNDeactivationFee();

	double getNAddRecipientFee();

	double getNAddRecipientAdditionalFee();

	double getNAddShareDataFee();

	double getNRemoveRecipientFee();

	double getNRetrieveShareDataFee();

	double getNShareableVolume();

	double getNMaxNbSharing();

	double getNMaxShareableVolume();

	double getNMinShareableVolume();

	double getNMinRetrievableVolume();

	double getNAddRecipientThreshold();

	double getNRemainingCredit();
}
