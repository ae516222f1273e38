/*
 * Drives the app's main, sync-history and unit screens against a simulated body-fat scale reached
 * through Robolectric's Bluetooth shadows. Before each test, a logged-in account with two members
 * and a bound scale of type 2 is written to preferences and the database, and any GATT connection
 * to the bound address is routed to that scale. Tests call connect, which lets the app find the
 * scale and hands the app's service start to the service, then step the clock with run so that
 * syncing and weighing finish before the screens are read.
 */
package com.raltazo.lifeme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltazo.lifeme.App;
import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.MyMainListViewEntity;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserCodes;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.wby.WBYService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import scale.FatScale;

/** A body-fat scale on GATT, bound to the account: weighing, its stored records and the units. */
@RunWith(RobolectricTestRunner.class)
public class BodyFatScaleTest {
	private static final String EMAIL = "anna@example.com";
	private static final String ADDRESS = "C8:FD:19:00:00:02";

	private final UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
	/**
	 * The simulated scale sits at the bound address with the same device type, 2, as preferences
	 * hold; the tests make it weigh and store records, and read its unit field.
	 */
	private final FatScale scale = new FatScale(ADDRESS, 2);
	private Application app;
	private SharedPreferences sp;
	/**
	 * A single service instance whose binder every bind receives, so the tests can call its
	 * onStartCommand themselves.
	 */
	private WBYService service;

