/*
 * Runs WBYService against a simulated body-fat scale reached over GATT. Every connection to the
 * scale's address is intercepted, given the scale's service and routed through the FatScale, which
 * answers the app's writes and records what it was sent. connect starts the service as the main
 * screen would and binds the listener. The listener keeps the text replies the service reports and
 * each weighing whose status is 2 or more. The tests check the sync run on connecting, a
 * weighing's values, a frame with a bad sum, a record the scale stored earlier, and a link that
 * drops partway through sending the user list.
 */
package com.raltazo.lifeme.wby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Intent;

import com.raltazo.lifeme.App;
import com.raltazo.lifeme.bleprofile.BleProfileService;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.BodyFatData;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.ZalvotiaWei;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.ParseData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import scale.BroadcastScale;
import scale.FatScale;

/** WBYService and WBYManager with a body-fat scale on GATT: the sync on connecting, weighings, stored records. */
@RunWith(RobolectricTestRunner.class)
public class ScaleSyncTest {
	private static final String ADDRESS = "C8:FD:19:00:00:02";
	private static final String EMAIL = "anna@example.com";

	/**
	 * The FatScale keeps what the sync sent it in fields such as number, sex, age, height, unit
	 * and date, which the tests read back.
	 */
	private final FatScale scale = new FatScale(ADDRESS, 2);
	private final List<String> replies = new ArrayList<String>();
	private final List<BodyFatData> weighings = new ArrayList<BodyFatData>();
	private Application app;

	private final OnBodyFatDataListener listener = new OnBodyFatDataListener() {
		public void getADC(double adc) {
		}

		public void getResult(String result) {
			replies.add(result);
		}

		public void getBodyFatData(int deviceType, int status, BodyFatData data) {
			// Only status 2 and above is kept as a weighing; lower statuses are not recorded.
			if (status >= 2) {
				weighings.add(data);
			}
		}

		public void getBleInfo(String bleInfo) {
		}

		public void onRssiReceived(String name, String address, int rssi) {
		}

		public void getZalvotiaWei(ZalvotiaWei wei) {
		}
	};

