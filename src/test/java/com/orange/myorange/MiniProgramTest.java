/*
 * Drives the mini-program bridge through a MiniHostExample built on the real main activity,
 * checking what the host answers and which events reach the app side. Before each test,
 * openMiniApp sets up the main screen and a host for the app id "shop-app". It also attaches a
 * stub app side to the EventBus singleton, which records every event and answers any callback with
 * the same two file paths. closeMiniApp detaches that stub, clears the Shark transport and the
 * Flutter proxy instance, and tears the activity down, so singleton state does not carry into the
 * next test. Results are read back through host.last(), the events list, the lastOk/lastData pair
 * or the Robolectric shadows.
 */
package com.orange.myorange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelUuid;
import android.util.Base64;

import com.tencent.tcmpp.android.tcmpp_flutter.CrossProcessDataProvider;
import com.tencent.tmf.mini.api.bean.MiniApp;
import com.tencent.tmfmini.sdk.core.proxy.ProxyManager;
import com.tencent.tmfmini.sdk.launcher.core.proxy.MiniAppProxy;
import com.tencent.tmfmini.sdk.launcher.ui.MoreItem;
import com.tencent.tmfmini.sdk.launcher.ui.MoreItemList;
import com.tencent.tmfmini.sdk.ui.DefaultMoreItemSelectedListener;

