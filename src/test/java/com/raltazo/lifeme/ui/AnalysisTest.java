/*
 * Opens the analysis screen from MainActivity's circles and list rows and reads the page its
 * ViewPager currently shows. ViewPager keeps neighbouring pages as children too. So shown() and
 * status() wait for layout, then take the child whose left edge equals the pager's scroll offset.
 * The setup stores a logged-in account with a current member whose metrics are fixed, so every
 * expected text follows from those numbers.
 */
package com.raltazo.lifeme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.raltazo.lifeme.App;
import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserDao;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.utils.HandleData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The analysis pages of each metric, from the main screen's circles and list rows. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {
	private static final String EMAIL = "anna@example.com";
	private Context app;

	@Before
	public void anAccountWithAMemberWeighed() throws Exception {
		App.standIns();
		app = App.phone();
		App.loggedIn(EMAIL)
				.putString(StringConstant.SP_CurrentUserName, "Anna").commit();
		UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
		// Read against the expected pages, the nine values after the goal's two zeros are BFR 30,
		// SFR 20, UVI 5, ROM 45, BMR 1300, BM 2.5, VWC 50, BODYAGE 33 and PP 17.
		dao.adduser("Anna", null, 2, "1990-05-01", "165.0", "60.0", "useranna1", EMAIL, "0", 55, 0, 0, 30, 20,
				5, 45, 1300, 2.5f, 50, 33, 17, 1, 500, "2026-01-02", "08:00:00");
		dao.creatNewTable("useranna1");
	}

	/** Name and value of the page the analysis screen shows. */
	private String shown(Activity analysis) throws Exception {
		ViewPager pager = (ViewPager) analysis.findViewById(R.id.viewpager_ad);
		// Waiting until no layout is pending makes the children's positions reflect the current
		// item.
		App.waitFor(() -> !pager.isLayoutRequested());
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Only the current page starts exactly at the pager's scroll offset.
			if (page.getLeft() == pager.getScrollX()) {
				return ((TextView) page.findViewById(R.id.tv_ad_child_name)).getText() + ": "
						+ ((TextView) page.findViewById(R.id.tv_ad_child_value)).getText();
			}
		}
		// Returns null when no child lines up, which the assertions then report as a mismatch.
		return null;
	}

	private Activity open(Activity main, int circle) {
		main.findViewById(circle).performClick();
		return App.next(main);
	}

	@Test
	public void eachMetricHasItsPageFromItsCircleOrRow() throws Exception {
		Activity main = App.start();
		Activity analysis = open(main, R.id.myCircleGroupView_wei);
		ViewPager pager = (ViewPager) analysis.findViewById(R.id.viewpager_ad);
		List<String> pages = new ArrayList<String>();
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			// Without smooth scrolling, the offset jumps straight to the page.
			pager.setCurrentItem(page, false);
			pages.add(shown(analysis));
		}
		// Eleven pages in this fixed order. BMI 22.0 is 60 kg over 1.65 m squared, 22.04, shown to
		// one decimal.
		assertEquals(Arrays.asList(app.getString(R.string.weight) + ": 60.0kg", app.getString(R.string.BMI) + ": 22.0",
				app.getString(R.string.BFR) + ": 30.0%", app.getString(R.string.ROM) + ": 45.0%",
				app.getString(R.string.VWC) + ": 50.0%", app.getString(R.string.BM) + ": 2.5kg",
				app.getString(R.string.BMR) + ": 1300kcal", app.getString(R.string.UVI) + ": 5.0",
				app.getString(R.string.SFR) + ": 20.0%", app.getString(R.string.PP) + ": 17.0%",
				app.getString(R.string.BODYAGE) + ": 33"), pages);

		// Each circle opens the pager at its own metric, so the page shown must equal the one
		// found by paging.
		assertEquals(pages.get(1), shown(open(main, R.id.myCircleGroupView_bmi)));
		assertEquals(pages.get(2), shown(open(main, R.id.myCircleGroupView_bfr)));
		// The rows list the metrics after the three circles': the fourth row is BMR.
		((AdapterView<?>) main.findViewById(R.id.myMainListView)).performItemClick(null, 3, 3);
		// Index 6 in the list above is the BMR page.
		assertEquals(pages.get(6), shown(App.next(main)));
	}

	/** Status the analysis screen gives on this page. */
	private String status(Activity analysis, int page) throws Exception {
		ViewPager pager = (ViewPager) analysis.findViewById(R.id.viewpager_ad);
		pager.setCurrentItem(page, false);
		App.waitFor(() -> !pager.isLayoutRequested());
		for (int i = 0; i < pager.getChildCount(); i++) {
			View shown = pager.getChildAt(i);
			if (shown.getLeft() == pager.getScrollX()) {
				return ((TextView) shown.findViewById(R.id.tv_ad_child_status)).getText().toString();
			}
		}
		return null;
	}

	/** A man's 69.8 kg in stones is 11 st 0 lb; a bone mass and a visceral fat at a band's lower end are in that band. */
	@Test
	public void stonesCarryTheirPoundsAndBandsHoldTheirLowerEnds() throws Exception {
		// 69.8 kg is about 153.9 lb, or 10 st 13.9 lb. Rounding the pounds gives 14, which must
		// carry into 11 st 0 lb instead of showing 10:14. Ben's bone mass is 2.8 and UVI 14.
		new UserInfosSQLiteDAO().adduser("Ben", null, 1, "1990-05-01", "180.0", "69.8", "userben2", EMAIL, "0", 70, 2, 0,
				20, 20, 14, 45, 1600, 2.8f, 55, 33, 17, 2, 500, "2026-01-02", "08:00:00");
		new UserInfosSQLiteDAO().creatNewTable("userben2");
		// Changing the current member name before App.start() makes the main screen and the
		// analysis show this member.
		app.getSharedPreferences(StringConstant.SPFILE_NAME, 0).edit()
				.putString(StringConstant.SP_CurrentUserName, "Ben").commit();
		Activity analysis = open(App.start(), R.id.myCircleGroupView_wei);
		assertEquals(app.getString(R.string.weight) + ": 11:0st", shown(analysis));
		// Pages 5 and 7 are BM and UVI in the order above. Hint index 1 and 2 are the bands whose
		// lower ends, 2.8 and 14, are expected to fall in them.
		assertEquals(app.getResources().getStringArray(R.array.bm_hint)[1], status(analysis, 5));
		assertEquals(app.getResources().getStringArray(R.array.uvi_hint)[2], status(analysis, 7));
	}

	@Test
	public void theAccountsGuestHasNoAnalysis() {
		// The guest name comes from HandleData.returnYoukeName for the account. It gets a data
		// table but no member row.
		String guest = HandleData.returnYoukeName(EMAIL, new UserDao(app));
		app.getSharedPreferences(StringConstant.SPFILE_NAME, 0).edit()
				.putString(StringConstant.SP_CurrentUserName, guest).commit();
		new UserInfosSQLiteDAO().creatNewTable(guest);
		Activity main = App.start();
		main.findViewById(R.id.myCircleGroupView_wei).performClick();
		assertEquals(app.getString(R.string.youkenoanalysisdata), ShadowToast.getTextOfLatestToast());
		// App.next hands back the same activity when the click started nothing, so the main screen
		// stays.
		assertSame(main, App.next(main));
	}
}
