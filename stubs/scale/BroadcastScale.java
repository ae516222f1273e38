// Stand-in for a broadcast Bluetooth LE scale (type 0 weighs, type 1 also takes the temperature); no such
// device is here. It puts its reading into the manufacturer data of an LE advertisement, 0B FF 26 08 and then
// the frame AC type weightHigh weightLow temperatureHigh temperatureLow kind sum (weight in tenths of a kg,
// temperature in tenths of a degree with F in the high nibble below zero, kind CE while the weight changes and
// CA once it is stable, sum the low byte of bytes 2 to 6), and hands the advertisement to the LE scan callbacks
// the app has registered, as a scan would: one every 100 ms, on the main looper. A run takes the registered
// callbacks from the platform (under Robolectric, ShadowBluetoothAdapter.getLeScanCallbacks()).
package scale;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;

public class BroadcastScale {
	public static final int INTERVAL = 100;

	private final BluetoothDevice device;
	private final int type;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The signal strength the scans report, in dBm. */
	public int rssi = -60;

	public BroadcastScale(String address, int type) {
		this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		this.type = type;
	}

	/** A frame: AC, the type, bytes 2 to 5, the kind and the sum of bytes 2 to 6. */
	public static byte[] frame(int type, int b2, int b3, int b4, int b5, int kind) {
		byte[] frame = { (byte) 0xAC, (byte) type, (byte) b2, (byte) b3, (byte) b4, (byte) b5, (byte) kind, 0 };
		int sum = 0;
		for (int i = 2; i < 7; i++) {
			sum += frame[i] & 0xFF;
		}
		frame[7] = (byte) sum;
		return frame;
	}

	/** The weight and temperature frame, changing or stable. */
	public static byte[] weightFrame(int type, float weight, float temperature, boolean stable) {
		int tenths = Math.round(weight * 10);
		int degrees = Math.round(Math.abs(temperature) * 10);
		return frame(type, tenths >> 8, tenths, (temperature < 0 ? 0xF0 : 0) | ((degrees >> 8) & 0x0F), degrees,
				stable ? 0xCA : 0xCE);
	}

	/** An advertisement carrying one frame: the flags, then the scale's manufacturer data. */
	public static byte[] advertisement(int type, float weight, float temperature, boolean stable) {
		byte[] frame = weightFrame(type, weight, temperature, stable);
		byte[] record = new byte[7 + frame.length];
		System.arraycopy(new byte[] { 0x02, 0x01, 0x06, 0x0B, (byte) 0xFF, 0x26, 0x08 }, 0, record, 0, 7);
		System.arraycopy(frame, 0, record, 7, frame.length);
		return record;
	}

	/**
	 * Someone steps on: two changing readings on the way to the weight, then the stable weight twice.
	 * Gives the time the advertisements take, in ms.
	 */
	public int weigh(Collection<BluetoothAdapter.LeScanCallback> scanning, float weight, float temperature) {
		float[] readings = { weight * 0.6f, weight - 0.4f, weight, weight };
		for (int i = 0; i < readings.length; i++) {
			advertise(scanning, advertisement(type, readings[i], temperature, i >= 2), (i + 1) * INTERVAL);
		}
		return readings.length * INTERVAL;
	}

	/** Hands one advertisement to the callbacks registered when it goes out, after the delay. */
	public void advertise(final Collection<BluetoothAdapter.LeScanCallback> scanning, final byte[] record,
			int delay) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				for (BluetoothAdapter.LeScanCallback callback : new ArrayList<BluetoothAdapter.LeScanCallback>(
						scanning)) {
					callback.onLeScan(device, rssi, record);
				}
			}
		}, delay);
	}
}
