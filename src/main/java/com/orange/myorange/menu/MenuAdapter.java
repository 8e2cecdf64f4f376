/*
 * Supplies the rows of a side-menu list and remembers which row is checked. Separators (type 2)
 * get their own disabled row layout. Every other row shows a title, an optional icon and the
 * checked state. setCheckedPosition redraws the list and, when the row has a sound, plays it with
 * a single MediaPlayer that is replaced for each new sound.
 */
package com.orange.myorange.menu;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.R;

import java.io.IOException;
import java.util.List;

/**
 * Rows of a side menu, the checked one highlighted; picking a row with a sound plays it.
 */
public class MenuAdapter extends BaseAdapter {

	private final Context context;
	private final List<MenuItemModel> items;
	/**
	 * Row shown as activated. A value outside the list checks no row.
	 */
	private int checkedPosition;
	/** Player of the sound of the row picked last. */
	public MediaPlayer mediaPlayer;

	public MenuAdapter(Context context, List<MenuItemModel> items, int checkedPosition) {
		this.context = context;
		this.items = items;
		this.checkedPosition = checkedPosition;
	}

	/** Checks the row at position (AdapterView.INVALID_POSITION: none) and plays its sound. */
	public void setCheckedPosition(int position) {
		checkedPosition = position;
		notifyDataSetChanged();
		// The range check lets INVALID_POSITION, or any out-of-range value, uncheck every row
		// without playing anything.
		if (position >= 0 && position < items.size() && items.get(position).sound != null) {
			playSound(items.get(position));
		}
	}

	private void playSound(MenuItemModel item) {
		// The old player is released before a new one is made, so its resources are freed and its
		// sound stops.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		try {
			// The descriptor points to a slice of a file, so its offset and length are passed
			// along with it. prepare runs synchronously and must finish before start.
			mediaPlayer.setDataSource(item.sound.getFileDescriptor(), item.sound.getStartOffset(), item.sound.getLength());
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			// A sound that fails to load is only logged, and the row stays checked.
			Logger.error("MenuAdapter", "sound of " + item.code + " not played", e);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public MenuItemModel getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Separate view types keep a recycled separator view from being reused as an item row, and
		// the other way round.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 2 (separator) maps to view type 1, and every other type maps to 0.
		return items.get(position).type == 2 ? 1 : 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// Separator rows cannot be clicked.
		return items.get(position).type != 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuItemModel item = items.get(position);
		if (item.type == 2) {
			return convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.menu_separator, parent, false);
		}
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.menu_item, parent, false);
		((TextView) view.findViewById(R.id.menu_title)).setText(item.title);
		ImageView icon = view.findViewById(R.id.menu_icon);
		icon.setImageDrawable(item.icon);
		icon.setVisibility(item.icon == null ? View.GONE : View.VISIBLE);
		// Set on every bind because views are recycled, so a reused view never keeps a stale
		// highlight.
		view.setActivated(position == checkedPosition);
		return view;
	}
}
