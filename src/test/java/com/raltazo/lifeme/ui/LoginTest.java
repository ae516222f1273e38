/*
 * Drives login through the welcome guide's login button against a server account registered with
 * the MD5 of "secret1". One test shows that a wrong password leaves the app on the login screen
 * and stores no login address, while the right one goes on to binding a scale. The other logs in
 * with a remembered password and a bound scale, which leads to the main screen. It then sets the
 * stored version name back to "1.0", so the guide shows again and its login button reaches the
 * main screen without the fields being filled in again.
 */
package com.raltazo.lifeme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.raltazo.lifeme.App;
import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserDao;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.utils.ConnectServer;
import com.raltazo.lifeme.utils.MatchTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in on the login screen or, after an update, from the guide; and where the app goes on. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private Context app;

	@Before
	public void phone() throws Exception {
		App.standIns();
		app = App.phone();
	}

	@Test
	public void aWrongPasswordIsRefusedAndTheRightOneGoesOnToBindAScale() throws Exception {
		// The server account and a local member under the same address must exist before the guide
		// opens.
		anAccountWithAMember("cleo@example.com");
		Activity login = openFromTheGuide(R.id.btn_welcome_login);
		logIn(login, "cleo@example.com", "wrong1");
		assertEquals(app.getString(R.string.pwd_error), ShadowToast.getTextOfLatestToast());
		// A refused login starts no activity and leaves the stored login address empty.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		assertEquals("", sp().getString(StringConstant.SP_Login_ADDRESS, ""));

		logIn(login, "cleo@example.com", "secret1");
		// No scale address is stored here, so a good login goes to binding a scale instead of the
		// main screen.
		assertEquals(BindDeviceActivity.class, App.next(login).getClass());
	}

	@Test
	public void afterAnUpdateTheGuideLogsInAgainWithTheRememberedPassword() throws Exception {
		anAccountWithAMember("dan@example.com");
		// This phone logged in to the account before and remembers it, and it has a scale bound.
		new UserDao(app).add("dan@example.com", MatchTools.makeMD5("secret1"), true);
		// With a bound scale address stored, a login goes straight to the main screen.
		sp().edit().putString(StringConstant.SP_BindDevice_Address, "AA:BB:CC:DD:EE:FF").commit();
		Activity login = openFromTheGuide(R.id.btn_welcome_login);
		logIn(login, "dan@example.com", "secret1");
		assertEquals(MainActivity.class, App.next(login).getClass());

		// The app is updated: the guide shows again, and its login button logs in with the password
		// the last login remembered.
		sp().edit().putString(StringConstant.SP_CONFIG_VERSIONNAME, "1.0").commit();
		Activity guide = openFromTheGuide(R.id.btn_welcome_login);
		// The tap in openFromTheGuide logs in by itself, so this only waits for the server reply.
		loaded();
		assertEquals(MainActivity.class, App.next(guide).getClass());
	}

	private void anAccountWithAMember(String address) {
		ConnectServer.register(address, MatchTools.makeMD5("secret1"), null);
		new UserInfosSQLiteDAO().adduser("Cleo", null, 2, "1990-05-01", "165.0", "60.0", "user1", address, "0", 55,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, null, null);
	}

	/** Starts the app, which shows the guide, and taps the button on its last page. */
	private Activity openFromTheGuide(int button) {
		Activity guide = App.start();
		((ViewPager) guide.findViewById(R.id.firstwelcome_viewPager)).setCurrentItem(4);
		App.idle(100);
		guide.findViewById(button).performClick();
		return App.next(guide);
	}

	private void logIn(Activity login, String address, String password) throws Exception {
		((EditText) login.findViewById(R.id.et_login_address)).setText(address);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.btn_login_register).performClick();
		loaded();
	}

	/** Waits until the app's loading dialog has gone, i.e. its server call has been answered. */
	private static void loaded() throws Exception {
		// The wait ends once the most recent dialog is no longer showing.
		App.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private SharedPreferences sp() {
		// Mode 0 is private mode; this is the preferences file the app's login state is kept in.
		return app.getSharedPreferences(StringConstant.SPFILE_NAME, 0);
	}
}
