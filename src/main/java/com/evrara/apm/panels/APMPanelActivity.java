/*
 * Shows one SDK panel in a card. onCreate registers the card as AppHelper's bigBadge, calls show
 * with the intent's code and then animates the card. show clears the content and rebuilds it for a
 * code, and feature cells call show again, so one activity moves between panels. The progress
 * field is the only state kept between calls; stopProgress handles it before each rebuild and on
 * destroy.
 */
package com.evrara.apm.panels;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrara.apm.AppResources;
import com.evrara.apm.managers.AppHelper;
import com.evrara.apm.theme.TextStyler;
import com.evrara.apm.views.APMGallery;
import com.evrara.apm.views.TextViewFont;
import com.evrara.apm.views.apm.APMBadgeBig;
import com.evrara.apm.views.balance.APMBalanceView;
import com.evrara.apm.views.earn.APMEarnView;
import com.evrara.apm.views.feature.APMFeatureView;
import com.evrara.apm.views.gift.APMGiftView;
import com.evrara.apm.views.layout.APMLinearLayout;
import com.evrara.apm.views.line.APMLineView;
import com.evrara.apm.views.status_description.APMStatusDescriptionView;
import com.evrara.apm.views.status_gift_progress.APMStatusGiftProgressView;
import com.evrara.apm.views.user_status.APMUserStatusView;
import com.evrara.core.model.EarnData;
import com.evrara.core.model.Gift;
import com.evrara.core.model.GiftConfig;
import com.evrara.core.model.UserProgress;
import com.evrara.core.model.status.StatusList;
import com.evrara.core.model.status.UserStatus;
import com.evrara.core.session.SessionManager2;
import com.evrara.core.util.DefaultText;
import com.evrara.core.util.FontHelper;
import com.evrara.core.util.Localizer;
import com.evrara.core.util.logic.status.StatusCalculator;

import java.util.List;

/**
 * A panel of the SDK over the screen, opened by AppHelper.showPanel: the card slides up and shows
 * the cells of its code, filled from the loyalty session (login, alternate login and admin panels
 * show their texts). Its features open the other panels in the same card.
 */
public class APMPanelActivity extends Activity {

	/** Extra: the panel code (1 login, 12 alternate login, 2 generosity, 3 admin, 4 infos, 8 gifts). */
	public static final String EXTRA_PANEL = "apm_panel";

