/*
 * Lets a new user register with an email address and a password, and offers links to log in, to
 * browse as a guest and to read the agreement. Input is validated in register, which then hands
 * the account, password and a random code from MatchTools.getRandom to a NewLoadingDialog. A
 * receiver registered in onCreate and removed in onDestroy closes this screen when the
 * closeLoginAndRstUI broadcast arrives, so other screens can dismiss it once login or registration
 * is done.
 */
package com.raltazo.lifeme.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserDao;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.ui.customview.NewLoadingDialog;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.MatchTools;
import com.raltazo.lifeme.utils.Network;
import com.raltazo.lifeme.utils.ShowToast;

/**
 * 注册：
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	TextView tv_register_login, tv_register_look;
	EditText et_register_address, et_register_password;
	Button btn_register_register;
	ImageView iv_register_clear_address, iv_register_clear_password;
	MyBroadcastReceiver myBroadcastReceiver;
	TextView tv_register_xieyi, tv_register_check;
	private static String TAG = "RegisterActivity";
	UserDao userDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.i("actzhouqi", TAG + ".onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		userDao = new UserDao(RegisterActivity.this);
		setContentView(R.layout.activity_register);
		initViewsId();
		registerBroadcast();
	}

	private void registerBroadcast() {
		myBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(StringConstant.closeLoginAndRstUI);
		registerReceiver(myBroadcastReceiver, intentFilter);
	}

	private void initViewsId() {
		et_register_address = (EditText) findViewById(R.id.et_register_address);
		et_register_password = (EditText) findViewById(R.id.et_register_password);
		// One watcher serves both fields, and each edit refreshes both clear icons.
		et_register_address.addTextChangedListener(mTextWatcher);
		et_register_password.addTextChangedListener(mTextWatcher);

		btn_register_register = (Button) findViewById(R.id.btn_register_register);
		btn_register_register.setOnClickListener(this);
		iv_register_clear_address = (ImageView) findViewById(R.id.iv_register_clear_address);
		iv_register_clear_password = (ImageView) findViewById(R.id.iv_register_clear_password);
		iv_register_clear_address.setOnClickListener(this);
		iv_register_clear_password.setOnClickListener(this);

		tv_register_login = (TextView) findViewById(R.id.tv_register_login);
		tv_register_look = (TextView) findViewById(R.id.tv_register_look);
		tv_register_login.setOnClickListener(this);
		tv_register_look.setOnClickListener(this);
		tv_register_xieyi = (TextView)findViewById(R.id.tv_register_xieyi);
		tv_register_xieyi.setOnClickListener(this);
		tv_register_check = (TextView)findViewById(R.id.tv_register_check);
		tv_register_check.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.i("actzhouqi", TAG + ".onResume=" + this.toString());
	}

	@Override
	public void onClick(View v) {
		if (v.equals(iv_register_clear_address)) {
			et_register_address.setText("");
		} else if (v.equals(iv_register_clear_password)) {
			et_register_password.setText("");
		} else if (v.equals(btn_register_register)) {
			String account = et_register_address.getText().toString().trim();
			String pwd = et_register_password.getText().toString().trim();
			// Both fields are trimmed, so input made only of spaces counts as empty. The password
			// is passed as both password and confirmation, with the agreement flag set to true.
			register(account, pwd, pwd, true);
		} else if (v.equals(tv_register_login)) {
			Intent it = new Intent(this, LoginActivity.class);
			// The target screen is told it was opened from here, and with the login type.
			it.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			it.putExtra(StringConstant.IT_ACTSkip_Type,
					StringConstant.IT_Type_denglu);
			// This screen is finished before the login screen starts, so it is not left behind it
			// on the back stack.
			finish();
			startActivity(it);
		} else if (v.equals(tv_register_look)) {
			Intent it = new Intent(RegisterActivity.this,
					EditNewUserActivity.class);
			it.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			// Guest access goes to EditNewUserActivity with the guest type; this screen stays open
			// beneath it.
			it.putExtra(StringConstant.IT_ACTSkip_Type,
					StringConstant.IT_Type_fangke);
			startActivity(it);
		} else if (v.equals(tv_register_xieyi)) {
			Intent it = new Intent(RegisterActivity.this, XieyiActivity.class);
			it.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			it.putExtra(StringConstant.IT_ACTSkip_Type, "toxieyi");
			startActivity(it);
		} else if (v.equals(tv_register_check)) {
			// 显示明文密码
			et_register_password
					.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			if (et_register_address.getText().toString() != null
					&& !et_register_address.getText().toString().equals("")) {
				iv_register_clear_address.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE hides the icon but keeps its space in the layout, so the field does
				// not shift as the icon appears and disappears.
				iv_register_clear_address.setVisibility(View.INVISIBLE);
			}
			if (et_register_password.getText().toString() != null
					&& !et_register_password.getText().toString().equals("")) {
				iv_register_clear_password.setVisibility(View.VISIBLE);
			} else {
				iv_register_clear_password.setVisibility(View.INVISIBLE);
			}

		}
	};

	/**
	 * 注册
	 */
	private void register(String qq, String qqStrM1, String qqStrM2,
			boolean isChecked) {
		// The code is made before any check, even when the network is down or validation fails.
		String verificationCode = MatchTools.getRandom();
		// Checks run in a fixed order, and the first failure shows one toast and stops. No
		// network, then an empty email, a bad email format, an empty password or confirmation, a
		// mismatch and an unaccepted agreement are each reported before anything is sent.
		if (Network.isNetworkConnect(RegisterActivity.this)) {
			if ("".equals(qq)) {
				ShowToast.showToast(RegisterActivity.this,
						R.string.email_is_null);
			} else if (!(MatchTools.isEmail(qq))) {
				ShowToast.showToast(RegisterActivity.this, R.string.email_error);
			} else if ("".equals(qqStrM1)) {
				ShowToast.showToast(RegisterActivity.this, R.string.pwd_is_null);
			} else if ("".equals(qqStrM2)) {
				ShowToast.showToast(RegisterActivity.this,
						R.string.query_pwd_is_null);
			} else if (!qqStrM1.equals(qqStrM2)) {
				ShowToast.showToast(RegisterActivity.this, R.string.pwd_not_fit);
			} else if (!isChecked) {
				ShowToast.showToast(RegisterActivity.this,
						R.string.qingyueduxieyi);
			} else {
				NewLoadingDialog loadingDialog = new NewLoadingDialog(
						RegisterActivity.this, R.style.MyDialog,
						R.string.is_regstering, qq, qqStrM1, verificationCode,
						2);
				loadingDialog.show();
			}
		} else {
			ShowToast.showToast(RegisterActivity.this,
					R.string.network_not_available);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		L.i("actzhouqi", TAG + ".onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.i("actzhouqi", TAG + ".onDestroy");
		// Matches the registration in onCreate; the receiver is removed when the activity is
		// destroyed, including when the broadcast itself finished it.
		unregisterReceiver(myBroadcastReceiver);
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (StringConstant.closeLoginAndRstUI.equals(action)) {
				RegisterActivity.this.finish();
			}
		}

	}
}
