/*
 * Shows a non-cancelable loading dialog while one account operation runs on a background thread,
 * then reports the outcome and, on success, moves on to the next screen. The constructor's int
 * becomes index, and onCreate uses it to pick the worker: 1 or 4 log in, 2 registers, 3 mails a
 * password-change link, 5 deletes a remote user, 6 logs in by third party. Workers hand their
 * result back through sendMessage to mHandler, except deletion, which posts to the hosting
 * activity's DeleteUserDialogCallBack. The handler stores isFinish and then calls dismiss, which
 * reads isFinish and isusersexisted to choose a destination through tiaozhuan and finish the
 * activity. sp, userDao and usersDao are created in onCreate, so the workers depend on onCreate
 * having run first.
 */
package com.raltazo.lifeme.ui.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserDao;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.MailSenderInfo;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.ui.BindDeviceActivity;
import com.raltazo.lifeme.ui.EditNewUserActivity;
import com.raltazo.lifeme.ui.LoginActivity;
import com.raltazo.lifeme.ui.MainActivity;
import com.raltazo.lifeme.utils.ConnectServer;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.InfosUpAndDown;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.MatchTools;
import com.raltazo.lifeme.utils.Network;
import com.raltazo.lifeme.utils.ShowToast;
import com.raltazo.lifeme.utils.SimpleMailSender;
import com.raltazo.lifeme.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/** 加载自定义View */
@SuppressLint("HandlerLeak")
public class NewLoadingDialog extends Dialog {

	/**
	 * Supplies the context for preferences, DAOs and network checks, and is finished by dismiss
	 * once an operation succeeds.
	 */
	private Activity activity;
	public static String TAG = "NewLoadingDialog";
	private SharedPreferences sp;
	private UserDao userDao;
	/**
	 * Besides choosing the worker in onCreate, 4 tells loginRunnable the password is already
	 * hashed, and 3 makes dismiss route to the login screen.
	 */
	private int index;
	/**
	 * String resource id shown under the spinner in onCreate.
	 */
	private int tips;
	private String emailaddress;
	private String password;
	private String code;
	private String username = "";
	/**
	 * Decides whether addOrUpdateUser stores the password hash or an empty string.
	 */
	private boolean isremember;
	/**
	 * Set to true by a worker on success and sent to the handler as the isFinish flag.
	 */
	private boolean isFinishActivity = false;

	/**
	 * Delay in milliseconds before the login, register, password and delete workers contact the
	 * server; the third-party login worker does not wait.
	 */
	private final static int SLEEP_TIME = 100;
	/**
	 * Reply words compared with ConnectServer results; any other reply falls through to each
	 * worker's last branch.
	 */
	private String timeout = "timeout", error = "error", success = "success",
			registered = "registered", notreg = "notreg", failed = "failed";
	private String disconnect = "disconnect";
	private UserInfosSQLiteDAO usersDao;
	DeleteUserDialogCallBack deleteUserDialogCallBack;

	/**
	 * Logs in with only the email. On success it does the same local bookkeeping as loginRunnable,
	 * stores an empty password and sets isLoginByThird in preferences. Unlike the other workers,
	 * it catches any exception and reports server_error.
	 */
	private Runnable loginByThirdRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				int id;
				if (Network.isNetworkConnect(activity)) {
					String result = ConnectServer.loginByThird(emailaddress);
					if (result.equals(notreg)) {
						id = R.string.not_register;
					} else if (result.equals(timeout)) {
						id = R.string.time_out;
					} else if (result.equals(error)) {
						id = R.string.server_error;
					} else if (result.equals(success)) {
						id = R.string.login_success;
						insertEmailToSp(emailaddress);
						// No password is known for a third-party login, so an empty string is
						// stored.
						addOrUpdateUser("");
						String TableName = HandleData.returnYoukeName(
								emailaddress, userDao);
						usersDao.creatNewTable(TableName);
						// Worked out here on the worker thread, so dismiss can pick the next
						// screen without further database or network access.
						isusersexisted = isUsersExisted();
						isFinishActivity = true;
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("isLoginByThird", true);
						editor.commit();
					} else {
						id = R.string.pwd_error;
					}
				} else {
					id = R.string.network_not_available;
				}

