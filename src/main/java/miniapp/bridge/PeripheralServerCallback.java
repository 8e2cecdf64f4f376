package miniapp.bridge;

import android.bluetooth.BluetoothGattServerCallback;

/**
 * GATT server events of one peripheral server, which knows the id it was given.
 */
public abstract class PeripheralServerCallback extends BluetoothGattServerCallback {

    /** Id of the peripheral server these events belong to. */
    public final int serverId;

    public PeripheralServerCallback(int serverId) {
        this.serverId = serverId;
    }
}
