/*
 * Opens the launcher on the guide's last page and goes to the login screen's register tab, then
 * tries three addresses with the same password. An empty address and one without a domain ending
 * are each refused with their own toast and start nothing. A full address starts the new-member
 * editor and is stored as the login address.
 */
package com.raltazo.lifeme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.raltazo.lifeme.App;
import com.raltazo.lifeme.R;
import com.raltazo.lifeme.entity.StringConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Registering an account on the login screen's register tab, which then logs the account in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void phone() throws Exception {
		App.standIns();
		App.phone();
	}

	@Test
	public void registeringRefusesBadAddressesThenLogsInAndAsksForTheFirstMember() throws Exception {
		Activity guide = App.start();
		((ViewPager) guide.findViewById(R.id.firstwelcome_viewPager)).setCurrentItem(4);
		// The pager is given time to settle on its last page before the button on that page is
		// clicked.
		App.idle(100);
		guide.findViewById(R.id.btn_welcome_register).performClick();
		Activity login = App.next(guide);
		EditText address = login.findViewById(R.id.et_login_address);
		((EditText) login.findViewById(R.id.et_login_password)).setText("secret1");
		// The address field is still empty here, so the first refusal expected is the
		// empty-address toast.
		login.findViewById(R.id.btn_login_register).performClick();
		assertEquals(login.getString(R.string.email_is_null), ShadowToast.getTextOfLatestToast());
		address.setText("ben@example");
		login.findViewById(R.id.btn_login_register).performClick();
		assertEquals(login.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());
		// Neither refused attempt started a screen; peek leaves the queue as it is, so the later
		// App.next can still see the editor.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		address.setText("ben@example.com");
		login.findViewById(R.id.btn_login_register).performClick();
		// Registration does not start the next screen at once, so the test waits until a started
		// activity is queued.
		App.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(EditNewUserActivity.class, App.next(login).getClass());
		// The account counts as logged in because its address is stored under the login key.
		assertEquals("ben@example.com", login.getSharedPreferences(StringConstant.SPFILE_NAME, 0)
				.getString(StringConstant.SP_Login_ADDRESS, ""));
	}
}