	private APMBadgeBig card;
	private TextView title;
	private ScrollView scroll;
	private APMLinearLayout content;
	/**
	 * Set only by statusAndGifts (code 8); null on every other panel and after stopProgress.
	 */
	private APMStatusGiftProgressView progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppHelper.with(this).loadTheme();
		setContentView(AppResources.layout.apm_p_panel);
		card = (APMBadgeBig) findViewById(AppResources.id.APMPanelCard);
		title = (TextView) findViewById(AppResources.id.APMPanelTitle);
		scroll = (ScrollView) findViewById(AppResources.id.APMPanelScroll);
		content = (APMLinearLayout) findViewById(AppResources.id.APMPanelContent);
		findViewById(AppResources.id.APMPanelClose).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Registered so AppHelper can reach this card; onDestroy clears it only while it still
		// points here, so a panel that registered later keeps its own card.
		AppHelper.with(this).bigBadge = card;
		// A missing extra gives 1, and any code show does not know also ends in the else branch,
		// so both show the login texts.
		show(getIntent().getIntExtra(EXTRA_PANEL, 1));
		// Runs after the content is built, with the screen height as the first argument and the
		// card's orientation margin as the second.
		card.animateTopMargin(card.screenSize.y, card.orientationMargin);
	}

	@Override
	protected void onDestroy() {
		stopProgress();
		if (AppHelper.with(this).bigBadge == card) {
			AppHelper.with(this).bigBadge = null;
		}
		super.onDestroy();
	}

	/** Fills the card with the cells of panel code. */
	void show(int code) {
		// show runs again on each feature tap, so the previous panel's progress view and cells go
		// first.
		stopProgress();
		content.removeAllViews();
		SessionManager2 session = SessionManager2.getInstance();
		if (code == 12) {
			texts("APMPanelAlternateLoginTitle", "APMPanelAlternateLoginText");
		} else if (code == 3) {
			texts("APMPanelAdminTitle", "APMPanelAdminText");
		} else if (code == 2) {
			title.setText(Localizer.getInstance().get("APMPanelGenerosityTitle"));
			// The generosity row appears only when the session has that data; the history loop
			// below still runs safely on a session never opened, since the session keeps an empty
			// list rather than null.
			if (session.getGenerosityData() != null) {
				APMEarnView generosity = new APMEarnView(this, null);
				generosity.setupWithGenerosity(session.getGenerosityData());
				content.addView(generosity);
			}
			for (EarnData earn : session.getEarnHistory()) {
				content.addView(new APMLineView(this, null));
				APMEarnView row = new APMEarnView(this, null);
				row.setupWithEarn(earn);
				content.addView(row);
			}
		} else if (code == 4) {
			title.setText(Localizer.getInstance().get("APMPanelInfosTitle"));
			APMBalanceView balance = new APMBalanceView(this, null);
			balance.updateBalance();
			content.addView(balance);
			content.addView(new APMLineView(this, null));
			UserProgress user = session.getUserProgress();
			GiftConfig gifts = session.getGiftConfig();
			// History opens panel 2 and gifts panel 8 in this same card. The gift bubble shows
			// only when both user and config exist and giftPoints reach the threshold: 120 against
			// 100 shows it, while 99 against 100 or a missing config hides it.
			feature("APMFeatureIconHistory", "APMFeatureHistory", "APMFeatureHistoryText", false, 2);
			feature("APMFeatureIconGifts", "APMFeatureGifts", "APMFeatureGiftsText",
					user != null && gifts != null && user.giftPoints >= gifts.giftThreshold, 8);
		} else if (code == 8) {
			title.setText(Localizer.getInstance().get("APMPanelGiftTitle"));
			statusAndGifts(session);
		} else {
			texts("APMPanelLoginTitle", "APMPanelLoginText");
		}
		// Every panel starts at its top and animates the content's xFraction from 1 to 0 over 300
		// ms.
		scroll.scrollTo(0, 0);
		ObjectAnimator.ofFloat(content, "xFraction", 1f, 0f).setDuration(300).start();
	}

	private void texts(String titleKey, String textKey) {
		title.setText(Localizer.getInstance().get(titleKey));
		TextViewFont text = new TextViewFont(this, null);
		TextStyler.applyDefaultStyle(text);
		text.setText(Localizer.getInstance().get(textKey));
		content.addView(text);
	}

	/** A feature cell opening panel code; notify shows its bubble. */
	private void feature(String pictoKey, String textKey, String text2Key, boolean notify, final int code) {
		APMFeatureView feature = new APMFeatureView(this, null);
		feature.pictoView.setText(Localizer.getInstance().get(pictoKey));
		feature.textView.setText(Localizer.getInstance().get(textKey));
		feature.text2View.setText(Localizer.getInstance().get(text2Key));
		// INVISIBLE keeps the bubble's space in the layout when it is hidden.
		feature.notifLayout.setVisibility(notify ? View.VISIBLE : View.INVISIBLE);
		feature.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				show(code);
			}
		});
		content.addView(feature);
	}

	/** The status and gift circles, the user's status, the status list and the gifts. */
	private void statusAndGifts(SessionManager2 session) {
		final StatusList statuses = session.getStatusList();
		final GiftConfig gifts = session.getGiftConfig();
		progress = new APMStatusGiftProgressView(this, null);
		content.addView(progress);
		// The last two flags tell the view whether statuses and gifts are present.
		progress.setData(true, statuses != null, gifts != null);

		// The separators stay even when their data is missing, because the progress listener
		// scrolls to their tops.
		final View statusSection = new APMLineView(this, null);
		content.addView(statusSection);
		if (statuses != null) {
			UserProgress user = session.getUserProgress();
			// mine is null when there is no user or no status with its id, and then no description
			// is added; a null description shows as empty text.
			UserStatus mine = user == null ? null : StatusCalculator.findStatusById(user.statusId, statuses);
			if (mine != null) {
				APMStatusDescriptionView description = new APMStatusDescriptionView(this, null);
				description.titleView.setText(mine.name);
				description.descriptionView.setText(mine.description == null ? "" : FontHelper.formatText(mine.description));
				content.addView(description);
			}
			for (UserStatus status : statuses) {
				APMUserStatusView row = new APMUserStatusView(this, null);
				row.setupWithUserStatus(status);
				content.addView(row);
			}
		}
		final View giftSection = new APMLineView(this, null);
		content.addView(giftSection);
		if (gifts != null) {
			APMGallery gallery = new APMGallery(this, null);
			gallery.setAdapter(new GiftAdapter(gifts.gifts));
			content.addView(gallery, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		progress.setListener(new APMStatusGiftProgressView.StatusGiftListener() {

			@Override
			public void onStatusClick() {
				// getTop is read at click time, after layout, so it gives the separator's current
				// position in the content.
				scroll.smoothScrollTo(0, statusSection.getTop());
			}

			@Override
			public void onGiftClick() {
				scroll.smoothScrollTo(0, giftSection.getTop());
			}
		});
	}

	private void stopProgress() {
		// Acts only while statusAndGifts has left a progress view, then forgets it, so a second
		// call does nothing.
		if (progress != null) {
			progress.animateProgress();
			progress = null;
		}
	}

	/** Gift cells of the gallery. */
	private static final class GiftAdapter extends BaseAdapter {

		/**
		 * Not copied: sizes and items are read from the gift config's list at each call.
		 */
		private final List<Gift> gifts;

		GiftAdapter(List<Gift> gifts) {
			this.gifts = gifts;
		}

		@Override
		public int getCount() {
			return gifts.size();
		}

		@Override
		public Object getItem(int position) {
			return gifts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView only when it is a gift cell, otherwise builds one from the
			// parent's context.
			APMGiftView cell = convertView instanceof APMGiftView ? (APMGiftView) convertView : new APMGiftView(parent.getContext(), null);
			Gift gift = gifts.get(position);
			cell.labelView.setText(gift.label);
			// The value is the points, a space and DefaultText.get(); for example, 50 points gives
			// "50 " before that text.
			cell.valueView.setText(gift.points + " " + DefaultText.get());
			return cell;
		}
	}
}
