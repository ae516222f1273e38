/*
 * The subclass supplies the manager in onCreate, and onStartCommand connects it to the address
 * taken from the start intent. The manager's events arrive on this service, which keeps the
 * connected flag. Clients that bind get a LocalBinder, which exposes the address and a manual
 * disconnect. onDestroy closes the GATT link and clears the address and the flag.
 */
package com.raltazo.lifeme.bleprofile;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.raltazo.lifeme.utils.L;

/**
 * A service that keeps the link to the device whose address it is started with, through the manager
 * its subclass makes. It tells the app when the device connects with the broadcast
 * BROADCAST_CONNECTION_STATE, state 1; the subclass tells the disconnect.
 */
public abstract class BleProfileService extends Service implements BleManagerCallbacks {
	private static final String TAG = "BleProfileService";
	public static final String BROADCAST_CONNECTION_STATE = "com.raltazo.lifeme.BROADCAST_CONNECTION_STATE";
	public static final String EXTRA_CONNECTION_STATE = "com.raltazo.lifeme.EXTRA_CONNECTION_STATE";
	public static final String EXTRA_DEVICE_ADDRESS = "com.raltazo.lifeme.EXTRA_DEVICE_ADDRESS";

	/**
	 * A raw type, because initializeManager returns a wildcard type whose setGattCallbacks could
	 * not accept this.
	 */
	@SuppressWarnings("rawtypes")
	private BleManager mBleManager;
	private boolean mConnected;
	/**
	 * Set by each start intent. It is null before the first start and after onDestroy.
	 */
	protected String mDeviceAddress;

	public class LocalBinder extends Binder {
		public String getDeviceAddress() {
			return mDeviceAddress;
		}

		/** Closes the link and tells it as a disconnect. */
		public void disconnect() {
			mBleManager.closeBluetoothGatt();
			// Calls the callback itself, so a subclass's disconnect handling also runs for a
			// manual disconnect.
			onDeviceDisconnected();
		}
	}

	/**
	 * A new binder is made for each bind, and every binder shares this service's state.
	 */
	protected LocalBinder getBinder() {
		return new LocalBinder();
	}

	protected abstract BleManager<? extends BleManagerCallbacks> initializeManager();

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate() {
		super.onCreate();
		mBleManager = initializeManager();
		// The service registers itself, so the subclass's overrides of the callbacks receive the
		// events.
		mBleManager.setGattCallbacks(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mDeviceAddress = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
		// A missing or malformed address stops the service without connecting.
		// checkBluetoothAddress expects upper-case hex in the form AA:BB:CC:DD:EE:FF.
		if (TextUtils.isEmpty(mDeviceAddress) || !BluetoothAdapter.checkBluetoothAddress(mDeviceAddress)) {
			stopSelf();
			return START_NOT_STICKY;
		}
		BluetoothAdapter adapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
		mBleManager.connect(this, adapter.getRemoteDevice(mDeviceAddress));
		// If the process is killed, the system restarts the service with this same intent, which
		// reconnects it to the same address.
		return START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return getBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true makes the system call onRebind when clients bind again.
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mBleManager.closeBluetoothGatt();
		mConnected = false;
		mDeviceAddress = null;
	}

	protected boolean isConnected() {
		return mConnected;
	}

	@Override
	public void onDeviceConnected() {
		mConnected = true;
		Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
		// State 1 means connected, and the address lets receivers tell the devices apart.
		broadcast.putExtra(EXTRA_CONNECTION_STATE, 1);
		broadcast.putExtra(EXTRA_DEVICE_ADDRESS, mDeviceAddress);
		sendBroadcast(broadcast);
	}

	@Override
	public void onDeviceDisconnected() {
		// Subclass overrides should call super so that isConnected stays correct.
		mConnected = false;
	}

	@Override
	public void onError(String message, int errorCode) {
		L.e(TAG, message + " (" + errorCode + ")");
	}

	@Override
	public void onBondingRequired() {
		L.i(TAG, "onBondingRequired");
	}

	@Override
	public void onBonded() {
		L.i(TAG, "onBonded");
	}
}
