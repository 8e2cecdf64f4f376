/*
 * Shows a single-choice alert dialog built from the choices carried in the fragment arguments,
 * with checked tracking the row that is picked. create keeps the listener in a plain field and
 * puts the rest in the arguments bundle. onCreateDialog falls back to the host activity as
 * listener and preselects the activated choice. Each button then reports the outcome to the
 * listener.
 */
package com.orange.myorange.myaccount.options;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.orange.eden.log.Logger;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.options.model.OptionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one of an option's values (the active one is picked at first); the button
 * sends the pick to the listener, Cancel tells it nothing is to be sent.
 */
public class OptionDialogFragment extends DialogFragment {

    private static final String TAG = "OptionDialogFragment";

    /** Told when the dialog closes: cancellable is true when the chosen value (type) is to be sent. */
    public interface OptionDialogListener {
        void onDialogDismiss(boolean cancellable, String type, String endDate);
    }

    /**
     * Only create sets this field. A fragment that the system re-creates from its arguments starts
     * with it null, which is why onCreateDialog looks to the activity.
     */
    private OptionDialogListener listener;
    /**
     * Index into choices of the picked row. It starts at 0, so the first row is picked when no
     * choice is activated.
     */
    private int checked;

    /** A dialog of the option's values, whose confirm button reads buttonLabel. */
    public static DialogFragment create(OptionDialogListener listener, String buttonLabel, List<OptionData.Choice> choices, String optionId) {
        OptionDialogFragment dialog = new OptionDialogFragment();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putString("button", buttonLabel);
        // Copied into an ArrayList because the bundle stores parcelable lists as ArrayList.
        args.putParcelableArrayList("choices", new ArrayList<OptionData.Choice>(choices));
        args.putString("option", optionId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (listener == null && getActivity() instanceof OptionDialogListener) {
            listener = (OptionDialogListener) getActivity();
        }
        final List<OptionData.Choice> choices = getArguments().getParcelableArrayList("choices");
        Logger.debug(TAG, "values of " + getArguments().getString("option") + ": " + choices.size());
        String[] texts = new String[choices.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = choices.get(i).value;
            // When several choices are activated, the last one wins: activated at 1 and 3 gives
            // checked 3.
            if (choices.get(i).activated) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(texts, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only records the tapped row, and nothing reaches the listener until the
                        // positive button is pressed.
                        checked = which;
                    }
                })
                .setPositiveButton(getArguments().getString("button"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the id of the picked choice rather than its text. This dialog
                        // always passes null as the end date.
                        listener.onDialogDismiss(true, choices.get(checked).id, null);
                    }
                })
                .setNegativeButton(R.string.General_Buttons_Cancel_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel reports false with no type, so the caller knows there is nothing
                        // to send.
                        listener.onDialogDismiss(false, null, null);
                    }
                })
                .create();
    }
}
