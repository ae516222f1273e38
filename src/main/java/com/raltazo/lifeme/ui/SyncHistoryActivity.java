/*
 * Shows the measurement records held by the bound WBYService as a list and, when the screen
 * pauses, stores them for their users. onResume binds without creating the service.
 * onServiceConnected then swaps recordlist for the service's history list and refreshes the
 * adapter, which reads recordlist on every call. The adapter looks up each row's picture in
 * userlist_all, which is loaded once in onCreate for the signed-in email. onPause unbinds, then
 * walks recordlist, adds each usable record to its user's data table and copies its values onto
 * that user's stored profile.
 */
package com.raltazo.lifeme.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.BodyFatData;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.ui.customview.CircleImageView;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.ParseData;
import com.raltazo.lifeme.wby.WBYService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class SyncHistoryActivity extends Activity {
	public static String TAG = SyncHistoryActivity.class.getSimpleName();
	ListView lv_sh;
	SHBaseAdapter sHBaseAdapter;
	SharedPreferences sp;
	String email;
	/**
	 * Users of the signed-in email; only used to find a row's head icon by name.
	 */
	ArrayList<UserInfos> userlist_all = new ArrayList<UserInfos>();
	UserInfosSQLiteDAO userInfosSQLiteDAO;
	/**
	 * Starts empty so the adapter can report zero rows before the service connects; after that it
	 * holds whatever getHistoryList returned.
	 */
	ArrayList<BodyFatData> recordlist = new ArrayList<BodyFatData>();

	private LinearLayout ll_back;
	private TextView tv_title;
	private WBYService.RSCBinder rscBinder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_synchistory);

		// Mode 0 is MODE_PRIVATE; a missing login address gives an empty string rather than null.
		sp = getSharedPreferences(StringConstant.SPFILE_NAME, 0);
		email = sp.getString(StringConstant.SP_Login_ADDRESS, "");

		userInfosSQLiteDAO = new UserInfosSQLiteDAO();
		userInfosSQLiteDAO.initusers(userlist_all, email);

		lv_sh = (ListView) findViewById(R.id.lv_sh);
		sHBaseAdapter = new SHBaseAdapter();
		lv_sh.setAdapter(sHBaseAdapter);

		findViewById(R.id.il_sh_actionbar).setBackgroundColor(getResources().getColor(R.color.theme_color));
		ll_back = (LinearLayout) findViewById(R.id.il_sh_actionbar).findViewById(R.id.ll_actionbar_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.il_sh_actionbar).findViewById(R.id.actionbar_title);
		tv_title.setText(getString(R.string.synchistory_title));

	};

	@Override
	protected void onPause() {
		super.onPause();
		// onResume binds again.
		unbindService(conn);
		// With no records there is nothing to store, so only the unbind runs.
		if (recordlist == null || recordlist.size() <= 0) {
			return;
		}
		UserInfosSQLiteDAO uDao = new UserInfosSQLiteDAO();
		for (int i = 0; i < recordlist.size(); i++) {
			BodyFatData bfData = recordlist.get(i);
			// A record with no name can't be matched to a user, so it is skipped.
			if (TextUtils.isEmpty(bfData.getName())) {
				continue;
			}
			String time = bfData.getSequence();
			// A sequence with "00" in any of its first three two-character pairs is skipped. A
			// sequence shorter than six characters makes substring throw
			// StringIndexOutOfBoundsException, which the ParseException catch below does not
			// handle.
			if ("00".equals(time.substring(0, 2)) || "00".equals(time.substring(2, 4))
					|| "00".equals(time.substring(4, 6))) {
				continue;
			}
			UserInfos userInfos = uDao.fillCurrentUser(bfData.getName(), email);
			String tablename = uDao.getDataChartName(bfData.getName(), email);
			try {
				// The date and time strings from getTimeBySequence are joined with a space and
				// parsed as yyyy-MM-dd HH:mm:ss in the default zone. A string that does not fit
				// throws ParseException, and only that record is skipped.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = sdf.parse(new StringBuilder(String.valueOf(ParseData.getTimeBySequence(time)[0])).append(" ")
						.append(ParseData.getTimeBySequence(time)[1]).toString());
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				c.setTimeZone(TimeZone.getDefault());
				// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so weekname is 0 to 6; a
				// Wednesday gives 4 - 1 = 3. WEEK_OF_MONTH depends on the locale's first day of
				// the week.
				int weekname = c.get(Calendar.DAY_OF_WEEK) - 1;
				int serial = c.get(Calendar.WEEK_OF_MONTH);

				// BMI stays 0 for users younger than Limit_Bmishow and for records without a
				// positive weight; otherwise HandleData computes it from age, height and the
				// record's weight.
				float bmi_value = 0f;
				if (userInfos.getAge() < StringConstant.Limit_Bmishow) {
					bmi_value = 0.0f;
				} else {
					if (bfData.getWeight() > 0)
						bmi_value = HandleData.returnBmiValue(userInfos.getAge(), userInfos.getHeight(),
								bfData.getWeight());
				}
				// 加入到对应表中
				uDao.addDataIntoDataTable(tablename, ParseData.getTimeBySequence(time)[0],
						ParseData.getTimeBySequence(time)[1], weekname, serial, userInfos.getHeight(),
						bfData.getWeight(), bmi_value, 0, userInfos.getAge(), userInfos.getSex(), bfData.getBfr(),
						bfData.getSfr(), bfData.getUvi(), bfData.getRom(), bfData.getBmr(), bfData.getBm(),
						bfData.getVwc(), bfData.getBodyage(), bfData.getPp(), bfData.getAdc());

				L.i(TAG, "userInfos.name=" + userInfos.getName());
				// The profile is overwritten with this record's values, so when one user has
				// several records the last one in the list wins.
				userInfos.setWeight(bfData.getWeight());
				userInfos.setBmi(bmi_value);
				userInfos.setWei_status(
						HandleData.returnWeiStatus(userInfos.getHeight(), bfData.getWeight(), userInfos.getSex(), userInfos.getAge()));
				userInfos.setBmi_status(HandleData.returnBmiStatus(bmi_value));
				userInfos.setBfr(bfData.getBfr());
				userInfos.setSfr(bfData.getSfr());
				userInfos.setUvi(bfData.getUvi());
				userInfos.setRom(bfData.getRom());
				userInfos.setBmr(bfData.getBmr());
				userInfos.setBm(bfData.getBm());
				userInfos.setVwc(bfData.getVwc());
				userInfos.setBodyage(bfData.getBodyage());
				userInfos.setPp(bfData.getPp());
				// A record ADC of zero or less keeps the user's previous ADC.
				userInfos.setAdc(bfData.getAdc() > 0 ? bfData.getAdc() : userInfos.getAdc());

				uDao.updateOneUserInfos(userInfos);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent startIntent = new Intent(SyncHistoryActivity.this, WBYService.class);
		// Flag 0 does not create the service, so onServiceConnected runs only once the service is
		// running.
		bindService(startIntent, conn, 0);
	}

	/**
	 * Linear search for the first user with exactly this name; it returns null when no user
	 * matches or when that user has no icon.
	 */
	public Bitmap getBitMapByName(String name) {
		Bitmap headion = null;
		for (int i = 0; i < userlist_all.size(); i++) {
			if (userlist_all.get(i).getName().equals(name)) {
				headion = userlist_all.get(i).getHeadion();
				break;
			}
		}
		return headion;
	}

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared so the stale binder is not kept; recordlist keeps the last list it got.
			rscBinder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			L.i(TAG, "onServiceConnected");
			rscBinder = (WBYService.RSCBinder) service;
			recordlist = rscBinder.getHistoryList();
			sHBaseAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Every method reads the recordlist field directly, so replacing that field and calling
	 * notifyDataSetChanged is enough to show new data.
	 */
	private class SHBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return recordlist.size();
		}

		@Override
		public Object getItem(int position) {
			return recordlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The item is inflated and its five views are looked up only for a new row; a recycled
			// row reuses the ViewHolder stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.synchistory_listitem, null);
				ViewHolder viewHolder = new ViewHolder();

				viewHolder.civ_sh_item = (CircleImageView) convertView.findViewById(R.id.civ_sh_item);
				viewHolder.tv_sh_item_name = (TextView) convertView.findViewById(R.id.tv_sh_item_name);
				viewHolder.tv_sh_item_time = (TextView) convertView.findViewById(R.id.tv_sh_item_time);
				viewHolder.tv_sh_item_wei = (TextView) convertView.findViewById(R.id.tv_sh_item_wei);
				viewHolder.tv_sh_item_fat = (TextView) convertView.findViewById(R.id.tv_sh_item_fat);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			Bitmap headicon = getBitMapByName(recordlist.get(position).getName());
			// When no icon is found the image view is left as it is, so a recycled row keeps the
			// bitmap it showed before.
			if (headicon != null) {
				viewHolder.civ_sh_item.setImageBitmap(headicon);
			}
			viewHolder.tv_sh_item_name.setText(recordlist.get(position).getName());
			String[] time = ParseData.getTimeBySequence(recordlist.get(position).getSequence());
			viewHolder.tv_sh_item_time.setText(new StringBuilder(String.valueOf(time[0])).append(" ").append(time[1]).toString());
			// The label comes from resources and the raw weight follows with a fixed "kg"; a
			// weight of 62.5 shows as the label followed by ":62.5kg".
			String wei = new StringBuilder(getString(R.string.weight)).append(":")
					.append(recordlist.get(position).getWeight()).append("kg").toString();
			viewHolder.tv_sh_item_wei.setText(wei);
			String fat = new StringBuilder(getString(R.string.BFR)).append(":").append(recordlist.get(position).getBfr())
					.append("%").toString();
			viewHolder.tv_sh_item_fat.setText(fat);
			return convertView;
		}

		class ViewHolder {
			CircleImageView civ_sh_item;
			TextView tv_sh_item_name;
			TextView tv_sh_item_time;
			TextView tv_sh_item_wei;
			TextView tv_sh_item_fat;
		}
	}
}
