/*
 * Creates the fragment this activity hosts, by reflection, for a class it is given. When the
 * launching intent's extras carry an "ace_page_id", the fragment gets a copy of those extras as
 * its arguments; any failure while creating or configuring it is logged and yields null.
 */
package com.orange.myorange.ace;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.orange.eden.log.Logger;
import com.orange.myorange.util.generic.GenericFragmentActivity;

public class AceActivity extends GenericFragmentActivity {

    public final static String TAG = AceActivity.class.getName();

    @Override
    public final Fragment createFragmentOfClass (Class<?> clazz) {
        if (clazz == null) {
            return null;
        }

        Logger.info(TAG, " create Fragment of class" + clazz.getName());

        Fragment currentFragment = null;

        if (clazz != null) {
            try {
                // The class needs a public no-argument constructor. A missing one, a class that is
                // not an AceBaseFragment reaching the cast below when a page id is present, or an
                // intent without extras all end in the catch and a null result.
                currentFragment = (Fragment) clazz.getConstructor().newInstance();

                Bundle bundle = this.getIntent().getExtras();
                String serviceIdentifier = (String) bundle.get("ace_page_id");
                if (serviceIdentifier != null){
                    if(currentFragment != null) {
                        ((AceBaseFragment) currentFragment).setArguments((Bundle)bundle.clone());
                    }
                }
                // The clone is taken before the id is removed, so the fragment's arguments still
                // hold it.
                bundle.remove("ace_page_id");

            } catch (Exception e) {
                Logger.logException(TAG, "An exception occured while instanciating " + clazz.getName() + " class", e);
                return null;
            }

        }
        return currentFragment;
    }
}