				sendMessage(id, false, isFinishActivity);
			} catch (Exception e) {
				e.printStackTrace();
				sendMessage(R.string.server_error, false, false);
			}
		}
	};

	/**
	 * Keeps isremember for addOrUpdateUser; onCreate starts a login when loginOrReg is 1 or 4.
	 */
	public NewLoadingDialog(Activity activity, int theme, int tips,
			String emailaddress, String password, boolean isremember,
			int loginOrReg) {
		super(activity, theme);
		this.activity = activity;
		this.tips = tips;
		this.emailaddress = emailaddress;
		this.password = password;
		this.isremember = isremember;
		this.index = loginOrReg;
	}

	/**
	 * rehash is kept as code, and regRunnable sends it as the third argument to
	 * ConnectServer.register.
	 */
	public NewLoadingDialog(Activity activity, int theme, int tips,
			String emailaddress, String password, String rehash, int regorpwd) {
		super(activity, theme);
		this.activity = activity;
		this.tips = tips;
		this.emailaddress = emailaddress;
		this.password = password;
		this.code = rehash;
		this.index = regorpwd;
	}

	public NewLoadingDialog(Activity activity, int theme, int tips,
			String emailaddress, String password, int pushType) {
		super(activity, theme);
		this.activity = activity;
		this.tips = tips;
		this.emailaddress = emailaddress;
		this.password = password;
		this.index = pushType;
	}

	/**
	 * Deletion constructor; the cast means the activity must implement DeleteUserDialogCallBack,
	 * or construction throws ClassCastException.
	 */
	public NewLoadingDialog(Activity activity, int theme, int tips,
			int loginType, String emailaddress, String username) {
		super(activity, theme);
		this.activity = activity;
		this.tips = tips;
		this.emailaddress = emailaddress;
		this.index = loginType;
		this.username = username;
		// 实现方法回调
		deleteUserDialogCallBack = (DeleteUserDialogCallBack) activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_dialog);
		sp = activity.getSharedPreferences(StringConstant.SPFILE_NAME, 0);
		userDao = new UserDao(activity);
		usersDao = new UserInfosSQLiteDAO();
		// Blocks back-press cancellation, so the dialog closes only through the worker's result.
		setCancelable(false);

		ImageView iv_loading_progress = (ImageView) findViewById(R.id.iv_loading_progress);
		TextView tv_loading_tip = (TextView) findViewById(R.id.tv_loading_tip);
		Animation anim = AnimationUtils.loadAnimation(activity,
				R.anim.loading_animation);
		iv_loading_progress.setAnimation(anim);
		tv_loading_tip.setText(tips);

		// Any index outside 1 to 6 starts no worker.
		if (index == 1 || index == 4) {
			new Thread(loginRunnable).start();
		} else if (index == 2) {
			new Thread(regRunnable).start();
		} else if (index == 3) {
			new Thread(pwdRunnable).start();
		} else if (index == 5) {
			new Thread(deleteRunnable).start();
		} else if (index == 6) {
			new Thread(loginByThirdRunnable).start();
		}
	}

	/**
	 * Uploads the push user id, channel id and login email only when all three preferences are
	 * non-empty. The request runs on its own thread with 10-second connect and read timeouts. The
	 * reply is only logged, and exceptions are swallowed.
	 */
	protected void swapTagsInfoInServer() {
		final String userid = sp.getString("push_userid", "");
		final String channelid = sp.getString("push_channelid", "");
		final String email = sp.getString(StringConstant.SP_Login_ADDRESS, "");
		if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(channelid)
				&& !TextUtils.isEmpty(email)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						HttpClient httpClient = new DefaultHttpClient();
						httpClient.getParams().setParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
						httpClient.getParams().setParameter(
								CoreConnectionPNames.SO_TIMEOUT, 10000);

						List<NameValuePair> parameters = new ArrayList<NameValuePair>();
						parameters.add(new BasicNameValuePair("emailaddress",
								email));
						parameters.add(new BasicNameValuePair("push_user_id",
								userid));
						parameters.add(new BasicNameValuePair(
								"push_channel_id", channelid));
						HttpPost post = new HttpPost(
								StringConstant.server + "/register/weightpush/addPushInfo");
						post.setEntity(new UrlEncodedFormEntity(parameters,
								HTTP.UTF_8));
						HttpResponse httpResponse = httpClient.execute(post);
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							String result = EntityUtils.toString(httpResponse
									.getEntity());
							L.i("bczpush", "上传推送用户信息result=" + result);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Written by handleMessage from each result message and read by dismiss to decide whether to
	 * navigate.
	 */
	boolean isFinish = false;

	/**
	 * Handler created without a Looper argument binds to the thread that constructs the dialog, so
	 * handleMessage runs there. After a toast, a successful registration starts an automatic login
	 * with the same credentials instead of closing the dialog.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			int id = data.getInt("id");
			boolean isReg = data.getBoolean("isReg");
			// Must be stored before dismiss() below, because dismiss reads this field and not the
			// message.
			isFinish = data.getBoolean("isFinish");
			ShowToast.showToast(activity.getApplicationContext(), id);
			if (isReg)
				Network.login(activity, emailaddress, password,
						R.string.is_auto_logging, 1);
			else
				dismiss();
		}
	};
	/**
	 * True when a user profile was found locally or downloaded during login; dismiss uses it to
	 * choose between tiaozhuan(1) and tiaozhuan(0).
	 */
	private boolean isusersexisted = false;
	/**
	 * Written by deleteRunnable and read by deleteCallBackRunnable after the post; it is reset to
	 * an empty string at the start of each run.
	 */
	String deleteResult = "";
	// 后台线程后完毕后回调到主线程中
	private Runnable deleteCallBackRunnable = new Runnable() {
		@Override
		public void run() {
			deleteUserDialogCallBack.deleteResult(deleteResult, NewLoadingDialog.this);
		}
	};

	// 删除云端用户
	private Runnable deleteRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				Thread.sleep(SLEEP_TIME);
				deleteResult = "";

				if (Network.isNetworkConnect(activity)) {
					if (L.isOpenTags) {
						String userid = activity.getSharedPreferences(
								StringConstant.SPFILE_NAME, 0).getString("push_user_id", "");
						deleteResult = ConnectServer.deleteRemoteUserNew(
								emailaddress, username, userid);
					} else {
						deleteResult = ConnectServer.deleteRemoteUser(
								emailaddress, username);
					}
				} else {
					deleteResult = disconnect;
				}
				mHandler.post(deleteCallBackRunnable);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	private Runnable loginRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				Thread.sleep(SLEEP_TIME);
				// With index 4 the caller passes an already-hashed password; otherwise
				// MatchTools.makeMD5 hashes it here. The same value is sent to the server and
				// saved by addOrUpdateUser.
				String md5_pwd = index != 4 ? MatchTools.makeMD5(password) : password;
				int id;

				if (Network.isNetworkConnect(activity)) {
					String result = ConnectServer.login(emailaddress, md5_pwd);
					if (result.equals(notreg)) {
						id = R.string.not_register;
					} else if (result.equals(timeout)) {
						id = R.string.time_out;
					} else if (result.equals(error)) {
						id = R.string.server_error;
					} else if (result.equals(success)) {
						id = R.string.login_success;
						insertEmailToSp(emailaddress);
						addOrUpdateUser(md5_pwd);
						String TableName = HandleData.returnYoukeName(
								emailaddress, userDao);
						usersDao.creatNewTable(TableName);
						isusersexisted = isUsersExisted();
						isFinishActivity = true;
					} else {
						id = R.string.pwd_error;
					}
				} else {
					id = R.string.network_not_available;
				}

				sendMessage(id, false, isFinishActivity);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Hashes the password with MatchTools.makeMD5 and registers it together with code. Only a
	 * "success" reply sets isreg, which makes the handler start the automatic login.
	 */
	private Runnable regRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				Thread.sleep(SLEEP_TIME);
				int id;
				boolean isreg = false;
				String md5PWD = MatchTools.makeMD5(password);

				if (Network.isNetworkConnect(activity)) {
					String reg = ConnectServer.register(emailaddress, md5PWD,
							code);
					if (reg.equals(registered)) {
						id = R.string.is_registered;
					} else if (reg.equals(timeout)) {
						id = R.string.time_out;
					} else if (reg.equals(error)) {
						id = R.string.server_error;
					} else if (reg.equals(success)) {
						id = R.string.reg_success;
						isreg = true;
						dismiss();
					} else {
						id = R.string.unknown_error;
					}
				} else {
					id = R.string.network_not_available;
				}
				sendMessage(id, isreg, false);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * ConnectServer.modify returns either a reply word or a code. That code goes into the mail
	 * link built by sendModifyPasswordMail, and finishing is flagged only if the mail is sent.
	 */
	private Runnable pwdRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				Thread.sleep(SLEEP_TIME);
				int id;

				if (Network.isNetworkConnect(activity)) {
					String result = ConnectServer.modify(emailaddress);
					if (result.equals(notreg)) {
						id = R.string.not_register;
					} else if (result.equals(timeout)) {
						id = R.string.time_out;
					} else if (result.equals(error)) {
						id = R.string.server_error;
					} else if (sendModifyPasswordMail(emailaddress, password,
							result, activity)) {
						id = R.string.send_success;
						L.i(TAG, "sendModifyPasswordMail");
						isFinishActivity = true;
					} else {
						id = R.string.send_failed;
					}
				} else {
					id = R.string.network_not_available;
				}
				sendMessage(id, false, isFinishActivity);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Navigates only when the last result message carried isFinish. Example: a login succeeds, but
	 * no profile is found locally or downloaded, so isusersexisted is false and tiaozhuan(0) opens
	 * EditNewUserActivity. With index 3 it opens the login screen, and in every finishing case the
	 * activity is closed.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (isFinish) {
			if (index != 3) {
				if (isusersexisted)
					tiaozhuan(1);
				else
					tiaozhuan(0);
			} else {
				tiaozhuan(2);
				L.i(TAG, "isFinish2=" + isFinish);
			}
			activity.finish();
		}
	}

	/**
	 * Packs the toast string id and both flags into a Bundle, because handleMessage reads them
	 * back by these exact keys.
	 */
	private void sendMessage(int id, boolean isReg, boolean isFinish) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putInt("id", id);
		data.putBoolean("isReg", isReg);
		data.putBoolean("isFinish", isFinish);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	/**
	 * 1 opens BindDeviceActivity when no bound device address is saved, otherwise MainActivity; 0
	 * opens EditNewUserActivity; 2 opens LoginActivity. Any other value starts nothing. Each
	 * intent carries originator and type extras.
	 */
	protected void tiaozhuan(int mudi) {
		if (mudi == 1) {
			Intent intent;
			String bdaddr = sp.getString(StringConstant.SP_BindDevice_Address, "");
			if (TextUtils.isEmpty(bdaddr)) {// 如果尚未绑定设备
				intent = new Intent(activity, BindDeviceActivity.class);
			} else {
				intent = new Intent(activity, MainActivity.class);
			}
			intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "EditNewUserActivity");
			intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
			activity.startActivity(intent);
		} else if (mudi == 0) {
			Intent intent = new Intent(activity, EditNewUserActivity.class);
			intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "RegisterActivity");
			intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
			activity.startActivity(intent);
		} else if (mudi == 2) {
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "LoginActivity");
			intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_denglu);
			activity.startActivity(intent);
		}
	}

	private void insertEmailToSp(String emailaddress) {
		Editor editor = sp.edit();
		editor.putString(StringConstant.SP_Login_ADDRESS, emailaddress);
		// commit writes synchronously, which is acceptable here because callers run on worker
		// threads.
		editor.commit();
	}

	/**
	 * Updates the row if the email is already stored and adds one otherwise. The password is kept
	 * only when isremember is true; otherwise an empty string replaces it.
	 */
	private void addOrUpdateUser(String md5_pwd) {
		if (isremember) {
			if (userDao.find(emailaddress))
				userDao.update(emailaddress, md5_pwd, isremember);
			else
				userDao.add(emailaddress, md5_pwd, isremember);
		} else {
			if (userDao.find(emailaddress))
				userDao.update(emailaddress, "", isremember);
			else
				userDao.add(emailaddress, "", isremember);
		}
	}

	/**
	 * Tries the latest local profile first and, if one exists, saves its name as the current user.
	 * Otherwise the download attempt's boolean becomes the result.
	 */
	private boolean isUsersExisted() {
		boolean isusersexisted = false;
		UserInfos users = usersDao.getLastUser(emailaddress);
		if (users != null) {
			isusersexisted = true;
			L.i("bcznewUI", "users!=null");
			Editor editor = sp.edit();
			editor.putString(StringConstant.SP_CurrentUserName, users.getName());
			editor.commit();
		} else {
			isusersexisted = InfosUpAndDown.newDownloadUsersAtLogin(
					emailaddress, activity, usersDao, sp);
		}
		return isusersexisted;
	}

	public static boolean sendModifyPasswordMail(String emailaddress,
			String pwd, String code, Context context) {
		String modPwdURL = StringConstant.server
				+ "/register/userinfo/updatePassword?emailAddress="
				+ Uri.encode(emailaddress) + "&code=" + Uri.encode(code) + "&passWord=" + Uri.encode(pwd);
		String subject = context.getResources().getString(R.string.subject);
		MailSenderInfo mailInfo = new MailSenderInfo();
		mailInfo.setMailServerHost(UrlConfig.smtp_host);
		mailInfo.setMailServerPort(UrlConfig.smtp_port);
		mailInfo.setValidate(true);
		mailInfo.setUserName("mailer@mail.example");
		mailInfo.setPassword("YOUR_MAIL_PASSWORD");
		mailInfo.setFromAddress("mailer@mail.example");
		mailInfo.setToAddress(emailaddress);
		mailInfo.setSubject(subject);
		mailInfo.setContent("<p>"
				+ context.getResources().getString(R.string.findpwd_hint_one)
				+ TextUtils.htmlEncode(pwd)
				+ ","
				+ context.getResources().getString(R.string.findpwd_hint_two)
				+ "</p>\n<a href=\"" + modPwdURL + "\">"
				+ context.getResources().getString(R.string.findpwd_hint_three)
				+ "</a>\n<p>"
				+ context.getResources().getString(R.string.findpwd_hint_four)
				+ "</p>");
		// 发送html格式
		SimpleMailSender sms = new SimpleMailSender();
		return sms.sendHtmlMail(mailInfo);
	}

	/*********************** 实现一个删除用户操作的回调接口 *************************/
	public interface DeleteUserDialogCallBack {

		/**
		 * Receives ConnectServer's reply or "disconnect", along with this dialog so the
		 * implementer can dismiss it.
		 */
		public void deleteResult(String result, NewLoadingDialog dialog);
	}
}
