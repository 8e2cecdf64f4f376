/*
 * Exposes the device as a BLE peripheral to mini-program JavaScript: it advertises, opens GATT
 * servers, fills them with services built from JSON, and relays client read, write and connection
 * events back. Each bridge call takes a JSON parameter string and an optional RequestEvent, and
 * its outcome is both settled on the event and returned as an InnerDataProtocol string. The
 * exception is startAdvertise, whose outcome arrives later through the advertise callback. Servers
 * live in gattServers under ids from serverIdCounter, so createBLEPeripheralServer must run first;
 * its peripheralId is then passed to addService, removeService,
 * writeCharacteristicValueForPeripheral and closePeripheralServer. Remote-client events reach
 * JavaScript through the callback set by setCallback.
 */
package com.tencent.tmfmini.bluetooth.impl.core.peripheral;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;
import android.util.Pair;
import android.webkit.ValueCallback;

import com.tencent.tmfmini.bluetooth.impl.bean.PeripheralCharacteristic;
import com.tencent.tmfmini.bluetooth.impl.bean.WxBtDevice;
import com.tencent.tmfmini.bluetooth.impl.core.InnerDataProtocol;
import com.tencent.tmfmini.bluetooth.impl.util.NativeBufferHelper;
import com.tencent.tmfmini.sdk.launcher.core.model.RequestEvent;
import com.tencent.tmfmini.sdk.launcher.log.QMLog;

