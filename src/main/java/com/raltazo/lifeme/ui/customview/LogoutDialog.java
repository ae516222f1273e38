/*
 * Asks the user to confirm logging out of the signed-in account. It shows the stored email, or the
 * third-party user name when the isLoginByThird flag is set. On confirm it clears the stored
 * login, removes the QQ account held by ShareSDK, and restarts at LoginActivity. onCreate must run
 * before onClick, because it sets sp and initialises ShareSDK.
 */
package com.raltazo.lifeme.ui.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.ui.LoginActivity;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.ShowToast;

/**
 * 自定义的退出当前用户的Dialog
 * 
 * */
public class LogoutDialog extends Dialog implements View.OnTouchListener, View.OnClickListener {

	private LinearLayout ll_btn_logout;
	private Button bt_query;
	private Button bt_cancle;
	private SharedPreferences sp;
	private PaoMaDeng tv_logout_warnning;
	private Activity activity;

	public LogoutDialog(Activity activity, int theme) {
		super(activity, theme);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logout_dialog);
		// Initialised here, before getPlatform is used in onClick.
		ShareSDK.initSDK(activity);
		sp = activity.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
		String emailaddress = sp.getString(StringConstant.SP_Login_ADDRESS, "");

		ll_btn_logout = (LinearLayout) findViewById(R.id.ll_btn_logout);
		tv_logout_warnning = (PaoMaDeng) findViewById(R.id.tv_logout_warnning);
		boolean isLoginByThird = sp.getBoolean("isLoginByThird", false);
		if (!isLoginByThird) {
			tv_logout_warnning.setText(emailaddress);
		} else {
			tv_logout_warnning.setText(sp.getString("thirdUserName", ""));
		}
		bt_query = (Button) findViewById(R.id.bt_query);
		bt_cancle = (Button) findViewById(R.id.bt_cancel);
		bt_query.setOnClickListener(this);
		bt_cancle.setOnClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(bt_query)) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isLoginByThird", false);
			editor.putString(StringConstant.SP_Login_ADDRESS, "");
			editor.putString(StringConstant.SP_CurrentUserName, "");
			// commit writes synchronously, so the cleared login is stored before LoginActivity
			// starts.
			editor.commit();
			Platform pf = ShareSDK.getPlatform(activity, QQ.NAME);
			pf.getDb().removeAccount();
			if (L.isOpenTags) {
				new Thread(new Runnable() {
					@Override
					public void run() {
					}
				}).start();
			}
			dismiss();
			ShowToast.showToast(activity, R.string.logout_success);
			Intent i = new Intent(activity, LoginActivity.class);
			// Marks the launch with the value MainActivity under IT_ACTSkip_FaQiZhe.
			i.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "MainActivity");
			// The host activity is finished and LoginActivity is started from it, so the user
			// lands on the login screen without this activity.
			activity.finish();
			activity.startActivity(i);

		} else if (v.equals(bt_cancle)) {
			dismiss();
		}
	}
}