import miniapp.bridge.EventBus;
import miniapp.bridge.FlutterMiniAppProxy;
import miniapp.bridge.PaymentResponse;
import miniapp.bridge.PaymentResponseV2;
import miniapp.bridge.SharkManager;
import miniapp.bridge.SharkRequestUtil;
import miniapp.bridge.SharkResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The mini-program bridge, from the app's main screen in which the host (MiniHostExample) opens a
 * mini-app: host identity and capsule menu, chooseMedia, server requests, BLE peripheral.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniProgramTest extends AppScenario {

	/**
	 * Both strings go through UUID.fromString and ParcelUuid.fromString in the BLE tests, so they
	 * must stay in full 128-bit textual form.
	 */
	private static final String SERVICE = "0000180d-0000-1000-8000-00805f9b34fb";
	private static final String CHAR = "00002a37-0000-1000-8000-00805f9b34fb";

	private MiniHostExample host;
	private org.robolectric.android.controller.ActivityController<MyOrangeActivity> mainScreen;
	/**
	 * Each entry is {method name, params} in the order the bridge emitted them; tests read it by
	 * position, so adding or reordering bridge calls in a test shifts the indexes the asserts use.
	 */
	private final List<Object[]> events = new ArrayList<>();

	@Before
	public void openMiniApp() {
		pastFirstLaunch();
		mainScreen = Robolectric.buildActivity(MyOrangeActivity.class).setup();
		// "shop-app" is the app id later expected in shareDatas and in the mini file folder that
		// local() and the video thumbnail path build on; all of them change together.
		host = new MiniHostExample(mainScreen.get(), "shop-app");
		// A null callback marks a fire-and-forget event; when one is given, the stub always
		// succeeds with the same two-path list, which is what openChooseMessageFile hands to its
		// receiver below.
		EventBus.getInstance().attach((method, params, cb) -> {
			events.add(new Object[] {method, params});
			if (cb != null) {
				cb.onSuccess(Arrays.asList("/sdcard/a.pdf", "/sdcard/b.pdf"));
			}
		});
	}

	@After
	public void closeMiniApp() {
		// These three singletons outlive a test in the same JVM, so each is reset here before the
		// activity is destroyed.
		EventBus.getInstance().attach(null);
		SharkManager.getInstance().setTransport(null);
		FlutterMiniAppProxy.FlutterProxyImpl.instance = null;
		mainScreen.pause().stop().destroy();
	}

	/**
	 * Builds one entry in the map shape setCustomShare reads. getCustomShare keeps only shared
	 * entries with a key: for items 7 ("friends", true) and 8 (null, false) it yields {friends=7}.
	 */
	private static Map<String, Object> menuItem(int id, String title, String shareKey, boolean share) {
		Map<String, Object> item = new HashMap<>();
		item.put("menuId", id);
		item.put("image", "share.png");
		item.put("title", title);
		item.put("shareKey", shareKey);
		item.put("isShare", share);
		return item;
	}

	@Test
	public void hostIdentityAndCapsuleMenu() {
		Context app = host.getContext().getApplicationContext();
		// The provider is registered under the package name followed by
		// CrossProcessDataProvider.c; the account row inserted into it is what the proxy reads
		// back below.
		CrossProcessDataProvider provider = Robolectric.setupContentProvider(CrossProcessDataProvider.class, app.getPackageName() + CrossProcessDataProvider.c);
		ContentValues row = new ContentValues();
		row.put("uid", "u-42");
		row.put("avatar", "https://example.test/a.png");
		row.put("nickname", "Awa");
		// insert is called on the provider object directly rather than through a resolver, so the
		// "x" authority plays no part in routing here; only the account_info path is used.
		provider.insert(Uri.parse("content://x/account_info"), row);
		MiniAppProxy proxy = ProxyManager.get(MiniAppProxy.class);

		assertEquals("u-42", proxy.getAccount());
		assertEquals("Awa", proxy.getNickName());
		assertEquals("https://example.test/a.png", proxy.getAvatarUrl());
		// The static setters take precedence over the provider row: after setAccount("u-7") the
		// proxy answers u-7 although the row still holds u-42.
		FlutterMiniAppProxy.setAccount("u-7");
		FlutterMiniAppProxy.setNickName("Binta");
		assertEquals("u-7", proxy.getAccount());
		assertEquals("Binta", proxy.getNickName());
		assertEquals(app.getString(app.getApplicationInfo().labelRes), proxy.getAppName());
		// A version is present before any setter is called; setAppVersion then replaces it.
		assertNotNull(proxy.getAppVersion());
		FlutterMiniAppProxy.setAppVersion("9.9");
		assertEquals("9.9", proxy.getAppVersion());
		assertFalse(proxy.isDebugVersion());

		FlutterMiniAppProxy.setCustomShare(Arrays.asList(menuItem(7, "Share to friends", "friends", true), menuItem(8, "Favourites", null, false)));
		List<MoreItem> items = proxy.getMoreItems(host, new MoreItemList.Builder());
		List<String> texts = new ArrayList<>();
		for (MoreItem item : items) {
			texts.add(item.text);
		}
		// The custom entries come first, in the order given, followed by the seven default ones,
		// nine in all; index 8 is therefore About, whose icon is checked next.
		assertEquals(Arrays.asList("Share to friends", "Favourites", "Settings", "Report", "Restart", "Copy link", "Performance",
				"Add to home screen", "About"), texts);
		assertEquals(R.drawable.mini_menu_about, items.get(8).iconRes);
		assertEquals(Map.of("friends", 7), proxy.getCustomShare());

		// Item 8 is a custom non-share entry, so selecting it sends customMenuClick carrying its
		// menuId and a shareDatas map with the app id.
		proxy.getMoreItemSelectedListener().onMoreItemSelected(host, 8);
		// Lets posted work run so the event is in the list before it is read.
		idle(10);
		assertEquals("customMenuClick", events.get(0)[0]);
		assertEquals(8, ((Map<?, ?>) events.get(0)[1]).get("menuId"));
		assertEquals("shop-app", ((Map<?, ?>) ((Map<?, ?>) events.get(0)[1]).get("shareDatas")).get("appId"));
	}

	@Test
	public void menuRulesAndEventsToTheAppSide() {
		MiniAppProxy proxy = ProxyManager.get(MiniAppProxy.class);
		FlutterMiniAppProxy.setCustomShare(Arrays.asList(menuItem(7, "Share to friends", "friends", true)));
		// a shortcut entry is left out when the mini-app was opened from a shortcut (scene 1023)
		host.info.launchParam.scene = 1023;
		List<MoreItem> items = proxy.getMoreItems(host, new MoreItemList.Builder());
		// One custom entry plus the six default entries left once the shortcut is removed gives 7.
		assertEquals(7, items.size());
		for (MoreItem item : items) {
			assertTrue(item.id != MoreItemList.SHORTCUT);
		}
		// a custom share entry is the host's to handle
		DefaultMoreItemSelectedListener listener = (DefaultMoreItemSelectedListener) proxy.getMoreItemSelectedListener();
		listener.onMoreItemSelected(host, 7);
		// lastHandled shows the default listener took id 7 as its own.
		assertEquals(7, listener.lastHandled);

		MiniAppProxy.AppStateInfo state = new MiniAppProxy.AppStateInfo();
		state.appInfo = host.info;
		// Two state codes are sent, but the expected event list below holds a single
		// onMiniProgramStateChange, so only one of these codes is forwarded.
		proxy.onAppStateChange(2, state);
		proxy.onAppStateChange(9, state);
		// Both capsule callbacks return false while still emitting their events.
		assertFalse(proxy.onCapsuleButtonCloseClick(host, null));
		assertFalse(proxy.onCapsuleButtonMoreClick(host));
		MiniApp miniApp = new MiniApp();
		miniApp.appId = "shop-app";
		// Returns false but still emits reportEvent, which is the fourth event; its params arrive
		// as a map converted from the JSONObject.
		assertFalse(proxy.reportMiniAppEvent(3, "open", new JSONObject(Map.of("page", "home")), miniApp));
		List<List<String>> chosen = new ArrayList<>();
		// The stub's two-path answer reaches chosen::add only after the looper runs, hence the
		// idle.
		assertTrue(proxy.openChooseMessageFile(host.getAttachedActivity(), 2, "file", null, miniApp, chosen::add));
		idle(10);
		List<Object> names = new ArrayList<>();
		for (Object[] event : events) {
			names.add(event[0]);
		}
		// This order mirrors the calls above, one event for each call except the two state
		// changes, which give one.
		assertEquals(Arrays.asList("onMiniProgramStateChange", "onCapsuleButtonCloseClick", "onCapsuleButtonMoreClick", "reportEvent",
				"chooseMessageFile"), names);
		assertEquals(Map.of("page", "home"), ((Map<?, ?>) events.get(3)[1]).get("params"));
		assertEquals(Arrays.asList("/sdcard/a.pdf", "/sdcard/b.pdf"), chosen.get(0));

		// with no app side attached, the file choice answers nothing chosen
		EventBus.getInstance().attach(null);
		// With no app side attached, the receiver is still called, with null, so chosen grows to a
		// second entry.
		proxy.openChooseMessageFile(host.getAttachedActivity(), 1, "file", null, miniApp, chosen::add);
		idle(10);
		assertNull(chosen.get(1));
	}

	/**
	 * Writes a zero-filled file of the given size into the cache, so tests can tell files apart by
	 * their size.
	 */
	private Uri file(String name, int bytes) throws IOException {
		File file = new File(host.getContext().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[bytes]);
		}
		return Uri.fromFile(file);
	}

	private File local(String miniPath) {
		return new File(host.getContext().getCacheDir(), "mini/shop-app/" + miniPath.substring("minifile://".length()));
	}

	@Test
	public void chooseMediaFromTheAlbum() throws Exception {
		// Three files are offered against a count of 2, so only the first two come back. beach.JPG
		// has 1200 bytes, and its temp path ends ".jpg", so the extension is lower-cased on copy.
		host.chooser.album = Arrays.asList(file("beach.JPG", 1200), file("city.png", 800), file("night.png", 500));
		// With a single album source no dialog is shown, and the answer is ready on return without
		// idling.
		host.chooser.chooseMedia(host.getAttachedActivity(), "chooseMedia", "{\"sourceType\":[\"album\"],\"count\":2,\"mediaType\":[\"image\"]}", 1);

		MiniHostExample.Answer answer = host.last();
		assertTrue(answer.ok);
		assertEquals("image", answer.data.getString("type"));
		JSONArray files = answer.data.getJSONArray("tempFiles");
		assertEquals(2, files.length());
		assertEquals(1200, files.getJSONObject(0).getLong("size"));
		assertEquals("image", files.getJSONObject(0).getString("fileType"));
		String path = files.getJSONObject(0).getString("tempFilePath");
		assertTrue(path.endsWith(".jpg"));
		// A length of 1200 on the local file shows the content was copied, not just named.
		assertEquals(1200, local(path).length());
	}

	@Test
	public void chooseMediaSourceDialogVideoAndFailures() throws Exception {
		// two sources: the user picks one in the host's dialog; the camera takes a video with its thumbnail
		Uri video = file("clip.mp4", 3000);
		host.chooser.album = Arrays.asList(video);
		// The duration is set on the source file, while the frame is set on the temp copy
		// tmp/tmp_1.mp4, which is where the thumbnail is read from; it is the first temp name the
		// chooser gives.
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
		ShadowMediaMetadataRetriever.addFrame(new File(host.getContext().getCacheDir(), "mini/shop-app/tmp/tmp_1.mp4").getPath(), 0,
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		// Two sources bring up the host's dialog. Item 1 is the camera, and the stub chooser
		// returns the same album list for it, so the clip comes back as a video.
		host.chooser.chooseMedia(host.getAttachedActivity(), "chooseMedia", "{\"sourceType\":[\"album\",\"camera\"]}", 2);
		idle(10);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(1);
		JSONObject clip = host.last().data.getJSONArray("tempFiles").getJSONObject(0);
		assertEquals("video", host.last().data.getString("type"));
		assertEquals("video", clip.getString("fileType"));
		assertEquals(3000, clip.getLong("size"));
		// A non-empty local file behind thumbTempFilePath shows a thumbnail was written from the
		// registered frame.
		assertTrue(local(clip.getString("thumbTempFilePath")).length() > 0);

		// A null list answers a cancellation, an empty list answers nothing chosen, and an unknown
		// source type fails before any choice.
		host.chooser.album = null;
		host.chooser.chooseMedia(host.getAttachedActivity(), "chooseMedia", "{\"sourceType\":[\"album\"]}", 3);
		assertEquals("choose canceld", host.last().errMsg);
		host.chooser.album = new ArrayList<>();
		host.chooser.chooseMedia(host.getAttachedActivity(), "chooseMedia", "{\"sourceType\":[\"camera\"]}", 4);
		assertEquals("choose nothing", host.last().errMsg);
		host.chooser.chooseMedia(host.getAttachedActivity(), "chooseMedia", "{\"sourceType\":[\"scanner\"]}", 5);
		assertFalse(host.last().ok);
		assertEquals("bad type", host.last().errMsg);
	}

	@Test
	public void serverRequestOfAMiniApp() {
		FlutterMiniAppProxy.setAccount("u-7");
		// The answer comes back asynchronously, so the test idles until the result arrives; a
		// known app id yields success with no data.
		SharkRequestUtil.sendSharkRequest(host, "{\"cart\":3}", this::result);
		idleUntil(() -> lastOk != null);
		assertTrue(lastOk);
		assertNull(lastData);

		// Any app id the request side does not know yields CODE_UNKNOWN_APP, a message naming the
		// id and a non-empty traceId.
		host.info.appId = "stranger";
		lastOk = null;
		SharkRequestUtil.sendSharkRequest(host, "{}", this::result);
		idleUntil(() -> lastOk != null);
		assertFalse(lastOk);
		assertEquals(SharkManager.CODE_UNKNOWN_APP, lastData.optInt("errno"));
		assertEquals("unknown app id stranger", lastData.optString("errMsg"));
		assertFalse(lastData.optString("traceId").isEmpty());
	}

	/**
	 * lastOk is a Boolean so that null means "no answer yet"; tests reset it before each request
	 * they wait on.
	 */
	private Boolean lastOk;
	private JSONObject lastData;

	private void result(boolean ok, JSONObject data) {
		lastOk = ok;
		lastData = data;
	}

	@Test
	public void paymentsAreNotMadeUnlessATestPaysThem() {
		// With no transport set (closeMiniApp clears it), prepay fails with CODE_NOT_PAID.
		SharkRequestUtil.requestPrepay(host, "Basket", "p-1", "pmf", "open-1", this::result);
		idleUntil(() -> lastOk != null);
		assertFalse(lastOk);
		assertEquals(SharkManager.CODE_NOT_PAID, lastData.optInt("errno"));
		assertEquals("payment not made", lastData.optString("errMsg"));

		// a payment server set up by this test: the order is made (prepay id), or refused with a bare code
		SharkManager.getInstance().setTransport((request, callback) -> {
			if (request.response instanceof PaymentResponse) {
				((PaymentResponse) request.response).prepayId = "prepay-" + request.cmdId;
			} else {
				((PaymentResponseV2) request.response).code = 5;
			}
			callback.onSuccess(new SharkResponse(request.response));
		});
		lastOk = null;
		SharkRequestUtil.requestPrepay(host, "Basket", "p-1", "pmf", "open-1", this::result);
		// No idle is needed: this transport answers inside requestPrepay, so lastOk is set before
		// the call returns.
		assertTrue(lastOk);
		// The prepay request carries cmdId 3448, hence "prepay-3448".
		assertEquals("prepay-3448", lastData.optString("prepayId"));
		SharkRequestUtil.requestPrepayV2(host, "Basket", "p-1", "pmf", "open-1", "SN", "XOF", this::result);
		assertFalse(lastOk);
		assertEquals(5, lastData.optInt("errno"));
		// A non-zero V2 code becomes a failure whose errno is the code and whose message quotes
		// it.
		assertEquals("The server could not answer(code=5)", lastData.optString("errMsg"));
	}

	/**
	 * Reads back the GATT server the bridge holds for a peripheral id.
	 */
	private BluetoothGattServer server(int id) {
		return host.ble.getGattServer(id);
	}

	/**
	 * Builds one service with one characteristic, readable, writable and notifying, whose initial
	 * value is "72" in base64.
	 */
	private static String service(int peripheralId) {
		return "{\"service\":{\"peripheralId\":" + peripheralId + ",\"uuid\":\"" + SERVICE + "\",\"characteristics\":[{\"uuid\":\"" + CHAR
				+ "\",\"value\":\"" + Base64.encodeToString("72".getBytes(), Base64.NO_WRAP)
				+ "\",\"properties\":{\"read\":true,\"write\":true,\"notify\":true},\"permission\":{\"readable\":true,\"writeable\":true}}]}}";
	}

	@Test
	public void blePeripheral() throws Exception {
		BluetoothManager manager = (BluetoothManager) host.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter adapter = manager.getAdapter();
		// The adapter is switched on and made able to advertise before any peripheral call is
		// made.
		shadowOf(adapter).setEnabled(true);
		shadowOf(adapter).setIsMultipleAdvertisementSupported(true);
		List<JSONObject> pushed = new ArrayList<>();
		host.ble.setCallback(pushed::add);

		// host.call returns the callback for a named call, and host.last() gives that callback's
		// answer; the new peripheralId is read from it.
		host.ble.createBLEPeripheralServer("{}", host.call("createBLEPeripheralServer", "{}"));
		int id = host.last().data.getInt("peripheralId");
		host.ble.addService(service(id), host.call("addService", ""));
		assertTrue(host.last().ok);
		BluetoothGattCharacteristic characteristic = server(id).getService(UUID.fromString(SERVICE)).getCharacteristic(UUID.fromString(CHAR));
		assertEquals("72", characteristic.getStringValue(0));

		BluetoothDevice watch = adapter.getRemoteDevice("00:11:22:33:44:55");
		// A connected GATT device gives the needNotify write a device to notify.
		shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, watch);
		String value = Base64.encodeToString("80".getBytes(), Base64.NO_WRAP);
		host.ble.writeCharacteristicValueForPeripheral("{\"peripheralId\":" + id + ",\"serviceId\":\"" + SERVICE + "\",\"characteristicId\":\""
				+ CHAR + "\",\"value\":\"" + value + "\",\"needNotify\":true}", host.call("write", ""));
		assertTrue(host.last().ok);
		// The write replaced the stored value "72" with "80".
		assertEquals("80", characteristic.getStringValue(0));
		// (the Bluetooth shadows keep no record of the notification sent to the watch)

		shadowOf(server(id)).notifyConnection(watch);
		// Two reads straddle a central's write. Responses come back as "80", "hi" and "0": the
		// write request does not change the stored value, so a read at offset 1 of "80" yields
		// "0".
		shadowOf(server(id)).getGattServerCallback().onCharacteristicReadRequest(watch, 11, 0, characteristic);
		shadowOf(server(id)).notifyOnCharacteristicWriteRequest(watch, 12, characteristic, false, true, 0, "hi".getBytes());
		shadowOf(server(id)).getGattServerCallback().onCharacteristicReadRequest(watch, 13, 1, characteristic);
		assertEquals("onBLEPeripheralConnectionStateChanged", pushed.get(0).getString("eventName"));
		assertTrue(pushed.get(0).getBoolean("connected"));
		assertEquals("onCharacteristicReadRequest", pushed.get(1).getString("eventName"));
		assertEquals("onCharacteristicWriteRequest", pushed.get(2).getString("eventName"));
		// The pushed write event carries the written bytes "hi" in base64.
		assertEquals("aGk=", pushed.get(2).getString("value"));
		assertEquals("80", new String(shadowOf(server(id)).getResponses().get(0)));
		assertEquals("hi", new String(shadowOf(server(id)).getResponses().get(1)));
		assertEquals("0", new String(shadowOf(server(id)).getResponses().get(2)));

		// startAdvertise is called twice with the same request, yet the count stays at 1, so a
		// second start does not add an advertisement; stopAdvertise brings the count back to 0.
		host.ble.startAdvertise("{\"advertiseRequest\":{\"deviceName\":\"Shop\",\"connectable\":true,\"serviceUuids\":[\"" + SERVICE
				+ "\"]},\"powerLevel\":\"high\"}", host.call("startAdvertise", ""));
		host.ble.startAdvertise("{\"advertiseRequest\":{\"deviceName\":\"Shop\",\"connectable\":true,\"serviceUuids\":[\"" + SERVICE
				+ "\"]},\"powerLevel\":\"high\"}", host.call("startAdvertise", ""));
		org.robolectric.shadows.ShadowBluetoothLeAdvertiser advertiser = shadowOf(adapter.getBluetoothLeAdvertiser());
		assertEquals(Arrays.asList(ParcelUuid.fromString(SERVICE)), advertiser.getLastAdvertisingData().getServiceUuids());
		assertEquals(1, advertiser.getAdvertisementRequestCount());
		host.ble.stopAdvertise("{}", host.call("stopAdvertise", ""));
		assertEquals(0, advertiser.getAdvertisementRequestCount());

		host.ble.removeService("{\"peripheralId\":" + id + ",\"serviceId\":\"" + SERVICE + "\"}", host.call("removeService", ""));
		assertNull(server(id).getService(UUID.fromString(SERVICE)));
		// The server object is taken before closing so that isClosed can be checked on that same
		// instance.
		BluetoothGattServer gattServer = server(id);
		host.ble.closePeripheralServer("{\"peripheralId\":" + id + "}", host.call("close", ""));
		assertTrue(shadowOf(gattServer).isClosed());
	}

	@Test
	public void bleErrorCodes() throws Exception {
		host.ble.createBLEPeripheralServer("{}", host.call("create", "{}"));
		int id = host.last().data.getInt("peripheralId");
		host.ble.addService(service(id), host.call("addService", ""));
		// Each row gives the bridge method, its JSON arguments and the expected errCode. A missing
		// peripheralId on close or advertise gives a different code from an unknown id. In writes,
		// an unknown but well-formed serviceId, an unknown characteristic and a serviceId that is
		// not a UUID give three different codes.
		String[][] calls = {
				{"close", "{}", "10013"},
				{"close", "{\"peripheralId\":99}", "10004"},
				{"removeService", "{\"peripheralId\":" + id + ",\"serviceId\":\"bad\"}", "10004"},
				{"write", "{\"serviceId\":\"" + SERVICE + "\"}", "10004"},
				{"write", "{\"peripheralId\":" + id + ",\"serviceId\":\"" + UUID.randomUUID() + "\",\"characteristicId\":\"" + CHAR + "\",\"value\":\"\"}", "10004"},
				{"write", "{\"peripheralId\":" + id + ",\"serviceId\":\"" + SERVICE + "\",\"characteristicId\":\"" + UUID.randomUUID() + "\",\"value\":\"\"}", "10005"},
				{"write", "{\"peripheralId\":" + id + ",\"serviceId\":\"nope\",\"characteristicId\":\"" + CHAR + "\",\"value\":\"\"}", "10008"},
				{"advertise", "{}", "10013"},
				{"addService", "{\"service\":{\"peripheralId\":99,\"uuid\":\"" + SERVICE + "\",\"characteristics\":[]}}", "10004"},
		};
		// Every bridge method both returns a JSON answer and calls its callback; the asserts check
		// errCode in both, with the row's arguments as the failure message.
		for (String[] call : calls) {
			String answer;
			switch (call[0]) {
				case "close":
					answer = host.ble.closePeripheralServer(call[1], host.call(call[0], call[1]));
					break;
				case "removeService":
					answer = host.ble.removeService(call[1], host.call(call[0], call[1]));
					break;
				case "write":
					answer = host.ble.writeCharacteristicValueForPeripheral(call[1], host.call(call[0], call[1]));
					break;
				case "advertise":
					answer = host.ble.startAdvertise(call[1], host.call(call[0], call[1]));
					break;
				default:
					answer = host.ble.addService(call[1], host.call(call[0], call[1]));
			}
			assertFalse(call[1], host.last().ok);
			assertEquals(call[1], Integer.parseInt(call[2]), host.last().data.getInt("errCode"));
			assertEquals(call[1], Integer.parseInt(call[2]), new JSONObject(answer).getJSONObject("data").getInt("errCode"));
		}
	}
}
