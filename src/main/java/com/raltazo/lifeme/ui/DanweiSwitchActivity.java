/*
 * Lets the current user choose a weight unit (0 kg, 1 lb) and a temperature unit (0 or 1) with two
 * switch buttons. onResume compares the stored user name with the name HandleData.returnYoukeName
 * derives from the login email. On a match the units come from preferences, otherwise from the
 * user's database record. onChange updates the in-memory values and recolors the labels. onPause
 * writes them back to the same store.
 */
package com.raltazo.lifeme.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserDao;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.ui.customview.DanWeiSheZhiSwitchButton;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.L;

/**
 * 单位转换的Activity 
 *
 */
public class DanweiSwitchActivity extends Activity implements View.OnClickListener,
		DanWeiSheZhiSwitchButton.OnChangeListener {

	View rootView;
	TextView actionbar_title;
	LinearLayout ll_actionbar_back;
	
	TextView tv_dws_kg,tv_dws_lb;
	TextView tv_dws_sheshidu,tv_dws_huashidu;
	DanWeiSheZhiSwitchButton sb_dws_wei,sb_dws_temp;
	String email,name;
	
	/**
	 * shuaxinUI handles only 0 and 1; any other value leaves the switch and label colors as they
	 * are.
	 */
	int weidanwei=0;
	int tempdanwei=0;
	
	SharedPreferences sp;
	//免输入模块(获取当前用户的信息，用于保存与更新)
		UserInfos userInfos_current;
		UserInfosSQLiteDAO userInfosSQLiteDAO;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initConfigs();
		rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_danweiswitch, null);
		initViewsId();
		setContentView(rootView);
	}

	/**
	 * 初始化设置的数据、dao
	 */
	private void initConfigs() {
		sp = this.getSharedPreferences(StringConstant.SPFILE_NAME,
				Context.MODE_PRIVATE);
		userInfosSQLiteDAO=new UserInfosSQLiteDAO();
	}

	/**
	 * 初始化界面UI
	 */
	private void initViewsId() {
		ll_actionbar_back = (LinearLayout) rootView.findViewById(R.id.il_dws_title).findViewById(
				R.id.ll_actionbar_back);
		ll_actionbar_back.setOnClickListener(this);
		
		actionbar_title = (TextView) rootView.findViewById(R.id.il_dws_title).findViewById(
		R.id.actionbar_title);
		actionbar_title.setText(getString(R.string.danweiqiehuan));
		
		tv_dws_kg=(TextView) rootView.findViewById(R.id.tv_dws_kg);
		tv_dws_lb=(TextView) rootView.findViewById(R.id.tv_dws_lb);
		tv_dws_sheshidu=(TextView) rootView.findViewById(R.id.tv_dws_sheshidu);
		tv_dws_huashidu=(TextView) rootView.findViewById(R.id.tv_dws_huashidu);
		
		sb_dws_wei=(DanWeiSheZhiSwitchButton) rootView.findViewById(R.id.sb_dws_wei);
		sb_dws_temp=(DanWeiSheZhiSwitchButton) rootView.findViewById(R.id.sb_dws_temp);
		sb_dws_wei.setOnChangeListener(this);
		sb_dws_temp.setOnChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, and onPause repeats the same name test, so both pick the same
		// store.
		email=sp.getString(StringConstant.SP_Login_ADDRESS, "");
		name=sp.getString(StringConstant.SP_CurrentUserName, "");
		if (name.equals(HandleData.returnYoukeName(email, new UserDao(DanweiSwitchActivity.this)))) {
			weidanwei=sp.getInt(StringConstant.youke_weidanwei, 0);
			tempdanwei=sp.getInt(StringConstant.youke_tdanwei, 0);
		}else {
			userInfos_current=userInfosSQLiteDAO.fillCurrentUser(name, email);
			weidanwei=userInfos_current.getWeidanwei();
			tempdanwei=userInfos_current.getTdanwei();
		}
		shuaxinUI();
	}
	
	/**
	 * A checked switch means unit 0, and the label of the active unit gets the theme color while
	 * the other turns gray.
	 */
	private void shuaxinUI(){
		switch (weidanwei) {
		case 0://kg
			sb_dws_wei.setChecked(true);
			tv_dws_kg.setTextColor(getResources().getColor(R.color.theme_color));
			tv_dws_lb.setTextColor(getResources().getColor(R.color.gray));
			break;
		case 1://lb
			sb_dws_wei.setChecked(false);
			tv_dws_kg.setTextColor(getResources().getColor(R.color.gray));
			tv_dws_lb.setTextColor(getResources().getColor(R.color.theme_color));
			break;
		}
		switch (tempdanwei) {
		case 0://sheshidu
			sb_dws_temp.setChecked(true);
			tv_dws_sheshidu.setTextColor(getResources().getColor(R.color.theme_color));
			tv_dws_huashidu.setTextColor(getResources().getColor(R.color.gray));
			break;
		case 1://huashidu
			sb_dws_temp.setChecked(false);
			tv_dws_sheshidu.setTextColor(getResources().getColor(R.color.gray));
			tv_dws_huashidu.setTextColor(getResources().getColor(R.color.theme_color));
			break;
		}
	}
	@Override
	public void onClick(View v) {
		if (v.equals(ll_actionbar_back)) {
			finish();
		}

	}
	
	private String TAG=DanweiSwitchActivity.class.getSimpleName();
	@Override
	public void onChange(DanWeiSheZhiSwitchButton sb, boolean state) {
		if (sb.equals(sb_dws_wei)) {
			L.i(TAG, "sb_dws_wei.state="+state);
			if (state) {
				weidanwei=0;
			}else {
				weidanwei=1;
			}
		}else if (sb.equals(sb_dws_temp)) {
			L.i(TAG, "sb_dws_temp.state="+state);
			if (state) {
				tempdanwei=0;
			}else {
				tempdanwei=1;
			}
		}
		shuaxinUI();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (name.equals(HandleData.returnYoukeName(email, new UserDao(DanweiSwitchActivity.this)))) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(StringConstant.youke_weidanwei, weidanwei);
			editor.putInt(StringConstant.youke_tdanwei, tempdanwei);
			editor.commit();
		}else {
			// Each unit gets its own update call, and only when it differs from the record loaded
			// in onResume.
			if (userInfos_current.getWeidanwei()!=weidanwei) {
				userInfosSQLiteDAO.updateOneUserWeiDanWei(email, name, weidanwei);
			}
			if (userInfos_current.getTdanwei()!=tempdanwei) {
				userInfosSQLiteDAO.updateOneUserTempDanWei(email, name, tempdanwei);
			}
		}
	}

}
