package com.raltazo.lifeme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltazo.lifeme.App;
import com.raltazo.lifeme.R;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.utils.ParseData;
import com.raltazo.lifeme.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** A visitor without an account gives sex, birthday and height and weighs. */
@RunWith(RobolectricTestRunner.class)
public class VisitorTest {

	/** Confirms the bottom picker last shown, its wheel (if given) moved to the item. */
	static void pick(Application app, int wheelId, int item) {
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		if (wheelId != 0) {
			((WheelView) popup.getContentView().findViewById(wheelId)).setCurrentItem(item);
		}
		popup.getContentView().findViewById(R.id.btn_query).performClick();
	}

	/** A broadcast scale's advertisement with the weight in tenths of a kg; kind CA stable, CE changing. */
	static byte[] scale(int weightTenths, int kind) {
		byte[] record = { 0x02, 0x01, 0x06, 0x0B, (byte) 0xFF, 0x26, 0x08, (byte) 0xAC, 0x00, (byte) (weightTenths >> 8),
				(byte) weightTenths, 0x01, 0x00, (byte) kind, 0 };
		for (int i = 9; i < 14; i++) {
			record[14] += record[i];
		}
		return record;
	}

	@Test
	public void aVisitorGivesSexBirthdayAndHeightAndWeighs() throws Exception {
		App.standIns();
		Application app = App.phone();
		app.getSharedPreferences(StringConstant.SPFILE_NAME, 0).edit().putInt("USER_HEIGHT_UNIT", 0).commit();

		// The guide's last page: try it as a visitor.
		Activity guide = App.start();
		((ViewPager) guide.findViewById(R.id.firstwelcome_viewPager)).setCurrentItem(4);
		App.idle(100);
		guide.findViewById(R.id.ll_welcome_attempt).performClick();
		Activity visitor = App.next(guide);
		assertEquals(YouKeNewEditActivity.class, visitor.getClass());

		// Without a birthday the visitor is refused.
		visitor.findViewById(R.id.bt_yk_edituser_ok).performClick();
		assertEquals(app.getString(R.string.agecuowu), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		visitor.findViewById(R.id.tv_yk_female).performClick();
		visitor.findViewById(R.id.ll_yk_edituser_item_age).performClick();
		pick(app, 0, 0);
		visitor.findViewById(R.id.rl_yk_edituser_item_hei).performClick();
		pick(app, R.id.wv_height, 160 - 50);
		assertEquals("1990-5-1", ((TextView) visitor.findViewById(R.id.tv_yk_edituser_age)).getText().toString());
		visitor.findViewById(R.id.bt_yk_edituser_ok).performClick();

		// No scale is bound yet: the bind screen, "not now", then the main screen.
		Activity bind = App.next(visitor);
		assertEquals(BindDeviceActivity.class, bind.getClass());
		bind.findViewById(R.id.rl_bd_notbind).performClick();
		Activity main = App.next(bind);
		assertEquals(MainActivity.class, main.getClass());

		// The scale shows 60.0 kg, changing then steady: the BMI of 160 cm.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		App.waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
		BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getLeScanCallbacks().iterator().next();
		scan.onLeScan(adapter.getRemoteDevice("C8:FD:19:00:00:01"), -50, scale(600, 0xCE));
		scan.onLeScan(adapter.getRemoteDevice("C8:FD:19:00:00:01"), -50, scale(600, 0xCA));
		App.idle(100);
		View bmi = main.findViewById(R.id.myCircleGroupView_bmi);
		assertEquals("23.4", ((TextView) bmi.findViewById(R.id.myCircleGroup_tv_value)).getText().toString());
		// The weight circle shows the weighing's date.
		ArrayList<View> dated = new ArrayList<View>();
		main.findViewById(R.id.myCircleGroupView_wei).findViewsWithText(dated, ParseData.getCurrentDate(),
				View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, dated.size());
	}
}
