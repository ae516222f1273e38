/*
 * Turns on the factory build flag around each test and checks the main screen's factory panel. A
 * broadcast scale's weight is shown only when its signal is within the threshold, and the
 * threshold field is capped.
 */
package com.raltazo.lifeme.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltazo.lifeme.App;
import com.raltazo.lifeme.R;
import com.raltazo.lifeme.utils.L;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import scale.BroadcastScale;

/** The factory test build (L.isFactory): the raw reading and signal of the nearest scale. */
@RunWith(RobolectricTestRunner.class)
public class FactoryModeTest {
	private final BroadcastScale scale = new BroadcastScale("C8:FD:19:00:00:01", 0);

	@Before
	public void phone() throws Exception {
		App.standIns();
		App.phone();
		L.isFactory = true;
	}

	@After
	public void release() {
		// L.isFactory is static, so it is reset here; otherwise later tests in the same process
		// would run in factory mode.
		L.isFactory = false;
	}

	private void weigh(float weight) {
		// scale.weigh sends the readings to the registered scan callbacks and returns how long
		// they take, which is then idled away in 10 ms steps.
		int time = scale.weigh(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks(), weight, 0);
		for (int t = 0; t < time; t += 10) {
			App.idle(10);
		}
	}

	@Test
	public void aScaleStrongerThanTheThresholdIsShownAndTheThresholdStopsAt120() throws Exception {
		Activity main = App.start();
		assertEquals(MainActivity.class, main.getClass());
		assertEquals(View.VISIBLE, main.findViewById(R.id.il_factory).getVisibility());
		TextView reading = main.findViewById(R.id.tv_show_weiinfo);
		// At -80 the scale is outside the default threshold, so the reading stays at the no-data
		// text.
		scale.rssi = -80;
		weigh(72.3f);
		assertEquals(main.getString(R.string.zanwu), reading.getText().toString());

		EditText threshold = main.findViewById(R.id.et_set_db);
		threshold.setText("150");
		// 150 is over the limit and the field is rewritten to 120; at that threshold the same -80
		// signal passes and is shown as its magnitude, 80.
		main.findViewById(R.id.bt_set_db).performClick();
		assertEquals("120", threshold.getText().toString());
		weigh(72.3f);
		assertEquals("72.3kg", reading.getText().toString());
		assertEquals("80", ((TextView) main.findViewById(R.id.tv_show_rssi)).getText().toString());
	}
}
