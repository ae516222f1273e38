/*
 * Checks the five-page guide that a first run opens. Paging moves the focused dot, and each of the
 * three exits writes the app's version name and opens the visitor, login or register screen. It
 * also checks that, with a logged-in address and no network, the login button only shows a toast.
 * Finally, an update file whose name has no version in front neither stops the guide nor is
 * deleted.
 */
package com.raltazo.lifeme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltazo.lifeme.App;
import com.raltazo.lifeme.R;
import com.raltazo.lifeme.entity.StringConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The guide of a first run: its five pages, then "try", log in or register. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
	private Application app;
	private SharedPreferences sp;

	@Before
	public void phone() throws Exception {
		App.standIns();
		app = App.phone();
		sp = app.getSharedPreferences(StringConstant.SPFILE_NAME, 0);
	}

	/** The guide, paged through to its last page, where the ways out are. */
	private Activity lastPage(Activity guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.firstwelcome_viewPager);
		ViewGroup dots = (ViewGroup) guide.findViewById(R.id.viewPoints);
		// Page 0 shows at start, so the loop pages through 1 to 4; each second of idling lets the
		// page change finish before the dots are read.
		for (int page = 1; page < 5; page++) {
			pager.setCurrentItem(page);
			App.idle(1000);
			assertEquals(R.drawable.firstwelcome_points_focused, dot(dots, page));
			assertEquals(R.drawable.firstwelcome_points_unfocused, dot(dots, page - 1));
		}
		return guide;
	}

	private int dot(ViewGroup dots, int page) {
		// Reads back the drawable resource the dot's image was made from, because the ImageView
		// itself keeps no resource id.
		return shadowOf(((ImageView) dots.getChildAt(page)).getDrawable()).getCreatedFromResId();
	}

	/** Taps a way out of the guide; gives the screen it leads to, after checking the guide is done. */
	private Activity leave(Activity guide, int button) {
		// The version name is cleared first, so the check after the tap proves the tap wrote it.
		sp.edit().putString(StringConstant.SP_CONFIG_VERSIONNAME, "").commit();
		guide.findViewById(button).performClick();
		assertEquals("1.1.3", sp.getString(StringConstant.SP_CONFIG_VERSIONNAME, ""));
		return App.next(guide);
	}

	@Test
	public void thePagesLeadToTryLogInOrRegister() {
		Activity tryIt = leave(lastPage(App.start()), R.id.ll_welcome_attempt);
		assertEquals(YouKeNewEditActivity.class, tryIt.getClass());
		assertEquals(app.getString(R.string.fangke),
				((TextView) tryIt.findViewById(R.id.il_youke_actionbar).findViewById(R.id.actionbar_title)).getText());

		// A fresh guide is built for each exit, because leaving a guide leaves it finishing.
		Activity logIn = leave(lastPage(Robolectric.buildActivity(FirstWelcome.class).setup().get()),
				R.id.btn_welcome_login);
		assertEquals(LoginActivity.class, logIn.getClass());
		assertEquals(app.getString(R.string.login), ((Button) logIn.findViewById(R.id.btn_login_register)).getText());

		Activity register = leave(lastPage(Robolectric.buildActivity(FirstWelcome.class).setup().get()),
				R.id.btn_welcome_register);
		// Login and register open the same activity, and only its button text tells them apart.
		assertEquals(LoginActivity.class, register.getClass());
		assertEquals(app.getString(R.string.register),
				((Button) register.findViewById(R.id.btn_login_register)).getText());
	}

	@Test
	public void loggingInAgainOfflineIsRefusedOnTheGuide() {
		sp.edit().putString(StringConstant.SP_Login_ADDRESS, "anna@example.com").commit();
		Activity guide = lastPage(App.start());
		// The active network is cleared after the guide is shown, so the login tap sees no
		// connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		guide.findViewById(R.id.btn_welcome_login).performClick();
		assertEquals(app.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
		// Nothing starts and the guide stays open, so the user remains on the last page.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(guide.isFinishing());
	}

	/** An update file named in three parts with no version first leaves the guide opening and is kept. */
	@Test
	public void anUpdateFileWithoutAVersionInItsNameIsKept() throws Exception {
		File folder = new File(StringConstant.SAVE_FILEPATH);
		folder.mkdirs();
		// The name has three underscore-separated parts, with beta rather than a version first.
		File apk = new File(folder, "beta_1_aifit.apk");
		apk.createNewFile();
		try {
			assertEquals(FirstWelcome.class, App.start().getClass());
			assertTrue(apk.exists());
		} finally {
			// The file is deleted in finally so that it does not reach later tests.
			apk.delete();
		}
	}
}
