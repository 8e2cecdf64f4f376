package com.orange.myorange.dialog;

/**
 * The activity that asked a setting hears when the user has answered.
 */
public interface DialogDismissListener {

	/** The setting stored under key was chosen. */
	void onDialogDismiss(String key);
}
