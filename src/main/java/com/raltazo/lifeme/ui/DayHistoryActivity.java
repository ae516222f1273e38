/*
 * Lists the stored weight records of one day for one chart and lets the user delete single records
 * by swiping. initParams reads the logged-in address and name from shared preferences, loads the
 * current user and fills specdate_Codes for the day and chart passed in the intent; initViewsId
 * then binds the list to AppAdapter, which reads that same list. A delete is first sent to the
 * server; onDeleteState takes the reply, removes the record from the local database and the list,
 * and refreshes the user's stored info when the removed record was the latest one.
 */
package com.raltazo.lifeme.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserCodes;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.impl.OnDeleteDataListener;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.Network;
import com.raltazo.lifeme.utils.T;
import com.raltazo.lifeme.utils.UtilsSundry;
import com.raltazo.lifeme.utils.VolleyConnectServer;

import java.util.ArrayList;
import java.util.HashMap;

public class DayHistoryActivity extends Activity implements OnClickListener,OnDeleteDataListener{
	private SwipeMenuListView listView;//侧拉菜单的listview
		private AppAdapter mAdapter;
		private UserInfosSQLiteDAO usersSQLiteDAO;
		/**
		 * Replaced in initParams by the user loaded from the database; its weight unit, age,
		 * height and sex decide how each row is shown.
		 */
		private UserInfos userInfos_current = new UserInfos();
		private SharedPreferences sp;
		private TextView tv_date;
		private Intent dayhistoryIntent = null;
		
		private String Login_address,name;
		private View rootView;
		private LinearLayout ll_actionbar_back;//返回键
		private String specdate,DataChartName;//要绘制的日期点，用作键值

