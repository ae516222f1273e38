package com.raltazo.lifeme.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.adapter.MyBaseExpandableListAdapter;
import com.raltazo.lifeme.adapter.RightSlindingAdapter;
import com.raltazo.lifeme.dao.UserDao;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.BodyFatData;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.scan.ExtendedBluetoothDevice;
import com.raltazo.lifeme.ui.customview.CircleImageView;
import com.raltazo.lifeme.ui.customview.DialogResultChoose;
import com.raltazo.lifeme.ui.customview.DialogTips;
import com.raltazo.lifeme.ui.customview.MyDialog;
import com.raltazo.lifeme.ui.customview.MyMainListView;
import com.raltazo.lifeme.ui.customview.NewLoadingDialog;
import com.raltazo.lifeme.ui.customview.YoukeEditDialog;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.UtilsSundry;
import com.raltazo.lifeme.wby.OnBodyFatDataListener;
import com.raltazo.lifeme.wby.WBYService;
import java.util.ArrayList;

/**
 * Home screen that shows the current user's readings. It also holds the side menus and starts and
 * binds WBYService for the scale connection. Most state depends on LoginAndUserStatus, which
 * initLoginAndUserStatus sets from SharedPreferences.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,DialogResultChoose.RecordChooseCallBack,
				MyBaseExpandableListAdapter.ListAdapterWithActCallBack,
				View.OnTouchListener,GestureDetector.OnGestureListener,YoukeEditDialog.YoukeEditCallBack,
				NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener,
				OnBodyFatDataListener,MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener {

	public static String TAG = "MainActivity";
	/**蓝牙连接管理器*/
	private BluetoothManager mBluetoothManager = null;
	/**蓝牙适配器*/
	private BluetoothAdapter mBluetoothAdapter = null;
	/**从EditNewUserActivity跳转至来的Intent*/
	private Intent EditACT_Intent = null;
	/**由推送启动时的Intent*/
	private Intent DeleteUser_Intent = null;

	/**进度条动画*/
	private Animation loadingAnimation = null;
	/**是否检测到蓝牙开启*/
	private int checkBleIsEnable = 1;
	/**是否在调用连接过程中*/
	private boolean hasDoneConnect = false;
	
	private ExtendedBluetoothDevice extendedBluetoothDevice = null;
	/**标示儿童/成人是否使用包音模式，默认不使用*/
	private boolean isChengRenUseBaoyin = false;
	
	/**SharedPreferences中的已登录用户地址（若有），SharedPreferences中的已登录的用户名（若有）*/
	private String SP_Login_Address = "", SP_User_name = "";
	/** -1：未登录显示访客    1:登录显示用户数据   0:已登录但无用户 */
	private int LoginAndUserStatus = -1;
	/**用户列表*/
	private ArrayList<UserInfos> userInfosList = new ArrayList<UserInfos>();
	
	private ArrayList<UserInfos> childList = new ArrayList<UserInfos>();
	
	/**********************************主体试图中//////////////////////////////START*/
	private TextView tv_main_username,tv_main_wendu;
	private FrameLayout main_fl_baoyin_root;
	private LinearLayout main_ll_chengren_root;
	/**当前体重值*/
	private float weightValue_calculate = 0.0f;
	
	/**********************************主体试图中//////////////////////////////END*/
	
	/**********************************右侧滑试图//////////////////////////////START*/
	private TextView tv_logininandout,tv_rs_head_loginaddress;
	private ListView lv_rs;
	private RightSlindingAdapter rightSlindingAdapter;
	/**********************************右侧滑试图//////////////////////////////END*/
	
	/**********************************左侧滑试图//////////////////////////////START*/
	private LinearLayout ll_slid_adduser;
	private CircleImageView civ_slid_userheadimg;
	private ImageView iv_slid_user_init;
	private TextView tv_slid_user_init, tv_slid_sex, tv_slid_username;
	
	private UserDao userDao;
	/**********************************左侧滑试图//////////////////////////////END*/
	
	/********************************当前用户参数********************************START*/
	private int sex_User = 1;
	private float height_User = 170f;
	private String birthday_User = "1990-5-1";
	private int tdanwei_User = 0;
	private int weidanwei_User = 0;
	private String temp_User = "--.--";
	/******************************当前用户参数*********************************END*/
	
	/********************************数据存储********************************START*/
	private SharedPreferences sp;
	/**多用户数据库访问*/
	private UserInfosSQLiteDAO userInfosSQLiteDAO;
	// 标识是否为新测量
	private boolean isNewTest = false;
	/**当前的用户信息userInfos_current*/
	private UserInfos userInfos_current;
	/********************************数据存储********************************END*/
	
	/********************************滑动屏幕********************************START*/
	private int screenW, screenH;
	
	/**手势识别类*/
	private GestureDetector mGestureDetector;
	
	/**震动器 */
	private Vibrator mVibrator;
	
	private Animation anim_share_main;
	
	private MyDialog myDialog;
	/******************************滑动屏幕********************************END*/
	
	/**刷新主界面 主体试图
	 * @param deviceType
	 * @param userInfos
	 */
	private void refreshMainViewsByType(int deviceType, UserInfos userInfos) {
		// 用单位来判断摄氏度与华氏度
		if (userInfos.getTdanwei() == 1) {
			String lingshi_temp_User = "";
			if (!temp_User.equals(getString(R.string.zanwu))) {
				// Celsius to Fahrenheit as C*9/5+32, e.g. 36.5 gives 97.7 before rounding. It is
				// skipped when temp_User is the R.string.zanwu text, so the °F label then shows an
				// empty value.
				lingshi_temp_User = UtilsSundry.baoLiuYiWei(Float.valueOf(temp_User)*9/5+32)+"";
			}
			tv_main_wendu.setText(getString(R.string.defaultshowshidu, lingshi_temp_User, "°F"));
		}else {
			tv_main_wendu.setText(getString(R.string.defaultshowshidu, temp_User, "°C"));
		}

		// Status 0 matches neither branch and leaves the username text as it was.
		if (LoginAndUserStatus==-1) {
			tv_main_username.setText(R.string.fangke);
		}else if (LoginAndUserStatus==1) {
			// The youke account's stored name is replaced by the localized R.string.youke label
			// instead of being shown raw.
			if (userInfos.getName().equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
				tv_main_username.setText(getString(R.string.youke));
			}else {
				tv_main_username.setText(userInfos.getName().trim());
			}
		}

		BodyFatData bfData = new BodyFatData("",
				userInfos.getWeight() , userInfos.getBmi(),
				userInfos.getBfr(), userInfos.getSfr(),
				userInfos.getUvi(), userInfos.getRom(), userInfos.getBmr(),
				userInfos.getBm(),  userInfos.getVwc(),
				userInfos.getBodyage(), userInfos.getPp(), userInfos.getNumber(),
				userInfos.getSex(), userInfos.getAge(), userInfos.getHeight(), userInfos.getAdc());
		// BodyFatData is rebuilt from the values stored on the user, with an empty first argument.
		refreshMainListView(bfData, userInfos, 3);
	}
	
	/** 选择儿童/成人模式UI，最后返回具体儿童/成人类型
	 * @param userInfos_current
	 */
	private int switchUIinChildOrAdult(UserInfos userInfos_current) {
		// Returns 0 for a child (age under Limit_Baoyin), 1 for an adult in baoyin mode and 2 for
		// a normal adult. Exactly one of the two root layouts is left VISIBLE.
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
		// endsWith means any name ending in the current user's name also counts as current.
		// extendedBluetoothDevice must be non-null here, because its deviceType is read below.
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
		// Sex 1 shows boy; any other value shows girl.
		tv_slid_sex.setText(userInfo.getSex()==1?R.string.boy:R.string.girl);
		
		// Status 0 matches neither block, so the sliding name and init views stay unchanged.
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
		// The mode is a string resource id handed to the adapter. Children and adults not in
		// baoyin mode both get R.string.baoyingmoshi; only adults with isChengRenUseBaoyin get
		// R.string.chengrenmoshi.
		if (userInfo.getAge()<StringConstant.Limit_Baoyin) {//儿童
			mode = R.string.baoyingmoshi;
		}else if (isChengRenUseBaoyin) {//成人使用包音模式
			mode = R.string.chengrenmoshi;
		}else {//成人模式
			mode = R.string.baoyingmoshi;
		}
		if (LoginAndUserStatus==1) {
			// Third-party logins show the stored third-party user name instead of the login
			// address.
			if (sp.getBoolean("isLoginByThird", false)==false) {
				tv_rs_head_loginaddress.setText(SP_Login_Address);
			}else {
				tv_rs_head_loginaddress.setText(sp.getString("thirdUserName", ""));
			}
			tv_logininandout.setText(R.string.loginout);
		}else{
			tv_logininandout.setText(R.string.dianjidenglu);
		}
		// A new adapter is built on every call so the list picks up the current mode.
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
		// Both flags are set before the service starts, so later callbacks see a connection in
		// progress.
		isNewTest = true;
		hasDoneConnect = true;
		// Any exception from initScanRunnableConfig is dropped so the service below still starts.
		try
		{
			initScanRunnableConfig();
		} catch (Exception e) {
		}
		
		// 启动服务
		L.i("detection",TAG+".refreshUIandBeginConnect.启动服务，address="+deviceAddress);
		// The extras are a snapshot of userInfos_current taken now; it must be non-null. Later
		// edits to the user do not reach the service through this Intent.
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
		// bindService with flags 0 does not create the service, so startService must come first.
		// That also keeps the service running after an unbind.
		startService(gattServiceIntent);
		// 绑定服务
		bindService(gattServiceIntent, conn, 0);
		tvMainWhiteHintManager(4,getString(R.string.connecting));
	}
	
	/**
	 * onReume时初始化测量数据标准单位
	 */
	private void initUserParamsOnResume(){
		// Status 1 relies on userInfos_current having been filled by
		// initCurrentUserInfosWithLogin.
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
			height_User = EditACT_Intent.getIntExtra("height",170);
			sex_User = EditACT_Intent.getIntExtra("sex",1);
			L.i(TAG, "访客的身高="+height_User);
			L.i(TAG, "访客的性别="+sex_User);
			// Outside China and Korea visitors get weight unit 1; inside them unit 0.
			if (!UtilsSundry.isInChina(this) && !UtilsSundry.isKo(MainActivity.this)) {
				weidanwei_User =1;
			}else {
				weidanwei_User = 0;
			}
			tdanwei_User = 0;
			weightValue_calculate = 0;
			// The visitor user starts with weight 0 and YouKeNumber. Both sex branches decode the
			// same drawable. Status 0 leaves every field untouched.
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
			// The youke user lives only in SharedPreferences. Missing keys fall back to birthday
			// "1990-5-1", sex 1, and 0 for height, weight and body values. BMI and status are
			// derived from those.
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
				// Other users are loaded from the database by name and login address.
				userInfos_current = userInfosSQLiteDAO.fillCurrentUser(SP_User_name, SP_Login_Address);
			}
			// The lists are reset to empty and refilled elsewhere.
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
		// Values are trimmed, so a whitespace-only address counts as empty and means visitor mode.
		SP_Login_Address = sp.getString(StringConstant.SP_Login_ADDRESS, "").trim();
		SP_User_name = sp.getString(StringConstant.SP_CurrentUserName, "").trim();
		if (TextUtils.isEmpty(SP_Login_Address)) {
			// 说明是游客模式
			LoginAndUserStatus = -1;
		}else if (!TextUtils.isEmpty(SP_Login_Address) && TextUtils.isEmpty(SP_User_name)) {
			// 若登录了账号，无用户，则一律进入新建用户界面
			LoginAndUserStatus = 0;
			// With an account but no user, the editor opens and this activity finishes. finish()
			// does not stop the caller, which keeps running after this method returns.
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
		// Constant-first equals handles a missing extra. Any other origin leaves both saved
		// intents as they were.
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
		// Resets the connect flag so refreshUIandBeginConnect can start a connection again.
		hasDoneConnect = false;
		// Mode 0 is Context.MODE_PRIVATE.
		sp = getSharedPreferences(StringConstant.SPFILE_NAME, 0);
		userInfosSQLiteDAO = new UserInfosSQLiteDAO();
		userDao = new UserDao(MainActivity.this);
		
		mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// getAdapter returns null on devices without Bluetooth, so mBluetoothAdapter can be null.
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		
		//进度条动画
		loadingAnimation = AnimationUtils.loadAnimation(this,R.anim.loading_animation);
		
		// 初始化参数
		checkBleIsEnable = 1;
		
		// Screen size in pixels, read once here and not updated on rotation.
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
	
}
