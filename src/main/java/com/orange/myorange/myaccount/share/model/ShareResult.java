package com.orange.myorange.myaccount.share.model;

import com.orange.eden.data.model.entity.ShareDataRecipient;

import java.io.Serializable;

/**
 * What the back end answers after volume was given to a recipient: the volume the recipient has
 * left and until when.
 */
public class ShareResult implements Serializable {

	private static final long serialVersionUID = 1L;

	public String remainingVolume;
	public String validity;

	public ShareResult(ShareDataRecipient recipient) {
		remainingVolume = recipient.getRemainingVolume();
		validity = recipient.getValidity();
	}
}