		private TextView tv_actionbar_title;//标题栏
		/**
		 * Backing list for the adapter; it is filled in initParams and afterwards only shrinks as
		 * deletes succeed.
		 */
		private ArrayList<UserCodes> specdate_Codes = new ArrayList<UserCodes>();
		/**
		 * Records waiting for a server reply, keyed by the request number sent with them; an entry
		 * leaves the map only when its reply arrives.
		 */
		private HashMap<Integer, UserCodes> pendingDeletes = new HashMap<Integer, UserCodes>();
		/**
		 * Request counter, incremented before use, so the first delete is sent as 1 and the next
		 * as 2.
		 */
		private int deleteRequest = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Runs before the views are set up because the adapter and the date label read the list
		// and date it loads.
		initParams();
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_day_history, null);//获得视图
		setContentView(rootView);
		initViewsId();
	}
	private void initParams(){
		usersSQLiteDAO = new UserInfosSQLiteDAO();
		sp = getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
		Login_address = sp.getString(StringConstant.SP_Login_ADDRESS, "");
		name = sp.getString(StringConstant.SP_Query_CurrentUserName, "");
		userInfos_current = usersSQLiteDAO.fillCurrentUser(name, Login_address);
		
		dayhistoryIntent = getIntent();
		specdate = dayhistoryIntent.getStringExtra("specdate");
		DataChartName = dayhistoryIntent.getStringExtra("DataChartName");
		
		specdate_Codes.clear();
		// The list is passed in to be filled with that day's records of the chart; the adapter
		// reads it afterwards.
		usersSQLiteDAO.queryDatas_ofDay(DataChartName, specdate, specdate_Codes, 0);
	}
	private void initViewsId(){
		ll_actionbar_back = (LinearLayout)rootView.findViewById(R.id.il_dayht_actionbar).findViewById(R.id.ll_actionbar_back_his);
		rootView.findViewById(R.id.il_dayht_actionbar).setBackgroundColor(this.getResources().getColor(R.color.theme_color_dark));
		ll_actionbar_back.setOnClickListener(this);
		tv_actionbar_title = (TextView)rootView.findViewById(R.id.il_dayht_actionbar).findViewById(R.id.actionbar_title_his);
		tv_actionbar_title.setText(getString(R.string.history));
		
		tv_date = (TextView)rootView.findViewById(R.id.tv_date);
		tv_date.setText(specdate);
		listView = (SwipeMenuListView) this.rootView.findViewById(R.id.listView);
		mAdapter = new AppAdapter();
		listView.setAdapter(mAdapter);

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create the delete item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				openItem.setWidth(dp2px(90));
				
				//set the icon of the item
				openItem.setIcon(R.mipmap.delete_user);
				// add to menu
				menu.addMenuItem(openItem);
			}
		
		};
		
		// set creator
		listView.setMenuCreator(creator);
		
		listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// position is the row index in specdate_Codes; index 0 is the only item the
				// creator adds, the red delete button.
				UserCodes specUserCodes = specdate_Codes.get(position);
				switch (index) {
				case 0:
					// Offline, nothing is removed, either remotely or locally. A request number
					// travels with the request so onDeleteState can find the same record.
					if(Network.isNetworkConnect(DayHistoryActivity.this)){
						pendingDeletes.put(++deleteRequest, specUserCodes);
						// The date and time sent to the server are the same values later used as
						// the key for the local delete.
						VolleyConnectServer.deleteSingleData(Login_address, name, specUserCodes.getDate(), specUserCodes.getTime(), DayHistoryActivity.this, deleteRequest);
					}else{
						T.showShort(DayHistoryActivity.this, R.string.network_not_available);
					}
					break;
				}
				return false;
			}
		});
		
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.day_history, menu);
		return true;
	}
	
	class AppAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return specdate_Codes.size();
		}

		@Override
		public UserCodes getItem(int position) {
			return specdate_Codes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when there is no view to reuse; the ViewHolder constructor
			// stores itself as the view's tag, so getTag below returns it for both new and reused
			// rows.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_list_dayhistory, null);
				new ViewHolder(convertView);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			UserCodes item = getItem(position);
			holder.tv_time.setText(item.getTime());
			switch (userInfos_current.getWeidanwei()) {// 0:公斤，1：磅，2：石，3：斤
			case 0:
				holder.tv_weight.setText(item.getWeight()+"kg");
				break;
			case 1:
				holder.tv_weight.setText(UtilsSundry.kg2lb(item.getWeight())+"lb");
				break;
			case 2:
				holder.tv_weight.setText(UtilsSundry.kg2st(item.getWeight())+"st");
				break;
			case 3:
				holder.tv_weight.setText(UtilsSundry.kg2jin(item.getWeight())+getString(R.string.jin));
				break;
			default:
				break;
			}
			
			String statusString;
			// No status is shown for users younger than StringConstant.Limit_Bmishow or for a
			// record without a positive weight; otherwise returnWeiStatus picks an index into the
			// wei_hint string array.
			if (userInfos_current.getAge() < StringConstant.Limit_Bmishow
					|| item.getWeight() <= 0) {
				statusString = getString(R.string.zanwu);
			} else {
				statusString = getResources().getStringArray(R.array.wei_hint)[HandleData.returnWeiStatus(userInfos_current.getHeight(), item.getWeight(),
						userInfos_current.getSex(), userInfos_current.getAge())];
			}
			holder.tv_status.setText(statusString);
			return convertView;
		}

		class ViewHolder {
			TextView tv_time,tv_status,tv_weight;
			public ViewHolder(View view) {
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_weight = (TextView) view.findViewById(R.id.tv_weight);
				tv_status = (TextView) view.findViewById(R.id.tv_status);
				view.setTag(this);
			}
		}
	}
	@Override
	public void onDeleteState(boolean isSuccess,int position) {
		// The record is looked up by the request number it was sent with and found again in the
		// current list, because the list can change while the server request is pending. A failed
		// reply or an unknown record changes nothing locally.
		UserCodes specUserCodes = pendingDeletes.remove(position);
		// indexOf relies on UserCodes.equals; a reply whose number is not in the map gives null
		// and index -1, which takes the failure branch.
		int index = specUserCodes == null ? -1 : specdate_Codes.indexOf(specUserCodes);
		if (isSuccess && specdate_Codes != null && index >= 0) {
			// The latest record is read before the local delete so it can be compared with the
			// deleted one afterwards.
			UserCodes lastUserCodes1 = usersSQLiteDAO.getLastUserCodes(DataChartName);
			String str1,str2,str3,str4;
			str1 = specUserCodes.getDate();
			str2 = specUserCodes.getTime();
			str3 = lastUserCodes1.getDate();
			str4 = lastUserCodes1.getTime();
			if(usersSQLiteDAO.deleteSingleData(DataChartName, specUserCodes.getDate(), specUserCodes.getTime())){
				specdate_Codes.remove(index);
				mAdapter.notifyDataSetChanged();
				// the deleted record was the latest one, so refresh the user info from the new latest record
				if (!TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str3) && !TextUtils.isEmpty(str4) 
						&& str1.equals(str3) && str2.equals(str4)) {
					// Read again after the delete, this returns the record that has become the
					// latest, and the user info is updated from it.
					UserCodes lastUserCodes2 = usersSQLiteDAO.getLastUserCodes(DataChartName);
					usersSQLiteDAO.updateOneUserInfos_byUserCodes(lastUserCodes2, Login_address, name);
				}
				T.showShort(DayHistoryActivity.this, R.string.shanchuchenggong);
			}else{
				T.showShort(DayHistoryActivity.this, R.string.shanchushibai);
			}
		}else{
			T.showShort(DayHistoryActivity.this, R.string.shanchushibai);
		}
	}
	
	/**
	 * Converts density-independent pixels to pixels for this screen, truncating the fraction: 90
	 * dp at a density of 1.5 gives 135 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View which) {
		switch(which.getId()){
		case R.id.ll_actionbar_back_his:
			this.finish();
			break;
		}
	}
	
}
