/*
 * Shows the user's current plan and decides whether a plan-change button is offered. onCreateView
 * reads the account from the arguments or from BalanceHelper, then matches its plan and
 * subscription codes against the comma-separated config value "myplan.changeEnabled". With no
 * match the screen is finished at once through updateUi. With a match a "plans" request is
 * started, and onRequestSuccess collects the plans and then calls updateUi. The static menuCode
 * set in onCreateView is read later by returnToMenu, which the success and error screens of the
 * change flow call to come back to this menu, so onCreateView must have run before them.
 */
package com.orange.myorange.myaccount.plan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.eden.Response;
import com.orange.eden.log.Logger;
import com.orange.eden.data.model.BalanceContent;
import com.orange.eden.data.model.entity.PlanInfo;
import com.orange.myorange.AppResources;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.Navigator;
import com.orange.myorange.MenuRefreshListener;
import com.orange.myorange.myaccount.balances.model.AccountBalance;
import com.orange.myorange.myaccount.balances.view.BalancesView;
import com.orange.myorange.myaccount.plan.model.PlanItem;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.request.RequestTask;
import com.orange.myorange.util.generic.BaseFragment;
import com.orange.myorange.util.generic.GenericFragmentActivity;
import com.orange.myorange.util.ui.StatusView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public class MyPlanFragment extends BaseFragment  {

    /**
     * Static so that returnToMenu, called from other activities with no fragment instance at hand,
     * can read it; it holds the value from the most recent onCreateView and is null before any has
     * run.
     */
    protected static String menuCode;

    /**
     * Stays null until a response carries a plans list, then holds only the entries whose status
     * is 2; it is passed as "data_list" when the change button is clicked.
     */
    private List<PlanItem> plans;

    private ArrayList<MenuItem2> menuItems_ui;

    /**
     * Set to true in onCreateView when the configuration matches this account, and forced back to
     * false by onRequestSuccess when a status 3 plan is found, which makes updateUi remove the
     * button.
     */
    protected boolean changeEnabled = false; // valeur par defaut, si pas de valeur dans les preferences

    protected Properties requestParams;

    /**
     * Account data from the "detailed_data" argument, or from BalanceHelper when that is absent;
     * its plan and subscription codes drive changeEnabled, and its plan name and icon go to the
     * change screen.
     */
    protected AccountBalance detailedData;

    protected View rootView;

    /**
     * Leaves the current activity and reopens this menu from the static menuCode: a code listed in
     * the config's menu codes opens in MyOrangeActivity as a normal menu, and any other code opens
     * in GenericFragmentActivity as a root fragment.
     */
    public static void returnToMenu(Activity activity) {
        Intent myIntent;
        
        if (ConfigManager.getInstance(activity).getMenuCodes().contains(menuCode)) {
            // ouverture de l'ecran principal avec le menu normal
            myIntent = new Intent(activity, MyOrangeActivity.class);
            myIntent.putExtra("setMenu", menuCode);
        } else {
            // cas des menus invisibles
            // ouverture de l'ecran principal como un sous-menu (en mode GenericFragmentActivity)
            myIntent = new Intent(activity, GenericFragmentActivity.class);
            myIntent.putExtra("MENU_CODE", menuCode);
            myIntent.putExtra("ROOT_FRAGMENT", true);
        }
        
        // setFlags replaces any earlier flags before CLEAR_TOP is added, so both flags end up set;
        // CLEAR_TOP removes the activities stacked above an existing instance of the target, which
        // drops the change-flow screens.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myIntent.putExtra("back_transition", true);
        activity.startActivity(myIntent);
        activity.finish();
        ActivityUtils.applyBackTransition(activity);
    }

    // donnees pour le resume
    private BalancesView resume;

    /** The list*/
    private ListView list;

    protected Button changePlanButton;

    // l'avertissement sur un nouveau plan
    private View newPlanArea;
    private ImageView newImage;
    
    @Override
    public boolean onRequestError(int requestCode, Response response, boolean fromCache) {
        // Nothing is handled here; the plans list arrives through onRequestSuccess.
        return false;
    }

    @Override
    public boolean onRequestSuccess(Response response, boolean fromCache) {
        // The content is cast to BalanceContent without a check, so this callback depends on being
        // registered only for the "plans" request made in onCreateView.
        List<? extends PlanInfo> eUserPlans = ((BalanceContent) response.getContent()).getPlans();
        if (eUserPlans != null) {
            // A fresh list replaces any earlier one, so a repeated response does not pile up
            // duplicates.
            plans = new ArrayList<PlanItem>();
            for (PlanInfo eUserPlan : eUserPlans) {
                PlanItem plan = new PlanItem(eUserPlan);
                // Status 2 plans become the choices for the change screen, a status 3 plan fills
                // the new-plan area instead, and any other status is skipped; with several status
                // 3 entries, the last one's name and image stay shown.
                if (plan.status == 2) {
                    plans.add(plan);
                } else if (plan.status == 3) {
                    newPlanArea.setVisibility(View.VISIBLE);
                    TextView text = (TextView) newPlanArea.findViewById(AppResources.IdRes.new_plan);
                    text.setText(plan.name);
                    // 0 means no drawable matches the key, so the default illustration is used.
                    int id = ActivityUtils.getDrawableId(getActivity(), plan.imageKey);
                    if (id != 0) {
                        newImage.setImageResource(id);
                    } else {
                        newImage.setImageResource(AppResources.DrawableRes.default_illus_myplan);
                    }
                    // A status 3 plan blocks the change, so updateUi hides the button instead of
                    // enabling it.
                    changeEnabled = false;
                }
            }
        } else {
            Logger.error(tag, "Impossible to retrieve information about plans");
        }
        // Runs even when no list came back, so loading still ends; in that case the button is
        // enabled with plans still null, and a click then sends no data_list.
        updateUi();
        return true;
    }

    /**
     * The side menus are rebuilt when the main screen hosts this. A button created
     * disabled becomes clickable here once data is in; otherwise it is removed from the layout.
     */
    private void updateUi() {
        Logger.verbose(tag, "setData");

        Navigator.refreshMenu(getActivity());
        
        if (changeEnabled) {
            changePlanButton.setEnabled(true);
        } else {
            changePlanButton.setVisibility(View.GONE);
        }
        
        statusView.setState(StatusView.State.LOADED);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tag = "MyPlanFragment";
        rootView = inflater.inflate(AppResources.LayoutRes.myaccount_myplan_details, container, false);

        ActivityUtils.applyLocale((Context) getActivity());

        // recuperation du codemenu
        currentMenuCode = getArguments().getString("MENU_CODE");
        // Copied into the static field that returnToMenu reads.
        menuCode = currentMenuCode;

        setHasOptionsMenu(true);

        title = getActivity().getString(AppResources.StringRes.MyPlan_Main_barTitle);
        initActionBar();

        resume = new BalancesView(rootView);

        statusView = new StatusView(
        		getActivity(),
        		rootView.findViewById(AppResources.IdRes.waiting_layout),
        		rootView.findViewById(AppResources.IdRes.empty_view),
        		rootView.findViewById(AppResources.IdRes.informations)
        		);

        changePlanButton = (Button) rootView.findViewById(AppResources.IdRes.change_plan_button);

        newPlanArea = rootView.findViewById(AppResources.IdRes.new_plan_area);
        newImage = (ImageView) rootView.findViewById(AppResources.IdRes.new_image);

        // recupere l'objet balance en entier
        Bundle args = getArguments();
        if (args != null) {
            Logger.info(tag, "Arguments are not null");
            // When the argument is missing, BalanceHelper supplies the stored account, and only a
            // non-null result marks the screen as loaded here.
            detailedData = (AccountBalance) args.get("detailed_data");
            if (detailedData == null) {
                detailedData = BalanceHelper.getAccount(getActivity());
            }
            if (detailedData != null) {
                statusView.setState(StatusView.State.LOADED);
            }
        }

        String plan = "";
        String subscription = "";
        if (detailedData != null) {
            plan = detailedData.planCode;
            subscription = detailedData.subscriptionCode;
        }
        // plan and subscription are forced non-null because equalsIgnoreCase is called on them below.
        if (subscription == null)
            subscription = "";
        if (plan == null)
            plan = "";

        // list of target plans, from app preference "myplan.changeEnabled"
        List<String> changeEnabled_target = null;
        
        String changeEnabled_preference = (String) ConfigManager.getInstance(getActivity()).properties.get("myplan.changeEnabled");
        if (changeEnabled_preference != null) {
            changeEnabled_target = new LinkedList<String>(Arrays.asList(changeEnabled_preference.split(",")));
        }
        // An entry matches when it equals the plan code or the subscription code ignoring case, or
        // is exactly "all". For example, with "PRE1,POST2" and subscription code "post2", the
        // second entry matches and changeEnabled becomes true. Entries are not trimmed, so "
        // POST2" would not match.
        if (changeEnabled_target != null && !changeEnabled_target.isEmpty()) {
            for (int i = 0; i < changeEnabled_target.size(); i++) {
                if (plan.equalsIgnoreCase(changeEnabled_target.get(i))
                        || subscription.equalsIgnoreCase(changeEnabled_target.get(i))
                        || changeEnabled_target.get(i).equals("all"))
                    changeEnabled = true;
            }
        }

        if (changeEnabled)
        {
            // Shown but disabled until updateUi runs after the plans response, so it cannot be
            // clicked before plans is filled.
            changePlanButton.setVisibility(View.VISIBLE);
            changePlanButton.setEnabled(false);
            changePlanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    intent = new Intent(getActivity(), GenericFragmentActivity.class);
                    // The change screen is PlanChangeFragment hosted in GenericFragmentActivity,
                    // which finds it by the class name in "fragment_class".
                    intent.putExtra("fragment_class", PlanChangeFragment.class.getName());
                    if (detailedData != null) {
                        intent.putExtra("plan", detailedData.planName);
                        intent.putExtra("icon", detailedData.planIcon);
                    }
                    if(plans != null){
                        // This cast holds because onRequestSuccess always builds an ArrayList.
                        intent.putParcelableArrayListExtra("data_list", (ArrayList<PlanItem>) plans);
                    }
                    startActivity(intent);
                    ActivityUtils.applyTransition(getActivity());
                }
            });
        }

        // The "plans" result comes back through onRequestSuccess, which calls updateUi. Without
        // change, the screen is finished at once from the argument data.
        if (changeEnabled) {
            requestParams = new Properties();
            // parametre de la requete
            requestParams.put("subsection", "plans");
            // lance la requete
            requestTask = new RequestTask(tag, getActivity(), "get", requestParams, statusView, this);
            Navigator.register(MyPlanFragment.class.getSimpleName(), requestTask);
        } else {
            // juste mettre a jour l'ecran. on a les donnees en parametre
            updateUi();
        }

        // *************** liste de boutons
        Logger.debug(tag, "getAListOfPlanSubsection");
        
        // The adapter and onListItemClick share this one list, so whatever it holds is what click
        // positions index into.
        menuItems_ui = new ArrayList<MenuItem2>();
        MenuAdapter adapter = new MenuAdapter(getActivity(), menuItems_ui);
        list = (ListView) rootView.findViewById(android.R.id.list);
        setListAdapter(adapter);
    
        return rootView;
    }

    /**
     * An item with a target class opens that activity; otherwise a non-empty menu code opens
     * through ActivityUtils.displayMenu, and with neither a toast names the item as unavailable.
     */
    @Override
    public final void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Class target = menuItems_ui.get(position).targetClass;
        if (target != null) {
            // ouvrir l'ecran client
            Intent myIntent = new Intent(getActivity(), target);
            startActivity(myIntent);
            ActivityUtils.applyTransition(getActivity());
        } else {
            String menucode = menuItems_ui.get(position).menuCode;
            if (!TextUtils.isEmpty(menucode)) {
                // ouvrir le menu
                Logger.verbose(tag, "Launch menu Code =" + menucode);
                ActivityUtils.displayMenu(tag, getActivity(), menucode, true, false);
            } else {
                Toast.makeText(getActivity(), "Désolé, l'écran \"" + menuItems_ui.get(position).title+ "\" n'est pas disponible", Toast.LENGTH_LONG).show();
            }
        }
    }
}
