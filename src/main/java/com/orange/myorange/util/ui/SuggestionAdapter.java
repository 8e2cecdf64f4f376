package com.orange.myorange.util.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.orange.myorange.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Suggestions of a search field: the entries (each a map with an "id" and the texts shown) whose
 * texts contain what the user typed, shown with the columns "from" in the views "to".
 */
public class SuggestionAdapter extends SimpleCursorAdapter {

	/** Told of the suggestion the user picked. */
	public interface ActionListener {
		void onStoreClick(String id);
	}

	private final List<HashMap<String, String>> entries;
	private final String[] from;
	private final String[] columns;

	public SuggestionAdapter(Context context, List<HashMap<String, String>> entries, String[] from, int[] to) {
		super(context, R.layout.search_suggestion_item, null, from, to, 0);
		this.entries = entries;
		this.from = from;
		Set<String> names = new LinkedHashSet<>();
		names.add("_id");
		names.add("id");
		for (String name : from) {
			names.add(name);
		}
		columns = names.toArray(new String[0]);
		setFilterQueryProvider(this::matching);
	}

	/** The entries whose texts contain the constraint, whatever the case. */
	private Cursor matching(CharSequence constraint) {
		String typed = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
		MatrixCursor cursor = new MatrixCursor(columns);
		for (HashMap<String, String> entry : entries) {
			boolean match = TextUtils.isEmpty(typed);
			for (String name : from) {
				String text = entry.get(name);
				match |= text != null && text.toLowerCase(Locale.getDefault()).contains(typed);
			}
			if (match) {
				List<Object> row = new ArrayList<>();
				row.add(cursor.getCount());
				for (int i = 1; i < columns.length; i++) {
					row.add(entry.get(columns[i]));
				}
				cursor.addRow(row);
			}
		}
		return cursor;
	}

	/** The id of the suggestion at this position. */
	public String getId(int position) {
		Cursor cursor = getCursor();
		return cursor != null && cursor.moveToPosition(position) ? cursor.getString(cursor.getColumnIndex("id")) : null;
	}
}
