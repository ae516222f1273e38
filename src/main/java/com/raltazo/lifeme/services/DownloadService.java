/*
 * Downloads a newer APK in the background and offers it for install. onStartCommand fixes the
 * version code, from the starting intent or from the server's version file, then download starts a
 * worker thread that builds a FileDownloader and posts each progress report to barHandler.
 * barHandler redraws one progress notification and, when the reported size reaches the full file
 * size, checks the saved APK's package and signatures before update launches the installer.
 * Failures end with stopSelf.
 */
package com.raltazo.lifeme.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.filedownload.DownloadProgressListener;
import com.raltazo.lifeme.filedownload.FileDownloader;
import com.raltazo.lifeme.ui.WelcomeActivity;
import com.raltazo.lifeme.utils.L;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadService extends Service {
	private int newVersionCode = 0;
	private Intent updateIntent;
	private PendingIntent pendingIntent;
	private NotificationManager notificationManager;
	private Notification notification; 
	private int notification_id = 0;
	private String app_name;
	private String jsonUrl = StringConstant.URL_UPDATE_SERVER + "ver.json";
	String verjson;
	/**
	 * Full length reported by the loader; the denominator for percentages and the size that marks
	 * completion.
	 */
	private int filesize;
	FileDownloader loader;
	
	NotificationCompat.Builder mBuilder;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without an intent there are no extras, so the version is fetched from the server
		// instead; a false result or a timeout stops the service before any download.
		if (intent!=null) {
			app_name = intent.getStringExtra("app_name");
			newVersionCode = intent.getIntExtra("appVerCode", 0);
		}else {
			app_name = this.getResources().getString(R.string.app_name);
			try {
				if (!getServerVerCode()) {
					stopSelf();
					return START_NOT_STICKY;
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				stopSelf();
				return START_NOT_STICKY;
			}
		}
		L.i("bczdownload", "onStartCommand");
		download(StringConstant.URL_UPDATE_SERVER + newVersionCode + "_" + "aifit.apk", new File(StringConstant.SAVE_FILEPATH));
		
		return START_NOT_STICKY;
	}
	
	/**
	 * 获取服务器上的最新版本号
	 * @throws SocketTimeoutException 
	 */
	public boolean getServerVerCode() throws SocketTimeoutException {
		boolean checkResult =  false;
		try {
			URL aURL = new URL(jsonUrl);
			HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
			conn.setConnectTimeout(4000);
			conn.setReadTimeout(4000);
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			// Only the first line of the response is read, and it must hold the whole JSON array;
			// for example [{"appVerCode":5}] sets newVersionCode to 5 and returns true.
			verjson = reader.readLine();
			L.i("bczdownload", "urlVerJson: "+verjson);
			
			//解析json数据
			JSONArray jsonArray = new JSONArray(verjson);
			// An empty array still returns true but leaves newVersionCode unchanged; a first
			// object without an int appVerCode sets it to -1 and returns false.
			if (jsonArray.length() > 0) {
				L.i("bczdownload", "jsonArray.length(): " + jsonArray.length());
				JSONObject jsonObject = (JSONObject) jsonArray.getJSONObject(0);
				try {
					newVersionCode = jsonObject.getInt("appVerCode");
					L.i("bczdownload", "newVersionCode: " + newVersionCode);
				} catch (Exception e) {
					newVersionCode = -1;
					return checkResult;
				}
			}
			checkResult = true;
		}catch(SocketTimeoutException e){
			throw e;
		}catch (Exception e) {
			checkResult = false;
		}
		return checkResult;
	}
	
	private void createNotification() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle(getString(R.string.downloading))
				.setContentIntent(getDefalutIntent()).setTicker(getString(R.string.downloading))
				.setPriority(Notification.PRIORITY_DEFAULT).setOngoing(true);
		mBuilder.setProgress(100,0,false) ;//显示进度条，参数依次为最大值、当前进度、是否为不确定进度
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		// 通过Builder得到Notification对象,将Notification作为参数，构建状态栏通知
		notification = mBuilder.build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// The same id is used on every notify, so later progress updates replace this notification
		// rather than add new ones.
		notificationManager.notify(notification_id, notification) ;
	}
	
	public PendingIntent getDefalutIntent(){
		Intent intent = new Intent(this, WelcomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
		return pendingIntent;
	}

	private void download(final String path, final File savedir) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Any exception from here through the end of the download becomes a what -1
					// message, which makes the handler stop the service.
					loader = new FileDownloader(getApplicationContext(), StringConstant.URL_UPDATE_SERVER + newVersionCode + "_" + "aifit.apk", new File(StringConstant.SAVE_FILEPATH), 10,newVersionCode);
					filesize = loader.getFileSize();
					createNotification();
					loader.download(new DownloadProgressListener() {
						
						@Override
						public void onDownloadSize(int size) {
							// Reports are handed to barHandler, so the notification is updated on
							// the handler's thread, not on this worker.
							Message msg = new Message();
							msg.what = 1;
							msg.getData().putInt("size", size);
							barHandler.sendMessage(msg);
						}
					});
				} catch (Exception e) {
					barHandler.obtainMessage(-1).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Built as a field, so it binds to the looper of the thread that constructs the service, and
	 * messages from the worker thread are handled there.
	 */
	private Handler barHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				double downSize = msg.getData().getInt("size");
				// Doubles avoid integer division: a size of 512000 against a filesize of 2048000
				// gives 25.0, shown as 25%.
				double percent = downSize / filesize * 100.;
				int progress = (int) percent;
				mBuilder.setProgress(100,progress,false);
				String pecentNum = getString(R.string.has_downloaded)+progress+"%";
				mBuilder.setContentText(pecentNum);
				notification = mBuilder.build();
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notificationManager.notify(notification_id, notification) ;
				L.i("bczdownload", "DownloadService.downSize="+downSize);
				// Completion is detected only when a report equals filesize exactly; the saved
				// name then holds version and size, so version 12 with filesize 2048000 gives
				// 12_2048000_aifit.apk.
				if (msg.getData().getInt("size") == filesize) {
					File file = new File(StringConstant.SAVE_FILEPATH ,newVersionCode+"_"+filesize+"_"+"aifit.apk");
					// The file is installed only if it exists and passes the package and signature
					// check; otherwise a toast is shown and the service stops.
					if (file.exists() && isSignedLikeThisApp(file)) {
						L.i("bczdownload", "DownloadService.renameTo");
						update();
					}else {
						L.i("bczdownload", "file0不存在");
						Toast.makeText(getApplicationContext(), getString(R.string.updateerror), Toast.LENGTH_SHORT).show();
						stopSelf();
					}
				}
				break;
			case -1:
				L.i("bczdownload", "DownloaderErrer");
				stopSelf();
				break;
			}
		}
	};
	/**
	 * Accepts the APK only when the package manager can read it, its package name equals this
	 * app's, it carries at least one signature, and its signatures equal the installed app's as
	 * sets, so order is ignored; any exception yields false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] archiveSigs = archive.signatures;
			Signature[] installedSigs = installed.signatures;
			if (archiveSigs == null || installedSigs == null || archiveSigs.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archiveSigs))
					.equals(new HashSet<Signature>(Arrays.asList(installedSigs)));
		} catch (Exception e) {
			return false;
		}
	}

	void update() {
		// 下载完成，准备安装
		L.i("bczdownload", "DownloadService.update");
		Intent intent = new Intent(Intent.ACTION_VIEW);// 安装文件itent
		intent.setDataAndType(Uri.fromFile(new File(StringConstant.SAVE_FILEPATH, newVersionCode + "_"+ filesize+"_" + "aifit.apk")),"application/vnd.android.package-archive");
		// NEW_TASK is needed because the activity is started from a Service rather than an
		// Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Drops the progress bar and reposts, then cancels the notification before handing the
		// file to the installer.
		mBuilder.setProgress(0, 0, false);
		notification = mBuilder.build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(notification_id, notification);
		notificationManager.cancel(notification_id);
		startActivity(intent);
		// 停止下载服务
		stopSelf();
	}

	@Override
	public void onDestroy() {
		L.i("bczdownload", "Stopservice");
		super.onDestroy();
	}

	
}
