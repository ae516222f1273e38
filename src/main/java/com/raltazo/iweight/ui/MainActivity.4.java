/*
 * Runs the main screen: each resume reloads the login status and current user, refreshes both
 * sliding panels, and then either scans through startLeScanMethod or reattaches to a live
 * WBYService binder to receive body-fat readings. Callbacks from the list adapter, dialogs and the
 * service switch, edit or delete users; a switch stores the new name under SP_CurrentUserName
 * before calling refreshUIByUserChange and onCurrentUserChange. userInfos_current,
 * LoginAndUserStatus, rscBinder and userInfosList are shared between the lifecycle methods and
 * these callbacks. When the youke user is current, onPause writes that user's profile and latest
 * readings to SharedPreferences.
 */
package com.raltazo.iweight.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.MyBaseExpandableListAdapter;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.scan.ExtendedBluetoothDevice;
import com.raltazo.iweight.services.InfosUpAndDownService;
import com.raltazo.iweight.ui.customview.DialogResultChoose;
import com.raltazo.iweight.ui.customview.DialogTips;
import com.raltazo.iweight.ui.customview.MyDialog;
import com.raltazo.iweight.ui.customview.MyMainListView;
import com.raltazo.iweight.ui.customview.NewLoadingDialog;
import com.raltazo.iweight.ui.customview.YoukeEditDialog;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.T;
import com.raltazo.iweight.wby.OnBodyFatDataListener;
import com.raltazo.iweight.wby.WBYService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import java.util.ArrayList;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack, View.OnTouchListener, GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack, NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener, OnBodyFatDataListener, MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener, EasyPermissions.PermissionCallbacks {
    /**
     * Also sent as the IT_ACTSkip_FaQiZhe extra in modifyUser, so changing it changes what
     * EditUserNewActivity receives.
     */
    public static String TAG = "MainActivity";
    private SlidingMenu mSlidingMenu;
    private SharedPreferences sp;
    private UserInfos userInfos_current;
    private GestureDetector mGestureDetector;
    /**
     * In factory mode onResume writes its absolute value into et_set_db, so -70 shows as "70".
     */
    private int defaultDB = -70;
    private RelativeLayout rl_slid_user_init;
    private EditText et_set_db;
    private Button bt_report;
    private MyDialog myDialog;
    private ArrayList<String> deviceList;
    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * Kept until a later onResume with LoginAndUserStatus 1 passes it to showDelUserByPushDialog
     * and sets it back to null, so each stored intent is shown once.
     */
    private Intent DeleteUser_Intent = null;
    /**
     * 1 lets onResume show the Bluetooth dialog; it becomes 0 right after, so later resumes take
     * the delete-push branch even if Bluetooth is still off.
     */
    private int checkBleIsEnable = 1;
    private boolean hasDoneConnect = false;
    private ExtendedBluetoothDevice extendedBluetoothDevice = null;
    /**
     * Reset to false on every resume and user change; onSingleTapUp treats true the same as a user
     * younger than Limit_Baoyin.
     */
    private boolean isChengRenUseBaoyin = false;
    private UserDao userDao;
    private String SP_Login_Address = "";
    /**
     * In onResume, 0 returns early, 1 loads the user lists, and -1 starts scanning or reattaches
     * the binder.
     */
    private int LoginAndUserStatus = -1;
    private ArrayList<UserInfos> userInfosList = new ArrayList<>();
    private ArrayList<UserInfos> childList = new ArrayList<>();
    private UserInfosSQLiteDAO userInfosSQLiteDAO;
    private boolean pauseUI = false;
    /**
     * Non-null means a connection is held; stopService() disconnects it, unbinds conn and sets it
     * back to null.
     */
    private WBYService.RSCBinder rscBinder = null;
    private int isStabilize = -1;
    /**
     * onSingleTapUp only acts when this equals 2.
     */
    private int stepfinish = 0;
    /**
     * deleteResult passes this index to deleteAction once the server answers "success".
     */
    private int deleteUserIndex = -1;
    private int scanCount = 1;
    private boolean hasBinded = false;
    /**
     * 0 or 1; goes back to 0 2000 ms after the first back press.
     */
    private int mBackKeyPressedTimes = 0;
    private boolean isNewTest = false;
    private int statusForTVShow = -1;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Android calls onNewIntent before the next onResume, so anything initIntent records is
        // already set when onResume reads it.
        initIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.i(TAG, TAG + ".onDestroy");
        unregisterReceiver(myBroadcastReceiver);
        // The receiver is unregistered first, then the service binding is released.
        stopService();
    }

    /**
     * Does nothing when rscBinder is null, so calling it twice is harmless. The binder is
     * disconnected before conn is unbound, and hasDoneConnect is cleared so a new activity does
     * not treat the device as connected.
     */
    protected void stopService() {
        if (rscBinder != null) {
            rscBinder.disconnect();
            unbindService(conn);
            rscBinder = null;
            hasDoneConnect = false;
            // This is the Context method taking an Intent, not a recursive call to this
            // no-argument overload.
            stopService(new Intent(this, WBYService.class));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        bt_report.setVisibility(View.INVISIBLE);
        // Both runnables go through mHandler, so they run after onPause returns, not inside it.
        mHandler.post(stopLeScan);
        mHandler.post(clearBoWenAnimation);
        initScanRunnableConfig();
        if (LoginAndUserStatus == 1 && userInfos_current != null) {//当前是游客时，保存游客身份信息
            // The youke user is found by comparing names with HandleData.returnYoukeName; other
            // users are not written here.
            if (userInfos_current.getName().equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(StringConstant.youke_birthday, userInfos_current.getBirthday());
                editor.putFloat(StringConstant.youke_height, userInfos_current.getHeight());
                editor.putInt(StringConstant.youke_sex, userInfos_current.getSex());
                editor.putFloat(StringConstant.youke_weight, userInfos_current.getWeight());
                editor.putInt(StringConstant.youke_weidanwei, userInfos_current.getWeidanwei());
                editor.putInt(StringConstant.youke_tdanwei, userInfos_current.getTdanwei());
                editor.putFloat(StringConstant.youke_bfr, userInfos_current.getBfr());
                editor.putFloat(StringConstant.youke_sfr, userInfos_current.getSfr());
                editor.putFloat(StringConstant.youke_uvi, userInfos_current.getUvi());
                editor.putFloat(StringConstant.youke_rom, userInfos_current.getRom());
                editor.putFloat(StringConstant.youke_bmr, userInfos_current.getBmr());
                editor.putFloat(StringConstant.youke_bm, userInfos_current.getBm());
                editor.putFloat(StringConstant.youke_vwc, userInfos_current.getVwc());
                editor.putFloat(StringConstant.youke_bodyage, userInfos_current.getBodyage());
                editor.putFloat(StringConstant.youke_pp, userInfos_current.getPp());
                // commit writes synchronously, so the values are stored before the activity leaves
                // the foreground.
                editor.commit();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.i(TAG, "onActivityResult，结果吗arg1=" + resultCode + ",请求吗arg0=" + requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.i(TAG, TAG + ".onResume");
        // Clears per-measurement state on each resume; the placeholder device has a null device
        // and an empty address until a bound address replaces it below.
        pauseUI = false;
        rl_slid_user_init.setVisibility(View.VISIBLE);
        scanCount = 3;
        deviceList = new ArrayList<>();
        isNewTest = true;
        isStabilize = -1;
        isChengRenUseBaoyin = false;
        extendedBluetoothDevice = new ExtendedBluetoothDevice(null, "", 0, true, 2, "");
        statusForTVShow = -1;
        initLoginAndUserStatus();//从SP中获取用户登录状态，保存在全局变量LoginAndUserStatus中
        // Status 0 skips everything below, including the Bluetooth dialog and the delete-push
        // handling.
        if (LoginAndUserStatus == 0) {
            return;
        }
        initCurrentUserInfosWithLogin();
        initUserParamsOnResume();

        // The first-launch flag is cleared even when myDialog is not shown, for example in factory
        // mode or when the age is at or under Limit_Baoyin.
        if (((MyApplication) getApplicationContext()).isFirst()) {//初次启动
            if (userInfos_current.getAge() > StringConstant.Limit_Baoyin && !L.isFactory) {
                myDialog.show();
            }
            ((MyApplication) getApplication()).setFirst(false);
        }
        refreshRightSlidingViews(userInfos_current);
        refreshLeftSlidingViews(userInfos_current);

        if (isBLEEnabled()) {//判断蓝牙开关是否打开
            // With no bound address the screen shows hint 3; otherwise the device is rebuilt from
            // the stored address and type, which defaults to 2.
            if (TextUtils.isEmpty(sp.getString(StringConstant.SP_BindDevice_Address, ""))) {
                hasBinded = false;
                tvMainWhiteHintManager(3, getString(R.string.not_bind_click_to_bind));
            } else {
                hasBinded = true;
                String address = sp.getString(StringConstant.SP_BindDevice_Address, "");
                int deviceType = sp.getInt(StringConstant.SP_BindDevice_DeviceType, 2);
                extendedBluetoothDevice = new ExtendedBluetoothDevice(null, "", 0, false, deviceType, address);
                // Only types 0 and 1 clear hasDoneConnect; type 2 keeps its current value.
                if (deviceType == 1 || deviceType == 0) {
                    hasDoneConnect = false;
                }
            }
        } else {
            tvMainWhiteHintManager(9, "");
        }

        // Because 0 already returned, this runs for positive statuses only.
        if (LoginAndUserStatus >= 0) {
            refreshUIByUserChange();//有效用户才刷新UI
        }

        if (LoginAndUserStatus == 1) {//游客登录情况下，加载用户列表，
            userInfosSQLiteDAO.initusers(userInfosList, SP_Login_Address);
            userInfosSQLiteDAO.getAllChildUserInfos(childList, SP_Login_Address);
            finishUserInitThread();
        }

        // In factory mode a scan always starts while Bluetooth is on; otherwise a binder that is
        // still alive is reused, and this activity becomes its listener with the current user
        // instead of starting a new scan.
        if (LoginAndUserStatus == -1) {//LoginStatus状态无效状态，执行蓝牙连接扫描
            if (L.isFactory) {
                et_set_db.setText("" + Math.abs(defaultDB));
                if (isBLEEnabled()) {//判断蓝牙开关是否打开
                    L.i(TAG, "onResume。startLeScan");
                    initScanRunnableConfig();
                    startLeScanMethod();
                }
            } else if (rscBinder != null) {
                hasDoneConnect = true;
                rscBinder.setOnBodyFatDataListener(this);
                rscBinder.setInfo(userInfos_current);
                tvMainWhiteHintManager(-1, "");

            } else {
                if (isBLEEnabled()) {//判断蓝牙开关是否打开
                    L.i(TAG, "onResume。startLeScan");
                    initScanRunnableConfig();
                    startLeScanMethod();
                }
            }
        }

        // When Bluetooth is off after the first time, this falls through to the else branch, so
        // pending delete pushes are still shown.
        if (!isBLEEnabled() && checkBleIsEnable == 1) {
            L.i(TAG, TAG + ".onResume.showBLEDialog");
            showBLEDialog();
            checkBleIsEnable = 0;
        } else {// 删除用户的推送消息处理
            L.i(TAG, "收到删除用户推送0");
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

    @Override
    public void deleteResult(String res, NewLoadingDialog myPgrsDialog) {
        // Only "success" tries the local delete; any unknown string gets the same failure message
        // as a failed deleteAction. The dialog is dismissed in every case.
        if ("success".equals(res)) {
            if (deleteAction(deleteUserIndex)) {
                T.showShort(this, R.string.shanchuchenggong);
            } else {
                T.showShort(this, R.string.shanchushibai);
            }
        } else if ("timeout".equals(res)) {
            T.showShort(this, R.string.time_out);
        } else if ("error".equals(res)) {
            T.showShort(this, R.string.server_error);
        } else if ("disconnect".equals(res)) {
            T.showShort(this, R.string.network_disconnect);
        } else {
            T.showShort(this, R.string.shanchushibai);
        }
        myPgrsDialog.dismiss();
    }

    @Override
    public void returnYoukeEditCallBack(UserInfos mUserInfos_current) {
        // Only name, birthday, height and sex are saved here; weight and the body readings are
        // stored later by onPause.
        userInfos_current = mUserInfos_current;
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(StringConstant.SP_CurrentUserName, userInfos_current.getName());
        editor.putString(StringConstant.youke_birthday, userInfos_current.getBirthday());
        editor.putFloat(StringConstant.youke_height, userInfos_current.getHeight());
        editor.putInt(StringConstant.youke_sex, userInfos_current.getSex());
        editor.commit();
        isChengRenUseBaoyin = false;
        refreshUIByUserChange();//重新给头部赋值+绘图
        onCurrentUserChange();
    }


    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Taps count only in baoyin mode, meaning isChengRenUseBaoyin is true or age is under
        // Limit_Baoyin, and only after stepfinish reaches 2. The message goes to mHandler with
        // what -1 and arg1 1, and returning true consumes the tap.
        if (isChengRenUseBaoyin || userInfos_current.getAge() < StringConstant.Limit_Baoyin) {
            if (stepfinish == 2) {//测量完成，有结果了
                Message message = mHandler.obtainMessage();
                message.what = -1;
                message.arg1 = 1;
                message.sendToTarget();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The view counts the touch as handled only when mGestureDetector does.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A first press shows the hint and opens a 2000 ms window. For example, a second press
            // at 1.5 s starts InfosUpAndDownService and finishes; one at 2.5 s only shows the hint
            // again. Returning true keeps back presses from reaching super.
            if (mBackKeyPressedTimes == 0) {
                T.showShort(this, R.string.hint_back_to_home);
                mBackKeyPressedTimes = 1;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBackKeyPressedTimes = 0;
                    }
                }, 2000);
            } else {
                startService(new Intent(this, InfosUpAndDownService.class));
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void changeUser(int position) {
        // position indexes userInfosList, which onResume fills only for status 1.
        userInfos_current = userInfosList.get(position);
        pauseUI = false;
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(StringConstant.SP_CurrentUserName, userInfos_current.getName());
        editor.commit();
        isChengRenUseBaoyin = false;
        // toggle flips the sliding menu's open state.
        mSlidingMenu.toggle();
        refreshUIByUserChange();//重新给头部赋值+绘图
        onCurrentUserChange();
    }

    @Override
    public void deleteUser(int position) {
        showDeleteDialog(position);
    }

    @Override
    public void modifyUser(int position) {
        // Only the user's name and "modify" are passed; the edit screen must look up the rest by
        // name.
        Intent intent = new Intent(this, EditUserNewActivity.class);
        intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
        intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
        intent.putExtra(StringConstant.IT_ACTSkip_includeData, "modify");
        intent.putExtra("name", userInfosList.get(position).getName());
        startActivity(intent);
    }

    @Override
    public void insertToCurUser(BodyFatData bodyFatData) {
        shujuInsertToCurUser(bodyFatData);
    }

    @Override
    public void insertToLastChooserUser(String lastChooserUser, BodyFatData bodyFatData) {
        L.i("0612", "insertToLastChooserUser");
        UserInfos theUser = null;
        // Picks the first user whose name equals lastChooserUser.
        for (int i = 0; i < userInfosList.size(); i++) {
            if (lastChooserUser.equals(userInfosList.get(i).getName())) {
                theUser = userInfosList.get(i);
                break;
            }
        }
        // The reading is stored first. That user then becomes current and is saved as
        // SP_CurrentUserName, the same steps as changeUser but without toggling the sliding menu.
        insertDataToTable(bodyFatData, theUser);
        userInfos_current = theUser;
        pauseUI = false;
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(StringConstant.SP_CurrentUserName, userInfos_current.getName());
        editor.commit();
        isChengRenUseBaoyin = false;
        refreshUIByUserChange();//重新给头部赋值+绘图
        onCurrentUserChange();
    }


}
