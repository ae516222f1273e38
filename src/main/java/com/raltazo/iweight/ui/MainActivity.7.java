/*
 * Builds the state and views for the app's main weighing screen. initConfigs prepares preferences,
 * the two user DAOs, the Bluetooth adapter, screen size, gesture detector, vibrator, animations
 * and a dialog. initViewsId inflates the layout into rootView, finds every view under it,
 * registers this activity as click and touch listener, and seeds the metrics RecyclerView with
 * fourteen placeholder rows. The list-row click handler and the app bar offset listener read
 * userInfos_current, LoginAndUserStatus, SP_Login_Address, userDao and isChengRenUseBaoyin each
 * time they fire, so those fields must hold usable values by the time the user taps a row or
 * scrolls the bar.
 */
package com.raltazo.iweight.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.MainListViewAdapter;
import com.raltazo.iweight.adapter.MyBaseExpandableListAdapter;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.MoreBodyFatData;
import com.raltazo.iweight.entity.MyMainListViewEntity;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.customview.DialogResultChoose;
import com.raltazo.iweight.ui.customview.DialogTips;
import com.raltazo.iweight.ui.customview.DividerItemDecoration;
import com.raltazo.iweight.ui.customview.MyCircleGroupMainView;
import com.raltazo.iweight.ui.customview.MyCircleGroupView;
import com.raltazo.iweight.ui.customview.MyDialog;
import com.raltazo.iweight.ui.customview.MyMainListView;
import com.raltazo.iweight.ui.customview.NewLoadingDialog;
import com.raltazo.iweight.ui.customview.YoukeEditDialog;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.T;
import com.raltazo.iweight.utils.UtilsSundry;
import com.raltazo.iweight.wby.OnBodyFatDataListener;
import java.util.ArrayList;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity takes every listener and dialog callback itself, so each view wired in initViewsId
 * with setOnClickListener(this) is dispatched through this one object.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
		DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack,
		View.OnTouchListener, GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack,
		NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener, OnBodyFatDataListener,
		MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener, EasyPermissions.PermissionCallbacks {
	/**
	 * Public, static and not final; its value is also sent as the source extra when a row opens
	 * AnalysisDataActivity, so renaming it changes what that screen receives.
	 */
	public static String TAG = "MainActivity";

	private View rootView;
	private GestureDetector mGestureDetector;
	private Vibrator mVibrator;
	/**
	 * screenW and screenH are filled by initConfigs from the default display metrics and are in
	 * pixels, not dp.
	 */
	private int screenW;
	private int screenH;
	private SharedPreferences sp;
	private UserDao userDao;
	private UserInfos userInfos_current;
	private UserInfosSQLiteDAO userInfosSQLiteDAO;
	private LinearLayout ll_main_sliding, ll_main_setting;
	private TextView tv_main_username, tv_main_wendu;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothManager mBluetoothManager;
	private FrameLayout main_fl_baoyin_root;
	private LinearLayout main_ll_chengren_root;
	private FrameLayout fl_main_blue_layout;
	private FrameLayout fr_main_white_layout;
	private LinearLayout fr_main_white_layout_inner;
	private Toolbar toolbar;
	private CollapsingToolbarLayout collapsing_toolbar_layout;
	private ImageButton bt_history, bt_share;
	private Button bt_report;
	private MyCircleGroupView myCircleGroupView_bmi;
	private MyCircleGroupView myCircleGroupView_bfr;
	private MyCircleGroupMainView myCircleGroupView_wei;
	private RecyclerView myMainListView;
	private MainListViewAdapter myMainListViewAdapter;
	/**
	 * Backs the RecyclerView adapter; its order fixes row positions, and the tapped position is
	 * passed on as "currentItem".
	 */
	private ArrayList<MyMainListViewEntity> myMainListViewEntity;
	/**
	 * Sent as a string-array extra next to the tapped position, so its order is expected to line
	 * up with the rows.
	 */
	private ArrayList<String> nameList;
	private CoordinatorLayout root_main;
	/**
	 * Stays null until initConfigs loads R.anim.loading_animation.
	 */
	private Animation loadingAnimation = null;
	private AppBarLayout app_bar_layout;
	private TextView tv_weight_title;
	private ImageView iv_main_byms_jiaoyin, iv_main_byms_jiaoyin_bg, iv_main_byms_agin_one, iv_main_byms_agin_er,
			iv_main_byms_agin_san;
	private TextView tv_main_byms_step, tv_main_byms_fail, tv_main_byms_step_document, tv_main_byms_agin;
	private FrameLayout fl_main_byms_jiaoyin, fl_main_byms_agin;
	private AnimationSet byms_try_agin_aniSet, byms_try_agin_aniSet2;
	private RelativeLayout rl_main_white_notfinddevice;
	private LinearLayout ll_main_white_notfinddevicebutton, il_factory;
	private EditText et_set_db;
	// 白色层的提示常量
	private TextView tv_main_white_connecthint;
	// 测试
	private Button bt_rescan_connect, bt_set_db;
	/**
	 * Views of the il_factory panel, which initViewsId shows only when L.isFactory is true.
	 */
	private TextView tv_show_curdevice, tv_show_rssi, tv_show_weiinfo, tv_show_bleinfo;

	// 分享模块
	private ImageView iv_main_share;
	private Animation anim_share_main;// 分享动画
	private MyDialog myDialog;

	// 管理蓝色层状态
	private int checkBleIsEnable = 1;// 通过此值判断，Ble是否打开或Gps是否打开

	private TextView tv_body_index;
	/**
	 * Reset to false at the start of initConfigs, so a repeated setup starts with no connection
	 * recorded.
	 */
	private boolean hasDoneConnect = false;

	// 记录当前是否是用的含有豹印（婴幼童是含有豹印的）
	private boolean isChengRenUseBaoyin = false;
	// 记录进来APP之后，第一次登录过的用户MAC地址（生成用户）
	private String SP_Login_Address = "";

	/**
	 * The row click handler opens the analysis screen only when this equals 1; the initial -1 and
	 * any other value take the refusal branch.
	 */
	private int LoginAndUserStatus = -1;// 登录与用户的状态，初始为-1

	/**
	 * Must run before any row click, because the click handler passes userDao to
	 * HandleData.returnYoukeName.
	 */
	private void initConfigs() {

		hasDoneConnect = false;
		// Private-mode preferences under StringConstant.SPFILE_NAME, so only this app reads or
		// writes them.
		sp = getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
		userInfosSQLiteDAO = new UserInfosSQLiteDAO();
		userDao = new UserDao(this);
		mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		// 加载动画
		loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
		// Set back to the same value as the field initializer, so calling initConfigs again
		// restores the starting Bluetooth/GPS state value.
		checkBleIsEnable = 1;
		// 获取屏幕宽高
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenW = metrics.widthPixels;
		screenH = metrics.heightPixels;

		// The detector reports to this activity's OnGestureListener methods; root_main registers
		// this activity as its touch listener in initViewsId, which is where touch events can
		// reach the detector.
		mGestureDetector = new GestureDetector(this, this);// 用户定义手势

		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);// 手机震动

		anim_share_main = AnimationUtils.loadAnimation(this, R.anim.anim_share_main);
		// Built once here with R.style.MyDialog and reused rather than created per use.
		myDialog = new MyDialog(this, R.style.MyDialog);
	}

	/**
	 * Must run after initConfigs when a row is tapped or the bar scrolls, since those callbacks
	 * use userDao and userInfos_current.
	 */
	private void initViewsId() {
		// Inflated with a null parent, so the layout is not yet attached to the window and every
		// lookup below goes through rootView instead of the activity's own findViewById.
		rootView = View.inflate(this, R.layout.activtiy_main, null);
		// 初始化上面层
		main_fl_baoyin_root = (FrameLayout) rootView.findViewById(R.id.main_fl_baoyin_root);
		main_ll_chengren_root = (LinearLayout) rootView.findViewById(R.id.main_ll_chengren_root);
		tv_weight_title = (TextView) rootView.findViewById(R.id.tv_weight_title);
		// The toolbar is passed straight to setSupportActionBar; the toolbar field itself is left
		// unassigned here.
		setSupportActionBar((Toolbar) rootView.findViewById(R.id.toolbar));
		app_bar_layout = (AppBarLayout) rootView.findViewById(R.id.app_bar_layout);
		collapsing_toolbar_layout = (CollapsingToolbarLayout) rootView
				.findViewById(R.id.collapsing_toolbar_layout);
		// A single space plus the same color for expanded and collapsed titles keeps the
		// collapsing title from showing its own text; tv_weight_title's color is managed in the
		// offset listener instead.
		collapsing_toolbar_layout.setTitle(" ");
		collapsing_toolbar_layout.setExpandedTitleColor(getResources().getColor(R.color.touming));
		collapsing_toolbar_layout.setCollapsedTitleTextColor(getResources().getColor(R.color.touming));
		root_main = (CoordinatorLayout) rootView.findViewById(R.id.root_main);
		root_main.setOnTouchListener(this);
		// Being long-clickable makes root_main claim the touch-down event, so the following events
		// of a gesture keep reaching its touch listener.
		root_main.setLongClickable(true);
		ll_main_sliding = (LinearLayout) rootView.findViewById(R.id.ll_main_sliding);
		ll_main_setting = (LinearLayout) rootView.findViewById(R.id.ll_main_setting);
		ll_main_sliding.setOnClickListener(this);
		ll_main_setting.setOnClickListener(this);
		tv_main_username = (TextView) rootView.findViewById(R.id.tv_main_username);
		tv_main_wendu = (TextView) rootView.findViewById(R.id.tv_main_wendu);
		tv_main_wendu.setVisibility(View.INVISIBLE);

		// These lookups are scoped to main_fl_baoyin_root, so the ids must sit inside that
		// container, not elsewhere in the layout.
		tv_main_byms_step = (TextView) main_fl_baoyin_root.findViewById(R.id.tv_main_byms_step);
		tv_main_byms_step_document = (TextView) main_fl_baoyin_root.findViewById(R.id.tv_main_byms_step_document);
		fl_main_byms_jiaoyin = (FrameLayout) main_fl_baoyin_root.findViewById(R.id.fl_main_byms_jiaoyin);
		iv_main_byms_jiaoyin_bg = (ImageView) main_fl_baoyin_root.findViewById(R.id.iv_main_byms_jiaoyin_bg);
		iv_main_byms_jiaoyin = (ImageView) main_fl_baoyin_root.findViewById(R.id.iv_main_byms_jiaoyin);
		iv_main_byms_jiaoyin.setOnClickListener(this);
		fl_main_byms_agin = (FrameLayout) main_fl_baoyin_root.findViewById(R.id.fl_main_byms_agin);
		iv_main_byms_agin_one = (ImageView) main_fl_baoyin_root.findViewById(R.id.iv_main_byms_agin_one);
		iv_main_byms_agin_er = (ImageView) main_fl_baoyin_root.findViewById(R.id.iv_main_byms_agin_er);
		iv_main_byms_agin_san = (ImageView) main_fl_baoyin_root.findViewById(R.id.iv_main_byms_agin_san);

		tv_main_byms_agin = (TextView) main_fl_baoyin_root.findViewById(R.id.tv_main_byms_agin);
		tv_main_byms_fail = (TextView) main_fl_baoyin_root.findViewById(R.id.tv_main_byms_fail);
		tv_main_byms_fail.setOnClickListener(this);

		fl_main_blue_layout = (FrameLayout) rootView.findViewById(R.id.fl_main_blue_layout);

		// The white layout is searched under main_ll_chengren_root, and its inner list container
		// under the same root.
		fr_main_white_layout = (FrameLayout) main_ll_chengren_root.findViewById(R.id.fr_main_white_layout);
		fr_main_white_layout_inner = (LinearLayout) main_ll_chengren_root
				.findViewById(R.id.fr_main_white_layout_inner);
		/**
		 * 四个图 包含：体重
		 */
		myCircleGroupView_wei = (MyCircleGroupMainView) collapsing_toolbar_layout.findViewById(R.id.myCircleGroupView_wei);
		myCircleGroupView_wei.setOnClickListener(this);
		// Only the unit label is chosen here: "kg" when either check is true, otherwise "lb".
		if(UtilsSundry.isInChina(this) || UtilsSundry.isKo(this)) {
			myCircleGroupView_wei.setUnit("kg");
		}else {
			myCircleGroupView_wei.setUnit("lb");
		}
		bt_history = (ImageButton) collapsing_toolbar_layout.findViewById(R.id.bt_history);
		bt_history.setOnClickListener(this);
		bt_share = (ImageButton) collapsing_toolbar_layout.findViewById(R.id.bt_share);
		bt_share.setOnClickListener(this);
		bt_report = (Button) collapsing_toolbar_layout.findViewById(R.id.bt_report);
		bt_report.setOnClickListener(this);
		// Starts invisible, keeping its space in the header.
		bt_report.setVisibility(View.INVISIBLE);
		myCircleGroupView_bmi = (MyCircleGroupView) collapsing_toolbar_layout
				.findViewById(R.id.myCircleGroupView_bmi);
		myCircleGroupView_bfr = (MyCircleGroupView) collapsing_toolbar_layout
				.findViewById(R.id.myCircleGroupView_bfr);
		myCircleGroupView_bmi.setOnClickListener(this);
		myCircleGroupView_bfr.setOnClickListener(this);
		/**
		 * 四个图 包含：体重，  结束
		 */

		myMainListView = (RecyclerView) fr_main_white_layout_inner.findViewById(R.id.myListView);
		// 初始化一个LinearLayoutManager
		LinearLayoutManager manager = new LinearLayoutManager(this);
		// 设置RecyclerView 布局
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		// 设置RecyclerView 布局
		myMainListView.setLayoutManager(manager);
		myMainListView.addItemDecoration(new DividerItemDecoration(this, 1));
		myMainListViewEntity = new ArrayList<MyMainListViewEntity>();
		// Seven BodyFatData rows then seven MoreBodyFatData rows, each with the zanwu string for
		// both text fields and 0.0f; e.g. tapping the third row sends position 2 and the name of
		// the BM row.
		myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.ROM, getString(R.string.zanwu), getString(R.string.zanwu), 0.0f));
		myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.VWC, getString(R.string.zanwu), getString(R.string.zanwu), 0.0f));
		myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BM, getString(R.string.zanwu), getString(R.string.zanwu), 0.0f));
		myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BMR, getString(R.string.zanwu), getString(R.string.zanwu), 0.0f));
		myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.UVI, getString(R.string.zanwu), getString(R.string.zanwu), 0.0f));
		myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.SFR, getString(R.string.zanwu), getString(R.string.zanwu), 0.0f));
		myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.PP, getString(R.string.zanwu), getString(R.string.zanwu), 0.0f));

		myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.SW, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0.0f));
		myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.CW, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0.0f));
		myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.FAT, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0.0f));
		myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.RFW, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0.0f));
		myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.MM, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0.0f));
		myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.PRO, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0.0f));
		myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.FL, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0.0f));

		myMainListViewAdapter = new MainListViewAdapter(myMainListViewEntity, this);
		myMainListView.setAdapter(myMainListViewAdapter);
		// Row clicks are handled here, not through onItemClick on this activity.
		myMainListViewAdapter.setOnItemClickLitener(new MainListViewAdapter.OnItemClickLitener() {

			@Override
			public void onItemClick(View view, int position) {

				// With status 1 and a current name ending in the string HandleData returns for
				// SP_Login_Address, the youkenoanalysisdata message is used and no screen opens; a
				// non-matching name opens AnalysisDataActivity; any other status uses
				// fangkenoanalysisdata.
				if (LoginAndUserStatus == 1) {

					// endsWith is a suffix test, so any current name that ends with the returned
					// string takes this branch, and userInfos_current must be non-null whenever
					// status is 1.
					if(userInfos_current.getName().endsWith(
							HandleData.returnYoukeName(SP_Login_Address, userDao))) {
						T.showShort(MainActivity.this, R.string.youkenoanalysisdata);
					}else{
						Intent intent = new Intent(MainActivity.this, AnalysisDataActivity.class);
						intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, MainActivity.TAG);
						// The row's name and index come from myMainListViewEntity at the clicked
						// position, so the list and adapter must stay in step.
						intent.putExtra("AD_defaultShowName", myMainListViewEntity.get(position).getName());
						intent.putStringArrayListExtra("nameList", nameList);
						intent.putExtra("currentItem", position);
						startActivity(intent);
					}
				} else {
					T.showShort(MainActivity.this, R.string.fangkenoanalysisdata);
				}

			}
		});

		app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// percentage = |verticalOffset| / scroll range; with range 600, offset -300 gives
				// 0.5 and the title stays touming, while offset -600 gives 1.0 and turns it white.
				// A zero range gives NaN or Infinity from float division, not an exception.
				float barLayoutHeight = app_bar_layout.getTotalScrollRange(); // 取出AppBarLayout的可滑动距离
				float percentage = Math.abs(verticalOffset) / barLayoutHeight;
				if (percentage >= 1.0) {
					tv_weight_title.setTextColor(getResources().getColor(R.color.white));
				} else {
					tv_weight_title
							.setTextColor(getResources().getColor(R.color.touming));
				}
				// Runs after the collapse check and overrides it; when isChengRenUseBaoyin is true
				// the age is not read, otherwise userInfos_current must be non-null on every
				// offset change.
				if (isChengRenUseBaoyin
						|| userInfos_current.getAge() < StringConstant.Limit_Baoyin) {
					tv_weight_title.setTextColor(getResources().getColor(R.color.touming));
				}
			}
		});

		tv_main_white_connecthint = (TextView) fr_main_white_layout.findViewById(R.id.tv_main_white_connecthint);
		tv_main_white_connecthint.setOnClickListener(this);
		// Called before rl_main_white_notfinddevice and ll_main_white_notfinddevicebutton are
		// looked up, so only views found above are assigned at this point.
		tvMainWhiteHintManager(-1, "");
		rl_main_white_notfinddevice = (RelativeLayout) fr_main_white_layout
				.findViewById(R.id.rl_main_white_notfinddevice);
		ll_main_white_notfinddevicebutton = (LinearLayout) fr_main_white_layout
				.findViewById(R.id.ll_main_white_notfinddevicebutton);
		ll_main_white_notfinddevicebutton.setOnClickListener(this);
		rl_main_white_notfinddevice.setOnClickListener(this);
		// 豹印
		byms_try_agin_aniSet = UtilsSundry.getBowenAnimationSet();
		byms_try_agin_aniSet2 = UtilsSundry.getBowenAnimationSet();

		// 分享
		iv_main_share = (ImageView) collapsing_toolbar_layout.findViewById(R.id.iv_main_share);
		iv_main_share.setOnClickListener(this);
		// The share icon starts hidden with any running animation cleared; anim_share_main is
		// loaded in initConfigs but not started here.
		iv_main_share.clearAnimation();
		iv_main_share.setVisibility(View.INVISIBLE);

		// 测试模块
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

		// Hidden by default; when L.isFactory is true, the il_factory panel is shown instead, both
		// main containers are removed from layout and the title is set to touming.
		il_factory.setVisibility(View.GONE);
		if (L.isFactory) {
			il_factory.setVisibility(View.VISIBLE);
			main_fl_baoyin_root.setVisibility(View.GONE);
			main_ll_chengren_root.setVisibility(View.GONE);
			tv_weight_title
					.setTextColor(getResources().getColor(R.color.touming));
			// AppBar 订为全展开
			app_bar_layout.getLayoutParams().height = 0;
			app_bar_layout.setExpanded(true);
		} else {
			app_bar_layout.setExpanded(false);
		}
		// Looked up last and given no listener here, unlike the circle views beside it.
		tv_body_index = (TextView) collapsing_toolbar_layout.findViewById(R.id.tv_body_index);

	}
}
