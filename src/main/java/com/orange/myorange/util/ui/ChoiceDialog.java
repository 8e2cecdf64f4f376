package com.orange.myorange.util.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.orange.myorange.R;

/**
 * The app's dialog: a title, a message and/or a custom view, and a row of buttons (negative, extra,
 * positive); a button runs its listener, then closes the dialog. Built with AlertDialogBuilder, or
 * with Builder for a content view that holds its own buttons.
 */
public class ChoiceDialog extends Dialog {

	private ChoiceDialog(Context context, int themeRes) {
		super(context, themeRes);
	}

	/**
	 * Builds a dialog. The layout (default choice_dialog_layout, or layoutRes) holds the views
	 * choice_dialog_title, choice_dialog_message, choice_dialog_content and choice_dialog_buttons.
	 */
	public static class AlertDialogBuilder {

		private final Context context;
		public String title;
		public String message;
		public boolean cancelable = true;
		/** Shown under the message; null for none. */
		public View customView;
		/** The button row is shown. */
		public boolean showButtons = true;
		/** Theme of the dialog; 0 for the default dialog theme. */
		public int themeRes;
		/** Layout of the dialog; 0 for choice_dialog_layout. */
		public int layoutRes;

		private CharSequence positiveText;
		private DialogInterface.OnClickListener positiveListener;
		private CharSequence negativeText;
		private DialogInterface.OnClickListener negativeListener;
		private CharSequence extraText;
		private DialogInterface.OnClickListener extraListener;

		public AlertDialogBuilder(Context context) {
			this.context = context;
		}

		public void setTitle(int titleRes) {
			title = context.getString(titleRes);
		}

		public void setMessage(int messageRes) {
			message = context.getString(messageRes);
		}

		public void setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
			setPositiveButton(context.getString(textRes), listener);
		}

		public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
		}

		public void setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
			setNegativeButton(context.getString(textRes), listener);
		}

		public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
		}

		/** A third button, between the negative and the positive one. */
		public void addButton(int textRes, DialogInterface.OnClickListener listener) {
			extraText = context.getString(textRes);
			extraListener = listener;
		}

		public ChoiceDialog create() {
			final ChoiceDialog dialog = new ChoiceDialog(context, themeRes);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(layoutRes != 0 ? layoutRes : R.layout.choice_dialog_layout);
			dialog.setCancelable(cancelable);

			setText((TextView) dialog.findViewById(R.id.choice_dialog_title), title);
			setText((TextView) dialog.findViewById(R.id.choice_dialog_message), message);

			ViewGroup content = (ViewGroup) dialog.findViewById(R.id.choice_dialog_content);
			if (content != null) {
				if (customView != null) {
					content.addView(customView);
				} else {
					content.setVisibility(View.GONE);
				}
			}

			ViewGroup buttons = (ViewGroup) dialog.findViewById(R.id.choice_dialog_buttons);
			if (buttons != null) {
				addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
				addButton(dialog, buttons, extraText, extraListener, DialogInterface.BUTTON_NEUTRAL);
				addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
				buttons.setVisibility(showButtons && buttons.getChildCount() > 0 ? View.VISIBLE : View.GONE);
			}
			return dialog;
		}

		private static void setText(TextView view, String text) {
			if (view != null) {
				view.setText(text);
				view.setVisibility(text == null ? View.GONE : View.VISIBLE);
			}
		}

		private void addButton(final ChoiceDialog dialog, ViewGroup buttons, CharSequence text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				return;
			}
			Button button = new Button(context, null, android.R.attr.buttonBarButtonStyle);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					dialog.dismiss();
				}
			});
			buttons.addView(button);
		}
	}

	/** Builds a dialog around a content view that holds its own buttons. */
	public static class Builder {

		private final Activity activity;
		public boolean cancelable = true;
		public String title;
		public View contentView;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public ChoiceDialog create() {
			AlertDialogBuilder builder = new AlertDialogBuilder(activity);
			builder.cancelable = cancelable;
			builder.title = title;
			builder.customView = contentView;
			builder.showButtons = false;
			return builder.create();
		}
	}
}
