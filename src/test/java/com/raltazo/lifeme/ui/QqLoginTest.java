/*
 * Logs in through QQ from the login screen in a Chinese locale, where the QQ button is shown. The
 * first tap, with no "sharesdk.qq.userid" property set, must fail: it posts a notification whose
 * ticker is the auth-failed text, starts nothing and stores no address. After the property is set,
 * a second tap logs in as that id, marks the login as third-party and opens the new-member editor.
 * The property is cleared after each test, so no test starts with a signed-in QQ account.
 */
package com.raltazo.lifeme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.raltazo.lifeme.App;
import com.raltazo.lifeme.R;
import com.raltazo.lifeme.entity.StringConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Logging in with QQ, offered on the login screen in a Chinese locale. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class QqLoginTest {
	private Context app;

	@Before
	public void phone() throws Exception {
		App.standIns();
		app = App.phone();
	}

	@After
	public void noQqAccount() {
		System.clearProperty("sharesdk.qq.userid");
	}

	@Test
	public void aFailedQqSignInLogsNothingInAndASignedInQqAccountIsLoggedIn() throws Exception {
		Activity guide = App.start();
		((ViewPager) guide.findViewById(R.id.firstwelcome_viewPager)).setCurrentItem(4);
		App.idle(100);
		guide.findViewById(R.id.btn_welcome_login).performClick();
		Activity login = App.next(guide);
		View qq = login.findViewById(R.id.iv_login_thrid_qq);
		// The "zh" qualifier on the class is what this visibility check depends on.
		assertEquals(View.VISIBLE, qq.getVisibility());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		qq.performClick();
		// The failure is reported through a notification, not a toast, so the wait polls the
		// notification manager.
		App.waitFor(() -> shadowOf(notifications).size() > 0);
		assertEquals(app.getString(R.string.Auth_failed),
				shadowOf(notifications).getAllNotifications().get(0).tickerText.toString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		assertEquals("", sp().getString(StringConstant.SP_Login_ADDRESS, ""));

		// The id set here is the one expected back as the stored login address.
		System.setProperty("sharesdk.qq.userid", "qq-20481");
		qq.performClick();
		// The latest dialog may still be null right after the tap, so the wait first checks that
		// one exists, then waits for it to close.
		App.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		// A fresh QQ account has no members yet, so the app asks for a new one.
		assertEquals(EditNewUserActivity.class, App.next(login).getClass());
		assertEquals("qq-20481", sp().getString(StringConstant.SP_Login_ADDRESS, ""));
		// The flag marks this login as third-party, unlike an email login.
		assertTrue(sp().getBoolean("isLoginByThird", false));
	}

	private SharedPreferences sp() {
		return app.getSharedPreferences(StringConstant.SPFILE_NAME, 0);
	}
}