	@Before
	public void phone() {
		app = App.phone();
		// Only the login address and current member are stored here. The account's two members are
		// Anna with number 1 and Ben with number 2.
		app.getSharedPreferences(StringConstant.SPFILE_NAME, 0).edit().putString(StringConstant.SP_Login_ADDRESS, EMAIL)
				.putString(StringConstant.SP_CurrentUserName, "Anna").commit();
		UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
		dao.adduser("Anna", null, 2, "1990-05-01", "165.0", "60.0", "useranna1", EMAIL, "0", 55, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 1, 500, null, null);
		dao.adduser("Ben", null, 1, "1985-03-02", "180.0", "80.0", "userben2", EMAIL, "0", 75, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 2, 480, null, null);
		// The interceptor runs on each connection to ADDRESS, so a reconnect also gets the scale's
		// service and callback.
		shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)).setGattConnectionInterceptor(gatt -> {
			ShadowBluetoothGatt link = shadowOf(gatt);
			link.addDiscoverableService(scale.service());
			link.setGattCallback(scale.link(gatt, link.getGattCallback()));
		});
	}

	/** Starts the service for the scale and the current member, as the main screen does, and lets it sync. */
	private WBYService.RSCBinder connect() {
		// The extras give the member the sync sends, Anna with sex 2, age 36, height 165 cm and
		// number 1, which the scale reports back below.
		Intent intent = new Intent(app, WBYService.class).putExtra(BleProfileService.EXTRA_DEVICE_ADDRESS, ADDRESS)
				.putExtra("userinfos_name", "Anna").putExtra("userinfos_sex", 2).putExtra("userinfos_age", 36f)
				.putExtra("userinfos_height", 165f).putExtra("userinfos_number", 1);
		ServiceController<WBYService> service = Robolectric.buildService(WBYService.class, intent).create();
		// The binder is taken and the listener set before startCommand, so no reply from the sync
		// it starts is missed.
		WBYService.RSCBinder binder = (WBYService.RSCBinder) service.get().onBind(intent);
		binder.setOnBodyFatDataListener(listener);
		service.startCommand(0, 1);
		// Half a second lets the connect, service discovery and sync writes finish.
		App.idle(500);
		return binder;
	}

	@Test
	public void theSyncIsAnsweredAndAWeighingArrivesWithItsValues() {
		connect();
		assertEquals(Arrays.asList("no_history_data", "set_userlistsuccess", "set_user_success", "set_time_success",
				"change_unit_success"), replies);
		// The scale received exactly the member values from the intent extras, with unit 0.
		assertEquals(Arrays.asList(1, 2, 36, 165, 0), Arrays.asList(scale.number, scale.sex, scale.age,
				scale.height, scale.unit));
		// The time written to the scale is today's date as ParseData formats it.
		assertEquals(ParseData.getDate(), scale.date);

		// weigh returns how long the scale takes to send the result, and the clock is moved on by
		// that much.
		App.idle(scale.weigh(72.3f, 520, 26.6f, 31.2f, 24.5f, 7, 30.1f, 1290, 2.4f, 49.8f, 38, 16.2f));
		// The last weighing kept is the final result.
		BodyFatData result = weighings.get(weighings.size() - 1);
		assertEquals(72.3f, result.getWeight(), 0.01f);
		assertEquals(520f, result.getAdc(), 0.01f);
		float[] values = { result.getBmi(), result.getBfr(), result.getSfr(), result.getUvi(), result.getRom(),
				result.getBmr(), result.getBm(), result.getVwc(), result.getBodyage(), result.getPp() };
		// The ten body values come back in the same order they were given to weigh after weight
		// and ADC.
		assertEquals(Arrays.toString(new float[] { 26.6f, 31.2f, 24.5f, 7, 30.1f, 1290, 2.4f, 49.8f, 38, 16.2f }),
				Arrays.toString(values));
	}

	@Test
	public void aFrameWithABadChecksumIsIgnored() {
		connect();
		byte[] frame = BroadcastScale.weightFrame(2, 80f, 0, true);
		// Byte 7 is the frame's sum byte, so raising it by one makes the sum fail.
		frame[7]++;
		scale.send(frame, 0);
		App.idle(100);
		// No weighing with status 2 or more reached the listener.
		assertTrue(weighings.isEmpty());
	}

	@Test
	public void aStoredRecordArrivesInTheHistoryList() {
		int age = (int) HandleData.returnUserAge("1985-03-02");
		// The record is put in the scale before connecting so the sync finds it; it uses Ben's
		// age, worked out the same way the app does, and his 180 cm height.
		scale.store("260115073000", 2, 1, age, 180, 81.5f, 480, 25.2f, 18.4f, 15.1f, 9, 40.2f, 1780, 3.3f, 58.1f,
				35, 18.9f);
		List<BodyFatData> history = connect().getHistoryList();
		assertEquals(1, history.size());
		// The record comes back named after the account's member Ben.
		assertEquals("Ben", history.get(0).getName());
		assertEquals("260115073000", history.get(0).getSequence());
		assertEquals(81.5f, history.get(0).getWeight(), 0.01f);
		assertEquals(18.4f, history.get(0).getBfr(), 0.01f);
		assertEquals(1780f, history.get(0).getBmr(), 0.01f);
	}

	/**
	 * The link drops after the scale took the first part of the user list; the sync on reconnecting sends the list
	 * from its start.
	 */
	@Test
	public void aSyncAfterTheLinkDroppedMidwayThroughTheUserListSendsItFromTheStart() {
		// A third member makes the user list take two frames at two members a frame, 1 and 2 then
		// 3.
		new UserInfosSQLiteDAO().adduser("Cleo", null, 2, "2012-07-03", "140.0", "35.0", "usercleo3", EMAIL, "0", 35, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 460, null, null);
		// The first member number in each user list frame the scale takes (two members a frame).
		final List<Integer> listed = new ArrayList<Integer>();
		final FatScale dropping = new FatScale(ADDRESS, 2) {
			private boolean dropped;

			@Override
			public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic written, int status) {
				byte[] b = written.getValue();
				// A 20-byte write with these bytes at 2 and 3 is a user list frame; byte 4 is the
				// first member number in it.
				if (b.length == 20 && b[2] == (byte) 0xFD && b[3] == 0) {
					listed.add((int) b[4]);
					if (!dropped) {
						// The scale goes out of reach after the first frame: the next write fails, then the link drops.
						dropped = true;
						// Writes after this one fail as if the device were out of reach.
						shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_DEVICE_NOT_CONNECTED);
						// The scale still takes this first frame before the link goes down.
						super.onCharacteristicWrite(gatt, written, status);
						// The disconnect is delivered through the scale's callback path right
						// after the first frame.
						onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
						return;
					}
				}
				super.onCharacteristicWrite(gatt, written, status);
			}
		};
		shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)).setGattConnectionInterceptor(gatt -> {
			ShadowBluetoothGatt link = shadowOf(gatt);
			link.addDiscoverableService(dropping.service());
			link.setGattCallback(dropping.link(gatt, link.getGattCallback()));
		});

		connect();
		// A further second gives the service time to reconnect and run the whole sync again.
		App.idle(1000);
		// Member 1 from the dropped sync, then 1 and 3 from the resent list: the resend starts
		// over rather than continuing at member 3.
		assertEquals(Arrays.asList(1, 1, 3), listed);
		// Only the complete list is answered, so there is one success reply.
		assertEquals(1, replies.stream().filter("set_userlistsuccess"::equals).count());
	}
}
