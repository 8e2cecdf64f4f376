/*
 * Shows a leave-or-stay prompt for the improvement program. The positive button's handler records
 * the choice in confirmed and turns statistics off. onDismiss runs after every close, and
 * AlertDialog handles the click before dismissing, so onDismiss sees the choice already recorded.
 */
package com.orange.myorange.util.trustbadge;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.orange.essentials.otb.OtbActivity;
import com.orange.essentials.otb.manager.OtbManager;
import com.orange.myorange.R;
import com.orange.myorange.statistics.StatisticsManager;

/**
 * Asks the user to confirm leaving the improvement program. Confirming stops the statistics;
 * otherwise the program stays accepted. The trust badge screen behind is shown again either way.
 */
public class ImprovementProgramDialog extends DialogFragment {

	private boolean confirmed = false;

	public static ImprovementProgramDialog newInstance() {
		return new ImprovementProgramDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(requireActivity())
				.setTitle(R.string.about_improvement_dialog_title)
				.setMessage(R.string.about_improvement_dialog_message)
				.setPositiveButton(R.string.about_improvement_dialog_leave, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						confirmed = true;
						StatisticsManager.getInstance(requireActivity()).setStatActivation(false);
					}
				})
				.setNegativeButton(R.string.about_improvement_dialog_cancel, null)
				.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The negative button has no listener, so Cancel, Back or a tap outside all leave
		// confirmed false and land here.
		if (!confirmed) {
			OtbManager.INSTANCE.setImprovementProgramAccepted(true);
		}
		// After detachment getActivity may return null; instanceof is then false, so the refresh
		// is simply skipped.
		FragmentActivity activity = getActivity();
		if (activity instanceof OtbActivity) {
			((OtbActivity) activity).refresh();
		}
	}
}
