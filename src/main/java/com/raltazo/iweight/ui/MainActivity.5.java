/*
 * Runs the main screen of a body-fat scale app. It sends taps on the gauges, the side menu, the
 * share, history and report buttons and the connection hint to other activities or dialogs. It
 * also runs Bluetooth LE scanning through isLeScanning, hasDoneConnect and scanCount, together
 * with the startLeScan and stopLeScan runnables posted on mHandler. Readings arrive through the
 * WBYService binder held in rscBinder. LoginAndUserStatus (-1 or 1) decides which features a tap
 * may open. Call initScanRunnableConfig before startLeScanMethod, because the reset clears the
 * flags that would otherwise make startLeScanMethod skip the scan.
 */
package com.raltazo.iweight.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.MyBaseExpandableListAdapter;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.scan.ExtendedBluetoothDevice;
import com.raltazo.iweight.ui.customview.DialogResultChoose;
import com.raltazo.iweight.ui.customview.DialogTips;
import com.raltazo.iweight.ui.customview.MyCircleGroupMainView;
import com.raltazo.iweight.ui.customview.MyCircleGroupView;
import com.raltazo.iweight.ui.customview.MyHealthDialog;
import com.raltazo.iweight.ui.customview.MyMainListView;
import com.raltazo.iweight.ui.customview.NewLoadingDialog;
import com.raltazo.iweight.ui.customview.ShowHistoryDialog;
import com.raltazo.iweight.ui.customview.YoukeEditDialog;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.T;
import com.raltazo.iweight.wby.OnBodyFatDataListener;
import com.raltazo.iweight.wby.WBYService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the callbacks of the dialogs, the user list adapter, the main list view, the scale
 * service listener and EasyPermissions, so all of them report back to this one activity.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack,
        View.OnTouchListener, GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack,
        NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener, OnBodyFatDataListener,
        MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener,
        EasyPermissions.PermissionCallbacks {
    /**
     * Also used as the value of the StringConstant.IT_ACTSkip_FaQiZhe extra in intents this screen
     * starts, apart from query(), which writes the same text as a literal.
     */
    public static String TAG = "MainActivity";
    // 是否正在扫描
    private static boolean isLeScanning = false;
    // 扫描的信号强度阈值
    private int defaultDB = -70;
    // 是否连接
    private boolean hasDoneConnect = false;
    // 已连接上设备
    private ExtendedBluetoothDevice extendedBluetoothDevice = null;
    // SP保存登录方式 和地址
    private String SP_Login_Address = "";
    // 初始化、登陆、返回 登陆方式
    private int LoginAndUserStatus = -1;
    // 体脂秤服务消息（通知手机体脂秤的测量流程和脂肪测量数值）的绑定者
    private WBYService.RSCBinder rscBinder = null;
    /**
     * Passed unchanged to AnalysisDataActivity as the "nameList" extra from each of the three
     * gauge taps.
     */
    private ArrayList<String> nameList;
    /**
     * Set back to 1 by initScanRunnableConfig each time a fresh scan is prepared.
     */
    private int scanCount = 1;
    /**
     * Set to true while the history dialog from showHistoryDialog is open and cleared by that
     * dialog's dismiss listener.
     */
    private boolean pauseUI = false;
    /**
     * Only when this is true does a tap on iv_main_byms_jiaoyin start a rescan.
     */
    private boolean isFail = false;
    /**
     * Clears the white hint with state -1 and stores the binder's history list. It is taken off
     * mHandler before SyncHistoryActivity opens, so it cannot run after the user has left for that
     * screen.
     */
    private Runnable hideSyncHistoryCountRunnable_Conn = new Runnable() {
        @Override
        public void run() {
            tvMainWhiteHintManager(-1, "");
            // rscBinder is set to null on disconnect and on reconnect, so the check keeps a late
            // run of this runnable from dereferencing it.
            if (rscBinder != null)
                saveHistoryListInMainACT(rscBinder.getHistoryList());

        }
    };
    /**
     * Chooses what a tap on tv_main_white_connecthint does: 9 asks to turn Bluetooth on, 1 scans,
     * 2 opens sync history, 0 tears down the link and opens binding, 3 edits the user. Any other
     * value, including the initial -1, does nothing.
     */
    private int actionForTVConnect = -1;

    @Override
    public void onClick(View v) {
        // The three gauge branches differ only in the default metric and the currentItem extra:
        // weight -3, BMI -2, body fat rate -1.
        if (v.equals(myCircleGroupView_wei)) {
            if (LoginAndUserStatus == 1) {
                // A current user whose name ends with the name returned by
                // HandleData.returnYoukeName gets a toast and no analysis screen, even when logged
                // in.
                if (userInfos_current.getName().endsWith(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                    T.showShort(this, R.string.youkenoanalysisdata);
                } else {
                    Intent intent = new Intent(this, AnalysisDataActivity.class);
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
                    T.showShort(this, R.string.youkenoanalysisdata);
                } else {
                    Intent intent = new Intent(this, AnalysisDataActivity.class);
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
                    T.showShort(this, R.string.youkenoanalysisdata);
                } else {
                    Intent intent = new Intent(this, AnalysisDataActivity.class);
                    intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                    intent.putExtra("AD_defaultShowName", BodyFatData.BFR);
                    intent.putStringArrayListExtra("nameList", nameList);
                    intent.putExtra("currentItem", -1);
                    startActivity(intent);

                }
            } else {
                T.showShort(this, R.string.fangkenoanalysisdata);
            }
        } else if (v.equals(tv_main_white_connecthint)) {
            switch (actionForTVConnect) {
                case 9:
                    // If Bluetooth is already on when state 9 is tapped, the tap has no effect.
                    if (!isBLEEnabled()) {
                        showBLEDialog();
                    }
                    break;
                case 1:
                    // 搜索设备
                    if (isBLEEnabled()) {
                        L.i(TAG, "onClick。startLeScan");
                        tvMainWhiteHintManager(6, getString(R.string.searching_device));
                        // The reset has to come first: it clears isLeScanning and drops pending
                        // scan runnables, otherwise startLeScanMethod may ignore the request.
                        initScanRunnableConfig();
                        startLeScanMethod();
                    } else {
                        T.showShort(this, R.string.pls_openble);
                    }
                    break;
                case 2:
                    // 跳转至同步数据页面
                    mHandler.removeCallbacks(hideSyncHistoryCountRunnable_Conn);
                    startActivity(new Intent(MainActivity.this, SyncHistoryActivity.class));
                    break;
                case 0:
                    // 重新连接
                    try {
                        // Teardown runs only while connected: disconnect, unbind conn, then stop
                        // WBYService. Any exception in this block is swallowed and also skips
                        // opening BindDeviceActivity at bind_step 1.
                        if (hasDoneConnect) {
                            // 断开连接
                            hasDoneConnect = false;
                            if (rscBinder != null) {
                                rscBinder.disconnect();
                                // Nulling the binder makes every later rscBinder != null check
                                // treat the scale as disconnected.
                                rscBinder = null;
                            }
                            unbindService(conn);
                            stopService(new Intent(this, WBYService.class));
                        }
                        initScanRunnableConfig();
                        Intent intent1 = new Intent(MainActivity.this, BindDeviceActivity.class);
                        intent1.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                        intent1.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
                        intent1.putExtra("bind_step", 1);
                        startActivity(intent1);
                    } catch (Exception e) {
                    }
                    break;
                case 3: {
                    Intent intent1 = new Intent(this, EditUserNewActivity.class);
                    intent1.putExtra("name", userInfos_current.getName());
                    startActivity(intent1);
                    break;
                }
                default:
                    break;

            }
        } else if (v.equals(ll_main_sliding)) {
            mSlidingMenu.toggle();
        } else if (v.equals(ll_main_setting)) {
            rightListToggle();
        } else if (v.equals(ll_slid_adduser)) {// 成员项 添加成员
            // Caps the member list at 8; once userInfosList already holds 8 entries, adding is
            // refused with a toast.
            if (userInfosList.size() >= 8) {
                T.showShort(this, R.string.cannot_add_more_user);
            } else {
                Intent intent = new Intent(this, EditNewUserActivity.class);
                intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
                startActivity(intent);
            }
        } else if (v.equals(footView)) {
            startActivity(new Intent(this, YouKeNewEditActivity.class));
        } else if (v.equals(iv_sl_new_edit_title)) {// 成员项 编辑成员
            // Three cases. Status -1 opens YouKeNewEditActivity with the IT_Type_fangke type.
            // Status 1 with a name matching by endsWith opens the same activity with sex, birthday
            // and height (cast to int). Any other status-1 user opens EditUserNewActivity in
            // "modify" mode with the full profile, where height is not cast.
            if (LoginAndUserStatus == -1) {
                Intent intent = new Intent(this, YouKeNewEditActivity.class);
                intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_fangke);
                startActivity(intent);
            } else if (LoginAndUserStatus == 1) {
                if (userInfos_current.getName().endsWith(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                    Intent intent = new Intent(this, YouKeNewEditActivity.class);
                    intent.putExtra("sex", userInfos_current.getSex());
                    intent.putExtra("birthday", userInfos_current.getBirthday());
                    intent.putExtra("height", (int) userInfos_current.getHeight());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, EditUserNewActivity.class);
                    intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                    intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
                    intent.putExtra(StringConstant.IT_ACTSkip_includeData, "modify");
                    intent.putExtra("name", userInfos_current.getName());
                    intent.putExtra("sex", userInfos_current.getSex());
                    intent.putExtra("birthday", userInfos_current.getBirthday());
                    intent.putExtra("height", userInfos_current.getHeight());
                    intent.putExtra("target", userInfos_current.getMubiao());
                    startActivity(intent);
                }
            }
        } else if (v.equals(ll_main_white_notfinddevicebutton)) {
            startActivity(new Intent(this, HelpForConnectActivity.class));
        } else if (v.equals(iv_main_share)) { // 分享
            if (LoginAndUserStatus == 1) {
                Intent intent = new Intent(MainActivity.this, ShareActivity.class);
                intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                intent.putExtra("weight", userInfos_current.getWeight());
                intent.putExtra("bmi", userInfos_current.getBmi());
                intent.putExtra("bfr", userInfos_current.getBfr());
                intent.putExtra("period", -1);
                // The date extra is the current time in month-day hour:minute form, so the shared
                // card shows when sharing happened, not when the reading was taken.
                intent.putExtra("date", new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
                startActivity(intent);

            } else {
                T.showShort(this, R.string.ninhaiweidenglu);
            }
        } else if (v.equals(bt_report)) {
            // A new health dialog is built on each tap with the current login status, and the
            // report button is hidden once it shows.
            healthDialog = new MyHealthDialog(this, R.style.MyDialog, LoginAndUserStatus);
            healthDialog.show();
            bt_report.setVisibility(View.INVISIBLE);
        } else if (v.equals(bt_set_db) || v.equals(bt_rescan_connect/*工厂模式重新连接*/)) {
            factoryReConnect();
        } else if (v.equals(tv_logininandout)) {// 登录 退出
            // A user with status -1 is sent to LoginActivity and this activity finishes. A user
            // with status 1 gets DialogTips type 3, whose confirmation reaches query().
            if (LoginAndUserStatus == -1) {
                // 去登录，activity
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                finish();
                startActivity(intent);
            } else if (LoginAndUserStatus == 1) {// 退出
                DialogTips dialog = new DialogTips(this, this, 3);
                dialog.show();
            }
        } else if (v.equals(bt_history)) {// 历史记录
            if (LoginAndUserStatus == 1) {
                goHistoryActivity();
            } else {
                T.showShort(this, R.string.fangkebunengshiyongjilu);
            }

        } else if (v.equals(bt_share)) { // 分享
            if (LoginAndUserStatus == 1) {
                // Here the name must equal the HandleData.returnYoukeName result exactly, unlike
                // the endsWith test used by the gauges and the edit title.
                if (userInfos_current.getName().equals(
                        HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                    T.showShort(this, R.string.youkenoshare);
                } else {
                    Intent intent = new Intent(MainActivity.this, ShareActivity.class);
                    intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                    startActivity(intent);
                }
            } else {
                T.showShort(this, R.string.fangkebunengshiyongthis);
            }
        } else if (v.equals(tv_main_byms_fail)) {
            startActivity(new Intent(this, HelpForConnectActivity.class));
        } else if (v.equals(iv_main_byms_jiaoyin)) {
            // 失败后点击重新扫描
            if (isFail) {
                if (isBLEEnabled()) {
                    initScanRunnableConfig();
                    startLeScanMethod();
                    // The working UI is reset with -1 only after the scan has been requested.
                    changeBymsWorkingUI(-1);
                } else {
                    T.showShort(MainActivity.this, R.string.pls_openble);
                }
            }
        }
    }

    /**
     * Works only in factory mode. It reads a positive signal threshold from et_set_db, limits it
     * to 0..120 and stores its negative in defaultDB. For example "85" gives -85, "150" is
     * rewritten to 120 and gives -120, and empty text restores -70. Text that is not an integer
     * makes Integer.valueOf throw NumberFormatException, which is not caught here. After that it
     * drops any bound service and restarts scanning.
     */
    private void factoryReConnect() {
        if (L.isFactory) {
            String trim = et_set_db.getText().toString().trim();
            if (TextUtils.isEmpty(trim)) {
                defaultDB = -70;
                et_set_db.setText(Math.abs(defaultDB) + "");
            } else {
                int setDBR = Integer.valueOf(trim);
                if (setDBR > 120) {
                    et_set_db.setText("120");
                    setDBR = 120;
                } else if (setDBR < 0) {
                    et_set_db.setText("0");
                    setDBR = 0;
                }
                defaultDB = 0 - setDBR;
            }
            L.i("0718", "onclick.defaultDB=" + defaultDB);
            tv_show_curdevice.setText("暂无");
            tv_show_rssi.setText("暂无");
            extendedBluetoothDevice.address = "";

            if (rscBinder != null) {
                // Stops the service, then blocks the calling thread for 500 ms before dropping the
                // binder reference.
                stopService();
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                }
                rscBinder = null;
            }
            // Clearing the connected flag is required, because startLeScanMethod refuses to scan
            // while hasDoneConnect is true.
            hasDoneConnect = false;

            initScanRunnableConfig();
            startLeScanMethod();
        }
    }

    /**
     * Starts a scan only when no scan is running and no scale is connected. Setting isLeScanning
     * before posting makes every later call a no-op until initScanRunnableConfig clears it.
     * Because the flag is static and the method is synchronized, two callers cannot both post
     * startLeScan.
     */
    private synchronized void startLeScanMethod() {
        L.i(TAG, "startLeScanMethod.isLeScanning=" + isLeScanning);
        if (!isLeScanning && !hasDoneConnect) {
            L.i(TAG, "startLeScanMethod");
            isLeScanning = true;
            mHandler.post(startLeScan);
        } else {
            L.i(TAG, "startLeScanMethod不做处理");
        }
    }

    /**
     * 初始化扫描配置。
     */
    private void initScanRunnableConfig() {
        // Stops any running LE scan and removes both scan runnables so no stale start or stop
        // fires after the reset.
        mBluetoothAdapter.stopLeScan(mLEScanCallback);
        mHandler.removeCallbacks(startLeScan);
        mHandler.removeCallbacks(stopLeScan);
        isLeScanning = false;
        scanCount = 1;
    }

    /**
     * Used with SP_Login_Address in HandleData.returnYoukeName to get the name that the gauge,
     * edit and share taps compare against.
     */
    private UserDao userDao;
    private SharedPreferences sp;
    /**
     * Shared with the expandable list adapter, and its size enforces the limit of 8 members.
     */
    private ArrayList<UserInfos> userInfosList = new ArrayList<UserInfos>();
    private MyCircleGroupMainView myCircleGroupView_wei;
    private MyCircleGroupView myCircleGroupView_bmi, myCircleGroupView_bfr;
    private BluetoothAdapter mBluetoothAdapter;
    private SlidingMenu mSlidingMenu;
    private EditText et_set_db;
    private Button bt_set_db, bt_rescan_connect;
    private ExpandableListView elv_slid_users;
    private LinearLayout footView;
    private ImageButton bt_share, bt_history;
    private Button bt_report;
    private MyHealthDialog healthDialog;
    /**
     * Read in many click branches without a null check, so it must be set before the user can tap
     * those views.
     */
    private UserInfos userInfos_current;
    private MyBaseExpandableListAdapter myBaseExpandableListAdapter;

    /**
     * Loading overlay for the member list, hidden by finishUserInitThread.
     */
    private RelativeLayout rl_slid_user_init;

    private LinearLayout ll_slid_adduser;
    private LinearLayout ll_main_setting;
    private LinearLayout ll_main_sliding;
    private LinearLayout ll_main_white_notfinddevicebutton;
    private ImageView iv_sl_new_edit_title;

    private ImageView iv_main_share;
    private TextView tv_main_white_connecthint;
    private TextView tv_logininandout;
    private TextView tv_main_byms_fail;
    private ImageView iv_main_byms_jiaoyin;
    private TextView tv_show_curdevice, tv_show_rssi;

    /**
     * Finishes the member-list setup: hides the loading overlay, adds the footer, builds a new
     * adapter over userInfosList and keeps at most one group expanded. It then takes over an
     * existing service binding or, if Bluetooth is on, starts a fresh scan.
     */
    private void finishUserInitThread() {
        L.i("bczinitdata", "完成OKOK");
        L.i(TAG, "finishUserInitThread.完成OKOK");

        rl_slid_user_init.setVisibility(View.GONE);

        // The null check adds the footer only once, even when this method runs again.
        if (footView == null) {
            footView = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.listuser_footview, null);
            footView.setOnClickListener(this);
            elv_slid_users.addFooterView(footView);
        }

        myBaseExpandableListAdapter = new MyBaseExpandableListAdapter(
                userInfosList, this, this);
        elv_slid_users.setAdapter(myBaseExpandableListAdapter);

        // 只保持一个分组展开
        elv_slid_users
                .setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    @Override
                    public void onGroupExpand(int groupPosition) {
                        // Collapsing every other group leaves at most the newly expanded one open.
                        for (int i = 0; i < myBaseExpandableListAdapter.getGroupCount(); i++) {
                            if (groupPosition != i) {
                                elv_slid_users.collapseGroup(i);
                            }
                        }
                    }
                });

        // An existing binder means the scale is still bound, so only the connected flag and the
        // data listener are restored and no scan starts.
        if (rscBinder != null) {
            hasDoneConnect = true;
            rscBinder.setOnBodyFatDataListener(this);
            tvMainWhiteHintManager(-1, "");
        } else {
            if (isBLEEnabled()) {
                L.i(TAG, "finishUserInitThread。startLeScan");
                initScanRunnableConfig();
                startLeScanMethod();
            }
        }

    }

    /**
     * Confirmation from the logout dialog. It clears the third-party login flag, the saved login
     * address and the current user name, then returns to LoginActivity.
     */
    @Override
    public void query() {
        // 删除数据
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isLoginByThird", false);
        editor.putString(StringConstant.SP_Login_ADDRESS, "");
        editor.putString(StringConstant.SP_CurrentUserName, "");
        // commit writes synchronously, so the cleared values are saved before this activity
        // finishes.
        editor.commit();
        // 去登录，activity
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "MainActivity");
        finish();
        startActivity(intent);
    }

    /**
     * The app settings dialog appears only if some permission was permanently denied. Otherwise a
     * denial is ignored.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Under request code 124, EasyPermissions calls this method again once all requested
     * permissions are granted.
     */
    @AfterPermissionGranted(124)
    public void permissionTask() {
        String[] perms = {Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.GET_ACCOUNTS};
        // Only requests when at least one of the five permissions is still missing.
        if (!EasyPermissions.hasPermissions(this, perms))
            EasyPermissions.requestPermissions(this, getString(R.string.rationale), 124, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions is what triggers onPermissionsDenied and the
        // @AfterPermissionGranted(124) re-run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Handles a lost connection. In factory mode it rescans at once through factoryReConnect.
     * Otherwise it shows hint state 0, so the next tap on the hint runs the reconnect branch, and
     * clears the binder and the connected flag.
     */
    private void onDisConnect() {
        if (L.isFactory) {
            rscBinder = null;
            factoryReConnect();
        } else {
            tvMainWhiteHintManager(0, getString(R.string.click_to_reconnect));
            rscBinder = null;
            hasDoneConnect = false;
        }
    }

    /**
     * Shows the history dialog. pauseUI is set right after show() and stays true until the dialog
     * is dismissed.
     */
    private void showHistoryDialog() {
        ShowHistoryDialog sendConfigDialog = new ShowHistoryDialog(MainActivity.this);
        sendConfigDialog.setTitle("历史记录");
        sendConfigDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pauseUI = false;
            }
        });
        sendConfigDialog.show();
        pauseUI = true;
    }
}
