package com.orange.myorange;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.tencent.tmfmini.bluetooth.impl.core.peripheral.BlePeripheralManager;
import com.tencent.tmfmini.sdk.MiniSDK;
import com.tencent.tmfmini.sdk.core.manager.MiniAppFileManager;
import com.tencent.tmfmini.sdk.core.proxy.ProxyManager;
import com.tencent.tmfmini.sdk.launcher.core.IMiniAppContext;
import com.tencent.tmfmini.sdk.launcher.core.model.RequestEvent;
import com.tencent.tmfmini.sdk.launcher.core.proxy.MediaChooseJsProxy;
import com.tencent.tmfmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.tmfmini.sdk.media.albumpicker.models.album.entity.Photo;

import miniapp.bridge.DefaultMediaChooseProxy;
import miniapp.bridge.FlutterMiniAppProxy;
import miniapp.bridge.SharkManager;

import android.bluetooth.BluetoothManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Example of the host's part (the mini-program host itself is outside): it starts the host for the app,
 * registers the app's proxy the way the host asks for it (by its ProxyService annotation), opens a
 * mini-app in the given activity and hands the mini-app's calls to the plug-in code: chooseMedia,
 * server requests and the Bluetooth peripheral. Answers to the mini-app's script are kept in order.
 */
public class MiniHostExample implements IMiniAppContext, RequestEvent.Receiver, MediaChooseJsProxy.Bridge {

	/** One answer to the mini-app's script. */
	public static class Answer {
		public final boolean ok;
		public final JSONObject data;
		public final String errMsg;

		Answer(boolean ok, JSONObject data, String errMsg) {
			this.ok = ok;
			this.data = data;
			this.errMsg = errMsg;
		}
	}

	public final MiniAppInfo info = new MiniAppInfo();
	public final List<Answer> answers = new ArrayList<>();
	public final MiniAppFileManager files;
	public final Chooser chooser = new Chooser();
	public final BlePeripheralManager ble;
	private final Activity activity;

	public MiniHostExample(Activity activity, String appId) {
		this.activity = activity;
		MiniSDK.init(activity.getApplication(), "myorange-key");
		ProxyManager.register(FlutterMiniAppProxy.class);
		SharkManager.getInstance().registerApp(appId);
		info.appId = appId;
		info.name = "Mini " + appId;
		info.version = "1.0";
		files = new MiniAppFileManager(activity, appId);
		chooser.mBridge = this;
		chooser.create(this);
		BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
		ble = new BlePeripheralManager(manager.getAdapter(), activity);
	}

	/** A script call of the mini-app: its answer lands in answers. */
	public RequestEvent call(String name, String params) {
		return new RequestEvent(name, params, this);
	}

	/** The last answer to the script. */
	public Answer last() {
		return answers.get(answers.size() - 1);
	}

	@Override
	public void onAnswer(RequestEvent event, boolean ok, JSONObject data, String errMsg) {
		answers.add(new Answer(ok, data, errMsg));
	}

	@Override
	public void responseOk(int callbackId, String eventName, JSONObject result) {
		answers.add(new Answer(true, result, null));
	}

	@Override
	public void responseFail(int callbackId, String eventName, JSONObject result, String errMsg) {
		answers.add(new Answer(false, result, errMsg));
	}

	@Override
	public MiniAppInfo getMiniAppInfo() {
		return info;
	}

	@Override
	public Activity getAttachedActivity() {
		return activity;
	}

	@Override
	public Context getContext() {
		return activity;
	}

	@Override
	public <T> T getManager(Class<T> type) {
		return type.cast(files);
	}

	/**
	 * The plug-in's picker, as the host builds it: the album holds the files the example was given (null:
	 * the user cancels), the camera takes the next of them.
	 */
	public static class Chooser extends DefaultMediaChooseProxy {

		public List<Uri> album = new ArrayList<>();

		@Override
		public void openAlbumPicker(Activity acty, String eventName, ChooseMediaOptions options, int callbackId) {
			pick(acty, eventName, options.count, callbackId);
		}

		@Override
		public void openCameraPicker(Activity acty, String eventName, ChooseMediaOptions options, int callbackId) {
			pick(acty, eventName, 1, callbackId);
		}

		private void pick(Activity acty, String eventName, int count, int callbackId) {
			if (album == null) {
				responseFailure(eventName, null, callbackId, "choose canceld");
				return;
			}
			ArrayList<Photo> photos = new ArrayList<>();
			for (Uri uri : album.subList(0, Math.min(count, album.size()))) {
				photos.add(Photo.parseUri(acty, uri));
			}
			respondWithPhotos(photos.isEmpty() ? null : photos, eventName, callbackId);
		}
	}
}
