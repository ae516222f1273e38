/*
 * Walks the sync path from the main screen. A member with one local weighing is stored, and
 * ConnectServer.uploadDatas first puts a different weighing on the server for the same account.
 * Then MainActivity is started and Back is pressed twice. The second press finishes the activity
 * and starts InfosUpAndDownService. Robolectric only records service starts, so the test builds
 * the service from that intent and runs it itself, then polls until both weighings are stored and
 * stamped.
 */
package com.raltazo.lifeme.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.raltazo.lifeme.App;
import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.ui.MainActivity;
import com.raltazo.lifeme.utils.ConnectServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** Leaving the app from the main screen syncs members and weighings with the server. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
	private static final String EMAIL = "sync-dan@example.com";

	@Test
	public void theSecondBackSendsTheWeighingUpAndBringsTheMissingOneDown() throws Exception {
		App.standIns();
		Application app = App.phone();
		App.loggedIn(EMAIL).commit();
		UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
		dao.adduser("Dan", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1, "1985-03-02", "180.0", "80.0",
				"userdan1", EMAIL, "", 75, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, null, null);
		dao.creatNewTable("userdan1");
		// This local weighing is on a different day from the server one, so the upload and the
		// download each leave their own row.
		dao.addDataIntoDataTable("userdan1", "2026-12-03", "07:30:00", 4, 1, 180, 80.0f, 24.7f, 0, 41, 1, 20.0f,
				0, 0, 0, 0, 0, 0, 0, 0, 480);
		// A weighing another phone of the account sent earlier.
		assertNotNull(ConnectServer.uploadDatas("[{\"date\":\"2026-12-01\",\"time\":\"07:00:00\",\"weekName\":2,"
				+ "\"weekSerial\":1,\"weight\":\"81.0\",\"bmi\":25.0,\"username\":\"Dan\",\"height\":\"180.0\","
				+ "\"bfr\":\"21.0\",\"sfr\":\"0\",\"uvi\":\"0\",\"rom\":\"0\",\"bmr\":\"0\",\"bm\":\"0\",\"vwc\":\"0\","
				+ "\"bodyage\":\"0\",\"pp\":\"0\",\"adc\":\"490\"}]", EMAIL));

		Activity main = App.start();
		assertEquals(MainActivity.class, main.getClass());
		// The first Back only tells how to leave.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(app.getString(R.string.hint_back_to_home), ShadowToast.getTextOfLatestToast());
		// No service has been started after the first Back, so nothing syncs on it.
		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(InfosUpAndDownService.class.getName(), started.getComponent().getClassName());
		// startCommand(0, 1) calls onStartCommand with flags 0 and start id 1.
		Robolectric.buildService(InfosUpAndDownService.class, started).create().startCommand(0, 1);

		// Up: the phone's weighing gets the server's stamp; down: the other one comes with its own.
		App.waitFor(() -> dao.getFlag("userdan1").size() == 2 && !dao.getFlag("userdan1").contains("0"));
		ArrayList<String> days = new ArrayList<String>();
		dao.getAllRecDate_String("userdan1", days);
		Collections.sort(days);
		// Sorted, the days show the downloaded weighing beside the local one, each stored once.
		assertEquals("[2026-12-01, 2026-12-03]", days.toString());
	}
}
