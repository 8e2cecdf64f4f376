/*
 * Displays the members of one favourite-numbers group and lets the user's own number leave that
 * group. onCreate reads the chosen member, the member list and the menu code from the intent
 * extras, and looks up the account's own number. MemberAdapter draws each row. Binding the row for
 * the own number is the only thing that enables the delete button. Delete opens a confirmation
 * dialog whose positive button calls ApiRequestManager.removeMember with this activity as the
 * callback. onRequestStart shows the waiting overlay, and onResponse hides it and opens either the
 * success or the error screen, forwarding the menu code.
 */
package com.orange.myorange.myaccount.favnum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.eden.Response;
import com.orange.eden.ResponseCallback;
import com.orange.eden.log.Logger;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.balances.model.AccountBalance;
import com.orange.myorange.myaccount.favnum.model.FavnumMember;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.request.ApiRequestManager;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.ui.ChoiceDialog;
import com.orange.myorange.util.ui.EffectImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the members of one favourite-numbers group, with the member chosen in
 * FavnumMemberMainActivity in the header. It can remove the user's own number from the group, and
 * the outcome arrives through onResponse.
 */
public class FavnumMemberListActivity extends BaseActivity implements ResponseCallback {
    /**
     * Bound to MemberAdapter in onCreate. The rows are display-only because isEnabled returns
     * false.
     */
    private ListView listView;
    private MemberAdapter adapter = new MemberAdapter();
    /**
     * Replaced in onCreate by the list passed as "extra_list". The adapter treats null as an empty
     * list, but bind does not.
     */
    private List<FavnumMember> members = new ArrayList<>();
    private View waitingLayout;
    /**
     * Starts disabled in onCreate. Only MemberAdapter.ViewHolder.bind enables it, when it binds
     * the own-number row.
     */
    private Button deleteButton;
    /**
     * The member shown in the header, read from "extra_phone_number". Its listTitle and listId
     * identify the group sent in the remove request.
     */
    private FavnumMember selectedMember;
    private TextView titleText;
    private TextView subtitleText;
    private View bigIconLayout;
    private ImageView bigImage;
    /**
     * Passed on to both result screens. It becomes null if the extras carry no "MENU_CODE",
     * because Bundle.getString returns null for a missing key.
     */
    private String menuCode = "";
    private View bigImageLayout;
    /**
     * Stays "" when no account or own number is known. In that case the equalsIgnoreCase checks in
     * bind only match a member whose number is empty.
     */
    private String ownNumber = "";

    @Override
    public final void onResponse(String serviceIdentifier, Response response) {
        // A status of 0 means success. Any other value goes to the error screen, together with the
        // server's error message and this status as "extra_error_code".
        final int status = response.getStatus();
        // Hidden first so the overlay shown by onRequestStart does not stay up on either outcome.
        waitingLayout.setVisibility(View.GONE);

        Logger.debug(tag, "Favnum remove status = " + status);

        if (status == 0) {
            final String rawAckMessage = response.getAckMessage();
            // A null or empty acknowledgement falls back to the local delete-success text, so the
            // success screen always has a message to show.
            final String ackMessage = (rawAckMessage == null || rawAckMessage.equals(""))
                    ? getString(R.string.FavoriteNumbers_DeleteSuccess_subtitle) : rawAckMessage;
            final Intent intent = new Intent(this, FavnumSuccessActivity.class);
            intent.putExtra("ack_message", ackMessage);
            // ACK_DELETE makes FavnumSuccessActivity pick the delete-success description.
            intent.putExtra(FavnumSuccessActivity.ACK_TYPE_KEY, FavnumSuccessActivity.ACK_DELETE);
            intent.putExtra("MENU_CODE", menuCode);
            startActivity(intent);
        } else {
            final String errorMsg = response.getErrorMessage();
            final Intent intent = new Intent(this, FavnumErrorActivity.class);
            intent.putExtra("extra_error_code", status);
            intent.putExtra("extra_error_msg", errorMsg);
            intent.putExtra("MENU_CODE", menuCode);
            startActivity(intent);
        }
        // Applied after either startActivity, so both result screens open with the same
        // transition.
        ActivityUtils.applyTransition(this);
    }

