/*
 * Hosts the about screen. onCreate sets up the toolbar and fills the trust badge builder's element
 * and term lists when they are empty. It initializes the shared OtbManager with those lists,
 * registers this activity as its listener, and wires and loads the about container fragment. Badge
 * toggles return through onTrustBadgeChanged, which opens the improvement program dialog or
 * records the grant. onDestroy undoes the listener registrations that still point at this
 * activity.
 */
package com.orange.myorange;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.orange.d4m.edo.about.AboutManager;
import com.orange.d4m.edo.about.ESSAboutContainerFragment;
import com.orange.eden.log.Logger;
import com.orange.essentials.otb.manager.OtbManager;
import com.orange.essentials.otb.manager.TrustBadgeFactory;
import com.orange.essentials.otb.manager.TrustBadgeListener;
import com.orange.essentials.otb.model.TrustBadgeElement;
import com.orange.essentials.otb.model.TrustBadgeTextElement;
import com.orange.essentials.otb.model.type.TrustBadgeCategory;
import com.orange.essentials.otb.model.type.TrustBadgeConsent;
import com.orange.essentials.otb.model.type.TrustBadgeContentType;
import com.orange.essentials.otb.model.type.TrustBadgeCount;
import com.orange.essentials.otb.model.type.TrustBadgeGrant;
import com.orange.essentials.otb.model.type.TrustBadgeType;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.request.ApiRequestManager;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.trustbadge.ImprovementProgramDialog;
import com.orange.myorange.util.trustbadge.TrustBadgeBuilder;

import java.util.ArrayList;

/**
 * The about screen of the application
 */
public class EssAboutActivity extends BaseActivity implements TrustBadgeListener {

    public static final String LOG_TAG = EssAboutActivity.class.getName();

	/** Flag used to disable the improvement program */
	public static boolean improvementProgramEnabled = true;

	/** The view that will show the page's title. */
	private TextView titleView;

    /** Listener of the about fragment:
     * sets the screen title when the title changes and opens links */
	private final ESSAboutContainerFragment.TitleListener aboutListener = new ESSAboutContainerFragment.TitleListener()
	{
		@Override
		public void setTitle(String newTitle)
		{
			// Routes to this activity's setTitle override, which writes to titleView because the
			// action bar's own title is hidden in onCreate.
			EssAboutActivity.this.setTitle(newTitle);

			// The trust badge page is recognised only by its localized title, ignoring case, so
			// any page whose title matches also sends the view event.
			if(newTitle.equalsIgnoreCase(getString(AppResources.StringRes.About_Main_TrustBadge)))
				StatisticsManager.getInstance(EssAboutActivity.this).sendClickEvent("stat_trustbadge_view");
		}

		@Override
		public void setSubtitle(String link)
		{
			// The argument is treated as a link and opened with an ACTION_VIEW intent; if no
			// installed app can handle it, startActivity throws ActivityNotFoundException.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			startActivity(intent);
		}
	};

