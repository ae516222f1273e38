/*
 * Covers three screen paths reached by clicks. From the main screen, the settings list leads to
 * the about page, and the not-found-device button leads through the connection help to the device
 * screen. From the register screen, the agreement page opens, and its bundled asset is read to
 * check its text. A register attempt with an address that has no at sign is also checked. After
 * each click, App.next is used to get the activity the click started.
 */
package com.raltazo.lifeme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.raltazo.lifeme.App;
import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** About (the version), the user agreement from the register screen, and the connection help. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	private Application app;

	@Before
	public void phone() throws Exception {
		App.standIns();
		app = App.phone();
	}

	@Test
	public void aboutShowsTheVersionAndHelpLeadsToTheDevice() {
		App.loggedIn("anna@example.com")
				.putString(StringConstant.SP_CurrentUserName, "Anna").commit();
		new UserInfosSQLiteDAO().adduser("Anna", null, 2, "1990-05-01", "165.0", "60.0", "useranna1",
				"anna@example.com", "0", 55, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, null, null);
		Activity main = App.start();
		main.findViewById(R.id.ll_main_setting).performClick();
		((AdapterView<?>) main.getWindow().getDecorView().findViewById(R.id.lv_rs)).performItemClick(null, 7, 7);
		Activity about = App.next(main);
		assertEquals(AboutInfoNewActivity.class, about.getClass());
		// The version text is compared literally, so a changed version string fails this
		// assertion.
		assertEquals("Version 1.1.3", ((TextView) about.findViewById(R.id.tv_show_version)).getText().toString());

		main.findViewById(R.id.ll_main_white_notfinddevicebutton).performClick();
		Activity help = App.next(main);
		assertEquals(HelpForConnectActivity.class, help.getClass());
		help.findViewById(R.id.tv_hfc_tobind).performClick();
		// The help screen finishes itself when it opens the device screen.
		assertTrue(help.isFinishing());
		assertEquals(MyDeviceActivity.class, App.next(help).getClass());
	}

	@Test
	public void theAgreementIsTheBundledPage() throws Exception {
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.tv_register_xieyi).performClick();
		Activity agreement = App.next(register);
		assertEquals(XieyiActivity.class, agreement.getClass());
		// The WebView shadow records the last URL loaded instead of rendering it.
		String url = shadowOf((WebView) agreement.findViewById(R.id.act_xieyi_webview)).getLastLoadedUrl();
		assertEquals("file:///android_asset/yongh.html", url);
		// Stripping the asset URL prefix leaves the asset path, yongh.html, which is opened from
		// the application's assets.
		try (InputStream page = app.getAssets().open(url.substring("file:///android_asset/".length()))) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("user agreement"));
		}
	}

	@Test
	public void registeringAMalformedAddressIsRefused() {
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.et_register_address)).setText("anna.example.com");
		((EditText) register.findViewById(R.id.et_register_password)).setText("secret1");
		register.findViewById(R.id.btn_register_register).performClick();
		assertEquals(app.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());
		// Only the error toast shows, and no dialog of any kind has opened.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
