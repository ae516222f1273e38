/*
 * Runs under the zh-rCN qualifier, the locale the news is served in. Serial numbers arrive through
 * the push message broadcast while MainActivity is reported on top. A malformed number gives only
 * the generic notice, while a valid one stores a message in the account's PullInfoDao table and
 * names it in the notice. The test then opens the encyclopedia from the menu, lays the list out by
 * hand and pulls it down with synthetic touches. Finally it waits for the fetched day to be stored
 * and listed, and opens the newest item's page.
 */
package com.raltazo.lifeme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltazo.lifeme.App;
import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.PullInfoDao;
import com.raltazo.lifeme.dao.UserDao;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.PullMessageOfDB;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.utils.MatchTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

/** The weight encyclopedia's news (served only to a Chinese locale) and a pushed news message. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class BaikeTest {
	private static final String EMAIL = "news-ida@example.com";

	private static void push(Application app, String serialNumber) {
		Intent message = new Intent("com.baidu.android.pushservice.action.MESSAGE");
		// Here the serial number goes in a custom_content extra as a flat JSON object.
		message.putExtra("custom_content", "{\"pullMessageSN\":\"" + serialNumber + "\"}");
		app.sendBroadcast(message);
		App.idle(100);
	}

	private static String noticeText(Application app) {
		// Notification id 1 is read. Its content is a RemoteViews, inflated with apply so its text
		// view can be read.
		Notification notice = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
		View shown = notice.contentView.apply(app, null);
		return ((TextView) shown.findViewById(R.id.notification_pullmessageTEXT)).getText().toString();
	}

	private static ArrayList<String> stored(PullInfoDao news, String table) {
		ArrayList<String> items = new ArrayList<String>();
		for (PullMessageOfDB item : news.getPullMessageOfDB(table)) {
			// Each stored item becomes date, number and title; sorting makes the result
			// independent of storage order.
			items.add(item.getDate() + item.getNumber() + " " + item.getTitle());
		}
		Collections.sort(items);
		return items;
	}

	/** What a frame would do (the app's start pauses frames): measure and lay out the views again. */
	private static void layOut(View view) {
		// Layout starts from the root so the pull-to-refresh list and its header get real sizes
		// before touches are sent.
		View root = view.getRootView();
		// Every view in the tree is marked, so measure and layout below redo all of them instead
		// of skipping views already laid out.
		forceLayout(root);
		// EXACTLY specs at the root's current size keep the window's dimensions.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
	}

	private static void forceLayout(View view) {
		view.forceLayout();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			forceLayout(((ViewGroup) view).getChildAt(i));
		}
	}

	/** A finger drawn down the list from its top (a pull-down), then let go. */
	private static void pullDown(View list) {
		long start = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		// The finger starts 10 px from the top and moves 10 px every 10 ms for 50 steps, to 510
		// px: a 500 px drag, then the up event at that point.
		list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int step = 1; step <= 50; step++) {
			list.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE, x, 10 + step * 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(start, start + 510, MotionEvent.ACTION_UP, x, 510, 0));
		// A second of idling lets the release and the refresh it triggers proceed.
		App.idle(1000);
	}

	@Test
	public void aPushedMessageComesWithANoticeAndPullingDownFetchesTheNewestDayWhosePageOpens() throws Exception {
		App.standIns();
		Application app = App.phone();
		App.loggedIn(EMAIL).commit();
		new UserDao(app).add(EMAIL, MatchTools.makeMD5("ida-password"), true);
		new UserInfosSQLiteDAO().adduser("Ida", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 0, "1990-01-01",
				"165.0", "0", "userIda1", EMAIL, "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, null, null);
		new UserInfosSQLiteDAO().creatNewTable("userIda1");
		// The table name is derived from the email, so stored() reads only this account's
		// messages.
		PullInfoDao news = new PullInfoDao(app, null, null, 1);
		String table = news.getTableName(EMAIL);
		Activity main = App.start();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));

		// A number that is no date and message number: a notice without a message, nothing fetched.
		push(app, "2024061");
		// Seven digits fit neither the eight-digit day nor the two-digit message number, so only
		// the generic notice appears and nothing is stored.
		App.waitFor(() -> shadowOf(app.getSystemService(NotificationManager.class)).size() == 1);
		assertEquals(app.getString(R.string.ninyouxinxiaoxi), noticeText(app));
		assertTrue(stored(news, table).isEmpty());

		push(app, "2024061101");
		// The wait ends once the message is stored and the notice shows its title instead of the
		// generic text.
		App.waitFor(() -> stored(news, table).size() == 1 && !noticeText(app).equals(app.getString(R.string.ninyouxinxiaoxi)));
		// The stored key is the eight-digit day followed by the two-digit number, and the title is
		// the notice text.
		assertEquals("[2024061101 " + noticeText(app) + "]", stored(news, table).toString());

		ListView menu = (ListView) main.findViewById(R.id.lv_rs);
		// The row view is built through the adapter so performItemClick gets a real view; position
		// 1 opens the encyclopedia.
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		Activity baike = App.next(main);
		assertEquals(BaikeActivity.class, baike.getClass());
		App.idle(100);
		View list = baike.findViewById(R.id.new_baike_list_view);
		layOut(list);
		pullDown(list);
		// The index names 20240612 (01, 02) as the newest day: both come down and the list shows them first.
		App.waitFor(() -> stored(news, table).size() == 3);
		ListView rows = ((PullToRefreshListView) list).getRefreshableView();
		// The adapter count includes header and footer views, so two items means headers + 2 +
		// footers.
		App.waitFor(() -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 2 + rows.getFooterViewsCount());
		// The position right after the headers is the first item, the newest day.
		View newest = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals("2024-06-12", ((TextView) newest.findViewById(R.id.date)).getText().toString());
		// stored() is sorted, so of the three keys (one from the push, two of the newest day)
		// index 1 is the newest day's first message, which must match this row's title.
		assertEquals(stored(news, table).get(1), "2024061201 " + ((TextView) newest.findViewById(R.id.headtext)).getText());

		// Clicking the item's image opens the message's page.
		newest.findViewById(R.id.headimg_framelayout).performClick();
		Activity page = App.next(baike);
		assertEquals(NewsWebViewActivity.class, page.getClass());
		// The page the message names (messageInfo.xml's webUrl).
		assertTrue(shadowOf((WebView) page.findViewById(R.id.act_news_webview)).getLastLoadedUrl()
				.endsWith("/apkPullMessage_iweight/DatesMessage/202406/20240612/01/page.html"));
	}
}