	/**
	 * Initializes the about screen
	 * @param savedInstanceState Saved state from previous excution
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        Logger.log(LOG_TAG, "onCreate");
		
		if(savedInstanceState != null){
			Navigator.onActivityRestored(this);
		}

        // Called before setContentView so that whatever locale it applies is in place when the
        // layout is inflated.
        ActivityUtils.applyLocale(this);

		setContentView(AppResources.LayoutRes.about_essential_activity);
		Toolbar toolbar = findViewById(AppResources.IdRes.my_toolbar);
		// setTitle dereferences titleView without a null check, so this must be assigned before
		// anything can call setTitle.
		titleView = toolbar.findViewById(AppResources.IdRes.toolbar_title);
		setSupportActionBar(toolbar);

        // Not null here because a toolbar was just set as the support action bar; the built-in
        // title is turned off because titleView shows it instead.
        final androidx.appcompat.app.ActionBar actionBar = getDelegate().getSupportActionBar();
        actionBar.show();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

		// The preference is stored as a string defaulting to "true"; parseBoolean gives true only
		// for "true" in any letter case, so a stored "yes" gives false.
		final boolean isAllowed = Boolean.parseBoolean(BalanceHelper.getPreference(this, "webtrends_allow_key", "true"));
		// Both must hold: a stored "false" turns the program off even when
		// improvementProgramEnabled is true, and the reverse.
		final boolean accordOTB = isAllowed && EssAboutActivity.improvementProgramEnabled;

		Log.d(LOG_TAG, "Improvement Program?" + accordOTB);

		// otb settings.
		TrustBadgeBuilder trustBadgeBuilder = new TrustBadgeBuilder(this);
		// Elements are built only when the builder has none and has a context; otherwise its list
		// is used as is, and it stays null when the context is null.
		if (trustBadgeBuilder.elements == null && trustBadgeBuilder.context != null)
		{
			final Context context = trustBadgeBuilder.context;
			trustBadgeBuilder.elements = new ArrayList<>();

			final TrustBadgeConsent identityConsent = ApiRequestManager.serverMode.equalsIgnoreCase("FROM_RAW_MODE")
					? TrustBadgeConsent.FALSE : TrustBadgeConsent.TRUE;
			trustBadgeBuilder.elements.add(TrustBadgeFactory.createElement(context, TrustBadgeType.IDENTITY,
					TrustBadgeCategory.MAIN, identityConsent));
			trustBadgeBuilder.elements.add(TrustBadgeFactory.createElement(context, TrustBadgeType.LOCATION,
					TrustBadgeCategory.MAIN));
			trustBadgeBuilder.elements.add(TrustBadgeFactory.createElement(context, TrustBadgeType.STORAGE,
					TrustBadgeCategory.MAIN));
			trustBadgeBuilder.elements.add(TrustBadgeFactory.createElement(context, TrustBadgeType.CONTACTS,
					TrustBadgeCategory.MAIN));
			trustBadgeBuilder.elements.add(TrustBadgeFactory.createElement(context, TrustBadgeType.IMPROVEMENT_PROGRAM,
					TrustBadgeCategory.MAIN, TrustBadgeConsent.TRUE));
			trustBadgeBuilder.elements.add(TrustBadgeFactory.createElement(context, TrustBadgeType.PHONE,
					TrustBadgeCategory.OTHERS));

			// The PEGI texts are formatted with the manager's application name
			final androidx.core.util.Pair pegiResources = TrustBadgeFactory.getTextResources(TrustBadgeType.PEGI);
			// The Pair is raw, so each member is cast to Integer and unboxed; first is the name
			// resource id and second the description resource id.
			final String pegiName = context.getResources()
					.getString(((Integer) pegiResources.first).intValue(), OtbManager.INSTANCE.applicationName);
			final String pegiDescription = context.getResources()
					.getString(((Integer) pegiResources.second).intValue(), OtbManager.INSTANCE.applicationName);
			trustBadgeBuilder.elements.add(TrustBadgeFactory.createElement(context, TrustBadgeType.PEGI,
					TrustBadgeCategory.USAGE, TrustBadgeCount.THREE, pegiName, pegiDescription));

			final TrustBadgeElement billingElement = TrustBadgeFactory.createElement(context,
					TrustBadgeType.BILLING, TrustBadgeCategory.USAGE);
			// Consent and grant are set after creation, so billing and advertise end up consented
			// and granted whatever the factory set.
			billingElement.consent = TrustBadgeConsent.TRUE;
			billingElement.grant = TrustBadgeGrant.GRANTED;
			trustBadgeBuilder.elements.add(billingElement);

			final TrustBadgeElement advertiseElement = TrustBadgeFactory.createElement(context,
					TrustBadgeType.ADVERTISE, TrustBadgeCategory.USAGE);
			advertiseElement.consent = TrustBadgeConsent.TRUE;
			advertiseElement.grant = TrustBadgeGrant.GRANTED;
			trustBadgeBuilder.elements.add(advertiseElement);

			trustBadgeBuilder.elements.add(TrustBadgeFactory.createElement(context, TrustBadgeType.SOCIAL_INFO,
					TrustBadgeCategory.USAGE));
		}
		// Terms are checked apart from elements: the usage, help and privacy policy entries are
		// added in that order only when the builder has none.
		if (trustBadgeBuilder.terms == null)
		{
			trustBadgeBuilder.terms = new ArrayList<>();
			trustBadgeBuilder.terms.add(new TrustBadgeTextElement(TrustBadgeContentType.TEXT,
					AppResources.StringRes.TrustBadge_OtbCommitment_TermsUsageTitle,
					AppResources.StringRes.TrustBadge_OtbCommitment_TermsUsageContent));
			trustBadgeBuilder.terms.add(new TrustBadgeTextElement(TrustBadgeContentType.TEXT,
					AppResources.StringRes.TrustBadge_OtbCommitment_TermsHelpTitle,
					AppResources.StringRes.TrustBadge_OtbCommitment_TermsHelpContent));
			trustBadgeBuilder.terms.add(new TrustBadgeTextElement(TrustBadgeContentType.TEXT,
					AppResources.StringRes.TrustBadge_OtbCommitment_TermsPrivacyPolicyTitle,
					AppResources.StringRes.TrustBadge_OtbCommitment_PrivacyPolicyContent));
		}
		OtbManager.INSTANCE.initialize(this, trustBadgeBuilder.elements, trustBadgeBuilder.terms);
		// Clearing before adding leaves this activity as the manager's only listener, dropping any
		// left by an earlier screen.
		if (OtbManager.INSTANCE.listeners != null)
		{
			OtbManager.INSTANCE.listeners.clear();
		}
		OtbManager.INSTANCE.addListener((TrustBadgeListener) this);

		OtbManager.INSTANCE.setImprovementProgramAccepted(accordOTB);
        // Runs after initialize, so getElement searches the elements just passed in; the element
        // stays in the list but is marked not included.
        if(!improvementProgramEnabled) {
            // Excludes the improvement program element
            OtbManager.INSTANCE.getElement(TrustBadgeType.IMPROVEMENT_PROGRAM).included = false;
        }

        // Gets the about container fragment
		final ESSAboutContainerFragment fragment = (ESSAboutContainerFragment) getSupportFragmentManager().findFragmentById(AppResources.IdRes.lightcontainerFragment);
		// If the layout has no fragment with this id, no listener, data or pages are set.
		if (fragment != null)
		{
			fragment.titleListener = aboutListener;
            // The same listener is set on the fragment and on the AboutManager singleton;
            // onDestroy clears the singleton's reference only if it is still this one.
            AboutManager.getInstance(getApplicationContext()).titleListener = aboutListener;

            // Sets the fragment's data
            final String applicationName = getString(AppResources.StringRes.General_Messages_InAppName);
            // The name and version are dropped without error when the fragment has no about
            // manager.
            if (fragment.aboutManager != null)
            {
                fragment.aboutManager.applicationName = applicationName;
            }

            final String applicationVersion = ActivityUtils.getAppVersion(this);
            if (fragment.aboutManager != null)
            {
                fragment.aboutManager.applicationVersion = applicationVersion;
            }

            fragment.displayMode = AboutManager.AboutOrientation.PORTRAIT;
            AboutManager.getInstance(getApplicationContext()).displayMode = AboutManager.AboutOrientation.PORTRAIT;

            // Finally, loads the fragment's pages
            fragment.loadPages(AppResources.MenuRes.menu);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

        Logger.log(LOG_TAG, "onPause");

        Navigator.activityPaused(this);
	}

	@Override
	public void onDestroy()
	{
		if (OtbManager.INSTANCE.listeners != null)
		{
			OtbManager.INSTANCE.listeners.remove(this);
		}
		final AboutManager aboutManager = AboutManager.getInstance(getApplicationContext());
		// Compared by reference, so a listener set later by another screen is left in place.
		if (aboutManager.titleListener == aboutListener)
		{
			aboutManager.titleListener = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		final ESSAboutContainerFragment fragment = (ESSAboutContainerFragment) getSupportFragmentManager().findFragmentById(AppResources.IdRes.lightcontainerFragment);
		if (fragment != null)
		{
			// The activity finishes when the fragment does not handle back, or when there is no
			// fragment; super.onBackPressed is not called in either path.
			if (!fragment.handleBack())
			{
				finish();
			}
		}
		else
		{
			finish();
		}
	}

	/**
	 * The superclass setTitle is not called; only titleView changes, and the action bar title
	 * stays hidden.
	 */
	@Override
	public void setTitle(final CharSequence title)
	{
        // Sets the new title
		titleView.setText(title);
    }

