/*
 * Sets up a logged-in account whose current member, Anna, has one weighing, then checks both kinds
 * of sharing. The share screen opened from the main screen shows the member's name, weight, BMI
 * and body fat, writes its card image to the cache folder, and logs onComplete under its tag for
 * each platform tapped. Sharing the app from the side menu is watched by listeners placed on each
 * platform, which keep the content handed over. A guest of the same account gets a refusal toast
 * and no share screen.
 */
package com.raltazo.lifeme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

/** Sharing a result card and the app, through the share stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private static final String EMAIL = "anna@example.com";
	private Context app;

	@Before
	public void anAccountWithAMemberWeighed() throws Exception {
		App.standIns();
		app = App.phone();
		// App.loggedIn hands back an editor, so the current member name goes into the same commit.
		App.loggedIn(EMAIL)
				.putString(StringConstant.SP_CurrentUserName, "Anna").commit();
		new UserInfosSQLiteDAO().adduser("Anna", null, 2, "1990-05-01", "165.0", "60.0", "useranna1", EMAIL, "0",
				55, 0, 0, 30, 0, 0, 0, 0, 0, 0, 0, 0, 1, 500, "2026-01-02", "08:00:00");
		new UserInfosSQLiteDAO().creatNewTable("useranna1");
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aResultCardAndTheAppAreShared() {
		Activity main = App.start();
		main.findViewById(R.id.bt_share).performClick();
		Activity share = App.next(main);
		App.idle(500);
		assertEquals("Anna", text(share, R.id.tv_share_name));
		assertEquals("60.0kg", text(share, R.id.tv_share_wei_value));
		// 60.0 kg at 165.0 cm gives 60 / 1.65² ≈ 22.04, shown as 22.0.
		assertEquals("22.0", text(share, R.id.tv_share_bmi_value));
		assertEquals("30.0%", text(share, R.id.tv_share_bfr_value));
		assertTrue(new File(StringConstant.LOCATION_STORAGE_CACHE + "share_cache.png").length() > 0);
		share.findViewById(R.id.logo_wechat).performClick();
		share.findViewById(R.id.logo_sinaweibo).performClick();
		assertEquals(2, ShadowLog.getLogsForTag(ShareActivity.TAG).stream()
				.filter(log -> log.msg.startsWith("onComplete")).count());
		share.finish();

		// Share app: the right menu's fourth item hands the app's card to every platform.
		Map<String, HashMap<String, Object>> shared = new HashMap<String, HashMap<String, Object>>();
		// The SDK is started here so the platforms can be fetched and given listeners before the
		// menu share runs.
		ShareSDK.initSDK(app);
		for (String name : new String[] { Wechat.NAME, SinaWeibo.NAME }) {
			ShareSDK.getPlatform(name).setPlatformActionListener(new PlatformActionListener() {
				public void onComplete(Platform platform, int action, HashMap<String, Object> content) {
					// Each platform's content is kept under its name; a platform that never
					// completes leaves no entry, and the get calls below then fail with a null
					// pointer.
					shared.put(platform.getName(), content);
				}

				public void onError(Platform platform, int action, Throwable throwable) {
				}

				public void onCancel(Platform platform, int action) {
				}
			});
		}
		main.findViewById(R.id.ll_main_setting).performClick();
		AdapterView<?> menu = (AdapterView<?>) main.getWindow().getDecorView().findViewById(R.id.lv_rs);
		// Position 3 is the fourth item; no item view is passed, only the position and id.
		menu.performItemClick(null, 3, 3);
		assertEquals(app.getString(R.string.share_setTextOnly), shared.get(Wechat.NAME).get("text"));
		assertEquals(app.getString(R.string.share_setUrl), shared.get(Wechat.NAME).get("url"));
		assertEquals(app.getString(R.string.share_setText), shared.get(SinaWeibo.NAME).get("text"));
		assertEquals(app.getString(R.string.app_name), shared.get(SinaWeibo.NAME).get("title"));
		assertTrue(new File((String) shared.get(SinaWeibo.NAME).get("imagePath")).length() > 0);
	}

	@Test
	public void theAccountsGuestSharesNoCard() {
		// The guest name is the one HandleData derives for this account, and its own data table is
		// created so the main screen can open for it.
		String guest = HandleData.returnYoukeName(EMAIL, new UserDao(app));
		app.getSharedPreferences(StringConstant.SPFILE_NAME, 0).edit()
				.putString(StringConstant.SP_CurrentUserName, guest).commit();
		new UserInfosSQLiteDAO().creatNewTable(guest);
		Activity main = App.start();
		main.findViewById(R.id.bt_share).performClick();
		assertEquals(app.getString(R.string.youkenoshare), ShadowToast.getTextOfLatestToast());
		// App.next is expected to hand back main itself, meaning no share screen was started.
		assertSame(main, App.next(main));
	}
}