	@Before
	public void phone() throws Exception {
		App.standIns();
		app = App.phone();
		sp = app.getSharedPreferences(StringConstant.SPFILE_NAME, 0);
		sp.edit().putString(StringConstant.SP_CONFIG_VERSIONNAME, "1.1.3").putString(StringConstant.SP_Login_ADDRESS, EMAIL)
				.putString(StringConstant.SP_CurrentUserName, "Anna").putString(StringConstant.SP_BindDevice_Address, ADDRESS)
				.putInt(StringConstant.SP_BindDevice_DeviceType, 2).commit();
		member("Anna", 2, "1990-05-01", "165.0", 1);
		member("Ben", 1, "1985-03-02", "180.0", 2);
		// Any connection the app opens to the bound address gets the scale's service to discover,
		// and a callback wrapped by the scale, so the scale's replies reach the app's own
		// callback.
		shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)).setGattConnectionInterceptor(gatt -> {
			ShadowBluetoothGatt link = shadowOf(gatt);
			link.addDiscoverableService(scale.service());
			link.setGattCallback(scale.link(gatt, link.getGattCallback()));
		});
		// The system would create the service on the app's start and hand its binder to every bind.
		service = Robolectric.buildService(WBYService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WBYService.class),
				service.onBind(null));
	}

	private void member(String name, int sex, String birthday, String height, int number) {
		// Each member gets its own records table, built from the lower-cased name and the number,
		// so the first member's table ends in 1 and the second's in 2; the tests later read these
		// tables.
		String table = "user" + name.toLowerCase() + number;
		dao.adduser(name, null, sex, birthday, height, "0.0", table, EMAIL, "0", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				number, 0, null, null);
		dao.creatNewTable(table);
	}

	/** The main screen, connected to the scale it finds, once the two have synced. */
	private Activity connect(Activity main) {
		// The scale advertises to every scan callback the app has registered. After 100 ms the app
		// has asked for its service to be started, which Robolectric only records, so the recorded
		// intent is passed to onStartCommand by hand.
		scale.advertise(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks());
		run(100);
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
		// Three seconds leave room for the connection and the sync; every read after connect
		// assumes both are done.
		run(3000);
		return main;
	}

	/** Moves the clock on in steps, so that frames, and the messages waiting for them, run as they would. */
	private static void run(int ms) {
		// For 100 ms this makes ten calls of App.idle(10) rather than a single jump of the clock.
		for (int t = 0; t < ms; t += 10) {
			App.idle(10);
		}
	}

	@Test
	public void aWeighingShowsTheBodyValuesAndTheReportButANeighboursScaleIsNotJoined() throws Exception {
		Activity main = App.start();
		// A scale at another address advertises; since it is not the bound one, the app starts no
		// service.
		new FatScale("C8:FD:19:00:00:07", 2).advertise(shadowOf(BluetoothAdapter.getDefaultAdapter())
				.getLeScanCallbacks());
		run(100);
		assertNull(shadowOf(app).getNextStartedService());

		connect(main);
		// weigh returns the time in milliseconds that run then waits, and its values are what the
		// screen rows below must show.
		run(scale.weigh(72.3f, 520, 26.6f, 31.2f, 24.5f, 7, 30.1f, 1290, 2.4f, 49.8f, 38, 16.2f));
		ListAdapter list = ((ListView) main.findViewById(R.id.myMainListView)).getAdapter();
		Map<String, String> shown = new HashMap<String, String>();
		// Rows are gathered by name so that their order does not matter; a missing or extra row
		// still fails the map equality.
		for (int i = 0; i < list.getCount(); i++) {
			MyMainListViewEntity row = (MyMainListViewEntity) list.getItem(i);
			shown.put(row.getName(), row.getValue());
		}
		Map<String, String> given = new HashMap<String, String>();
		given.put("rom", "30.1%");
		given.put("vwc", "49.8%");
		given.put("bm", "2.4kg");
		given.put("bmr", "1290kcal");
		given.put("uvi", "7.0");
		given.put("sfr", "24.5%");
		given.put("pp", "16.2%");
		given.put("bodyage", "38");
		assertEquals(given, shown);
		// The weighing goes into the first member's table, the current user's.
		assertEquals(72.3f, dao.getLastUserCodes("useranna1").getWeight(), 0.01f);

		View report = main.findViewById(R.id.bt_report);
		assertEquals(View.VISIBLE, report.getVisibility());
		// The click waits until the current user's stored body-fat rate is set, so the dialog has
		// it to read.
		App.waitFor(() -> dao.fillCurrentUser("Anna", EMAIL).getBfr() > 0);
		report.performClick();
		Dialog health = ShadowDialog.getLatestDialog();
		assertEquals("72.3kg", ((TextView) health.findViewById(R.id.tv_wei_value)).getText().toString());
		assertEquals("31.2%", ((TextView) health.findViewById(R.id.tv_bfr_value)).getText().toString());
	}

	@Test
	public void theScalesRecordsGoToTheirOwnersButOneOfNoMemberIsDropped() {
		// The age is computed from the second member's birthday with the app's own helper, so the
		// first record matches that member.
		int age = (int) HandleData.returnUserAge("1985-03-02");
		// This record carries number 2 and sex 1, as the second member does; the next carries
		// number 5, which no member has.
		scale.store("260115073000", 2, 1, age, 180, 81.5f, 480, 25.2f, 18.4f, 15.1f, 9, 40.2f, 1780, 3.3f, 58.1f,
				35, 18.9f);
		scale.store("260116073000", 5, 1, 70, 150, 66.0f, 400, 29.3f, 22.0f, 17.0f, 10, 35.0f, 1400, 2.5f, 50.0f,
				72, 15.0f);
		Activity main = connect(App.start());
		TextView hint = main.findViewById(R.id.tv_main_white_connecthint);
		// Only the record that matched a member is counted in the hint.
		assertEquals(main.getString(R.string.sync_history_count, 1), hint.getText().toString());

		hint.performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		// Connections are counted before the screen opens, so the equal count after pause shows
		// the screen released the binding it made.
		int bound = shadowOf(app).getBoundServiceConnections().size();
		ActivityController<SyncHistoryActivity> sync = Robolectric.buildActivity(SyncHistoryActivity.class, open)
				.setup();
		run(100);
		ListView records = sync.get().findViewById(R.id.lv_sh);
		assertEquals(1, records.getAdapter().getCount());
		sync.pause();
		// The screen lets go of the service when it leaves.
		assertEquals(bound, shadowOf(app).getBoundServiceConnections().size());
		UserCodes stored = dao.getLastUserCodes("userben2");
		assertEquals("2026-01-15 07:30:00", stored.getDate() + " " + stored.getTime());
		assertEquals(81.5f, stored.getWeight(), 0.01f);
		assertEquals(18.4f, stored.getBfr(), 0.01f);
		// The unmatched record was stored in no member's table, the first member's included.
		assertNull(dao.getLastUserCodes("useranna1"));
	}

	@Test
	public void theWeightUnitGoesToTheScaleAndIsStoredWithTheHeightUnit() {
		Activity main = connect(App.start());
		// The scale starts at unit 0.
		assertEquals(0, scale.unit);
		main.findViewById(R.id.ll_main_setting).performClick();
		ListView settings = main.findViewById(R.id.lv_rs);
		// The settings item at position 4 opens the unit screen for an account; the visitor test
		// clicks the same item to see it refused.
		settings.performItemClick(settings.getAdapter().getView(4, null, settings), 4, 4);
		int bound = shadowOf(app).getBoundServiceConnections().size();
		ActivityController<UnitSwitchActivity> units = Robolectric.buildActivity(UnitSwitchActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		run(100);
		// Choosing lb must reach the scale as unit 1; choosing cm is kept only in preferences, as
		// height unit 0.
		units.get().findViewById(R.id.tv_us_lb).performClick();
		units.get().findViewById(R.id.tv_us_cm).performClick();
		run(100);
		assertEquals(1, scale.unit);
		units.pause();
		assertEquals(bound, shadowOf(app).getBoundServiceConnections().size());
		assertEquals(1, dao.fillCurrentUser("Anna", EMAIL).getWeidanwei());
		assertEquals(0, sp.getInt("USER_HEIGHT_UNIT", -1));
	}

	@Test
	public void aVisitorCannotChangeUnits() {
		// Empty login and bound-device addresses make the app treat the user as a visitor.
		sp.edit().putString(StringConstant.SP_Login_ADDRESS, "").putString(StringConstant.SP_BindDevice_Address, "")
				.commit();
		// As the visitor's profile screen opens the main screen.
		Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
				.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "EditNewUserActivity").putExtra("sex", 2)
				.putExtra("birthday", "1990-05-01").putExtra("height", 165)).setup().get();
		main.findViewById(R.id.ll_main_setting).performClick();
		ListView settings = main.findViewById(R.id.lv_rs);
		settings.performItemClick(settings.getAdapter().getView(4, null, settings), 4, 4);
		assertEquals(main.getString(R.string.fangkewufaqiehuandanwei), ShadowToast.getTextOfLatestToast());
		// The refusal is only a toast: no unit screen is started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
