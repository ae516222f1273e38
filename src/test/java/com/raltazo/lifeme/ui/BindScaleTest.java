/*
 * Drives the bind screen from the main screen's connect hint and feeds two scan results to the LE
 * scan callbacks registered on the adapter. Only the well-formed result is listed, and tapping it
 * stores the scale in the shared preferences. The test then reaches My device through the settings
 * list, where the same address is shown and confirming the dialog clears it. Each step relies on
 * run() to move the clock, so scan results and delayed binding work are handled before the
 * assertions read state.
 */
package com.raltazo.lifeme.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.raltazo.lifeme.App;
import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.scan.ExtendedBluetoothDevice;
import com.raltazo.lifeme.wby.WBYService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collection;

import scale.BroadcastScale;

/** Binding a scale found by a scan, and unbinding it in My device. */
@RunWith(RobolectricTestRunner.class)
public class BindScaleTest {
	private static final String EMAIL = "anna@example.com";
	private static final String ADDRESS = "C8:FD:19:00:00:01";

	private SharedPreferences sp;

	@Before
	public void phone() throws Exception {
		App.standIns();
		Application app = App.phone();
		// No body-fat scale's service runs, so binding to it connects nothing.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, WBYService.class));
		sp = app.getSharedPreferences(StringConstant.SPFILE_NAME, 0);
		// The version name, the login address and the current member are set so that App.start()
		// opens the main screen, whose views the test uses from the start.
		sp.edit().putString(StringConstant.SP_CONFIG_VERSIONNAME, "1.1.3").putString(StringConstant.SP_Login_ADDRESS, EMAIL)
				.putString(StringConstant.SP_CurrentUserName, "Anna").commit();
		new UserInfosSQLiteDAO().adduser("Anna", null, 2, "1990-05-01", "165.0", "60.0", "useranna1", EMAIL, "0", 55, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, null, null);
	}

	/** Moves the clock on in steps, so that frames, and the messages waiting for them, run as they would. */
	private static void run(int ms) {
		// Ten-millisecond steps mean run(100) is ten idles, so work posted with a short delay runs
		// between them rather than all at once at the end.
		for (int t = 0; t < ms; t += 10) {
			App.idle(10);
		}
	}

	@Test
	public void aScannedScaleIsBoundAndUnboundButAGarbledOneIsNotListed() {
		Activity main = App.start();
		main.findViewById(R.id.tv_main_white_connecthint).performClick();
		Activity bind = App.next(main);
		Collection<BluetoothAdapter.LeScanCallback> scanning = shadowOf(BluetoothAdapter.getDefaultAdapter())
				.getLeScanCallbacks();
		// The last byte of an otherwise valid advertisement is raised by one, and the scan list
		// must ignore this device, so the count below is 1 rather than 2.
		byte[] garbled = BroadcastScale.advertisement(0, 0, 0, true);
		garbled[garbled.length - 1]++;
		new BroadcastScale("C8:FD:19:00:00:09", 0).advertise(scanning, garbled, 0);
		new BroadcastScale(ADDRESS, 0).advertise(scanning, BroadcastScale.advertisement(0, 0, 0, true), 0);
		run(100);

		ListView found = bind.findViewById(R.id.lv_bd_deviceslist);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals(ADDRESS, ((ExtendedBluetoothDevice) found.getAdapter().getItem(0)).getAddress());
		// Tapping the single row binds the scale; the second of idling lets the binding write the
		// address and a type of 0, even though WBYService cannot be bound.
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		run(1000);
		assertEquals(ADDRESS, sp.getString(StringConstant.SP_BindDevice_Address, ""));
		assertEquals(0, sp.getInt(StringConstant.SP_BindDevice_DeviceType, -1));

		main = App.next(bind);
		main.findViewById(R.id.ll_main_setting).performClick();
		ListView settings = main.findViewById(R.id.lv_rs);
		// Item 5 of the settings list opens My device.
		settings.performItemClick(settings.getAdapter().getView(5, null, settings), 5, 5);
		Activity myDevice = App.next(main);
		assertEquals(ADDRESS, ((TextView) myDevice.findViewById(R.id.tv_md_bindstatus_address)).getText().toString());
		myDevice.findViewById(R.id.rl_md_bindstatus).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_query).performClick();
		// Confirming the unbind dialog leaves an empty address rather than removing the key, so
		// the null default of the lookup is not what comes back.
		assertEquals("", sp.getString(StringConstant.SP_BindDevice_Address, null));
		assertEquals(myDevice.getString(R.string.to_bind_long),
				((TextView) myDevice.findViewById(R.id.tv_md_bindstatus)).getText().toString());
	}
}