	/**
	 * value is the new switch state, and activity supplies the fragment manager used for the
	 * dialog.
	 */
	@Override
	public void onTrustBadgeChanged(TrustBadgeElement trustBadgeElement, boolean value, AppCompatActivity activity) {
		Log.d(LOG_TAG, "onBadgeChange trustBadgeElement =" + trustBadgeElement + " value=" + value);
		if (trustBadgeElement != null) {
			if (TrustBadgeType.IMPROVEMENT_PROGRAM.equals(trustBadgeElement.elementType)) {
				// While the program is disabled, changes to its element do nothing here.
				if (EssAboutActivity.improvementProgramEnabled) {
					// Switching the program off does not change statistics directly but opens the
					// dialog, while switching it on activates statistics at once.
					if (!value) {
						final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
						// The dialog is tagged with the activity's local class name, and a
						// fragment already under that tag is removed in the same transaction. An
						// earlier dialog is therefore replaced, and the back stack entry lets back
						// navigation reverse the transaction.
						final Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(activity.getLocalClassName());
						if (prev != null) {
							transaction.remove(prev);
						}
						transaction.addToBackStack(null);

						// Create and show the dialog.
						final ImprovementProgramDialog newFragment = ImprovementProgramDialog.newInstance();
						newFragment.show(transaction, activity.getLocalClassName());
					} else {
						StatisticsManager.getInstance(this).setStatActivation(value);
					}
				}
			} else {
				// For other trust badge.
				TrustBadgeGrant grant = value ? TrustBadgeGrant.GRANTED : TrustBadgeGrant.NOT_GRANTED;
				// For every other element type the grant follows value: true gives GRANTED and
				// false gives NOT_GRANTED.
				trustBadgeElement.grant = grant;
			}
		}
	}

	@Override
	public void continueOnResume() {
        Logger.log(LOG_TAG, "continueOnResume");
        // Tells Navigator that the activity has resumed.
        Navigator.activityResumed(this);
	}
}
