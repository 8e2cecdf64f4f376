/*
 * Builds a debug screen that shows the app version, changelogs read from raw resources and the
 * current account, and lets a tester pick a test number, a build mode and, for country code "XX",
 * a set of config flags. onCreateView wires every view and listener and loads buildMode and
 * testMsisdn from preferences. A build mode pick is saved at once, while the test number is saved
 * only in onHiddenChanged when the fragment is hidden. On hide, a changed number or mode resets
 * navigation and refreshes the menu, then buildMode is reloaded so later picks compare against the
 * applied value. onResume re-selects the persisted web display type and relies on onCreateView
 * having built webDisplayAdapter under the same country check.
 */
package com.orange.myorange.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.MenuRefreshListener;
import com.orange.myorange.Navigator;
import com.orange.myorange.myaccount.balances.model.AccountBalance;
import com.orange.myorange.myaccount.options.OptionsAdapter;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.eden.EdenDeviceHelper;
import com.orange.myorange.util.ui.ChoiceDialog;
import com.orange.orangemoney.session.SessionManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment that displays some debug information
 */

public class DebugFragment extends Fragment {
    private static final String TAG = "DebugFragment";

    /**
     * Free-text entry for the test number, used when the spinner sits at position 0 or when the
     * spinner section is hidden; its text is saved on hide.
     */
    private EditText testMsisdnField;
    /**
     * Entries of msisdn_test_nb in resource order, so their indexes equal spinner positions. Index
     * 0 stands for manual entry, and every other entry that can be picked must contain a space,
     * because the number saved on hide is the text before the first space.
     */
    private List<String> msisdnNumbers;
    /**
     * Has one entry fewer than msisdnNumbers when the spinner is used: description i belongs to
     * number i + 1.
     */
    private List<String> msisdnDescriptions;

    private TextView buildModeText;

    /**
     * Indexed by buildModeIndex, so the get_data_description array must be at least as long as
     * get_data_mode.
     */
    private String[] buildModeDescriptions;

    private View rootView;

    /**
     * Assigned only when the description/number size check in onCreateView passes; onHiddenChanged
     * repeats that check before reading it.
     */
    Spinner msisdnSpinner;
    /**
     * Like webDisplayAdapter below, assigned only when the country code is "XX"; onResume reads
     * both under the same check.
     */
    Spinner creditCardSpinner;
    ArrayAdapter<CharSequence> webDisplayAdapter;