    @Override
    public final void onRequestStart() {
        waitingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void continueOnResume() {
        Logger.info(tag, "continueOnResume");
        super.continueOnResume();

        // The header is only refreshed when the member has a number. Otherwise the header views
        // keep what the layout shows.
        if (selectedMember.number != null) {
            subtitleText.setVisibility(View.VISIBLE);
            // A member with an avatar shows the photo block, and one without shows the generic
            // icon block.
            if (selectedMember.avatar != null) {
                bigImageLayout.setVisibility(View.VISIBLE);
                bigIconLayout.setVisibility(View.GONE);
                // bigImage is only found when big_image_layout exists, so this call assumes that
                // layout is present.
                bigImage.setImageBitmap(selectedMember.avatar);
            } else {
                bigImageLayout.setVisibility(View.GONE);
                bigIconLayout.setVisibility(View.VISIBLE);
            }

            // With a name, the title shows the name and the subtitle shows the number. Without
            // one, the number becomes the title and the subtitle is hidden. Unlike the rows, the
            // header has no "Me" label for the own number.
            if (selectedMember.name != null) {
                titleText.setText(selectedMember.name);
                subtitleText.setText(selectedMember.number);
                subtitleText.setVisibility(View.VISIBLE);
            } else {
                titleText.setText(selectedMember.number);
                subtitleText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Logger.verbose(tag, "onBackPressed");
        // FavnumMemberMainActivity sets directMode when there is only one group. That screen
        // opened this one on its own, so plain back would return to a list the user never chose
        // from.
        if (FavnumNavigator.directMode) {
            // When exit is allowed the user is sent home and this screen is finished. Otherwise
            // FavnumNavigator decides where back leads.
            if (FavnumNavigator.canExit) {
                FavnumNavigator.navigateHome(this);
                finish();
            } else {
                FavnumNavigator.navigateBack(this);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = "FavnumMemberListActivity";

        final Bundle args = getIntent().getExtras();

        if (args != null) {
            Logger.debug(tag, "Arguments are not null");
            selectedMember = (FavnumMember) args.get("extra_phone_number");
            // Unchecked cast of the parcelable list put in by FavnumMemberMainActivity.openMember.
            members = (List<FavnumMember>) args.get("extra_list");
            menuCode = args.getString("MENU_CODE");
        }

        ActivityUtils.applyLocale((Context) this);

        setContentView(R.layout.myaccount_favnum_member_detailed_list);

        setTitle(R.string.FavoriteNumbers_List_barTitle);

        // Read before the list is bound, because bind compares every row's number with ownNumber.
        AccountBalance account = BalanceHelper.getAccount(this);
        if (account != null && account.ownNumber != null) {
            ownNumber = account.ownNumber;
        }

        waitingLayout = findViewById(R.id.waiting_layout);

        titleText = (TextView) findViewById(R.id.text1);
        subtitleText = (TextView) findViewById(R.id.text2);
        bigIconLayout = findViewById(R.id.big_icon_layout);
        bigImageLayout = findViewById(R.id.big_image_layout);
        // bigImage is looked up only if its layout exists, so continueOnResume relies on the
        // layout providing it.
        if (bigImageLayout != null) {
            bigImage = (ImageView) bigImageLayout.findViewById(R.id.big_image);
        }

        listView = (ListView) findViewById(android.R.id.list);
        // The adapter field is created with the activity, so it is attached here once the list
        // view exists.
        listView.setAdapter(adapter);

        deleteButton = (Button) findViewById(R.id.delete_bt);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Show alert
                ChoiceDialog.AlertDialogBuilder builder = new ChoiceDialog.AlertDialogBuilder(FavnumMemberListActivity.this);
                // The dialog shows only the confirmation message, with no title.
                builder.title = null;
                builder.message = FavnumMemberListActivity.this.getString(R.string.FavoriteNumbers_DeleteMember_Txt);
                builder.setPositiveButton(R.string.FavoriteNumbers_DeleteConfirmationPopup_Delete_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        StatisticsManager.getInstance(FavnumMemberListActivity.this).sendClickEvent("stat_favnum_leave_clic");
                        // listTitle and listId are filled in by
                        // FavnumMemberMainActivity.openMember before this screen starts. Passing
                        // this activity as the callback routes the result to onResponse.
                        ApiRequestManager.removeMember(FavnumMemberListActivity.this, selectedMember.listTitle, selectedMember.listId, FavnumMemberListActivity.this);
                    }
                });
                // A null listener makes Cancel only close the dialog. With cancelable set, back or
                // an outside tap also closes it without sending a request.
                builder.setNegativeButton(R.string.General_Buttons_Cancel_btn, null);
                builder.cancelable = true;
                builder.create().show();
            }
        });
        // Only bind re-enables this, and only when the own number's row is bound. No removal can
        // be sent before that row is drawn.
        deleteButton.setEnabled(false);
    }

    final class MemberAdapter extends BaseAdapter {
        @Override
        public final int getCount() {
            // A null list counts as zero rows, so the adapter draws nothing instead of failing.
            return (members != null) ? members.size() : 0;
        }

        @Override
        public final Object getItem(int position) {
            if (members != null) {
                return members.get(position);
            }
            return null;
        }

