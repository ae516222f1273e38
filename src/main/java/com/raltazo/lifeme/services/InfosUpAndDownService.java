/*
 * Runs one background sync of the logged-in user's data per start command. The login address and
 * current user name are read from shared preferences once in onCreate, so this instance keeps
 * those values for its whole life. Each start spawns a thread that runs infosUpAndDown, logs how
 * long it took and then stops the service. startTimer and stopTimer manage a one-shot delayed run
 * of the same sync.
 */
package com.raltazo.lifeme.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.utils.InfosUpAndDown;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.Network;

import java.util.Timer;
import java.util.TimerTask;

public class InfosUpAndDownService extends Service {
	private String emailaddress;
	private String currentName;
	/**
	 * Shared by startTimer and stopTimer; stopTimer nulls both so startTimer can rebuild them.
	 */
	private Timer timer = null;
	private TimerTask task = null;
	private SharedPreferences sp;
	private UserInfosSQLiteDAO usersDao;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	private void init() {
		sp = this.getSharedPreferences(StringConstant.SPFILE_NAME,
				Context.MODE_PRIVATE);
		emailaddress = sp.getString(StringConstant.SP_Login_ADDRESS, "");
		currentName = sp.getString(StringConstant.SP_CurrentUserName, "");
		usersDao = new UserInfosSQLiteDAO();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		L.i("yy", "InfosUpAndDownService is start!");
		 new Thread() {
				public void run() {
					// 在这里实现后台同步的代码
					L.i("yy", "sync infos!");
					long startTime = System.currentTimeMillis(); // 获取开始时间
					infosUpAndDown();
					long endTime = System.currentTimeMillis(); // 获取结束时间
					L.i("yy", "程序运行时间： " + (endTime - startTime) + "ms"); // 输出程序运行时间
					// Called from the worker thread once the sync has returned, whatever its
					// outcome.
					stopSelf();
				};
			}.start();
		return 2;
	}

	private void startTimer() {
		L.i("yy", "startTimer!");
		if (timer == null) {
			timer = new Timer();
		}
		if (task == null) {
			task = new TimerTask() {
				@Override
				public void run() {
					// 在这里实现后台同步的代码
					L.i("yy", "sync infos!");
					long startTime = System.currentTimeMillis(); // 获取开始时间
					infosUpAndDown();
					long endTime = System.currentTimeMillis(); // 获取结束时间
					L.i("yy", "程序运行时间： " + (endTime - startTime) + "ms"); // 输出程序运行时间
				}
			};
		}
		// Both are always non-null here after the checks above, so any task is cancelled and
		// replaced, and a fresh sync is scheduled once, 1000 ms later.
		if (timer != null && task != null) {
			task.cancel();
			task = null;
			task = new TimerTask() {

				@Override
				public void run() {
					// 在这里实现后台同步的代码
					L.i("yy", "sync infos!");
					long startTime = System.currentTimeMillis(); // 获取开始时间
					infosUpAndDown();
					long endTime = System.currentTimeMillis(); // 获取结束时间
					L.i("yy", "程序运行时间： " + (endTime - startTime) + "ms"); // 输出程序运行时间
				}
			};
			timer.schedule(task, 1000);
		}
	}

	private void stopTimer() {
		L.i("yy", "stopTimer!");
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	@Override
	public void onDestroy() {
		L.i("yy", "InfosUpAndDownService is destory!");
		super.onDestroy();
	}

	private void infosUpAndDown() {
		L.i("yy", "开始同步");
		// Empty preference values mean no user is logged in, so nothing is synced.
		if ("".equals(emailaddress) || emailaddress == null
				|| "".equals(currentName) || currentName == null) {
			// 用户没有登录不需要做后台同步
		} else {
			if (Network.isNetworkConnect(this)) {
				// 网络可用
				// 上传用户
				boolean uploadAndUpdateUsersState = InfosUpAndDown
						.uploadAndUpdateUsers(emailaddress, this, usersDao, sp);
				L.i("yy", "同步用户结果：" + uploadAndUpdateUsersState);
				// The three steps run in order, users first, then data upload, then data download,
				// and each runs only if the previous one returned true; a failure is logged and
				// the later steps are skipped.
				if (uploadAndUpdateUsersState) {
					// 上传用户成功，继续用户上传其他数据
					boolean uploadDatasState = InfosUpAndDown.uploadDatas(
							emailaddress, usersDao);
					if (uploadDatasState) {
						// 上传信息数据成功，继续下载数据
						boolean downloadDatasState = InfosUpAndDown
								.downloadDatas(emailaddress, usersDao);
						if (downloadDatasState) {
							// 数据同步成功
							L.i("yy", "同步成功");
						} else {
							L.i("yy", "下载数据失败");
						}
					} else {
						L.i("yy", "上传数据失败");
					}
				} else {
					L.i("yy", "上传用户失败");
				}
			} else {
				L.i("yy", "网络不可用");
			}
		}
	}
}