    /**
     * Shared index into the parallel get_data_mode, get_data_label and get_data_description
     * arrays. It lives on the fragment, so a recreated view with no matching mode keeps the last
     * value instead of returning to 0.
     */
    private int buildModeIndex = 0;
    /**
     * Mode key loaded at view creation or reapplied on hide; the build mode listener compares each
     * pick against it to set settingsChanged.
     */
    private String buildMode;
    /**
     * Test number as saved when the view was created or last hidden. It is compared on hide to
     * decide whether settings changed.
     */
    private String testMsisdn;
    private int pendingIndex = 0;
    /**
     * Set when the build mode or test number differs from the value loaded at view creation or
     * last applied on hide.
     */
    private boolean settingsChanged = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.info(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        rootView = inflater.inflate(AppResources.LayoutRes.debug_activity, container, false);

        ActivityUtils.applyLocale((Context) getActivity());

        ((MenuRefreshListener) getActivity()).setTitle(getString(AppResources.StringRes.debug_title));
        // Lets the fragment take part in the options menu of the host activity.
        setHasOptionsMenu(true);

        // An empty default here is replaced further down by the first entry of get_data_mode.
        buildMode = BalanceHelper.getPreference(getActivity(), "buildMode", "");

        TextView textView = rootView.findViewById(AppResources.IdRes.debug_revision);
        // The revision label is the debug_revision format string filled with the app version.
        textView.setText(this.getResources().getString(AppResources.StringRes.debug_revision, ActivityUtils.getAppVersion(getActivity())));

        textView = rootView.findViewById(AppResources.IdRes.debug_changelog_core);
        // Each changelog label opens readFile with its own title and raw resource, so the three
        // handlers differ only in those two arguments.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readFile(getString(AppResources.StringRes.debug_changelog_core_title), AppResources.RawResource.changelog_core);
            }
        });

        textView = rootView.findViewById(AppResources.IdRes.debug_changelog_appli);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is the changelog word and the in-app name joined by one space.
                readFile(String.format("%s %s", getResources().getString(AppResources.StringRes.debug_changelog), getResources().getString(AppResources.StringRes.General_Messages_InAppName)), AppResources.RawResource.changelog_app);
            }
        });

        textView = rootView.findViewById(AppResources.IdRes.debug_changelog_old);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getResources().getString(AppResources.StringRes.debug_changelog_old);
                int file = AppResources.RawResource.release_notes_app;
                readFile(title, file);
            }
        });

        textView = rootView.findViewById(AppResources.IdRes.wording_version);
        textView.setText(getResources().getString(AppResources.StringRes.debug_wording_version, getResources().getString(AppResources.StringRes.Wording_Version)));

        TextView currentMsisdnInfo = rootView.findViewById(AppResources.IdRes.current_msisdn_info);
        // A null balance or an empty msisdn counts as a prospect and shows the prospect message
        // instead.
        final AccountBalance balance = BalanceHelper.getAccount(getActivity());

        if (null != balance && !TextUtils.isEmpty(balance.msisdn)) {
            // A non-empty custom label takes precedence over the default label.
            if (TextUtils.isEmpty(balance.customLabel)) {
                currentMsisdnInfo.setText(getResources().getString(AppResources.StringRes.debug_current_msisdn_info, balance.msisdn, balance.label));
            } else {
                currentMsisdnInfo.setText(getResources().getString(AppResources.StringRes.debug_current_msisdn_info, balance.msisdn, balance.customLabel));
            }
        } else {
            currentMsisdnInfo.setText(getResources().getString(AppResources.StringRes.debug_current_prospect));
        }

        final View msisdnInfoView = rootView.findViewById(AppResources.IdRes.msisdn_info);
        // Default test number used when no "testMSISDN" preference is stored yet.
        String msisdn = getString(AppResources.StringRes.msisdn);

        testMsisdnField = rootView.findViewById(AppResources.IdRes.test_msisdn);
        testMsisdnField.setInputType(InputType.TYPE_CLASS_NUMBER);
        // setRawInputType changes the reported type to phone without replacing the key listener
        // that the number type just installed.
        testMsisdnField.setRawInputType(InputType.TYPE_CLASS_PHONE);
        testMsisdnField.clearFocus();

        testMsisdn = BalanceHelper.getPreference(getActivity(), "testMSISDN", msisdn);

        String[] messages = getResources().getStringArray(AppResources.ArrayRes.msisdn_test_nb);
        msisdnNumbers = Arrays.asList(messages);

        String[] descriptions = getResources().getStringArray(AppResources.ArrayRes.msisdn_test_desc);
        msisdnDescriptions = Arrays.asList(descriptions);

        final View enterMsisdnView = rootView.findViewById(AppResources.IdRes.enter_msisdn_view);

        // The spinner is used only when there is at least one description and exactly one fewer
        // description than numbers; with 4 numbers and 3 descriptions, positions 1 to 3 map to
        // descriptions 0 to 2. Any other sizes hide the choose section and leave only the text
        // field.
        if (null != msisdnDescriptions && msisdnDescriptions.size() != 0
                && msisdnDescriptions.size() == msisdnNumbers.size() - 1) {

            final TextView choosenMsisdnInfo = rootView.findViewById(AppResources.IdRes.choosen_msisdn_info);

            msisdnSpinner = rootView.findViewById(AppResources.IdRes.msisdn_spinner);
            final ArrayAdapter<CharSequence> adapter;
            // Built from the same array as msisdnNumbers, so spinner positions and list indexes
            // stay aligned.
            adapter = ArrayAdapter.createFromResource(getActivity(), AppResources.ArrayRes.msisdn_test_nb, android.R.layout.simple_spinner_item);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            msisdnSpinner.setAdapter(adapter);
            msisdnSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Position 0 means manual entry: the description is hidden and the text field
                    // shown.
                    if (position == 0) {
                        choosenMsisdnInfo.setVisibility(View.GONE);
                        enterMsisdnView.setVisibility(View.VISIBLE);
                    } else {
                        choosenMsisdnInfo.setVisibility(View.VISIBLE);
                        enterMsisdnView.setVisibility(View.GONE);

                        choosenMsisdnInfo.setText(msisdnDescriptions.get(position - 1));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Logger.debug(TAG, "nothing selected");
                }
            });

            // Keeps the last entry that starts with the saved number, since there is no break.
            // With "0601" saved and a matching entry only at index 2, position becomes 2; an empty
            // saved number matches every entry and selects the last one.
            int position = 0;
            for (int i = 0; i < msisdnNumbers.size(); i++) {
                if (msisdnNumbers.get(i).startsWith(testMsisdn)) {
                    position = i;
                }
            }

            // A matched entry is shown through the spinner; otherwise the saved number is put back
            // into the text field with position 0 selected.
            if (position != 0) {
                msisdnSpinner.setSelection(position);
                choosenMsisdnInfo.setText(msisdnDescriptions.get(position - 1));
                choosenMsisdnInfo.setVisibility(View.VISIBLE);
                enterMsisdnView.setVisibility(View.GONE);
            } else {
                testMsisdnField.setText(testMsisdn);
                msisdnSpinner.setSelection(0);
                choosenMsisdnInfo.setVisibility(View.GONE);
                enterMsisdnView.setVisibility(View.VISIBLE);
            }

        } else {
            testMsisdnField.setText(testMsisdn);
            rootView.findViewById(AppResources.IdRes.choose_msidn).setVisibility(View.GONE);
            enterMsisdnView.setVisibility(View.VISIBLE);
        }

        // When any of the three backend base URL strings is non-empty, the SessionManager instance
        // is set to null each time this view is created.
        if ((getResources().getString(AppResources.StringRes.orange_money_backend_base_prod_url) != null && !getResources().getString(AppResources.StringRes.orange_money_backend_base_prod_url).isEmpty())
                || (getResources().getString(AppResources.StringRes.orange_money_backend_base_preprod_url) != null && !getResources().getString(AppResources.StringRes.orange_money_backend_base_preprod_url).isEmpty())
                || (getResources().getString(AppResources.StringRes.orange_money_backend_base_qualif_url) != null && !getResources().getString(AppResources.StringRes.orange_money_backend_base_qualif_url).isEmpty())) {
            SessionManager.setInstance(null);
        }

        final Button modeButton = rootView.findViewById(AppResources.IdRes.mode_spinner);

        // Mode keys; costSource below holds the labels shown for them at the same indexes.
        List<String> data = Arrays.asList(getResources().getStringArray(AppResources.ArrayRes.get_data_mode));

        List<String> costSource = Arrays.asList(getResources().getStringArray(AppResources.ArrayRes.get_data_label));

        // No stored mode yet falls back to the first mode key.
        if (buildMode.equalsIgnoreCase("")) {
            buildMode = data.get(0);
        }

        // The msisdn info block is shown only for the "FROM_EDEN_PREPROD_HACK_MODE" mode, compared
        // ignoring case; the item click handler applies the same rule.
        if (buildMode.equalsIgnoreCase("FROM_EDEN_PREPROD_HACK_MODE")) {
            msisdnInfoView.setVisibility(View.VISIBLE);
        } else {
            msisdnInfoView.setVisibility(View.GONE);
        }

        // Case-insensitive match of the stored mode against the keys; with duplicates the last
        // match wins.
        for (int i = 0; i < data.size(); i++) {
            if (buildMode.equalsIgnoreCase(data.get(i))) {
                buildModeIndex = i;
            }
        }

        buildModeText = rootView.findViewById(AppResources.IdRes.id_buildmode_text);
        buildModeDescriptions = getResources().getStringArray(AppResources.ArrayRes.get_data_description);
        buildModeText.setText(buildModeDescriptions[buildModeIndex]);
        modeButton.setText(costSource.get(buildModeIndex));

        // Built once per view and not cancelable with no buttons, so it closes only through the
        // dismiss call when an item is picked.
        ChoiceDialog.AlertDialogBuilder paramsBuilder = new ChoiceDialog.AlertDialogBuilder(getActivity());
        paramsBuilder.cancelable = false;
        paramsBuilder.title = getString(AppResources.StringRes.debug_mode);
        paramsBuilder.showButtons = false;

        final View listView = LayoutInflater.from(getActivity()).inflate(AppResources.LayoutRes.custom_dialog_list, null);
        final ListView list = listView.findViewById(android.R.id.list);
        paramsBuilder.customView = listView;
        // Single choice mode so one mode row is marked at a time.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        final ChoiceDialog dialog = paramsBuilder.create();

        // Initialization adapter for list
        final OptionsAdapter adapter = new OptionsAdapter(getActivity(), costSource);
        // Marks the mode that was loaded so the dialog opens on it.
        adapter.setSelectedPosition(buildModeIndex);
        list.setAdapter(adapter);

        // Final aliases captured by the item click listener below.
        final List<String> finalData = data;
        final List<String> finalCostSource = costSource;
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A pick updates the shared index first, so the button label, the saved key and
                // the description all read the same position.
                buildModeIndex = position;

                modeButton.setText(finalCostSource.get(buildModeIndex));

                if (finalData.get(position).equalsIgnoreCase("FROM_EDEN_PREPROD_HACK_MODE")) {
                    msisdnInfoView.setVisibility(View.VISIBLE);
                } else {
                    msisdnInfoView.setVisibility(View.GONE);
                }

                // The comparison is against the mode loaded when the view was created or last
                // applied on hide, not the previous pick. Picking that mode again clears the flag.
                settingsChanged = !(finalData.get(buildModeIndex).equals(buildMode));

                // Saved immediately, unlike the test number, which is saved only when the fragment
                // is hidden.
                BalanceHelper.setPreference(getActivity(), "buildMode", finalData.get(buildModeIndex));

                dialog.dismiss();

                // Updated after dismiss so the next opening of the dialog marks the new pick.
                adapter.setSelectedPosition(position);
                buildModeText.setText(buildModeDescriptions[buildModeIndex]);

                // Same backend URL check as above; when it passes, the session is cleared on every
                // pick, even when the same mode is picked again.
                if ((getResources().getString(AppResources.StringRes.orange_money_backend_base_prod_url) != null && !getResources().getString(AppResources.StringRes.orange_money_backend_base_prod_url).isEmpty())
                        || (getResources().getString(AppResources.StringRes.orange_money_backend_base_preprod_url) != null && !getResources().getString(AppResources.StringRes.orange_money_backend_base_preprod_url).isEmpty())
                        || (getResources().getString(AppResources.StringRes.orange_money_backend_base_qualif_url) != null && !getResources().getString(AppResources.StringRes.orange_money_backend_base_qualif_url).isEmpty())) {
                    EdenDeviceHelper.clearSession(getActivity());
                }
            }
        });

        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows the single dialog built above instead of creating a new one per click.
                dialog.show();
            }
        });

        /* Country specific settings */
        final ConfigManager config = ConfigManager.getInstance(getActivity());

        // Country settings exist only for code "XX", compared ignoring case; for other codes both
        // the title and the section are hidden.
        if (config.getCountryCode().equalsIgnoreCase("XX")) {

            final CheckedTextView mapsEnableView = rootView.findViewById(AppResources.IdRes.maps_enable);
            // This toggle is inverted: checked means maps are enabled, so a checked state writes
            // "false" into the disabled flag.
            mapsEnableView.setChecked(!config.isMapDisabled());
            mapsEnableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mapsEnableView.setChecked(!mapsEnableView.isChecked());
                    config.mapsDisabledFlag = (mapsEnableView.isChecked() ? "false" : "true");
                }
            });

            // Each toggle below follows one pattern: its initial state comes from a getter on the
            // shared config, and each click flips the check and writes "true" or "false" into the
            // matching string flag on that same instance.
            final CheckedTextView transferDataRangesView = rootView.findViewById(AppResources.IdRes.transferdata_ranges_enable);
            transferDataRangesView.setChecked(config.isEligibleAccount());
            transferDataRangesView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    transferDataRangesView.setChecked(!transferDataRangesView.isChecked());
                    config.transferDataRangesFlag = (transferDataRangesView.isChecked() ? "true" : "false");
                }
            });

            final CheckedTextView transferDataCodeView = rootView.findViewById(AppResources.IdRes.transferdata_code_enable);
            transferDataCodeView.setChecked(config.isConfirmationEnabled());
            transferDataCodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transferDataCodeView.setChecked(!transferDataCodeView.isChecked());
                    config.transferDataCodeFlag = (transferDataCodeView.isChecked() ? "true" : "false");
                }
            });

            final CheckedTextView favnumCodeView = rootView.findViewById(AppResources.IdRes.sharedata_code_enable);
            favnumCodeView.setChecked(config.isShareDataCodeEnabled());
            favnumCodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    favnumCodeView.setChecked(!favnumCodeView.isChecked());
                    config.shareDataCodeFlag = (favnumCodeView.isChecked() ? "true" : "false");
                }
            });

            final CheckedTextView carrouselWarningView = rootView.findViewById(AppResources.IdRes.carrousel_webwarning_popup_enable);
            carrouselWarningView.setChecked(config.isWebWarningEnabled());
            carrouselWarningView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    carrouselWarningView.setChecked(!carrouselWarningView.isChecked());
                    config.carouselWarningFlag = (carrouselWarningView.isChecked() ? "true" : "false");
                }
            });

            final CheckedTextView addOptionsFlat = rootView.findViewById(AppResources.IdRes.addoptions_flat_mode_enable);
            // Checked when categories are disabled, so a checked state writes "true" into the flat
            // mode flag.
            addOptionsFlat.setChecked(config.isCategoriesDisabled());
            addOptionsFlat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addOptionsFlat.setChecked(!addOptionsFlat.isChecked());
                    config.addOptionsFlatFlag = (addOptionsFlat.isChecked() ? "true" : "false");
                }
            });

            final CheckedTextView favNumErasable = rootView.findViewById(AppResources.IdRes.favnum_erasable);
            favNumErasable.setChecked(config.isDeleteEnabled());
            favNumErasable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    favNumErasable.setChecked(!favNumErasable.isChecked());
                    config.favNumErasableFlag = (favNumErasable.isChecked() ? "true" : "false");
                }
            });

            final CheckedTextView favNumAlterable = rootView.findViewById(AppResources.IdRes.favnum_alterable);
            favNumAlterable.setChecked(config.isChangeEnabled());
            favNumAlterable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    favNumAlterable.setChecked(!favNumAlterable.isChecked());
                    config.favNumAlterableFlag = (favNumAlterable.isChecked() ? "true" : "false");
                }
            });

            final CheckedTextView shopsAddLevel = rootView.findViewById(AppResources.IdRes.shops_add_level_enabled);
            shopsAddLevel.setChecked(config.isSectionMode());
            shopsAddLevel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shopsAddLevel.setChecked(!shopsAddLevel.isChecked());
                    config.shopsAddLevelFlag = (shopsAddLevel.isChecked() ? "true" : "false");
                }
            });

            final CheckedTextView shopsAroundMe = rootView.findViewById(AppResources.IdRes.shops_around_me_by_storelist_enabled);
            shopsAroundMe.setChecked(config.isAroundMeSectioned());
            shopsAroundMe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shopsAroundMe.setChecked(!shopsAroundMe.isChecked());
                    config.shopsAroundMeFlag = (shopsAroundMe.isChecked() ? "true" : "false");
                }
            });

            final CheckedTextView sosEmergency = rootView.findViewById(AppResources.IdRes.sos_display_as_emergency_bundle_enabled);
            sosEmergency.setChecked(config.isSosBundleEnabled());
            sosEmergency.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sosEmergency.setChecked(!sosEmergency.isChecked());
                    config.sosEmergencyFlag = (sosEmergency.isChecked() ? "true" : "false");
                }
            });

            creditCardSpinner = rootView.findViewById(AppResources.IdRes.creditcard_spinner);
            // Options come from web_display_types; the selected item's text is stored as
            // config.webDisplayType.
            webDisplayAdapter = ArrayAdapter.createFromResource(getActivity(), AppResources.ArrayRes.web_display_types, android.R.layout.simple_spinner_item);
            webDisplayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            creditCardSpinner.setAdapter(webDisplayAdapter);
            creditCardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The item text itself becomes the value that onResume later matches against
                    // the adapter items.
                    config.webDisplayType = parent.getItemAtPosition(position).toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {

            // Without this the country toggles would show without any handlers attached.
            rootView.findViewById(AppResources.IdRes.country_settings_title).setVisibility(View.GONE);
            rootView.findViewById(AppResources.IdRes.country_settings).setVisibility(View.GONE);
        }
        /* END - Country specific settings */

        return rootView;
    }

    /**
     * Only the hide transition does work: the test number is saved and, when anything changed,
     * navigation is reset.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.warning(TAG, "onHiddenChanged " + hidden);
        if (hidden) {
            // Posted to the calling thread's looper, so the save runs after the current message
            // rather than inside this callback.
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    // Short-circuit evaluation means msisdnSpinner is read only when the same size
                    // check that assigned it in onCreateView passes.
                    if (null != msisdnDescriptions && msisdnDescriptions.size() != 0
                            && msisdnDescriptions.size() == msisdnNumbers.size() - 1
                            && msisdnSpinner.getSelectedItemPosition() != 0) {
                        String temp = msisdnNumbers.get(msisdnSpinner.getSelectedItemPosition());
                        // The saved number is the text before the first space, for example "0601
                        // Prepaid" gives "0601"; an entry without a space makes indexOf return -1
                        // and substring throw.
                        String temp2 = temp.substring(0, temp.indexOf(' '));
                        // Compared with the value loaded or last saved, and then testMsisdn is
                        // updated so the next hide compares against this one.
                        if (!temp2.equals(testMsisdn)) {
                            settingsChanged = true;
                        }
                        BalanceHelper.setPreference(getActivity(), "testMSISDN", temp2);
                        testMsisdn = temp2;
                    } else {
                        // Covers manual entry at position 0 and the case where the spinner section
                        // was never set up.
                        if (!testMsisdnField.getText().toString().equals(testMsisdn)) {
                            settingsChanged = true;
                        }
                        BalanceHelper.setPreference(getActivity(), "testMSISDN", testMsisdnField.getText().toString());
                        testMsisdn = testMsisdnField.getText().toString();
                    }

                    // settingsChanged can be set here or by a build mode pick. It is reset to
                    // false once the change has been applied.
                    if (settingsChanged) {
                        Navigator.resetNavigation((Context) getActivity());
                        Navigator.refreshMenu(getActivity());
                        settingsChanged = false;
                        // Reloads the saved mode, defaulting to the current one, so later picks
                        // compare against what was just applied.
                        buildMode = BalanceHelper.getPreference(getActivity(), "buildMode", buildMode);
                    }
                }
            });
        }
    }

    /**
     * Reads the raw resource line by line into one message, adding '\n' after each line, and shows
     * it in a cancelable dialog with a single quit button. On an IOException the stack trace is
     * printed and whatever was read before the error is still shown. Errors on close are ignored
     * so that the dialog still opens.
     */
    private void readFile(String title, int file) {
        ChoiceDialog.AlertDialogBuilder paramsBuilder = new ChoiceDialog.AlertDialogBuilder(getContext());
        paramsBuilder.title = title;
        StringBuilder resultBuilder = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Uses the platform default charset, since the InputStreamReader is given none.
            reader = new BufferedReader(new InputStreamReader(getActivity().getResources().openRawResource(file)));
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                resultBuilder.append(mLine).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        // Theme and layout are fixed for every changelog dialog; only the title and the text
        // differ.
        paramsBuilder.themeRes = AppResources.StyleRes.myorange_theme;
        paramsBuilder.layoutRes = AppResources.LayoutRes.release_note_dialog_layout;
        paramsBuilder.message = resultBuilder.toString();
        paramsBuilder.cancelable = true;

        // The quit button's listener is empty, so the click itself does nothing beyond what the
        // dialog does with its buttons.
        paramsBuilder.addButton(AppResources.StringRes.General_Buttons_Quit_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        paramsBuilder.create().show();
    }

    /**
     * For country code "XX", selects the first adapter item equal to config.webDisplayType so the
     * spinner shows the persisted type; with no match the selection stays as it is.
     * webDisplayAdapter exists only because onCreateView ran the same country check.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        if (ConfigManager.getInstance(getActivity()).getCountryCode().equalsIgnoreCase("XX")) {

            // select the persisted web display type in the spinner
            for (int i = 0; i < webDisplayAdapter.getCount(); i++) {
                // Read again on each pass, always from the same ConfigManager.getInstance
                // instance.
                String persistedWebDisplayType = ConfigManager.getInstance(getActivity()).webDisplayType;
                if (webDisplayAdapter.getItem(i).equals(persistedWebDisplayType)) {
                    creditCardSpinner.setSelection(i);
                    break;
                }
            }
        }
    }
}
