/*
 * Each test logs in an account with a broadcast scale bound at a fixed address, adds members
 * through member, opens the main screen and steps on the scale through weigh. weigh passes the
 * scale's advertisements to every LE scan callback the main screen registered. It then runs the
 * clock in 10 ms steps for as long as the scale says the readings take. records counts the
 * weighings stored in a member table, and shown reads a value circle on the main screen. The tests
 * cover a stable weighing, the two-step baby weighing, a reading that matches no member well, and
 * the temperature unit.
 */
package com.raltazo.lifeme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.raltazo.lifeme.App;
import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.utils.HandleData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import scale.BroadcastScale;

/** Weighing on a bound broadcast scale from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WeighTest {
	private static final String EMAIL = "anna@example.com";
	private static final String ADDRESS = "C8:FD:19:00:00:01";

	private final UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
	/**
	 * One scale object serves each whole test, so successive weigh calls come from the same device
	 * address.
	 */
	private final BroadcastScale scale = new BroadcastScale(ADDRESS, 0);

	@Before
	public void phone() throws Exception {
		App.standIns();
		App.phone();
		// The bound address is the scale's own ADDRESS, and device type 0 matches the 0 the scale
		// is built with.
		App.loggedIn(EMAIL).putString(StringConstant.SP_CurrentUserName, "Anna")
				.putString(StringConstant.SP_BindDevice_Address, ADDRESS)
				.putInt(StringConstant.SP_BindDevice_DeviceType, 0).commit();
	}

	private void member(String name, String birthday, String weight, int number) {
		// Table names are user + lower-case name + number, e.g. useranna1 for Anna with number 1,
		// the name the checks below query.
		String table = "user" + name.toLowerCase() + number;
		dao.adduser(name, null, 2, birthday, "165.0", weight, table, EMAIL, "0", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				number, 0, null, null);
		dao.creatNewTable(table);
	}

	/** Steps on the scale and gives the main screen the time the advertisements take. */
	private void weigh(float weight) {
		// The scale's weigh returns how long its advertisements take in ms, and run then waits
		// that long.
		run(scale.weigh(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks(), weight, 0));
	}

	/** Moves the clock on in steps, so that scan windows turn over and animations run as they would. */
	private static void run(int ms) {
		for (int t = 0; t < ms; t += 10) {
			App.idle(10);
		}
	}

	private int records(String table) {
		ArrayList<String> dates = new ArrayList<String>();
		dao.queryAllDateAndTime(table, dates, new ArrayList<String>());
		return dates.size();
	}

	private static String shown(Activity main, int circle) {
		return ((TextView) main.findViewById(circle).findViewById(R.id.myCircleGroup_tv_value)).getText().toString();
	}

	@Test
	public void aStableWeightShowsWeightAndBmiAndIsStoredButOneOver180KgIsNot() throws Exception {
		member("Anna", "1990-05-01", "0.0", 1);
		Activity main = App.start();
		// Something over 180 kg on the scale never counts as stable: nothing is stored.
		weigh(185.0f);
		// The 185.0 kg reading stored nothing, so the count is still 0 before the real weighing.
		assertEquals(0, records("useranna1"));

		weigh(62.4f);
		assertEquals("62.4", shown(main, R.id.myCircleGroupView_wei));
		// The expected BMI comes from the same HandleData age and BMI calls for 165 cm and 62.4
		// kg, not from a fixed number.
		String bmi = String.valueOf(HandleData.returnBmiValue(HandleData.returnUserAge("1990-05-01"), 165, 62.4f));
		assertEquals(bmi, shown(main, R.id.myCircleGroupView_bmi));
		assertEquals(1, records("useranna1"));
		assertEquals(62.4f, dao.getLastUserCodes("useranna1").getWeight(), 0.01f);
	}

	@Test
	public void aBabyIsWeighedInTwoStepsButNotWithoutTheBaby() throws Exception {
		// The birthday is worked out from the current clock as 300 days ago, so Anna takes the
		// baby path whenever the test runs.
		String birthday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis()
				- 300L * 24 * 3600 * 1000));
		member("Anna", birthday, "0.0", 1);
		Activity main = App.start();
		TextView step = main.findViewById(R.id.tv_main_byms_step);
		weigh(62.4f);
		run(1500);
		// After the first weighing the screen asks for step 2, the weighing with the baby.
		assertEquals(main.getString(R.string.dierbu), step.getText().toString());
		// The same weight again, without the baby: still step 2, nothing stored.
		weigh(62.4f);
		run(1500);
		assertEquals(main.getString(R.string.dierbu), step.getText().toString());
		// The repeated 62.4 kg gives no baby weight, so no record is stored.
		assertEquals(0, records("useranna1"));

		weigh(67.6f);
		run(1500);
		assertEquals(main.getString(R.string.baobaotizhongshi), step.getText().toString());
		// The baby's weight is the difference 67.6 − 62.4 = 5.2 kg, and that is what is stored for
		// the member.
		assertEquals("5.2kg", ((TextView) main.findViewById(R.id.tv_main_byms_step_document)).getText().toString());
		assertEquals(5.2f, dao.getLastUserCodes("useranna1").getWeight(), 0.01f);
	}

	@Test
	public void aReadingFarFromTheMembersAsksWhoseItIsAndAnEighthMemberCannotBeAdded() throws Exception {
		member("Anna", "1990-05-01", "60.0", 1);
		member("Ben", "1985-03-02", "80.0", 2);
		// Members 3 to 8 bring the account to eight, which is why adding another is refused below.
		for (int i = 3; i <= 8; i++) {
			member("Member" + i, "1980-01-01", "50.0", i);
		}
		App.start();
		weigh(80.3f);
		Dialog choose = ShadowDialog.getLatestDialog();
		choose.findViewById(R.id.tv_dialog_rootone_no).performClick();
		// The first dialog's no button leads to the second one, whose add-member row is refused
		// while eight members exist.
		choose.findViewById(R.id.ll_dialog_roottwo_adduser).performClick();
		assertEquals(choose.getContext().getString(R.string.cannot_add_more_user), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		weigh(80.3f);
		choose = ShadowDialog.getLatestDialog();
		choose.findViewById(R.id.tv_dialog_rootone_no).performClick();
		ListView members = choose.findViewById(R.id.lv_dialog_gird);
		// The row view comes from the adapter so the list's click listener gets a real row; the
		// stored weighing below shows row 0 is Ben.
		members.performItemClick(members.getAdapter().getView(0, null, members), 0, 0);
		choose.findViewById(R.id.tv_dialog_rootthree_queding).performClick();
		assertEquals(80.3f, dao.getLastUserCodes("userben2").getWeight(), 0.01f);
		// Anna's table stays empty because the 80.3 kg reading went only to Ben.
		assertEquals(0, records("useranna1"));
	}

	/** A member who reads temperatures in Fahrenheit sees an empty °F value until the scale sends one. */
	@Test
	public void aFahrenheitMemberSeesNoTemperatureBeforeTheScaleSendsOne() throws Exception {
		dao.adduser("Anna", null, 2, "1990-05-01", "165.0", "60.0", "useranna1", EMAIL, "0", 0, 0, 1, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 1, 0, null, null);
		dao.creatNewTable("useranna1");
		Activity main = App.start();
		assertEquals(MainActivity.class, main.getClass());
		// The value part of the formatted string is empty while the unit is °F.
		assertEquals(main.getString(R.string.defaultshowshidu, "", "°F"),
				((TextView) main.findViewById(R.id.tv_main_wendu)).getText().toString());
	}
}
