package com.orange.myorange.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

/**
 * Keypad of a secret code whose digits are laid out in the order a mobile-money session gives (a
 * scrambled pad): three columns, the last digit alone on the fourth row. A key press tells the
 * listener the digit.
 */
public class PinPad extends GridLayout {

	/** Told of each key pressed. */
	public interface PinPadListener {
		void onPinKeyPressed(String key);
	}

	private PinPadListener listener;

	public PinPad(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColumnCount(3);
	}

	public void setPinPadListener(PinPadListener listener) {
		this.listener = listener;
	}

	/** Removes the keys. */
	public void reset() {
		removeAllViews();
	}

	/**
	 * Lays out one key per digit of layout, in its order.
	 *
	 * @param enabled unused: the keys are always enabled
	 */
	public void setLayout(String layout, boolean enabled) {
		reset();
		for (int i = 0; i < layout.length(); i++) {
			final String key = String.valueOf(layout.charAt(i));
			Button button = new Button(getContext());
			button.setText(key);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onPinKeyPressed(key);
					}
				}
			});
			LayoutParams params = new LayoutParams(spec(i / 3), spec(i == 9 ? 1 : i % 3));
			addView(button, params);
		}
	}
}
