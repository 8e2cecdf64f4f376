package com.orange.eden.data.model.entity;

/**
 * One balance (a gauge) of the account: amounts as text and as numbers, texts and the button to show.
 */
public interface Balance {

	String getAvailable();

	String getButtonId();

	String getButtonTitle();

	String getButtonType();

	String getDescriptionText();

	String getHelpId();

	String getIcon();

	String getRemaining();

	String getRemainingText();

	String getShortDescription();

	String getStatus();

	String getTitle();

	String getUsed();

	String getUsedText();

	double getnRemaining();

	double getnUsed();

	boolean isTransferable();

	boolean isUnlimited();
}