import miniapp.bridge.BluetoothPeripheralBridge;
import miniapp.bridge.JsonHelper;
import miniapp.bridge.HexCodec;
import miniapp.bridge.BtLog;
import miniapp.bridge.PeripheralServerCallback;
import miniapp.bridge.ParamUtil;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlePeripheralManager implements BluetoothPeripheralBridge {

  public static final int CODE_OK = 0;
  /**
   * Supplies the LE advertiser, the device name and the address used by the advertising calls.
   */
  public final BluetoothAdapter adapter;
  /**
   * Opens GATT servers and lists GATT-connected devices for notifications.
   */
  public BluetoothManager bluetoothManager;
  public final Context context;
  /**
   * Sink for events pushed to JavaScript from the server callbacks; while it is null, those events
   * are dropped and only the GATT responses are sent.
   */
  public ValueCallback<JSONObject> callback;
  /**
   * Open servers keyed by peripheralId, each paired with the callback it was opened with; an entry
   * is removed only by closePeripheralServer.
   */
  public ArrayMap<Integer, Pair<BluetoothGattServer, PeripheralServerCallback>> gattServers;
  /**
   * Next peripheralId to hand out; it only grows, so a closed server's id is never handed out
   * again.
   */
  public final AtomicInteger serverIdCounter = new AtomicInteger(0);
  /** The callback advertising was started with: the advertiser stops the advertising it keys. */
  public AdvertiseCallback advertiseCallback;

  /**
   * The manager is fetched from the context once, here, and reused for every server opened later.
   */
  public BlePeripheralManager(BluetoothAdapter adapter, Context context) {
    this.adapter = adapter;
    this.gattServers = new ArrayMap<>();
    this.context = context;
    bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
  }

  /**
   * Unknown ids throw IllegalArgumentException rather than returning null, so callers map a bad
   * peripheralId to an error code in their catch blocks.
   */
  public final BluetoothGattServer getGattServer(int serverId) {
    if (gattServers == null || gattServers.get(serverId) == null) {
      throw new IllegalArgumentException("get gatt server failed");
    }
    return gattServers.get(serverId).first;
  }

  /**
   * Settles the event as successful, when there is one, and returns the same success as protocol
   * text for the synchronous caller.
   */
  public final String successResult(String func, RequestEvent event) {
    InnerDataProtocol resp = new InnerDataProtocol(func, true);
    if (event != null) {
      event.ok();
    }
    return resp.toString();
  }

  public void setCallback(ValueCallback<JSONObject> callback) {
    this.callback = callback;
  }

  /**
   * Puts errCode into both the protocol text and the event failure payload, so an id of 10004
   * shows up as {"errCode":10004} on both sides.
   */
  public final String errorResult(String func, int errCode, RequestEvent event) {
    Map<String, Object> data = new HashMap<>();
    InnerDataProtocol error = new InnerDataProtocol(func, false);
    data.put("errCode", errCode);
    if (event != null) {
      event.fail(new JSONObject(data), "");
    }
    error.data = data;
    return error.toString();
  }

  /**
   * Parses advertiseRequest, builds settings and advertise data, and starts advertising; the empty
   * string it returns on that path means the result comes later through the event.
   */
  @Override
  public String startAdvertise(String params, RequestEvent event) {
    QMLog.i("TMF_BT", "startAdvertise now " + params);
    JSONObject advertise;
    try {
      // advertiseRequest is itself JSON text nested inside params, so it is parsed a second time;
      // text that does not parse leaves advertise null and yields error 10013.
      advertise = new JSONObject(ParamUtil.getString("advertiseRequest", params));
    } catch (JSONException e) {
      QMLog.e("TMF_BT", "bad advertise data ");
      advertise = null;
      e.printStackTrace();
    }
    if (advertise == null) {
      return errorResult("startAdvertise", 10013, event);
    }
    String advertiseJsonStr = advertise.toString();
    AdvertiseRequest advertiseRequest = JsonHelper.getInstance().fromJson(advertiseJsonStr, AdvertiseRequest.class);
    // powerLevel is read from the top-level params rather than from advertiseRequest, and it
    // overwrites any value the nested JSON carried.
    advertiseRequest.powerLevel = ParamUtil.getString("powerLevel", params);
    try {
      // The name is set on the adapter, yet it is not broadcast, because
      // setIncludeDeviceName(false) is used below.
      adapter.setName(advertiseRequest.deviceName);
      AdvertiseSettings settings = new AdvertiseSettings.Builder()
              .setConnectable(advertiseRequest.connectable)
              .setTimeout(0) // advertising data will broadcast forever until it's turned off by calling stopAdvertising
              .setAdvertiseMode(AdvertiseRequest.getAdvertisePowerLevel(advertiseRequest.powerLevel))
              .setTxPowerLevel(android.bluetooth.le.AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
              .build();
      final AdvertiseData.Builder advertiseBuilder = new AdvertiseData.Builder();
      //create advertise
      advertiseBuilder
              .setIncludeDeviceName(false)
              .setIncludeTxPowerLevel(true);
      // Integer.parseInt reads each manufacturer id as decimal text, so "76" gives 76. A
      // non-numeric id throws NumberFormatException, an IllegalArgumentException subclass, which
      // ends in error 10009. The data bytes are the characters of manufacturerSpecificData in the
      // platform charset, not decoded values.
      if (advertiseRequest.manufacturerData != null) {
        for (AdvertiseRequest.ManufacturerData manufacturerData : advertiseRequest.manufacturerData) {
          advertiseBuilder
                  .addManufacturerData(
                          Integer.parseInt(manufacturerData.manufacturerId),
                          manufacturerData.manufacturerSpecificData.getBytes());
        }
      }
      // When a beacon is given, its bytes are added as manufacturer data and serviceUuids is
      // ignored, because the service-UUID branch is an else.
      if (advertiseRequest.beacon != null) {

        /** iBeacon 厂商数据格式(括号中的十进制数是各段数据占用的字节数):
         0215 (2) 类型与长度
         UUID (16)
         Major ID (2)
         Minor ID (2)
         功率 (1) */
        final byte[] beaconBytes = new byte[]{
                0x02,
                0x15,
                // uuid 16
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                // major id 2
                0, 0,
                // minor id 2
                0, 0,
                // power 1
                0,
        };
        // Malformed UUID text throws IllegalArgumentException and ends in error 10009.
        UUID uuid = UUID.fromString(advertiseRequest.beacon.uuid);
        // Sixteen bytes are filled with the high 64 bits first, then the low 64 bits, both
        // big-endian, which gives the UUID's canonical byte order.
        ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
        bb.putLong(uuid.getMostSignificantBits());
        bb.putLong(uuid.getLeastSignificantBits());
        byte[] uuidBytes = bb.array();
        // ByteBuffer writes big-endian, so major 258 becomes the bytes 0x01 0x02. The short cast
        // keeps only the low 16 bits, so 65537 would also become 0x00 0x01.
        byte[] majorId = ByteBuffer.allocate(2).putShort((short) advertiseRequest.beacon.major).array();
        byte[] minorId = ByteBuffer.allocate(2).putShort((short) advertiseRequest.beacon.minor).array();
        // The UUID fills offsets 2 to 17, major 18 to 19 and minor 20 to 21, so the last of the 23
        // bytes keeps its initial 0.
        System.arraycopy(uuidBytes, 0, beaconBytes, 2, 16);
        System.arraycopy(majorId, 0, beaconBytes, 18, 2);
        System.arraycopy(minorId, 0, beaconBytes, 20, 2);
        // The template's leading two bytes stay in place, and the 23-byte array is added under
        // manufacturer id 0x4c.
        advertiseBuilder.addManufacturerData(0x4c, beaconBytes);
        // The hex text is only for the log line. Each byte indexes HexCodec.DIGITS by its high
        // four bits and then its low four bits, so the 23 bytes give 46 characters.
        final byte[] hexChars = new byte[beaconBytes.length * 2];
        for (int j = 0; j < beaconBytes.length; j++) {
          int v = beaconBytes[j] & 0xFF;
          hexChars[j * 2] = HexCodec.DIGITS[v >>> 4];
          hexChars[j * 2 + 1] = HexCodec.DIGITS[v & 0x0F];
        }
        BtLog.d("beacon data is ", new String(hexChars, StandardCharsets.UTF_8));
      } else if (advertiseRequest.serviceUuids != null) {
        advertiseBuilder.setIncludeDeviceName(false);
        for (String serviceUuid : advertiseRequest.serviceUuids) {
          QMLog.i("TMF_BT", "advertise uuid " + serviceUuid + " uuid len " + serviceUuid.length());
          // Each entry must be full UUID text; malformed text throws IllegalArgumentException and
          // ends in error 10009.
          ParcelUuid.fromString(serviceUuid);
          advertiseBuilder.addServiceUuid(ParcelUuid.fromString(serviceUuid));
        }
      }
      AdvertiseData advertiseData = advertiseBuilder.build();
      BtLog.d("AdvertiseData len ", advertiseData.toString());
      BtLog.d("AdvertiseData len 2 ", advertiseData.toString().getBytes().length);
      BluetoothLeAdvertiser bluetoothLeAdvertiser = adapter.getBluetoothLeAdvertiser();
      BtLog.d("start advertise", adapter.getAddress());
      // Stopping the advertising started by the previous callback keeps this manager to one
      // running advertisement; the new callback then replaces the old one in the field.
      if (advertiseCallback != null) {
        bluetoothLeAdvertiser.stopAdvertising(advertiseCallback);
      }
      bluetoothLeAdvertiser.startAdvertising(settings, advertiseData, advertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
          super.onStartSuccess(settingsInEffect);
          BtLog.d("AdvertiseSettings onStartSuccess", settingsInEffect.describeContents());
          // The returned protocol string is discarded here; what matters is settling the waiting
          // event with ok or, on failure, with error 12001.
          successResult("startAdvertise", event);
        }

        @Override
        public void onStartFailure(int errorCode) {
          super.onStartFailure(errorCode);
          BtLog.d("AdvertiseSettings onStartFailure", errorCode);
          errorResult("startAdvertise", 12001, event);
        }
      });
      return "";
    } catch (IllegalArgumentException e) {
      BtLog.d("get gatt server failed {}", e);
      return errorResult("startAdvertise", 10009, event);
    }

  }

  /**
   * Stops only the advertising keyed by the stored callback and clears it, so a second call does
   * nothing, and a call with nothing running still reports success.
   */
  @Override
  public String stopAdvertise(String params, RequestEvent event) {
    BtLog.d("stopAdvertise ", params);
    if (advertiseCallback != null) {
      adapter.getBluetoothLeAdvertiser().stopAdvertising(advertiseCallback);
      advertiseCallback = null;
    }
    return successResult("", event);
  }

  /**
   * Sets a characteristic's value on an open server and pushes it to every device the system
   * reports as GATT-connected. A missing id gives 10004, a missing service 10004, a missing
   * characteristic 10005, and any thrown exception 10008.
   */
  @Override
  public String writeCharacteristicValueForPeripheral(String params, RequestEvent event) {
    int devId = ParamUtil.getInt("peripheralId", params);
    String valueBase64;
    // A peripheralId of -1 is treated as absent and rejected before any lookup.
    if (devId == -1) {
      return errorResult("writeCharacteristicValueForPeripheral", 10004, event);
    }
    String serviceId = ParamUtil.getString("serviceId", params);
    String charId = ParamUtil.getString("characteristicId", params);
    boolean needNotify = false;
    try {
      // Parse failures leave needNotify false.
      needNotify = new JSONObject(params).optBoolean("needNotify", false);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The value comes from a native buffer attached to the event's JS service and is carried as
    // Base64 text. Without an event or a buffer, the text is empty and the characteristic is set
    // to a zero-length value.
    if (event != null) {
      try {
        NativeBufferHelper.NativeBuffer2 nativeBuffer2 = NativeBufferHelper.getNativeBuffer(event.jsService, new JSONObject(params), "value");
        valueBase64 = nativeBuffer2 == null ? "" : Base64.encodeToString(nativeBuffer2.buf, Base64.NO_WRAP);
      } catch (JSONException e) {
        e.printStackTrace();
        valueBase64 = "";
      }
    } else {
      valueBase64 = "";
    }
    ParamUtil.getInt("callbackId", params);
    BtLog.e("writeCharacteristicValueForPeripheral ", serviceId, charId, needNotify, valueBase64);
    try {
      // An unknown id or malformed UUID text throws here, and the broad catch below turns it into
      // error 10008.
      BluetoothGattServer gattServer = getGattServer(devId);
      BluetoothGattService service = gattServer.getService(UUID.fromString(serviceId));
      if (service == null) {
        return errorResult("", 10004, event);
      }
      BluetoothGattCharacteristic bleChar = service.getCharacteristic(UUID.fromString(charId));
      if (bleChar == null) {
        return errorResult("", 10005, event);
      }
      // The Base64 text is decoded, so clients reading the characteristic receive the binary
      // data.
      bleChar.setValue(Base64.decode(valueBase64, Base64.NO_WRAP));
      BtLog.trace("set characteristic ", charId, valueBase64);
      // Devices are listed from the system manager, not from this server, so the loop notifies
      // every GATT-connected device.
      List<BluetoothDevice> connectedDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
      if (connectedDevices != null) {
        for (BluetoothDevice connectedDevice : connectedDevices) {
          BtLog.trace("notify device {}  with char {}", connectedDevice, bleChar);
          // needNotify is the confirm flag: true sends an indication, which the client must
          // acknowledge, and false sends a notification.
          gattServer.notifyCharacteristicChanged(connectedDevice, bleChar, needNotify);
        }
      }
    } catch (Exception e) {
      BtLog.d("get gatt server failed 4 {}", e);
      e.printStackTrace();
      return errorResult("", 10008, event);
    }
    return successResult("", event);
  }

  /**
   * Closes the server and then drops it from the map, so later calls with that id fail in
   * getGattServer; an unknown id gives 10004.
   */
  @Override
  public String closePeripheralServer(String params, RequestEvent event) {
    int serverId = ParamUtil.getInt("peripheralId", params);
    if (serverId == -1) {
      return errorResult("close", 10013, event);
    }
    try {
      BluetoothGattServer gattServer = getGattServer(serverId);
      gattServer.close();
      gattServers.remove(serverId);
      return successResult("close", event);
    } catch (IllegalArgumentException ex) {
      BtLog.d("get gatt server failed {}", ex);
      return errorResult("close", 10004, event);
    }
  }

  /**
   * Opens a GATT server whose callback forwards client events to JavaScript and answers every
   * request with GATT_SUCCESS, then registers it under the next id and returns that id as
   * peripheralId.
   */
  @Override
  public String createBLEPeripheralServer(String params, RequestEvent event) {
    // The id is read before the server is opened and is only consumed by getAndAdd after a
    // successful open, so a failed open leaves the same id for the next call; the first two
    // servers get 0 and 1.
    int serverId = serverIdCounter.get();
    PeripheralServerCallback serverCallback = new PeripheralServerCallback(serverIdCounter.get()) {

      // JavaScript is told of the read, with callbackId set to the request id, but the reply is
      // sent right away from the stored value. Stored bytes [A,B,C,D] read at offset 2 give [C,D]
      // with offset 2 echoed, and an offset past the end gives an empty array.
      @Override
      public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicReadRequest(device, requestId, offset, characteristic);
        BtLog.e("ble peripheral readRequest {} {} {}", requestId, device, characteristic);
        Map<String, Object> callbackResult = new HashMap<>();
        callbackResult.put("serviceId", characteristic.getService().getUuid());
        callbackResult.put("characteristicId", characteristic.getUuid());
        callbackResult.put("callbackId", requestId);
        callbackResult.put("peripheralId", serverId);
        callbackResult.put("eventName", "onCharacteristicReadRequest");
        if (callback != null) {
          JSONObject jsonObject = new JSONObject(callbackResult);
          callback.onReceiveValue(jsonObject);
          BtLog.d("callback mini read req ", jsonObject);
        }
        // The response is sent from the characteristic's stored value right after JS is told. JS
        // does not supply the read reply, and the stored array from the requested offset is sent
        // with that offset echoed.
        BluetoothGattServer gattServer = gattServers.get(serverId).first;
        if (gattServer != null) {
          byte[] valueBytes = characteristic.getValue();
          if (valueBytes != null && offset > 0) {
            valueBytes = Arrays.copyOfRange(valueBytes, Math.min(offset, valueBytes.length), valueBytes.length);
          }
          BtLog.trace(" onCharacteristicReadRequest peripheral sendResp ", valueBytes.length, new String(valueBytes));
          gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, valueBytes);
        }
      }

      // Turns the written bytes into a Base64 native buffer under "value", emits the event, and
      // then answers with GATT_SUCCESS while echoing the same bytes and offset back.
      // responseNeeded is not consulted.
      @Override
      public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value);
        BtLog.e("ble peripheral writeRequest {} {} {}", requestId, device, characteristic);
        Map<String, Object> callbackResult = new HashMap<>();
        callbackResult.put("serviceId", characteristic.getService().getUuid());
        callbackResult.put("characteristicId", characteristic.getUuid());
        callbackResult.put("callbackId", requestId);
        callbackResult.put("value", value);
        callbackResult.put("peripheralId", serverId);
        callbackResult.put("eventName", "onCharacteristicWriteRequest");
        JSONObject jsonObject = new JSONObject(callbackResult);
        if (value != null) {
          // Packing replaces the raw byte array put under "value" above with its buffer form in
          // the JSON sent to JavaScript.
          NativeBufferHelper.packNativeBuffer(null, value, WxBtDevice.TYPE_BUFFER_BASE64, "value", jsonObject);
          BtLog.d("pack array buffer of write request ", value);
        }
        if (callback != null) {
          BtLog.d("callback mini write req ", jsonObject);
          callback.onReceiveValue(jsonObject);
        }
        BluetoothGattServer gattServer = gattServers.get(serverId).first;
        if (gattServer != null) {
          BtLog.trace("onCharacteristicWriteRequest peripheral sendResp ", value.length, new String(value));
          gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
        }
      }

      // The event carries the device address and uses the key serverId, not peripheralId, for the
      // server id captured when this callback was built.
      @Override
      public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        super.onConnectionStateChange(device, status, newState);
        BtLog.e("ble peripheral onConnectionStateChange {} {} {}", device, status, newState);
        Map<String, Object> param = new HashMap<>();
        param.put("serverId", serverId);
        param.put("deviceId", device.getAddress());
        // Only the connected state reports true.
        param.put("connected", newState == BluetoothProfile.STATE_CONNECTED);
        param.put("eventName", "onBLEPeripheralConnectionStateChanged");
        if (callback != null) {
          JSONObject jsonObject = new JSONObject(param);
          QMLog.d("a", "callback with " + jsonObject);
          callback.onReceiveValue(jsonObject);
        }
      }

      // Replies with the descriptor's whole stored value and echoes the offset; unlike
      // characteristic reads, the value is not sliced by offset, and JavaScript is not told.
      @Override
      public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor) {
        super.onDescriptorReadRequest(device, requestId, offset, descriptor);
        BluetoothGattServer gattServer = gattServers.get(serverId).first;
        if (gattServer != null) {
          BtLog.d("onDescriptorReadRequest peripheral sendResp ", descriptor.getValue());
          gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, descriptor.getValue());
        }
      }

      // Descriptor writes are answered by echoing the written bytes with GATT_SUCCESS, and they
      // are not reported to JavaScript.
      @Override
      public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        super.onDescriptorWriteRequest(device, requestId, descriptor, preparedWrite, responseNeeded, offset, value);
        BluetoothGattServer gattServer = gattServers.get(serverId).first;
        if (gattServer != null) {
          BtLog.trace("onDescriptorWriteRequest peripheral sendResp ", value.length, new String(value));
          gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
        }
      }

      // Only the status is logged; nothing is sent to JavaScript when a notification finishes.
      @Override
      public void onNotificationSent(BluetoothDevice device, int status) {
        super.onNotificationSent(device, status);
        Map<String, Object> callbackResult = new HashMap<>();
        callbackResult.put("device", device);
        callbackResult.put("status", status);
        BtLog.d("onNotificationSent ---- ", status);
      }

      // Android adds services asynchronously, and this callback is where the final status lands;
      // here it is only logged, so callers of addService are not told of it.
      @Override
      public void onServiceAdded(int status, BluetoothGattService service) {
        super.onServiceAdded(status, service);
        BtLog.d("onServiceAdded ", status);
        BtLog.trace("onServiceAdded ", status == BluetoothGatt.GATT_SUCCESS, service.getUuid());
      }

    };
    BluetoothGattServer bluetoothGattServer = bluetoothManager.openGattServer(context, serverCallback);
    if (bluetoothGattServer != null) {
      Pair<BluetoothGattServer, PeripheralServerCallback> pair = new Pair<>(bluetoothGattServer, serverCallback);
      // getAndAdd stores the pair under the same id that was read into serverId, unless another
      // create ran in between, and then advances the counter.
      gattServers.put(serverIdCounter.getAndAdd(1), pair);
      InnerDataProtocol createBLEPeripheralServer = new InnerDataProtocol("createBLEPeripheralServer", true);
      if (event != null) {
        JSONObject param = new JSONObject();
        try {
          param.put("peripheralId", serverId);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // The id goes back through the event as peripheralId, while the returned protocol string
        // carries no data.
        event.ok(param);
      }
      return createBLEPeripheralServer.toString();
    }
    // Error 10009 is returned when the manager could not open a server.
    return errorResult("", 10009, event);
  }

  /**
   * First rewrites the deserialized characteristic and descriptor values with Base64 text of
   * native buffers found in the raw JSON, then builds a primary service from the result and adds
   * it to the server named by peripheralId.
   */
  @Override
  public String addService(String params, RequestEvent event) {
    BtLog.d("addService impl ", params);
    Service service = null;
    try {
      JSONObject serviceJsonObject = new JSONObject(params).optJSONObject("service");
      String serviceJsonStr = serviceJsonObject.toString();
      service = JsonHelper.getInstance().fromJson(serviceJsonStr, Service.class);

      // The buffer pass runs only with an event, because buffers are fetched through the event's
      // JS service; otherwise the values from JSON deserialization are used as they are.
      if (service != null && service.characteristics !=null && service.characteristics.size()>0 && event != null) {

        //buffer2string
        JSONArray serviceCharJSONArray = serviceJsonObject.optJSONArray("characteristics");
        if (serviceCharJSONArray !=null && serviceCharJSONArray.length()>0) {
          for (int i = 0; i < serviceCharJSONArray.length(); i++) {
            JSONObject characteristicsJsonObject = serviceCharJSONArray.optJSONObject(i);
            String charUuid  = characteristicsJsonObject.optString("uuid");
            NativeBufferHelper.NativeBuffer2 buffer2 = NativeBufferHelper.getNativeBuffer(event.jsService, characteristicsJsonObject, "value");
              PeripheralCharacteristic currentBlechar = null;
              if (!TextUtils.isEmpty(charUuid)) {
                // The first characteristic with an equal uuid string receives the buffer, so
                // matching is by exact text and case-sensitive.
                for (PeripheralCharacteristic blechar : service.characteristics) {
                  if (blechar.uuid.equals(charUuid)) {
                    currentBlechar = blechar;
                    break;
                  }
                }
              }
              if (buffer2 !=null && currentBlechar !=null){
                // set value for current characteristic
                currentBlechar.value = Base64.encodeToString(buffer2.buf, Base64.NO_WRAP);
              }

              //for characteristic descriptor value
            JSONArray descriptors = characteristicsJsonObject.optJSONArray("descriptors");
            if (descriptors!=null && descriptors.length()>0) {
              for (int j = 0; j < descriptors.length(); j++) {
                // getJSONObject throws on a non-object entry, which skips the rest of this pass
                // through the catch below while keeping the parsed service.
                JSONObject jsonObject = descriptors.getJSONObject(j);
                String descUuid = jsonObject.optString("uuid");
                  buffer2 = NativeBufferHelper.getNativeBuffer(event.jsService, jsonObject, "value");
                if (buffer2 != null) {
                  PeripheralCharacteristic.Descriptors currentDescriptors = null;
                  // A descriptor buffer is applied only when its characteristic was matched above
                  // and a descriptor with the same uuid text exists under it.
                  if (currentBlechar != null && !TextUtils.isEmpty(descUuid)) {
                    for (PeripheralCharacteristic.Descriptors blechar : currentBlechar.descriptors) {
                      if (blechar.uuid.equals(descUuid)) {
                        currentDescriptors = blechar;
                        break;
                      }
                    }
                  }
                  if (currentDescriptors != null) {
                    currentDescriptors.value = Base64.encodeToString(buffer2.buf, Base64.NO_WRAP);
                  }
                }
              }
            }
          }
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Error 10004 is returned only when the service could not be parsed at all.
    if (service == null) {
      return errorResult("", 10004, event);
    }
    try {
      BluetoothGattServer gattServer = getGattServer(service.peripheralId);
      BluetoothGattService gattService = new BluetoothGattService(UUID.fromString(service.uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
      QMLog.i("TMF_BT", "service uuid of PerServer " + gattService.getUuid());
      QMLog.i("TMF_BT", "service uuid of PerServer " + gattService.getCharacteristics());
      for (PeripheralCharacteristic characteristic : service.characteristics) {
        UUID charetUuid = UUID.fromString(characteristic.uuid);


        // BROADCAST is always set, and each flag adds its bit. For example, notify plus read with
        // no indicate gives BROADCAST|NOTIFY|READ = 0x01|0x10|0x02 = 0x13.
        int property = characteristic.properties.indicate ? BluetoothGattCharacteristic.PROPERTY_INDICATE | BluetoothGattCharacteristic.PROPERTY_BROADCAST : BluetoothGattCharacteristic.PROPERTY_BROADCAST;
        if (characteristic.properties.notify) {
          property |= BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        }
        if (characteristic.properties.read) {
          property |= BluetoothGattCharacteristic.PROPERTY_READ;
        }
        if (characteristic.properties.write) {
          property |= BluetoothGattCharacteristic.PROPERTY_WRITE;
        }
        if (characteristic.properties.writeNoResponse) {
          property |= BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
        }
        BtLog.d(" get PeripheralCharacteristic characteristic ", property);

        // Read permission is included when readable or readEncryptionRequired is set: encrypted
        // when readEncryptionRequired is set, plain otherwise.
        int permission = characteristic.permission.readEncryptionRequired
                ? BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED
                : BluetoothGattCharacteristic.PERMISSION_READ;

        // With neither readable nor readEncryptionRequired, no read bit is kept. For example,
        // readable with writeEncryptionRequired gives READ|WRITE_ENCRYPTED = 0x01|0x20 = 0x21, and
        // encrypted write wins over plain write when both are set.
        boolean canRead = characteristic.permission.readable;
        if (!canRead && !characteristic.permission.readEncryptionRequired) {
          permission = 0;
        }
        if (characteristic.permission.writeEncryptionRequired) {
          permission |= BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED;
        } else if (characteristic.permission.writeable) {
          permission |= BluetoothGattCharacteristic.PERMISSION_WRITE;
        }

        BtLog.d("create PeripheralCharacteristic permission ", permission);
        BluetoothGattCharacteristic bleCharacteristic = new BluetoothGattCharacteristic(charetUuid, property, permission);

        QMLog.i("TMF_BT", "characteristic uuid of PerServer " + bleCharacteristic.getUuid());

        BtLog.trace("characteristic property permission ", bleCharacteristic.getProperties(), bleCharacteristic.getPermissions());
        if (characteristic.properties.write) {
          //writable characteristics use the default write type
          bleCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
        // When both write and writeNoResponse are set, no-response wins because it is applied
        // last.
        if (characteristic.properties.writeNoResponse) {
          bleCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        }

        BtLog.d("setvalue ", characteristic.value);
        // A missing value falls back to the text "0"; a value is stored as the binary data of its
        // Base64 text.
        bleCharacteristic.setValue(characteristic.value == null ? "0".getBytes() : Base64.decode(characteristic.value, Base64.NO_WRAP));


        //for the descriptors
        if (characteristic.descriptors != null) {
          // Every descriptor is readable, and write is added only when its permission says so. Its
          // value is decoded from Base64 when present and left unset otherwise.
          for (PeripheralCharacteristic.Descriptors descriptor : characteristic.descriptors) {
            UUID descUuid = UUID.fromString(descriptor.uuid);
            int descriptperPermission = BluetoothGattCharacteristic.PERMISSION_READ;
            if (descriptor.permission != null && descriptor.permission.write) {
              descriptperPermission = BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE;
            }
            BluetoothGattDescriptor bluetoothGattDescriptor =
                    new BluetoothGattDescriptor(descUuid, descriptperPermission);
            if (descriptor.value != null) {
              bluetoothGattDescriptor.setValue(Base64.decode(descriptor.value, Base64.NO_WRAP));
            }
            bleCharacteristic.addDescriptor(bluetoothGattDescriptor);

          }
        }

        gattService.addCharacteristic(bleCharacteristic);
      }
      // The boolean is only logged, and success is returned either way; the final outcome arrives
      // later in onServiceAdded.
      boolean result = gattServer.addService(gattService);
      BtLog.d("addService result ", result);
      return successResult("addService", event);
    } catch (IllegalArgumentException ex) {
      return errorResult("", 10004, event);
    }
  }

  /**
   * Looks the service up by UUID on the given server and removes it. A missing id gives 10013,
   * while an unknown server, an unknown service or malformed UUID text gives 10004.
   */
  @Override
  public String removeService(String params, RequestEvent event) {
    int serverId = ParamUtil.getInt("peripheralId", params);
    if (serverId == -1) {
      return errorResult("removeService", 10013, event);
    }
    String serviceUuidStr = ParamUtil.getString("serviceId", params);
    try {

      BluetoothGattServer gattServer = getGattServer(serverId);
      BluetoothGattService service = gattServer.getService(UUID.fromString(serviceUuidStr));
      if (service == null) {
        return errorResult("removeService", 10004, event);
      }
      gattServer.removeService(service);
      QMLog.i("TMF_BT", "remove service called");
      return successResult("removeService", event);
    } catch (IllegalArgumentException ex) {
      BtLog.d("get gatt server failed {}", ex);
      return errorResult("removeService", 10004, event);
    }

  }
}
