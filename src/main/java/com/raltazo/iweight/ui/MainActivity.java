/*
 * MainActivity drives the main weighing screen for a Bluetooth body-fat scale. It binds to
 * WBYService through conn and registers itself as the body-fat data listener. Background events
 * and timed steps are posted to mHandler as message codes or Runnables, so UI changes run on the
 * main thread. The startLeScan and stopLeScan runnables schedule each other into a scan loop that
 * shares isLeScanning, scanCount, hasBinded and extendedBluetoothDevice. A short window repeats
 * for bound devices of type 0 or 1 and for unbound devices, while types 2 and 3 get a limited
 * number of 12-second scans before a not-found screen is shown.
 */
package com.raltazo.iweight.ui;

import android.animation.LayoutTransition;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.MainListViewAdapter;
import com.raltazo.iweight.adapter.MyBaseExpandableListAdapter;
import com.raltazo.iweight.adapter.RightSlindingAdapter;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.MyMainListViewEntity;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.scan.ExtendedBluetoothDevice;
import com.raltazo.iweight.ui.customview.CircleImageView;
import com.raltazo.iweight.ui.customview.DialogResultChoose;
import com.raltazo.iweight.ui.customview.DialogTips;
import com.raltazo.iweight.ui.customview.MyCircleGroupMainView;
import com.raltazo.iweight.ui.customview.MyCircleGroupView;
import com.raltazo.iweight.ui.customview.MyDialog;
import com.raltazo.iweight.ui.customview.MyHealthDialog;
import com.raltazo.iweight.ui.customview.MyMainListView;
import com.raltazo.iweight.ui.customview.NewLoadingDialog;
import com.raltazo.iweight.ui.customview.YoukeEditDialog;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.wby.OnBodyFatDataListener;
import com.raltazo.iweight.wby.WBYService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import java.util.ArrayList;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack, View.OnTouchListener,
        GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack,
        NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener, OnBodyFatDataListener,
        MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener,EasyPermissions.PermissionCallbacks {
    private static final int RC_PERM = 124;
    /**
     * Length of one short scan window in milliseconds; startLeScan posts stopLeScan this long
     * after starting, so unbound devices and device types 0 or 1 scan in 200 ms slices, against 12
     * * 1000 = 12000 ms for types 2 and 3.
     */
    private static final int BLESCAN_TIME = 200;

    public static String TAG = MainActivity.class.getSimpleName();

    private View rootView;
    private CoordinatorLayout root_main;
    private MyCircleGroupView myCircleGroupView_bmi,
            myCircleGroupView_bfr;

    private MyCircleGroupMainView myCircleGroupView_wei;

    private TextView tv_main_byms_step, tv_main_byms_step_document, tv_main_username
            , tv_main_byms_fail, tv_main_byms_agin, tv_body_index,
            tv_main_wendu,
            tv_show_bleinfo,//蓝牙设备
            tv_show_curdevice,//当前设备
            tv_show_rssi,//信号强度
            tv_show_weiinfo
            ,tv_weight_title;//体重
    private LinearLayout il_factory;

    private CircleImageView civ_slid_userheadimg;
    private TextView tv_slid_sex, tv_slid_username;
    private FrameLayout fl_main_byms_jiaoyin, fl_main_byms_agin;
    private ImageView iv_main_byms_jiaoyin, iv_main_byms_jiaoyin_bg,
            iv_main_byms_agin_one, iv_main_byms_agin_san, iv_main_byms_agin_er,iv_main_share;
    private ImageView iv_sl_new_edit_title;

    private FrameLayout fl_main_blue_layout, fr_main_white_layout;
    private LinearLayout fr_main_white_layout_inner;

    private LinearLayout ll_main_sliding,
            ll_main_setting;
    private RelativeLayout rl_main_white_notfinddevice, rl_slid_user_init;
    private Button bt_rescan_connect,bt_set_db,bt_report;
    private TextView tv_main_white_connecthint, tv_slid_user_init, tv_logininandout, tv_rs_head_loginaddress;
    private EditText et_set_db;

    private LinearLayout ll_slid_adduser;
    private ImageView iv_slid_user_init;
    private ImageButton bt_history,bt_share;


    private FrameLayout main_fl_baoyin_root;
    private LinearLayout ll_main_white_notfinddevicebutton;
    // 右侧抽屉的listView
    private ListView lv_rs;
    private RightSlindingAdapter rightSlindingAdapter;
    private LinearLayout footView;
    private LinearLayout main_white_new_layout;
    private LinearLayout main_ll_chengren_root;

    private RecyclerView myMainListView;
    private MainListViewAdapter myMainListViewAdapter;
    private ArrayList<MyMainListViewEntity> myMainListViewEntity;
    private ArrayList<String> PreMainList, deviceList, nameList;

    private Toolbar toolbar;
    private AppBarLayout app_bar_layout;
    private CollapsingToolbarLayout collapsing_toolbar_layout;


    private SharedPreferences sp;
    private LayoutTransition mTransitioner_white;
    private LayoutTransition mTransitioner_blue;

    /**
     * Gate for stopLeScan, which does nothing unless this is true and clears it before stopping;
     * being static, the flag is shared by every MainActivity instance rather than held per screen.
     */
    private static boolean isLeScanning;
    /**
     * Stored signed, but the FACTORY_show message displays Math.abs(rssi), so a reading of -65
     * appears as "65".
     */
    private int rssi = 0, defaultDB = -70;

    private SlidingMenu mSlidingMenu;
    private GestureDetector mGestureDetector;
    private Vibrator mVibrator;
    private MyBroadcastReceiver myBroadcastReceiver;

    private int screenW, screenH;

    private MyHealthDialog healthDialog;


    private Intent EditACT_Intent = null, DeleteUser_Intent = null;
    private Animation anim_share_main, loadingAnimation = null;
    private AnimationSet byms_try_agin_aniSet, byms_try_agin_aniSet2;
    private int checkBleIsEnable = 1;
    private boolean hasDoneConnect = false,isBindDevice = false;
    /**
     * Starts as null, yet the scan runnables and the Msg_ConnectToFatDevice and FACTORY_show
     * messages call methods on it, so it must be assigned before any of those run.
     */
    private ExtendedBluetoothDevice extendedBluetoothDevice = null;

    private boolean isChengRenUseBaoyin = false;

    //用来存放用户登录的是哪里的账号
    private String SP_Login_Address = "", SP_User_name = "";

    private int LoginAndUserStatus = -1;

    // 用户列表的数据源
    private ArrayList<UserInfos> userInfosList = new ArrayList<UserInfos>(),
            childList = new ArrayList<UserInfos>();

    private float weightValue_calculate = 0;
    private int sex_User = 1;
    private float height_User = 170;
    private String birthday_User = "1990-5-1";
    private int tdanwei_User = 0;
    private int weidanwei_User = 0;
    private String temp_User = "--.--";


    public static final String BROADCAST_USERCHANGE = "com.raltazo.iweight.BROADCAST_USERCHANGE",
            BROADCAST_USERCHANGE_STATE = "com.raltazo.iweight.BROADCAST_USERCHANGE_STATE",
            BROADCAST_ACTION_CUR_USER_CHANGED = "com.raltazo.iweight.BROADCAST_ACTION_CUR_USER_CHANGED";


    public static final int USERCHANGE_STATE_CURUSERCHANGE = 1,
            USERCHANGE_STATE_CURUSERCHANGE_TOTAL = 2;


    private MyBaseExpandableListAdapter myBaseExpandableListAdapter;
    private ExpandableListView elv_slid_users;


    private MyDialog myDialog;


    private UserDao userDao;


    private  Float subWeight;
    private boolean pauseUI = false;
    private boolean showRightsliding = false;
    private String xianshiweiKedu_team[] = null, jiliangweiKedu_team[] = null;

    private int verticalMinDistance = 30, minVelocity = 0;

    private WBYService.RSCBinder rscBinder = null;

    /**
     * Compared with 1 in startLeScan: while it equals 1 the search picture and animation on the
     * weight circle are not restarted; it starts at -1.
     */
    private int isStabilize = -1;
    /**
     * The first two weights of the baby-mode sequence; the animation listener moves from step 1 to
     * step 2 only when these two differ.
     */
    private float wei_childAndParent_stepone = 0, wei_childAndParent_steptwo = 0, wei_child = 0;

    private boolean isBymsAniCanRun = true;
    /**
     * Step counter for the baby-mode footprint animation, advanced only by
     * byms_jiaoyin_animationListener: 0 becomes 1, and 1 becomes 2 once the two step weights
     * differ.
     */
    private int stepfinish = 0;
    private int deleteUserIndex = -1;

    private UserInfosSQLiteDAO userInfosSQLiteDAO;
    private UserInfos userInfos_current;

    /**
     * Message codes for mHandler; the negative codes carry history refresh, device hint, connect
     * and fat-data work, while the positive ones and Msg_BaoYin_FuOne drive the baby-mode steps
     * and the factory info line.
     */
    private static final int Msg_REFRESH_UI_BYSYNC_HISTORY = -8,
            Msg_ShowCurSelDeviceHintIn_Uncon = -7,
            Msg_ConnectToFatDevice = -6,
            Msg_HandleFatData = -5,
            Msg_BaoYin_FuOne = -1,
            Msg_BaoYin_One = 1,
            Msg_BaoYin_Two = 2,
            Msg_BaoYin_BoWen = 3,
            FACTORY_show = 4;

    /**
     * Budget of 12-second scans for device types 2 and 3; startLeScan decrements it per scan.
     * Starting at 1, one scan runs, the count drops to 0, and the following stopLeScan shows the
     * not-found screen instead of scanning again.
     */
    private int scanCount = 1;
    private boolean hasBinded=false;

    /**
     * Body-fat data callbacks reach this activity only after onServiceConnected has set the
     * listener; both callbacks keep hasDoneConnect in step with whether rscBinder holds a live
     * binder.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            rscBinder = null;
            hasDoneConnect = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            L.i(TAG, "onServiceConnected");
            rscBinder = (WBYService.RSCBinder) binder;
            hasDoneConnect = true;
            rscBinder.setOnBodyFatDataListener(MainActivity.this);
        }
    };


    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the activity,
     * the main thread, and every message and posted Runnable here may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Reloads the current user from the database by the stored user name and login
                // address; a null result keeps the previous userInfos_current. The detail views
                // are refreshed even when that is null, but the left list only for a non-null
                // user.
                case Msg_REFRESH_UI_BYSYNC_HISTORY:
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
                case Msg_ShowCurSelDeviceHintIn_Uncon:
                    mHandler.post(showCurSelDeviceHintIn_Uncon_Runnable);
                    // Only results 0 and 1 reset the baby-mode UI to its initial state (-1); any
                    // other result leaves that UI as it is.
                    int switchUIinChildOrAdult = switchUIinChildOrAdult(userInfos_current);
                    switch (switchUIinChildOrAdult) {
                        case 0:
                        case 1:
                            changeBymsWorkingUI(-1);
                            break;
                    }


                    break;
                case Msg_ConnectToFatDevice:
                    // TextUtils.isEmpty is true for null as well as "", so no connection is
                    // attempted without a real address.
                    if(!TextUtils.isEmpty(extendedBluetoothDevice.getAddress())) {
                        refreshUIandBeginConnect(extendedBluetoothDevice.getAddress());
                    }
                    break;
                case Msg_HandleFatData:
                    handleFatMsg(msg);
                    break;

                case Msg_BaoYin_FuOne:
                    changeBymsWorkingUI(-1);
                    break;
                // Msg_BaoYin_One and Msg_BaoYin_Two trigger the same animation; which step is next
                // is decided by stepfinish in the animation listener, not by the message code.
                case Msg_BaoYin_One:

                    runAnimaiton();

                    break;
                case Msg_BaoYin_Two:
                    runAnimaiton();
                    break;
                case Msg_BaoYin_BoWen:
                    // Second half of the ripple loop: startBoWenAnimation starts the first ring
                    // and sends this message 500 ms later to start the second, then
                    // startBoWenAnimation is posted again after 2000 ms, repeating until
                    // clearBoWenAnimation removes it.
                    iv_main_byms_agin_er.startAnimation(byms_try_agin_aniSet2);
                    mHandler.postDelayed(startBoWenAnimation, 2000);
                    break;
                case FACTORY_show:
                    // Factory readout: device name and address joined by "=", plus the signal
                    // strength without its sign.
                    tv_show_curdevice.setText(extendedBluetoothDevice.getName()+"="+extendedBluetoothDevice.getAddress());
                    tv_show_rssi.setText(""+Math.abs(rssi));
                    break;
            }
        }
    };


    private Animation.AnimationListener byms_jiaoyin_animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Reopens the gate for the next footprint animation before deciding on a step change.
            isBymsAniCanRun = true;
            if (stepfinish == 0) {
                stepfinish = 1;
                changeBymsWorkingUI(-2);
            } else {
                if (stepfinish == 1) {
                    // When both step weights are equal, stepfinish stays at 1 and the UI does not
                    // advance; once stepfinish is 2 further animation ends change nothing.
                    if (wei_childAndParent_stepone != wei_childAndParent_steptwo) {
                        stepfinish = 2;
                        changeBymsWorkingUI(-3);
                    }
                }
            }
        }
    };


    private Runnable clearBoWenAnimation = new Runnable() {

        @Override
        public void run() {
            // Removing the pending start callback is what stops the ripple loop; without it the
            // hidden views would become visible again within 2000 ms.
            mHandler.removeCallbacks(startBoWenAnimation);
            tv_main_byms_agin.setVisibility(View.INVISIBLE);

            fl_main_byms_agin.setVisibility(View.INVISIBLE);

            iv_main_byms_agin_one.clearAnimation();
            iv_main_byms_agin_er.clearAnimation();
        }
    };

    private Runnable startBoWenAnimation = new Runnable() {

        @Override
        public void run() {
            // Dropping any queued copy first keeps at most one pending start in the loop even if
            // this runnable is posted twice.
            mHandler.removeCallbacks(startBoWenAnimation);
            tv_main_byms_agin.setVisibility(View.VISIBLE);

            fl_main_byms_agin.setVisibility(View.VISIBLE);
            iv_main_byms_agin_one.startAnimation(byms_try_agin_aniSet);
            mHandler.sendEmptyMessageDelayed(Msg_BaoYin_BoWen, 500);
        }
    };


    /**
     * 开始蓝牙扫描
     */
    private Runnable startLeScan = new Runnable() {
        @Override
        public void run() {
            // The search picture is shown only while the reading is not marked stable (isStabilize
            // != 1), so a stable result stays on the circle during rescans.
            if (isStabilize != 1) {
                myCircleGroupView_wei.setPicture(R.mipmap.iv_circle_group_bg_search);
                myCircleGroupView_wei.startAnimation();
            }
            // Bound devices follow a policy per device type; unbound devices use the same short
            // 200 ms window as types 0 and 1. Types outside 0 to 3 start no scan and schedule no
            // stop.
            if(hasBinded){
                switch (extendedBluetoothDevice.getDeviceType()){
                    case 0:
                    case 1:
                        // Types 0 and 1 hide the not-found panel and scan in short slices;
                        // stopLeScan restarts scanning at once, so these slices repeat.
                        rl_main_white_notfinddevice.setVisibility(View.GONE);
                        if (mBluetoothAdapter != null) {
                            mBluetoothAdapter.startLeScan(mLEScanCallback);
                        }
                        mHandler.postDelayed(stopLeScan, BLESCAN_TIME);


                        break;
                    case 2:
                    case 3:
                        // With an empty address nothing is started or scheduled, so the loop ends
                        // here without showing the not-found screen.
                        if(!TextUtils.isEmpty(extendedBluetoothDevice.getAddress())){
                            if(scanCount>0) {
                                rl_main_white_notfinddevice.setVisibility(View.GONE);
                                tvMainWhiteHintManager(6, getString(R.string.searching_device));
                                scanCount--;
                                if (mBluetoothAdapter != null) {
                                    mBluetoothAdapter.startLeScan(mLEScanCallback);
                                }
                                mHandler.postDelayed(stopLeScan, 12 * 1000);
                            }else{
                                // Clearing the flag when the budget is used up makes any
                                // stopLeScan still pending return without acting.
                                isLeScanning = false;
                            }

                        }


                        break;
                }


            }else {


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

            // The flag is cleared before stopping, so a second queued stop for the same scan does
            // nothing; exceptions from stopLeScan are caught and ignored so the restart logic
            // below still runs.
            if (isLeScanning) {
                isLeScanning = false;
                if (mBluetoothAdapter != null && mLEScanCallback != null) {
                    try {
                        mBluetoothAdapter.stopLeScan(mLEScanCallback);
                    } catch (Exception e) {
                    }
                }

                // The restart rules mirror startLeScan: types 0 and 1 and unbound devices rescan
                // at once, while types 2 and 3 rescan only while scanCount is above 0.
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
                                L.i(TAG, "stopScanRunnable.马上重启扫描");
                                L.i(TAG, "stopLeScan。startLeScan");
                                startLeScanMethod();
                            } else {
                                L.i(TAG, "stopScanRunnable.没有发现设备，停止扫描,刷新界面");
                                // Budget spent: show the not-found panel with the hint to tap and
                                // reconnect.
                                rl_main_white_notfinddevice.setVisibility(View.VISIBLE);
                                tvMainWhiteHintManager(5, getString(R.string.not_find_click_reconnect));

                                // Layouts 0 and 1 also switch the baby-mode area to its failed
                                // state: isFail is set, the scale images are swapped, the ripple
                                // and step text are hidden, and the help text is underlined
                                // through an HTML <u> tag.
                                int switchUIinChildOrAdult = switchUIinChildOrAdult(userInfos_current);
                                switch (switchUIinChildOrAdult) {
                                    case 0:
                                    case 1:
                                        isFail = true;
                                        tv_main_byms_fail.setVisibility(View.VISIBLE);
                                        iv_main_byms_jiaoyin.setImageResource(R.mipmap.icon_bd_scalelight);
                                        iv_main_byms_jiaoyin_bg.setImageResource(R.mipmap.icon_bd_scalenolight);
                                        fl_main_byms_agin.setVisibility(View.INVISIBLE);
                                        tv_main_byms_step.setText(R.string.connection_fail);
                                        tv_main_byms_step_document.setVisibility(View.INVISIBLE);
                                        tv_main_byms_fail.setText(Html.fromHtml("<u>" + getString(R.string.notfindhelp) + "</u>"));
                                        iv_main_byms_jiaoyin.clearAnimation();
                                        break;
                                }
                            }


                            break;

                    }


                } else {
                    startLeScanMethod();
                }
            }
        }
    };

    /**
     * Set to true only on the scan-failure path in stopLeScan.
     */
    private boolean isFail = false;
    private BluetoothManager mBluetoothManager;
    /**
     * May be null; the scan runnables check it before starting or stopping a scan, so with no
     * adapter the timers still run but no scan starts.
     */
    private BluetoothAdapter mBluetoothAdapter;
}