        @Override
        public final long getItemId(int position) {
            // Rows have no stable identity, so the position serves as the id.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled views are reused and only inflated when none is offered.
            if (view == null) {
                view = LayoutInflater.from(FavnumMemberListActivity.this).inflate(R.layout.myaccount_favnum_list_item, null);
            }

            // The holder travels with the view as its tag, so each reused view keeps its found
            // children and its saved subtitle style.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            holder.bind(members.get(position));

            return view;
        }

        @Override
        public final boolean isEnabled(int position) {
            // Every row is display-only, so taps on rows do nothing.
            return false;
        }

        protected final class ViewHolder {
            protected TextView titleText;
            protected TextView subtitleText;
            protected ImageView image;
            protected EffectImageView icon;
            protected View imageLayout;
            protected View iconLayout;
            protected EffectImageView shapeView;
            /**
             * The subtitle's colours, size and typeface as the layout first set them. They restore
             * a recycled row after an earlier bind greyed it, because setTextAppearance alone
             * would not bring back the layout's own values.
             */
            private ColorStateList subtitleColors;
            private float subtitleSize;
            private Typeface subtitleTypeface;

            public ViewHolder(View view) {
                titleText = (TextView) view.findViewById(R.id.text1);
                subtitleText = (TextView) view.findViewById(R.id.text2);
                subtitleColors = subtitleText.getTextColors();
                // getTextSize returns pixels, which is why the restore step passes
                // COMPLEX_UNIT_PX.
                subtitleSize = subtitleText.getTextSize();
                subtitleTypeface = subtitleText.getTypeface();
                iconLayout = view.findViewById(R.id.icon_layout);
                imageLayout = view.findViewById(R.id.image_layout);
                shapeView = (EffectImageView) view.findViewById(R.id.shape);
                if (imageLayout != null) {
                    image = (ImageView) imageLayout.findViewById(R.id.image);
                }
                if (iconLayout != null) {
                    icon = (EffectImageView) iconLayout.findViewById(R.id.icon);
                }
            }

            @SuppressLint("StringFormatInvalid")
            public final void bind(FavnumMember item) {
                // Title and subtitle
                titleText.setEnabled(true);
                // Every bind resets the title style first, because the view may have been greyed
                // for a previous member.
                titleText.setTextAppearance(FavnumMemberListActivity.this, R.style.text_main_subtitle);
                subtitleText.setVisibility(View.VISIBLE);

                // Image
                if (item.avatar != null) {
                    imageLayout.setVisibility(View.VISIBLE);
                    iconLayout.setVisibility(View.GONE);
                    image.setImageBitmap(item.avatar);
                } else {
                    imageLayout.setVisibility(View.GONE);
                    iconLayout.setVisibility(View.VISIBLE);
                    // The shape starts black here. The state block below overrides it to grey for
                    // states 1 and 2.
                    shapeView.setImageResource(R.drawable.circle_black_selector);
                    icon.setImageDrawable(FavnumMemberListActivity.this.getResources().getDrawable(R.drawable.ico_favourite_numbers));
                }

                // Number : Self - Name
                if (item.name != null) {
                    titleText.setText(item.name);
                    subtitleText.setText(item.number);
                    subtitleText.setVisibility(View.VISIBLE);
                } else {
                    // With no name, the number itself is the title. The exception is the user's
                    // own number, which is titled "Me" and keeps the number as subtitle. This
                    // branch expects number to be non-null.
                    if (!item.number.equalsIgnoreCase(ownNumber)) {
                        titleText.setText(item.number);
                        subtitleText.setVisibility(View.GONE);
                    } else {
                        // Self number
                        titleText.setText(FavnumMemberListActivity.this.getString(R.string.FavoriteNumbers_MemberDetails_Me));
                        subtitleText.setText(item.number);
                        subtitleText.setVisibility(View.VISIBLE);
                    }
                }

                // State
                if (item.state == 1 || item.state == 2) {
                    titleText.setTextAppearance(FavnumMemberListActivity.this, R.style.text_main_subtitle_grey);
                    shapeView.setImageResource(R.drawable.circle_grey_selector);
                    subtitleText.setTextAppearance(FavnumMemberListActivity.this, R.style.text_body_title_grey);
                } else {
                    titleText.setTextAppearance(FavnumMemberListActivity.this, R.style.text_main_subtitle);
                    shapeView.setImageResource(R.drawable.circle_black_selector);
                    subtitleText.setTextColor(subtitleColors);
                    subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
                    subtitleText.setTypeface(subtitleTypeface);
                }

                // For the own number, delete is allowed only when its state is neither 1 nor 2
                if (item.number.equalsIgnoreCase(ownNumber)) {
                    if (item.state == 1 || item.state == 2) {
                        deleteButton.setEnabled(false);
                    } else {
                        deleteButton.setEnabled(true);
                    }
                }
            }
        }
    }
}
