/*
 * Holds the string keys used to read values out of the SDK theme; each constant is only a name,
 * and the lookup uses its string value. AppHelper reads LOYALTY_SERVER_URL as the address it
 * requests on each screen create and resume, and BADGE_BIG_COLOR as the "#RRGGBB" colour of the
 * panel card in BadgeConfig. A key's string must match the theme entry's spelling, so changing a
 * value, not the Java name, changes what is read.
 */
package com.evrara.apm.config;

/**
 * Keys of the SDK's theme and configuration (ThemeManager.getTheme()); each key's value is its
 * name, as written in the theme file res/raw/apm_theme.properties.
 */
public final class ThemeKeys {

	/**
	 * Private constructor: the class only holds constants and is never instantiated.
	 */
	private ThemeKeys() {
	}

	/**
	 * Upper-case keys, sorted by name down to STATUS_TITLE_SIZE; each value repeats its constant's
	 * name exactly, so a search for the field also finds the theme entry.
	 */
	public static final String ALTERNATE_LOGIN_PANEL = "ALTERNATE_LOGIN_PANEL";
	public static final String ARC_STROKE_WIDTH = "ARC_STROKE_WIDTH";
	/**
	 * BADGE_BIG_COLOR is the key read by AppHelper.getBadgeConfig, which expects a "#RRGGBB" value
	 * under it.
	 */
	public static final String BADGE_BACKGROUND_COLOR = "BADGE_BACKGROUND_COLOR";
	public static final String BADGE_BIG_COLOR = "BADGE_BIG_COLOR";
	public static final String BADGE_BORDER_WIDTH = "BADGE_BORDER_WIDTH";
	public static final String BADGE_CORNER_RADIUS = "BADGE_CORNER_RADIUS";
	public static final String BALANCE_LAYOUT = "BALANCE_LAYOUT";
	public static final String BALANCE_TEXT_COLOR = "BALANCE_TEXT_COLOR";
	public static final String BALANCE_TEXT_SIZE = "BALANCE_TEXT_SIZE";
	public static final String BALANCE_VALUE_COLOR = "BALANCE_VALUE_COLOR";
	public static final String BALANCE_VALUE_FONT = "BALANCE_VALUE_FONT";
	public static final String BALANCE_VALUE_SIZE = "BALANCE_VALUE_SIZE";
	/**
	 * The numbered arc colours _1, _2 and _3 are three separate keys rather than one list, so each
	 * is read and set on its own.
	 */
	public static final String CIRCLE_ARC_COLOR_1 = "CIRCLE_ARC_COLOR_1";
	public static final String CIRCLE_ARC_COLOR_2 = "CIRCLE_ARC_COLOR_2";
	public static final String CIRCLE_ARC_COLOR_3 = "CIRCLE_ARC_COLOR_3";
	public static final String CIRCLE_BASE_COLOR = "CIRCLE_BASE_COLOR";
	public static final String CIRCLE_CENTER_SIZE = "CIRCLE_CENTER_SIZE";
	public static final String CIRCLE_HIGHLIGHT_COLOR = "CIRCLE_HIGHLIGHT_COLOR";
	public static final String CIRCLE_PICTO_COLOR = "CIRCLE_PICTO_COLOR";
	public static final String CIRCLE_PICTO_SIZE = "CIRCLE_PICTO_SIZE";
	public static final String CIRCLE_TITLE_COLOR = "CIRCLE_TITLE_COLOR";
	public static final String CIRCLE_TITLE_SIZE = "CIRCLE_TITLE_SIZE";
	public static final String EARN_LAYOUT = "EARN_LAYOUT";
	public static final String EARN_PICTO_COLOR = "EARN_PICTO_COLOR";
	public static final String EARN_PICTO_CORNER_RADIUS = "EARN_PICTO_CORNER_RADIUS";
	public static final String EARN_SHOW_VALUES = "EARN_SHOW_VALUES";
	public static final String EARN_VALUE_COLOR = "EARN_VALUE_COLOR";
	public static final String FEATURE_LAYOUT = "FEATURE_LAYOUT";
	public static final String FEATURE_NOTIF_BACKGROUND_COLOR = "FEATURE_NOTIF_BACKGROUND_COLOR";
	public static final String FEATURE_NOTIF_TEXT_COLOR = "FEATURE_NOTIF_TEXT_COLOR";
	public static final String FEATURE_PICTO_COLOR = "FEATURE_PICTO_COLOR";
	public static final String FEATURE_TEXT2_COLOR = "FEATURE_TEXT2_COLOR";
	public static final String FEATURE_TEXT2_FONT = "FEATURE_TEXT2_FONT";
	public static final String FEATURE_TEXT2_SIZE = "FEATURE_TEXT2_SIZE";
	public static final String FEATURE_TEXT_COLOR = "FEATURE_TEXT_COLOR";
	public static final String FEATURE_TEXT_FONT = "FEATURE_TEXT_FONT";
	public static final String FEATURE_TEXT_SIZE = "FEATURE_TEXT_SIZE";
	/**
	 * These put FONT first, unlike the keys ending in _FONT such as BALANCE_VALUE_FONT; both
	 * spellings stay as written because the theme is looked up by the exact string.
	 */
	public static final String FONT_EARN_POINTS = "FONT_EARN_POINTS";
	public static final String FONT_EARN_VALUE = "FONT_EARN_VALUE";
	public static final String FONT_TEXT = "FONT_TEXT";
	public static final String GIFT_ARROW_COLOR = "GIFT_ARROW_COLOR";
	public static final String GIFT_ARROW_SIZE = "GIFT_ARROW_SIZE";
	public static final String GIFT_EMPTY_LOGO_COLOR = "GIFT_EMPTY_LOGO_COLOR";
	public static final String GIFT_LABEL_COLOR = "GIFT_LABEL_COLOR";
	public static final String GIFT_LABEL_FONT = "GIFT_LABEL_FONT";
	public static final String GIFT_LABEL_SIZE = "GIFT_LABEL_SIZE";
	public static final String GIFT_PROGRESS_COLOR = "GIFT_PROGRESS_COLOR";
	public static final String GIFT_VALUE_COLOR = "GIFT_VALUE_COLOR";
	public static final String GIFT_VALUE_FONT = "GIFT_VALUE_FONT";
	public static final String GIFT_VALUE_SIZE = "GIFT_VALUE_SIZE";
	public static final String LINE_COLOR = "LINE_COLOR";
	public static final String LINE_LAYOUT = "LINE_LAYOUT";
	/**
	 * AppHelper opens this value directly as a URL; a malformed value makes new URL throw
	 * MalformedURLException, an IOException that askLoyaltyServer catches and only logs.
	 */
	public static final String LOYALTY_SERVER_URL = "LOYALTY_SERVER_URL";
	public static final String MAIN_COLOR = "MAIN_COLOR";
	public static final String STATUS_DESCRIPTION_COLOR = "STATUS_DESCRIPTION_COLOR";
	public static final String STATUS_DESCRIPTION_FONT = "STATUS_DESCRIPTION_FONT";
	public static final String STATUS_DESCRIPTION_LAYOUT = "STATUS_DESCRIPTION_LAYOUT";
	public static final String STATUS_DESCRIPTION_SIZE = "STATUS_DESCRIPTION_SIZE";
	public static final String STATUS_TITLE_COLOR = "STATUS_TITLE_COLOR";
	public static final String STATUS_TITLE_FONT = "STATUS_TITLE_FONT";
	public static final String STATUS_TITLE_SIZE = "STATUS_TITLE_SIZE";
	/**
	 * Lower camel-case keys start here and keep that exact case, so they are entries distinct from
	 * the upper-case ones; textColor and FEATURE_TEXT_COLOR, for example, are different strings.
	 */
	public static final String background = "background";
	public static final String backgroundSelected = "backgroundSelected";
	public static final String circleSize = "circleSize";
	public static final String giftPictoSize = "giftPictoSize";
	public static final String giftTextColor = "giftTextColor";
	public static final String giftTextColorDisabled = "giftTextColorDisabled";
	public static final String giftTextColorPressed = "giftTextColorPressed";
	public static final String pictoColor = "pictoColor";
	public static final String pictoColorSelected = "pictoColorSelected";
	public static final String pictoSize = "pictoSize";
	/**
	 * Three progressColor keys and two progressHighlight keys differ only in their suffix, and
	 * each suffix is an entry of its own.
	 */
	public static final String progressColorDone = "progressColorDone";
	public static final String progressColorLast = "progressColorLast";
	public static final String progressColorPending = "progressColorPending";
	public static final String progressHighlight = "progressHighlight";
	public static final String progressHighlightAlt = "progressHighlightAlt";
	public static final String statusPictoSize = "statusPictoSize";
	public static final String statusShowTitle = "statusShowTitle";
	public static final String statusTextColor = "statusTextColor";
	public static final String statusTextColorDisabled = "statusTextColorDisabled";
	public static final String statusTextColorPressed = "statusTextColorPressed";
	public static final String statusTitleSize = "statusTitleSize";
	public static final String subtextColor = "subtextColor";
	public static final String subtextColorSelected = "subtextColorSelected";
	public static final String subtextSize = "subtextSize";
	public static final String subtextTypeface = "subtextTypeface";
	public static final String textColor = "textColor";
	public static final String textColorSelected = "textColorSelected";
	public static final String textSize = "textSize";
	public static final String textTypeface = "textTypeface";

	// styles of the TextStyler variants (labels, dates, other texts)
	public static final String LABEL_TEXT_COLOR = "LABEL_TEXT_COLOR";
	public static final String LABEL_TEXT_SIZE = "LABEL_TEXT_SIZE";
	public static final String LABEL_TEXT_FONT = "LABEL_TEXT_FONT";
	public static final String DATE_TEXT_COLOR = "DATE_TEXT_COLOR";
	public static final String DATE_TEXT_SIZE = "DATE_TEXT_SIZE";
	public static final String DATE_TEXT_FONT = "DATE_TEXT_FONT";
	/**
	 * LABEL_, DATE_ and DEFAULT_ each take the same three suffixes, _TEXT_COLOR, _TEXT_SIZE and
	 * _TEXT_FONT, one key per style property.
	 */
	public static final String DEFAULT_TEXT_COLOR = "DEFAULT_TEXT_COLOR";
	public static final String DEFAULT_TEXT_SIZE = "DEFAULT_TEXT_SIZE";
	public static final String DEFAULT_TEXT_FONT = "DEFAULT_TEXT_FONT";
}
