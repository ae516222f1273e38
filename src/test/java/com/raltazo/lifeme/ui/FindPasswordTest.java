/*
 * Runs the password reset against accounts registered through ConnectServer, with sent mail caught
 * by App.mail. The first test goes from the guide screen through login to the find-password
 * screen, checks the captcha, follows the link in the mailed message and logs in with the new
 * password. The second calls the mail code directly to check that a password with HTML-special
 * characters survives both the mail and the link.
 */
package com.raltazo.lifeme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.raltazo.lifeme.App;
import com.raltazo.lifeme.R;
import com.raltazo.lifeme.ui.customview.NewLoadingDialog;
import com.raltazo.lifeme.utils.ConnectServer;
import com.raltazo.lifeme.utils.MatchTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

/** A forgotten password is reset by a mailed link, after which the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

	@Before
	public void phone() throws Exception {
		App.standIns();
		App.phone();
		// The account the app's mail code logs in to the SMTP server with.
		App.mail.setUser("mailer@mail.example", "mailer@mail.example", "YOUR_MAIL_PASSWORD");
	}

	@Test
	public void theCaptchaIsCheckedAndTheMailedLinkSetsTheNewPassword() throws Exception {
		// The account is registered with the MD5 of its password, the same form the later login
		// sends.
		ConnectServer.register("erin@example.com", MatchTools.makeMD5("old1"), null);
		Activity guide = App.start();
		((ViewPager) guide.findViewById(R.id.firstwelcome_viewPager)).setCurrentItem(4);
		// The guide's fifth page holds the login button; idling lets the page change settle before
		// the click.
		App.idle(100);
		guide.findViewById(R.id.btn_welcome_login).performClick();
		Activity login = App.next(guide);
		login.findViewById(R.id.tv_passwordmode).performClick();
		Activity find = App.next(login);
		((EditText) find.findViewById(R.id.et_findpw_address)).setText("erin@example.com");
		((EditText) find.findViewById(R.id.et_findpw_password)).setText("new1");
		String captcha = ((TextView) find.findViewById(R.id.tv_code)).getText().toString();
		((EditText) find.findViewById(R.id.et_findpw_jiaoyanma)).setText(captcha + "x");
		find.findViewById(R.id.btn_findpw_submit).performClick();
		// A wrong captcha is refused on the phone, before any mail is sent.
		assertEquals(find.getString(R.string.code_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, App.mail.getReceivedMessagesForDomain("erin@example.com").length);

		((EditText) find.findViewById(R.id.et_findpw_jiaoyanma)).setText(captcha.toUpperCase());
		// The upper-cased captcha is accepted, so the check does not depend on case.
		find.findViewById(R.id.btn_findpw_submit).performClick();
		// The mail is read only once the loading dialog has closed, which marks the end of
		// sending.
		App.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		MimeMessage[] mails = App.mail.getReceivedMessagesForDomain("erin@example.com");
		assertEquals(1, mails.length);
		// The reset link is the first href in the mail's HTML body; opening it is what sets the
		// new password on the server.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher((String) mails[0].getContent());
		assertTrue(link.find());
		HttpURLConnection open = (HttpURLConnection) new URL(link.group(1)).openConnection();
		assertEquals(200, open.getResponseCode());
		open.disconnect();

		login = App.next(find);
		((EditText) login.findViewById(R.id.et_login_address)).setText("erin@example.com");
		((EditText) login.findViewById(R.id.et_login_password)).setText("new1");
		login.findViewById(R.id.btn_login_register).performClick();
		App.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// A successful login leads to the new-user edit screen.
		assertEquals(EditNewUserActivity.class, App.next(login).getClass());
	}

	/** A new password with '&', spaces, '<' and '+' is set whole by the link, and reads the same in the mail. */
	@Test
	public void aNewPasswordWithSymbolsIsSetWhole() throws Exception {
		ConnectServer.register("finn@example.com", MatchTools.makeMD5("old1"), null);
		// modify returns the code that sendModifyPasswordMail puts into the mail.
		String code = ConnectServer.modify("finn@example.com");
		assertTrue(NewLoadingDialog.sendModifyPasswordMail("finn@example.com", "new&1 <2>+", code,
				RuntimeEnvironment.getApplication()));
		String mail = (String) App.mail.getReceivedMessagesForDomain("finn@example.com")[0].getContent();
		// In the body the password is HTML-escaped: '&', '<' and '>' become entities, while '+'
		// and spaces stay as they are.
		assertTrue(mail.contains("new&amp;1 &lt;2&gt;+,"));
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(mail);
		assertTrue(link.find());
		HttpURLConnection open = (HttpURLConnection) new URL(link.group(1)).openConnection();
		assertEquals(200, open.getResponseCode());
		open.disconnect();
		// This login succeeds only if the link handed the server the raw password whole, '+' and
		// spaces included.
		assertEquals("success", ConnectServer.login("finn@example.com", MatchTools.makeMD5("new&1 <2>+")));
	}
}
