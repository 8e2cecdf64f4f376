/*
 * Stand-in for the mini-program host SDK (com.tencent.tmfmini.sdk, served by no registry): only the members the plug-in code calls.
 * The host's questions to the embedding app: who the user is, what the app is, the capsule menu, and
 * the user's picks and events.
 */
package com.tencent.tmfmini.sdk.launcher.core.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import com.tencent.tmf.mini.api.bean.MiniApp;
import com.tencent.tmfmini.sdk.launcher.core.IMiniAppContext;
import com.tencent.tmfmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.tmfmini.sdk.launcher.ui.MoreItem;
import com.tencent.tmfmini.sdk.launcher.ui.MoreItemList;
import com.tencent.tmfmini.sdk.launcher.ui.OnImageShareItemSelectedListener;
import com.tencent.tmfmini.sdk.launcher.ui.OnMoreItemSelectedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public interface MiniAppProxy {

	/** Answer of a message-file choice: the chosen paths, or null. */
	interface IChooseFileListner {
		void onResult(ArrayList<String> paths);
	}

	/** Answer of a photo choice. */
	interface IChoosePhotoListner {
	}

	/** The mini-app whose state changed. */
	class AppStateInfo {
		public MiniAppInfo appInfo;
	}

	String getAccount();

	String getAppName();

	String getAppVersion();

	String getAvatarUrl();

	String getNickName();

	Locale getLocale();

	boolean isDebugVersion();

	/** Share key to menu id of the custom share items. */
	Map<String, Integer> getCustomShare();

	Drawable getDrawable(Context context, String url, int width, int height, Drawable defaultDrawable);

	OnImageShareItemSelectedListener getImageShareItemSelectedListener();

	ArrayList<String> getImageShareItems(IMiniAppContext context);

	OnMoreItemSelectedListener getMoreItemSelectedListener();

	ArrayList<MoreItem> getMoreItems(IMiniAppContext context, MoreItemList.Builder builder);

	void getUserInfo(String appId, AsyncResult result);

	void onAppStateChange(int state, AppStateInfo appStateInfo);

	/** True when the app handled the close click itself. */
	boolean onCapsuleButtonCloseClick(IMiniAppContext context, DialogInterface.OnClickListener listener);

	/** True when the app handled the more click itself. */
	boolean onCapsuleButtonMoreClick(IMiniAppContext context);

	boolean openChooseMessageFile(Activity activity, int count, String type, List<String> extension, MiniApp miniApp, IChooseFileListner listener);

	boolean openChoosePhotoActivity(Context context, int count, IChoosePhotoListner listener);

	boolean openImagePreview(Context context, int index, List<String> urls);

	boolean reportMiniAppEvent(int eventId, String eventName, JSONObject params, MiniApp miniApp);

	boolean uploadUserLog(String appId, String logPath);

	/** True when the app picks the media itself (then it answers the listener). */
	boolean chooseMediaFromAlbum(Activity activity, MediaChooseJsProxy.ChooseMediaOptions options, ChooseMediaProxy.IChooseMediaListener listener);

	/** True when the app takes the media itself (then it answers the listener). */
	boolean chooseMediaFromCamera(Activity activity, MediaChooseJsProxy.ChooseMediaOptions options, ChooseMediaProxy.IChooseMediaListener listener);
}
