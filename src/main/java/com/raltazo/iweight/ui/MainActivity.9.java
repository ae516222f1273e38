/*
 * The main screen receives scale readings from the bound service and routes them to the UI,
 * handles the right sliding menu, and runs a weighing flow in steps. The callbacks getBodyFatData,
 * getADC and getResult pack their arguments into a Bundle and post them to mHandler, so the work
 * reaches the thread that owns that handler. changeBymsWorkingUI moves the flow along. Mode -1
 * resets to the first weighing, or shows a connecting state when there is neither a binder nor a
 * ready device. Mode -2 asks for the second weighing, and mode -3 turns the two weights into a
 * child weight that is shown and then recorded. pauseUI is set while a result or record dialog is
 * up, and dismissing the dialog clears it.
 */
package com.raltazo.iweight.ui;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.MyBaseExpandableListAdapter;
import com.raltazo.iweight.adapter.RightSlindingAdapter;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.entity.ZalvotiaWei;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.scan.ExtendedBluetoothDevice;
import com.raltazo.iweight.ui.customview.DialogResultChoose;
import com.raltazo.iweight.ui.customview.DialogTips;
import com.raltazo.iweight.ui.customview.MyMainListView;
import com.raltazo.iweight.ui.customview.NewLoadingDialog;
import com.raltazo.iweight.ui.customview.YoukeEditDialog;
import com.raltazo.iweight.utils.FastShare;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.Network;
import com.raltazo.iweight.utils.UtilsSundry;
import com.raltazo.iweight.wby.OnBodyFatDataListener;
import com.raltazo.iweight.wby.WBYService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import java.util.ArrayList;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity implements
		android.view.View.OnClickListener, DialogResultChoose.RecordChooseCallBack,
		MyBaseExpandableListAdapter.ListAdapterWithActCallBack, View.OnTouchListener, GestureDetector.OnGestureListener,
		YoukeEditDialog.YoukeEditCallBack, NewLoadingDialog.DeleteUserDialogCallBack,
		AdapterView.OnItemClickListener, OnBodyFatDataListener, MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener, EasyPermissions.PermissionCallbacks {
	/**
	 * Sent as the IT_ACTSkip_FaQiZhe extra on the intents this class starts, so the target screen
	 * can tell where it was opened from.
	 */
	public static String TAG="MainActivity";

	/**
	 * Opens the record dialog in mode 1 with every stored user and the connected device's type.
	 * userInfos_current, extendedBluetoothDevice and elv_slid_users must be set first, or building
	 * the dialog throws. The index argument is not read here.
	 */
	private void showChooseDialog(int index, BodyFatData data) {

		// Set before show() so readings that arrive while the dialog is open do not change the
		// screen under it.
		pauseUI = true;
		final DialogResultChoose dialogAndReultChoose = new DialogResultChoose(MainActivity.this, R.style.ResultChooseDialog, userInfosList,
				MainActivity.this, userInfos_current.getName(), 1, data,
				extendedBluetoothDevice.deviceType, elv_slid_users.getCount());

		dialogAndReultChoose.show();
		// The listener is attached after show(), but it still fires on any later dismiss and lets
		// UI updates resume.
		dialogAndReultChoose.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				L.i("0713", "DialogResultChoose.onDismiss");
				pauseUI = false;
			}
		});
		// 获取窗口句柄
		Window window = dialogAndReultChoose.getWindow();
		// 设置窗口参数
		WindowManager.LayoutParams params = window.getAttributes();
		// Gravity is set on both the layout params and the window, which pins the dialog to the
		// bottom edge of the screen.
		params.gravity = Gravity.BOTTOM;
		window.setGravity(Gravity.BOTTOM);
		dialogAndReultChoose.getWindow().setAttributes(params);

	}

	private SharedPreferences sp;
	private SlidingMenu mSlidingMenu;
	private Vibrator mVibrator;
	private WBYService.RSCBinder rscBinder = null;
	/**
	 * Weight from the first weighing; it is reset to 0 when the flow restarts.
	 */
	private float wei_childAndParent_stepone = 0;
	/**
	 * Weight from the second weighing; the child weight is the absolute difference of the two.
	 */
	private float wei_childAndParent_steptwo = 0;
	private float wei_child = 0;
	private UserDao userDao;
	private UserInfos userInfos_current;

	private ExpandableListView elv_slid_users;
	private ExtendedBluetoothDevice extendedBluetoothDevice = null;
	private boolean isChengRenUseBaoyin = false;  //点击右上角更多切换成人与婴儿标志
	private String SP_Login_Address = "";
	/**
	 * Starts at -1. onItemClick takes a separate branch for each of the values -1, 0 and 1.
	 */
	private int LoginAndUserStatus = -1;
	private ArrayList<UserInfos> userInfosList = new ArrayList<UserInfos>();//数据库中的所有用户
	/**
	 * Candidate records offered by the mode-2 dialog when a weighed child is saved in
	 * isChengRenUseBaoyin mode.
	 */
	private ArrayList<UserInfos> childList = new ArrayList<UserInfos>();
	private RightSlindingAdapter rightSlindingAdapter;
	/**
	 * Selects the unit of the shown child weight: 0 kg, 1 lb, 2 st, 3 jin; any other value leaves
	 * the text as it was.
	 */
	private int weidanwei_User = 0;
	private TextView tv_main_byms_step_document;
	private TextView tv_main_byms_step;
	private TextView tv_main_byms_fail;
	private TextView tv_main_byms_agin;
	private ImageView iv_main_byms_jiaoyin;
	private ImageView iv_main_byms_jiaoyin_bg;
	private ImageView iv_main_byms_agin_one;
	private ImageView iv_main_byms_agin_er;
	private FrameLayout fl_main_byms_agin;
	private FrameLayout fl_main_byms_jiaoyin;
	/**
	 * While true, the result or record dialog is holding the screen; it is cleared on dismiss or
	 * by a mode -1 reset.
	 */
	private boolean pauseUI = false;
	private boolean isBymsAniCanRun = true;
	private int stepfinish = 0;

	/**
	 * Played on the scale icon in the connecting state, so it must be assigned before
	 * changeBymsWorkingUI(-1) reaches that branch.
	 */
	private Animation alpha = null;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 to 7 match the menu rows; any other position does nothing.
		switch (position) {
			case 0://婴儿模式

				// Status -1 only shows a toast. Status 0 opens the user editor and finishes this
				// activity. Status 1 toggles the mode.
				if (LoginAndUserStatus == -1) {
					com.raltazo.iweight.utils.T.showShort(MainActivity.this, R.string.fangkemoshibunengbaoyin);
				} else if (LoginAndUserStatus == 0) {
					Intent intent1 = new Intent(MainActivity.this, EditNewUserActivity.class);
					intent1.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
					intent1.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
					startActivity(intent1);
					finish();
				} else if (LoginAndUserStatus == 1) {
					// Users younger than Limit_Baoyin are refused the toggle, because they are
					// already handled by this mode.
					if (userInfos_current.getAge() < StringConstant.Limit_Baoyin) {
						com.raltazo.iweight.utils.T.showShort(MainActivity.this, R.string.dangqianchuyubaoyinmoshi);
					} else {
						// Flips the flag and swaps the menu label between the two mode strings.
						if (isChengRenUseBaoyin) {
							isChengRenUseBaoyin = false;
							rightSlindingAdapter.setBymsString(R.string.baoyingmoshi);
						} else {
							isChengRenUseBaoyin = true;
							rightSlindingAdapter.setBymsString(R.string.chengrenmoshi);
						}
						// A result of 0 or 1 restarts the weighing flow at step one; any other
						// result leaves the screen unchanged.
						switch (switchUIinChildOrAdult(userInfos_current)) {
							case 0:
							case 1:
								changeBymsWorkingUI(-1);
								break;
							default:
								break;
						}

					}
					// Closes the sliding menu so the updated content can be seen; this runs only
					// in the status-1 branch.
					if (mSlidingMenu.isShown()) {
						mSlidingMenu.showContent();
					}
				}
				break;
			case 1://健康百科
				Intent intent2 = new Intent(MainActivity.this,
						BaikeActivity.class);
				intent2.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				intent2.putExtra(StringConstant.IT_ACTSkip_Type,
						StringConstant.IT_Type_baiku);
				startActivity(intent2);
				break;
			case 2://设置目标
				if (LoginAndUserStatus == 1) {
					// A current user whose name equals the returnYoukeName result cannot set a
					// goal.
					if (userInfos_current.getName().equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
						com.raltazo.iweight.utils.T.showShort(MainActivity.this, R.string.youkenomubiao);
						break;
					}
					Intent intent = new Intent(MainActivity.this, MuBiaoActivity.class);
					intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
					intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_feedback);
					startActivity(intent);
				} else {
					com.raltazo.iweight.utils.T.showShort(MainActivity.this, R.string.fangkewufashezhimubiao);
				}
				break;
			case 3://推荐应用
				FastShare.share(MainActivity.this);
				break;
			case 4://单位切换
				if (LoginAndUserStatus == 1) {
					Intent intent = new Intent(MainActivity.this, UnitSwitchActivity.class);
					intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
					intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_danweiswitch);
					startActivity(intent);
				} else {
					com.raltazo.iweight.utils.T.showShort(MainActivity.this, R.string.fangkewufaqiehuandanwei);
				}
				break;
			case 5://我的设备
				Intent intent = new Intent(MainActivity.this, MyDeviceActivity.class);
				intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				startActivity(intent);
				break;
			case 6://意见反馈
				// Feedback opens only with a network connection; without one, a toast is shown.
				if (Network.isNetworkConnect(MainActivity.this)) {
					Intent intent3 = new Intent(MainActivity.this, FeedBackActivity.class);
					intent3.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
					intent3.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_feedback);
					startActivity(intent3);
				} else {
					com.raltazo.iweight.utils.T.showShort(MainActivity.this, R.string.feedback_need_network);
				}
				break;
			case 7://关于我们
				Intent intent1 = new Intent(this, AboutInfoNewActivity.class);
				intent1.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				startActivity(intent1);
				break;
		}
	}


	/**
	 * Fades the icon from opaque to clear over 300 ms after a 200 ms offset and repeats it twice,
	 * so it plays three times. byms_jiaoyin_animationListener receives the end of the animation.
	 */
	private void runAnimaiton() {
		L.i(TAG, "runAnimaiton");
		iv_main_byms_jiaoyin.clearAnimation();
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(300);// 设置动画持续时间
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(2);
		animation.setRepeatMode(Animation.RESTART);
		animation.setStartOffset(200);
		animation.setAnimationListener(byms_jiaoyin_animationListener);
		iv_main_byms_jiaoyin.startAnimation(animation);
		// Waits 100 ms, vibrates for 1000 ms, then pauses 100 ms; a repeat index of -1 plays the
		// pattern once.
		long[] pattern = {100, 1000, 100}; // 停止 开启 停止
		mVibrator.vibrate(pattern, -1);

	}


	private void goHistoryActivity() {

		// The current name is saved with commit(), which writes synchronously, so the value is
		// stored before the history screen starts. Users with the returnYoukeName name get a toast
		// instead.
		if (!userInfos_current.getName().equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(StringConstant.SP_Query_CurrentUserName, userInfos_current.getName());
			editor.commit();
			Intent intent = new Intent(this, HistoryTwoActivity.class);
			intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_history);
			startActivity(intent);
			overridePendingTransition(R.anim.history_in_anim, R.anim.main_out_anim);
		} else {
			com.raltazo.iweight.utils.T.showShort(this, R.string.youkenohistory);
		}
	}

	/**
	 * i selects the step: -1 starts or restarts, -2 is the second weighing, -3 computes and
	 * records the result. Any other value does nothing.
	 */
	private void changeBymsWorkingUI(int i) {
		L.i(TAG, "shuaXinTestingUI.i=" + i);
		if (i == -1) {
			// If rscBinder is null and no device has been found yet, the "connecting" state is
			// shown.
			if (rscBinder != null || (extendedBluetoothDevice != null && (extendedBluetoothDevice.getDeviceType() == 1 || extendedBluetoothDevice.getDeviceType() == 0))) {
				L.i("donghua", "shuaXinTestingUI.i=" + i);
				tv_main_byms_fail.setVisibility(View.GONE);
				// Clears the earlier weights and flags and cancels a pending startBoWenAnimation,
				// so the result wave from the previous round stops.
				wei_childAndParent_stepone = 0;
				wei_child = 0;
				isBymsAniCanRun = true;
				stepfinish = 0;
				pauseUI = false;
				mHandler.removeCallbacks(startBoWenAnimation);
				tv_main_byms_agin.setVisibility(View.INVISIBLE);
				fl_main_byms_agin.setVisibility(View.INVISIBLE);
				iv_main_byms_agin_one.clearAnimation();
				iv_main_byms_agin_er.clearAnimation();
				fl_main_byms_jiaoyin.setVisibility(View.VISIBLE);
				iv_main_byms_jiaoyin_bg.setImageResource(R.mipmap.iv_byms_jiaoyin_hollow);
				tv_main_byms_step.setText(R.string.diyibu);
				tv_main_byms_step_document.setVisibility(View.VISIBLE);
				tv_main_byms_step_document.setText(R.string.celiangnindetizhong);
				iv_main_byms_jiaoyin.setImageResource(R.mipmap.iv_byms_jiaoyin_one_white);
				iv_main_byms_jiaoyin.clearAnimation();
				// Clears the old animation first so the blinking restarts from its beginning.
				iv_main_byms_jiaoyin.startAnimation(UtilsSundry.BymsJiaoYinAlphaAnimation());
			} else {
				iv_main_byms_jiaoyin.setImageResource(R.mipmap.icon_bd_scalelight);
				iv_main_byms_jiaoyin_bg.setImageResource(R.mipmap.icon_bd_scalenolight);
				fl_main_byms_agin.setVisibility(View.INVISIBLE);
				tv_main_byms_step.setText(R.string.connecting);
				tv_main_byms_step_document.setVisibility(View.INVISIBLE);
				iv_main_byms_jiaoyin.startAnimation(alpha);
				tv_main_byms_fail.setVisibility(View.GONE);
			}

		} else if (i == -2) {
			fl_main_byms_jiaoyin.setVisibility(View.VISIBLE);
			tv_main_byms_step.setText(R.string.dierbu);
			tv_main_byms_step_document.setText(R.string.measureallbody);
			iv_main_byms_jiaoyin.setImageResource(R.mipmap.iv_byms_jiaoyin_two_white);
			iv_main_byms_jiaoyin.clearAnimation();
			iv_main_byms_jiaoyin.startAnimation(UtilsSundry.BymsJiaoYinAlphaAnimation());
		} else if (i == -3) {
			// The order of the weighings does not matter: 62.5 then 70.25 gives 7.75, and so does
			// the reverse.
			wei_child = Math.abs(wei_childAndParent_steptwo - wei_childAndParent_stepone);
			// Equal weighings give 0, which is treated as a failure; the flow restarts through
			// mode -1 after 8000 ms.
			if (wei_child == 0) {
				tv_main_byms_step_document.setText(getString(R.string.testfailedtryagin));
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						changeBymsWorkingUI(-1);
					}
				}, 8000);
			} else {
				// Holds the result on screen until the record dialog is dismissed or the flow is
				// reset.
				pauseUI = true;

				// Rounds to two decimals: 7.756 becomes 775.6, rounds to 776, then 7.76.
				float wei = Math.round(wei_child * 100f) / 100f;
				tv_main_byms_step.setText(R.string.baobaotizhongshi);
				switch (weidanwei_User) {
					case 0:
						tv_main_byms_step_document.setText(wei + getString(R.string.kg));
						break;
					case 1:
						tv_main_byms_step_document.setText(UtilsSundry.kg2lb(wei) + getString(R.string.lb));
						break;
					case 2:
						tv_main_byms_step_document.setText(UtilsSundry.kg2st(wei) + "st");
						break;
					case 3:
						tv_main_byms_step_document.setText(UtilsSundry.kg2jin(wei) + getString(R.string.jin));
						break;
				}

				fl_main_byms_jiaoyin.setVisibility(View.INVISIBLE);
				mHandler.post(startBoWenAnimation);
				// When the current name ends with the returnYoukeName string, the result is shown
				// but not recorded.
				if (userInfos_current.getName().endsWith(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
					return;
				}
				// 成人开启保姆模式时，选择记录到哪个宝宝
				if (isChengRenUseBaoyin && !(userInfos_current.getAge() < StringConstant.Limit_Baoyin)) {
					BodyFatData bodyFatData = new BodyFatData();
					bodyFatData.setWeight(wei);
					bodyFatData.setAdc(0);
					final DialogResultChoose dialogAndReultChoose = new DialogResultChoose(MainActivity.this, R.style.ResultChooseDialog, childList,
							MainActivity.this, userInfos_current.getName(), 2, bodyFatData,
							0, elv_slid_users.getCount());
					dialogAndReultChoose.show();
					dialogAndReultChoose.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							L.i("0713", "DialogResultChoose.onDismiss");
							pauseUI = false;
						}
					});
					// 获取窗口句柄
					Window window = dialogAndReultChoose.getWindow();
					// 设置窗口参数
					WindowManager.LayoutParams params = window.getAttributes();
					params.gravity = Gravity.BOTTOM;
					window.setGravity(Gravity.BOTTOM);
					dialogAndReultChoose.getWindow().setAttributes(params);
				} else {
					BodyFatData bodyFatData = new BodyFatData();
					bodyFatData.setWeight(wei);
					bodyFatData.setAdc(0);
					shujuInsertToCurUser(bodyFatData);
				}

			}
		}

	}

	@Override
	public void getBodyFatData(int deviceType, int status, BodyFatData bfData) {
		// bfData is dereferenced only when status is 3, so a null bfData with any other status is
		// still forwarded.
		if (status == 3) {
			L.i(TAG, "服务回传的数据.getBodyFatData,deviceType=" + deviceType + ",status=" + status + ",bfData=" + bfData.toString());
		}
		sendMessage(1, deviceType, status, bfData, -1, null);
	}

	@Override
	public void getADC(double adc) {
		L.i(TAG, "服务回传的数据.getADC,adc = " + adc);
		sendMessage(2, -1, -1, null, adc, null);
	}

	@Override
	public void getResult(String result) {
		if (result.equals("end_sync_history_data")) {
		} else if (result.equals("no_history_data")) {
		}
		// Every result string is forwarded as index 3, including the two checked above.
		sendMessage(3, -1, -1, null, -1, result);
	}

	@Override
	public void getZalvotiaWei(ZalvotiaWei wei) {
		L.i(TAG, "服务回传的数据.getZalvotiaWei" + wei.toString());
		// Unlike the other callbacks, this one is not posted to mHandler; it shows its toast
		// directly.
		com.raltazo.iweight.utils.T.showShort(this, wei.toString());
	}

	/**
	 * Packs one callback into a message with what -5 for mHandler. index is 1 for body-fat data, 2
	 * for ADC and 3 for a result string. Fields a callback does not supply are sent as -1 or null
	 * under the same keys.
	 */
	private void sendMessage(int index, int deviceType, int status, BodyFatData bfData, double adc, String result) {
		Message message = new Message();
		message.what = -5;
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		bundle.putInt("device_type", deviceType);
		bundle.putInt("status", status);
		bundle.putSerializable("data", bfData);
		bundle.putDouble("adc", adc);
		bundle.putString("result", result);
		message.setData(bundle);
		mHandler.sendMessage(message);
	}
}
