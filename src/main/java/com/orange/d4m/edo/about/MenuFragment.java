/*
 * Shows the about menu: a header with the application name and version, then a list of page
 * titles. The parent fragment supplies the AboutManager, says whether menu and page share the
 * screen, and is told of each tapped index. Pages can be given through setPages before or after
 * the view exists. showPages does nothing until both the list view and the pages are there, so
 * whichever arrives last fills the list.
 */
package com.orange.d4m.edo.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The about menu: the application's name and version, then the page titles. A tap selects a page
 * through the parent {@link MenuListener}; side by side with the page, the selected title stays
 * highlighted.
 */
public class MenuFragment extends Fragment {

    /** Implemented by the fragment holding the menu. */
    public interface MenuListener {
        boolean isTwoPane();
        AboutManager getAboutManager();
        void selectMenuItem(int selectedIndex);
        int getSelectedIndex();
    }

    /** Index of the highlighted page. */
    public int selectedIndex;

    private List<AboutManager.Page> pages;
    private ListView listView;

    /**
     * Shows these pages (once the view exists).
     */
    public void setPages(List<AboutManager.Page> pages) {
        this.pages = pages;
        showPages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_menu_fragment, container, false);
        // The parent fragment must implement MenuListener, or this cast throws ClassCastException.
        final MenuListener listener = (MenuListener) getParentFragment();
        AboutManager aboutManager = listener.getAboutManager();

        TextView header = view.findViewById(R.id.about_menu_header);
        if (aboutManager.applicationName != null) {
            header.setText(aboutManager.applicationVersion != null
                    ? getString(R.string.about_menu_header, aboutManager.applicationName, aboutManager.applicationVersion)
                    : aboutManager.applicationName);
        } else {
            header.setVisibility(View.GONE);
        }

        listView = view.findViewById(R.id.about_menu_list);
        if (listener.isTwoPane()) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // Taking the parent's index keeps the same title highlighted after the view is
            // recreated.
            selectedIndex = listener.getSelectedIndex();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                selectedIndex = position;
                listener.selectMenuItem(position);
            }
        });

        // Pages passed to setPages before the view existed win over the manager's list.
        if (pages == null) {
            pages = aboutManager.getPages();
        }
        showPages();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without the view, later setPages calls only store the pages until the next onCreateView
        // shows them.
        listView = null;
    }

    private void showPages() {
        if (listView == null || pages == null) {
            return;
        }
        List<String> titles = new ArrayList<>();
        for (AboutManager.Page page : pages) {
            titles.add(page.name);
        }
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_activated_1, titles));
        // An index past the end, such as 3 with two titles, leaves no row checked instead of
        // passing a missing position to setItemChecked.
        if (listView.getChoiceMode() == ListView.CHOICE_MODE_SINGLE && selectedIndex < titles.size()) {
            listView.setItemChecked(selectedIndex, true);
        }
    }
}
