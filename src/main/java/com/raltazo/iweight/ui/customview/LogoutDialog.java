/*
 * Shows the signed-in account name and asks the user to confirm logging out. onCreate reads the
 * name from shared preferences, using the third-party user name instead when the third-party login
 * flag is set. Confirming clears the login entries in preferences, removes the stored QQ account
 * through ShareSDK, finishes the host activity and opens the login screen. Cancelling only
 * dismisses the dialog.
 */
package com.raltazo.iweight.ui.customview;

import android.app.Activity;
import android.app.Dialog;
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

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.ui.LoginActivity;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.ShowToast;

public class LogoutDialog extends Dialog implements View.OnTouchListener,View.OnClickListener{

	
	/**
	 * The host activity, used for preferences, the SDK, the toast and the switch to the login
	 * screen.
	 */
	private Activity activity;
	private LinearLayout ll_btn_logout;
	private PaoMaDeng tv_logout_warnning;
	private Button bt_query;
	private Button bt_cancle;
	private SharedPreferences sp;
	
	/**当Context参数为Activity时调用*/
	public LogoutDialog(Activity context, int theme) {
	    super(context, theme);
	    this.activity = context;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logout_dialog);
		// The SDK is set up here because onClick asks it for the QQ platform.
		ShareSDK.initSDK(activity);

		sp = activity.getSharedPreferences(StringConstant.SPFILE_NAME,
				Activity.MODE_PRIVATE);
        String name = sp.getString(StringConstant.SP_Login_ADDRESS, 
        		"");
        
        ll_btn_logout = (LinearLayout) this.findViewById(R.id.ll_btn_logout);
        tv_logout_warnning = (PaoMaDeng) this.findViewById(R.id.tv_logout_warnning);
        
        // Third-party logins show the stored third-party name; other logins show the login
        // address.
        boolean isLoginByThird = sp.getBoolean("isLoginByThird", false);
        if (!isLoginByThird) {
        	tv_logout_warnning.setText(name);
		}else {
			String tpn = sp.getString("thirdUserName", "");
			tv_logout_warnning.setText(tpn);
		}
       
        bt_query = (Button) this.findViewById(R.id.bt_query);
        bt_cancle = (Button) this.findViewById(R.id.bt_cancel);
        
        bt_query.setOnClickListener(this);
        bt_cancle.setOnClickListener(this);
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Compares against the buttons found in onCreate, so these fields are set before any click
		// can arrive.
		if (v.equals(bt_query)) {
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("isLoginByThird", false);
			edit.putString(StringConstant.SP_Login_ADDRESS, "");
			edit.putString(StringConstant.SP_CurrentUserName, "");
			// commit writes synchronously, so the cleared entries are stored before the login
			// screen starts.
			edit.commit();
			
			/*执行登出操作*/
			Platform qq = ShareSDK.getPlatform(activity, QQ.NAME);
			// Drops the locally stored QQ account so the next QQ login starts fresh.
			qq.getDb().removeAccount();
			
			if (L.isOpenTags) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
					}
				}).start();
				
			}
			
			
			dismiss();
			ShowToast.showToast(activity, R.string.logout_success);
			Intent intent = new Intent(activity,
					LoginActivity.class);
			// Tells the login screen which screen started it.
			intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe,
					"MainActivity");
			// The host activity is finished so it does not remain behind the login screen.
			activity.finish();
			activity.startActivity(intent);
		}/*取消登出操作*/
		else if (v.equals(bt_cancle)) {
			dismiss();
		}
	}

	
	

}
