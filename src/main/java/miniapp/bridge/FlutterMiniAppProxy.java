/*
 * Lets a Flutter host supply the mini-app SDK's proxy callbacks. The outer class is the registered
 * proxy, and nearly every override forwards to one lazily created FlutterProxyImpl. That object
 * holds the user profile, locale, app name and version, and two lists of share menu items, all
 * filled through the static setters. UI and lifecycle callbacks become named EventBus posts with
 * map payloads: menu clicks, state changes, capsule button clicks, file choosing and event
 * reports. For account, avatar and nickname, the outer overrides fall back to reading an
 * account_info content provider when the stored value is empty.
 */
package miniapp.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.tcmpp.android.tcmpp_flutter.CrossProcessDataProvider;
import com.tencent.tmf.mini.api.bean.MiniApp;
import com.tencent.tmf.mini.api.bean.MiniAppCategory;
import com.tencent.tmf.mini.api.bean.MiniEngineType;
import com.tencent.tmfmini.sdk.MiniSDK;
import com.tencent.tmfmini.sdk.annotation.ProxyService;
import com.tencent.tmfmini.sdk.launcher.core.IMiniAppContext;
import com.tencent.tmfmini.sdk.launcher.core.proxy.AsyncResult;
import com.tencent.tmfmini.sdk.launcher.core.proxy.BaseMiniAppProxyImpl;
import com.tencent.tmfmini.sdk.launcher.core.proxy.MiniAppProxy;
import com.tencent.tmfmini.sdk.launcher.log.QMLog;
import com.tencent.tmfmini.sdk.launcher.model.AppState;
import com.tencent.tmfmini.sdk.launcher.ui.MoreItem;
import com.tencent.tmfmini.sdk.launcher.ui.MoreItemList;
import com.tencent.tmfmini.sdk.launcher.ui.OnImageShareItemSelectedListener;
import com.tencent.tmfmini.sdk.launcher.ui.OnMoreItemSelectedListener;
import com.tencent.tmfmini.sdk.ui.DefaultMoreItemSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The outer proxy keeps no state of its own and reads everything through
 * FlutterProxyImpl.getInstance(), so values set through the static setters reach whichever proxy
 * instance the SDK creates.
 */
@ProxyService(proxy = MiniAppProxy.class)
public class FlutterMiniAppProxy extends BaseMiniAppProxyImpl {

    /**
     * Holds all mutable proxy state and the Flutter-facing logic; it extends BaseMiniAppProxyImpl
     * so it can fall back on the base behaviour, as in onAppStateChange and the default more-item
     * listener.
     */
    public static class FlutterProxyImpl extends BaseMiniAppProxyImpl {

        /**
         * Volatile is required for the double-checked locking in getInstance, so another thread
         * never sees a reference to a partly constructed object.
         */
        public static volatile FlutterProxyImpl instance = null;

        /**
         * Keyed by menuId, so a later item with the same id replaces an earlier one; SparseArray
         * iterates in ascending key order, so menu order follows ids rather than input order.
         */
        public final SparseArray<ShareMenuItem> menuItems = new SparseArray<>();
        /**
         * Keeps input order and duplicates; the list index is the position the image-share
         * listener receives.
         */
        public final ArrayList<ShareMenuItem> imageShareItems = new ArrayList<>();
        public String account = null;
        public String avatarUrl = null;
        public String nickName = null;
        /**
         * Captured when the singleton is built; setLocale(null) resets it to the device default at
         * that later moment.
         */
        public Locale locale = Locale.getDefault();
        public String appName = null;
        public String appVersion = null;

        /**
         * The second null check inside the lock stops two threads that both saw null from creating
         * two instances.
         */
        public static FlutterProxyImpl getInstance() {
            if (instance == null) {
                synchronized (FlutterProxyImpl.class) {
                    if (instance == null) {
                        instance = new FlutterProxyImpl();
                    }
                }
            }
            return instance;
        }

