/*
 * Sends user feedback to a server as a text file. onClick rejects an empty message; otherwise it
 * starts a MyThread with the message and optional contact text and closes the screen at once. The
 * thread gathers the app version and the fields of android.os.Build, writes them with the message
 * to a file named after the login address and time, and posts that file with AsyncHttpClient. It
 * then runs its own Looper so the response callbacks can fire, and deletes the file after a
 * successful upload.
 */
package com.raltazo.lifeme.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.utils.L;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 这是反馈界面
 */
public class FeedBackActivity extends Activity implements OnClickListener {
	EditText feebback_edit;
	EditText feebback_edit_two;

	RelativeLayout rl_feebback_submit;
	TextView actionbar_title;
	LinearLayout ll_actionbar_back;
	/**
	 * Supplies the time part of the file name as year, month, day, hour, minute and second joined
	 * by dashes, so files written in different seconds get different names.
	 */
	private DateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd-HH-mm-ss");
	View rootview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		rootview = LayoutInflater.from(this).inflate(R.layout.activity_feedback,
				null);
		setContentView(rootview);
		// 在这里初始化渲染当前activity需要的数据
		actionbar_title = (TextView) rootview.findViewById(R.id.fb_include)
				.findViewById(R.id.actionbar_title);
		actionbar_title.setText(R.string.feedback);
		ll_actionbar_back = (LinearLayout) rootview.findViewById(R.id.fb_include)
				.findViewById(R.id.ll_actionbar_back);
		ll_actionbar_back.setOnClickListener(this);
		feebback_edit = (EditText) rootview.findViewById(R.id.feebback_edit);

		rl_feebback_submit = (RelativeLayout) rootview
				.findViewById(R.id.rl_feebback_submit);
		rl_feebback_submit.setOnClickListener(this);
		feebback_edit_two = (EditText) findViewById(R.id.feebback_edit_two);
	}

	@Override
	protected void onResume() {
		super.onResume();
		feebback_edit.setFocusable(true);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		// 得到InputMethodManager的实例
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(rl_feebback_submit)) {
			// Only the first box is required; an empty contact box is simply left out of the
			// message.
			if (TextUtils.isEmpty(feebback_edit.getText().toString())) {
				Toast.makeText(this, R.string.feedback_submit_no_msg,
						Toast.LENGTH_SHORT).show();
				return;
			}
			else {
				// The toast appears as soon as the thread starts, before any upload result, and
				// finish below closes the screen while the thread keeps running.
				sendToServer();
				Toast.makeText(this, R.string.feedback_submit_over_hint, Toast.LENGTH_SHORT)
						.show();
			}
		} else if (v.equals(ll_actionbar_back)) {
		}
		// Reached for a submitted message and for the back control; only an empty message returns
		// early and keeps the screen open.
		this.finish();
	}

	private void sendToServer() {
		String msg = feebback_edit.getText().toString();
		L.i("bczfeedback", "msg=" + msg);
		String contact_way = feebback_edit_two.getText().toString().trim();
		new MyThread(msg, contact_way, this).start();
	}

	private class MyThread extends Thread {
		private String TAG = "bczfeedback";
		/**
		 * Device details gathered by collectDeviceInfo; as a HashMap it gives its lines in no set
		 * order.
		 */
		private Map<String, String> infos = new HashMap<String, String>();
		private String msg;
		private String contact_way;
		private Context context;

		public MyThread(String msg, String contact_way, Context context) {
			this.msg = msg;
			this.contact_way = contact_way;
			this.context = context;
		}

		public void collectDeviceInfo(Context ctx) {
			try {
				PackageManager pm = ctx.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
						PackageManager.GET_ACTIVITIES);
				if (pi != null) {
					String versionName = pi.versionName == null ? "null"
							: pi.versionName;
					String versionCode = pi.versionCode + "";
					infos.put("versionName", versionName);
					infos.put("versionCode", versionCode);
				}
			} catch (NameNotFoundException e) {
				Log.e(TAG, "an error occured when collect package info", e);
			}
			// Reads each declared field of Build by reflection with get(null), which reads static
			// fields; a field that throws, for example one whose value is null when toString is
			// called, is logged and skipped without stopping the loop.
			Field[] fields = Build.class.getDeclaredFields();
			for (Field field : fields) {
				try {
					field.setAccessible(true);
					infos.put(field.getName(), field.get(null).toString());
					Log.d(TAG, field.getName() + " : " + field.get(null));
				} catch (Exception e) {
					Log.e(TAG, "an error occured when collect crash info", e);
				}
			}
		}
		AsyncHttpClient async;

		@Override
		public void run() {
			// Prepares a Looper for this worker thread before the response handler is created, so
			// the handler's callbacks can be delivered on this thread.
			Looper.prepare();
			collectDeviceInfo(context);
			StringBuffer sb = new StringBuffer();
			for (Map.Entry<String, String> entry : infos.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				// Each line is key=value; the message follows the last one, and the contact text
				// comes after it on its own line prefixed with contact_way:.
				sb.append(key + "=" + value + "\n");
			}
			sb.append(msg);
			if (!TextUtils.isEmpty(contact_way)) {
				sb.append("\ncontact_way:" + contact_way);
			}

			Date date = new Date();
			String time = formatter.format(date);
			SharedPreferences sp = FeedBackActivity.this.getSharedPreferences(StringConstant.SPFILE_NAME,
					Context.MODE_PRIVATE);
			String login_address = sp.getString(StringConstant.SP_Login_ADDRESS, "");// 账号
			// An empty login address becomes default, so a user who is not logged in gives a name
			// like iweight-feedback-default-<time>.txt.
			if("".equals(login_address)) login_address = "default";
			String fileName = "iweight-feedback-" + login_address + "-" +time + ".txt";
			String path = StringConstant.feedbackDirPath;
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			final File file = new File(path + fileName);

			// 回调：可接收是否请求成功
			asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
				// 上传成功后删除本地文件
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					L.i(TAG, "捕获线程的onSuccess");
					// The file is removed only on success; after a failure it stays in the
					// feedback directory.
					if (file.exists())
						file.delete();
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					L.i(TAG, "捕获线程的onFailure");
					L.i(TAG, "arg0=" + arg0);
					L.i(TAG, "arg1=" + arg1);
					L.i(TAG, "arg2=" + arg2);
					L.i(TAG, "arg3=" + arg3);
				}

				@Override
				public void onFinish() {
					Looper myLooper = Looper.myLooper();
					if (myLooper != null)
						myLooper.quit();
				}
			};

			try {
				FileOutputStream fos = new FileOutputStream(path + fileName);
				fos.write(sb.toString().getBytes());
				fos.close();
				// An exception while writing is only printed, and no upload is made.
				sendFeedBack2Server(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Blocks and runs the queued callbacks. Without it, onSuccess and onFailure would
			// never run on this thread. It only loops when a request was posted, and onFinish ends it.
			if (async != null)
				Looper.loop();
		}

		AsyncHttpResponseHandler asyncHttpResponseHandler;

		private void sendFeedBack2Server(File afile) {
			// Only an existing, non-empty file is uploaded; otherwise async stays null.
			if (afile.exists() && afile.length() > 0) {
				async = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				try {
					// A FileNotFoundException here is only printed, and the post is still sent.
					params.put("feedback", afile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// 发起请求post
				async.post(StringConstant.serverLogAddress, params, asyncHttpResponseHandler);
				L.i(TAG, "postto");

			}
		}
	}

}
