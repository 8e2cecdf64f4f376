package com.orange.myorange.myaccount.sos.navigation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.myaccount.sos.SosCreditFragment;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.GenericFragmentActivity;

/**
 * Way back from the emergency credit screens to the list of emergency credits.
 */
public final class SosNavigator {

    /** Menu code the emergency credit list was opened with. */
    public static String menuCode;

    private SosNavigator() {
    }

    /**
     * Reopens the emergency credit list (in the main screen when its menu code is a drawer entry,
     * else in its own screen) above the main screen, and closes the calling screen.
     */
    public static void navigateBack(Activity activity) {
        Intent intent;
        if (!TextUtils.isEmpty(menuCode) && ConfigManager.getInstance(activity).getMenuCodes().contains(menuCode)) {
            intent = new Intent(activity, MyOrangeActivity.class);
            intent.putExtra("setMenu", menuCode);
        } else {
            intent = new Intent(activity, GenericFragmentActivity.class);
            if (!TextUtils.isEmpty(menuCode)) {
                intent.putExtra("MENU_CODE", menuCode);
            } else {
                intent.putExtra("fragment_class", SosCreditFragment.class.getName());
            }
            intent.putExtra("ROOT_FRAGMENT", true);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("back_transition", true);
        activity.startActivity(intent);
        activity.finish();
        ActivityUtils.applyBackTransition(activity);
    }
}