        /**
         * Flattens categories into one map per secondary category; for example, a first category
         * "Tools" with secondaries ["A","B"] gives two maps, {Tools,A} and {Tools,B}. A category
         * with an empty secondary list adds nothing, and a null input list yields an empty result.
         * Each secondaryCategories list must be non-null, or the loop throws.
         */
        public final ArrayList<Map<String, String>> convertCategories(List<MiniAppCategory> appCategories) {
            ArrayList<Map<String, String>> result = new ArrayList<>();
            if (appCategories != null) {
                for (MiniAppCategory appCategory : appCategories) {
                    String mainCat = appCategory.firstCategory;
                    List<String> subCats = appCategory.secondaryCategories;
                    for (String subCat : subCats) {
                        Map<String, String> cat = new HashMap<>();
                        cat.put("mainCategory", mainCat);
                        cat.put("subCategory", subCat);
                        result.add(cat);
                    }
                }
            }

            return result;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getAppName() {
            // An explicitly set name takes precedence over the application label.
            if (appName != null) {
                return appName;
            }
            try {
                Context context = AppContextHolder.getContext();
                // labelRes is 0 when the manifest label is a literal string, so that case reads
                // nonLocalizedLabel instead of a resource; any exception here is printed and the
                // method returns null.
                int stringId = context.getApplicationInfo().labelRes;
                return stringId == 0 ? context.getApplicationInfo().nonLocalizedLabel.toString() : context.getString(stringId);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            return null;
        }

        @Override
        public String getAppVersion() {
            // An explicit version wins; otherwise the installed package's versionName is read, and
            // any lookup failure results in null.
            if (appVersion != null) {
                return appVersion;
            }
            try {
                Context context = AppContextHolder.getContext();
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            return null;
        }

        @Override
        public String getAvatarUrl() {
            // Returns "" rather than null; the outer getAvatarUrl treats both as empty and then
            // queries the provider.
            return avatarUrl != null ? avatarUrl : "";
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        /**
         * Maps shareKey to menuId only for items flagged as custom share; if two such items share
         * a key, the one with the higher menuId wins because iteration is ascending.
         */
        @Override
        public Map getCustomShare() {
            HashMap<String, Integer> map = new HashMap<>();
            int size = menuItems.size();
            for (int ix = 0; ix < size; ix++) {
                ShareMenuItem menuItem = menuItems.valueAt(ix);
                if (menuItem.isCustomShare) {
                    map.put(menuItem.shareKey, menuItem.menuId);
                }
            }
            return map;
        }

        /**
         * A null list leaves the current items untouched, while any non-null list, even an empty
         * one, clears them first. Null or empty entries are skipped. A missing "menuId" or
         * "isShare" fails while unboxing into the int and boolean parameters; that exception is
         * caught, so only that entry is dropped. Missing string keys simply become null fields.
         */
        public void setMenuItems(List<Map<String, ?>> menuItemList) {
            if (menuItemList != null) {
                menuItems.clear();
                for (Map<String, ?> item : menuItemList) {
                    if (item != null && !item.isEmpty()) {
                        try {
                            // "image" becomes drawableUri, "title" becomes text, and "isShare"
                            // becomes isCustomShare.
                            ShareMenuItem menuItem = new ShareMenuItem((Integer) item.get("menuId"), (String) item.get("image"), (String) item.get("title"), (String) item.get("shareKey"), (Boolean) item.get("isShare"));
                            menuItems.put(menuItem.menuId, menuItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public Drawable getDrawable(Context context, String url, int width, int height, Drawable defaultDrawable) {
            // relative uris are resolved against the android asset folder
            String uriAssetPrefix = "file:///android_asset/";
            boolean isRelative = Uri.parse(url).isRelative();
            if (isRelative) {
                url = uriAssetPrefix + AssetPathResolver.getInstance().getAssetPath(url);
            }
            // A new wrapper is created per call and returned at once, still empty; the image
            // appears in it only after the asynchronous load succeeds.
            ShareIconDrawable shareIconDrawable = new ShareIconDrawable();
            return shareIconDrawable.loadDrawable(context, url, width, height);
        }

        @Override
        public boolean isDebugVersion() {
            // Because this returns false, getMoreItems never adds the debug entry.
            return false;
        }

        @Override
        public OnImageShareItemSelectedListener getImageShareItemSelectedListener() {
            // The position matches the order of titles from getImageShareItems, since both read
            // imageShareItems by index; the post carries shareType "picture", the image URI and
            // the mini app's details.
            return new OnImageShareItemSelectedListener() {
                @Override
                public void onImageShareItemSelected(IMiniAppContext context, int position, String imageUri) {
                    ShareMenuItem item = imageShareItems.get(position);
                    if (item != null) {
                        Map<String, Object> paramMap = new HashMap<>();
                        paramMap.put("menuId", item.menuId);
                        Map<String, Object> shareDatas = new HashMap<>();
                        shareDatas.put("imageUrl", imageUri);
                        shareDatas.put("shareType", "picture");
                        shareDatas.put("appId", context.getMiniAppInfo().appId);
                        shareDatas.put("appIcon", context.getMiniAppInfo().iconUrl);
                        shareDatas.put("appTitle", context.getMiniAppInfo().name);
                        shareDatas.put("appDescription", context.getMiniAppInfo().desc);
                        shareDatas.put("appVersion", context.getMiniAppInfo().version);
                        paramMap.put("shareDatas", shareDatas);
                        EventBus.getInstance().post("customMenuClick", paramMap, null);
                    }
                }
            };
        }

        @Override
        public ArrayList<String> getImageShareItems(IMiniAppContext context) {
            // Returns titles in list order; this list and the listener above must see the same
            // imageShareItems contents for positions to line up.
            ArrayList<String> list = new ArrayList<>();
            int menuSize = imageShareItems.size();
            for (int i = 0; i < menuSize; i++) {
                ShareMenuItem item = imageShareItems.get(i);
                list.add(item.text);
            }
            return list;
        }


        /**
         * Uses the same key mapping and skip rules as setMenuItems, but appends in input order and
         * keeps duplicate ids.
         */
        public void setImageShareItems(List<Map<String, ?>> imageShareItemList) {
            if (imageShareItemList != null) {
                imageShareItems.clear();
                for (Map<String, ?> item : imageShareItemList) {
                    if (item != null && !item.isEmpty()) {
                        try {
                            ShareMenuItem menuItem = new ShareMenuItem((Integer) item.get("menuId"), (String) item.get("image"), (String) item.get("title"), (String) item.get("shareKey"), (Boolean) item.get("isShare"));
                            imageShareItems.add(menuItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public Locale getLocale() {
            return locale;
        }

        public void setLocale(Locale locale) {
            this.locale = locale != null ? locale : Locale.getDefault();
        }

        @Override
        public OnMoreItemSelectedListener getMoreItemSelectedListener() {
            return moreItemSelectedListener;
        }

        /**
         * Custom items are added first, in ascending menuId. The share_channel provider rows are
         * read and the cursor is closed. The built-in entries are then added in a fixed order:
         * settings, complaint, restart, copy link, monitor, shortcut and about.
         */
        @Override
        public ArrayList<MoreItem> getMoreItems(IMiniAppContext context, MoreItemList.Builder builder) {
            int menuSize = menuItems.size();
            for (int i = 0; i < menuSize; i++) {
                ShareMenuItem item = menuItems.valueAt(i);
                MoreItem moreItem = new MoreItem();
                moreItem.id = item.menuId;
                moreItem.drawableUri = item.drawableUri;
                moreItem.isCustomShare = item.isCustomShare;
                moreItem.text = item.text;
                moreItem.shareKey = item.shareKey;
                builder.addMoreItem(moreItem);
            }

            Cursor cursor = context.getAttachedActivity().getContentResolver().query(Uri.parse("content://" + context.getAttachedActivity().getPackageName() + CrossProcessDataProvider.c + "/share_channel"), null, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String shareType = cursor.getString(0);
                    if (TextUtils.isEmpty(shareType)) continue;
                }
                cursor.close();
            }

            // The debug entry needs a non-null app info, isDebugVersion() true and a non-zero
            // verType.
            if ((context.getMiniAppInfo() != null) && (isDebugVersion() && context.getMiniAppInfo().verType != 0)) {
                builder.addDebug(getString(context, MiniStringRes.debug), MiniIconRes.debug);
            }
            builder.addSetting(getString(context, MiniStringRes.settings), MiniIconRes.settings);
            builder.addComplaint(getString(context, MiniStringRes.complaint), MiniIconRes.complaint);
            builder.addRestart(getString(context, MiniStringRes.restart), MiniIconRes.restart);
            builder.addCopyLink(getString(context, MiniStringRes.copyLink), MiniIconRes.copyLink);
            builder.addMonitor(getString(context, MiniStringRes.monitor), MiniIconRes.monitor);
            // The shortcut entry is left out when the launch scene equals 1023; this line also
            // assumes getMiniAppInfo() and its launchParam are non-null.
            if (context.getMiniAppInfo().launchParam.scene != 1023) {
                builder.addShortcut(getString(context, MiniStringRes.shortcut), MiniIconRes.shortcut);
            }
            builder.addAbout(getString(context, MiniStringRes.about), MiniIconRes.about);
            return builder.build();
        }

        /**
         * Any failure, such as no attached activity or a missing resource, yields "", so one bad
         * label does not abort building the menu.
         */
        public final String getString(IMiniAppContext context, int stringId) {
            try {
                return context.getAttachedActivity().getString(stringId);
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        public String getNickName() {
            return nickName != null ? nickName : "";
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        @Override
        public void getUserInfo(String appId, AsyncResult result) {
            /// not implemented
        }

        @Override
        public void onAppStateChange(@AppState int state, AppStateInfo appStateInfo) {
            // The base implementation runs first; afterwards only states 1 to 4 are forwarded to
            // Flutter, with the appId and the state number, and other states end at the base call.
            super.onAppStateChange(state, appStateInfo);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("appId", appStateInfo.appInfo.appId);
            paramMap.put("state", state);

            switch (state) {
                case 1:
                case 2:
                case 3:
                case 4:
                    EventBus.getInstance().post("onMiniProgramStateChange", paramMap, null);
                    break;
            }
        }

        @Override
        public boolean onCapsuleButtonCloseClick(IMiniAppContext context, DialogInterface.OnClickListener listener) {
            // Posts with no payload or callback and returns false whatever the Flutter side does;
            // onCapsuleButtonMoreClick below follows the same pattern.
            EventBus.getInstance().post("onCapsuleButtonCloseClick", null, null);
            return false;
        }

        @Override
        public boolean onCapsuleButtonMoreClick(IMiniAppContext context) {
            EventBus.getInstance().post("onCapsuleButtonMoreClick", null, null);
            return false;
        }

        @Override
        public boolean openChooseMessageFile(Activity activity, int count, String type, List<String> extension, MiniApp miniApp, final MiniAppProxy.IChooseFileListner listener) {
            Map<String, Object> appMap = new HashMap<>();
            appMap.put("appId", miniApp.appId == null ? "" : miniApp.appId);
            appMap.put("appVerType", miniApp.appVerType);
            appMap.put("appType", miniApp.engineType == MiniEngineType.MiniGame ? 1 : 0);
            appMap.put("version", miniApp.version == null ? "" : miniApp.version);
            appMap.put("time", miniApp.time);
            appMap.put("name", miniApp.name);
            appMap.put("iconUrl", miniApp.iconUrl);
            appMap.put("appIntro", miniApp.appIntro);
            appMap.put("appDeveloper", miniApp.appDeveloper);
            appMap.put("appCategorys", convertCategories(miniApp.appCategories));
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("count", count);
            paramMap.put("type", type);
            paramMap.put("extension", extension);
            paramMap.put("appInfo", appMap);
            EventBus.getInstance().post("chooseMessageFile", paramMap, new MethodResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    QMLog.e("FlutterMiniAPPImpl", "chooseMessageFile from flutter over");
                    // Only a List result is passed on, with each element cast to String; a null
                    // result, any other type, notImplemented and both onError variants all give
                    // onResult(null).
                    if (o != null) {
                        if (o instanceof List) {
                            List<Object> objectList = (List<Object>) o;
                            ArrayList<String> stringList = new ArrayList<>();
                            for (Object oj : objectList) {
                                stringList.add((String) oj);
                            }
                            listener.onResult(stringList);
                        } else {
                            listener.onResult(null);
                        }
                    } else {
                        listener.onResult(null);
                    }
                }

                @Override
                public void notImplemented() {
                    listener.onResult(null);
                }

                @Override
                public void onError(String s) {
                    listener.onResult(null);
                }

                @Override
                public void onError(Throwable throwable) {
                    listener.onResult(null);
                }
            });
            return true;
        }

        /**
         * Returns false without opening anything; openImagePreview below does the same.
         */
        @Override
        public boolean openChoosePhotoActivity(Context context, int count, MiniAppProxy.IChoosePhotoListner listener) {
            return false;
        }

        @Override
        public boolean openImagePreview(Context context, int index, List<String> urls) {
            return false;
        }

        @Override
        public boolean reportMiniAppEvent(int eventId, String eventName, JSONObject params, MiniApp miniApp) {
            // With no mini app there is no appInfo to send, so nothing is posted; every path
            // returns false.
            if (miniApp == null) {
                return false;
            }
            Map<String, Object> appMap = new HashMap<>();
            appMap.put("appId", miniApp.appId == null ? "" : miniApp.appId);
            appMap.put("appVerType", miniApp.appVerType);
            appMap.put("appType", miniApp.engineType == MiniEngineType.MiniGame ? 1 : 0);
            appMap.put("version", miniApp.version == null ? "" : miniApp.version);
            appMap.put("time", miniApp.time);
            appMap.put("name", miniApp.name);
            appMap.put("iconUrl", miniApp.iconUrl);
            appMap.put("appIntro", miniApp.appIntro);
            appMap.put("appDeveloper", miniApp.appDeveloper);
            appMap.put("appCategorys", convertCategories(miniApp.appCategories));
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("appInfo", appMap);
            paramMap.put("eventId", eventId);
            paramMap.put("eventName", eventName);
            // The JSONObject is converted by JsonUtils.convert before being placed in the payload.
            paramMap.put("params", JsonUtils.convert(params));
            EventBus.getInstance().post("reportEvent", paramMap, null);
            return false;
        }

        @Override
        public boolean uploadUserLog(String appId, String logPath) {
            return false;
        }

        /**
         * Built when the singleton is created. It looks up the selected id in menuItems; an
         * existing item that is not flagged custom share is sent to Flutter as customMenuClick
         * with app details. Built-in entries, unknown ids and custom-share items go to the default
         * listener.
         */
        public final DefaultMoreItemSelectedListener moreItemSelectedListener = new DefaultMoreItemSelectedListener() {
            @Override
            public void onMoreItemSelected(IMiniAppContext context, int menuId) {
                ShareMenuItem item = menuItems.get(menuId);
                if (item != null && !item.isCustomShare) {
                    Map<String, Object> paramMap = new HashMap<>();
                    paramMap.put("menuId", menuId);
                    Map<String, Object> shareDatas = new HashMap<>();
                    shareDatas.put("appId", context.getMiniAppInfo().appId);
                    shareDatas.put("appIcon", context.getMiniAppInfo().iconUrl);
                    shareDatas.put("appTitle", context.getMiniAppInfo().name);
                    shareDatas.put("appDescription", context.getMiniAppInfo().desc);
                    shareDatas.put("appVersion", context.getMiniAppInfo().version);
                    paramMap.put("shareDatas", shareDatas);
                    EventBus.getInstance().post("customMenuClick", paramMap, null);
                    return;
                }

                super.onMoreItemSelected(context, menuId);
            }
        };
    }

    /**
     * A mutable holder for one menu entry, shared by both menu lists and copied field by field
     * into MoreItem.
     */
    public static class ShareMenuItem {
        public int menuId;
        public String drawableUri;
        public String text;
        public String shareKey;
        public boolean isCustomShare;

        public ShareMenuItem(int menuId, String drawableUri, String text, String shareKey, boolean isCustomShare) {
            this.menuId = menuId;
            this.drawableUri = drawableUri;
            this.text = text;
            this.shareKey = shareKey;
            this.isCustomShare = isCustomShare;
        }
    }


    public interface DrawableLoader {
        Drawable loadDrawable(Context context, String drawableUri, int width, int height);
    }

    /**
     * Starts wrapping nothing; loadDrawable returns this same object right away and fills in the
     * wrapped drawable only on a successful load. Cancel and failure leave it empty, and an empty
     * URI skips loading altogether.
     */
    public static class ShareIconDrawable extends DrawableWrapper implements DrawableLoader {

        public ShareIconDrawable() {
            super(null);
        }

        @Override
        public Drawable loadDrawable(Context context, String drawableUri, int width, int height) {
            if (!TextUtils.isEmpty(drawableUri)) {
                ImageLoader.getInstance().load(context, drawableUri, width, height, new ImageRequest.ImageRequestListener() {
                    @Override
                    public void onStart(ImageRequest request) {

                    }

                    @Override
                    public void onCancel(ImageRequest request) {

                    }

                    @Override
                    public void onSuccess(ImageRequest request, ImageResult result) {
                        // Replacing the wrapped drawable lets the wrapper already handed to the
                        // caller show the loaded image.
                        setDrawable(result.getDrawable());
                    }

                    @Override
                    public void onFailure(ImageRequest request, ImageError error) {

                    }
                });
            }
            return this;
        }
    }

    private static final String logTag = "FlutterMiniAPPImpl";

    /**
     * The static getters read only the in-memory singleton, without the provider fallback the
     * instance overrides use; an unset account is null, while an unset avatar or nickname is "".
     */
    public static String getStoredAccount() {
        return FlutterProxyImpl.getInstance().getAccount();
    }

    public static String getStoredAvatarUrl() {
        return FlutterProxyImpl.getInstance().getAvatarUrl();
    }

    public static String getStoredNickName() {
        return FlutterProxyImpl.getInstance().getNickName();
    }

    /**
     * Setters store into the singleton, so later SDK calls read the new value; null is kept as-is
     * except by setLocale.
     */
    public static void setAccount(String account) {
        FlutterProxyImpl.getInstance().setAccount(account);
    }

    public static void setAppName(String name) {
        FlutterProxyImpl.getInstance().setAppName(name);
    }

    public static void setAppVersion(String version) {
        FlutterProxyImpl.getInstance().setAppVersion(version);
    }

    public static void setAvatarUrl(String avatarUrl) {
        FlutterProxyImpl.getInstance().setAvatarUrl(avatarUrl);
    }


    /**
     * The items use the keys menuId, image, title, shareKey and isShare; see setMenuItems for the
     * parse rules.
     */
    public static void setCustomShare(List<Map<String, ?>> items) {
        FlutterProxyImpl.getInstance().setMenuItems(items);
    }

    public static void setImageShareItems(List<Map<String, ?>> items) {
        FlutterProxyImpl.getInstance().setImageShareItems(items);
    }

    public static void setLocale(Locale locale) {
        FlutterProxyImpl.getInstance().setLocale(locale);
    }

    public static void setNickName(String nickName) {
        FlutterProxyImpl.getInstance().setNickName(nickName);
    }

    @Override
    public String getAccount() {
        // A null or empty stored account triggers a provider query; if the query fails to give a
        // "uid", the stored value (null or "") is returned.
        String detailAccount = FlutterProxyImpl.getInstance().getAccount();
        if (TextUtils.isEmpty(detailAccount)) {
            Cursor cursor = MiniSDK.getApplication().getContentResolver().query(Uri.parse("content://" + MiniSDK.getApplication().getPackageName() + CrossProcessDataProvider.c + "/account_info"), null, null, null, null);

            if (cursor != null) {
                try {
                    // On an empty cursor moveToFirst returns false and getString then throws; the
                    // throwable is logged and the method falls through. The finally block closes
                    // the cursor even on the early return.
                    cursor.moveToFirst();
                    int colIndex = cursor.getColumnIndex("uid");
                    if (colIndex != -1) {
                        return cursor.getString(colIndex);
                    }
                } catch (Throwable th) {
                    QMLog.e(logTag, "getAccount error", th);
                } finally {
                    cursor.close();
                }
            }
        }

        return detailAccount;
    }

    /**
     * This and the other overrides without a fallback delegate directly to the singleton.
     */
    @Override
    public String getAppName() {
        return FlutterProxyImpl.getInstance().getAppName();
    }

    @Override
    public String getAppVersion() {
        return FlutterProxyImpl.getInstance().getAppVersion();
    }

    @Override
    public String getAvatarUrl() {
        String avatar = FlutterProxyImpl.getInstance().getAvatarUrl();
        // An empty avatar is replaced only when the provider has a first row and an "avatar"
        // column; otherwise the stored "" is returned.
        if (TextUtils.isEmpty(avatar)) {
            Cursor cursor = MiniSDK.getApplication().getContentResolver().query(Uri.parse("content://" + MiniSDK.getApplication().getPackageName() + CrossProcessDataProvider.c + "/account_info"), null, null, null, null);

            if (cursor != null) {
                boolean hasRow = cursor.moveToFirst();
                int colIndex = cursor.getColumnIndex("avatar");
                if (hasRow && colIndex != -1) {
                    avatar = cursor.getString(colIndex);
                }
                cursor.close();
            }
        }
        return avatar;
    }

    @Override
    public Map<String, Integer> getCustomShare() {
        return FlutterProxyImpl.getInstance().getCustomShare();
    }

    @Override
    public Drawable getDrawable(Context context, String url, int width, int height, Drawable defaultDrawable) {
        return FlutterProxyImpl.getInstance().getDrawable(context, url, width, height, defaultDrawable);
    }

    @Override
    public OnImageShareItemSelectedListener getImageShareItemSelectedListener() {
        return FlutterProxyImpl.getInstance().getImageShareItemSelectedListener();
    }

    @Override
    public ArrayList<String> getImageShareItems(IMiniAppContext context) {
        return FlutterProxyImpl.getInstance().getImageShareItems(context);
    }

    @Override
    public Locale getLocale() {
        return FlutterProxyImpl.getInstance().getLocale();
    }

    @Override
    public OnMoreItemSelectedListener getMoreItemSelectedListener() {
        return FlutterProxyImpl.getInstance().getMoreItemSelectedListener();
    }

    @Override
    public ArrayList<MoreItem> getMoreItems(IMiniAppContext context, MoreItemList.Builder builder) {
        return FlutterProxyImpl.getInstance().getMoreItems(context, builder);
    }

    @Override
    public String getNickName() {
        String nickname = FlutterProxyImpl.getInstance().getNickName();
        // Uses the same fallback rule as getAvatarUrl, with the "nickname" column.
        if (TextUtils.isEmpty(nickname)) {
            Cursor cursor = MiniSDK.getApplication().getContentResolver().query(Uri.parse("content://" + MiniSDK.getApplication().getPackageName() + CrossProcessDataProvider.c + "/account_info"), null, null, null, null);
            if (cursor != null) {
                boolean hasRow = cursor.moveToFirst();
                int colIndex = cursor.getColumnIndex("nickname");
                if (hasRow && colIndex != -1) {
                    nickname = cursor.getString(colIndex);
                }
                cursor.close();
            }
        }
        return nickname;
    }

    @Override
    public void getUserInfo(String appId, AsyncResult result) {
        FlutterProxyImpl.getInstance().getUserInfo(appId, result);
    }

    @Override
    public boolean isDebugVersion() {
        return FlutterProxyImpl.getInstance().isDebugVersion();
    }

    @Override
    public void onAppStateChange(@AppState int state, AppStateInfo appStateInfo) {
        FlutterProxyImpl.getInstance().onAppStateChange(state, appStateInfo);
    }

    @Override
    public boolean onCapsuleButtonCloseClick(IMiniAppContext context, DialogInterface.OnClickListener listener) {
        return FlutterProxyImpl.getInstance().onCapsuleButtonCloseClick(context, listener);
    }

    @Override
    public boolean onCapsuleButtonMoreClick(IMiniAppContext context) {
        return FlutterProxyImpl.getInstance().onCapsuleButtonMoreClick(context);
    }

    @Override
    public boolean openChooseMessageFile(Activity activity, int count, String type, List<String> extension, MiniApp miniApp, MiniAppProxy.IChooseFileListner listener) {
        return FlutterProxyImpl.getInstance().openChooseMessageFile(activity, count, type, extension, miniApp, listener);
    }

    @Override
    public boolean openChoosePhotoActivity(Context context, int count, MiniAppProxy.IChoosePhotoListner listener) {
        return FlutterProxyImpl.getInstance().openChoosePhotoActivity(context, count, listener);
    }

    @Override
    public boolean openImagePreview(Context context, int index, List<String> urls) {
        return FlutterProxyImpl.getInstance().openImagePreview(context, index, urls);
    }

    @Override
    public boolean reportMiniAppEvent(int eventId, String eventName, JSONObject params, MiniApp miniApp) {
        return FlutterProxyImpl.getInstance().reportMiniAppEvent(eventId, eventName, params, miniApp);
    }

    @Override
    public boolean uploadUserLog(String appId, String logPath) {
        return FlutterProxyImpl.getInstance().uploadUserLog(appId, logPath);
    }
}
