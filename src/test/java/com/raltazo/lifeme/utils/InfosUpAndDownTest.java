/*
 * Runs the three InfosUpAndDown steps in order, users, then uploads, then downloads, each of which
 * must return true. The first round runs on a phone holding member Cara with two weighings. The
 * second round runs after the database is deleted and must rebuild Cara and both weighings from
 * the server alone, stamped by it, with nothing left pending to upload.
 */
package com.raltazo.lifeme.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.raltazo.lifeme.App;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.db.UserInfosSQLiteOpenHelper;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserCodes;
import com.raltazo.lifeme.entity.UserInfos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Cloud sync through InfosUpAndDown, called in the order InfosUpAndDownService calls it. */
@RunWith(RobolectricTestRunner.class)
public class InfosUpAndDownTest {
	private static final String EMAIL = "sync-cara@example.com";

	private final UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();

	private void syncAsTheServiceDoes(Application app, SharedPreferences sp) {
		assertTrue(InfosUpAndDown.uploadAndUpdateUsers(EMAIL, app, dao, sp));
		assertTrue(InfosUpAndDown.uploadDatas(EMAIL, dao));
		assertTrue(InfosUpAndDown.downloadDatas(EMAIL, dao));
	}

	@Test
	public void aMemberAndTwoWeighingsGoUpAndComeDownIntoAnEmptyDatabase() throws Exception {
		App.standIns();
		Application app = App.phone();
		SharedPreferences sp = app.getSharedPreferences(StringConstant.SPFILE_NAME, 0);
		dao.adduser("Cara", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 0, "1990-05-01", "165.0", "61.0",
				"usercara1", EMAIL, "", 55, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, null, null);
		dao.creatNewTable("usercara1");
		// Two weighings on different days; the second, 61.0 kg with 31.0 body fat, is what
		// getLastUserCodes is checked against after the download.
		dao.addDataIntoDataTable("usercara1", "2026-12-01", "08:00:00", 2, 1, 165, 60.0f, 22.0f, 0, 36, 0, 30.0f,
				0, 0, 0, 0, 0, 0, 0, 0, 500);
		dao.addDataIntoDataTable("usercara1", "2026-12-02", "08:00:00", 3, 1, 165, 61.0f, 22.4f, 0, 36, 0, 31.0f,
				0, 0, 0, 0, 0, 0, 0, 0, 510);

		syncAsTheServiceDoes(app, sp);
		// Uploaded weighings carry the server's stamp: none is left to send.
		assertTrue(dao.getDataInfos(dao.getAllUserInfos(EMAIL)).isEmpty());

		// Another phone: an empty database, then the same sync.
		app.deleteDatabase(UserInfosSQLiteOpenHelper.userInfosDBName);
		// Only the database was deleted; the shared preferences in sp are kept, so the second sync
		// runs with the same settings.
		assertTrue(dao.getAllUserInfos(EMAIL).isEmpty());
		syncAsTheServiceDoes(app, sp);

		ArrayList<UserInfos> users = new ArrayList<UserInfos>();
		dao.initusers(users, EMAIL);
		assertEquals(1, users.size());
		UserInfos cara = users.get(0);
		assertEquals("Cara", cara.getName());
		assertEquals("1990-05-01", cara.getBirthday());
		assertEquals(165.0f, cara.getHeight(), 0.01f);
		List<String> stamps = dao.getFlag(cara.getDataChartName());
		// A single stamp that is not "0" shows the downloaded rows carry a server stamp.
		assertEquals(1, stamps.size());
		assertNotEquals("0", stamps.get(0));
		ArrayList<String> days = new ArrayList<String>();
		dao.getAllRecDate_String(cara.getDataChartName(), days);
		// The dates are sorted so the check does not depend on the order the table returns them.
		Collections.sort(days);
		assertEquals("[2026-12-01, 2026-12-02]", days.toString());
		UserCodes last = dao.getLastUserCodes(cara.getDataChartName());
		assertEquals(61.0f, last.getWeight(), 0.01f);
		assertEquals(31.0f, last.getBfr(), 0.01f);
		assertTrue(dao.getDataInfos(users).isEmpty());
	}
}
