/*
 * Hosts the about screen's menu and page fragments in two child containers. From the display mode
 * and device orientation it chooses a two-pane layout, with the menu beside a page, or a single
 * pane that shows either the menu or one page. Setup runs from onInflate, which stores the display
 * mode in the shared AboutManager, to onActivityCreated, which reads it back, locks the
 * orientation, rebuilds fragment references with findFragments and lays them out with
 * updateFragments. Menu taps arrive through selectMenuItem, and handleBack returns from a
 * single-pane page to the menu. The selected index and a first-launch flag live in the manager's
 * preferences, and the static customLaunched flag carries over an activity opened from the menu.
 */
package com.orange.d4m.edo.about;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.orange.essentials.otb.OtbActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ESSAboutContainerFragment extends Fragment implements MenuFragment.MenuListener, PageFragment.ContentListener {

    /**
     * Receives each title that setActionBarTitle also puts on the support action bar; if the host
     * sets none, onActivityCreated takes the one held by AboutManager.
     */
    public interface TitleListener {
        public void setTitle(String title);
        public void setSubtitle(String subtitle);
    }

    // Set while a custom or trust badge activity is launched from the menu
    private static boolean customLaunched = false;

    /**
     * Shared instance from AboutManager.getInstance, holding the preferences, page list and
     * display mode that the methods here read.
     */
    public AboutManager aboutManager = null;

    /**
     * True only after a layout that shows both containers; child fragments read it through
     * isTwoPane.
     */
    private boolean twoPane = false;
    private MenuFragment menuFragment = null;
    /**
     * contentFragment1 is a page shown in container 1 in place of the menu in single-pane layouts;
     * contentFragment2 is the page beside the menu in container 2.
     */
    private PageFragment contentFragment1 = null, contentFragment2 = null;

    /**
     * Position in AboutManager's page list, also stored under the saved_menu_index preference so
     * updateFragments can restore it.
     */
    private int selectedIndex;

    /**
     * Mirrors the first_launch preference: true makes a single-pane layout show the menu, false
     * makes it show the page at selectedIndex.
     */
    private boolean firstLaunch;

    private FragmentManager childFragmentManager;

    private int themeId;
    public AboutManager.AboutOrientation displayMode;

    public TitleListener titleListener = null;
    /**
     * Resource id of the XML page list last passed to loadPages.
     */
    int pagesResId;

    /**
     * Rebuilds the three fragment references from what the child manager holds right now, dropping
     * any references kept from before a recreation. Pages are told apart by the container they sit
     * in, so a page in any other container leaves both page references null.
     */
    private void findFragments(FragmentManager childFragmentManager) {

        // Fragment references
        menuFragment = null;
        contentFragment1 = null;
        contentFragment2 = null;

        List<Fragment> fragments = childFragmentManager.getFragments();

        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment currentFragment = fragments.get(i);

                // Get the fragments reference
                if (currentFragment instanceof MenuFragment) {
                    menuFragment = (MenuFragment) currentFragment;
                } else {
                    if (currentFragment instanceof PageFragment) {
                        if (currentFragment.getId() == R.id.container_landscape_fragment1) {
                            contentFragment1 = (PageFragment) currentFragment;
                        } else if (currentFragment.getId() == R.id.container_landscape_fragment2) {
                            contentFragment2 = (PageFragment) currentFragment;
                        }
                    }
                }
            }
        }
    }

    /**
     * Lays out the containers for the current display mode and commits the given transaction with
     * a back-stack entry. PORTRAIT always shows the menu alone, LANDSCAPE always shows two panes,
     * and SWITCH_SMARTPHONE shows one pane chosen by firstLaunch. Any other mode follows the
     * device orientation: portrait behaves like SWITCH_SMARTPHONE, and landscape shows both panes
     * and clears first_launch. findFragments must run first so existing fragments are reused
     * rather than added twice.
     */
    private void updateFragments(FragmentTransaction transaction) {
        //Get last saved menu position
        selectedIndex = aboutManager.preferences.getInt("saved_menu_index", 0);

        if (displayMode == AboutManager.AboutOrientation.PORTRAIT) {
            getActivity().findViewById(R.id.container_landscape_fragment1).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.container_landscape_fragment2).setVisibility(View.GONE);

            showMenuFragment(transaction);

            transaction.addToBackStack(null);
            transaction.commit();
            this.twoPane = false;

            if (this.titleListener != null) {
                setActionBarTitle(this.getResources().getString(R.string.about_actionbar_about_label));
            }
        }
        else if(displayMode == AboutManager.AboutOrientation.LANDSCAPE) {
            getActivity().findViewById(R.id.container_landscape_fragment1).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.container_landscape_fragment2).setVisibility(View.VISIBLE);

            // Landscape attachment
            if (this.menuFragment == null) {
                this.menuFragment = new MenuFragment();
                transaction.add(R.id.container_landscape_fragment1, this.menuFragment);
                // The new menu gets the restored index before the transaction commits.
                this.menuFragment.selectedIndex = this.selectedIndex;
            }
            if (this.contentFragment2 == null) {
                this.contentFragment2 = new PageFragment();
                this.contentFragment2.titleListener = this.titleListener;
                transaction.add(R.id.container_landscape_fragment2, this.contentFragment2);
            }

            transaction.addToBackStack(null);
            transaction.commit();

            this.twoPane = true;

            if (this.titleListener != null) {
                setActionBarTitle(aboutManager.getPageTitle(this.selectedIndex));
            }
        }
        else if(displayMode == AboutManager.AboutOrientation.SWITCH_SMARTPHONE) {
            getActivity().findViewById(R.id.container_landscape_fragment1).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.container_landscape_fragment2).setVisibility(View.GONE);

            // Once a page has been opened (first_launch false), the single pane reopens that page;
            // otherwise it shows the menu.
            if (!this.firstLaunch) {
                this.showContentFragment(transaction);

                transaction.addToBackStack(null);
                transaction.commit();

                if (this.titleListener != null) {
                    setActionBarTitle(aboutManager.getPageTitle(this.selectedIndex));
                }
            } else {
                this.showMenuFragment(transaction);

                transaction.addToBackStack(null);
                transaction.commit();

                if (this.titleListener != null) {
                    setActionBarTitle(this.getResources().getString(R.string.about_actionbar_about_label));
                }
            }

            this.twoPane = false;
        }
        else {
            // Automatic mode: the layout follows the device orientation at this moment.
            switch (getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_PORTRAIT:

                    if (!this.firstLaunch) {
                        getActivity().findViewById(R.id.container_landscape_fragment1).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.container_landscape_fragment2).setVisibility(View.GONE);

                        this.showContentFragment(transaction);

                        transaction.addToBackStack(null);
                        transaction.commit();

                        if (this.titleListener != null) {
                            setActionBarTitle(aboutManager.getPageTitle(this.selectedIndex));
                        }
                    } else {
                        getActivity().findViewById(R.id.container_landscape_fragment1).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.container_landscape_fragment2).setVisibility(View.GONE);

                        this.showMenuFragment(transaction);

                        transaction.addToBackStack(null);
                        transaction.commit();

                        if (this.titleListener != null) {
                            setActionBarTitle(this.getResources().getString(R.string.about_actionbar_about_label));
                        }

                    }

                    this.twoPane = false;

                    break;
                case Configuration.ORIENTATION_LANDSCAPE:

                    if (this.titleListener != null) {
                        setActionBarTitle(this.getResources().getString(R.string.about_actionbar_about_label));
                    }

                    // Landscape attachment
                    this.showMenuFragment(transaction);
                    // The listener is set in both branches so the page reports to this container's
                    // current listener. Only a page that already existed goes through
                    // transaction.remove(fragment) before the add below.
                    if (this.contentFragment2 == null) {
                        this.contentFragment2 = new PageFragment();
                        this.contentFragment2.titleListener = this.titleListener;
                    } else {
                        this.contentFragment2.titleListener = this.titleListener;
                        transaction.remove(this.contentFragment2);
                    }
                    transaction.add(R.id.container_landscape_fragment2, this.contentFragment2);

                    transaction.addToBackStack(null);
                    transaction.commit();

                    // A page is now on screen beside the menu, so if the device later turns to
                    // portrait, the single pane opens that page instead of the menu.
                    aboutManager.preferences.edit().putBoolean("first_launch", false).apply();
                    this.firstLaunch = false;
                    this.twoPane = true;

                    getActivity().findViewById(R.id.container_landscape_fragment1).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.container_landscape_fragment2).setVisibility(View.VISIBLE);

                    if (this.titleListener != null) {
                        setActionBarTitle(aboutManager.getPageTitle(this.selectedIndex));
                    }

                    break;
                // For an undefined orientation, no fragment is added or committed and the layout
                // counts as single-pane.
                default:
                    this.twoPane = false;
                    break;
            }
        }
    }

    /**
     * titleListener is used without a null check, so every caller checks it first; the activity
     * must be an AppCompatActivity with a support action bar.
     */
    private void setActionBarTitle(String title) {

        ((AppCompatActivity) getActivity()).getDelegate().getSupportActionBar().setTitle(title);

        this.titleListener.setTitle(title);
    }

    /**
     * If contentFragment1 exists, container 1 holds a page, so the menu goes in through replace().
     * Otherwise it goes through add(). A menu that already exists with no page in container 1 is
     * left untouched.
     */
    private void showMenuFragment(FragmentTransaction transaction) {
        if(this.menuFragment == null){
            this.menuFragment = new MenuFragment();

            if(this.contentFragment1 != null) {
                transaction.replace(R.id.container_landscape_fragment1, this.menuFragment);
            } else {
                transaction.add(R.id.container_landscape_fragment1, this.menuFragment);
            }
        } else {
            if(this.contentFragment1 != null) {
                transaction.replace(R.id.container_landscape_fragment1, this.menuFragment);
            }
        }
    }

    /**
     * Mirrors showMenuFragment: replace() is used when a menu is present in container 1, and
     * add() when container 1 is empty.
     */
    private void showContentFragment(FragmentTransaction transaction) {
        if(this.contentFragment1 == null) {
            this.contentFragment1 = new PageFragment();
            this.contentFragment1.titleListener = this.titleListener;
            if(this.menuFragment != null){
                transaction.replace(R.id.container_landscape_fragment1, this.contentFragment1);
            } else {
                transaction.add(R.id.container_landscape_fragment1, this.contentFragment1);
            }
        } else {
            // A reused page gets the listener again so its titles reach this container's current
            // listener.
            this.contentFragment1.titleListener = this.titleListener;
            if(this.menuFragment != null){
                transaction.replace(R.id.container_landscape_fragment1, this.contentFragment1);
            }
        }
    }

    /**
     * Resets both the preference and the field so the next single-pane layout shows the menu.
     */
    private void resetFirstLaunch() {
        aboutManager.preferences.edit().putBoolean("first_launch", true).apply();
        this.firstLaunch = true;
    }

    // ACCESSORS
    @Override
    public final boolean isTwoPane() {
        return this.twoPane;
    }

    @Override
    public final AboutManager getAboutManager() {
        return this.aboutManager;
    }

    /**
     * Called with the tapped menu position. Two marker URL forms open an activity instead of a
     * page and return early, leaving the saved index and the layout untouched. Any other URL is
     * saved as the current page, loaded in container 2 if that container is on screen, and
     * otherwise swapped into container 1 over the menu.
     */
    @Override
    public final void selectMenuItem(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        final String url = aboutManager.getPageUrl(this.selectedIndex);
        // The exact value CUSTOM_TRUST_BADGE opens OtbActivity; customLaunched tells
        // onActivityCreated and onResume that the screen is being returned to from it.
        if(url.equals("CUSTOM_TRUST_BADGE")) {
            customLaunched = true;
            startActivity(new Intent(getContext(), OtbActivity.class));
            if (this.titleListener != null) {
                this.titleListener.setTitle(aboutManager.getPageTitle(this.selectedIndex));
            }

            return;
        }
        // The text left after removing the marker is a class name: CUSTOMACTIVITY_a.b.HelpActivity
        // yields a.b.HelpActivity. replace removes every occurrence of the marker, not just a
        // leading one.
        if(url.contains("CUSTOMACTIVITY_")) {
            Class<?> toLaunchClass = null;
            final String cls = url.replace("CUSTOMACTIVITY_", "");
            try {
                toLaunchClass = Class.forName(cls);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (toLaunchClass != null) {
                customLaunched = true;
                startActivity(new Intent(getContext(), toLaunchClass));
            }
            return;
        }
        // A normal page clears the flag left by an earlier custom launch.
        customLaunched = false;

        //Save the selected menu index
        aboutManager.preferences.edit().putInt("saved_menu_index", selectedIndex).apply();

        View container1 = getActivity().findViewById(R.id.container_landscape_fragment1);
        View container2 = getActivity().findViewById(R.id.container_landscape_fragment2);
        // Attach page fragment to child fragment manager
        if(this.contentFragment2 != null && container2.isShown()) {
            this.contentFragment2.setUrl(aboutManager.getPageUrl(this.selectedIndex));

            if (this.titleListener != null) {
                setActionBarTitle(aboutManager.getPageTitle(this.selectedIndex));
            }

        } else if (this.menuFragment != null && container1.isShown()) {
            // The page is created once and reused on later selections.
            if (this.contentFragment1 == null) {
                this.contentFragment1 = new PageFragment();
                this.contentFragment1.titleListener = this.titleListener;
            }
            this.childFragmentManager = this.getChildFragmentManager();
            FragmentTransaction transaction = this.childFragmentManager.beginTransaction();
            transaction.replace(R.id.container_landscape_fragment1, this.contentFragment1);
            transaction.addToBackStack(null);
            transaction.commit();

            // Only the preference is cleared here, so a later layout reopens this page in
            // single-pane mode; the firstLaunch field keeps its current value.
            aboutManager.preferences.edit().putBoolean("first_launch", false).apply();
        }

        ((AppCompatActivity) getActivity()).getDelegate().getSupportActionBar().setTitle(aboutManager.getPageTitle(this.selectedIndex));
    }

    /**
     * Besides returning the index, refreshes the action-bar title to that page's title whenever a
     * title listener is set.
     */
    @Override
    public final int getSelectedIndex() {
        if(this.titleListener != null) {
            setActionBarTitle(aboutManager.getPageTitle(this.selectedIndex));
        }

        return this.selectedIndex;
    }

    /**
     * Handles a back press. When a page fills container 1, it resets the first-launch state so
     * updateFragments brings the menu back, and returns true to mark the press as handled;
     * otherwise it returns false for the caller. On both paths the saved index goes back to 0.
     */
    public final boolean handleBack() {

        this.childFragmentManager = this.getChildFragmentManager();
        // References are refreshed from the child manager before checking which fragment is
        // visible.
        this.findFragments(childFragmentManager);

        if(this.contentFragment1 != null && this.contentFragment1.isVisible()) {
            this.resetFirstLaunch();

            FragmentTransaction transaction = this.childFragmentManager.beginTransaction();
            updateFragments(transaction);

            //Save the selected menu index
            aboutManager.preferences.edit().putInt("saved_menu_index", 0).apply();

            return true;
        }

        this.resetFirstLaunch();
        aboutManager.preferences.edit().putInt("saved_menu_index", 0).apply();

        return false;
    }

    // CALLBACKS
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fetched here too because onInflate runs only for a fragment declared in a layout; the
        // display mode is whatever was last stored in the manager.
        this.aboutManager = AboutManager.getInstance(this.getActivity().getApplicationContext());
        this.displayMode = this.aboutManager.displayMode;

        // A listener the host set before this point takes precedence over the manager's.
        if (this.titleListener == null) {
            this.titleListener = this.aboutManager.titleListener;
        }

        // On return from a custom activity, the menu state is forced whatever the stored
        // preference says.
        if (!customLaunched) {
            this.firstLaunch = aboutManager.preferences.getBoolean("first_launch", true);
        } else {
            this.firstLaunch = true;
        }

        if(savedInstanceState != null) {
            // This value survives only when firstLaunch is false, and updateFragments then
            // replaces it with the stored preference.
            this.selectedIndex = savedInstanceState.getInt("saved_menu_index");
        }

        if(this.firstLaunch) {
            this.selectedIndex = 0;
        }

        // Force orientation
        if(this.displayMode == AboutManager.AboutOrientation.PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if(this.displayMode == AboutManager.AboutOrientation.LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        this.childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = this.childFragmentManager.beginTransaction();
        // findFragments must run before updateFragments so fragments that survived a recreation
        // are reused.
        this.findFragments(childFragmentManager);
        updateFragments(transaction);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Applies the manager's about theme over the application context, so the inflated layout
        // does not depend on the host activity's theme.
        this.themeId = AboutManager.getInstance(this.getActivity().getApplicationContext()).themeId;

        Context context = new ContextThemeWrapper(this.getActivity().getApplicationContext(),
                this.themeId);
        LayoutInflater clonedInflater = inflater.cloneInContext(context);
        // Inflate the layout with the about theme.
        return clonedInflater.inflate(R.layout.appinfo_containerfragment, container, false);
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        // Runs only when the fragment is declared in a layout XML, before onActivityCreated. Reads
        // AboutDisplayMode (default 0, mapped by fromValue) and stores it in the shared manager,
        // where onActivityCreated reads it back.
        super.onInflate(context, attrs, savedInstanceState);

        Context appContext = context.getApplicationContext();
        TypedArray attributes = appContext.obtainStyledAttributes(attrs, R.styleable.AboutCustomAttributes);

        // The theme is always the light about theme; no attribute read here changes it.
        this.themeId = R.style.AboutTheme_Light;
        int displayValue = attributes.getInt(R.styleable.AboutCustomAttributes_AboutDisplayMode, 0);
        this.displayMode = AboutManager.AboutOrientation.fromValue(displayValue);
        // recycle returns the TypedArray to the system, so it must not be read afterwards.
        attributes.recycle();

        this.aboutManager = AboutManager.getInstance(context, this.themeId);
        this.aboutManager.displayMode = this.displayMode;
    }

    @Override
    public void onResume(){
        // Nothing needs refreshing while no menu fragment exists.
        if(this.menuFragment == null) {
            super.onResume();
            return;
        }

        // On return from an activity opened from the menu, the page beside the menu goes back to
        // page 0 and the menu is reset to match; the flag is then cleared so this runs once per
        // launch.
        if(customLaunched) {
            if (this.contentFragment2 != null) {
                this.contentFragment2.setUrl(aboutManager.getPageUrl(0));
                this.menuFragment.selectedIndex = 0;
                this.menuFragment.setPages(aboutManager.getPages());

                if (this.titleListener != null) {
                    // The page title is used only once a page has been opened; otherwise the
                    // generic about label is shown.
                    if(!this.firstLaunch) {
                        setActionBarTitle(aboutManager.getPageTitle(0));
                    }
                    else {
                        setActionBarTitle(this.getResources().getString(R.string.about_actionbar_about_label));
                    }
                }
            } else if (this.titleListener != null) {
                setActionBarTitle(this.getResources().getString(R.string.about_actionbar_about_label));
            }

            customLaunched = false;
        } else {
            // Otherwise only the menu's page list is refreshed, which picks up a list replaced by
            // loadPages.
            this.menuFragment.setPages(aboutManager.getPages());
        }

        // super.onResume is called on every path, as the Fragment lifecycle requires.
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Nothing is added to the bundle; the menu index persists through the saved_menu_index
        // preference.
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Replaces the manager's page list with the page elements of an XML resource, each giving a
     * display name and a URL; the fragment must be attached, since this goes through getActivity.
     * Other elements are skipped, and a parse error keeps the pages read before it.
     */
    public final void loadPages(int pagesResId) {
        this.pagesResId = pagesResId;
        Context appContext = this.getActivity().getApplicationContext();
        if (appContext != null) {
            this.aboutManager.pages = new ArrayList<>();
            XmlResourceParser parser = appContext.getResources().getXml(pagesResId);
            try {
                // The first next() moves past START_DOCUMENT, and the loop starts from the event
                // it lands on.
                parser.next();
                for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                    if (eventType == XmlPullParser.START_TAG && parser.getName().equals("page")) {
                        String name = parser.getAttributeValue(null, "name");
                        String url = parser.getAttributeValue(null, "url");
                        // Page names prefixed with R.string. are resolved as string resources
                        if (name.startsWith("R.string.")) {
                            String resourceName = name.replace("R.string.", "");
                            int resourceId = appContext.getResources()
                                    .getIdentifier(resourceName, "string", appContext.getPackageName());
                            this.aboutManager.pages.add(this.aboutManager.new Page(appContext.getString(resourceId), url));
                        } else {
                            this.aboutManager.pages.add(this.aboutManager.new Page(name, url));
                        }
                    }
                }
            } catch (XmlPullParserException e) {
                AboutManager.LOGGER.log(Level.WARNING, e.getMessage());
            } catch (IOException e) {
                AboutManager.LOGGER.log(Level.WARNING, e.getMessage());
            } finally {
                // The parser is closed on every path, including after a logged error.
                parser.close();
            }
        }
    }
}
