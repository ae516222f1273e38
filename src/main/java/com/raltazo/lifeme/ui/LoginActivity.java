/*
 * Runs a combined login and registration screen, with an optional QQ sign-in through ShareSDK and
 * a broadcast that closes the screen. The field mode holds the state that everything else reads: 1
 * means login and 2 means register. It is set from the launching intent, changed by the two tab
 * labels, and decides what the main button and the password-side control do. In onCreate the
 * intent must be read before the views are set up, and the receiver registered there must be
 * unregistered in onDestroy. QQ results arrive in the PlatformActionListener methods and are
 * passed to UIHandler, so all UI work happens in handleMessage.
 */
package com.raltazo.lifeme.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.ui.customview.NewLoadingDialog;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.MatchTools;
import com.raltazo.lifeme.utils.Network;
import com.raltazo.lifeme.utils.ShowToast;
import com.raltazo.lifeme.utils.UtilsSundry;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class LoginActivity extends Activity implements View.OnClickListener,
		PlatformActionListener, Handler.Callback {
	/**
	 * Sent as the IT_ACTSkip_FaQiZhe extra whenever this screen starts another activity.
	 */
	public static String TAG = "LoginActivity";
	private Intent intent;
	private TextView tv_login_attempt;
	private TextView tv_passworkmode;
	private EditText et_login_address;
	private EditText et_login_password;
	private View view_address;
	private View view_password;
	private TextView tv_login;
	private TextView tv_register;
	private Button btn_login_register;
	private ImageView iv_login_clear_address;
	private ImageView iv_login_clear_password;
	// 1代表登录 2代表注册
	private int mode = 1;
	/**
	 * Used only in register mode, and reset to false each time the user switches from login to
	 * register.
	 */
	private boolean isShowPassWord = false;// 当前是否处于代表识密码状态
    private LinearLayout ll_login_qq;
    private ImageView iv_login_thrid_qq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.i("actzhouqi", TAG + ".onCreate=" + this.toString());
		ShareSDK.initSDK(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
        // Must run before initViewsID, because initViewsID reads mode to choose the tab colours
        // and the button label.
        initIntent();
		initViewsID();
        // Must follow initViewsID, because it uses the QQ view fields that initViewsID fills in.
        hideQQ();
		// 消息回调
		registerBroadcast();
	}

    private void initIntent() {
        intent =getIntent();
        String fromAct=intent.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe);
        // The "mode" extra is read only when the caller is FirstWelcome, and it defaults to 1; any
        // other caller keeps the login mode.
        if (fromAct.equals(FirstWelcome.TAG)){
            mode =intent.getIntExtra("mode",1);
        }
    }

    private void hideQQ() {
        // here if system in china, then remain these, else delete these
        if (!UtilsSundry.isInChina(this)){
            ll_login_qq.setVisibility(View.INVISIBLE);
            iv_login_thrid_qq.setVisibility(View.INVISIBLE);
            iv_login_thrid_qq.setClickable(false);
        }

    }

    /**
     * Receiving closeLoginAndRstUI finishes this activity; the matching unregister call is in
     * onDestroy.
     */
    private void registerBroadcast() {
		myBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(StringConstant.closeLoginAndRstUI);
		registerReceiver(myBroadcastReceiver, intentFilter);
	}

	@SuppressLint("ResourceAsColor")
	private void initViewsID() {
		view_address = findViewById(R.id.view_address);
		view_password = findViewById(R.id.view_password);
        ll_login_qq=(LinearLayout)findViewById(R.id.ll_login_qq);
        iv_login_thrid_qq=(ImageView)findViewById(R.id.iv_login_thrid_qq);
		et_login_address = (EditText) findViewById(R.id.et_login_address);
		// Focus changes swap the underline view's background between white (focused) and white_30
		// (unfocused).
		et_login_address.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					view_address.setBackground(getResources().getDrawable(
							R.drawable.white));
				} else {
					view_address.setBackground(getResources().getDrawable(
							R.drawable.white_30));
				}
			}
		});
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		et_login_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					view_password.setBackground(getResources().getDrawable(
							R.drawable.white));
				} else {
					view_password.setBackground(getResources().getDrawable(
							R.drawable.white_30));
				}
			}
		});
		// Both fields share one watcher, and on any edit it rechecks both fields, not just the one
		// that changed.
		et_login_address.addTextChangedListener(mTextWatcher);
		et_login_password.addTextChangedListener(mTextWatcher);
		iv_login_clear_address = (ImageView) findViewById(R.id.iv_login_clear_address);
		iv_login_clear_password = (ImageView) findViewById(R.id.iv_login_clear_password);
		iv_login_clear_address.setOnClickListener(this);
		iv_login_clear_password.setOnClickListener(this);
		tv_passworkmode = (TextView) findViewById(R.id.tv_passwordmode);
		tv_passworkmode.setOnClickListener(this);

		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_register = (TextView) findViewById(R.id.tv_regiter);
		tv_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);

		tv_login_attempt = (TextView) findViewById(R.id.tv_login_attempt);
		tv_login_attempt.setOnClickListener(this);

		btn_login_register = (Button) findViewById(R.id.btn_login_register);
		btn_login_register.setOnClickListener(this);
		// Sets the starting tab colours and button text from mode; any value other than 1 or 2
		// leaves the layout defaults.
		if (mode == 1) {
			tv_login.setTextColor(getResources().getColor(R.color.white));
			tv_register.setTextColor(getResources().getColor(R.color.white_30));
			btn_login_register.setText(R.string.login);
		} else if (mode == 2) {
			tv_login.setTextColor(getResources().getColor(R.color.white_30));
			tv_register.setTextColor(getResources().getColor(R.color.white));
			btn_login_register.setText(R.string.register);
		}
	}

	@Override
	public void onClick(View v) {
		// 清空EditText输入框
		if (v.equals(iv_login_clear_address)) {
			et_login_address.setText("");
		}
		// 清空EditText输入框
		else if (v.equals(iv_login_clear_password)) {
			et_login_password.setText("");
		}
		// 试试看
		else if (v.equals(tv_login_attempt)) {
			Intent intent = new Intent(this, YouKeNewEditActivity.class);
			intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			intent.putExtra(StringConstant.IT_ACTSkip_Type,
					StringConstant.IT_Type_fangke);
			this.startActivity(intent);
		}
		// 登录注册
		else if (v.equals(btn_login_register)) {
			// Login sends the trimmed values straight to Network.login with code 1, while register
			// first checks them in register().
			if (mode == 1) {
				String account = et_login_address.getText().toString().trim();
				String pwd = et_login_password.getText().toString().trim();
				Network.login(LoginActivity.this, account, pwd,
						R.string.is_logging, 1);
			} else if (mode == 2) {
				String account = et_login_address.getText().toString().trim();
				String pwd = et_login_password.getText().toString().trim();
				// The password is passed as both password and confirmation, with agreement set to
				// true. From here only the empty-email, email-format and empty-password checks can
				// stop the request.
				register(account, pwd, pwd, true);
			}
		}
		// 登录
		else if (v.equals(tv_login)) {
			// Fields are cleared only when coming from register mode, so pressing the login tab
			// while already logging in keeps the typed text. The password is always masked again
			// and the forget-password background restored, because tv_passworkmode acts as the
			// forget-password link in login mode.
			if (mode == 2) {
				et_login_address.setText("");
				et_login_password.setText("");
			}
			mode = 1;
			et_login_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			tv_passworkmode
					.setBackground(getResources().getDrawable(R.drawable.forgetpassword));
			btn_login_register.setText(R.string.login);
			tv_login.setTextColor(getResources().getColor(R.color.white));
			tv_register.setTextColor(getResources().getColor(R.color.white_30));
		}
		// 注册
		else if (v.equals(tv_register)) {
			// Coming from login mode clears both fields and resets the visibility toggle to
			// hidden; pressing the tab again in register mode leaves the toggle as it is.
			if (mode == 1) {
				et_login_address.setText("");
				et_login_password.setText("");
				tv_passworkmode
						.setBackground(getResources().getDrawable(R.drawable.ic_hidepassword));
				isShowPassWord = false;
			}
			mode = 2;
			btn_login_register.setText(R.string.register);
			tv_login.setTextColor(getResources().getColor(R.color.white_30));
			tv_register.setTextColor(getResources().getColor(R.color.white));
		}
		// 忘记密码(登录模式) / 显示或隐藏密码(注册模式)
		else if (v.equals(tv_passworkmode)) {
			// The same view opens FindPassWordActivity in login mode and shows or hides the
			// password in register mode.
			if (mode == 1) {
				Intent intent = new Intent(LoginActivity.this, FindPassWordActivity.class);
				intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_findpwd);
				startActivity(intent);

			} else if (mode == 2) {
				if (isShowPassWord) {// 当前显示的密码,隐藏密不处理密码
					isShowPassWord =false;
					tv_passworkmode.setBackground(getResources().getDrawable(R.drawable.ic_hidepassword));
					et_login_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else {// 当前隐藏的密码,显示密码处理
					isShowPassWord=true;
					tv_passworkmode.setBackground(getResources().getDrawable(R.drawable.ic_showpassword));
					et_login_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
						
				// 设置之后,数据紊乱,需要重新设置一次光标位置
				et_login_password.postInvalidate();
				// 切换后将EditText光标置于末尾
				CharSequence charSequence = et_login_password.getText();
				// Passing the text length as the selection puts a collapsed cursor at the end, so
				// typing continues after the existing characters.
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		}
	}

	// TextChangeListener
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 对于邮箱地址或文本内容的清空控制
			if (et_login_address.getText().toString() == null
					|| et_login_address.getText().toString().equals(""))
				iv_login_clear_address.setVisibility(View.INVISIBLE);
			else {
				iv_login_clear_address.setVisibility(View.VISIBLE);
			}
			// 对于密码文本内容的清空控制
			if (et_login_password.getText().toString() == null
					|| et_login_password.getText().toString().equals(""))
				iv_login_clear_password.setVisibility(View.INVISIBLE);
			else {
				iv_login_clear_password.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		L.i("actzhouqi", TAG + ".onResume=" + this.toString());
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
		// Matches the registration in onCreate; the receiver stays registered until this runs.
		unregisterReceiver(myBroadcastReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	MyBroadcastReceiver myBroadcastReceiver;

	/**
	 * Handles only the closeLoginAndRstUI action; any other action is ignored.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (StringConstant.closeLoginAndRstUI.equals(action)) {
				LoginActivity.this.finish();
			}
		}
	}

	public void loginbythird(View v) {
		// Gets the QQ platform, turns off its SSO setting, makes this activity the listener and
		// calls showUser(null). The outcome comes back through onComplete, onError or onCancel.
		Platform pf = ShareSDK.getPlatform(this, QQ.NAME);
		pf.SSOSetting(false);
		pf.setPlatformActionListener(this);
		pf.showUser(null);
	}

	/**
	 * In MSG_ACTION_CCALLBACK messages, arg1 holds the outcome (1 complete, 2 error, 3 cancel),
	 * arg2 holds the platform action, and obj holds the Platform or the Throwable.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;

	private static final int MSG_TOAST = 1;
	private static final int MSG_CANCEL_NOTIFY = 3;

	@Override
	public void onCancel(Platform platform, int action) {
		L.i("sharesdk", "onCancel");
		// Each callback builds the same kind of message and lets handleMessage act on it through
		// UIHandler.
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		L.i("sharesdk", "onComplete");
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		L.i("sharesdk", "onError");
		t.printStackTrace();
		t.getMessage();
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		// Unlike the other callbacks, obj carries the Throwable, because case 2 in handleMessage
		// reads its class name.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_TOAST: {
			String text = String.valueOf(msg.obj);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_CANCEL_NOTIFY: {
			// Posted by showNotification after the delay, carrying the NotificationManager in obj
			// and the notification id in arg1.
			NotificationManager nm = (NotificationManager) msg.obj;
			if (nm != null) {
				nm.cancel(msg.arg1);
			}
		}
			break;
		case MSG_ACTION_CCALLBACK: {
			switch (msg.arg1) {
			case 1: {
				// 成功
				showNotification(2000, getString(R.string.Auth_suc));

				// Looks up the platform by name: QQ if the name matches, otherwise Wechat. The
				// user id, name and icon are then read from that platform's stored data.
				Platform launchPf = (Platform) msg.obj;
				String name = launchPf.getName();
				L.i("sharesdk", "platform.name=" + name);
				Platform pf = null;
				if (QQ.NAME.equals(name))
					pf = ShareSDK.getPlatform(this, QQ.NAME);
				else
					pf = ShareSDK.getPlatform(this, Wechat.NAME);

				String user_id = pf.getDb().getUserId();
				String user_name = pf.getDb().getUserName();
				L.e("sharesdk use_id", user_id);
				L.e("sharesdk use_name", user_name);
				L.e("sharesdk use_icon", pf.getDb().getUserIcon());
				// 2.修改sharedpreference的标志userid＝这个id；
				SharedPreferences sp = getSharedPreferences(
						StringConstant.SPFILE_NAME, Activity.MODE_PRIVATE);
				// commit writes the third-party id, name and icon path before the login below is
				// started.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("thirdUserid", user_id + "");
				editor.putString("thirdUserName", user_name);
				editor.putString("thirdUserIconPath", pf.getDb().getUserIcon());
				editor.commit();

				// 3.调用登陆方法

				// 这里进入登录成功
				Network.login(LoginActivity.this,user_id+"", "",
						R.string.is_logging, 6);
			}
				break;
			case 2: {
				// Error types are matched by simple class name, so the exception classes need not
				// be imported; any unmatched name shows Auth_failed.
				String expName = msg.obj.getClass().getSimpleName();
				if ("WechatClientNotExistException".equals(expName)
						|| "WechatTimelineNotSupportedException".equals(expName)) {
					showNotification(2000,
							getString(R.string.wechat_client_inavailable));
				} else if ("GooglePlusClientNotExistException".equals(expName)) {
					showNotification(2000,
							getString(R.string.google_plus_client_inavailable));
				} else if ("QQClientNotExistException".equals(expName)) {
					showNotification(2000,
							getString(R.string.qq_client_inavailable));
				} else {
					showNotification(2000, getString(R.string.Auth_failed));
				}
			}
				break;
			case 3: {
				// 取消
				showNotification(2000, getString(R.string.Cancel_auth));
			}
				break;
			}
		}
			break;
		}
		// Returns false for every message, including the ones handled above.
		return false;
	}

	private void showNotification(long cancelTime, String text) {
		try {
			Context app = getApplicationContext();
			NotificationManager nm = (NotificationManager) app
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The id is fixed at 2147483647 / 13 + 1 = 165191050, and cancelling it first means a
			// new message replaces the old one, so at most one shows at a time.
			final int id = Integer.MAX_VALUE / 13 + 1;
			nm.cancel(id);

			long when = System.currentTimeMillis();
			Notification notification = new Notification(R.drawable.ic_launcher,
					text, when);
			// The PendingIntent wraps an empty Intent, and FLAG_AUTO_CANCEL removes the
			// notification when it is tapped.
			PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), 0);
			notification.setLatestEventInfo(app, getString(R.string.app_name),text, pi);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(id, notification);

			// Every caller here passes 2000, so the notification is cancelled after 2 seconds
			// through MSG_CANCEL_NOTIFY; a value of 0 or less leaves it shown.
			if (cancelTime > 0) {
				Message msg = new Message();
				msg.what = MSG_CANCEL_NOTIFY;
				msg.obj = nm;
				msg.arg1 = id;
				UIHandler.sendMessageDelayed(msg, cancelTime, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 注册
	 */
	private void register(String account, String pwd, String querypwd, boolean isChecked) {
		// The code is generated before the network check and is passed only to NewLoadingDialog,
		// together with code 2.
		String code = MatchTools.getRandom();
		if (Network.isNetworkConnect(LoginActivity.this)) {
			// Checks run in order and only the first failure shows a toast. For example, "abc" is
			// not empty but fails isEmail, so email_error is shown and no request is sent.
			if ("".equals(account)) {
				ShowToast.showToast(LoginActivity.this, R.string.email_is_null);
			} else if (! MatchTools.isEmail(account)) {
				ShowToast.showToast(LoginActivity.this, R.string.email_error);
			} else if ("".equals(pwd)) {
				ShowToast.showToast(LoginActivity.this, R.string.pwd_is_null);
			} else if ("".equals(querypwd)) {
				ShowToast.showToast(LoginActivity.this, R.string.query_pwd_is_null);
			} else if (!pwd.equals(querypwd)) {
				ShowToast.showToast(LoginActivity.this, R.string.pwd_not_fit);
			} else if (!isChecked) {
				ShowToast.showToast(LoginActivity.this, R.string.qingyueduxieyi);
			} else {
				NewLoadingDialog loadingDialog = new NewLoadingDialog(LoginActivity.this, R.style.MyDialog, R.string.is_regstering,
						account, pwd, code, 2);
				loadingDialog.show();
			}
		} else {
			ShowToast.showToast(LoginActivity.this,R.string.network_not_available);
		}
	}
}
