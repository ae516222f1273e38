/*
 * Logs out through the main screen's right menu and its confirmation dialog. Setup stores a
 * current version name and a login address and adds one member, so App.start() opens the main
 * screen. Cancelling must close the dialog and change nothing. Confirming clears the stored
 * address and opens the login screen, and a later fresh start then lands on the login screen too.
 */
package com.raltazo.lifeme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.raltazo.lifeme.App;
import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Logging out from the main screen's right menu. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
	private SharedPreferences sp;

	@Before
	public void loggedIn() throws Exception {
		App.standIns();
		Context app = App.phone();
		sp = app.getSharedPreferences(StringConstant.SPFILE_NAME, 0);
		// Both values are needed for a start to open the main screen: the version name keeps the
		// guide from showing, and the address marks the account as logged in.
		sp.edit().putString(StringConstant.SP_CONFIG_VERSIONNAME, "1.1.3")
				.putString(StringConstant.SP_Login_ADDRESS, "fay@example.com").commit();
		new UserInfosSQLiteDAO().adduser("Fay", null, 2, "1990-05-01", "165.0", "60.0", "userfay1",
				"fay@example.com", "0", 55, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, null, null);
	}

	@Test
	public void cancellingKeepsTheAccountAndConfirmingLogsOutToTheLoginScreen() {
		Activity main = App.start();
		main.findViewById(R.id.ll_main_setting).performClick();
		main.findViewById(R.id.tv_logininandout).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_cancel).performClick();
		assertFalse(confirm.isShowing());
		assertEquals("fay@example.com", sp.getString(StringConstant.SP_Login_ADDRESS, ""));
		// After a cancel, no activity is queued to start.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		main.findViewById(R.id.tv_logininandout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_query).performClick();
		assertEquals(LoginActivity.class, App.next(main).getClass());
		assertEquals("", sp.getString(StringConstant.SP_Login_ADDRESS, ""));
		// With the address cleared, a new start opens the login screen, not the main screen.
		assertEquals(LoginActivity.class, App.start().getClass());
	}
}
