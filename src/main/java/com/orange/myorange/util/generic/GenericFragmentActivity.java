/*
 * Hosts a single fragment per screen and provides static helpers that show menu fragments in any
 * FragmentActivity. Fragments are tagged with their menu code. getOrCreateFragment reuses a
 * fragment already added under that tag; otherwise createFragment builds one from the
 * ConfigManager menu entry. showFragment then adds or shows the fragment in the content container,
 * hiding the current menu's fragment when the host is MyOrangeActivity. The activity itself picks
 * its fragment in onCreate from a fragment_class or MENU_CODE extra, and after recreation finds
 * the restored fragment again by tag.
 */
package com.orange.myorange.util.generic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.Navigator;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.permission.PermissionManager;
import com.orange.myorange.web.WebFragment;

public class GenericFragmentActivity
        extends BaseActivity {

    /**
     * This is the fragment the activity hosts. getScreenTitle, onBackPressed, clearFragment and
     * onDestroy all act on it.
     */
    private Fragment currentFragment;
    private ActionBar actionBar;

    public static final String LOG_TAG = GenericFragmentActivity.class.getName();

    ////////////////////////////////////////////////////////////////
    // static management of the fragment associated to a menu code
    ////////////////////////////////////////////////////////////////
    public static Fragment createFragment(Activity current, String menuCode) {
        // A webview menu maps to WebFragment, a chrometab menu to no fragment (null is returned),
        // and any other type to the class configured for the menu code. getMenu must return an
        // entry, since its type is read directly. MENU_CODE is put into the extras bundle and a
        // clone becomes the arguments. The class needs a public no-argument constructor; any
        // failure is logged and gives null.
        Logger.debug(LOG_TAG, " createFragment Fragment of " + menuCode);
        Bundle b = current.getIntent().getExtras();
        Fragment fragment = null;
        if (b == null) {
            b = new Bundle();
        }
        b.putString("MENU_CODE", menuCode);

        Class fragmentClass = null;
        if (ConfigManager.getInstance(current).getMenu(menuCode).type.equalsIgnoreCase("webview")) {
            fragmentClass = WebFragment.class;
        }else if (!(ConfigManager.getInstance(current).getMenu(menuCode).type.equalsIgnoreCase("chrometab"))) {
            fragmentClass = ConfigManager.getInstance(current).getMenuClass(menuCode);
        }
        if (fragmentClass != null) {
            try {
                fragment = (Fragment) fragmentClass.getConstructor().newInstance();
                fragment.setArguments((Bundle) b.clone());
            } catch (Exception e) {
                Logger.debugException(LOG_TAG, "An exception occured while instanciating " + fragmentClass.getName() + " class", e);
            }

        }
        return fragment;
    }

    public static Fragment findFragmentByTag(FragmentActivity activity, String menuCode) {
        return activity.getSupportFragmentManager().findFragmentByTag(menuCode);
    }

    /**
     * If the old fragment is the same instance, nothing is committed. Otherwise the old one is
     * hidden rather than removed, so it keeps its state, and the new one is shown if already added
     * or else added under the tag. commitAllowingStateLoss lets this run even after the state has
     * been saved.
     */
    private static void showFragment(FragmentActivity activity, Fragment fragment, String tag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment oldFragment=null;
        // Only MyOrangeActivity has a previous fragment to hide, found through
        // ConfigManager.currentMenuCode; for any other host oldFragment stays null.
        if ( activity instanceof MyOrangeActivity) {
            String menuCode = ConfigManager.getInstance(activity).currentMenuCode;
            oldFragment=activity.getSupportFragmentManager().findFragmentByTag(menuCode);
        }

        if (oldFragment==null || !oldFragment.equals(fragment)) {
            FragmentTransaction t = fm.beginTransaction();

            if (oldFragment != null) {
                t.hide(oldFragment);
            }

            if (fragment.isAdded()) {
                Logger.debug(LOG_TAG, " show Fragment tag"+tag);
                t.show(fragment);
            } else {
                Logger.debug(LOG_TAG, " add Fragment tag"+tag);
                t.add(AppResources.IdRes.content, fragment, tag);
            }
            t.commitAllowingStateLoss();
        }
    }

    public static Fragment getOrCreateFragment(FragmentActivity activity, String menuCode) {
        Logger.debug(LOG_TAG, " get Fragment of " + menuCode);
        // A fragment found under the tag is returned as it is, keeping the arguments it was
        // created with.
        Fragment fragment = findFragmentByTag(activity, menuCode);
        if (fragment != null) {
            Logger.debug(LOG_TAG, " fragment already created ");
            return fragment;
        } else {
            return createFragment((Activity)activity, menuCode);
        }
    }

    /**
     * Does nothing when no fragment can be made, for example for a chrometab menu.
     */
    public static void displayFragment(FragmentActivity activity,String menuCode) {
        Fragment f=getOrCreateFragment(activity,menuCode);
        if (f!= null) {
            showFragment(activity,f,menuCode);
        }
    }
    ////////////////////////////////////////////////////////////////
    // The fragment activity themself
    ////////////////////////////////////////////////////////////////
    private void clearFragment() {
        Logger.debug(LOG_TAG, "clearFragment");
        // remove the old fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (currentFragment != null) {
            ft.remove(currentFragment);
            Navigator.removeScreen(currentFragment.getClass().getSimpleName());
        }
        ft.commit();

    }

    /**
     * Returns null for a null class or when instantiation fails. The arguments are a clone of the
     * intent extras, so the extras must be non-null here.
     */
    protected Fragment createFragmentOfClass(Class<?> classe) {
        if (classe == null) {
            return null;
        }
        Logger.debug(LOG_TAG, " create Fragment of class" + classe.getName());
        Fragment fragment = null;
        if (classe != null) {
            try {
                fragment = (Fragment) classe.getConstructor().newInstance();
                fragment.setArguments((Bundle) getIntent().getExtras().clone());

            } catch (Exception e) {
                Logger.debugException(LOG_TAG, "An exception occured while instanciating " + classe.getName() + " class", e);
                fragment = null;
            }

        }
        return fragment;
    }


    /**
     * Requires currentFragment to be a BaseFragment, since it is cast without a check.
     */
    @Override
    public String getScreenTitle() {
        return ((BaseFragment) currentFragment).getTitle();
    }

    @Override
    public void onBackPressed() {
        // Back is offered to a BaseFragment first. The activity handles it only when there is no
        // such fragment or handleBackPressed returns false.
        if (currentFragment == null || !(currentFragment instanceof BaseFragment) || !((BaseFragment) currentFragment).handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(LOG_TAG, "onCreate");
        ActivityUtils.applyLocale((Context) this);
        setContentView(AppResources.LayoutRes.myorange_fragment_activity);

        Toolbar toolbar = findViewById(AppResources.IdRes.my_toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();

        // Fragments are created only on the first creation. After a restore, the FragmentManager
        // has already re-added them, and they are only looked up again.
        if (savedInstanceState == null) {
            Logger.info(LOG_TAG, "loadFragment");
            Bundle b = getIntent().getExtras();
            if (b != null) {
                Logger.info(LOG_TAG, "Arguments are not null " + b.toString());
                // fragment_class takes priority over MENU_CODE; DeepLinkActivity sets both for
                // Fragment targets.
                String fragmentClassname = (String) b.get("fragment_class");

                if (fragmentClassname != null) {
                    Logger.info(LOG_TAG, "fragmentClassname=" + fragmentClassname);
                    Class<?> menuClass = null;
                    try {
                        menuClass = Class.forName(fragmentClassname);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        Logger.infoException(LOG_TAG, "Failed to get Menu Class " + fragmentClassname, e);
                    }
                    clearFragment();
                    currentFragment = createFragmentOfClass(menuClass);

                    // The fragment is tagged "content", which is the first tag looked up on
                    // recreation.
                    showFragment(this, currentFragment, "content");
                } else {
                    String menuCode = b.getString("MENU_CODE");
                    Logger.info(LOG_TAG, "menuCode=" + menuCode);
                    clearFragment();
                    currentFragment = getOrCreateFragment(this, menuCode);
                    // The fragment is tagged with the menu code, which is the tag looked up on
                    // recreation when "content" is not found.
                    showFragment(this, currentFragment, menuCode);
                }
            }
        } else {
            // On recreation, the restored fragment is found under "content" or its menu code.
            currentFragment = getSupportFragmentManager().findFragmentByTag("content");
            if (currentFragment == null && getIntent().getExtras() != null) {
                currentFragment = getSupportFragmentManager().findFragmentByTag(getIntent().getExtras().getString("MENU_CODE"));
            }
        }

    }

    /**
     * The Navigator screen entry is removed here as well as in clearFragment, so a destroyed
     * activity leaves no entry behind.
     */
    public void onDestroy() {
        super.onDestroy();
        if (currentFragment!=null) {
            Navigator.removeScreen(currentFragment.getClass().getSimpleName());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result goes to the shared PermissionManager; the superclass method is
        // not called.
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, grantResults);
    }

}
