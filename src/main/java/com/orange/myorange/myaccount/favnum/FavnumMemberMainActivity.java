/*
 * Lists the favourite-numbers groups passed in through "extra_list" and shows each group's own
 * member as one clickable row. A tap opens FavnumMemberListActivity for that group. It passes the
 * group's members, the menu code, and the group's member with listTitle and listId filled in,
 * which the list screen needs for its remove request. When exactly one group arrives, onCreate
 * sets FavnumNavigator.directMode and opens that group straight away. FavnumMemberListActivity
 * reads that flag when handling back.
 */
package com.orange.myorange.myaccount.favnum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.favnum.model.FavnumGroup;
import com.orange.myorange.myaccount.favnum.model.FavnumMember;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.ui.EffectImageView;

import java.util.ArrayList;
import java.util.List;

public class FavnumMemberMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private MasterAdapter adapter = new MasterAdapter();
    /**
     * Stays an empty list when the activity is started without extras. It is replaced by the
     * received list otherwise.
     */
    private List<FavnumGroup> entries = new ArrayList<FavnumGroup>();
    /**
     * The "extra_title" value. openMember copies it into the member as listTitle.
     */
    private String title;
    private FavnumMember selectedMember;

    private String menuCode = "";

    private void openMember(int position) {
        Intent intent;
        intent = new Intent(this, FavnumMemberListActivity.class);
        // The cast is needed because putParcelableArrayListExtra only takes an ArrayList. It
        // assumes the group's member list really is one.
        intent.putParcelableArrayListExtra("extra_list", (ArrayList) entries.get(position).members);
        intent.putExtra("MENU_CODE", menuCode);

        this.selectedMember = entries.get(position).member;
        // Both fields are set before the member is put into the intent, so the list screen
        // receives the group title and id it sends in removeMember.
        selectedMember.listTitle = title;
        selectedMember.listId = entries.get(position).id;
        intent.putExtra("extra_phone_number", selectedMember);
        startActivity(intent);

        ActivityUtils.applyTransition(this);
    }

    @Override
    public void onBackPressed() {
        // canExit decides whether back leaves normally or FavnumNavigator takes over.
        if (!FavnumNavigator.canExit) {
            FavnumNavigator.navigateBack(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = "FavnumMemberMainActivity";
        Logger.info(tag, "onCreate");

        final Bundle args = getIntent().getExtras();

        if (args != null) {
            Logger.debug(tag, "Arguments are not null");
            entries = (List<FavnumGroup>) args.get("extra_list");
            // With a single group there is nothing to choose, so direct mode is switched on. This
            // code only sets it to true and never resets it to false.
            if (entries.size() == 1) {
                FavnumNavigator.directMode = true;
            }

            title = args.getString("extra_title");
            menuCode = args.getString("MENU_CODE");
        }

        // In direct mode the group at position 0 is opened at once. This activity still builds its
        // own layout below.
        if (FavnumNavigator.directMode) {
            openMember(0);
        }

        ActivityUtils.applyLocale((Context) this);

        setContentView(R.layout.myaccount_favnum_member);

        setTitle(R.string.FavoriteNumbers_List_barTitle);

        listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        // This activity handles row taps itself, and isEnabled returning true lets every row reach
        // onItemClick.
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openMember(position);
    }

    final class MasterAdapter extends BaseAdapter {
        @Override
        public final int getCount() {
            // A null list counts as zero rows.
            return (entries != null) ? entries.size() : 0;
        }

        @Override
        public final Object getItem(int position) {
            if (entries != null) {
                return entries.get(position);
            }
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(FavnumMemberMainActivity.this).inflate(R.layout.myaccount_favnum_master_list_item, null);
            }

            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            // Each row shows only the group's representative member, not its member list.
            holder.bind(entries.get(position).member);

            return view;
        }

        @Override
        public final boolean isEnabled(int position) {
            return true;
        }

        protected final class ViewHolder
        {
            protected TextView titleText;
            protected TextView subtitleText;
            protected ImageView image;
            protected EffectImageView icon;
            protected View imageLayout;
            protected View iconLayout;

            public ViewHolder(View view) {
                titleText = (TextView) view.findViewById(R.id.text1);
                subtitleText = (TextView) view.findViewById(R.id.text2);
                iconLayout = view.findViewById(R.id.icon_layout);
                imageLayout = view.findViewById(R.id.image_layout);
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
                titleText.setTextAppearance(FavnumMemberMainActivity.this, R.style.text_main_subtitle);
                subtitleText.setVisibility(View.VISIBLE);

                // Image
                if (item.avatar != null) {
                    imageLayout.setVisibility(View.VISIBLE);
                    iconLayout.setVisibility(View.GONE);
                    image.setImageBitmap(item.avatar);
                } else {
                    imageLayout.setVisibility(View.GONE);
                    iconLayout.setVisibility(View.VISIBLE);
                }

                // Number : Name
                if (item.name != null) {
                    titleText.setText(item.name);
                    subtitleText.setText(item.number);
                    subtitleText.setVisibility(View.VISIBLE);
                } else {
                    titleText.setText(item.number);
                    subtitleText.setVisibility(View.GONE);

                }

                titleText.setTextAppearance(FavnumMemberMainActivity.this, R.style.text_main_subtitle);
            }
        }
    }
}
