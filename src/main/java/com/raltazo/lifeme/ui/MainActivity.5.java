package com.raltazo.lifeme.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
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

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.adapter.MyBaseExpandableListAdapter;
import com.raltazo.lifeme.adapter.MyMainListViewAdapter;
import com.raltazo.lifeme.baidupush.MyPushMessageReceiver;
import com.raltazo.lifeme.dao.UserDao;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.BodyFatData;
import com.raltazo.lifeme.entity.MyMainListViewEntity;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.ui.customview.CircleImageView;
import com.raltazo.lifeme.ui.customview.DialogResultChoose;
import com.raltazo.lifeme.ui.customview.DialogTips;
import com.raltazo.lifeme.ui.customview.MyCircleGroupMainView;
import com.raltazo.lifeme.ui.customview.MyCircleGroupView;
import com.raltazo.lifeme.ui.customview.MyMainListView;
import com.raltazo.lifeme.ui.customview.NewLoadingDialog;
import com.raltazo.lifeme.ui.customview.YoukeEditDialog;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.SendCrashAndFeedBackThreadOfACT;
import com.raltazo.lifeme.utils.T;
import com.raltazo.lifeme.utils.UtilsSundry;
import com.raltazo.lifeme.wby.OnBodyFatDataListener;
import com.raltazo.lifeme.wby.WBYManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
        DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack,
        View.OnTouchListener, GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack,
        NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener, OnBodyFatDataListener,
        MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener {
    /**
     * Sent as the IT_ACTSkip_FaQiZhe extra, so the started activity can tell which screen launched
     * it. Changing this value changes what it receives.
     */
    public static String TAG = "MainActivity";

    private TextView tv_rs_head_loginaddress;
    private SlidingMenu mSlidingMenu;//侧滑主框架
    private ExpandableListView elv_slid_users;//用户列表
    private ListView lv_rs;
    /**
     * Set to true while the push-deletion dialog is being prepared or shown, and reset only by
     * that dialog's dismiss listener.
     */
    private boolean pauseUI = false;
    private ImageView iv_slid_user_init;
    private RelativeLayout rl_slid_user_init;
    private TextView tv_slid_user_init;
    private CircleImageView civ_slid_userheadimg;
    private TextView tv_slid_username;
    private TextView tv_slid_sex;
    private LinearLayout ll_slid_adduser;
    private ImageView iv_sl_new_edit_title;
    private TextView tv_logininandout;


    /*主视图  start*/
    private LinearLayout ll_main_parent_one;//非工厂模组总根
    private FrameLayout root_main;
    private FrameLayout main_fl_baoyin_root;//包罗根节点
    private LinearLayout main_ll_chengren_root;//成人根节点
    private LinearLayout ll_main_sliding;
    private LinearLayout ll_main_setting;
    private TextView tv_main_username;//主界面主用户名字
    private TextView tv_main_wendu;//蓝牙秤温度信息

    /*爆瘤根节点 start*/
    private TextView tv_main_byms_step;//Step1...
    private TextView tv_main_byms_step_document;//描述
    private FrameLayout fl_main_byms_jiaoyin;
    private ImageView iv_main_byms_jiaoyin_bg;
    private ImageView iv_main_byms_jiaoyin;
    private FrameLayout fl_main_byms_agin;
    private ImageView iv_main_byms_agin_one;
    private ImageView iv_main_byms_agin_er;
    private ImageView iv_main_byms_agin_san;
    private TextView tv_main_byms_agin;
    private TextView tv_main_byms_fail;
    /*爆瘤根节点 end*/


    /*成人根节点 start*/
    private FrameLayout fl_main_blue_layout;//最上根控件
    private FrameLayout fr_main_white_layout;//包罗成人层根节点
    private FrameLayout fr_main_white_layout_inner;//包罗体重，脂肪率，wifi等信息的小块
    private MyCircleGroupMainView myCircleGroupView_wei;//体重秤组件
    private Button bt_history;
    private Button bt_share;
    private Button bt_report;
    private LinearLayout main_white_new_layout;
    //根节点Bmi
    private MyCircleGroupView myCircleGroupView_bmi;
    //根节点Bfr
    private MyCircleGroupView myCircleGroupView_bfr;
    //ListView名单
    private MyMainListView myMainListView;
    private MyMainListViewAdapter myMainListViewAdapter;
    private ArrayList<MyMainListViewEntity> myMainListViewEntity;
    private TextView tv_main_white_connecthint;//APP连接BLE设备的提示语
    private RelativeLayout rl_main_white_notfinddevice;//未找到手机绑定的体重秤
    private LinearLayout ll_main_white_notfinddevicebutton;//为找到手机绑定体重秤的 按钮

    /*成人根节点 end*/
    private AnimationSet byms_try_agin_aniSet;
    private AnimationSet byms_try_agin_aniSet2;
    /*主视图  end*/

    private ImageView iv_main_share;//成人首页右上动画

    private UserDao userDao = null;
    private View rootView;
    private LinearLayout il_factory;//工厂模式根节点
    private TextView tv_show_curdevice;
    private TextView tv_show_rssi;
    private TextView tv_show_weiinfo;
    private TextView tv_show_bleinfo;
    private Button bt_rescan_connect;
    private Button bt_set_db;
    private EditText et_set_db;
    private MyBroadcastReceiver myBroadcastReceiver;
    private int screenW;//屏幕宽度

    private Animation loadingAnimation = null;

    private UserInfosSQLiteDAO userInfosSQLiteDAO;
    private String SP_Login_Address = "";

    /**
     * Starts at -1. In this class only the value 1 unlocks the analysis screen.
     */
    private int LoginAndUserStatus = -1;
    private UserInfos userInfos_current;//当前选择的用户
    private ArrayList<UserInfos> userInfosList = new ArrayList<>();
    private ArrayList<String> nameList;

    /**
     * Builds rootView and caches every child view. Click and touch handlers read these fields, so
     * this must run before any of them can fire. Child lookups are scoped to their parent root, so
     * each parent must be assigned before its children are looked up.
     */
    private void initViewsId() {
        //View.inflate是一个加载器，把布局加载成View对象
        rootView = View.inflate(this, R.layout.activtiy_main, null);
        ll_main_parent_one = (LinearLayout) rootView.findViewById(R.id.ll_main_parent_one);
        main_fl_baoyin_root = (FrameLayout) (rootView.findViewById(R.id.main_fl_baoyin_root));
        main_ll_chengren_root = (LinearLayout) (rootView.findViewById(R.id.main_ll_chengren_root));
        root_main = (FrameLayout) rootView.findViewById(R.id.root_main);
        // Being long-clickable makes the frame consume ACTION_DOWN. Without it, the later move and
        // up events would not reach onTouch, and the gesture detector would only ever see the
        // first touch.
        root_main.setOnTouchListener(this);
        root_main.setLongClickable(true);
        ll_main_sliding = (LinearLayout) rootView.findViewById(R.id.ll_main_sliding);
        ll_main_setting = (LinearLayout) rootView.findViewById(R.id.ll_main_setting);
        ll_main_sliding.setOnClickListener(this);
        ll_main_setting.setOnClickListener(this);

        tv_main_username = (TextView) rootView.findViewById(R.id.tv_main_username);
        tv_main_wendu = (TextView) rootView.findViewById(R.id.tv_main_wendu);
        // INVISIBLE rather than GONE keeps the space reserved, so the header does not shift when
        // the temperature appears.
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
        // Pounds are the default. Kilograms are used only when isInChina or isKo is true.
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
        // Hidden while keeping its place in the button row.
        bt_report.setVisibility(View.INVISIBLE);

        main_white_new_layout = (LinearLayout) (main_ll_chengren_root
                .findViewById(R.id.main_white_new_layout));
        myCircleGroupView_bmi = (MyCircleGroupView) (main_ll_chengren_root
                .findViewById(R.id.myCircleGroupView_bmi));
        myCircleGroupView_bfr = (MyCircleGroupView) (main_ll_chengren_root
                .findViewById(R.id.myCircleGroupView_bfr));
        myCircleGroupView_bmi.setOnClickListener(this);
        myCircleGroupView_bfr.setOnClickListener(this);

        // Looked up inside main_white_new_layout, so that field must be assigned first.
        myMainListView = (MyMainListView) (main_white_new_layout
                .findViewById(R.id.myMainListView));
        myMainListView.setMainListViewTiaoZhuan(this);
        myMainListViewEntity = new ArrayList<MyMainListViewEntity>();
        // Seven placeholder rows with zanwu text and 0, in a fixed order: ROM, VWC, BM, BMR, UVI,
        // SFR, PP. The click handler below relies on this order through position.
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
                // Only status 1 opens the analysis screen. Any other value, including the initial
                // -1, shows the fangkenoanalysisdata message instead.
                if (LoginAndUserStatus == 1) {
                    // At status 1, userInfos_current must already be set, or this call throws. A
                    // name ending with the returnYoukeName result is refused analysis.
                    if (userInfos_current.getName().endsWith(
                            HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                        T.showShort(MainActivity.this, R.string.youkenoanalysisdata);
                    } else {
                        Intent i = new Intent(MainActivity.this, AnalysisDataActivity.class);
                        i.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);//跳过去Activity的发起者
                        i.putExtra("AD_defaultShowName",
                                myMainListViewEntity.get(position).getName());//默认显示项目
                        // nameList is passed as it stands. It may still be null if nothing has
                        // filled it yet.
                        i.putStringArrayListExtra("nameList", nameList);
                        i.putExtra("currentItem", position);
                        startActivity(i);
                    }
                } else {
                    T.showShort(MainActivity.this, R.string.fangkenoanalysisdata);
                }
            }
        });

        // These views are looked up inside fr_main_white_layout, so they depend on the assignment
        // made earlier in this method.
        tv_main_white_connecthint = (TextView) (fr_main_white_layout
                .findViewById(R.id.tv_main_white_connecthint));
        tv_main_white_connecthint.setOnClickListener(this);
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
        // Any running animation is cleared before hiding, so the view does not keep drawing frames
        // while invisible.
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

        // Exactly one of the two roots stays visible: the factory panel when L.isFactory is true,
        // otherwise the normal main layout.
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
        AnimationSet set = new AnimationSet(true);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate);
        set.addAnimation(animation);
        // The delay 0.5 starts each list child half an animation length after the previous one.
        // For example, if translate lasts 400 ms, the first three children start at 0, 200 and 400
        // ms. ORDER_NORMAL runs them from first to last.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

    private void initslidingmenu() {
        mSlidingMenu = new SlidingMenu(this);
        mSlidingMenu.setMenu(R.layout.slidingmenu_left_new);
        mSlidingMenu.setSecondaryMenu(R.layout.slidingmenu_right);
        //相关设置
        mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        // The content keeps one fifth of the screen width visible while a menu is open. For
        // example, with screenW = 1080 the offset is 216 px. screenW must be measured before this
        // runs; at 0 the offset is 0.
        mSlidingMenu.setBehindOffset(screenW / 5);
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        mSlidingMenu.setBackgroundColor(getResources().getColor(R.color.theme_color));
        mSlidingMenu.setShadowDrawable(getResources().getDrawable(R.drawable.shadow_slideone));
        mSlidingMenu.setSecondaryShadowDrawable(getResources().getDrawable(R.drawable.shadow_slidetwo));
        mSlidingMenu.setShadowWidthRes(R.dimen.slid_shadow_with);
        mSlidingMenu.setFadeEnabled(true);
        // With degree 1.0 the menu fades over the full range as it opens.
        mSlidingMenu.setFadeDegree(1.0F);
        // SLIDING_CONTENT slides only the content area, not the window decor.
        mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        elv_slid_users = (ExpandableListView) mSlidingMenu.findViewById(R.id.elv_slid_users);
        elv_slid_users.setGroupIndicator(null);//去掉Group前面的小横杠
        iv_slid_user_init = (ImageView) (mSlidingMenu.findViewById(R.id.iv_slid_user_init));
        // loadingAnimation starts as null, so it has to be loaded before initslidingmenu runs for
        // this view to animate.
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
     * Call once per activity instance. Every call starts two more upload threads, one per
     * directory, and registers another receiver.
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
        IntentFilter pullMessageIntent = new IntentFilter();
        pullMessageIntent.addAction("RedPoint_BroadcastAction");
        pullMessageIntent.addAction(StringConstant.pullMessage_broad);
        /*删户通知*/
        pullMessageIntent.addAction(MyPushMessageReceiver.Push_Msg_DeleteUser);

        // The system sends this action when its dialogs are asked to close, such as on a home key
        // press.
        pullMessageIntent.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        pullMessageIntent.addAction("com.raltazo.lifeme.BROADCAST_SERVICE_DESTROY");
        pullMessageIntent.addAction(WBYManager.BROADCAST_SYNCFINISH);
        pullMessageIntent.addAction("com.raltazo.lifeme.BROADCAST_CONNECTION_STATE");
        pullMessageIntent.addAction("end_sync_history_data");
        //监听蓝牙状态
        pullMessageIntent.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        //蓝牙秤数据线程外的广播
        pullMessageIntent.addAction(WBYManager.BROADCAST_BLEINFO);
        // The receiver stays registered until unregisterReceiver is called with this same
        // instance. A second registerBroadcast call would overwrite the only reference to the
        // first receiver.
        registerReceiver(myBroadcastReceiver, pullMessageIntent);
    }

    /**
     * Show 注册户被删除提示
     * PushMsg_Intent:删除的用户名，删除的用户邮箱
     *
     * @param PushMsginent
     */
    private void showDelUserByPushDialog(Intent PushMsginent) {
        // Marks the UI as paused before any dialog exists.
        pauseUI = true;
        final String name = PushMsginent.getStringExtra("deleteuser");
        final String email = PushMsginent.getStringExtra("email");
        // Nothing is shown unless both the deleteuser and email extras are non-empty. In that case
        // no dialog exists, so the dismiss listener that clears pauseUI is never attached.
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
                    // A local user matches only when both name and email are equal. Every matching
                    // index is passed to deleteAction, not just the first one.
                    if (userInfosList != null && userInfosList.size() > 0) {
                        for (int j = 0; j < userInfosList.size(); j++) {
                            if (name.equals(userInfosList.get(j).getName()) &&
                                    email.equals(userInfosList.get(j).getEmail())) {
                                //执行删除本地用户操作
                                deleteAction(j);
                            }
                        }
                    } else {
                        // This branch runs when the in-memory list is null or empty. The user is
                        // then looked up in SQLite by the same name and email. If no row matches,
                        // null comes back and nothing is deleted.
                        UserInfos pushUser = userInfosSQLiteDAO.fillCurrentUser(name, email);
                        if (pushUser != null) {
                            userInfosSQLiteDAO.deleteUser(pushUser.getId(), pushUser.getDataChartName());
                        }
                    }
                    dialogInterface.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            // Every way of closing the dialog ends here: either button calls dismiss(), and a
            // touch outside cancels it, which also dismisses. That makes this the single place
            // where pauseUI goes back to false.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    pauseUI = false;
                }
            });
            // Touching outside counts as cancel. No user is deleted, but the dismiss listener
            // still runs.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

    }


}
