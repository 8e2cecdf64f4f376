package com.orange.myorange.util.ui;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.orange.myorange.R;

import java.util.HashMap;
import java.util.List;

/**
 * The search field of an action-bar item: suggestions as the user types (a picked one goes to the
 * ActionListener), and the keyboard's search action to the editor listener.
 */
public class SearchViewHelper {

	/** Told when the item opens or closes; may be null. */
	public MenuItemCompat.OnActionExpandListener onActionExpandListener;

	private final Activity activity;
	private final SearchView searchView;
	private final SuggestionAdapter.ActionListener actionListener;

	public SearchViewHelper(Activity activity, MenuItem item, SuggestionAdapter.ActionListener actionListener,
			TextView.OnEditorActionListener editorListener) {
		this.activity = activity;
		this.actionListener = actionListener;
		searchView = new SearchView(activity);
		searchView.setQueryHint(activity.getString(R.string.ShopLocator_Search_hint));
		TextView field = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
		field.setOnEditorActionListener(editorListener);
		searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
			@Override
			public boolean onSuggestionSelect(int position) {
				return false;
			}

			@Override
			public boolean onSuggestionClick(int position) {
				SuggestionAdapter adapter = (SuggestionAdapter) searchView.getSuggestionsAdapter();
				String id = adapter == null ? null : adapter.getId(position);
				if (id != null) {
					SearchViewHelper.this.actionListener.onStoreClick(id);
				}
				return true;
			}
		});
		item.setActionView(searchView);
		item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem menuItem) {
				return onActionExpandListener == null || onActionExpandListener.onMenuItemActionExpand(menuItem);
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem menuItem) {
				return onActionExpandListener == null || onActionExpandListener.onMenuItemActionCollapse(menuItem);
			}
		});
	}

	/** Shows these entries as suggestions: the columns "from" of each in the views "to". */
	public void setSuggestions(List<HashMap<String, String>> entries, String[] from, int[] to) {
		searchView.setSuggestionsAdapter(new SuggestionAdapter(activity, entries, from, to));
	}

	/** What the user typed. */
	public String getSearchText() {
		return searchView.getQuery().toString();
	}
}
