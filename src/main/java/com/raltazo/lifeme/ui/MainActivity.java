/*
 * Runs the main screen of a Bluetooth body scale. It finds the scale by BLE advertisement scans;
 * for device types 0 and 1 it reads weights straight from the advertisements, and for types 2 and
 * 3 it starts and binds WBYService, whose readings come back through the OnBodyFatDataListener
 * methods. Scan data goes through jiexiData to the returnData runnable or to mHandler messages 1,
 * 2 and -1, while service callbacks are packed by sendMessage into message -5 and handled by
 * handleFatMsg and handleStableValue. Readings are drawn by refreshMainListView and stored per
 * user through UserInfosSQLiteDAO, either directly or after beginAutoJudge asks whose they are.
 * onResume must keep its order: initLoginAndUserStatus sets LoginAndUserStatus, the current user
 * is loaded, then scanning starts or a live binder is reused; users under Limit_Baoyin, or adults
 * with isChengRenUseBaoyin set, get a two-step flow whose result is the difference between two
 * stable weights.
 */
package com.raltazo.lifeme.ui;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.adapter.MyBaseExpandableListAdapter;
import com.raltazo.lifeme.adapter.MyMainListViewAdapter;
import com.raltazo.lifeme.adapter.RightSlindingAdapter;
import com.raltazo.lifeme.baidupush.MyPushMessageReceiver;
import com.raltazo.lifeme.dao.UserDao;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.BodyFatData;
import com.raltazo.lifeme.entity.MyMainListViewEntity;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.entity.ZalvotiaWei;
import com.raltazo.lifeme.scan.ExtendedBluetoothDevice;
import com.raltazo.lifeme.services.InfosUpAndDownService;
import com.raltazo.lifeme.ui.customview.CircleImageView;
import com.raltazo.lifeme.ui.customview.DialogResultChoose;
import com.raltazo.lifeme.ui.customview.DialogTips;
import com.raltazo.lifeme.ui.customview.MyCircleGroupMainView;
import com.raltazo.lifeme.ui.customview.MyCircleGroupView;
import com.raltazo.lifeme.ui.customview.MyDialog;
import com.raltazo.lifeme.ui.customview.MyHealthDialog;
import com.raltazo.lifeme.ui.customview.MyMainListView;
import com.raltazo.lifeme.ui.customview.NewLoadingDialog;
import com.raltazo.lifeme.ui.customview.ShowHistoryDialog;
import com.raltazo.lifeme.ui.customview.YoukeEditDialog;
import com.raltazo.lifeme.utils.FastShare;
import com.raltazo.lifeme.utils.ZalvotiaBleConfig;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.MyMainListViewComparator;
import com.raltazo.lifeme.utils.Network;
import com.raltazo.lifeme.utils.ParseData;
import com.raltazo.lifeme.utils.SendCrashAndFeedBackThreadOfACT;
import com.raltazo.lifeme.utils.T;
import com.raltazo.lifeme.utils.UtilsSundry;
import com.raltazo.lifeme.wby.OnBodyFatDataListener;
import com.raltazo.lifeme.wby.WBYManager;
import com.raltazo.lifeme.wby.WBYService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

