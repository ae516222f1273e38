// Stand-in for a body-fat Bluetooth LE scale (type 2, or 3 with a thermometer) that the app reaches over GATT;
// no such device is here. It offers the service ffb0 with the characteristics ffb1 (the app writes its
// commands there, without response) and ffb2 (the scale indicates its frames there, configured through the
// descriptor 2902), and answers the app's commands as the protocol has them, each frame AC type command p1 p2 p3
// kind sum: to the history request (FF, kind CF) its stored records between FE 01 and FE 02, once, or FE 00
// when it holds none; to the end of the user list (FD 02, kind CF) FC 00; to one user's update (a 20-byte
// frame, FD 01) FC 02; to the user info (FB) status 9; to the time (FC) status 7; to the unit (FE 06 u)
// FE 06 FE. The user id (FA), the date (FD, kind CC) and the user list frames need no answer. Statuses go out
// as FE code, kind CC.
// A weighing goes out as the changing and the stable weight (CE, CA), the ADC (CB FD 00 while it measures,
// then CB FD 01 and the value), the weight and the ten body values one a frame (CB FE code, values in tenths
// but for the visceral fat (4), the metabolism (6) and the body age (9), which go whole), the end of the
// values (CB FE FC) and status 16. A stored record goes out as two 20-byte packets: AC type FF 00 02 0, the
// time yy MM dd HH mm ss, weight, BMI, fat, subcutaneous fat, then 01 and the visceral fat, muscle,
// metabolism, bone, water, body age, protein, the user's number, sex, age and height and the ADC. Frames go
// out on the main looper, 100 ms apart within a weighing.
// The platform gives the link: a run hands link() the BluetoothGatt the app opened with connectGatt and the
// callback it opened it with, and makes the gatt use the callback link() returns and offer service() to the
// app's service discovery (under Robolectric: ShadowBluetoothDevice.setGattConnectionInterceptor, then
// ShadowBluetoothGatt.getGattCallback, setGattCallback and addDiscoverableService). The scale then connects.
package scale;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class FatScale extends BluetoothGattCallback {
	public static final UUID SERVICE = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");
	public static final UUID WRITE = UUID.fromString("0000ffb1-0000-1000-8000-00805f9b34fb");
	public static final UUID INDICATE = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");
	public static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final String address;
	private final int type;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final BluetoothGattService service;
	private final BluetoothGattCharacteristic indication;
	private final List<byte[]> records = new ArrayList<byte[]>();
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;

	/** What the app last set: the user's number, sex, age and height, the date yyMMdd and the unit. */
	public int number = -1, sex, age, height, unit = -1;
	public String date;

	public FatScale(String address, int type) {
		this.address = address;
		this.type = type;
		service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
				BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		indication = new BluetoothGattCharacteristic(INDICATE, BluetoothGattCharacteristic.PROPERTY_INDICATE,
				BluetoothGattCharacteristic.PERMISSION_READ);
		indication.addDescriptor(new BluetoothGattDescriptor(CONFIG,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(indication);
	}

	public BluetoothGattService service() {
		return service;
	}

	/** Takes the link the app opened; the app's callback hears the scale through the one returned. */
	public BluetoothGattCallback link(final BluetoothGatt gatt, final BluetoothGattCallback app) {
		this.gatt = gatt;
		this.app = app;
		handler.post(new Runnable() {
			@Override
			public void run() {
				app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
			}
		});
		return this;
	}

	/** Lets the scans registered then hear the scale's advertisement. */
	public void advertise(Collection<BluetoothAdapter.LeScanCallback> scanning) {
		new BroadcastScale(address, type).advertise(scanning, BroadcastScale.advertisement(type, 0, 0, true), 0);
	}

	/** Keeps a record for the next history request; the time is yyMMddHHmmss, the values as in weigh. */
	public void store(String time, int number, int sex, int age, int height, float weight, int adc,
			float... values) {
		byte[] r = new byte[40];
		r[0] = (byte) 0xAC;
		r[1] = (byte) type;
		r[2] = (byte) 0xFF;
		r[4] = 2;
		for (int i = 0; i < 6; i++) {
			r[6 + i] = (byte) Integer.parseInt(time.substring(2 * i, 2 * i + 2));
		}
		int[] at = { 14, 16, 18, 21, 23, 25, 27, 29, 31, 32 };
		put(r, 12, Math.round(weight * 10));
		for (int i = 0; i < 10; i++) {
			if (i == 8) {
				r[at[i]] = (byte) Math.round(values[i]);
			} else {
				put(r, at[i], raw(i + 1, values[i]));
			}
		}
		r[20] = 1;
		r[34] = (byte) number;
		r[35] = (byte) sex;
		r[36] = (byte) age;
		r[37] = (byte) height;
		put(r, 38, adc);
		records.add(r);
	}

	/**
	 * Someone stands on the scale: the weight, the ADC, then the weight and the ten body values (BMI, body
	 * fat, subcutaneous fat, visceral fat, muscle, metabolism, bone, water, body age, protein).
	 */
	public int weigh(float weight, int adc, float... values) {
		int tenths = Math.round(weight * 10);
		List<byte[]> frames = new ArrayList<byte[]>();
		frames.add(BroadcastScale.weightFrame(type, weight * 0.6f, 0, false));
		frames.add(BroadcastScale.weightFrame(type, weight, 0, false));
		frames.add(BroadcastScale.weightFrame(type, weight, 0, true));
		frames.add(BroadcastScale.frame(type, 0xFD, 0, 0, 0, 0xCB));
		frames.add(BroadcastScale.frame(type, 0xFD, 1, adc >> 8, adc, 0xCB));
		frames.add(BroadcastScale.frame(type, 0xFE, 0, tenths >> 8, tenths, 0xCB));
		for (int i = 0; i < 10; i++) {
			int raw = raw(i + 1, values[i]);
			frames.add(BroadcastScale.frame(type, 0xFE, i + 1, raw >> 8, raw, 0xCB));
		}
		frames.add(BroadcastScale.frame(type, 0xFE, 0xFC, 0, 0, 0xCB));
		frames.add(status(16));
		for (int i = 0; i < frames.size(); i++) {
			send(frames.get(i), (i + 1) * BroadcastScale.INTERVAL);
		}
		return frames.size() * BroadcastScale.INTERVAL;
	}

	/** Indicates one frame to the app after the delay. */
	public void send(final byte[] frame, int delay) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				indication.setValue(frame);
				app.onCharacteristicChanged(gatt, indication);
			}
		}, delay);
	}

	private static int raw(int code, float value) {
		return code == 4 || code == 6 || code == 9 ? Math.round(value) : Math.round(value * 10);
	}

	private static void put(byte[] b, int at, int value) {
		b[at] = (byte) (value >> 8);
		b[at + 1] = (byte) value;
	}

	private byte[] status(int code) {
		return BroadcastScale.frame(type, 0xFE, code, 0, 0, 0xCC);
	}

	private void answer(byte[] b) {
		int command = b[2] & 0xFF;
		if (b.length == 20) {
			if (b[3] == 1) {
				send(BroadcastScale.frame(type, 0xFC, 2, 0, 0, 0xCF), 0);
			}
		} else if ((b[6] & 0xFF) == 0xCF) {
			if (command == 0xFF) {
				sendHistory();
			} else if (command == 0xFD) {
				send(BroadcastScale.frame(type, 0xFC, 0, 0, 0, 0xCF), 0);
			}
		} else if (command == 0xFA) {
			number = b[3];
		} else if (command == 0xFB) {
			sex = b[3];
			age = b[4];
			height = b[5] & 0xFF;
			send(status(9), 0);
		} else if (command == 0xFD) {
			date = String.format("%02d%02d%02d", b[3], b[4], b[5]);
		} else if (command == 0xFC) {
			send(status(7), 0);
		} else if (command == 0xFE && b[3] == 6) {
			unit = b[4];
			send(BroadcastScale.frame(type, 0xFE, 6, 0xFE, 0, 0xCC), 0);
		}
	}

	private void sendHistory() {
		if (records.isEmpty()) {
			send(BroadcastScale.frame(type, 0xFE, 0, 0, 0, 0xCF), 0);
			return;
		}
		send(BroadcastScale.frame(type, 0xFE, 1, 0, 0, 0xCF), 0);
		for (byte[] r : records) {
			byte[] head = new byte[20];
			byte[] rest = new byte[20];
			System.arraycopy(r, 0, head, 0, 20);
			System.arraycopy(r, 20, rest, 0, 20);
			send(head, 0);
			send(rest, 0);
		}
		records.clear();
		send(BroadcastScale.frame(type, 0xFE, 2, 0, 0, 0xCF), 0);
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		app.onConnectionStateChange(gatt, status, newState);
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		app.onServicesDiscovered(gatt, status);
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		app.onDescriptorWrite(gatt, descriptor, status);
	}

	/** The scale takes the command before the app hears that it went out. */
	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		answer(characteristic.getValue().clone());
		app.onCharacteristicWrite(gatt, characteristic, status);
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		app.onCharacteristicRead(gatt, characteristic, status);
	}

	@Override
	public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		app.onReadRemoteRssi(gatt, rssi, status);
	}
}
