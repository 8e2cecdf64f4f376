package com.orange.myorange.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;

/**
 * Asks the value of a setting in a single-choice list: the value of the entry picked is stored
 * under the setting's preference key (the language is applied at once), then the activity is told.
 */
public class SettingsDialog extends DialogFragment {

	protected static final String TITLE = "title";
	protected static final String ENTRIES = "entries";
	protected static final String VALUES = "values";
	protected static final String KEY = "key";
	protected static final String DESCRIPTION = "description";
	protected static final String DATA = "data";

	public static SettingsDialog create(FragmentActivity activity, String title, int entries, int values, String key, String description, String data) {
		return withArguments(new SettingsDialog(), title, entries, values, key, description, data);
	}

	protected static <T extends SettingsDialog> T withArguments(T dialog, String title, int entries, int values, String key, String description, String data) {
		Bundle args = new Bundle();
		args.putString(TITLE, title);
		args.putInt(ENTRIES, entries);
		args.putInt(VALUES, values);
		args.putString(KEY, key);
		args.putString(DESCRIPTION, description);
		args.putString(DATA, data);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(requireActivity()).setTitle(getArguments().getString(TITLE))
				.setItems(getArguments().getInt(ENTRIES), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						choose(which);
					}
				}).create();
	}

	/** Stores the value of the entry at index and tells the activity. */
	protected void choose(int index) {
		String key = getArguments().getString(KEY);
		String value = getResources().getStringArray(getArguments().getInt(VALUES))[index];
		BalanceHelper.setPreference(requireActivity(), key, value);
		if ("language_key".equals(key)) {
			ActivityUtils.applyLocale(requireActivity());
		}
		dismiss();
		if (getActivity() instanceof DialogDismissListener) {
			((DialogDismissListener) getActivity()).onDialogDismiss(key);
		}
	}
}
