package miniapp.bridge;

import com.tencent.tmfmini.sdk.launcher.core.model.RequestEvent;

/**
 * The BLE peripheral calls of a mini-app's script, as the host's Bluetooth plug-in makes them: each
 * takes the call's JSON parameters, settles the event and returns the answer as text.
 */
public interface BluetoothPeripheralBridge {

    String createBLEPeripheralServer(String params, RequestEvent event);

    String addService(String params, RequestEvent event);

    String removeService(String params, RequestEvent event);

    String writeCharacteristicValueForPeripheral(String params, RequestEvent event);

    String startAdvertise(String params, RequestEvent event);

    String stopAdvertise(String params, RequestEvent event);

    String closePeripheralServer(String params, RequestEvent event);
}
