/*
 * Checks the weight history screen reached from the main screen's history button. The setup gives
 * one logged-in member three readings: one in December and two on a January day. The tests then
 * check how the day, week, month and year galleries group those readings and which weight each
 * gallery shows. They also swipe-delete rows from one day's list, and check that a deletion
 * reaches both the server and the local table only while a network is up. The private helpers hold
 * the navigation order: main screen, history screen, a period tab, then a day's record list.
 */
package com.raltazo.lifeme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.raltazo.lifeme.App;
import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserCodes;
import com.raltazo.lifeme.utils.ConnectServer;
import com.raltazo.lifeme.utils.InfosUpAndDown;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** History by day, week, month and year from Main's history button, and one day's list with its delete. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	private static final String EMAIL = "anna@example.com";

	/**
	 * One DAO serves setup and asserts, so both read and write the same local tables.
	 */
	private final UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
	private Context app;

	@Before
	public void anAccountWithWeighingsOverANewYear() throws Exception {
		App.standIns();
		app = App.phone();
		// The current member's name stored here is the one the later fillCurrentUser("Anna", ...)
		// lookup reads back.
		App.loggedIn(EMAIL)
				.putString(StringConstant.SP_CurrentUserName, "Anna").commit();
		// The member is added with data table "useranna1", which creatNewTable then creates;
		// weigh() writes into that table, so these three calls must come first.
		dao.adduser("Anna", null, 2, "1990-05-01", "165.0", "62.0", "useranna1", EMAIL, "0", 55, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 1, 500, "2026-01-02", "20:00:00");
		dao.creatNewTable("useranna1");
		// Worked numbers for the asserts below: the January day averages (61 + 62) / 2 = 61.5 kg,
		// and the week holding all three readings averages (60 + 61 + 62) / 3 = 61.0 kg.
		weigh("2025-12-30", "08:00:00", 60f);
		weigh("2026-01-02", "08:00:00", 61f);
		weigh("2026-01-02", "20:00:00", 62f);
	}

	private void weigh(String date, String time, float weight) {
		// The value after the weight is the weight divided by 1.65 squared (2.7225), matching the
		// 165 cm height passed just before it.
		dao.addDataIntoDataTable("useranna1", date, time, 0, 0, 165, weight, weight / 2.7225f, 0, 35, 2, 30f,
				0, 0, 0, 0, 0, 0, 0, 0, 500);
	}

	/** The history screen, from the main screen's history button. */
	private Activity history() {
		Activity main = App.start();
		main.findViewById(R.id.bt_history).performClick();
		Activity history = App.next(main);
		App.idle(1000);
		return history;
	}

	/** The gallery of the shown period after a tap on its tab. */
	private AdapterView<?> period(Activity history, int tab) throws Exception {
		history.findViewById(tab).performClick();
		App.idle(1000);
		// Counting before layout finishes could read a gallery that is not yet filled, so this
		// waits until the decor view no longer requests layout.
		App.waitFor(() -> !history.getWindow().getDecorView().isLayoutRequested());
		// The period view is the container frame's first child; a tab tap swaps it, so the caller
		// must fetch it again after each tap.
		return (AdapterView<?>) ((FrameLayout) history.findViewById(R.id.fl_ht_recordshow_container)).getChildAt(0);
	}

	private String shownWeight(Activity history) {
		ViewGroup grid = (ViewGroup) history.findViewById(R.id.grid_ht_show_params);
		// The first cell of the parameter grid holds the weight text, unit included, e.g.
		// "61.5kg".
		return ((TextView) grid.getChildAt(0).findViewById(R.id.tv_ht_gi_value)).getText().toString();
	}

	private Activity dayOf(Activity history, int position) throws Exception {
		AdapterView<?> days = period(history, R.id.tv_ht_day);
		// Position doubles as the item id. In the tests, position 1 opens the January day, whose
		// list holds the two or three January readings.
		days.performItemClick(null, position, position);
		Activity day = App.next(history);
		App.idle(1000);
		return day;
	}

	private void deleteRow(Activity day, int position) {
		SwipeMenuListView list = (SwipeMenuListView) day.findViewById(R.id.listView);
		// The swipe menu is opened first. Its buttons sit in the row's last child, and the first
		// of them is tapped as the delete button.
		list.smoothOpenMenu(position);
		ViewGroup row = (ViewGroup) list.getChildAt(position);
		((ViewGroup) row.getChildAt(row.getChildCount() - 1)).getChildAt(0).performClick();
	}

	@Test
	public void periodsGroupTheDaysAndADaysRecordIsDeletedOnTheServerFirst() throws Exception {
		// The upload puts all three readings on the server, so the count of 2 read back at the end
		// shows that the deletion reached the server too.
		assertTrue(InfosUpAndDown.uploadDatas(EMAIL, dao));
		Activity history = history();

		// Day and month each yield 2 entries (two days, December and January), the week yields 1,
		// and the year gallery yields 2 across the new year, showing 61.5 kg for the later year.
		assertEquals(2, period(history, R.id.tv_ht_day).getCount());
		assertEquals("61.5kg", shownWeight(history));
		assertEquals(1, period(history, R.id.tv_ht_week).getCount());
		assertEquals("61.0kg", shownWeight(history));
		assertEquals(2, period(history, R.id.tv_ht_month).getCount());
		assertEquals(2, period(history, R.id.tv_ht_year).getCount());
		assertEquals("61.5kg", shownWeight(history));

		Activity day = dayOf(history, 1);
		SwipeMenuListView list = (SwipeMenuListView) day.findViewById(R.id.listView);
		assertEquals(2, list.getCount());
		// The newest record goes: the member's latest weight falls back to the one before.
		deleteRow(day, 1);
		// The deletion finishes only after the server replies, so the list is polled until one row
		// remains.
		App.waitFor(() -> list.getCount() == 1);
		assertEquals(app.getString(R.string.shanchuchenggong), ShadowToast.getTextOfLatestToast());
		ArrayList<UserCodes> left = new ArrayList<UserCodes>();
		dao.queryDatas_ofDay("useranna1", "2026-01-02", left, 0);
		assertEquals(1, left.size());
		assertEquals("08:00:00", left.get(0).getTime());
		assertEquals(61f, dao.fillCurrentUser("Anna", EMAIL).getWeight(), 0.01f);
		// Of the three uploaded readings, two remain on the server after the deletion.
		List<UserCodes> onServer = ConnectServer.downloadDatas("Anna", "", EMAIL);
		assertEquals(2, onServer.size());
	}

	/** A second row deleted before the reply for the first: both deleted records leave the day, the third stays. */
	@Test
	public void aSecondRowDeletedBeforeTheFirstReplyLeavesTheThird() throws Exception {
		assertTrue(InfosUpAndDown.uploadDatas(EMAIL, dao));
		// This reading is written after the upload, so only the local table has it; the server
		// checks below look only at the other two times.
		weigh("2026-01-02", "12:00:00", 61.5f);
		Activity day = dayOf(history(), 1);
		SwipeMenuListView list = (SwipeMenuListView) day.findViewById(R.id.listView);
		assertEquals(3, list.getCount());
		deleteRow(day, 0);
		// Up to 1000 server polls run without idling the main thread, so the list must not yet
		// reflect the first deletion.
		for (int i = 0; i < 1000 && onServer("08:00:00"); i++) {
			// the server deletes the first record; its reply waits on the main thread
		}
		// Three rows still show, so the second swipe acts on a list that has not yet been updated.
		assertEquals(3, list.getCount());
		deleteRow(day, 1);
		App.waitFor(() -> list.getCount() == 1);
		ArrayList<UserCodes> left = new ArrayList<UserCodes>();
		dao.queryDatas_ofDay("useranna1", "2026-01-02", left, 0);
		assertEquals(1, left.size());
		assertEquals("12:00:00", left.get(0).getTime());
		// Both deleted readings are gone from the server, and locally only the 12:00 reading
		// remains.
		assertFalse(onServer("08:00:00"));
		assertFalse(onServer("20:00:00"));
	}

	/** Whether the server holds a record of 2 January at this time. */
	private boolean onServer(String time) {
		// A match needs both the January day and the given time; an empty download returns false.
		for (UserCodes codes : ConnectServer.downloadDatas("Anna", "", EMAIL)) {
			if (codes.getDate().equals("2026-01-02") && codes.getTime().equals(time)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void offlineNothingIsDeleted() throws Exception {
		Activity day = dayOf(history(), 1);
		// With no active network, the delete must stop before touching the list or the local
		// table.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		deleteRow(day, 0);
		App.idle(1000);
		assertEquals(app.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
		assertEquals(2, ((SwipeMenuListView) day.findViewById(R.id.listView)).getCount());
		ArrayList<UserCodes> left = new ArrayList<UserCodes>();
		dao.queryDatas_ofDay("useranna1", "2026-01-02", left, 0);
		// Nothing was uploaded in this test, so the check is local: both January readings are
		// still stored.
		assertEquals(2, left.size());
	}
}
