/*
 * The manager is generic over its callback type, so a profile can report extra events through its
 * own subinterface. BleProfileService sets the callbacks first, then connects, and closes the GATT
 * link on teardown.
 */
package com.raltazo.lifeme.bleprofile;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * The GATT link to one device of a profile; it reports to its callbacks.
 */
public interface BleManager<E extends BleManagerCallbacks> {

	void setGattCallbacks(E callbacks);

	void connect(Context context, BluetoothDevice device);

	void closeBluetoothGatt();
}