/**
 * One instance serves as the callback target for its dialogs, the user-list adapter, the gesture
 * detector and the scale service; the SlidingMenu's left panel lists users and its right panel
 * holds the settings items handled in onItemClick.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
		DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack, View.OnTouchListener,
		GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack, NewLoadingDialog.DeleteUserDialogCallBack,
		AdapterView.OnItemClickListener, OnBodyFatDataListener, MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener {
	/**
	 * Used both as the log tag and as the IT_ACTSkip_FaQiZhe extra that tells each launched
	 * activity this screen started it.
	 */
	public static String TAG="MainActivity";

	/**
	 * tv_show_rssi, tv_show_curdevice and tv_show_weiinfo belong to the factory layout (device as
	 * name=address, last RSSI, last weight); tv_main_wendu shows the temperature and starts
	 * invisible.
	 */
	private TextView tv_show_rssi, tv_main_wendu,tv_show_curdevice,tv_show_weiinfo;
	private Button bt_report;
	private MyMainListViewAdapter myMainListViewAdapter;
	/**
	 * Rows of the body-metric list. It is cleared and refilled in place, because
	 * myMainListViewAdapter was built on this same list object in initViewsId and only sees
	 * changes made to it.
	 */
	private ArrayList<MyMainListViewEntity> myMainListViewEntity = null;
	private SharedPreferences sp;
	/**
	 * rssi holds the absolute RSSI of the last accepted factory-mode packet. defaultDB is the
	 * factory-mode threshold: only packets whose RSSI is strictly greater are used, so with -70 a
	 * packet at -65 passes and one at -75 is ignored.
	 */
	private int rssi = 0, defaultDB = -70;
	/**
	 * The BMI and body-fat circles are MyCircleGroupView; the weight circle is
	 * MyCircleGroupMainView, which also carries date, time, the compare line and the search
	 * animation.
	 */
	private MyCircleGroupView myCircleGroupView_bmi, myCircleGroupView_bfr;
	private MyCircleGroupMainView myCircleGroupView_wei;
	
	/**当前的用户信息userInfos_current*/
	private UserInfos userInfos_current = null;
	/**
	 * Scale being followed. onResume replaces it with a placeholder (empty address, type 2), then
	 * with the bound address and stored type when one exists; unbound scans fill in the first
	 * recognized address.
	 */
	private ExtendedBluetoothDevice extendedBluetoothDevice = null;
	/**判断是否为成人使用孕婴程序*/
	private boolean isChengRenUseBaoyin=false;
	
	/**
	 * Last hint mode of -1 or higher given to tvMainWhiteHintManager. Modes -3 and -2 act only
	 * while this is negative, so they don't hide or overwrite a connection or sync hint; onResume
	 * resets it to -1.
	 */
	private int statusForTVShow=-1;
	private int LoginAndUserStatus=-1;//1 logged in with a user, 0 an account without a user, -1 a visitor
	/**当前体重值*/
	private float weightValue_calculate = 0.0F;
	/**
	 * Weight unit of the display: 0 kg, 1 lb, 2 st, 3 jin, as every unit switch in this class
	 * reads it.
	 */
	private int weidanwei_User = 0;
	/**
	 * Temperature text built by jiexiData as sign plus whole degrees; refreshMainViewsByType skips
	 * the Fahrenheit conversion while it still holds this initial text.
	 */
	private String temp_User = "--.--";
	/** 为true时不处理扫描到的广播数据 */
	private boolean pauseUI = false;
	/**
	 * Non-null only from onServiceConnected until a disconnect, stopService, onDisConnect or the
	 * unbind in onClick; several paths test it to reuse a live connection instead of scanning.
	 */
	private WBYService.RSCBinder rscBinder = null;
	/** 判断广播发的包是否为稳定体重包 ：-1为丢弃，0为非稳定，1为稳定*/
	private int isStabilize = -1;
	
	/** 用来判断与被切换二次广播的数值是否一样 */
	private float wei_childAndParent_stepone=0.0F,wei_childAndParent_steptwo=0.0F;
	/**用来保证在动画时，广播过来的时间不影响循环*/
	private boolean isBymsAniCanRun=true;
	/**
	 * Two-step progress: 0 waits for the first stable weight, 1 for the second, 2 means both were
	 * taken and differ. byms_jiaoyin_animationListener advances it and changeBymsWorkingUI(-1)
	 * resets it to 0.
	 */
	private int stepfinish = 0;
	
	/**
	 * True when SharedPreferences holds a bound device address (decided in onResume); it chooses
	 * between following one address and adopting the first device found.
	 */
	private boolean hasBinded = false;

	private ArrayList<String> deviceList;
	private EditText et_set_db;
	/**手势识别类*/
	private GestureDetector mGestureDetector;
	// 侧滑现在添加用户
	private SlidingMenu mSlidingMenu;
	/**
	 * Registered by registerBroadcast from onCreate and unregistered in onDestroy, so it also
	 * receives while the activity is paused.
	 */
	private MyBroadcastReceiver myBroadcastReceiver;
	private RelativeLayout rl_slid_user_init;
	private View rootView;
	private UserDao userDao;
	/**多用户数据库访问*/
	private UserInfosSQLiteDAO userInfosSQLiteDAO;
	/**由推送启动时的Intent*/
	private Intent DeleteUser_Intent = null;
	/**是否检测到蓝牙开启*/
	private int checkBleIsEnable = 1;
	// 记录是否掉用过connect
	private boolean hasDoneConnect = false;
	/**用户列表*/
	private ArrayList<UserInfos> userInfosList = new ArrayList<UserInfos>();
	/**
	 * Child users offered by the chooser in changeBymsWorkingUI when an adult uses the two-step
	 * flow; filled in onResume by getAllChildUserInfos.
	 */
	private ArrayList<UserInfos> childList = new ArrayList<UserInfos>();
	/**
	 * Index of the user awaiting server-side deletion: set by showDeleteDialog and read by
	 * deleteResult when NewLoadingDialog reports back.
	 */
	private int deleteUserIndex = -1;
	private MyDialog myDialog;
	/**
	 * onResume sets 3, but initScanRunnableConfig resets it to 1 and the scan paths here call that
	 * before startLeScanMethod, so a fresh search for a type 2 or 3 scale gets one 12-second
	 * window.
	 */
	private int scanCount = 1;

	private ImageView iv_main_byms_jiaoyin;
	private TextView tv_main_byms_fail;
	private LinearLayout ll_main_setting;
	/**蓝牙适配器*/
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * This is static, so the flag is shared by every instance of this activity. startLeScanMethod
	 * refuses to start while it is true, and initScanRunnableConfig and the scan runnables clear it.
	 */
	private static boolean isLeScanning = false;
	/**
	 * bt_set_db and bt_rescan_connect sit in the factory layout; both call factoryReConnect.
	 */
	private Button bt_set_db, bt_rescan_connect, bt_history, bt_share;
	private MyHealthDialog healthDialog;
	private ArrayList<String> nameList;
	private LinearLayout ll_main_sliding;
	private ExpandableListView elv_slid_users;
	private MyBaseExpandableListAdapter myBaseExpandableListAdapter;
	private ImageView iv_sl_new_edit_title;
	// 新侧滑添加用户
	private LinearLayout ll_slid_adduser;
	private LinearLayout footView;
	/**
	 * Read and flipped only by rightListToggle, which picks showContent or showSecondaryMenu from
	 * it.
	 */
	private boolean showRightsliding = false;
	// 白色框
	private LinearLayout ll_main_white_notfinddevicebutton;
	private ImageView iv_main_share;
	/**
	 * Set when a type 2 or 3 search runs out of budget in the two-step layout; while true, tapping
	 * the footprint image starts a new search. Cleared when the service reports connection state
	 * 1.
	 */
	private boolean isFail = false;
	private TextView tv_main_white_connecthint;

	/**蓝牙连接管理器*/
	private BluetoothManager mBluetoothManager = null;
	/**从EditNewUserActivity跳转至来的Intent*/
	private Intent EditACT_Intent = null;
	/**进度条动画*/
	private Animation loadingAnimation = null;
	/**SharedPreferences中的已登录用户地址（若有），SharedPreferences中的已登录的用户名（若有）*/
	private String SP_Login_Address = "", SP_User_name = "";
	private TextView tv_main_username;
	private FrameLayout main_fl_baoyin_root;
	private LinearLayout main_ll_chengren_root;
	private TextView tv_logininandout,tv_rs_head_loginaddress;
	private ListView lv_rs;
	private RightSlindingAdapter rightSlindingAdapter;
	private CircleImageView civ_slid_userheadimg;
	private ImageView iv_slid_user_init;
	private TextView tv_slid_user_init, tv_slid_sex, tv_slid_username;
	/**
	 * Visitor profile values; initUserParamsOnResume overwrites them from EditACT_Intent or from
	 * the logged-in user.
	 */
	private int sex_User = 1;
	private float height_User = 170f;
	private String birthday_User = "1990-5-1";
	private int tdanwei_User = 0;
	/**
	 * Screen size read in initConfigs; initslidingmenu leaves a fifth of the width uncovered
	 * beside an open panel.
	 */
	private int screenW, screenH;
	/**震动器 */
	private Vibrator mVibrator;
	private Animation anim_share_main;

    private LinearLayout ll_main_parent_one;//非工厂模组总根
    private FrameLayout root_main;
    private TextView tv_main_byms_step;//Step1...
    private TextView tv_main_byms_step_document;//描述
    private FrameLayout fl_main_byms_jiaoyin;
    private ImageView iv_main_byms_jiaoyin_bg;
    private FrameLayout fl_main_byms_agin;
    private ImageView iv_main_byms_agin_one;
    private ImageView iv_main_byms_agin_er;
    private ImageView iv_main_byms_agin_san;
    private TextView tv_main_byms_agin;
    private FrameLayout fl_main_blue_layout;//最上根控件
    private FrameLayout fr_main_white_layout;//包罗成人层根节点
    private FrameLayout fr_main_white_layout_inner;//包罗体重，脂肪率，wifi等信息的小块
    private LinearLayout main_white_new_layout;
    private MyMainListView myMainListView;
    private RelativeLayout rl_main_white_notfinddevice;//未找到手机绑定的体重秤
    /**
     * Two copies of the ripple animation so the two rings in fl_main_byms_agin can run 500 ms
     * apart.
     */
    private AnimationSet byms_try_agin_aniSet;
    private AnimationSet byms_try_agin_aniSet2;
    private LinearLayout il_factory;//工厂模式根节点
    private TextView tv_show_bleinfo;

    /**
     * Weight change in kg (new minus previous) set by beginAutoJudge for logged-in non-youke
     * users; refreshMainListView shows it once on the compare line and sets it back to null, after
     * which setPreTime supplies that line.
     */
    private Float subWeight;
    /**
     * Absolute difference of the two step weights, computed in changeBymsWorkingUI(-3); zero
     * counts as a failed round.
     */
    private float wei_child = 0;

	/**
	 * Keys of the metric rows the last full reading showed, saved as PreMainListSize and
	 * PreMainList0..n-1 in SharedPreferences; while readings carry no extended metrics the list
	 * shows these same keys as placeholder rows.
	 */
	private ArrayList<String> PreMainList;

	/**
	 * Applies the latest advertisement parse from jiexiData to the adult layout; jiexiData posts
	 * it after each recognized packet. It reads weightValue_calculate, isStabilize, temp_User and
	 * extendedBluetoothDevice, all written by the scan callback just before.
	 */
	private Runnable returnData = new Runnable() {

		@Override
		public void run() {
			// -1 means the packet wasn't classified, so the screen is left as it is.
			if (isStabilize!=-1) {
				// 在工厂模式下显示最新数据，方便测试
				if (L.isFactory) {
					// Factory mode shows raw name, address, weight and RSSI for every packet,
					// without any user logic.
					tv_show_curdevice.setText(extendedBluetoothDevice.getName()+"="+extendedBluetoothDevice.getAddress());
					if (isStabilize==1) {
						tv_show_weiinfo.setTextColor(Color.RED);
					}else{
						tv_show_weiinfo.setTextColor(Color.BLACK);						
					}
					tv_show_weiinfo.setText(UtilsSundry.baoLiuYiWei(weightValue_calculate) + "kg");
					tv_show_rssi.setText(String.valueOf(rssi));
				} else {
					
					// Types 0 and 2 hide the temperature; other types show temp_User in Celsius.
					if (extendedBluetoothDevice.deviceType==0||extendedBluetoothDevice.deviceType==2) {
						tv_main_wendu.setVisibility(View.INVISIBLE);
					}else{
						tv_main_wendu.setVisibility(View.VISIBLE);
						String msg=getString(R.string.defaultshowshidu,temp_User,"°C");
						tv_main_wendu.setText(msg);
					}
					
					// Above 180 kg the circle keeps its previous value; jiexiData has already
					// turned such packets into isStabilize 0.
					if (weightValue_calculate<=180.0F) {
						switch (weidanwei_User) {
						case 0:
							myCircleGroupView_wei.setValue(UtilsSundry.baoLiuYiWei(weightValue_calculate)+"");
							myCircleGroupView_wei.setUnit("kg");
							break;
						case 1:
							myCircleGroupView_wei.setValue(UtilsSundry.kg2lb(weightValue_calculate)+"");
							myCircleGroupView_wei.setUnit("lb");
							break;
						case 2:
							myCircleGroupView_wei.setValue(UtilsSundry.kg2st(weightValue_calculate));
							myCircleGroupView_wei.setUnit("st");
							break;
						case 3:
							myCircleGroupView_wei.setValue(UtilsSundry.kg2jin(weightValue_calculate)+"");
							myCircleGroupView_wei.setUnit(getString(R.string.jin));
							break;
						default:
							myCircleGroupView_wei.setValue(UtilsSundry.baoLiuYiWei(weightValue_calculate)+"");
							myCircleGroupView_wei.setUnit("kg");
							break;
						}
						myCircleGroupView_wei.setName(getString(R.string.weight));
					}
					
					// Stable weight: stop the search animation and compute BMI from the current
					// user's age and height.
					if (isStabilize==1) {
						myCircleGroupView_wei.stopAnimation();
						myCircleGroupView_wei.setPicture(getResources().getDrawable(R.drawable.iv_circle_group_bg_inner));
						
						float bmi = HandleData.returnBmiValue(userInfos_current.getAge(),
								userInfos_current.getHeight(), weightValue_calculate);
						BodyFatData bfdata = new BodyFatData();
						bfdata.setWeight(weightValue_calculate);
						bfdata.setBmi(bmi);
						bfdata.setAdc(0);
							// Only the first stable packet after a changing one (or after
							// onResume) is acted on: isNewTest is cleared here and set again by
							// the next changing packet, so a scale repeating the same stable
							// advertisement doesn't store repeated records.
							if (isNewTest) {
								isNewTest=false;
								// Logged-in users go through beginAutoJudge, which stores the
								// record or asks whose it is; visitors only see BMI, weight status
								// and the current date and time.
								if (LoginAndUserStatus==1) {
									beginAutoJudge(extendedBluetoothDevice.deviceType,bfdata);									
								}else{
									// A BMI of 0 or less shows the R.string.zanwu text; otherwise
									// its status comes from bmi_hint at the index
									// HandleData.returnBmiStatus gives.
									myCircleGroupView_bmi.setValue(bmi<=0?getString(R.string.zanwu):String.valueOf(bmi));
									myCircleGroupView_bmi.setStatus(
											bmi<=0?getString(R.string.zanwu):getResources().getStringArray(R.array.bmi_hint)[HandleData.returnBmiStatus(bmi)]
											);
									myCircleGroupView_wei.setStatus(
											getResources()
											.getStringArray(R.array.wei_hint)[HandleData.returnWeiStatus(userInfos_current.getHeight(), weightValue_calculate, userInfos_current.getSex(), userInfos_current.getAge())]
											);
									myCircleGroupView_wei.setDate(ParseData.getCurrentDate());
									myCircleGroupView_wei.setTime(ParseData.getCurrentTime());
								}								
							}
						
					} else if (isStabilize == 0) {
						// Changing weight: hide the report button, clear the target hint (mode
						// -2), re-arm isNewTest and blank BMI, weight status and timestamp.
						bt_report.setVisibility(View.INVISIBLE);
						tvMainWhiteHintManager(-2, "");
						isNewTest=true;
						myCircleGroupView_wei.setStatus(getResources().getString(R.string.zanwu));
						myCircleGroupView_bmi.setStatus(getResources().getString(R.string.zanwu));
						myCircleGroupView_bmi.setValue(getString(R.string.zanwu));
						myCircleGroupView_wei.setDate(null);
						myCircleGroupView_wei.setTime(null);
						// The metric list goes back to the seven placeholder rows only when its
						// first row holds a real value, so a stream of changing packets rebuilds
						// it once.
						if (myMainListViewEntity != null
								&& myMainListViewEntity.size() > 0
								&& !getString(R.string.zanwu).equals(myMainListViewEntity.get(0).getValue())) {
							myCircleGroupView_bfr.setValue(getString(R.string.zanwu));
							myCircleGroupView_bfr.setStatus(getResources().getString(R.string.zanwu));
							myMainListViewEntity.clear();
							myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.ROM, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0F));
							myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.VWC, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0F));
							myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BM, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0F));
							myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BMR, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0F));
							myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.UVI, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0F));
							myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.SFR, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0F));
							myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.PP, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0F));
							myMainListViewAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	};
	
	/**
	 * Receives every advertisement while a scan window is open. Factory mode accepts any
	 * recognized device above the RSSI threshold; otherwise, unless pauseUI is set, it follows the
	 * bound address or, when unbound, adopts the first recognized device.
	 */
	private BluetoothAdapter.LeScanCallback mLEScanCallback = new BluetoothAdapter.LeScanCallback() {

		/**
		 * 解析数据公用方法
		 * @param scanRecord
		 * @param len
		 */
		private void jiexiData(byte[] scanRecord, int len){
			// Takes 8 bytes starting 4 past the index HandleData.returnBLEdataIndex found, and
			// continues only if ZalvotiaBleConfig.checkData accepts them.
			byte[] data_kakele = ParseData.subBytes(scanRecord, len+4,8);
			if (ZalvotiaBleConfig.checkData(data_kakele ) ) {
				
				int data=0;
				String fuhao="";
				int temp = 0;
				/***体重稳定*/
				String s_stabilize="CA";
				// Byte 6, as hex text from ParseData.binaryToHex, is compared with s_stabilize and
				// s_change to mark the packet stable, changing or neither.
				String s_change="CE";
				// Weight is byte 2 times 256 plus byte 3 as read by ParseData.binaryToDecimal: if
				// those read 2 and 154, data is 2*256+154 = 666 and the weight 66.6 kg.
				// Temperature is built the same way from bytes 4 and 5, with the sign text taken
				// from byte 4.
				for (int i = 0; i < data_kakele.length; i++) {
					if (i == 2) {
						data +=Integer.valueOf(ParseData.binaryToDecimal(data_kakele[i]))*256;
					}
					if (i == 3) {
						data += Integer.valueOf(ParseData.binaryToDecimal(data_kakele[i]));// 重量--第一个是高数，第二个是低数
					}
					if (i == 4) {
						temp += ParseData.getGaoweiTemp(data_kakele[i])*256;
						fuhao = ParseData.getFuHao(data_kakele[i]);
					}
					if (i == 5) {
						temp+=Integer.valueOf(ParseData.binaryToDecimal(data_kakele[i]));
					}
				}
				
				weightValue_calculate=data/10.0F;
				
				// Rounds tenths of a degree to whole degrees; the BigDecimal of the Float text
				// makes the fraction exact. temp 367 gives 36.7 - 36.0 = 0.7, (int)(0.7*10) = 7 >
				// 5, so the sign plus "37"; temp 365 gives 5, not above 5, so "36".
				BigDecimal b1 = new BigDecimal(Float.toString(temp/10.0F));
				BigDecimal b2 = new BigDecimal(Float.toString(temp/10));
				float b3=b1.subtract(b2).floatValue();
				if ((int)(b3*10)>5) {
					temp_User=fuhao+(temp/10 +1);
					L.i("temp","(temp / 10)+1="+((temp/10)+1));
				}else{
					temp_User=fuhao+(temp/10 );
					L.i("temp","(temp / 10)="+(temp/10));					
				}
				
				// Two-step path for users under Limit_Baoyin or adults who chose it: stable
				// packets feed the steps through mHandler messages 1 and 2, and returnData isn't
				// posted.
				if (userInfos_current.getAge()<StringConstant.Limit_Baoyin||isChengRenUseBaoyin) {
					if (ParseData.binaryToHex(data_kakele[6]).equals(s_stabilize)) {
						// A stable weight above 180 kg is treated as changing and dropped.
						if (weightValue_calculate>180.0F) {
							isStabilize = 0;//称重超过180时置0，直接return
							return;
						}
						isStabilize = 1;
						
						// Step one needs no step done, no footprint animation running, and a
						// weight different from the stored step two, so the reading that ended the
						// last round doesn't start a new one. Message 1 runs runAnimaiton; its end
						// advances stepfinish.
						if (stepfinish == 0
								&& wei_childAndParent_steptwo!=data/10.0F
								&& isBymsAniCanRun) {
							isBymsAniCanRun=false;
							wei_childAndParent_stepone=data / 10.0F;
							Message msg = mHandler.obtainMessage();
							msg.what = 1;
							msg.sendToTarget();
						}
						
						// Step two needs a weight different from step one; an equal weight waits
						// until something else is on the scale.
						if (stepfinish == 1
								&& wei_childAndParent_stepone!=data/10.0f
								&& isBymsAniCanRun) {
							isBymsAniCanRun=false;
							wei_childAndParent_steptwo=data / 10.0f;
							Message msg = mHandler.obtainMessage();
							msg.what = 2;
							msg.sendToTarget();
						}
						
					} else if (ParseData.binaryToHex(data_kakele[6]).equals(
							s_change)) {
						isStabilize = 0;
						// A changing packet before step one resets the step UI through message -1;
						// after step one it only marks the packet as changing.
						if (stepfinish==0) {
							Message msg = mHandler.obtainMessage();
							msg.what = -1;
							msg.arg1 = 0;
							msg.sendToTarget();
							return;
						}
					}
					
				}else {
					// Adult path: stable above 180 kg becomes changing, an unknown byte 6 becomes
					// -1, and returnData applies the result.
					if (ParseData.binaryToHex(data_kakele[6]).equals(s_stabilize)) {
						isStabilize = 1;
						if (weightValue_calculate > 180.0F) {
							isStabilize = 0;
						}
					}else if (ParseData.binaryToHex(data_kakele[6])
							.equals(s_change)) {
						isStabilize = 0;
					}else{
						isStabilize = -1;
					}
					mHandler.post(returnData);
				}
			}
		}
		
		// arg1 is the packet's RSSI and scanRecord its raw bytes; a null device only resets
		// isStabilize.
		@Override
		public void onLeScan(BluetoothDevice arg0, int arg1, byte[] scanRecord) {
			if (arg0 != null) {
				// ParseData.getDeviceType gives a negative value for records it doesn't recognize;
				// those are skipped.
				if (L.isFactory) {
					int deviceType =ParseData.getDeviceType(scanRecord);
					if (deviceType>=0) {
						L.i("0718",".....arg1="+arg1+",defaultDB="+defaultDB+",device="+arg0.getAddress());
						if (arg1>defaultDB) {
							L.i("0718","arg1="+arg1+",defaultDB="+defaultDB+",device="+arg0.getAddress());
							// Types 0 and 1 are read from the advertisement, so each matching
							// packet updates the adopted device and is parsed. Types 2 and 3 adopt
							// the first address seen and ask mHandler (message -6) to connect
							// through the service.
							switch (deviceType) {
							case 0:
							case 1:
								extendedBluetoothDevice.address = arg0.getAddress();
								extendedBluetoothDevice.name = arg0.getName();
								extendedBluetoothDevice.deviceType = deviceType;
								int len = HandleData.returnBLEdataIndex(scanRecord);
								// Stored as a positive number, e.g. -62 becomes 62.
								rssi=Math.abs(arg1);
								jiexiData(scanRecord, len);
								break;
							case 2:
							case 3:
								if (TextUtils.isEmpty(extendedBluetoothDevice.getAddress())) {
									if (TextUtils.isEmpty(arg0.getAddress())) {
										return;
									}
									extendedBluetoothDevice.address = arg0.getAddress();
									extendedBluetoothDevice.name = arg0.getName();
									extendedBluetoothDevice.deviceType = deviceType;
								}
							
								if (arg0.getAddress().equals(extendedBluetoothDevice.getAddress())) {
									Message msg = mHandler.obtainMessage();
									msg.what=-6;
									msg.sendToTarget();
								}
								break;
							}
						}
					}
				}else{
					// pauseUI is set while a chooser or other dialog owns the screen; packets that
					// arrive then are dropped.
					if (!pauseUI) {
						if (hasBinded) {
							// Bound: packets from any other address are ignored.
							if (arg0.getAddress().equals(extendedBluetoothDevice.getAddress())) {
									if (L.isDebug) {
										StringBuffer sb=new StringBuffer();
										for (int i = 0; i < scanRecord.length; i++) {
											String s=ParseData.binaryToHex(scanRecord[i]);
											// Pads one-character hex to two so the logged dump
											// keeps byte boundaries, e.g. "A" becomes "0A".
											if (s.length()==1) {
												s="0"+s;
											}
											sb.append(s);
										}
										L.i("guangbolog", "arg0.address="+arg0.getAddress()+",广播内容sb="+sb);
									}
									// Types 0 and 1 are parsed here; any other bound type asks
									// mHandler to connect through the service (message -6).
									switch (extendedBluetoothDevice.getDeviceType()) {
									case 0:
									case 1:
										int len = HandleData.returnBLEdataIndex(scanRecord);
										jiexiData(scanRecord, len);
										break;
									default:
										Message msg = mHandler.obtainMessage();
										msg.what=-6;
										msg.sendToTarget();
										break;
									}
							}
						}else{
							int deviceType =ParseData.getDeviceType(scanRecord);
							// While unbound, the type parsed from each packet is committed to
							// SharedPreferences on every callback.
							SharedPreferences.Editor edit = sp.edit();
							edit.putInt(StringConstant.SP_BindDevice_DeviceType, deviceType);
							edit.commit();
							L.i(TAG,"没有绑定时:onLeScan.deviceType="+deviceType+",arg0="+arg0.getAddress());
							if (deviceType>=0) {
								// The first recognized device with an address is adopted, and for
								// types 0 and 1 message -7 shows its address in the hint; later
								// packets count only when they come from this address.
								if (TextUtils.isEmpty(extendedBluetoothDevice.getAddress())) {
									if (TextUtils.isEmpty(arg0.getAddress())) {
										return;
									}
									extendedBluetoothDevice.address = arg0.getAddress();
									extendedBluetoothDevice.deviceType = deviceType;
									if (deviceType==0||deviceType==1) {
										Message msg = mHandler.obtainMessage();
										msg.what=-7;
										msg.sendToTarget();
									}
								}
								if (arg0.getAddress().equals(extendedBluetoothDevice.getAddress())) {
									extendedBluetoothDevice.deviceType = deviceType;
									switch (deviceType) {
									case 0:
									case 1:
										int len = HandleData.returnBLEdataIndex(scanRecord);
										jiexiData(scanRecord, len);
										break;
									default:
										Message msg = mHandler.obtainMessage();
										msg.what=-6;
										msg.sendToTarget();
										break;
									}
								}
							}
						}
					}
				}
			}else {
				isStabilize = -1;
			}
		}

	};

	/**
	 * 1 for two seconds after the first back press; a second press inside that window exits.
	 */
	private int mBackKeyPressedTimes = 0;
	private Animation alpha = null;
	// 标识是否为新测量
	private boolean isNewTest = false;
	private int time_CurGetData = 0;
	/**
	 * What tapping tv_main_white_connecthint does, dispatched in onClick: 9 asks to enable
	 * Bluetooth, 1 rescans, 0 opens BindDeviceActivity, 2 opens SyncHistoryActivity, 3 opens
	 * EditUserNewActivity, -1 nothing. tvMainWhiteHintManager resets it to -1 on every call and
	 * sets it for the modes that take a tap.
	 */
	private int actionForTVConnect = -1;
	
	// 隐藏提示并保存同步到的历史记录
	private Runnable hideSyncHistoryCountRunnable_Conn = new Runnable() {

		// Scheduled 8 s after the history count appears (mode 8). onClick case 2 removes it when
		// the user opens SyncHistoryActivity instead, and then the history isn't saved from here.
		@Override
		public void run() {
			tvMainWhiteHintManager(-1, "");
			// Nothing is saved when the binder is already gone by the time this runs.
			if (rscBinder != null) {
				saveHistoryListInMainACT(rscBinder.getHistoryList());
			}
		}
	};
	/**
	 * Shows the synced history count through mode 8, which schedules
	 * hideSyncHistoryCountRunnable_Conn.
	 */
	private Runnable showSyncHistoryCountRunnable_Conn=new Runnable() {
		
		@Override
		public void run() {
			tvMainWhiteHintManager(8, "");
		}
	};
	/**
	 * Posted 500 ms after the service reports sync finished: shows the connected address, then 2 s
	 * later the history count, whose hide 8 s after that saves the records, about 10.5 s in all.
	 */
	private Runnable showCurSelDeviceHintIn_Con_Runnable = new Runnable() {
		@Override
		public void run() {
			L.e("test_connection_speed", "显示当前连接设备名字");
			tvMainWhiteHintManager(7,
					getString(R.string.cur_device_is) + extendedBluetoothDevice.getAddress());
			myCircleGroupView_wei.stopAnimation();
			myCircleGroupView_wei.setPicture(getResources().getDrawable(R.drawable.iv_circle_group_bg_inner));
			mHandler.postDelayed(showSyncHistoryCountRunnable_Conn, 2000);
		}
	};
	/**
	 * Used for an unbound type 0 or 1 device found by scanning (message -7): shows its address and
	 * hides the hint after 5 s.
	 */
	private Runnable showCurSelDeviceHintIn_Uncon_Runnable = new Runnable() {
		@Override
		public void run() {
			tvMainWhiteHintManager(7,
					getString(R.string.cur_device_is) + extendedBluetoothDevice.getAddress());
			myCircleGroupView_wei.stopAnimation();
			myCircleGroupView_wei.setPicture(getResources().getDrawable(R.drawable.iv_circle_group_bg_inner));
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					tvMainWhiteHintManager(-1, "");
				}
			}, 5000);
		}
	};

	/**
	 * bindService is called with flags 0, so binding doesn't create WBYService;
	 * refreshUIandBeginConnect starts the service just before it binds.
	 */
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// hasDoneConnect false lets startLeScanMethod scan again.
			rscBinder = null;
			hasDoneConnect = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			L.i(TAG, "onServiceConnected");
			rscBinder = (WBYService.RSCBinder) binder;
			hasDoneConnect = true;
			// From here the service's readings arrive in getBodyFatData, getADC, getResult and the
			// other listener methods of this class.
			rscBinder.setOnBodyFatDataListener(MainActivity.this);
		}
	};

	/**
	 * Message codes: -8 refresh after the history sync, -7 show the unconnected device hint, -6
	 * connect to the scale, -5 scale data, -1 reset the two-step weighing, 1 and 2 its steps, 3 the
	 * second ripple ring, 4 the factory device line.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by saveHistoryListInMainACT once its thread has written the records: reload the
			// current user from the database, keeping the old object when none is found, and
			// redraw.
			case -8:
				L.i(TAG, "收到历史记录后，刷新界面");
				// 从数据库中获取对应的用户。来显示UI界面
				UserInfos filledUser = userInfosSQLiteDAO.fillCurrentUser(SP_User_name, SP_Login_Address);
				if (filledUser != null) {
					userInfos_current = filledUser;
				}
				refreshViewsConcernedToUserInfo(userInfos_current);
				if (userInfos_current != null) {
					refreshLeftListView(userInfos_current);
				}
				break;
			case -7:
				mHandler.post(showCurSelDeviceHintIn_Uncon_Runnable);
				// Also resets the step flow when the two-step layout is showing.
				switch (switchUIinChildOrAdult(userInfos_current)) {
				case 0:
				case 1:
					changeBymsWorkingUI(-1);
					break;
				}
				break;
			case -6:
				// Connects only once an address has been adopted.
				if (!TextUtils.isEmpty(extendedBluetoothDevice.getAddress())) {
					refreshUIandBeginConnect(extendedBluetoothDevice.getAddress());
				}
				break;
			case -5:
				// Service data packed by sendMessage.
				handleFatMsg(msg);
				break;
			case -1:
				// Back to step one of the two-step flow.
				changeBymsWorkingUI(-1);
				break;
			case 1:
			case 2:
				// Stable step weight: blink the footprint and vibrate; the animation's end
				// advances stepfinish.
				runAnimaiton();
				break;
			case 3:
				// Second ripple ring, 500 ms after the first; startBoWenAnimation is reposted 2 s
				// later to repeat the cycle.
				iv_main_byms_agin_er.startAnimation(byms_try_agin_aniSet2);
				mHandler.postDelayed(startBoWenAnimation, 2000);
				break;
			case 4:
				// Factory labels after onRssiReceived.
				tv_show_curdevice.setText(extendedBluetoothDevice.getName()+"="+extendedBluetoothDevice.getAddress());
				tv_show_rssi.setText(""+Math.abs(rssi));
				break;
			}
		}
	};

	/**
	 * Runs when the footprint blink from runAnimaiton ends and moves the two-step flow forward.
	 */
	private Animation.AnimationListener byms_jiaoyin_animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Lets the next stable reading start a step; until here jiexiData and
			// handleStableValue ignore stable weights.
			isBymsAniCanRun = true;
			// After step one the UI turns to step two (-2); after step two it shows the result
			// (-3) only when the weights differ, otherwise stepfinish stays 1 and waits for
			// another weight.
			if (stepfinish == 0) {
				stepfinish = 1;
				changeBymsWorkingUI(-2);
			} else {
				if (stepfinish == 1) {
					if (wei_childAndParent_stepone != wei_childAndParent_steptwo) {
						stepfinish = 2;
						changeBymsWorkingUI(-3);
					}
				}
			}
		}
	};

	/**
	 * Stops the ripple: removes the pending restart, hides both ring views and the caption, and
	 * clears their animations.
	 */
	private Runnable clearBoWenAnimation = new Runnable() {

		@Override
		public void run() {
			mHandler.removeCallbacks(startBoWenAnimation);
			tv_main_byms_agin.setVisibility(View.INVISIBLE);
			fl_main_byms_agin.setVisibility(View.INVISIBLE);
			iv_main_byms_agin_one.clearAnimation();
			iv_main_byms_agin_er.clearAnimation();
		}
	};

	/**
	 * Ripple loop: this runnable starts the first ring. 500 ms later message 3 starts the second
	 * ring and reposts this runnable after 2000 ms, so one cycle takes about 2.5 s.
	 */
	private Runnable startBoWenAnimation = new Runnable() {

		@Override
		public void run() {
			// Removing any pending copy first keeps a second post from running two loops at once.
			mHandler.removeCallbacks(startBoWenAnimation);
			tv_main_byms_agin.setVisibility(View.VISIBLE);
			fl_main_byms_agin.setVisibility(View.VISIBLE);
			iv_main_byms_agin_one.startAnimation(byms_try_agin_aniSet);
			mHandler.sendEmptyMessageDelayed(3, 500);
		}
	};

	/**
	 * Window length in ms for types 0 and 1 and for unbound scans: each window lasts 200 ms, then
	 * stopLeScan stops it and starts the next, so the scan cycles while the screen is active.
	 */
	private static final int BLESCAN_TIME = 200;

	/**
	 * 开始蓝牙扫描
	 */
	private Runnable startLeScan = new Runnable() {
		@Override
		public void run() {
			// The search animation isn't started while a stable reading is still on screen.
			if (isStabilize != 1) {
				myCircleGroupView_wei.setPicture(getResources().getDrawable(R.drawable.iv_circle_group_bg_search));
				myCircleGroupView_wei.startAnimation();
			}
			// Bound: the window length depends on the stored device type.
			if (hasBinded) {
				switch (extendedBluetoothDevice.getDeviceType()) {
				case 0:
				case 1:
					rl_main_white_notfinddevice.setVisibility(View.GONE);
					if (mBluetoothAdapter != null) {
						mBluetoothAdapter.startLeScan(mLEScanCallback);
					}
					mHandler.postDelayed(stopLeScan, BLESCAN_TIME);
					break;
				case 2:
				case 3:
					// Types 2 and 3 are searched only when an address is known.
					if (!TextUtils.isEmpty(extendedBluetoothDevice.getAddress())) {
						// scanCount is a retry budget: each 12-second attempt spends one. At 0,
						// the scanning flag is cleared and no new window starts.
						if (scanCount > 0) {
							rl_main_white_notfinddevice.setVisibility(View.GONE);
							tvMainWhiteHintManager(6, getString(R.string.searching_device));
							scanCount--;
							if (mBluetoothAdapter != null) {
								mBluetoothAdapter.startLeScan(mLEScanCallback);
							}
							mHandler.postDelayed(stopLeScan, 12 * 1000);
						} else {
							isLeScanning = false;
						}
					}
					break;
				}
			} else {
				// Unbound: short windows keep cycling until a device is adopted.
				if (mBluetoothAdapter != null) {
					mBluetoothAdapter.startLeScan(mLEScanCallback);
				}
				mHandler.postDelayed(stopLeScan, BLESCAN_TIME);
			}
		}
	};

	/**
	 * 停止蓝牙扫描
	 */
	private Runnable stopLeScan = new Runnable() {
		@Override
		public void run() {
			// Acts only while a window is running. initScanRunnableConfig clears the flag and
			// removes pending posts, so a stop that comes after it does nothing.
			if (isLeScanning) {
				isLeScanning = false;
				if (mBluetoothAdapter != null && mLEScanCallback != null) {
					// Errors from the adapter while stopping are swallowed.
					try {
						mBluetoothAdapter.stopLeScan(mLEScanCallback);
					} catch (Exception e) {
					}
				}

				// Types 0 and 1 restart without limit; types 2 and 3 restart while scanCount is
				// above 0, otherwise the not-found hint appears and, in the two-step layout, a
				// failure state that a tap on the footprint retries.
				if (hasBinded) {
					switch (extendedBluetoothDevice.getDeviceType()) {
					case 0:
					case 1:
						L.i(TAG, "stopLeScan。startLeScan");
						startLeScanMethod();
						break;
					case 2:
					case 3:
						if (scanCount > 0) {
							L.i(TAG, "stopLeScan。startLeScan");
							startLeScanMethod();
						} else {
							L.i(TAG, "stopScanRunnable.没有发现设备，停止扫描,刷新界面");
							rl_main_white_notfinddevice.setVisibility(View.VISIBLE);
							tvMainWhiteHintManager(5, getString(R.string.not_find_click_reconnect));
							switch (switchUIinChildOrAdult(userInfos_current)) {
							case 0:
							case 1:
								isFail = true;
								tv_main_byms_fail.setVisibility(View.VISIBLE);
								iv_main_byms_jiaoyin.setImageResource(R.drawable.icon_bd_scalelight);
								iv_main_byms_jiaoyin_bg.setImageResource(R.drawable.icon_bd_scalenolight);
								fl_main_byms_agin.setVisibility(View.INVISIBLE);
								tv_main_byms_step.setText(R.string.not_find_click_reconnect);
								tv_main_byms_step_document.setVisibility(View.INVISIBLE);
								iv_main_byms_jiaoyin.clearAnimation();
								break;
							}
						}
						break;
					}
				} else {
					// Unbound scans keep cycling until a device is adopted.
					startLeScanMethod();
				}
			}
		}
	};

	/**
	 * Writes synced history on a new thread with its own UserInfosSQLiteDAO: each record with a
	 * user name and a valid sequence goes into that user's data table, and the user's summary is
	 * updated from it. Message -8 is sent at the end, even for a null or empty list, so the screen
	 * refreshes once the thread is done.
	 */
	private void saveHistoryListInMainACT(final ArrayList<BodyFatData> list) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (list != null && list.size() > 0) {
					UserInfosSQLiteDAO uDao = new UserInfosSQLiteDAO();
					for (int i = 0; i < list.size(); i++) {
						BodyFatData bfData = list.get(i);
						if (!TextUtils.isEmpty(bfData.getName())) {
							// The sequence is text whose first six characters hold three two-digit
							// parts; ParseData.getTimeBySequence turns it into date and time
							// strings.
							String time = bfData.getSequence();
							// skip records whose date parts are zero
							if (!"00".equals(time.substring(0, 2)) && !"00".equals(time.substring(2, 4))
									&& !"00".equals(time.substring(4, 6))) {
								// The owner is looked up by the record's name under the current
								// login address.
								UserInfos userInfos = uDao.fillCurrentUser(bfData.getName(), SP_Login_Address);
								String tablename = uDao.getDataChartName(bfData.getName(), SP_Login_Address);
								try {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date date = sdf.parse(ParseData.getTimeBySequence(time)[0] + " "
											+ ParseData.getTimeBySequence(time)[1]);
									Calendar c = Calendar.getInstance();
									c.setTime(date);
									c.setTimeZone(TimeZone.getDefault());
									// DAY_OF_WEEK counts Sunday as 1, so weekName runs from 0 for
									// Sunday to 6 for Saturday.
									int weekName = c.get(Calendar.DAY_OF_WEEK) - 1;
									int weekSerial = c.get(Calendar.WEEK_OF_MONTH);
									float bmi = 0.0f;
									// BMI stays 0 below Limit_Bmishow or without a weight.
									if (userInfos.getAge() < StringConstant.Limit_Bmishow) {
										bmi = 0.0f;
									} else if (bfData.getWeight() > 0.0f) {
										bmi = HandleData.returnBmiValue(userInfos.getAge(), userInfos.getHeight(),
												bfData.getWeight());
									}
									uDao.addDataIntoDataTable(tablename, ParseData.getTimeBySequence(time)[0],
											ParseData.getTimeBySequence(time)[1], weekName, weekSerial,
											userInfos.getHeight(), bfData.getWeight(), bmi, 0, userInfos.getAge(),
											userInfos.getSex(), bfData.getBfr(), bfData.getSfr(), bfData.getUvi(),
											bfData.getRom(), bfData.getBmr(), bfData.getBm(), bfData.getVwc(),
											bfData.getBodyage(), bfData.getPp(), bfData.getAdc());
									L.i(TAG, "主界面插入。userInfos.name=" + userInfos.getName());
									userInfos.setWeight(bfData.getWeight());
									userInfos.setBmi(bmi);
									userInfos.setWei_status(HandleData.returnWeiStatus(userInfos.getHeight(),
											bfData.getWeight(), userInfos.getSex(), userInfos.getAge()));
									userInfos.setBmi_status(HandleData.returnBmiStatus(bmi));
									userInfos.setBfr(bfData.getBfr());
									userInfos.setSfr(bfData.getSfr());
									userInfos.setUvi(bfData.getUvi());
									userInfos.setRom(bfData.getRom());
									userInfos.setBmr(bfData.getBmr());
									userInfos.setBm(bfData.getBm());
									userInfos.setVwc(bfData.getVwc());
									userInfos.setBodyage(bfData.getBodyage());
									userInfos.setPp(bfData.getPp());
									// An ADC of 0 keeps the user's earlier value.
									userInfos.setAdc(bfData.getAdc() > 0.0f ? bfData.getAdc() : userInfos.getAdc());
									uDao.updateOneUserInfos(userInfos);
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
				Message msg = mHandler.obtainMessage();
				msg.what = -8;
				msg.sendToTarget();
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initConfigs creates sp, the DAOs, the Bluetooth adapter, screenW and
		// loadingAnimation that later steps use; initViewsId inflates rootView before
		// setContentView; initslidingmenu reads screenW and loadingAnimation.
		super.onCreate(savedInstanceState);
		L.i(TAG, TAG + ".onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = new Intent(StringConstant.closeLoginAndRstUI);
		// StringConstant.closeLoginAndRstUI is broadcast before this screen is set up.
		sendBroadcast(intent);
		initIntent(getIntent());
		initConfigs();
		initViewsId();
		setContentView(rootView);
		initslidingmenu();
		doOtherInit();
		// alpha is the blink changeBymsWorkingUI(-1) starts while a service-type scale is
		// connecting.
		alpha = AnimationUtils.loadAnimation(MainActivity.this, R.anim.anim_bd_scale_alpha);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only stores the intent; a delete-user push is shown from the next onResume.
		initIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.i(TAG, TAG + ".onDestroy");   
		// Undoes registerBroadcast from onCreate, then tears down the service connection.
		unregisterReceiver(myBroadcastReceiver);
		stopService();
	}

	/**
	 * Does nothing unless bound: disconnects the scale, unbinds, clears the binder and stops
	 * WBYService; hasDoneConnect false allows a later scan.
	 */
	protected void stopService() {
		if (rscBinder != null) {
			rscBinder.disconnect();
			unbindService(conn);
			rscBinder = null;
			hasDoneConnect = false;
			Intent service = new Intent(this, WBYService.class);
			stopService(service);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		bt_report.setVisibility(View.INVISIBLE);
		// initScanRunnableConfig below runs before this posted stopLeScan and removes it, stopping
		// the scan directly.
		mHandler.post(stopLeScan);
		mHandler.post(clearBoWenAnimation);
		initScanRunnableConfig();
		// The logged-in youke user isn't loaded from the database; initCurrentUserInfosWithLogin
		// rebuilds it from these youke keys, so its profile and last metrics are copied there on
		// each pause.
		if (LoginAndUserStatus == 1
				&& userInfos_current != null
				&& userInfos_current
						.getName()
						.equals(HandleData
								.returnYoukeName(SP_Login_Address, userDao))) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(StringConstant.youke_birthday,
					userInfos_current.getBirthday());
			editor.putFloat(StringConstant.youke_height,
					userInfos_current.getHeight());
			editor.putInt(StringConstant.youke_sex, userInfos_current.getSex());
			editor.putFloat(StringConstant.youke_weight,
					userInfos_current.getWeight());
			editor.putInt(StringConstant.youke_weidanwei,
					userInfos_current.getWeidanwei());
			editor.putInt(StringConstant.youke_tdanwei,
					userInfos_current.getTdanwei());

			// body
			editor.putFloat(StringConstant.youke_bfr, userInfos_current.getBfr());
			editor.putFloat(StringConstant.youke_sfr, userInfos_current.getSfr());
			editor.putFloat(StringConstant.youke_uvi, userInfos_current.getUvi());
			editor.putFloat(StringConstant.youke_rom, userInfos_current.getRom());
			editor.putFloat(StringConstant.youke_bmr, userInfos_current.getBmr());
			editor.putFloat(StringConstant.youke_bm, userInfos_current.getBm());
			editor.putFloat(StringConstant.youke_vwc, userInfos_current.getVwc());
			editor.putFloat(StringConstant.youke_bodyage, userInfos_current.getBodyage());
			editor.putFloat(StringConstant.youke_pp, userInfos_current.getPp());

			editor.commit();
		}
	}

	@Override
	protected void onActivityResult(final int arg0, final int arg1,
			final Intent arg2) {
		// Only logs; the outcome of the enable-Bluetooth request is acted on through the STATE_ON
		// broadcast in MyBroadcastReceiver.
		super.onActivityResult(arg0, arg1, arg2);
		L.i(TAG, "onActivityResult，结果吗arg1=" + arg1 + ",请求吗arg0=" + arg0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.i(TAG, TAG + ".onResume");
		// Per-visit reset: resume processing, show the user-list spinner, re-arm the first stable
		// reading and leave the adult two-step choice.
		pauseUI = false;
		rl_slid_user_init.setVisibility(View.VISIBLE);
		scanCount = 3;
		deviceList = new ArrayList<String>();
		isNewTest = true;
		isStabilize = -1;
		isChengRenUseBaoyin = false;
		// Placeholder with an empty address and type 2 until a bound device is read below or a
		// scan adopts one.
		extendedBluetoothDevice = new ExtendedBluetoothDevice(null, "", 0, true,
				2, "");
		statusForTVShow = -1;
		// 顺序很重要
		// 处理用户列表中的内容：
		initLoginAndUserStatus();
		if (LoginAndUserStatus == 0) {
			// State 0 has already started EditNewUserActivity and finished this activity.
			return;
		}
		initCurrentUserInfosWithLogin();
		initUserParamsOnResume();
		// On the app's first run, users above Limit_Baoyin see myDialog once outside factory mode.
		if (((MyApplication) getApplicationContext()).isFirst()) {
			if (userInfos_current.getAge() > StringConstant.Limit_Baoyin && !L.isFactory) {
				myDialog.show();
			}
			((MyApplication) getApplication()).setFirst(false);
		}
		refreshRightSlidingViews(userInfos_current);
		refreshLeftSlidingViews(userInfos_current);

		if (isBLEEnabled()) {
			String bindDeviceAddress = sp.getString(StringConstant.SP_BindDevice_Address, "");
			if (TextUtils.isEmpty(bindDeviceAddress)) {
				// Unbound: mode 3 makes the hint open BindDeviceActivity when tapped.
				hasBinded = false;
				tvMainWhiteHintManager(3, getString(R.string.not_bind_click_to_bind));// 未绑定信息
			} else {
				// 之前绑定过。
				hasBinded = true;
				String address = sp.getString(StringConstant.SP_BindDevice_Address, "");
				// Type 2 when none was stored.
				int deviceType = sp.getInt(StringConstant.SP_BindDevice_DeviceType, 2);
				extendedBluetoothDevice = new ExtendedBluetoothDevice(null, "", 0, false,
						deviceType, address);
				// Types 0 and 1 are read from advertisements, so scanning must not be blocked by
				// hasDoneConnect.
				if (deviceType == 1
						|| deviceType == 0) {
					hasDoneConnect = false;
				}
			}
		} else {
			// Bluetooth off: mode 9 makes the hint ask to enable it.
			tvMainWhiteHintManager(9, "");
		}
		if (LoginAndUserStatus >= 0) {
			// Only -1 and 1 reach here; redraw for the current user.
			refreshUIByUserChange();
		}
		if (LoginAndUserStatus == 1) {
			// Loads the account's users and child users, then finishUserInitThread builds the user
			// list and starts scanning or reuses the binder.
			userInfosSQLiteDAO.initusers(userInfosList, SP_Login_Address);
			userInfosSQLiteDAO.getAllChildUserInfos(childList, SP_Login_Address);
			
			finishUserInitThread();
		}
		if (LoginAndUserStatus == -1) {
			if (L.isFactory) {
				et_set_db.setText(Math.abs(defaultDB) + "");
				if (isBLEEnabled()) {
					L.i(TAG, "onResume。startLeScan");
					initScanRunnableConfig();
					startLeScanMethod();
				}
			} else {
				// Visitor with a live connection: reuse it and push the visitor profile to the
				// service.
				if (rscBinder != null) {
					hasDoneConnect = true;
					rscBinder.setOnBodyFatDataListener(this);
					rscBinder.setInfo(userInfos_current);
					tvMainWhiteHintManager(-1, "");
				} else {
					if (isBLEEnabled()) {
						L.i(TAG, "onResume。startLeScan");
						initScanRunnableConfig();
						startLeScanMethod();
					}
				}
			}
		}
		// Asks once per activity instance: checkBleIsEnable is 1 from initConfigs and set to 0
		// after the first request.
		if (!isBLEEnabled() && checkBleIsEnable == 1) {
			// 蓝牙不可用的情况下才去开启
			L.i(TAG, TAG + ".onResume.showBLEDialog");
			showBLEDialog();
			checkBleIsEnable = 0;
		} else {
			// 蓝牙可用，可能是推送删除用户过来的，弹出提示
			L.i(TAG, "收到删除用户推送0");
			// A pending delete-user push is shown once, only when logged in with Bluetooth on, and
			// then dropped.
			if (LoginAndUserStatus == 1) {
				L.i(TAG, "收到删除用户推送1");
				if (DeleteUser_Intent != null) {
					L.i(TAG, "收到删除用户推送2");
					showDelUserByPushDialog(DeleteUser_Intent);
					DeleteUser_Intent = null;
				}
			}
		}
	}

	/**
	 * Outcome text from NewLoadingDialog: only "success" deletes locally through deleteAction, and
	 * any unknown text counts as failure; the dialog is dismissed in every case.
	 */
	@Override
	public void deleteResult(String method, NewLoadingDialog newLoadingDialog) {
		if ("success".equals(method)) {
			if (deleteAction(deleteUserIndex)) {
				T.showShort(this, R.string.shanchuchenggong);

			} else {
				T.showShort(this, R.string.shanchushibai);
			}
		} else if ("timeout".equals(method)) {
			T.showShort(this, R.string.time_out);
		} else if ("error".equals(method)) {
			T.showShort(this, R.string.server_error);
		} else if ("disconnect".equals(method)) {
			T.showShort(this, R.string.network_disconnect);
		} else {
			T.showShort(this, R.string.shanchushibai);
		}
		newLoadingDialog.dismiss();
	}

	/**
	 * Makes the edited youke profile current, saves its name, birthday, height and sex, leaves the
	 * two-step choice, redraws and broadcasts the change.
	 */
	@Override
	// 游客信息更新后
	public void returnYoukeEditCallBack(UserInfos newUserInfos) {
		userInfos_current = newUserInfos;
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(StringConstant.SP_CurrentUserName,
				userInfos_current.getName());
		editor.putString(StringConstant.youke_birthday,
				userInfos_current.getBirthday());
		editor.putFloat(StringConstant.youke_height,
				userInfos_current.getHeight());
		editor.putInt(StringConstant.youke_sex, userInfos_current.getSex());
		editor.commit();
		isChengRenUseBaoyin = false;
		refreshUIByUserChange();
		onCurrentUserChange();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// In the two-step layout after a result (stepfinish 2), a tap on the main area restarts
		// the flow through message -1 and consumes the tap.
		if ((isChengRenUseBaoyin || (userInfos_current.getAge() < StringConstant.Limit_Baoyin))
				&& stepfinish == 2) {
			Message msg = mHandler.obtainMessage();
			msg.what = -1;
			msg.arg1 = 1;
			msg.sendToTarget();
			return true;
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// root_main is long-clickable, so it keeps receiving the rest of a gesture even though
		// onDown returns false.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 拦截back键，连续点两次，退出程序
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// First press: toast and a 2-second window; a second press inside it starts
			// InfosUpAndDownService and finishes.
			if (mBackKeyPressedTimes == 0) {
				T.showShort(this, R.string.hint_back_to_home);
				mBackKeyPressedTimes = 1;
				mHandler.postDelayed(new Runnable() {
					public void run() {
						mBackKeyPressedTimes = 0;
					}
				}, 2 * 1000);
			} else {
				Intent serviceIntent = new Intent(this,
						InfosUpAndDownService.class);
				startService(serviceIntent);// 启动同步数据服务
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void changeUser(int position) { // 切换用户
		// The name is saved so the next onResume loads this user; the menu closes and the change
		// is broadcast.
		userInfos_current = userInfosList.get(position);
		pauseUI = false;
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(StringConstant.SP_CurrentUserName, userInfos_current.getName());
		editor.commit();
		isChengRenUseBaoyin = false;
		mSlidingMenu.toggle();
		refreshUIByUserChange();
		onCurrentUserChange();
	}

	@Override
	public void deleteUser(int position) { // 删除用户
		showDeleteDialog(position);
	}

	@Override
	public void modifyUser(int position) { // 修改用户信息
		// EditUserNewActivity gets the user by name in modify mode.
		final Intent mIntent = new Intent(this, EditUserNewActivity.class);
		mIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, MainActivity.TAG);
		mIntent.putExtra(StringConstant.IT_ACTSkip_Type,
				StringConstant.IT_Type_edituser);
		mIntent.putExtra(StringConstant.IT_ACTSkip_includeData, "modify");
		mIntent.putExtra("name", userInfosList.get(position).getName());
		startActivity(mIntent);
	}

	@Override
	public void insertToCurUser(BodyFatData tempBfData) {
		shujuInsertToCurUser(tempBfData);
	}

	@Override
	public void insertToLastChooserUser(String name, BodyFatData bodyFatData) {
		// Stores the reading for the user with this name from userInfosList and makes that user
		// current.
		L.i("0612", "insertToLastChooserUser");
		UserInfos temp_userinfo = null;
		// The first user with an equal name is used.
		for (int i = 0; i < userInfosList.size(); i++) {
			if (name.equals(userInfosList.get(i).getName())) {
				temp_userinfo = userInfosList.get(i);
				break;
			}
		}
		insertDataToTable(bodyFatData, temp_userinfo);
		userInfos_current = temp_userinfo;
		pauseUI = false;
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(StringConstant.SP_CurrentUserName,
				userInfos_current.getName());
		editor.commit();
		isChengRenUseBaoyin = false;
		refreshUIByUserChange();
		onCurrentUserChange();
	}

	@Override
	public void onClick(View v) {
		// The three circles open AnalysisDataActivity on weight, BMI or BFR for logged-in
		// non-youke users; currentItem -3, -2 or -1 marks the circle, while list rows pass their
		// position from 0.
		if (v.equals(myCircleGroupView_wei)) {
			if (LoginAndUserStatus == 1) {
				if (userInfos_current.getName().endsWith(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
					T.showShort(MainActivity.this, R.string.youkenoanalysisdata);
				} else {
					Intent intent = new Intent(MainActivity.this, AnalysisDataActivity.class);
					intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
					intent.putExtra("AD_defaultShowName", BodyFatData.WEIGHT);
					intent.putStringArrayListExtra("nameList", nameList);
					intent.putExtra("currentItem", -3);
					startActivity(intent);
				}
			} else {
				T.showShort(this, R.string.fangkenoanalysisdata);
			}
		} else if (v.equals(myCircleGroupView_bmi)) {

			if (LoginAndUserStatus == 1) {
				if (userInfos_current.getName().endsWith(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
					T.showShort(MainActivity.this, R.string.youkenoanalysisdata);
				} else {
					Intent intent = new Intent(MainActivity.this, AnalysisDataActivity.class);
					intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
					intent.putExtra("AD_defaultShowName", BodyFatData.BMI);
					intent.putStringArrayListExtra("nameList", nameList);
					intent.putExtra("currentItem", -2);
					startActivity(intent);
				}
			} else {
				T.showShort(this, R.string.fangkenoanalysisdata);
			}
		} else if (v.equals(myCircleGroupView_bfr)) {
			if (LoginAndUserStatus == 1) {
				if (userInfos_current.getName().endsWith(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
					T.showShort(MainActivity.this, R.string.youkenoanalysisdata);
				} else {
					Intent intent = new Intent(MainActivity.this, AnalysisDataActivity.class);				
					intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
					intent.putExtra("AD_defaultShowName", BodyFatData.BFR);
					intent.putStringArrayListExtra("nameList", nameList);
					intent.putExtra("currentItem", -1);
					startActivity(intent);
				}
			} else {
				T.showShort(this, R.string.fangkenoanalysisdata);
			}
		}

		else if (v.equals(tv_main_white_connecthint)) {
			// A tap on the hint line runs the action set by the last tvMainWhiteHintManager call.
			switch (actionForTVConnect) {
			case 9:// 未打开蓝牙
				if (!isBLEEnabled()) {
					showBLEDialog();
				}
				break;
			case 1:// 未找到设备
				if (isBLEEnabled()) {
					L.i(TAG, "onClick。startLeScan");
					tvMainWhiteHintManager(6, getString(R.string.searching_device));
					initScanRunnableConfig();
					startLeScanMethod();
				} else {
					T.showShort(this, R.string.pls_openble);
				}
				break;
			case 0:
				try {

					// Case 0 (unbound): any running connection is dropped and scanning stopped
					// before BindDeviceActivity opens at bind step 1; errors are swallowed.
					if (hasDoneConnect) {
						hasDoneConnect = false;
						if (rscBinder != null) {
							rscBinder.disconnect();
							rscBinder = null;
						}
						unbindService(conn);

						Intent service = new Intent(MainActivity.this, WBYService.class);
						stopService(service);
					}

					initScanRunnableConfig();
					Intent intent = new Intent(MainActivity.this, BindDeviceActivity.class);
					intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
					intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
					intent.putExtra("bind_step", 1);
					startActivity(intent);
				} catch (Exception e) {
				}
				break;
			case 2:// 有历史记录点击去同步
				// The user syncs from SyncHistoryActivity, so the pending auto-hide, which would
				// save the history here, is cancelled.
				mHandler.removeCallbacks(hideSyncHistoryCountRunnable_Conn);
				Intent intent2 = new Intent(MainActivity.this, SyncHistoryActivity.class);
				startActivity(intent2);
				break;
			case 3:// 未完成用户信息，去完善
				Intent intent3 = new Intent(MainActivity.this, EditUserNewActivity.class);
				intent3.putExtra("name", userInfos_current.getName());
				startActivity(intent3);
				break;

			default:
				break;
			}
		} else if (v.equals(ll_main_sliding)) {
			mSlidingMenu.toggle();
		} else if (v.equals(ll_main_setting)) {
			rightListToggle();
		} else if (v.equals(ll_slid_adduser)) {
			// At most 8 users per account.
			if (userInfosList.size() >= 8) {
				T.showShort(MainActivity.this, R.string.cannot_add_more_user);
			} else {
				Intent intent = new Intent(MainActivity.this, EditNewUserActivity.class);
				intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
				startActivity(intent);
			}
		} else if (v.equals(footView)) {
			// The user list's footer opens the youke editor.
			Intent intent = new Intent(MainActivity.this, YouKeNewEditActivity.class);
			startActivity(intent);
		} else if (v.equals(iv_sl_new_edit_title)) {
			// Edit icon: visitors and the youke user go to YouKeNewEditActivity, other users to
			// EditUserNewActivity with their profile as extras.
			if (LoginAndUserStatus == -1) {
				Intent mIntent = new Intent(MainActivity.this, YouKeNewEditActivity.class);
				mIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				mIntent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_fangke);
				startActivity(mIntent);
			} else if (LoginAndUserStatus == 1) {
				if (userInfos_current.getName().endsWith(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
					Intent intent = new Intent(MainActivity.this, YouKeNewEditActivity.class);
					intent.putExtra("sex", userInfos_current.getSex());
					intent.putExtra("birthday", userInfos_current.getBirthday());
					intent.putExtra("height", (int) userInfos_current.getHeight());
					startActivity(intent);
				} else {
					Intent mIntent = new Intent(this, EditUserNewActivity.class);
					mIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
					mIntent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
					mIntent.putExtra(StringConstant.IT_ACTSkip_includeData, "modify");
					mIntent.putExtra("name", userInfos_current.getName());
					mIntent.putExtra("sex", userInfos_current.getSex());
					mIntent.putExtra("birthday", userInfos_current.getBirthday());
					mIntent.putExtra("height", userInfos_current.getHeight());
					mIntent.putExtra("target", userInfos_current.getMubiao());
					startActivity(mIntent);
				}
			}
		} else if (v.equals(ll_main_white_notfinddevicebutton)) {
			// 连接帮助页面
			Intent intent = new Intent(MainActivity.this, HelpForConnectActivity.class);
			startActivity(intent);
		} else if (v.equals(iv_main_share)) {
			// Share passes the current weight, BMI, BFR and the present time as MM-dd HH:mm.
			if (LoginAndUserStatus == 1) {
				Intent intent = new Intent(MainActivity.this, ShareActivity.class);
				intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				intent.putExtra("weight", userInfos_current.getWeight());

				intent.putExtra("bmi", userInfos_current.getBmi());
				intent.putExtra("bfr", userInfos_current.getBfr());
				intent.putExtra("period", -1);
				SimpleDateFormat myFmt2 = new SimpleDateFormat("MM-dd HH:mm");
				String date = myFmt2.format(new Date());
				intent.putExtra("date", date);
				startActivity(intent);
			} else {
				T.showShort(this, R.string.ninhaiweidenglu);
			}
		} else if (v.equals(bt_report)) {
			// 健康报告
			healthDialog = new MyHealthDialog(this, R.style.MyDialog, LoginAndUserStatus);
			healthDialog.show();
			bt_report.setVisibility(View.INVISIBLE);
		} else if (v.equals(bt_set_db) || v.equals(bt_rescan_connect)) {
			factoryReConnect();

		} else if (v.equals(tv_logininandout)) {
			// Visitor: open login and close this screen; logged in: DialogTips type 3 confirms and
			// then calls query.
			if (LoginAndUserStatus == -1) {// 进登录页面
				Intent intent9 = new Intent(MainActivity.this, LoginActivity.class);
				intent9.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				finish();
				startActivity(intent9);
			} else if (LoginAndUserStatus == 1) {
				DialogTips dlDialog = new DialogTips(MainActivity.this, this, 3);
				dlDialog.show();
			}
		} else if (v.equals(bt_history)) {
			if (LoginAndUserStatus == 1) {
				goHistoryActivity();
			} else {
				T.showShort(this, R.string.fangkebunengshiyongjilu);
			}
		} else if (v.equals(bt_share)) {
			if (LoginAndUserStatus == 1) {

			} else {
				T.showShort(this, R.string.fangkebunengshiyongthis);
				return;
			}

			if (userInfos_current.getName().equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
				T.showShort(MainActivity.this, R.string.youkenoshare);
			} else {
				Intent intent = new Intent(MainActivity.this, ShareActivity.class);
				intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				startActivity(intent);
			}
		} else if (v.equals(tv_main_byms_fail)) {
			Intent intent = new Intent(MainActivity.this, HelpForConnectActivity.class);
			startActivity(intent);
		} else if (v.equals(iv_main_byms_jiaoyin)) {
			// After a failed search for a type 2 or 3 scale, tapping the footprint starts a new
			// search and resets the step UI.
			if (isFail) {
				if (isBLEEnabled()) {
					initScanRunnableConfig();
					startLeScanMethod();
					changeBymsWorkingUI(-1);
				} else {
					T.showShort(this, R.string.pls_openble);
				}
			}
		}
	}

	/**
	 * Factory rescan: the entered value is clamped to 0..120 and negated, so "85" gives -85 and
	 * "150" gives -120, while empty text restores -70. The adopted address and any service
	 * connection are then dropped and scanning restarts.
	 */
	private void factoryReConnect() {
		if (L.isFactory) {
			String text_db = et_set_db.getText().toString().trim();
			if (TextUtils.isEmpty(text_db)) {
				defaultDB = -70;
				et_set_db.setText(Math.abs(defaultDB) + "");
			} else {
				int value = Integer.valueOf(text_db);
				if (value > 120) {
					et_set_db.setText("120");
					value = 120;
				} else if (value < 0) {
					et_set_db.setText("0");
					value = 0;
				}
				defaultDB = 0 - value;
			}
			L.i("0718", "onclick.defaultDB=" + defaultDB);
			tv_show_curdevice.setText("暂无");
			tv_show_rssi.setText("暂无");
			extendedBluetoothDevice.address = "";
			if (rscBinder != null) {
				stopService();
				try {
					// Waits 500 ms on the calling thread after stopping the service.
					Thread.sleep(500);
				} catch (Exception e) {
				}
				rscBinder = null;
			}
			hasDoneConnect = false;
			initScanRunnableConfig();
			startLeScanMethod();
		}
	}

	/**
	 * 主动发起的一次搜索
	 */
	private synchronized void startLeScanMethod() {
		
		L.i(TAG, "startLeScanMethod.isLeScanning="+isLeScanning );
		// Refuses while a window runs or a connection is in progress or up, so repeated callers
		// start one loop.
		if (isLeScanning||hasDoneConnect) {
			L.i(TAG, "startLeScanMethod不做处理");
			return;
		} else {
			L.i(TAG, "startLeScanMethod");
			isLeScanning = true;
			mHandler.post(startLeScan);
		}
	}

	private void initScanRunnableConfig() {
		// Stops the adapter scan, drops pending start and stop posts, clears the flag and resets
		// the budget to one window; callers run it before a fresh search.
		mBluetoothAdapter.stopLeScan(mLEScanCallback);
		mHandler.removeCallbacks(startLeScan);
		mHandler.removeCallbacks(stopLeScan);
		isLeScanning = false;
		scanCount = 1;
	}

	/**
	 * 初始化线程派发完事了，数据库的数据都查出来了
	 */
	private void finishUserInitThread() {
		L.i("bczinitdata", "完成OKOK");
		L.i(TAG, "finishUserInitThread.完成OKOK");
		// Hides the loading panel; the footer is added once, before setAdapter.
		rl_slid_user_init.setVisibility(View.GONE);
		if (footView == null) {
			footView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.listuser_footview, null);
			footView.setOnClickListener(this);
			elv_slid_users.addFooterView(footView);
		}
		myBaseExpandableListAdapter = new MyBaseExpandableListAdapter(userInfosList, this, this);
		elv_slid_users.setAdapter(myBaseExpandableListAdapter);
		elv_slid_users.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Expanding one user collapses all others.
				for (int i = 0; i < myBaseExpandableListAdapter.getGroupCount(); i++) {

					if (groupPosition != i) {
						elv_slid_users.collapseGroup(i);
					}
				}
			}
		});

		// Live connection: reuse it; otherwise scan when Bluetooth is on.
		if (rscBinder != null) {
			hasDoneConnect = true;
			rscBinder.setOnBodyFatDataListener(this);
			tvMainWhiteHintManager(-1, "");
		} else if (isBLEEnabled()) {
			L.i(TAG, "finishUserInitThread。startLeScan");
			initScanRunnableConfig();
			startLeScanMethod();
		}
	}

	@Override
	public void query() {
		// Logout confirmed: clears login address and current user, removes the QQ platform account
		// held by ShareSDK and returns to LoginActivity.
		SharedPreferences.Editor editor = sp.edit();
		//设置登录方式为普通方式
		editor.putBoolean("isLoginByThird", false);
		editor.putString(StringConstant.SP_Login_ADDRESS, "");
		editor.putString(StringConstant.SP_CurrentUserName, "");
		editor.commit();

		ShareSDK.initSDK(this);
		Platform pf = ShareSDK.getPlatform(this, QQ.NAME);
		pf.getDb().removeAccount();

		Intent i=new Intent(this, LoginActivity.class);
		i.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "MainActivity");
		finish();
		startActivity(i);
		
	}

	private void onDisConnect() {
		// Factory mode rescans at once; otherwise mode 0 offers a tap to rescan and scanning is
		// allowed again.
		if (L.isFactory) {
			rscBinder = null;
			factoryReConnect();
		} else {

			tvMainWhiteHintManager(0, getString(R.string.click_to_reconnect));
			rscBinder = null;
			hasDoneConnect = false;
		}
	}

	private void showHistoryDialog() {
		// pauseUI drops readings while the dialog is up and is cleared on dismiss.
		ShowHistoryDialog showHistoryDialog = new ShowHistoryDialog(this);
		showHistoryDialog.setTitle("历史记录");
		showHistoryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				pauseUI = false;
			}
		});
		showHistoryDialog.show();
		pauseUI = true;
	}

	/**
	 * 弹出右侧用户列表，或者弹下去
	 */
	private void rightListToggle() {
		if (showRightsliding) {// true,去除显示
			mSlidingMenu.showContent();
			showRightsliding = false;
		} else {
			mSlidingMenu.showSecondaryMenu();
			showRightsliding = true;
		}
	}

	/**
	 * 右侧滑动列表删除用户
	 */
	private boolean deleteAction(int position) {
		boolean deleteSuccess = false;
		// -1 means no user was chosen; nothing is deleted.
		if (position == -1) {
			return deleteSuccess;
		}
		// 判断要删除的用户是不是当前显示的用户
		boolean hasDeleteCurrentUser = false;
		if (userInfos_current.getName().equals(userInfosList.get(position).getName())) {
			hasDeleteCurrentUser = true;
		}
		// Database first; the list and screen change only on success.
		deleteSuccess = userInfosSQLiteDAO.deleteUser(userInfosList.get(position).getId(), userInfosList.get(position)
				.getDataChartName());
		if (deleteSuccess) {
			userInfosList.remove(position);
			// 如果删除之前数据库中只有一个，则删除后直接进入新用户编辑界面
			if (userInfosList.size() <= 0) {
				// Last user deleted: clear the saved name and open the new-user editor, finishing
				// this screen.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(StringConstant.SP_CurrentUserName, "");
				editor.commit();

				Intent intent = new Intent(MainActivity.this, EditNewUserActivity.class);
				intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
				finish();
				startActivity(intent);
			} else {
				if (hasDeleteCurrentUser) {
					// Current user deleted: the last remaining user becomes current and the change
					// is broadcast.
					userInfos_current = userInfosList.get(userInfosList.size() - 1);

					SharedPreferences.Editor editor = sp.edit();
					editor.putString(StringConstant.SP_CurrentUserName, userInfos_current.getName());
					editor.commit();

					isChengRenUseBaoyin = false;
					onCurrentUserChange();
				}

				refreshUIByUserChange();
				myBaseExpandableListAdapter.notifyDataSetChanged();
				// Collapses groups by the list's item count, which includes the footer.
				int groupSize = elv_slid_users.getCount();
				for (int i = 0; i < groupSize; i++) {
					elv_slid_users.collapseGroup(i);
				}
			}
		}
		return deleteSuccess;
	}

	private boolean isBLEEnabled() {
		// Reads the adapter fresh on each call; no adapter counts as disabled.
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		final BluetoothAdapter adapter = bluetoothManager.getAdapter();
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * 打开蓝牙
	 */
	private void showBLEDialog() {
		L.i("bczbleonoff", TAG + "showBLEDialog");
		// System request to enable Bluetooth with request code 1.
		Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableIntent, 1);
	}

	/**
	 * 切换用户后刷新界面
	 * */
	private void refreshUIByUserChange() {

		// Shows the layout for the user, resets the step flow for modes 0 and 1, then draws the
		// user's stored values.
		int model = switchUIinChildOrAdult(userInfos_current);

		if (model == 0 || model == 1) {
			changeBymsWorkingUI(-1);
		}

		refreshViewsConcernedToUserInfo(userInfos_current);
	}

	/**
	 * 广播当前用户已改变
	 */
	private void onCurrentUserChange() {
		// Other receivers learn of the new current user from this broadcast with state 1.
		Intent mIntent = new Intent("com.raltazo.lifeme.BROADCAST_USERCHANGE");
		mIntent.putExtra("com.raltazo.lifeme.BROADCAST_USERCHANGE_STATE", 1);
		sendBroadcast(mIntent);

	}

	/**刷新主界面 主体试图
	 * @param deviceType
	 * @param userInfos
	 */
	private void refreshMainViewsByType(int deviceType, UserInfos userInfos) {
		// 用单位来判断摄氏度与华氏度
		if (userInfos.getTdanwei() == 1) {
			// Tdanwei 1 shows Fahrenheit; any other value shows temp_User in Celsius.
			String lingshi_temp_User = "";
			if (!temp_User.equals(getString(R.string.zanwu)) && !"--.--".equals(temp_User)) {
				// Celsius to Fahrenheit as C*9/5+32, e.g. 36.5 gives 97.7 before rounding. It is
				// skipped when temp_User is the R.string.zanwu text or the initial placeholder, so
				// the °F label then shows an empty value.
				lingshi_temp_User = UtilsSundry.baoLiuYiWei(Float.valueOf(temp_User)*9/5+32)+"";
			}
			tv_main_wendu.setText(getString(R.string.defaultshowshidu, lingshi_temp_User, "°F"));
		}else {
			tv_main_wendu.setText(getString(R.string.defaultshowshidu, temp_User, "°C"));
		}

		// Name line: visitor text for -1, youke text for the youke user, otherwise the trimmed
		// user name.
		if (LoginAndUserStatus==-1) {
			tv_main_username.setText(R.string.fangke);
		}else if (LoginAndUserStatus==1) {
			if (userInfos.getName().equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
				tv_main_username.setText(getString(R.string.youke));
			}else {
				tv_main_username.setText(userInfos.getName().trim());
			}
		}

		// Rebuilds a BodyFatData from the user's stored metrics and draws it with status 3, so
		// setPreTime shows days since the last weighing.
		BodyFatData bfData = new BodyFatData("",
				userInfos.getWeight() , userInfos.getBmi(),
				userInfos.getBfr(), userInfos.getSfr(),
				userInfos.getUvi(), userInfos.getRom(), userInfos.getBmr(),
				userInfos.getBm(),  userInfos.getVwc(),
				userInfos.getBodyage(), userInfos.getPp(), userInfos.getNumber(),
				userInfos.getSex(), userInfos.getAge(), userInfos.getHeight(), userInfos.getAdc());
		refreshMainListView(bfData, userInfos, 3);
	}
	
	/** 选择儿童/成人模式UI，最后返回具体儿童/成人类型
	 * @param userInfos_current
	 */
	private int switchUIinChildOrAdult(UserInfos userInfos_current) {
		// Returns 0 for users under Limit_Baoyin, 1 for adults who chose the two-step flow, 2 for
		// the adult layout, and shows the matching root view.
		int resultType = 0;
		if (userInfos_current.getAge()<StringConstant.Limit_Baoyin) {
			main_fl_baoyin_root.setVisibility(View.VISIBLE);
			main_ll_chengren_root.setVisibility(View.INVISIBLE);
			resultType = 0;
		}else {
			if (isChengRenUseBaoyin) {
				main_fl_baoyin_root.setVisibility(View.VISIBLE);
				main_ll_chengren_root.setVisibility(View.INVISIBLE);
				resultType = 1;
			}else {
				main_fl_baoyin_root.setVisibility(View.INVISIBLE);
				main_ll_chengren_root.setVisibility(View.VISIBLE);
				resultType = 2;
			}
		}
		return resultType;
	}
	
	/** 更新主界面：
	 * 条件为 传入的是当前用户，更新左侧sidingLayout及主体试图
	 * @param userinfos 传入的用户
	 */
	private void refreshViewsConcernedToUserInfo(UserInfos userinfos){
		// Redraws only when the given user's name ends with the current user's name, so an update
		// for another user leaves the screen alone; left panel and main views are then drawn from
		// this user.
		if (userinfos!=null && (userInfos_current!=null 
					&& userinfos.getName().endsWith(userInfos_current.getName()))) {
			// 刷新左侧侧滑 上UI
			refreshLeftSlidingViews(userinfos);
			L.i(TAG, "refreshViewsConcernedToUserInfo.userInfos="+userinfos+",extendedBluetoothDevice="+extendedBluetoothDevice);
			refreshMainViewsByType(extendedBluetoothDevice.deviceType, userinfos);
		}
	}
	
	/**刷新左侧滑UI界面
	 * @param userInfo
	 */
	private void refreshLeftSlidingViews(UserInfos userInfo) {
		// Sex 1 shows R.string.boy, any other value R.string.girl.
		tv_slid_sex.setText(userInfo.getSex()==1?R.string.boy:R.string.girl);
		
		if (LoginAndUserStatus==-1) {
			tv_slid_user_init.setVisibility(View.VISIBLE);
			iv_slid_user_init.clearAnimation();
			iv_slid_user_init.setVisibility(View.INVISIBLE);
			ll_slid_adduser.setVisibility(View.INVISIBLE);
			tv_slid_username.setText(R.string.fangke);
		}
		if (LoginAndUserStatus==1) {
			if (userInfo.getName().equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
				tv_slid_username.setText(getString(R.string.youke));
			}else {
				tv_slid_username.setText(userInfo.getName());
			}
		}
		
		// 设置头像
        civ_slid_userheadimg.setImageBitmap(userInfo.getHeadion());
	}
	
	/**刷新右侧滑UI界面
	 * @param userInfo
	 */
	private void refreshRightSlidingViews(UserInfos userInfo) {
		// 加载右侧滑试图
		int mode = 0;
		// Label for the right menu's first item: R.string.chengrenmoshi only when an adult has the
		// two-step flow on, otherwise R.string.baoyingmoshi.
		if (userInfo.getAge()<StringConstant.Limit_Baoyin) {//儿童
			mode = R.string.baoyingmoshi;
		}else if (isChengRenUseBaoyin) {//成人使用包音模式
			mode = R.string.chengrenmoshi;
		}else {//成人模式
			mode = R.string.baoyingmoshi;
		}
		if (LoginAndUserStatus==1) {
			// Third-party logins show the stored thirdUserName instead of the login address.
			if (sp.getBoolean("isLoginByThird", false)==false) {
				tv_rs_head_loginaddress.setText(SP_Login_Address);
			}else {
				tv_rs_head_loginaddress.setText(sp.getString("thirdUserName", ""));
			}
			tv_logininandout.setText(R.string.loginout);
		}else{
			tv_logininandout.setText(R.string.dianjidenglu);
		}
		// A new adapter and click listener are set on each call.
		rightSlindingAdapter = new RightSlindingAdapter(MainActivity.this, mode);
		lv_rs.setAdapter(rightSlindingAdapter);
		lv_rs.setOnItemClickListener(MainActivity.this);
	}
	
	/** 1）刷新主体界面；
	 *  2） 开启下级连接Service；
	 */
	private void refreshUIandBeginConnect(String deviceAddress) 
	{
		L.i("detection", "refreshUIandBeginConnect");
		L.e("test_connection_speed", "refreshUIandBeginConnect,开始连接");
		// Marks a connection in progress, which blocks startLeScanMethod; the current user's
		// profile goes to WBYService as extras with the address, then the service is started and
		// bound.
		isNewTest = true;
		hasDoneConnect = true;
		try
		{
			initScanRunnableConfig();
		} catch (Exception e) {
		}
		
		// 启动服务
		L.i("detection",TAG+".refreshUIandBeginConnect.启动服务，address="+deviceAddress);
		final Intent gattServiceIntent = new Intent(this, WBYService.class);
		gattServiceIntent.putExtra("com.raltazo.lifeme.EXTRA_DEVICE_ADDRESS", deviceAddress);
		gattServiceIntent.putExtra("LoginAndUserStatus", LoginAndUserStatus);
		gattServiceIntent.putExtra("userinfos_id", userInfos_current.getId());
		gattServiceIntent.putExtra("userinfos_name", userInfos_current.getName());
		gattServiceIntent.putExtra("userinfos_sex", userInfos_current.getSex());
		gattServiceIntent.putExtra("userinfos_age", userInfos_current.getAge());
		gattServiceIntent.putExtra("userinfos_birthday", userInfos_current.getBirthday());
		gattServiceIntent.putExtra("userinfos_height", userInfos_current.getHeight());
		gattServiceIntent.putExtra("userinfos_dataChartName", userInfos_current.getDataChartName());
		gattServiceIntent.putExtra("userinfos_email", userInfos_current.getEmail());
		gattServiceIntent.putExtra("userinfos_number", userInfos_current.getNumber());
		gattServiceIntent.putExtra("userinfos_adc", userInfos_current.getAdc());
		gattServiceIntent.putExtra("userinfos_weidanwei", userInfos_current.getWeidanwei());
		gattServiceIntent.putExtra("userinfos_weight", userInfos_current.getWeight());
		startService(gattServiceIntent);
		// 绑定服务
		bindService(gattServiceIntent, conn, 0);
		tvMainWhiteHintManager(4,getString(R.string.connecting));
	}
	
	/**
	 * onReume时初始化测量数据标准单位
	 */
	private void initUserParamsOnResume(){
		// Logged in: measurement parameters come from the current user; when UtilsSundry.isKo
		// holds, kg is forced on both the field and the user.
		if (LoginAndUserStatus==1) {
			height_User = userInfos_current.getHeight();
			sex_User = userInfos_current.getSex();
			// 韩国体重单位只使用kg
			if (UtilsSundry.isKo(this)) {
				weidanwei_User = 0;
				userInfos_current.setWeidanwei(0);
			}else {
				weidanwei_User = userInfos_current.getWeidanwei();
			}
			tdanwei_User = userInfos_current.getTdanwei();
			
			// 保存当前体重值
			weightValue_calculate = userInfos_current.getWeight();
		}else if (LoginAndUserStatus==-1) {
			// 访客时，用编辑界面传来的参数生成当前访客信息
			birthday_User = EditACT_Intent.getStringExtra("birthday");
			// Visitor: height 170 and sex 1 when the extras are missing; unit is lb when neither
			// UtilsSundry.isInChina nor UtilsSundry.isKo holds, else kg.
			height_User = EditACT_Intent.getIntExtra("height",170);
			sex_User = EditACT_Intent.getIntExtra("sex",1);
			L.i(TAG, "访客的身高="+height_User);
			L.i(TAG, "访客的性别="+sex_User);
			if (!UtilsSundry.isInChina(this) && !UtilsSundry.isKo(MainActivity.this)) {
				weidanwei_User =1;
			}else {
				weidanwei_User = 0;
			}
			tdanwei_User = 0;
			weightValue_calculate = 0;
			// Visitor profile with zeroed metrics and StringConstant.YouKeNumber; both sexes get
			// the same placeholder picture.
			userInfos_current = new UserInfos( 0,getResources().getString(R.string.fangke), sex_User,
					HandleData.returnUserAge(birthday_User), birthday_User,
					sex_User == 1 ? BitmapFactory.decodeResource(getResources(), R.drawable.edituser_camera_user) :
										BitmapFactory.decodeResource(getResources(), R.drawable.edituser_camera_user),
										height_User, weightValue_calculate, 0, 0, 0 ,"","",
										"0",0.0f ,weidanwei_User, 0 ,0
										,0,0,0,0
										,0,0,0,0,StringConstant.YouKeNumber, 0f, null, null);
		}
	}
	
	/**
	 * 若是LoginAndUserStatus==1状态（已登录已选择用户），填充当前用户信息：
	 * 游客用户从SharedPreferences读取，其他用户从数据库读取。
	 */
	private void initCurrentUserInfosWithLogin(){
		if (LoginAndUserStatus==1) {
			// The youke user is built from SharedPreferences with defaults birthday 1990-5-1, sex
			// 1 and height 0, and its BMI and statuses are computed from those values here.
			if (SP_User_name.equals(HandleData.returnYoukeName(SP_Login_Address,userDao))) {
				userInfos_current = new UserInfos(0, HandleData.returnYoukeName(SP_Login_Address,userDao), 
						sp.getInt(StringConstant.youke_sex, 1),
						HandleData.returnUserAge(sp.getString(StringConstant.youke_birthday, "1990-5-1")),
						sp.getString(StringConstant.youke_birthday, "1990-5-1"),
						sp.getInt(StringConstant.youke_sex, 1)==1 ? BitmapFactory.decodeResource(getResources(), R.drawable.edituser_camera_user):
											BitmapFactory.decodeResource(getResources(), R.drawable.edituser_camera_user), 
									sp.getFloat(StringConstant.youke_height, 0f), sp.getFloat(StringConstant.youke_weight, 0f),
									HandleData.returnBmiValue(HandleData.returnUserAge(sp.getString(StringConstant.youke_birthday, "1990-5-1")),
										sp.getFloat(StringConstant.youke_height, 0f), sp.getFloat(StringConstant.youke_weight, 0f)),
											HandleData.returnWeiStatus(sp.getFloat(StringConstant.youke_height, 0f), sp.getFloat(StringConstant.youke_weight, 0f) ,
													sp.getInt(StringConstant.youke_sex, 1), HandleData.returnUserAge(sp.getString(StringConstant.youke_birthday, "1990-5-1"))),
															HandleData.returnBmiStatus(HandleData.returnUserAge(sp.getString(StringConstant.youke_birthday, "1990-5-1")),
																	sp.getFloat(StringConstant.youke_height, 0f) ,sp.getFloat(StringConstant.youke_weight, 0f)),
											HandleData.returnYoukeName(SP_Login_Address,userDao), SP_Login_Address, "0", 0.0f,
											sp.getInt(StringConstant.youke_weidanwei, 0) ,sp.getInt(StringConstant.youke_tdanwei, 0)
							,sp.getFloat(StringConstant.youke_bfr,0f) ,sp.getFloat(StringConstant.youke_sfr,0f)
							,sp.getFloat(StringConstant.youke_uvi,0f) ,sp.getFloat(StringConstant.youke_rom,0f)
							,sp.getFloat(StringConstant.youke_bmr,0f) ,sp.getFloat(StringConstant.youke_bm,0f)
							,sp.getFloat(StringConstant.youke_vwc,0f) ,sp.getFloat(StringConstant.youke_bodyage,0f)
							,sp.getFloat(StringConstant.youke_pp,0f) ,StringConstant.YouKeNumber, 0f
							, null, null);
			}else {
				// Other users come from the database by name and login address.
				userInfos_current = userInfosSQLiteDAO.fillCurrentUser(SP_User_name, SP_Login_Address);
			}
			// Fresh lists; onResume fills them right after through initusers and
			// getAllChildUserInfos.
			userInfosList = new ArrayList<UserInfos>();
			childList = new ArrayList<UserInfos>();
			
		}
	}
	
	/**
	 * 用于初始化 LoginAndUserStatus 状态，并执行一些事件
	 * 1.<br>
	 * 无账号登录，则LoginAndUserStatus==-1，以访客模式显示<br>
	 * <br>
	 * 2.<br>
	 * 若登录了账号，无用户，则LoginAndUserStatus==0，进入新建用户界面<br>
	 * <br>
	 * 3.<br>
	 * 登陆账号、登陆用户都有，则LoginAndUserStatus==1
	 */
	private void initLoginAndUserStatus(){
		// Values are trimmed, so whitespace-only entries count as empty.
		SP_Login_Address = sp.getString(StringConstant.SP_Login_ADDRESS, "").trim();
		SP_User_name = sp.getString(StringConstant.SP_CurrentUserName, "").trim();
		if (TextUtils.isEmpty(SP_Login_Address)) {
			// 说明是游客模式
			LoginAndUserStatus = -1;
		}else if (!TextUtils.isEmpty(SP_Login_Address) && TextUtils.isEmpty(SP_User_name)) {
			// 若登录了账号，无用户，则一律进入新建用户界面
			LoginAndUserStatus = 0;
			Intent intent = new Intent(MainActivity.this,EditNewUserActivity.class);
			intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
			startActivity(intent);
			MainActivity.this.finish();
		}else if (!TextUtils.isEmpty(SP_Login_Address) && !TextUtils.isEmpty(SP_User_name)) {
			// 登陆账号、登陆用户都有,则进入各自用户
			LoginAndUserStatus = 1;
			L.i("0713", "显示");
		}
		
	}
	
	/**根据启动来源保存Intent
	 * @param intent
	 */
	private void initIntent(Intent intent){		
		// Keeps the intent by origin: the push origin is kept for the delete-user dialog,
		// EditNewUserActivity for the visitor profile extras; other origins leave both fields as
		// they were.
		if ("baidu_push".equals(intent.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe))) {
			DeleteUser_Intent = intent;
		}else if ("EditNewUserActivity".equals(intent.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe))) {
			EditACT_Intent = intent;
		}
	}
	
	/**
	 *初始化一些配置单元
	 */
	private void initConfigs()
	{
		hasDoneConnect = false;
		// Mode 0 is Context.MODE_PRIVATE.
		sp = getSharedPreferences(StringConstant.SPFILE_NAME, 0);
		userInfosSQLiteDAO = new UserInfosSQLiteDAO();
		userDao = new UserDao(MainActivity.this);
		
		mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// getAdapter can return null on a device without Bluetooth.
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		
		//进度条动画
		loadingAnimation = AnimationUtils.loadAnimation(this,R.anim.loading_animation);
		
		// 初始化参数
		checkBleIsEnable = 1;
		
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;
		//获取手势识别器实例
		mGestureDetector = new GestureDetector(this,this);
		
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		anim_share_main = AnimationUtils.loadAnimation(this, R.anim.anim_share_main);
		myDialog = new MyDialog(this, R.style.MyDialog);
	}

    private void initViewsId() {
        //View.inflate是一个加载器，把布局加载成View对象
        rootView = View.inflate(this, R.layout.activtiy_main, null);
        ll_main_parent_one = (LinearLayout) rootView.findViewById(R.id.ll_main_parent_one);
        main_fl_baoyin_root = (FrameLayout) (rootView.findViewById(R.id.main_fl_baoyin_root));
        main_ll_chengren_root = (LinearLayout) (rootView.findViewById(R.id.main_ll_chengren_root));
        root_main = (FrameLayout) rootView.findViewById(R.id.root_main);
        root_main.setOnTouchListener(this);
        root_main.setLongClickable(true);
        ll_main_sliding = (LinearLayout) rootView.findViewById(R.id.ll_main_sliding);
        ll_main_setting = (LinearLayout) rootView.findViewById(R.id.ll_main_setting);
        ll_main_sliding.setOnClickListener(this);
        ll_main_setting.setOnClickListener(this);

        tv_main_username = (TextView) rootView.findViewById(R.id.tv_main_username);
        tv_main_wendu = (TextView) rootView.findViewById(R.id.tv_main_wendu);
        tv_main_wendu.setVisibility(View.INVISIBLE);

        /*包罗根节点*/
        tv_main_byms_step = (TextView) (main_fl_baoyin_root.findViewById(R.id.tv_main_byms_step));
        tv_main_byms_step_document = (TextView) (main_fl_baoyin_root
                .findViewById(R.id.tv_main_byms_step_document));
        fl_main_byms_jiaoyin = (FrameLayout) (main_fl_baoyin_root
                .findViewById(R.id.fl_main_byms_jiaoyin));
        iv_main_byms_jiaoyin_bg = (ImageView) (main_fl_baoyin_root
                .findViewById(R.id.iv_main_byms_jiaoyin_bg));
        iv_main_byms_jiaoyin = (ImageView) (main_fl_baoyin_root
                .findViewById(R.id.iv_main_byms_jiaoyin));
        iv_main_byms_jiaoyin.setOnClickListener(this);
        fl_main_byms_agin = (FrameLayout) (main_fl_baoyin_root.findViewById(R.id.fl_main_byms_agin));
        iv_main_byms_agin_one = (ImageView) (main_fl_baoyin_root
                .findViewById(R.id.iv_main_byms_agin_one));
        iv_main_byms_agin_er = (ImageView) (main_fl_baoyin_root
                .findViewById(R.id.iv_main_byms_agin_er));
        iv_main_byms_agin_san = (ImageView) (main_fl_baoyin_root
                .findViewById(R.id.iv_main_byms_agin_san));
        tv_main_byms_agin = (TextView) (main_fl_baoyin_root.findViewById(R.id.tv_main_byms_agin));
        tv_main_byms_fail = (TextView) (main_fl_baoyin_root.findViewById(R.id.tv_main_byms_fail));
        tv_main_byms_fail.setOnClickListener(this);
        /*包罗根节点*/

        /*成人根节点 start*/
        fl_main_blue_layout = (FrameLayout) (main_ll_chengren_root
                .findViewById(R.id.fl_main_blue_layout));
        fr_main_white_layout = (FrameLayout) (main_ll_chengren_root
                .findViewById(R.id.fr_main_white_layout));
        fr_main_white_layout_inner = (FrameLayout) (main_ll_chengren_root
                .findViewById(R.id.fr_main_white_layout_inner));
        myCircleGroupView_wei = (MyCircleGroupMainView) main_ll_chengren_root
                .findViewById(R.id.myCircleGroupView_wei);
        myCircleGroupView_wei.setOnClickListener(this);
        // Default unit label: lb when neither UtilsSundry.isInChina nor UtilsSundry.isKo holds,
        // else kg, until a reading sets it.
        if (!UtilsSundry.isInChina(this) && !UtilsSundry.isKo(this)) {
            myCircleGroupView_wei.setUnit("lb");
        } else {
            myCircleGroupView_wei.setUnit("kg");
        }
        bt_history = (Button) (main_ll_chengren_root.findViewById(R.id.bt_history));
        bt_history.setOnClickListener(this);
        bt_share = (Button) (main_ll_chengren_root.findViewById(R.id.bt_share));
        bt_share.setOnClickListener(this);
        bt_report = (Button) (main_ll_chengren_root.findViewById(R.id.bt_report));
        bt_report.setOnClickListener(this);
        bt_report.setVisibility(View.INVISIBLE);

        main_white_new_layout = (LinearLayout) (main_ll_chengren_root
                .findViewById(R.id.main_white_new_layout));
        myCircleGroupView_bmi = (MyCircleGroupView) (main_ll_chengren_root
                .findViewById(R.id.myCircleGroupView_bmi));
        myCircleGroupView_bfr = (MyCircleGroupView) (main_ll_chengren_root
                .findViewById(R.id.myCircleGroupView_bfr));
        myCircleGroupView_bmi.setOnClickListener(this);
        myCircleGroupView_bfr.setOnClickListener(this);

        myMainListView = (MyMainListView) (main_white_new_layout
                .findViewById(R.id.myMainListView));
        myMainListView.setMainListViewTiaoZhuan(this);
        // Seven placeholder rows until the first reading is drawn.
        myMainListViewEntity = new ArrayList<MyMainListViewEntity>();
        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.ROM, getString(R.string.zanwu),
                getString(R.string.zanwu), 0));
        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.VWC, getString(R.string.zanwu),
                getString(R.string.zanwu), 0));
        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BM, getString(R.string.zanwu),
                getString(R.string.zanwu), 0));
        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BMR, getString(R.string.zanwu),
                getString(R.string.zanwu), 0));
        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.UVI, getString(R.string.zanwu),
                getString(R.string.zanwu), 0));
        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.SFR, getString(R.string.zanwu),
                getString(R.string.zanwu), 0));
        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.PP, getString(R.string.zanwu),
                getString(R.string.zanwu), 0));
        myMainListViewAdapter = new MyMainListViewAdapter(myMainListViewEntity, this);
        myMainListView.setAdapter(myMainListViewAdapter);

        myMainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A row opens AnalysisDataActivity on that row's metric for logged-in non-youke
                // users, with nameList and the row position.
                if (LoginAndUserStatus == 1) {
                    if (userInfos_current.getName().endsWith(
                            HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                        T.showShort(MainActivity.this, R.string.youkenoanalysisdata);
                    } else {
                        Intent i = new Intent(MainActivity.this, AnalysisDataActivity.class);
                        i.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);//跳过去Activity的发起者
                        i.putExtra("AD_defaultShowName",
                                myMainListViewEntity.get(position).getName());//默认显示项目
                        i.putStringArrayListExtra("nameList", nameList);
                        i.putExtra("currentItem", position);
                        startActivity(i);
                    }
                } else {
                    T.showShort(MainActivity.this, R.string.fangkenoanalysisdata);
                }
            }
        });

        tv_main_white_connecthint = (TextView) (fr_main_white_layout
                .findViewById(R.id.tv_main_white_connecthint));
        tv_main_white_connecthint.setOnClickListener(this);
        // The hint line starts hidden.
        tvMainWhiteHintManager(-1, "");
        rl_main_white_notfinddevice = (RelativeLayout) (fr_main_white_layout
                .findViewById(R.id.rl_main_white_notfinddevice));
        ll_main_white_notfinddevicebutton = (LinearLayout) (fr_main_white_layout
                .findViewById(R.id.ll_main_white_notfinddevicebutton));
        ll_main_white_notfinddevicebutton.setOnClickListener(this);
        rl_main_white_notfinddevice.setOnClickListener(this);

        //包瘤跳动动画
        byms_try_agin_aniSet = UtilsSundry.getBowenAnimationSet();
        byms_try_agin_aniSet2 = UtilsSundry.getBowenAnimationSet();
        /*成人根节点 end*/

        iv_main_share = (ImageView) (main_ll_chengren_root.findViewById(R.id.iv_main_share));
        iv_main_share.setOnClickListener(this);
        iv_main_share.clearAnimation();
        iv_main_share.setVisibility(View.INVISIBLE);

        il_factory = (LinearLayout) rootView.findViewById(R.id.il_factory);
        tv_show_curdevice = (TextView) il_factory.findViewById(R.id.tv_show_curdevice);
        tv_show_rssi = (TextView) il_factory.findViewById(R.id.tv_show_rssi);
        tv_show_weiinfo = (TextView) il_factory.findViewById(R.id.tv_show_weiinfo);
        tv_show_bleinfo = (TextView) il_factory.findViewById(R.id.tv_show_bleinfo);
        bt_rescan_connect = (Button) il_factory.findViewById(R.id.bt_rescan_connect);
        bt_set_db = (Button) il_factory.findViewById(R.id.bt_set_db);
        bt_rescan_connect.setOnClickListener(this);
        bt_set_db.setOnClickListener(this);
        et_set_db = (EditText) il_factory.findViewById(R.id.et_set_db);

        // Factory builds hide the normal UI and show the factory panel.
        il_factory.setVisibility(View.GONE);
        if (L.isFactory) {
            il_factory.setVisibility(View.VISIBLE);
            ll_main_parent_one.setVisibility(View.GONE);
        } else {
            ll_main_parent_one.setVisibility(View.VISIBLE);
        }

    }

    /**
     * listview Item弹出ANI
     */
    private LayoutAnimationController getAnimationController() {
        // Each list item starts its translate animation half an item's duration after the previous
        // one.
        AnimationSet set = new AnimationSet(true);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate);
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

    private void initslidingmenu() {
        // Left panel holds the user list, right panel the settings list.
        mSlidingMenu = new SlidingMenu(this);
        mSlidingMenu.setMenu(R.layout.slidingmenu_left_new);
        mSlidingMenu.setSecondaryMenu(R.layout.slidingmenu_right);
        //相关设置
        mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        // On a 1080-pixel-wide screen, 216 pixels of content stay visible beside an open panel.
        mSlidingMenu.setBehindOffset(screenW / 5);
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        mSlidingMenu.setBackgroundColor(getResources().getColor(R.color.theme_color));
        mSlidingMenu.setShadowDrawable(getResources().getDrawable(R.drawable.shadow_slideone));
        mSlidingMenu.setSecondaryShadowDrawable(getResources().getDrawable(R.drawable.shadow_slidetwo));
        mSlidingMenu.setShadowWidthRes(R.dimen.slid_shadow_with);
        mSlidingMenu.setFadeEnabled(true);
        mSlidingMenu.setFadeDegree(1.0F);
        mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        elv_slid_users = (ExpandableListView) mSlidingMenu.findViewById(R.id.elv_slid_users);
        elv_slid_users.setGroupIndicator(null);//去掉Group前面的小横杠
        iv_slid_user_init = (ImageView) (mSlidingMenu.findViewById(R.id.iv_slid_user_init));
        iv_slid_user_init.setAnimation(loadingAnimation);
        rl_slid_user_init = (RelativeLayout) (mSlidingMenu.findViewById(R.id.rl_slid_user_init));
        tv_slid_user_init = (TextView) (mSlidingMenu.findViewById(R.id.tv_slid_user_init));
        civ_slid_userheadimg = (CircleImageView) (mSlidingMenu.findViewById(R.id.civ_slid_userheadimg));
        tv_slid_username = (TextView) (mSlidingMenu.findViewById(R.id.tv_slid_username));
        tv_slid_sex = (TextView) (mSlidingMenu.findViewById(R.id.tv_slid_sex));
        ll_slid_adduser = (LinearLayout) (mSlidingMenu.findViewById(R.id.iv_slid_adduser));
        ll_slid_adduser.setOnClickListener(this);
        tv_rs_head_loginaddress = (TextView) (mSlidingMenu.findViewById(R.id.tv_rs_head_loginaddress));
        lv_rs = (ListView) (mSlidingMenu.findViewById(R.id.lv_rs));
        iv_sl_new_edit_title = (ImageView) (mSlidingMenu.findViewById(R.id.iv_sl_new_edit_title));
        iv_sl_new_edit_title.setOnClickListener(this);

        tv_logininandout = (TextView) mSlidingMenu.findViewById(R.id.tv_logininandout);
        tv_logininandout.setOnClickListener(this);
    }

    /**
     * Starts SendCrashAndFeedBackThreadOfACT once for the crash-log directory and once for the
     * feedback directory, then registers the receiver.
     */
    private void doOtherInit() {
        //错误日志提交线程
        SendCrashAndFeedBackThreadOfACT sendCrashAndFeedBackThreadOfACT = new SendCrashAndFeedBackThreadOfACT(
                StringConstant.crashLogDirPath);
        sendCrashAndFeedBackThreadOfACT.start();
        SendCrashAndFeedBackThreadOfACT sendFeedBackThreadOfACT = new SendCrashAndFeedBackThreadOfACT(
                StringConstant.feedbackDirPath);
        sendFeedBackThreadOfACT.start();

        registerBroadcast();

    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        /*注册消息红点提示逻辑*/
        /*消息监听界面发生变化*/
        myBroadcastReceiver = new MyBroadcastReceiver();
        // Actions MyBroadcastReceiver handles: push messages, system dialogs, service destroy,
        // sync finished, connection state, Bluetooth state and factory BLE info.
        IntentFilter pullMessageIntent = new IntentFilter();
        pullMessageIntent.addAction("RedPoint_BroadcastAction");
        pullMessageIntent.addAction(StringConstant.pullMessage_broad);
        /*删户通知*/
        pullMessageIntent.addAction(MyPushMessageReceiver.Push_Msg_DeleteUser);

        pullMessageIntent.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        pullMessageIntent.addAction("com.raltazo.lifeme.BROADCAST_SERVICE_DESTROY");
        pullMessageIntent.addAction(WBYManager.BROADCAST_SYNCFINISH);
        pullMessageIntent.addAction("com.raltazo.lifeme.BROADCAST_CONNECTION_STATE");
        pullMessageIntent.addAction("end_sync_history_data");
        //监听蓝牙状态
        pullMessageIntent.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        //蓝牙秤数据线程外的广播
        pullMessageIntent.addAction(WBYManager.BROADCAST_BLEINFO);
        registerReceiver(myBroadcastReceiver, pullMessageIntent);
    }

    /**
     * Show 注册户被删除提示
     * PushMsg_Intent:删除的用户名，删除的用户邮箱
     *
     * @param PushMsginent
     */
    private void showDelUserByPushDialog(Intent PushMsginent) {
        // Readings pause from here; the dialog's dismiss listener resumes them.
        pauseUI = true;
        final String name = PushMsginent.getStringExtra("deleteuser");
        final String email = PushMsginent.getStringExtra("email");
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(email)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.hint));
            builder.setMessage(getString(R.string.del_user_bypush, name));
            builder.setNegativeButton(getString(R.string.bt_cancle), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.setPositiveButton(getString(R.string.bt_sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Each local user whose name and email both match is deleted; with no loaded
                    // list, the user is looked up by name with the email as second argument and
                    // deleted from the database.
                    if (userInfosList != null && userInfosList.size() > 0) {
                        for (int j = 0; j < userInfosList.size(); j++) {
                            if (name.equals(userInfosList.get(j).getName()) &&
                                    email.equals(userInfosList.get(j).getEmail())) {
                                //执行删除本地用户操作
                                deleteAction(j);
                            }
                        }
                    } else {
                        UserInfos pushUser = userInfosSQLiteDAO.fillCurrentUser(name, email);
                        if (pushUser != null) {
                            userInfosSQLiteDAO.deleteUser(pushUser.getId(), pushUser.getDataChartName());
                        }
                    }
                    dialogInterface.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    pauseUI = false;
                }
            });
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

    }

    private void showDeleteDialog(final int position) {
        // Kept for deleteResult. OK starts the server deletion in NewLoadingDialog (type 5, with
        // account and user name), whose outcome returns through deleteResult.
        deleteUserIndex = position;
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        String name = userInfosList.get(position).getName();
        String msg = getString(R.string.deleteuser_hint, name);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                NewLoadingDialog newLoadingDialog = new NewLoadingDialog(MainActivity.this, R.style.MyDialog,
                        R.string.zhengzaishanchu, 5, SP_Login_Address, userInfosList.get(position).getName());
                newLoadingDialog.show();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 保存体脂数据到当前登录用户的数据库中
     */
    private void shujuInsertToCurUser(BodyFatData bfData) {
        L.i("0612", "shujuInsertToCurUser");
        insertDataToTable(bfData, userInfos_current);
        L.i("0713", "bfData=" + bfData.toString());
    }

    /**
     * 保存体脂数据到指定的人表中
     * 
     * @param tempBfData
     *            保存数据
     * @param temp_userinfo
     */
    private void insertDataToTable(BodyFatData tempBfData, UserInfos temp_userinfo ) {
        L.i("0701" ,"insertDataToTable-0");
        // Null data does nothing. Order: update the user's values, redraw, show the report button
        // and target hint for the current non-youke user, push the profile to the service, then
        // insert a row dated now.
        if (tempBfData != null) {
            shuaXinOneUserInfos(temp_userinfo, tempBfData);
            //刷新ui
            refreshViewsConcernedToUserInfo(temp_userinfo);
            if (temp_userinfo != null && userInfos_current != null) {
                String str = HandleData.returnYoukeName(SP_Login_Address, userDao);
                if (!SP_User_name.equals(str) && temp_userinfo.getName().endsWith(userInfos_current.getName())) {
                    bt_report.setVisibility(View.VISIBLE);
                    tvMainWhiteHintManager(-3, "");
                }
            }

            if (rscBinder != null) {
                L.i("0701", TAG + ".insertDataToTable." + "更新新信息到服务");
                rscBinder.updateUserInfos2BT(temp_userinfo);
            }

            // 添加一条新体脂信息
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());// 取时间
            String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
            Calendar calendar = Calendar.getInstance(); // 获取当前时间
            calendar.setTimeZone(TimeZone.getDefault()); // 设置时区为本地时区
            int weekName = calendar.get(Calendar.DAY_OF_WEEK) - 1; // 星期
            int weekSerial = calendar.get(Calendar.WEEK_OF_MONTH);
            // BMI is stored only from Limit_Bmishow upward and with a weight.
            float tmp_bmi = 0l;
            if (temp_userinfo.getAge() >= StringConstant.Limit_Bmishow) {
                if (tempBfData.getWeight() > 0.0f) {
                    tmp_bmi = HandleData.returnBmiValue(temp_userinfo.getAge(), temp_userinfo.getHeight(),
                            tempBfData.getWeight());
                }
            }

            userInfosSQLiteDAO.addDataIntoDataTable(temp_userinfo.getDataChartName(), date, time, weekName, weekSerial,
                    temp_userinfo.getHeight(), tempBfData.getWeight(), tmp_bmi, 0, temp_userinfo.getAge(),
                    temp_userinfo.getSex(), tempBfData.getBfr(), tempBfData.getSfr(), tempBfData.getUvi(),
                    tempBfData.getRom(), tempBfData.getBmr(), tempBfData.getBm(), tempBfData.getVwc(),
                    tempBfData.getBodyage(), tempBfData.getPp(), tempBfData.getAdc());
            L.i("0701", TAG + ".insertDataToTable-1");
        }
    }

    /**
     * 刷新指定用户对象的数据
     * 
     * @param userInfos
     * @param bfData
     */
    private void shuaXinOneUserInfos(final UserInfos userInfos, final BodyFatData bfData) {
        L.i("0701","shuaXinOneUserInfos-0");
        L.e("20151204", "数据测量时间：" + bfData.getSequence());
        if (bfData != null) {
            L.i("0701","shuaXinOneUserInfos-1");
            float tmp_bmi = 0l;
            // BMI: 0 below Limit_Bmishow, the device's value when above 0, otherwise computed from
            // weight.
            if (userInfos.getAge() < StringConstant.Limit_Bmishow) {
            } else if (bfData.getBmi() <= 0.0f) {
                // 如果体重大于0，那么就计算bmi
                if (bfData.getWeight() > 0.0f) {
                    tmp_bmi = HandleData.returnBmiValue(userInfos.getAge(), userInfos.getHeight(), bfData.getWeight());
                }
            } else {
                tmp_bmi = bfData.getBmi();
                L.i("0703", "shuaXinOneUserInfos。机器传入的值tmp_bmi=" + tmp_bmi);
            }

            userInfos.setWeight(bfData.getWeight());
            userInfos.setBmi(tmp_bmi);
            userInfos.setWei_status(HandleData.returnWeiStatus(userInfos.getHeight(), bfData.getWeight(),
                    userInfos.getSex(), userInfos.getAge()));
            userInfos.setBmi_status(HandleData.returnBmiStatus(tmp_bmi));
            userInfos.setBfr(bfData.getBfr());
            userInfos.setSfr(bfData.getSfr());
            userInfos.setUvi(bfData.getUvi());
            userInfos.setRom(bfData.getRom());
            userInfos.setBmr(bfData.getBmr());
            userInfos.setBm(bfData.getBm());
            userInfos.setVwc(bfData.getVwc());
            userInfos.setBodyage(bfData.getBodyage());
            userInfos.setPp(bfData.getPp());
            userInfos.setAdc(bfData.getAdc() > 0.0f ? bfData.getAdc() : userInfos.getAdc());
            // Without a sequence the reading is dated now; otherwise date and time come from
            // ParseData.getTimeBySequence.
            if (TextUtils.isEmpty(bfData.getSequence())) {
                userInfos.setDate(ParseData.getCurrentDate());
                userInfos.setTime(ParseData.getCurrentTime());
            } else {
                String[] dateAndTimeArr = ParseData.getTimeBySequence(bfData.getSequence());
                userInfos.setDate(dateAndTimeArr[0]);
                userInfos.setTime(dateAndTimeArr[1]);
            }
            
            // For the current user (name ending with the current name), the current user object
            // gets the same values.
            if (userInfos.getName().endsWith(userInfos_current.getName())) {
                L.i("0701", "shuaXinOneUserInfos-1-0");
                userInfos_current.setWeight(bfData.getWeight());
                userInfos_current.setBmi(tmp_bmi);
                userInfos_current.setWei_status(HandleData.returnWeiStatus(userInfos.getHeight(), bfData.getWeight(),
                        userInfos.getSex(), userInfos.getAge()));
                userInfos_current.setBmi_status(HandleData.returnBmiStatus(tmp_bmi));
                userInfos_current.setBfr(bfData.getBfr());
                userInfos_current.setSfr(bfData.getSfr());
                userInfos_current.setUvi(bfData.getUvi());
                userInfos_current.setRom(bfData.getRom());
                userInfos_current.setBmr(bfData.getBmr());
                userInfos_current.setVwc(bfData.getVwc());
                userInfos_current.setBodyage(bfData.getBodyage());
                userInfos_current.setPp(bfData.getPp());
                userInfos_current.setAdc(bfData.getAdc() > 0.0f ? bfData.getAdc() : userInfos.getAdc());
                if (TextUtils.isEmpty(bfData.getSequence())) {
                    userInfos.setDate(ParseData.getCurrentDate());
                    userInfos.setTime(ParseData.getCurrentTime());
                } else {
                    String[] dateAndTimeArr = ParseData.getTimeBySequence(bfData.getSequence());
                    userInfos.setDate(dateAndTimeArr[0]);
                    userInfos.setTime(dateAndTimeArr[1]);
                }
            }
            L.i("0701", "shuaXinOneUserInfos-2");
            // Non-youke users are written to the database on a new thread and refreshed in the
            // left list.
            if (!userInfos.getName().equals((HandleData.returnYoukeName(SP_Login_Address, userDao)))) {
                L.i("0701", "shuaXinOneUserInfos-3");
                new Thread() {
                    @Override
                    public void run() {
                        L.i("0701", "shuaXinOneUserInfos-4");
                        userInfosSQLiteDAO.updateOneUserInfos(userInfos);
                    }
                }.start();
                // 更新左边这个人
                refreshLeftListView(userInfos);
            }

        }
    }

    private void refreshLeftListView(UserInfos userInfos) {
        // The entry with the same name is replaced by a new UserInfos built from this one's
        // values, so the list keeps its own object; without a match only the adapter is notified.
        int pos = -1;
        for (int i = 0; i < userInfosList.size(); i++) {
            if (userInfos.getName().equals(userInfosList.get(i).getName())) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            userInfosList.remove(pos);
            userInfosList.add(pos,
                    new UserInfos(userInfos.getId(), userInfos.getName(), userInfos.getSex(), userInfos.getAge(),
                            userInfos.getBirthday(), userInfos.getHeadion(), userInfos.getHeight(),
                            userInfos.getWeight(), userInfos.getBmi(), userInfos.getWei_status(),
                            userInfos.getBmi_status(), userInfos.getDataChartName(), userInfos.getEmail(),
                            userInfos.getSyncflag(), userInfos.getMubiao(), userInfos.getWeidanwei(),
                            userInfos.getTdanwei(), userInfos.getBfr(), userInfos.getSfr(), userInfos.getUvi(),
                            userInfos.getRom(), userInfos.getBmr(), userInfos.getBm(), userInfos.getVwc(),
                            userInfos.getBodyage(), userInfos.getPp(), userInfos.getNumber(), userInfos.getAdc(),
                            userInfos.getDate(), userInfos.getTime()));
        }
        myBaseExpandableListAdapter.notifyDataSetChanged();
    }
    
    /**
     * 自动判断并插表
     * 
     * @param actionForNot
     * @param bfData
     */
    private void beginAutoJudge(int actionForNot, BodyFatData bfData) {
        // Decides where a stable reading goes for a logged-in user: youke and users without an
        // earlier weight store it directly; a weight within StringConstant.Judge_Value of the last
        // stores it when either ADC is missing or they differ by at most Judge_Value_ADC;
        // otherwise DialogResultChoose asks whose it is.
        if (bfData != null) {
            L.i("0612", "beginAutoJudge");

            String str = HandleData.returnYoukeName(SP_Login_Address, userDao);
            if (userInfos_current.getName().endsWith(str)) {
                // 当前登录人。是游客的情况
                shujuInsertToCurUser(bfData);
            } else {
                // 当前登录人已经登录的情况
                float wei0 = userInfos_current.getWeight();
                float wei1 = bfData.getWeight();
                // Change shown later by refreshMainListView, e.g. last 60.0 and now 61.4 give 1.4.
                subWeight = UtilsSundry.baoLiuYiWei(wei1 - wei0);
                if (wei0 <= 0) {
                    // 如果上次体重都没有的话，没必要去判断
                    shujuInsertToCurUser(bfData);
                } else {
                    // 当前登录人有上一组数据的情况。
                    if (Math.abs(wei0 - wei1) <= StringConstant.Judge_Value) {
                        // 当前体重跟最后一组体重相近，还要判断ADC
                        if (userInfos_current.getAdc() <= 0.0f || bfData.getAdc() <= 0.0f) {
                            // 如果上一次或者这次ADC都没有，那么直接加入记录
                            shujuInsertToCurUser(bfData);
                        } else {
                            if (Math.abs(userInfos_current.getAdc() - bfData.getAdc()) <= StringConstant.Judge_Value_ADC) {
                                shujuInsertToCurUser(bfData);
                            } else {
                                showChooseDialog(extendedBluetoothDevice.deviceType, bfData);
                            }
                        }
                    } else {
                        // 体重不相等
                        showChooseDialog(extendedBluetoothDevice.deviceType, bfData);
                    }
                }
            }
        }
    }

    // 弹出选择数据归属人的对话框
    private void showChooseDialog(int actionForNo, BodyFatData bfData) {
        // Readings pause until dismiss; the dialog lists all users, marks the current one and sits
        // at the bottom of the screen.
        pauseUI = true;
        DialogResultChoose dialogResultChoose = new DialogResultChoose(MainActivity.this, R.style.ResultChooseDialog,
                userInfosList, MainActivity.this, userInfos_current.getName(), 1, bfData, extendedBluetoothDevice.deviceType, elv_slid_users.getCount());
        dialogResultChoose.show();
        // 对话框消失监听事件
        dialogResultChoose.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                L.i("0713", "DialogResultChoose.onDismiss");
                pauseUI = false;
            }
        });

        Window win = dialogResultChoose.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        win.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置
        dialogResultChoose.getWindow().setAttributes(lp);
    }

    /**
     * Footprint blink: a 300 ms fade played three times (two repeats) after 200 ms, about 1.1 s,
     * whose end listener advances the steps. The vibration waits 100 ms, runs 1 s, and doesn't
     * repeat.
     */
    private void runAnimaiton() {
        L.i(TAG, "runAnimaiton");
        iv_main_byms_jiaoyin.clearAnimation();
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.0f);
        alphaAnimation.setDuration(300);// 设置动画持续时间
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(2);
        alphaAnimation.setRepeatMode(Animation.RESTART);
        alphaAnimation.setStartOffset(200);
        alphaAnimation.setAnimationListener(byms_jiaoyin_animationListener);
        iv_main_byms_jiaoyin.startAnimation(alphaAnimation);
        mVibrator.vibrate(new long[] { 100, 1000, 100 }, -1);
    }

    private void goHistoryActivity() {
        // The youke user has no history; other names go to SP_Query_CurrentUserName for
        // HistoryTwoActivity.
        String str = HandleData.returnYoukeName(SP_Login_Address, userDao);
        if (userInfos_current.getName().equals(str)) {
            T.showShort(MainActivity.this, R.string.youkenohistory);
        } else {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(StringConstant.SP_Query_CurrentUserName, userInfos_current.getName());
            editor.commit();
            Intent intent = new Intent(MainActivity.this, HistoryTwoActivity.class);
            intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
            intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_history);
            startActivity(intent);
            overridePendingTransition(R.anim.history_in_anim, R.anim.main_out_anim);
        }
    }
    
    /**
     * Drives the two-step layout: -1 resets it or shows connecting, -2 shows step two, -3 computes
     * and shows the result.
     */
    private void changeBymsWorkingUI(int i) {
        L.i(TAG, "shuaXinTestingUI.i=" + i);
        if (i==-1) {
            // No binder and a type other than 0 or 1: show connecting with the alpha blink;
            // otherwise reset to step one.
            if(rscBinder==null&&extendedBluetoothDevice.getDeviceType() != 1
                    && extendedBluetoothDevice.getDeviceType() != 0){ 
                    iv_main_byms_jiaoyin.setImageResource(R.drawable.icon_bd_scalelight);
                    iv_main_byms_jiaoyin_bg.setImageResource(R.drawable.icon_bd_scalenolight);
            fl_main_byms_agin.setVisibility(View.INVISIBLE);
            tv_main_byms_step.setText(R.string.connecting);
            tv_main_byms_step_document.setVisibility(View.INVISIBLE);
            iv_main_byms_jiaoyin.startAnimation(alpha);
            tv_main_byms_fail.setVisibility(View.GONE);
        } else {
            L.i("donghua", "shuaXinTestingUI.i=" + i);
            tv_main_byms_fail.setVisibility(View.GONE);
            // Clears step state so both steps must be taken again; wei_childAndParent_steptwo is
            // kept, so the weight that ended the last round can't start step one.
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

            iv_main_byms_jiaoyin_bg.setImageResource(R.drawable.iv_byms_jiaoyin_hollow);
            tv_main_byms_step.setText(R.string.diyibu);
            tv_main_byms_step_document.setVisibility(View.VISIBLE);
            tv_main_byms_step_document.setText(R.string.celiangnindetizhong);

            // 脚印动画
            iv_main_byms_jiaoyin.setImageResource(R.drawable.iv_byms_jiaoyin_one_white);

            iv_main_byms_jiaoyin.clearAnimation();
            iv_main_byms_jiaoyin.startAnimation(UtilsSundry.BymsJiaoYinAlphaAnimation());
            }

        } else if (i == -2) {
            fl_main_byms_jiaoyin.setVisibility(View.VISIBLE);
            tv_main_byms_step.setText(R.string.dierbu);
            tv_main_byms_step_document.setText(R.string.measureallbody);
            iv_main_byms_jiaoyin.setImageResource(R.drawable.iv_byms_jiaoyin_two_white);

            iv_main_byms_jiaoyin.clearAnimation();
            iv_main_byms_jiaoyin.startAnimation(UtilsSundry.BymsJiaoYinAlphaAnimation());
        } else if (i == -3) {


            // 得出两个人的体重差距值
            wei_child = Math.abs(wei_childAndParent_steptwo - wei_childAndParent_stepone);
            // Equal weights fail: show the retry text and reset after 8 s. Steps 70.3 and 82.5
            // give wei_child 12.200001.
            if (wei_child == 0) {
                tv_main_byms_step_document.setText(getString(R.string.testfailedtryagin));
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        changeBymsWorkingUI(-1);
                    }
                }, 8000);
            } else {

            // 正常。没毛病
            pauseUI = true;
            // pauseUI was set just above and drops readings while the result shows. Rounded to two
            // decimals: Math.round(1220.0001)/100 = 12.2.
            float childWeight = Math.round(wei_child * 100) / 100f;// 四舍五入保留两位小数

            tv_main_byms_step.setText(R.string.baobaotizhongshi);
            switch (weidanwei_User) {
            case 0:
                tv_main_byms_step_document.setText(childWeight + getString(R.string.kg));
                break;
            case 1:
                tv_main_byms_step_document.setText(UtilsSundry.kg2lb(childWeight) + getString(R.string.lb));
                break;
            case 2:
                tv_main_byms_step_document.setText(UtilsSundry.kg2st(childWeight) + "st");
                break;
            case 3:
                tv_main_byms_step_document.setText(UtilsSundry.kg2jin(childWeight) + getString(R.string.jin));
                break;
            default:
                break;
            }
            // Hide the footprints and start the ripple loop.
            fl_main_byms_jiaoyin.setVisibility(View.INVISIBLE);
            mHandler.post(startBoWenAnimation);

            // The youke user's result isn't stored. Users under Limit_Baoyin store it as their own
            // record; an adult in the two-step flow picks a child from childList in
            // DialogResultChoose type 2.
            if (!userInfos_current.getName().endsWith(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                // 非游客要判断儿童
                if (!isChengRenUseBaoyin || userInfos_current.getAge() < StringConstant.Limit_Baoyin) {
                    // 儿 童 或 者 不 是 成 人
                    BodyFatData bfData = new BodyFatData();
                    bfData.setWeight(childWeight);
                    bfData.setAdc(0);
                    shujuInsertToCurUser(bfData);
                } else {
                    BodyFatData bfData = new BodyFatData();
                    bfData.setWeight(childWeight);
                    bfData.setAdc(0);
                    DialogResultChoose dialogResultChoose = new DialogResultChoose(MainActivity.this,
                            R.style.ResultChooseDialog, childList, MainActivity.this,
                            userInfos_current.getName(), 2, bfData, 0, elv_slid_users.getCount());
                    dialogResultChoose.show();
                    // 对话框消失监听事件
                    dialogResultChoose.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            L.i("0713", "DialogResultChoose.onDismiss");
                            pauseUI = false;
                        }
                    });

                    Window win = dialogResultChoose.getWindow();
                    WindowManager.LayoutParams lp = win.getAttributes();
                    lp.gravity = Gravity.BOTTOM;
                    win.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置
                    dialogResultChoose.getWindow().setAttributes(lp);
                }
            }
            }
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mIntent;
		// Right menu by position: 0 toggles the two-step flow, 1 BaikeActivity, 2 target, 3
		// FastShare, 4 units, 5 devices, 6 feedback (needs network), 7 about.
		switch (position) {
		case 0:
			if (LoginAndUserStatus == -1) {
				T.showShort(MainActivity.this,
						R.string.fangkemoshibunengbaoyin);
			} else if (LoginAndUserStatus == 0) {
				mIntent = new Intent(MainActivity.this, EditNewUserActivity.class);
				mIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				mIntent.putExtra(StringConstant.IT_ACTSkip_Type,StringConstant.IT_Type_edituser);
				startActivity(mIntent);
				finish();
			} else if (LoginAndUserStatus == 1) {
				// Users under Limit_Baoyin already use the two-step layout; adults flip
				// isChengRenUseBaoyin, the label names the other mode, and the layout switches.
				if (userInfos_current.getAge() < StringConstant.Limit_Baoyin) {
					T.showShort(MainActivity.this,
							R.string.dangqianchuyubaoyinmoshi);
				} else {
					//如果是成人模式，则开启儿童模式
					if(isChengRenUseBaoyin){
						isChengRenUseBaoyin = false;
						rightSlindingAdapter.setBymsString(R.string.baoyingmoshi);
					}else{//如果是儿童模式，则开启成人模式
						isChengRenUseBaoyin = true;
						rightSlindingAdapter.setBymsString(R.string.chengrenmoshi);
					}
					//根据成人/儿童模式刷新UI
					int model = switchUIinChildOrAdult(userInfos_current);
					if(model == 0||model == 1){
						changeBymsWorkingUI(-1);
					}
				}
				if (mSlidingMenu.isShown()) {
					mSlidingMenu.showContent();
				}
			}

			break;
		case 1:
			mIntent = new Intent(MainActivity.this, BaikeActivity.class);
			mIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			mIntent.putExtra(StringConstant.IT_ACTSkip_Type,StringConstant.IT_Type_baiku);
			startActivity(mIntent);
			break;
		case 2:
			if (LoginAndUserStatus == 1) {
				if (userInfos_current.getName().equals(
						HandleData.returnYoukeName(SP_Login_Address, userDao))) {
					// 游客用户不能设置目标
					T.showShort(MainActivity.this, R.string.youkenomubiao);
					return;
				}
				mIntent = new Intent(this, MuBiaoActivity.class);
				mIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				mIntent.putExtra(StringConstant.IT_ACTSkip_Type,StringConstant.IT_Type_feedback);
				startActivity(mIntent);
			} else {
				T.showShort(MainActivity.this, R.string.fangkewufashezhimubiao);
			}
			break;
		case 3:
			FastShare.share(this);
			break;
		case 4:
			if (LoginAndUserStatus == 1){
				mIntent = new Intent(this, UnitSwitchActivity.class);
				mIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				mIntent.putExtra(StringConstant.IT_ACTSkip_Type,StringConstant.IT_Type_danweiswitch);
				startActivity(mIntent);
			}else{
				T.showShort(this, R.string.fangkewufaqiehuandanwei);
			}
			break;
		case 5:
			mIntent = new Intent(this, MyDeviceActivity.class);
			mIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			startActivity(mIntent);
			break;
		case 6:// 反馈功能
			if (Network.isNetworkConnect(this)) {
				mIntent = new Intent(this, FeedBackActivity.class);
				mIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				mIntent.putExtra(StringConstant.IT_ACTSkip_Type,StringConstant.IT_Type_feedback);
				startActivity(mIntent);
			} else {
				T.showShort(this, R.string.feedback_need_network);
			}
			break;
		case 7:
			mIntent = new Intent(this, AboutInfoNewActivity.class);
			mIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			startActivity(mIntent);
			break;

		}
	}

	@Override
	public void getBodyFatData(int deviceType, int status, BodyFatData bfData) {
		// Callbacks draw nothing themselves; each is packed by sendMessage into message -5 so
		// handleFatMsg runs on mHandler, which was created on the main thread with the activity.
		if (status == 3) {
			L.i(TAG,"服务回传的数据.getBodyFatData,deviceType="+deviceType+",status="+status+",bfData="+bfData.toString());
		}
		sendMessage(1,deviceType,status,bfData,-1,null);
	}
	@Override
	public void getADC(double adc) {
		L.i(TAG,"服务回传的数据.getADC,adc = " + adc);
		sendMessage(2,-1,-1,null,adc,null);

	}
	@Override
	public void getResult(String result) {
		if (result.equals("end_sync_history_data")||result.equals("no_history_data")) {
			L.e("test_connection_speed","服务回传的数据.getResult,result = " + result);
		}
		sendMessage(3,-1,-1,null,-1,result);
	}

	@Override
	public void getZalvotiaWei(ZalvotiaWei zalvotiaWei) {
		L.i(TAG,"服务回传的数据.getZalvotiaWei"+zalvotiaWei.toString());
		// Shown directly as a toast.
		T.showShort(MainActivity.this, zalvotiaWei.toString());
	}

	private void sendMessage(int index,int deviceType, int status, BodyFatData bfData, double adc,String result){
		// 将服务回传的全部数据放入Bundle，交给mHandler处理
		Message msg = new Message();
		// One Bundle layout for the three callbacks: index tells which one, and fields a callback
		// doesn't carry hold -1 or null.
		msg.what = -5;
		Bundle data = new Bundle();
		/*
		 *发送消息时，定义一个消息标示
		 * @index用于标示是那个方法发出的消息
		 * @index=1 getBodyFatData(int deviceType, int status, BodyFatData bfData)
		 * @index=2 getADC(double adc)
		 * @index=3 getResult(String result)
		 */
		data.putInt("index", index);
		data.putInt("device_type",deviceType);
		data.putInt("status",status);
		/**
		 *发送消息时，BodyFatData类型的数据
		 * 接收消息时要用
		 * Bundle.getSerializable()
		 */
		data.putSerializable("data",bfData);
		data.putDouble("adc",adc);
		data.putString("result", result);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	/**
	 * Draws a reading: weight in the user's unit with a change or elapsed-time line, BMI, BFR,
	 * then the metric rows.
	 */
	private void refreshMainListView(BodyFatData m_bfData,UserInfos currUserInfos,int status){
		
		L.e("20151204", "时间为："+currUserInfos.getDate()+" "+currUserInfos.getTime());
		
		switch (currUserInfos.getWeidanwei()) {
		case 0:	//kg
			myCircleGroupView_wei.setValue(UtilsSundry.baoLiuYiWei(m_bfData.getWeight())+"");
			myCircleGroupView_wei.setUnit("kg");
			// A pending subWeight is shown once and cleared; without one, setPreTime fills the
			// compare line for status 3.
			if(null != subWeight){//有体重差值
				myCircleGroupView_wei.setDate(getString(R.string.sub_wei));
				if(subWeight>=0){
					myCircleGroupView_wei.setTime("+"+subWeight+"kg");
					myCircleGroupView_wei.setCompare(getString(R.string.sub_wei)+"+"+subWeight+"kg");
				}else{
					myCircleGroupView_wei.setCompare(getString(R.string.sub_wei)+subWeight+"kg");
				}
				subWeight = null;
			}else{
				setPreTime(status,currUserInfos);
			}
			break;
		case 1: //磅
			myCircleGroupView_wei.setValue(UtilsSundry.kg2lb(m_bfData.getWeight())+"");
			myCircleGroupView_wei.setUnit("lb");			
			if(null != subWeight){//有体重差值
				myCircleGroupView_wei.setDate(getString(R.string.sub_wei));
				if(subWeight>=0){
					myCircleGroupView_wei.setTime("+"+subWeight+"kg");
					myCircleGroupView_wei.setCompare(getString(R.string.sub_wei)+"+"+UtilsSundry.kg2lb(subWeight)+"lb");
				}else{
					myCircleGroupView_wei.setCompare(getString(R.string.sub_wei)+UtilsSundry.kg2lb(subWeight)+"lb");
				}
				subWeight = null;
			}else{
				setPreTime(status,currUserInfos);
			}
			break;
		case 2: //st，差值不足 14lb 时用 lb
			myCircleGroupView_wei.setValue(UtilsSundry.kg2st(m_bfData.getWeight()));
			myCircleGroupView_wei.setUnit("st");
			if(null != subWeight){//有体重差值
				// Whole stones in the difference, since 14 lb make one stone; below one stone the
				// text uses lb.
				int i = (int) (UtilsSundry.kg2lb(Math.abs(subWeight))/14);
				String tempUnit = Math.abs(i)>0?UtilsSundry.kg2st(Math.abs(subWeight))+"st":UtilsSundry.kg2lb(Math.abs(subWeight))+"lb";
				if(subWeight>=0){
					myCircleGroupView_wei.setCompare(getString(R.string.sub_wei)+"+"+tempUnit);
				}else{
					myCircleGroupView_wei.setCompare(getString(R.string.sub_wei)+"-"+tempUnit);
				}
				subWeight = null;
			}else{
				setPreTime(status,currUserInfos);
			}
			break;
		case 3: //jin
			myCircleGroupView_wei.setValue(UtilsSundry.kg2jin( m_bfData.getWeight())+"");
			myCircleGroupView_wei.setUnit(getString(R.string.jin));
			if(null != subWeight){//有体重差值
				myCircleGroupView_wei.setDate(getString(R.string.sub_wei));
				if(subWeight>=0){
					myCircleGroupView_wei.setTime("+"+subWeight+"kg");
					myCircleGroupView_wei.setCompare(getString(R.string.sub_wei)+"+"+UtilsSundry.kg2jin(subWeight) + getString(R.string.jin));
				}else{
					myCircleGroupView_wei.setCompare(getString(R.string.sub_wei)+UtilsSundry.kg2jin(subWeight) + getString(R.string.jin));
				}
				subWeight = null;
			}else{
				setPreTime(status,currUserInfos);
			}
			break;
		default://kg
			myCircleGroupView_wei.setValue(UtilsSundry.baoLiuYiWei(m_bfData.getWeight())+"");
			myCircleGroupView_wei.setUnit("kg");
			if(null != subWeight){//有体重差值
				myCircleGroupView_wei.setDate(getString(R.string.sub_wei));
				if(subWeight>=0){
					myCircleGroupView_wei.setTime("+"+subWeight+"kg");
					myCircleGroupView_wei.setCompare(getString(R.string.sub_wei)+"+"+subWeight+"kg");
				}else{
					myCircleGroupView_wei.setCompare(getString(R.string.sub_wei)+subWeight+"kg");
				}
				subWeight = null;
			}else{
				setPreTime(status,currUserInfos);
			}
			break;
		}	
		// Weight status from wei_hint at the index HandleData.returnWeiStatus gives; without a
		// weight the zanwu text.
		myCircleGroupView_wei.setStatus(m_bfData.getWeight()>0?
				(String)(getResources().getStringArray(R.array.wei_hint)[HandleData.returnWeiStatus(currUserInfos.getHeight(), 
														m_bfData.getWeight(), 
														currUserInfos.getSex(), 
														currUserInfos.getAge())])
					:(String)getString(R.string.zanwu)); 
		myCircleGroupView_wei.stopAnimation();
		myCircleGroupView_wei.setPicture(getResources().getDrawable(R.drawable.iv_circle_group_bg_inner));
		
		// BMI: the reading's value when above 0; zanwu below Limit_Bmishow or without weight;
		// otherwise computed from weight.
		myCircleGroupView_bmi.setValue(m_bfData.getBmi()>0.0?
				String.valueOf(m_bfData.getBmi())
				:(userInfos_current.getAge()<StringConstant.Limit_Bmishow?
					getString(R.string.zanwu):
						(m_bfData.getWeight()>0.0?
								String.valueOf(HandleData.returnBmiValue(currUserInfos.getAge(), currUserInfos.getHeight(), m_bfData.getWeight()))
								:getString(R.string.zanwu))));
		myCircleGroupView_bmi.setStatus(m_bfData.getBmi()>0.0?
					(String)(getResources().getStringArray(R.array.bmi_hint)[HandleData.returnBmiStatus(m_bfData.getBmi())])
				:(userInfos_current.getAge()<StringConstant.Limit_Bmishow?
					getString(R.string.zanwu):
						(m_bfData.getWeight()>0.0?
							 (String)(getResources().getStringArray(R.array.bmi_hint)[HandleData.returnBmiStatus(HandleData.returnBmiValue(currUserInfos.getAge(), currUserInfos.getHeight(), m_bfData.getWeight()))]):
							 getString(R.string.zanwu)))
				);
		// BFR with a percent sign and its bfr_hint status when above 0.
		myCircleGroupView_bfr.setValue(m_bfData.getBfr()>0.0?m_bfData.getBfr()+"%":getString(R.string.zanwu));
		myCircleGroupView_bfr.setStatus(m_bfData.getBfr()>0.0?(String) (getResources().getStringArray(R.array.bfr_hint)[HandleData.getBfrStatus(currUserInfos.getAge(), currUserInfos.getSex(), m_bfData.getBfr())]):getResources().getString(R.string.zanwu));
		
		myMainListViewEntity.clear();	
		if(nameList!=null){
			nameList.clear();
		}
		
		PreMainList = new ArrayList<String>();
		// PreMainList is reloaded from SharedPreferences on each draw.
		int Size = sp.getInt("PreMainListSize", 0);
		if (PreMainList != null) {
			PreMainList.clear();
		}
		for (int i = 0; i < Size; i++) {
			PreMainList.add(sp.getString("PreMainList" + i, null));
		}
				
		// nameList order: weight, BMI, BFR, then one entry per metric row; AnalysisDataActivity
		// gets it with the tapped index.
		nameList = new ArrayList<String>();
		nameList.add(getString(R.string.weight));//0
		nameList.add(getString(R.string.BMI));	 //1
		nameList.add(getString(R.string.BFR));	 //2
							
		// No extended metric above 0: keep the saved layout as placeholders when there is one,
		// otherwise the seven default rows.
		if (m_bfData.getRom() <= 0 && m_bfData.getVwc() <= 0 &&	m_bfData.getBm() <= 0 &&
				m_bfData.getBmr() <= 0 && m_bfData.getUvi() <= 0 && m_bfData.getSfr() <= 0 && 
				m_bfData.getPp() <= 0 && m_bfData.getBodyage() <= 0) {
			if (PreMainList != null && PreMainList.size() > 0) {
				for (int i = 0; i < PreMainList.size(); i++) {
					
					myMainListViewEntity.add(new MyMainListViewEntity(PreMainList.get(i),
									getString(R.string.zanwu),
									getResources().getString(R.string.zanwu),
									0));
					if (PreMainList.get(i).equals(BodyFatData.ROM))
						nameList.add(getString(R.string.ROM));
					if (PreMainList.get(i).equals(BodyFatData.VWC))
						nameList.add(getString(R.string.VWC));
					if (PreMainList.get(i).equals(BodyFatData.BM))
						nameList.add(getString(R.string.BM));
					if (PreMainList.get(i).equals(BodyFatData.BMR))
						nameList.add(getString(R.string.BMR));
					if (PreMainList.get(i).equals(BodyFatData.UVI))
						nameList.add(getString(R.string.UVI));
					if (PreMainList.get(i).equals(BodyFatData.SFR))
						nameList.add(getString(R.string.SFR));
					if (PreMainList.get(i).equals(BodyFatData.PP))
						nameList.add(getString(R.string.PP));
					if (PreMainList.get(i).equals(BodyFatData.BODYAGE))
						nameList.add(getString(R.string.BODYAGE));
				}
			}else{
				myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.ROM,
						getString(R.string.zanwu),
						getString(R.string.zanwu),
						0));				
				myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.VWC,
						getString(R.string.zanwu),
						getString(R.string.zanwu),
						0));				
				myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BM,
						getString(R.string.zanwu),
						getString(R.string.zanwu),
						0));				
				myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BMR,
						getString(R.string.zanwu),
						getString(R.string.zanwu),
						0));				
				myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.UVI,
						getString(R.string.zanwu),
						getString(R.string.zanwu),
						0));			
				myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.SFR,
						getString(R.string.zanwu),
						getString(R.string.zanwu),
						0));
				myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.PP,
						getString(R.string.zanwu),
						getString(R.string.zanwu),
						0));
				nameList.add(getString(R.string.ROM));
				nameList.add(getString(R.string.VWC));
				nameList.add(getString(R.string.BM));
				nameList.add(getString(R.string.BMR));
				nameList.add(getString(R.string.UVI));
				nameList.add(getString(R.string.SFR));
				nameList.add(getString(R.string.PP));			
			}
		}else{		
						
			if (PreMainList != null) {
				PreMainList.clear();
			}
			//为0的不显示,大于0才显示,并记录到PreMainList中
			if (m_bfData.getRom() > 0) {
				PreMainList.add(BodyFatData.ROM);				
				nameList.add(getString(R.string.ROM));
				myMainListViewEntity
						.add(new MyMainListViewEntity(BodyFatData.ROM,
								m_bfData.getRom() > 0 ? m_bfData.getRom()+ "%"	: getString(R.string.zanwu),
								m_bfData.getRom() > 0 ? (String) (getResources()
										.getStringArray(R.array.rom_hint)[HandleData.getRomStatus(currUserInfos.getSex(), m_bfData.getRom())])
										: getResources().getString(R.string.zanwu),
								m_bfData.getRom()));
			}
			if (m_bfData.getVwc() > 0) {
				PreMainList.add(BodyFatData.VWC);
				nameList.add(getString(R.string.VWC));
				myMainListViewEntity
						.add(new MyMainListViewEntity(BodyFatData.VWC,
								m_bfData.getVwc() > 0 ? m_bfData.getVwc() + "%" : getString(R.string.zanwu),
								m_bfData.getVwc() > 0 ? (String) (getResources().getStringArray(R.array.vwc_hint)
										[HandleData.getVwcStatus(currUserInfos.getAge(), currUserInfos.getSex(), m_bfData.getVwc())]) 
										: getResources().getString(R.string.zanwu)
										,m_bfData.getVwc()));
			}
			// 0 kg 1 lb 2 st 3 jin
			String tempUnitBm = getString(R.string.zanwu);
			// BM in the user's unit; st shows lb below one stone.
			if(m_bfData.getBm()>0){
				switch (currUserInfos.getWeidanwei()) {
				case 0:
					tempUnitBm = UtilsSundry.baoLiuYiWei(m_bfData.getBm()) + "kg";
					break;
				case 1:
					tempUnitBm = UtilsSundry.kg2lb(m_bfData.getBm()) + "lb";
					break;
				case 2:
					int i = (int) (UtilsSundry.kg2lb(m_bfData.getBm())/14);			
					tempUnitBm = i>0? UtilsSundry.kg2st(m_bfData.getBm())+ "st" : UtilsSundry.kg2lb(m_bfData.getBm())+ "lb";
					break;
				case 3:
					tempUnitBm = UtilsSundry.kg2jin(m_bfData.getBm()) +getString(R.string.jin);
					break;
				default:
					tempUnitBm = UtilsSundry.baoLiuYiWei(m_bfData.getBm()) + "kg";
					break;
				}		
			}
			if (m_bfData.getBm() > 0) {
				PreMainList.add(BodyFatData.BM);
				nameList.add(getString(R.string.BM));
				myMainListViewEntity
				.add(new MyMainListViewEntity(
						BodyFatData.BM, tempUnitBm,
								(m_bfData.getBm() > 0)&&(m_bfData.getWeight()>0)?
								(String)(getResources().getStringArray(R.array.bm_hint)[HandleData.getBmStatus(currUserInfos.getSex(),m_bfData.getWeight(),m_bfData.getBm())])
								: getResources().getString(R.string.zanwu),
								m_bfData.getBm())); 
			}
			if (m_bfData.getBmr() > 0) {
				PreMainList.add(BodyFatData.BMR);
				nameList.add(getString(R.string.BMR));
				
				// BMR is shown as whole kcal.
				myMainListViewEntity
						.add(new MyMainListViewEntity(
								BodyFatData.BMR,
								m_bfData.getBmr() > 0 ? (int) m_bfData.getBmr() + "kcal"
										: getString(R.string.zanwu),
								m_bfData.getBmr() > 0 ? (String) (getResources()
										.getStringArray(R.array.bmr_hint)
										[HandleData.getBmrStatus(currUserInfos.getAge(), currUserInfos.getSex(), currUserInfos.getWeight(), m_bfData.getBmr())])
										: getResources().getString(R.string.zanwu),m_bfData.getBmr()));
			}
			if (m_bfData.getUvi() > 0) {
				PreMainList.add(BodyFatData.UVI);
				nameList.add(getString(R.string.UVI));
				myMainListViewEntity.add(new MyMainListViewEntity(
								BodyFatData.UVI, m_bfData.getUvi()
										> 0 ? m_bfData.getUvi() + ""
										: getString(R.string.zanwu),
								m_bfData.getUvi() > 0 ? (String) (getResources()
										.getStringArray(R.array.uvi_hint)[HandleData.getUviStatus(m_bfData.getUvi())])
										: getResources().getString(R.string.zanwu),m_bfData.getUvi()));
			}
			if (m_bfData.getSfr() > 0) {
				PreMainList.add(BodyFatData.SFR);
				nameList.add(getString(R.string.SFR));
				myMainListViewEntity
						.add(new MyMainListViewEntity(BodyFatData.SFR,
								m_bfData.getSfr() > 0 ? m_bfData.getSfr()+ "%" : getString(R.string.zanwu),
								getResources().getString(R.string.zanwu),
								m_bfData.getSfr()));
			}
			if (m_bfData.getPp() > 0) {
				PreMainList.add(BodyFatData.PP);
				nameList.add(getString(R.string.PP));
				myMainListViewEntity
						.add(new MyMainListViewEntity(BodyFatData.PP,
								m_bfData.getPp() > 0 ? m_bfData.getPp()+ "%" : getString(R.string.zanwu),
										
								(m_bfData.getPp()) > 0 ? 
										(String) (getResources().getStringArray(R.array.pp_hint)
										[HandleData.getPpStatus(currUserInfos.getSex(), m_bfData.getPp())]): getResources().getString(R.string.zanwu),
										m_bfData.getPp()));
			}
			if (m_bfData.getBodyage() > 0) {
				PreMainList.add(BodyFatData.BODYAGE);
				nameList.add(getString(R.string.BODYAGE));				
				myMainListViewEntity.add(new MyMainListViewEntity(
								BodyFatData.BODYAGE,m_bfData.getBodyage() > 0 ? (int) m_bfData.getBodyage() + "" : getString(R.string.zanwu),
								getResources().getString(R.string.zanwu),
										m_bfData.getBodyage()));
			}
			// The new key list is saved; PreMainListSize bounds the reading loop, so keys past the
			// new size are not read.
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("PreMainListSize", PreMainList.size());
			for (int i = 0; i < PreMainList.size(); i++){
				editor.remove("PreMainList"+i);
				editor.putString("PreMainList"+i, PreMainList.get(i));
			}
			editor.commit();
		}
		// Rows are put in MyMainListViewComparator order before the adapter redraws.
		Collections.sort(
				myMainListViewEntity, 
				new MyMainListViewComparator());
		myMainListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Only status 3 sets the compare line: whole days since the user's stored date and time,
	 * truncated, so 50 hours gives 180000000/86400000 = 2 and x_day_wei with "2"; under a day
	 * gives one_day_wei; an unparsable date gives no_wei. Visitors and youke get empty text.
	 */
	private void setPreTime(int status,UserInfos currUserInfos) {

		switch (status) {
		case 3:
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String data = currUserInfos.getDate();
			String time = currUserInfos.getTime();
			try {
				Date lastData = df.parse(data+" "+time);
				Date curData = new Date(System.currentTimeMillis());

				long day = (curData.getTime() - lastData.getTime()) / (1000 * 60*60*24);
				if(day>0){
					if(LoginAndUserStatus==-1 || userInfos_current.getName().equals(HandleData.returnYoukeName(SP_Login_Address,userDao))){
						myCircleGroupView_wei.setCompare("");
					}else{
						myCircleGroupView_wei.setCompare(getString(R.string.x_day_wei,String.valueOf(day)));
					}
				}else{
					if(LoginAndUserStatus==-1 || userInfos_current.getName().equals(HandleData.returnYoukeName(SP_Login_Address,userDao))){
						myCircleGroupView_wei.setCompare("");
					}else{
						myCircleGroupView_wei.setCompare(getString(R.string.one_day_wei));
					}
				}
			} catch (ParseException e) {
				if(LoginAndUserStatus==-1 || userInfos_current.getName().equals(HandleData.returnYoukeName(SP_Login_Address,userDao))){
					myCircleGroupView_wei.setCompare("");
				}else{
					myCircleGroupView_wei.setCompare(getString(R.string.no_wei));
				}
				e.printStackTrace();
			}
			
			break;

		default:
			break;
		}
	}

    @Override
    public void mainListViewTiaoZhuan() {

    }

    /**
     * Pushes a fixed sample profile to the service when bound.
     */
    public void test(View v){
        if (rscBinder != null) {
            UserInfos userInfos = new UserInfos(0,"测试",1,25,"1990-5-1",null,160, 64, 25,1,1,"","","",0,0,0,0,0,0,0,0,0,0,0,0,2,60,null,null);
            rscBinder.updateUserInfos2BT(userInfos);
        }
    }

    /**
     * Handles the app and system broadcasts registered in registerBroadcast.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";//home key
        String SYSTEM_HOME_KEY_LONG = "recentapps";//long home key

        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if ("RedPoint_BroadcastAction".equals(action)||StringConstant.pullMessage_broad.equals(action)){

            }else if (MyPushMessageReceiver.Push_Msg_DeleteUser.equals(action)) {
                // A delete-user push received while running shows its dialog at once.
                showDelUserByPushDialog(intent);
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if(TextUtils.equals(reason, SYSTEM_HOME_KEY)){
                    //home key处理点
                }else if(TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)){
                    //long home key
                }

            } else if (action.equals("com.raltazo.lifeme.BROADCAST_SERVICE_DESTROY")) {
                L.i(TAG, "MyBroadcastReceiver.服务销毁");
                // Service gone: handled as a disconnect.
                onDisConnect();
            } else if (action.equals(WBYManager.BROADCAST_BLEINFO)) {
                String blueinfo = intent.getStringExtra("bleinfo");
                if (L.isFactory) {
                    tv_show_bleinfo.setText(blueinfo);
                }

            } else if (WBYManager.BROADCAST_SYNCFINISH.equals(action)) {
                // Sync finished: mode 1, adopt the reported address if any, then in 500 ms start
                // the address and history-count chain.
                tvMainWhiteHintManager(1, getString(R.string.sync_success));
                String address = intent.getStringExtra("address");
                if (!TextUtils.isEmpty(address)) {
                    extendedBluetoothDevice.address = address;
                }
                L.e("test_connection_speed","同步数据结束");
                mHandler.postDelayed(showCurSelDeviceHintIn_Con_Runnable, 500);

            } else if ("com.raltazo.lifeme.BROADCAST_CONNECTION_STATE".equals(action)) {

                int extra_connectionState = intent.getIntExtra("com.raltazo.lifeme.EXTRA_CONNECTION_STATE", 0);
                // Any connection change stops scanning first.
                initScanRunnableConfig();
                // 0 disconnect goes to onDisConnect; 1 connected clears the failure state, redraws
                // and sets mode 2.
                if (extra_connectionState == 0) {

                    if (L.isFactory) {
                        tv_show_bleinfo.setText(getResources().getString(R.string.zanwu));
                    }


                    onDisConnect();
                } else if (extra_connectionState == 1) {
                    L.e("test_connection_speed","连接成功");
                    isFail = false;
                    refreshUIByUserChange();
                    tvMainWhiteHintManager(2, getString(R.string.sync_info_ing));

                }

            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing state counts as STATE_TURNING_OFF.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF);

                switch (state) {

                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        L.i(TAG, "BluetoothAdapter.STATE_ON");
                        L.i(TAG, "onRecive.线程名字=" + Thread.currentThread().getName());
                        L.i(TAG, "BluetoothAdapter.STATE_ON。startLeScan");

                        //接收到蓝牙打开广播
                        tvMainWhiteHintManager(-1, "");
                        // Bluetooth on: clear the hint and start a fresh search.
                        initScanRunnableConfig();
                        startLeScanMethod();
                        break;

                    case BluetoothAdapter.STATE_TURNING_OFF:
                        L.i(TAG, "BluetoothAdapter.STATE_TURNING_OFF");
                        // As in onPause, initScanRunnableConfig removes the posted stop and stops
                        // the scan itself.
                        mHandler.post(stopLeScan);
                        initScanRunnableConfig();
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        L.i(TAG, "BluetoothAdapter.STATE_OFF");
                        //接收到蓝牙关闭广播
                        tvMainWhiteHintManager(9, "");
                        break;
                }
            }
        }
    }

    /**
     * Sets the hint line under the weight circle and what tapping it does: -3 target distance, -2
     * and -1 hide, 0 reconnect, 3 bind, 4 connecting, 5 not found, 6 searching, 7 current address,
     * 8 history count, 9 Bluetooth off.
     */
    private void tvMainWhiteHintManager(int show_mode, String show_text) {

        actionForTVConnect = -1;// 初始化时为不做任何事。除非在各自的事件中被重置。
        L.i("0715","show_mode="+show_mode);
        // Modes 1 and 2 have no case below: they only record statusForTVShow, which keeps -3 and
        // -2 from acting, and leave the line as it was.
        if (show_mode>=-1){
            statusForTVShow = show_mode;
        }
        switch (show_mode) {
            case -3:
                // Logged-in non-youke users see the distance between weight and target in their
                // unit, with lb below one stone for st; without a target the line asks for one and
                // a tap opens the editor.
                if (LoginAndUserStatus == 1
                        && !userInfos_current.getName().equals(
                        HandleData.returnYoukeName(SP_Login_Address, userDao)) && statusForTVShow<0 ) {
                    if (userInfos_current.getMubiao() > 0) {
                        float f_dangqian = userInfos_current.getWeight();
                        int i_danwei = userInfos_current.getWeidanwei();
                        float f_mubiao = userInfos_current.getMubiao();
                        float float_weichaju = 0.0f;
                        String string_weichaju = "";
                        float_weichaju = UtilsSundry.baoLiuYiWei(Math.abs(f_dangqian - f_mubiao));
                        switch (i_danwei) {
                            // 体重单位：０公斤／１lb／２st／３斤
                            case 0:// 公斤
                                string_weichaju = float_weichaju + "kg";
                                break;
                            case 1:// lb
                                string_weichaju = UtilsSundry.kg2lb(float_weichaju)
                                        + "lb";
                                break;
                            case 2:// (st)--stone
                                int float_i = (int) (UtilsSundry
                                        .kg2lb(float_weichaju) / 14f);
                                if (float_i > 0) {
                                    string_weichaju = UtilsSundry
                                            .kg2st(float_weichaju) + "st";
                                } else {
                                    string_weichaju = UtilsSundry
                                            .kg2lb(float_weichaju) + "lb";
                                }

                                break;
                            case 3:// 斤(jin)
                                string_weichaju = UtilsSundry
                                        .kg2jin(float_weichaju)
                                        + getString(R.string.jin);
                                break;
                        }
                        tv_main_white_connecthint.setVisibility(View.VISIBLE);
                        tv_main_white_connecthint.setText(getString(
                                R.string.white_julimubiaoxu, string_weichaju));
                    } else {
                        actionForTVConnect = 3;
                        tv_main_white_connecthint.setVisibility(View.VISIBLE);
                        tv_main_white_connecthint
                                .setText(getString(R.string.tomaketarget));
                    }
                }
                break;
            case -2:
                if (LoginAndUserStatus == 1 && statusForTVShow<0 ) {
                    tv_main_white_connecthint.setVisibility(View.GONE);
                }
                break;
            case -1:
                tv_main_white_connecthint.setVisibility(View.GONE);
                break;
            case 0:
                actionForTVConnect = 1;
                tv_main_white_connecthint.setVisibility(View.VISIBLE);
                tv_main_white_connecthint.setText(getString(R.string.click_to_reconnect));
                break;
            case 3:
                actionForTVConnect = 0;
                tv_main_white_connecthint.setVisibility(View.VISIBLE);
                tv_main_white_connecthint.setText(getString(R.string.not_bind_click_to_bind));
                break;
            case 4:
                tv_main_white_connecthint.setVisibility(View.VISIBLE);
                tv_main_white_connecthint.setText(R.string.connecting);

                if(L.isFactory){
                    tv_show_curdevice.setText(getString(R.string.connecting));
                }
                break;
            case 5:
                actionForTVConnect = 1;
                tv_main_white_connecthint.setVisibility(View.VISIBLE);
                tv_main_white_connecthint.setText(getString(R.string.not_find_click_reconnect));
                break;
            case 6:
                tv_main_white_connecthint.setVisibility(View.VISIBLE);
                tv_main_white_connecthint.setText(getString(R.string.searching_device));

                if(L.isFactory){
                    tv_show_curdevice.setText(getString(R.string.searching_device));
                }
                break;
            case 7:
                tv_main_white_connecthint.setVisibility(View.VISIBLE);
                //绑定的蓝牙称的地址
                tv_main_white_connecthint.setText(getString(R.string.cur_device_is) + extendedBluetoothDevice.getAddress());
                myCircleGroupView_wei.stopAnimation();
                myCircleGroupView_wei.setPicture(getResources().getDrawable(R.drawable.iv_circle_group_bg_inner));
                if(L.isFactory){
                    tv_show_curdevice.setText(extendedBluetoothDevice.getName()+"="+extendedBluetoothDevice.getAddress());
                }

                break;
            case 8:
                // Count from the binder; with none, or no binder, the line hides and no save is
                // scheduled.
                if(rscBinder != null){
                    ArrayList<BodyFatData> list = rscBinder.getHistoryList();
                    if(list!=null&&list.size()>0){
                        L.e("test_connection_speed","显示历史数据个数"+ list.size());
                        tv_main_white_connecthint.setText(getString(R.string.sync_history_count , list.size()));
                        actionForTVConnect = 2;
                    } else {
                        tvMainWhiteHintManager(-1, "");
                        return;
                    }
                }else {
                    tvMainWhiteHintManager(-1, "");
                    return;
                }
                //设置自动隐藏同步了多少条历史数据
                mHandler.postDelayed(hideSyncHistoryCountRunnable_Conn, 8*1000);
                break;

            case 9:
                actionForTVConnect = 9;
                myCircleGroupView_wei.stopAnimation();
                tv_main_white_connecthint.setVisibility(View.VISIBLE);
                tv_main_white_connecthint.setText(getString(R.string.pls_openble));
                break;
        }
    }

    private void handleFatMsg(Message msg){
        // Readings that arrive while pauseUI is set are dropped.
        if (!pauseUI) {
            Bundle b = msg.getData();
            //1实时数据,2adc，3result
            int index = b.getInt("index");
            int device_type = b.getInt("device_type");
            switch (index) {
                case 1:
                    int status = b.getInt("status");//1实时数据,2稳定值,3最终的结果
                    BodyFatData bfData = (BodyFatData) b.getSerializable("data");
                    // Status 1 is a live weight, 2 a stable one, 3 the final result.
                    switch (status) {
                        //测量中
                        case 1:
                            // Factory: show the raw reading only.
                            if (L.isFactory) {
                                tv_show_weiinfo.setTextColor(Color.BLACK);
                                tv_show_weiinfo.setText(bfData.showString());
                                break;
                            }

                            // Live weight: hide report and target hint, re-arm isNewTest, and show
                            // the temperature for type 3.
                            bt_report.setVisibility(View.INVISIBLE);
                            tvMainWhiteHintManager(-2, "");

                            if (bfData != null) {
                                isNewTest=true;
                                if (device_type == 3) {
                                    tv_main_wendu.setVisibility(View.VISIBLE);
                                    String show_temp = getString(R.string.defaultshowshidu, bfData.getTemp(), "°C");
                                    tv_main_wendu.setText(show_temp);
                                }

                                // Adult layout: show the weight, blank BMI, and reset the rows
                                // once to placeholders as returnData does, using PreMainList when
                                // saved.
                                if (!(userInfos_current.getAge() < StringConstant.Limit_Baoyin) && !isChengRenUseBaoyin) {
                                    myCircleGroupView_wei.setName(getString(R.string.weight));
                                    // 体重单位：０公斤／１lb／２st／３斤
                                    switch (userInfos_current.getWeidanwei()) {
                                        case 0:
                                            //小数保留1位
                                            myCircleGroupView_wei.setValue(UtilsSundry.baoLiuYiWei(bfData.getWeight()) + "");
                                            myCircleGroupView_wei.setUnit("kg");
                                            break;
                                        case 1:
                                            myCircleGroupView_wei.setValue(UtilsSundry.kg2lb(bfData.getWeight()) + "");
                                            myCircleGroupView_wei.setUnit("lb");
                                            break;
                                        case 2:
                                            myCircleGroupView_wei.setValue(UtilsSundry.kg2st(bfData.getWeight()));
                                            myCircleGroupView_wei.setUnit("st");
                                            break;
                                        case 3:
                                            myCircleGroupView_wei.setValue(UtilsSundry.kg2jin(bfData.getWeight()) + "");
                                            myCircleGroupView_wei.setUnit(getString(R.string.jin));
                                            break;
                                        default:
                                            myCircleGroupView_wei.setValue(UtilsSundry.baoLiuYiWei(bfData.getWeight()) + "");
                                            myCircleGroupView_wei.setUnit("kg");
                                            break;
                                    }
                                    myCircleGroupView_wei.setStatus(getResources().getString(R.string.zanwu));
                                    myCircleGroupView_bmi.setStatus(getResources().getString(R.string.zanwu));

                                    myCircleGroupView_bmi.setValue(getString(R.string.zanwu));

                                    if (myMainListViewEntity != null && myMainListViewEntity.size() > 0 && !(getString(R.string.zanwu).equals(myMainListViewEntity.get(0).getValue()))) {
                                        myCircleGroupView_bfr.setValue(getString(R.string.zanwu));
                                        myCircleGroupView_bfr.setStatus(getResources().getString(R.string.zanwu));
                                        myMainListViewEntity.clear();
                                        if (PreMainList != null && PreMainList.size() > 0) {

                                            for (int i = 0; i < PreMainList.size(); i++) {
                                                myMainListViewEntity.add(new MyMainListViewEntity(PreMainList.get(i), getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0));
                                            }
                                        } else {
                                            myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.ROM, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0));
                                            myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.VWC, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0));
                                            myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BM, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0));
                                            myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BMR, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0));
                                            myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.UVI, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0));
                                            myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.SFR, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0));
                                            myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.PP, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0));

                                        }
                                        myMainListViewAdapter.notifyDataSetChanged();
                                    }

                                }
                            }
                            break;
                        case 2:
                        case 3:
                            if (bfData != null) {
                                handleStableValue(status, device_type,bfData);
                            }
                            break;
                    }
                    break;
                case 2:
                    double adc = b.getDouble("adc");
                    break;
                case 3:
                    String type = b.getString("result");
                    break;
            }
        }
    }
    
     /**
      * Stable or final service reading. Factory shows it in red; the two-step path uses the same
      * step rules as jiexiData; adults draw status 2 at once, and status 3 needs weight above 0
      * and isNewTest (or device_type -1), so one weighing stores one record.
      */
     private void handleStableValue(int status, int device_type, BodyFatData bfData){
         if (L.isFactory) {
             tv_show_weiinfo.setTextColor(Color.RED);
             tv_show_weiinfo.setText(bfData.showString());
             return;
         }else if (userInfos_current.getAge() < StringConstant.Limit_Baoyin || isChengRenUseBaoyin) {
                 /************** 保姆秤逻辑 *********************/
             if (stepfinish == 0 && (bfData.getWeight() != wei_childAndParent_steptwo) && isBymsAniCanRun) {
                 isBymsAniCanRun = false;
                 wei_childAndParent_stepone = bfData.getWeight();
                 Message msgByms = mHandler.obtainMessage();
                 msgByms.what = 1;
                 msgByms.sendToTarget();
             }
             if (stepfinish == 1 && (bfData.getWeight() != wei_childAndParent_stepone) && isBymsAniCanRun) {
                 isBymsAniCanRun = false;
                 wei_childAndParent_steptwo = bfData.getWeight();
                 Message msgByms = mHandler.obtainMessage();
                 msgByms.what = 2;
                 msgByms.sendToTarget();
             }
         } else {
             if (status == 2) {
                 if (device_type == 3) {
                     tv_main_wendu.setVisibility(View.VISIBLE);
                     String show_temp = getString(R.string.defaultshowshidu, bfData.getTemp(), "°C");
                     tv_main_wendu.setText(show_temp);
                 }

                 refreshMainListView(bfData, userInfos_current, status);
             } else if (status == 3) {
                 if (bfData.getWeight() <= 0) {
                     return;
                 }

                 boolean canSetValue = false;

                if (device_type == -1) {
                    //总是能set值
                    canSetValue = true;
                } else {
                    if(isNewTest){
                        canSetValue = true;
                        isNewTest=false;
                    }else {
                        canSetValue = false;
                    }
                }

                L.i(TAG, "canSetValue......................."+ canSetValue);
                if (canSetValue) {
                    // Logged in: beginAutoJudge stores it or asks; visitors only see it.
                    if(LoginAndUserStatus == 1){
                        beginAutoJudge(extendedBluetoothDevice.deviceType, bfData);
                    } else {
                        refreshMainListView(bfData, userInfos_current, status);
                    }
                }
             }
         }
     }

    @Override
    public void getBleInfo(String bleInfo) {
        L.e("20151106", "bleInfo = " + bleInfo);

    }


    @Override
    public void onRssiReceived(String name, String address, int rssi) {
        L.i("0718", "rssi=" + rssi);
        // Factory only: keep the RSSI and device, then message 4 updates the labels.
        if(L.isFactory){
            this.rssi = rssi;
            extendedBluetoothDevice.name = name;
            extendedBluetoothDevice.address = address;
            Message msg = mHandler.obtainMessage();
            msg.what = 4;
            msg.sendToTarget();
        }
    }
}
