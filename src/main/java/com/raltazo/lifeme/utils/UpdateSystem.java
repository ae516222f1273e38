/*
 * Checks a remote server for a newer app version and drives the resulting update flow.
 * checkversion starts a background MyThread, unless the download service is already running. That
 * thread fetches update info into list, reads the newest version code from a JSON file and
 * compares it with the installed code, posting results through handler. A newer code sets the
 * static hasNewVersion and posts a dialog whose ok and cancel callbacks lead to doUpdate or
 * cancelUpdate. doUpdate either opens the installer for a verified local APK found by jianChaBenDi
 * or starts DownloadService, and shared-preference flags plus a broadcast record whether a new
 * version is pending.
 */
package com.raltazo.lifeme.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UpdateInfo;
import com.raltazo.lifeme.services.DownloadService;
import com.raltazo.lifeme.ui.customview.DialogTips;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateSystem implements DialogTips.OnUserChooseListener {

	private MyThread mThread;
	private String TAG = "UpdateSystem";
	private List<UpdateInfo> list;
	/**
	 * Static, so the values from the most recent server read are shared by every instance and are
	 * read later by doUpdate and jianChaBenDi.
	 */
	public static String newVerName = "";
	public static int newVersionCode = 0;
	public static boolean hasNewVersion = false;
	private String updateInfoUrl = StringConstant.URL_UPDATE_SERVER + StringConstant.URL_UPDATE_INFO;
	private Context context;
	/**
	 * True makes the check user-visible: a progress dialog, the already-downloading notice and the
	 * no-new-version dialog appear. False makes ok and cancel also store the MsgInfo preference.
	 */
	private boolean showNot = false;
	ProgressDialog proDialog;
	private Runnable mCheckVersionOverToConnect = new Runnable() {
		@Override
		public void run() {
		}
	};
	/*
	 * 连接超时：结束连接线程，关闭进度框并提示网速慢
	 */
	private Runnable mConnectTimeOutRunnable = new Runnable() {
		@Override
		public void run() {
			if (mThread != null) {
				Thread dummy = mThread;
				mThread = null;
				dummy.interrupt();
			}
			if (proDialog != null) {
				proDialog.dismiss();
			}
			ShowToast.showToast(context, context.getString(R.string.network_low_speed));

			if (!hasNewVersion) {
				handler.post(mCheckVersionOverToConnect);
			}
		}
	};

	public Handler handler;
	{
		// A Handler built with no arguments binds to the Looper of the thread constructing
		// UpdateSystem, so runnables posted from MyThread run there; constructing on a thread
		// without a Looper throws.
		handler = new Handler();
	}
	public Runnable doNewVersionUpdate = new Runnable() {
		@Override
		public void run() {
			UpdateSystem.this.doNewVersionUpdate();
		}
	};

	/**
	 * Clears the pending-version flag and broadcasts so receivers can refresh, then shows the
	 * no-new-version dialog.
	 */
	public Runnable notNewVersionShow = new Runnable() {
		@Override
		public void run() {
			SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("RedPoint_sp_setting_newVersion", false);
			editor.commit();
			Intent intent = new Intent("RedPoint_BroadcastAction");
			context.sendBroadcast(intent);
			notNewVersionShow();
		}
	};

	public UpdateSystem (Context mcontext, boolean shownot) {
		this.showNot = shownot;
		this.context = mcontext;
	}

	public boolean hasNewVersion() {
		return hasNewVersion;
	}

	@Override
	public void ok() {
		doUpdate();
	}

	@Override
	public void cancel() {
		cancelUpdate();
	}

	/**
	 * Called by MyThread only after both network reads succeed, so it runs on the worker thread.
	 * It clears the thread reference so another check can start, and posts the no-new-version
	 * dialog only for user-visible checks.
	 */
	public void checkoutover() {
		L.i("bczcheck", "checkoutover");
		if (mThread != null) {
			Thread dummy = mThread;
			mThread = null;
			dummy.interrupt();
		}
		if (proDialog != null) {
			proDialog.dismiss();
		}
		if ((showNot) && (!hasNewVersion)) {
			handler.post(notNewVersionShow);
		}

		if (!hasNewVersion) {
			handler.post(mCheckVersionOverToConnect);
		}
	}

	/**
	 * Only one check runs at a time: while mThread is non-null a second call just logs. The
	 * progress dialog is created once and reused afterwards, and both its cancel and key listeners
	 * end the check through the timeout runnable.
	 */
	public void checkversion() {
		if (isDownloading(context)) {
			if (showNot) {
				T.showShort(context, R.string.downloading_two);
			}
			return;
		}
		if (mThread == null) {
			L.i("bcznet", "mThread==null");
			mThread = new MyThread();
			if (!mThread.isAlive()) {
				mThread.start();
				if (showNot) {
					if (proDialog == null) {
						proDialog = ProgressDialog.show(
							context,
							null,
							context.getResources().getString(R.string.checking_version));
						proDialog.setCanceledOnTouchOutside(true);
						proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								handler.post(mConnectTimeOutRunnable);
							}
						});
						proDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								handler.post(mConnectTimeOutRunnable);
								// Returning true consumes every key event, Back included, after
								// routing it to the timeout handling.
								return true;
							}
						});
					}else {
						proDialog.show();
					}
				}
			}
		}else {
			L.i("bcznet", "mThread!=null");
			if (L.isDebug) {
				T.showShort(context, "mThread!=null");
			}
		}
	}

	/**
	 * Posted from MyThread when the server code exceeds the installed one; passing this as
	 * listener routes the dialog's choices to ok and cancel, and list is the info parsed by
	 * PullParseXml.
	 */
	public void doNewVersionUpdate() {
		new DialogTips(context, this, 5,
			newVerName,
			list).show();
	}

	/**
	 * Declining leaves the new-version flag set to true so the pending marker persists; background
	 * checks also record the MsgInfo key.
	 */
	private void cancelUpdate() {
		if (mThread != null) {
			Thread dummy = mThread;
			mThread = null;
			dummy.interrupt();
		}
		SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (!showNot) {
			editor.putString("RedPoint_sp_setting_MsgInfo", "RedPoint_sp_setting_newVersion");
		}
		editor.putBoolean("RedPoint_sp_setting_newVersion", true);
		editor.commit();
		Intent intent = new Intent("RedPoint_BroadcastAction");
		context.sendBroadcast(intent);
	}

	/**
	 * Clears the pending flag first, then prefers a verified local APK; otherwise DownloadService
	 * is started with newVersionCode under the extra "appVerCode".
	 */
	private void doUpdate() {
		SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (!showNot) {
			editor.putString("RedPoint_sp_setting_MsgInfo", "RedPoint_sp_setting_newVersion");
		}
		editor.putBoolean("RedPoint_sp_setting_newVersion", false);
		editor.commit();
		Intent intent = new Intent("RedPoint_BroadcastAction");
		context.sendBroadcast(intent);

		boolean result = jianChaBenDi();
		if (result) {
			update();
		}else {
			// 本地没有可用的安装包，启动下载服务
			Intent updateIntent = new Intent(context, DownloadService.class);
			updateIntent.putExtra("app_name", context.getResources().getString(R.string.app_name));
			updateIntent.putExtra("appVerCode", newVersionCode);
			L.i("bczdownload", "newVerCode=" + newVersionCode);// 把从网上取到的版本号传给下载Service
			context.startService(updateIntent);
		}

	}

	/**
	 * 判断下载服务是否开启
	 * 
	 * @param context
	 * @return true 运行中 false 未运行
	 */
	public static boolean isDownloading(Context context) {
		// Scans every running service for DownloadService's class name; an empty list returns
		// false.
		boolean isWork = false;
		ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> myList = myManager.getRunningServices(Integer.MAX_VALUE);
		if (myList.size() > 0) {
			for (int i = 0; i < myList.size(); i++) {
				if (myList.get(i).service.getClassName().toString().equals("com.raltazo.lifeme.services.DownloadService")) {// 服务运行中
					isWork = true;
					break;
				}
			}
			L.i("bczdownload", "iswork=" + isWork);
			return isWork;
		}else {
			return false;
		}
	}

	/**
	 * upDateApkName is set only when jianChaBenDi finds a match; if it is null, every top-level
	 * .apk in the save folder is deleted and a failure message shown.
	 */
	private void update() {
		if (upDateApkName != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent
							.setDataAndType(Uri.fromFile(new File(StringConstant.SAVE_FILEPATH, upDateApkName)),
								"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return;
		}
		deleteWenJian();
		T.showShort(context, R.string.updatefail);
	}

	/**
	 * Deletes top-level files ending in ".apk" in SAVE_FILEPATH; subdirectories are skipped, not
	 * searched, and a missing folder is a no-op.
	 */
	private void deleteWenJian() {
		File rootfile = new File(StringConstant.SAVE_FILEPATH);

		if (rootfile.exists()) {
			File[] files = rootfile.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory())// 是文件夹？
				{
					continue;
				}else {
					String name = files[i].getName();
					if (name == null) {
						continue;
					}
					if (name.endsWith(".apk")) {
						files[i].delete();
					}
				}
			}
		}else {
			return;
		}
	}

	/**
	 * Reads the archive's manifest and signatures. Setting sourceDir and publicSourceDir to the
	 * archive path lets getApplicationLabel load the label from the archive itself. Returns true
	 * only when the package name matches and the signatures equal the installed app's.
	 */
	public boolean apkInfo(String absPath, Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pkgInfo = pm.getPackageArchiveInfo(absPath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);

		if (pkgInfo != null) {
			ApplicationInfo appInfo = pkgInfo.applicationInfo;
			appInfo.sourceDir = absPath;
			appInfo.publicSourceDir = absPath;
			String appName = pm.getApplicationLabel(appInfo).toString();
			String packageName = appInfo.packageName; // 得到安装包名称
			String version = pkgInfo.versionName; // 得到版本信息

			String pkgInfoStr = String.format("PackageName:%s, Vesion: %s, AppName: %s", packageName, version, appName);
			Log.i(TAG, String.format("PkgInfo: %s", pkgInfoStr));

			return ("com.raltazo.lifeme".equals(packageName)) && hasSameSignatures(pm, pkgInfo, context);
		}
		Log.i(TAG, "pkgInfo==null");
		return false;
	}

	/**
	 * Compares signatures as sets, so order and duplicates are ignored: archive {A} against
	 * installed {A} matches, {A,B} against {A} does not. Null arrays, empty archive signatures or
	 * a missing installed package give false.
	 */
	private boolean hasSameSignatures(PackageManager pm, PackageInfo archiveInfo, Context context) {
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] archiveSigs = archiveInfo.signatures;
			Signature[] installedSigs = installed.signatures;
			if (archiveSigs == null || installedSigs == null || archiveSigs.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archiveSigs)).equals(new HashSet<Signature>(Arrays.asList(installedSigs)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private String upDateApkName = null;

	/**
	 * Looks for an APK named code_size_name whose code equals newVersionCode and whose size equals
	 * the file's byte length. For example, "12_5242880_x.apk" of 5242880 bytes passes when
	 * newVersionCode is 12 and is then checked by apkInfo. The first verified file wins and sets
	 * upDateApkName.
	 */
	protected boolean jianChaBenDi() {

		File rootfile = new File(StringConstant.SAVE_FILEPATH);

		if (rootfile.exists()) {
			File[] files = rootfile.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory())// 是文件夹？
				{
					continue;
				}else {
					String name = files[i].getName();
					if (name == null) {
						continue;
					}
					if (!name.endsWith(".apk")) {
						continue;
					}

					// 文件名格式：版本号_文件大小_名称
					String[] infos = name.split("_");

					// A name with extra underscores, such as "12_100_my_app.apk", splits into four
					// parts and is skipped.
					if (infos.length != 3) {
						continue;
					}
					int code;
					try {
						code = Integer.valueOf(infos[0]);
					} catch (NumberFormatException e) {
						continue;
					}
					if (code != newVersionCode) {
						continue;
					}

					String size = files[i].length() + "";
					String sizeLocation = infos[1] + "";
					L.i("bczdownload", "sizeLocation=" + sizeLocation);
					L.i("bczdownload", "file.size=" + size);
					// Compares decimal strings, so a size field with a leading zero such as "0100"
					// never equals a length of 100.
					if (size.equals(sizeLocation)) {
						if (apkInfo(files[i].getAbsolutePath(), context)) {
							upDateApkName = newVersionCode + "_" + sizeLocation + "_" + "aifit.apk";
							return true;
						}else {
							continue;
						}
					}else {
						continue;
					}

				}
			}
		}else {
			return false;
		}
		return false;
	}

	public void notNewVersionShow() {
		new DialogTips(context, 4).show();
	}

	/**
	 * Raw first line of the version JSON from the last getServerVerCode call.
	 */
	String verjson;

	/**
	 * 连接线程
	 * 
	 */
	private class MyThread extends Thread {

		/**
		 * Runs the network check, then the update-info parse, then the server version read. Any
		 * exception in either read posts the timeout runnable and returns without calling
		 * checkoutover. When offline, context is cast to Activity to dismiss the dialog and show
		 * the disconnect message on the UI thread.
		 */
		@Override
		public void run() {
			boolean isNet = Network.isNetworkConnect(context);
			if (isNet) {
				try {
					PullParseXml util = new PullParseXml();
					list = util.PullParseInfoXML(updateInfoUrl);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					handler.post(mConnectTimeOutRunnable);
					return;
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(mConnectTimeOutRunnable);
					return;
				}

				try {
					boolean getverCodeOver = getServerVerCode();
					if (getverCodeOver) {
						UtilsSundry.getVerName(context);
						int verCode1 = UtilsSundry.getVerCode(context);

						// Example: server code 15 against installed 14 sets hasNewVersion and
						// posts the update dialog, while 14 or lower leaves it false. If
						// getServerVerCode returned false, hasNewVersion is left unchanged.
						if (newVersionCode > verCode1) {
							hasNewVersion = true;
							handler.post(doNewVersionUpdate);
						}else {
							hasNewVersion = false;
						}
					}
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					handler.post(mConnectTimeOutRunnable);
					return;
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(mConnectTimeOutRunnable);
					return;
				}
				checkoutover();
			}else {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (proDialog != null) {
							proDialog.dismiss();
						}
						T.showShort(context, R.string.network_disconnect);
						handler.post(mCheckVersionOverToConnect);
					}
				});
			}
		}
	}

	private String jsonUrl = StringConstant.URL_UPDATE_SERVER + "ver.json";// 更新版本取得地址

	/**
	 * 读取服务器中最新版本号VerCode
	 */
	public boolean getServerVerCode() throws SocketTimeoutException {
		boolean result = false;
		try {
			URL verUrl = new URL(jsonUrl);
			HttpURLConnection conn = (HttpURLConnection) verUrl.openConnection();
			conn.setConnectTimeout(4000);
			conn.setReadTimeout(4000);
			conn.connect();
			InputStream inputStream = conn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			verjson = reader.readLine();
			L.i(TAG, "urlVerJson: " + verjson);

			JSONArray jsonArray = new JSONArray(verjson);
			if (jsonArray.length() > 0) {
				L.i(TAG, "jsonArray.length(): " + jsonArray.length());
				JSONObject obj = jsonArray.getJSONObject(0);
				try {
					newVerName = obj.getString("appVerName");
					newVersionCode = obj.getInt("appVerCode");
					L.i(TAG, "newVerName: " + newVerName);
					L.i(TAG, "newVersionCode: " + newVersionCode);
				} catch (Exception e) {
					newVersionCode = -1;
					newVerName = "";
					return result;
				}
			}

		} catch (SocketTimeoutException e) {
			throw e;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return result;
		}
		L.i(TAG, "newVerCode: " + newVersionCode + "\n" + "newVerName: " + newVerName);
		result = true;
		return result;
	}
}
