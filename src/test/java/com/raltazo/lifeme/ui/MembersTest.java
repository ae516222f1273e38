/*
 * Covers the family members of an account through the main screen's left menu: the separate guest
 * profile, adding up to eight members, editing and deleting a member locally and on the server,
 * the editor's feet-and-inches height display, switching the current member, and a main screen
 * opened with no current member. login() writes the preferences and local rows that a stored login
 * would leave, and main() waits until the menu list has an adapter before any row is read. The
 * height and goal wheels are picked by index: the height index is centimetres minus 50 and the
 * goal index is kilograms minus 1, so 172 cm is index 122 and 70 kg is index 69.
 */
package com.raltazo.lifeme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.raltazo.lifeme.App;
import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserDao;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.db.DatabaseManager;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.utils.ConnectServer;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.InfosUpAndDown;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The family members of an account, kept from the main screen's left menu. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {
	private static final String EMAIL = "anna@example.com";

	private Application app;
	private SharedPreferences sp;
	private final UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();

	@Before
	public void phone() throws Exception {
		App.standIns();
		app = App.phone();
		sp = app.getSharedPreferences(StringConstant.SPFILE_NAME, 0);
		// Height unit 0 is the default here; only the feet-and-inches test switches it to 1.
		sp.edit().putInt("USER_HEIGHT_UNIT", 0).commit();
	}

	/** An account logged in as the app stores a login, with these members; the first is current. */
	private void login(String... members) {
		sp.edit().putString(StringConstant.SP_CONFIG_VERSIONNAME, "1.1.3").putString(StringConstant.SP_Login_ADDRESS, EMAIL)
				.putString(StringConstant.SP_CurrentUserName, members[0]).commit();
		// The empty password and false flag store the account without a remembered password.
		new UserDao(app).add(EMAIL, "", false);
		for (int i = 0; i < members.length; i++) {
			// Table names join "user", the member's name and its one-based position, e.g.
			// "userBen2" for the second member Ben.
			String table = "user" + members[i] + (i + 1);
			// Each member gets goal 55 (the goal read back for Anna after a refused add) and
			// number i + 1, so the eighth member added through the editor gets number 8.
			dao.adduser(members[i], null, 2, "1990-05-01", "165.0", "60.0", table, EMAIL, "0", 55, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, i + 1, 0, null, null);
			dao.creatNewTable(table);
		}
	}

	/** The main screen the app brought up last, its left menu filled. */
	private Activity main(Activity main) throws Exception {
		assertEquals(MainActivity.class, main.getClass());
		ExpandableListView users = (ExpandableListView) main.findViewById(R.id.elv_slid_users);
		// The left menu fills after the screen starts, so rows can only be read once the adapter
		// is set.
		App.waitFor(() -> users.getExpandableListAdapter() != null);
		return main;
	}

	/** The left menu row under a member (weigh, history, edit), as the list shows it. */
	private View memberRow(Activity main, int position) {
		ExpandableListView users = (ExpandableListView) main.findViewById(R.id.elv_slid_users);
		// Child 0 of a group is the action row under that member. It is built straight from the
		// adapter, so clicks on it reach the handlers without the group being expanded.
		return users.getExpandableListAdapter().getChildView(position, 0, true, null, users);
	}

	private static boolean tableExists(String table) {
		// Queried through the shared manager: each call opens the database once and closes it
		// once, keeping its open and close calls paired.
		Cursor cursor = DatabaseManager.getInstance().openDatabase()
				.rawQuery("select name from sqlite_master where type='table' and name=?", new String[] { table });
		boolean exists = cursor.moveToNext();
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return exists;
	}

	@Test
	public void theAccountsGuestProfileIsKeptApart() throws Exception {
		login("Anna");
		Activity main = main(App.start());
		// The menu list's footer: the guest.
		ExpandableListView users = (ExpandableListView) main.findViewById(R.id.elv_slid_users);
		ListAdapter rows = users.getAdapter();
		// The flat adapter includes the footer, so its last position is the guest row.
		rows.getView(rows.getCount() - 1, null, users).performClick();
		Activity guest = App.next(main);
		assertEquals(YouKeNewEditActivity.class, guest.getClass());
		assertEquals(app.getString(R.string.youke),
				((TextView) guest.findViewById(R.id.actionbar_title)).getText().toString());

		// A grown-up of 90 cm is refused.
		guest.findViewById(R.id.ll_yk_edituser_item_age).performClick();
		VisitorTest.pick(app, 0, 0);
		guest.findViewById(R.id.rl_yk_edituser_item_hei).performClick();
		VisitorTest.pick(app, R.id.wv_height, 90 - 50);
		guest.findViewById(R.id.bt_yk_edituser_ok).performClick();
		assertEquals(app.getString(R.string.shengaobuzhunque), ShadowToast.getTextOfLatestToast());
		// A refused guest leaves the current member unchanged.
		assertEquals("Anna", sp.getString(StringConstant.SP_CurrentUserName, ""));

		guest.findViewById(R.id.rl_yk_edituser_item_hei).performClick();
		VisitorTest.pick(app, R.id.wv_height, 172 - 50);
		guest.findViewById(R.id.bt_yk_edituser_ok).performClick();
		assertTrue(guest.isFinishing());
		// The guest's name comes from HandleData.returnYoukeName; the current member, height (172
		// cm), sex and birthday are kept in preferences, not in the member table.
		String youke = HandleData.returnYoukeName(EMAIL, new UserDao(app));
		assertEquals(youke, sp.getString(StringConstant.SP_CurrentUserName, ""));
		assertEquals(172f, sp.getFloat(StringConstant.youke_height, 0), 0.01f);
		assertEquals(1, sp.getInt(StringConstant.youke_sex, 0));
		assertEquals("1990-6-15", sp.getString(StringConstant.youke_birthday, ""));
		// The guest still gets a data table of its own, named after the guest.
		assertTrue(tableExists(youke));
		// Not a member of the account.
		assertFalse(dao.queryUserExist(youke, EMAIL));
	}

	@Test
	public void aMemberIsAddedUpToEight() throws Exception {
		// Seven members, so the one added here is the eighth and last allowed.
		login("Anna", "Cara", "Dan", "Eve", "Finn", "Gus", "Hal");
		Activity main = main(App.start());
		main.findViewById(R.id.iv_slid_adduser).performClick();
		Activity editor = App.next(main);
		assertEquals(EditNewUserActivity.class, editor.getClass());

		// A name already taken is refused, and its member keeps the goal.
		((EditText) editor.findViewById(R.id.et_edituser_name)).setText("Anna");
		editor.findViewById(R.id.tv_male).performClick();
		editor.findViewById(R.id.ll_edituser_item_age).performClick();
		VisitorTest.pick(app, 0, 0);
		editor.findViewById(R.id.ll_edituser_item_hei).performClick();
		VisitorTest.pick(app, R.id.wv_height, 175 - 50);
		editor.findViewById(R.id.ll_edituser_item_mubiao).performClick();
		VisitorTest.pick(app, R.id.wv_goal, 70 - 1);
		editor.findViewById(R.id.btn_edituser_finish).performClick();
		assertEquals(app.getString(R.string.yonghuyicunzai), ShadowToast.getTextOfLatestToast());
		// A refused add starts no activity, and the existing member's goal of 55 stays, not the 70
		// just picked.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(55f, dao.fillCurrentUser("Anna", EMAIL).getMubiao(), 0.01f);

		((EditText) editor.findViewById(R.id.et_edituser_name)).setText("Ben");
		editor.findViewById(R.id.btn_edituser_finish).performClick();
		UserInfos ben = dao.fillCurrentUser("Ben", EMAIL);
		assertEquals(1, ben.getSex());
		assertEquals("1990-5-1", ben.getBirthday());
		assertEquals(175f, ben.getHeight(), 0.01f);
		assertEquals(70f, ben.getMubiao(), 0.01f);
		// The new member takes the next number, 8, after the seven stored ones, and its data table
		// is created at once.
		assertEquals(8, ben.getNumber());
		assertTrue(tableExists(ben.getDataChartName()));
		assertEquals("Ben", sp.getString(StringConstant.SP_CurrentUserName, ""));

		// Back on the main screen with eight members, a ninth is refused.
		main = main(App.next(editor));
		main.findViewById(R.id.iv_slid_adduser).performClick();
		assertEquals(app.getString(R.string.cannot_add_more_user), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aMemberIsEditedThenDeletedHereAndOnTheServer() throws Exception {
		login("Anna", "Ben");
		// The members reach the server as the app's sync sends them.
		InfosUpAndDown.uploadAndUpdateUsers(EMAIL, app, dao, sp);
		assertEquals(1, ConnectServer.getUsersNeedDownload(EMAIL, "Anna", app, dao).size());

		// Ben's row in the left menu: edit. A grown-up of 90 cm is refused; 180 cm is kept.
		Activity main = main(App.start());
		memberRow(main, 1).findViewById(R.id.elitem_child_rl_two_editor).performClick();
		Activity editor = App.next(main);
		assertEquals(EditUserNewActivity.class, editor.getClass());
		editor.findViewById(R.id.ll_edituser_item_hei).performClick();
		VisitorTest.pick(app, R.id.wv_height, 90 - 50);
		editor.findViewById(R.id.btn_edituser_finish).performClick();
		assertEquals(app.getString(R.string.shengaobuzhunque), ShadowToast.getTextOfLatestToast());
		// The 90 cm refusal leaves Ben at the 165 cm he was added with; only the second save, at
		// 180 cm, is kept.
		assertEquals(165f, dao.fillCurrentUser("Ben", EMAIL).getHeight(), 0.01f);
		editor.findViewById(R.id.ll_edituser_item_hei).performClick();
		VisitorTest.pick(app, R.id.wv_height, 180 - 50);
		editor.findViewById(R.id.btn_edituser_finish).performClick();
		assertEquals(180f, dao.fillCurrentUser("Ben", EMAIL).getHeight(), 0.01f);
		main = main(App.next(editor));

		// Delete while offline: refused, Ben stays.
		memberRow(main, 1).findViewById(R.id.elitem_child_rl_two_editor).performClick();
		editor = App.next(main);
		ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));
		// The current network info is saved before being cleared, so the same object can be
		// restored for the online delete.
		NetworkInfo online = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		network.setActiveNetworkInfo(null);
		editor.findViewById(R.id.tv_edituser_action_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_query).performClick();
		String disconnected = app.getString(R.string.network_disconnect);
		// The refusal is reported asynchronously, so the toast text is polled before Ben's row is
		// checked.
		App.waitFor(() -> disconnected.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dao.queryUserExist("Ben", EMAIL));

		// Online: deleted on the server, then here; Anna is current.
		network.setActiveNetworkInfo(online);
		editor.findViewById(R.id.tv_edituser_action_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_query).performClick();
		// Deletion waits on the server reply; once the row is gone, Ben's table "userBen2" is
		// dropped too and Anna becomes current again.
		App.waitFor(() -> !dao.queryUserExist("Ben", EMAIL));
		assertFalse(tableExists("userBen2"));
		assertEquals("Anna", sp.getString(StringConstant.SP_CurrentUserName, ""));
		assertEquals(MainActivity.class, App.next(editor).getClass());
		// Once Ben is deleted on the server, nothing is left there for Anna's account to download.
		assertTrue(ConnectServer.getUsersNeedDownload(EMAIL, "Anna", app, dao).isEmpty());
	}

	/** In feet and inches the editor shows a member of 182 cm as 6 ft, twelve inches making a foot. */
	@Test
	public void theEditorShowsTheHeightInFeetAndInches() throws Exception {
		sp.edit().putInt("USER_HEIGHT_UNIT", 1).commit();
		login("Anna");
		// The height is set straight in the database, so the editor reads 182 cm under the feet
		// unit.
		dao.updateUserInfoInEditACTUI(EMAIL, "Anna", 2, "1990-05-01", 182, null);
		Activity main = main(App.start());
		memberRow(main, 0).findViewById(R.id.elitem_child_rl_two_editor).performClick();
		Activity editor = App.next(main);
		// 182 cm is about 71.7 inches, close to 72 = 6 × 12, and the expected text shows feet
		// only.
		assertEquals("6 " + app.getString(R.string.height_unit_foot),
				((TextView) editor.findViewById(R.id.tv_edituser_hei)).getText().toString());
	}

	@Test
	public void anotherMemberIsChosenFromTheLeftMenu() throws Exception {
		login("Anna", "Ben");
		Activity main = main(App.start());
		assertEquals("Anna", ((TextView) main.findViewById(R.id.tv_main_username)).getText().toString());
		memberRow(main, 1).findViewById(R.id.elitem_child_rl_two_test).performClick();
		assertEquals("Ben", sp.getString(StringConstant.SP_CurrentUserName, ""));
		assertEquals("Ben", ((TextView) main.findViewById(R.id.tv_main_username)).getText().toString());
		// The scale's service hears of the change.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Only the last broadcast is checked, so the user-change broadcast must be sent after any
		// others in this switch.
		assertEquals("com.raltazo.lifeme.BROADCAST_USERCHANGE", sent.get(sent.size() - 1).getAction());
	}

	/** With no current member stored, the main screen asks for a new one. */
	@Test
	public void withNoCurrentMemberTheMainScreenAsksForOne() throws Exception {
		login("Anna");
		sp.edit().putString(StringConstant.SP_CurrentUserName, "").commit();
		// As a notification opens the main screen.
		Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
		assertTrue(main.isFinishing());
		assertEquals(EditNewUserActivity.class, App.next(main).getClass());
	}
}
