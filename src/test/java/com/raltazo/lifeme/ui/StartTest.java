/*
 * Checks which screen the launcher opens. With nothing stored it is the guide; once an account
 * address is stored and that account has a member in the database, it is the main screen.
 */
package com.raltazo.lifeme.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.raltazo.lifeme.App;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Where the launcher activity routes on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void phone() throws Exception {
		App.standIns();
		App.phone();
	}

	@Test
	public void aFreshInstallLandsOnTheGuide() {
		assertEquals(FirstWelcome.class, App.start().getClass());
	}

	@Test
	public void anAccountWithAMemberLandsOnTheMainScreen() {
		Context app = App.phone();
		// The editor from loggedIn is committed straight away because no current member name is
		// added here.
		App.loggedIn("anna@example.com").commit();
		new UserInfosSQLiteDAO().adduser("Anna", null, 2, "1990-05-01", "165.0", "60.0", "useranna1",
				"anna@example.com", "0", 55, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, null, null);
		assertEquals(MainActivity.class, App.start().getClass());
	}
}
