package com.orange.myorange.util.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.orange.myorange.R;

/**
 * Which of a screen's three parts is visible: the waiting view while loading, the content once
 * loaded, the empty view (with its message) when there is nothing to show or an error; a screen
 * without an empty view keeps its content then.
 */
public class StatusView {

	public enum State { LOADING, LOADED, EMPTY, WARNING, ERROR }

	private final View waitingView;
	private final View emptyView;
	private final View contentView;
	private final TextView messageView;
	private State state = State.LOADED;

	public StatusView(Context context, View waitingView, View emptyView, View contentView) {
		this(context, waitingView, emptyView, contentView, null);
	}

	/** As above, with a text view of its own for the message (null: the empty view's). */
	public StatusView(Context context, View waitingView, View emptyView, View contentView, TextView messageView) {
		this.waitingView = waitingView;
		this.emptyView = emptyView;
		this.contentView = contentView;
		this.messageView = messageView;
	}

	public void setState(State state) {
		this.state = state;
		boolean message = state == State.EMPTY || state == State.WARNING || state == State.ERROR;
		show(waitingView, state == State.LOADING);
		show(contentView, state == State.LOADED || message && emptyView == null);
		show(emptyView, message);
	}

	public State getState() {
		return state;
	}

	private static void show(View view, boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/** Nothing is loading. */
	public boolean isIdle() {
		return state != State.LOADING;
	}

	/** Text of the empty view. */
	public void setMessage(String message) {
		if (messageView != null) {
			messageView.setText(message);
		} else {
			setText(R.id.empty_message, message);
		}
	}

	public void setTitle(String title) {
		setText(R.id.empty_title, title);
	}

	public void setDescription(String description) {
		setText(R.id.empty_description, description);
	}

	private void setText(int id, String text) {
		TextView view = emptyView == null ? null : (TextView) emptyView.findViewById(id);
		if (view != null) {
			view.setText(text);
			view.setVisibility(text == null ? View.GONE : View.VISIBLE);
		}
	}
}
