/*
 * Two-button form of the settings dialog. It reuses the parent's arguments and choose, but shows
 * the setting's description as the message and puts the first two strings of the entries array on
 * the positive and negative buttons.
 */
package com.orange.myorange.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

/**
 * Asks a yes/no setting: its description with one button per entry (the first entry stores the
 * first value, the second entry the second).
 */
public class ListSettingsDialog extends SettingsDialog {

	public static ListSettingsDialog create(FragmentActivity activity, String title, int entries, int values, String key, String description, String data) {
		return withArguments(new ListSettingsDialog(), title, entries, values, key, description, data);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The entries array must hold at least two strings, or the button lookups below throw.
		// Entries after the second are never shown.
		String[] entries = getResources().getStringArray(getArguments().getInt(ENTRIES));
		return new AlertDialog.Builder(requireActivity()).setTitle(getArguments().getString(TITLE))
				.setMessage(getArguments().getString(DESCRIPTION))
				.setPositiveButton(entries[0], new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 stores the first string of the values array, and the negative
						// button stores index 1.
						choose(0);
					}
				})
				.setNegativeButton(entries[1], new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						choose(1);
					}
				}).create();
	}
}
