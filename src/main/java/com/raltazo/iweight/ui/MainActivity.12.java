/*
 * Drives the main screen's connection hint and reacts to Bluetooth, connection, sync and push
 * broadcasts. tvMainWhiteHintManager maps a numeric mode to the hint's text and visibility,
 * records modes of -1 and above in statusForTVShow, and sets actionForTVConnect to the action a
 * later tap on the hint should take. MyBroadcastReceiver turns incoming intents into calls on that
 * method, scan restarts, disconnect handling or a delete-user dialog. A delayed runnable hides the
 * unsynced-history count and saves the binder's history list. The gesture callbacks and several
 * interface methods do nothing and return false where a value is needed.
 */
package com.raltazo.iweight.ui;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.MyBaseExpandableListAdapter;
import com.raltazo.iweight.baidupush.MyPushMessageReceiver;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.scan.ExtendedBluetoothDevice;
import com.raltazo.iweight.ui.customview.DialogResultChoose;
import com.raltazo.iweight.ui.customview.DialogTips;
import com.raltazo.iweight.ui.customview.MyCircleGroupMainView;
import com.raltazo.iweight.ui.customview.MyMainListView;
import com.raltazo.iweight.ui.customview.NewLoadingDialog;
import com.raltazo.iweight.ui.customview.YoukeEditDialog;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.UtilsSundry;
import com.raltazo.iweight.wby.OnBodyFatDataListener;
import com.raltazo.iweight.wby.WBYManager;
import com.raltazo.iweight.wby.WBYService;
import java.util.ArrayList;
import java.util.List;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 说明: 主界面
 */
public class MainActivity extends AppCompatActivity implements
        View.OnClickListener,
        DialogResultChoose.RecordChooseCallBack,
        MyBaseExpandableListAdapter.ListAdapterWithActCallBack,
        View.OnTouchListener,
        GestureDetector.OnGestureListener,
        YoukeEditDialog.YoukeEditCallBack,
        NewLoadingDialog.DeleteUserDialogCallBack,
        AdapterView.OnItemClickListener,
        OnBodyFatDataListener,
        MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener, EasyPermissions.PermissionCallbacks {

    public static String TAG = "MainActivity";
    private UserDao userDao;
    private TextView tv_show_bleinfo, tv_show_curdevice, tv_main_white_connecthint;
    private MyCircleGroupMainView myCircleGroupView_wei;

    /**
     * Passed with userDao to HandleData.returnYoukeName in mode -3; the result is compared with
     * the current user's name to decide whether to show the target hint.
     */
    private String SP_Login_Address = "";
    private UserInfos userInfos_current;
    /**
     * Modes -2 and -3 act only while this equals 1; it starts at -1, so both modes do nothing
     * until it is set.
     */
    private int LoginAndUserStatus = -1;

    /**
     * Stays null until a binder is assigned; mode 8 and hideSyncHistoryCountRunnable_Conn check
     * for null before reading the history list.
     */
    private WBYService.RSCBinder rscBinder = null;
    private boolean isFail = false;
    /**
     * Reset to -1 at the start of every tvMainWhiteHintManager call, so a mode that does not set
     * it clears whatever action the previous mode left.
     */
    private int actionForTVConnect = -1;
    //点击后的相应处理
    //0：绑定体脂秤
    //1：重连
    //2：进入同步历史记录界面
    //3：跳转首页的小红点目标设定
    //9：去开启蓝牙服务

    private int statusForTVShow = -1;
    //显示后留下标识，隐藏不赋值
    //0：点击重连
    //1: 同步历史记录成功
    //2：同步历史记录中
    //3：未绑定体脂秤
    //4：连接中
    //5：未找到
    //6：搜索设备中
    //7：体脂秤设备地址
    //8：显示未同步数据个数
    //9：开启蓝牙/定位
    //-1：隐藏连接提示


    private ExtendedBluetoothDevice extendedBluetoothDevice = null;
    /**
     * Written only by onRssiReceived, and only when L.isFactory is true.
     */
    private int rssi = 0;

    private void tvMainWhiteHintManager(int show_mode, String typedata) {
        actionForTVConnect = -1;
        L.i("0715", "show_mode=" + show_mode);
        // -2、-3 只做判断，不保留标识
        if (show_mode >= -1) {
            statusForTVShow = show_mode;
        }
        // Modes 1 and 2 match no case: they only record statusForTVShow and clear
        // actionForTVConnect, leaving the hint text and visibility as they were.
        switch (show_mode) {
            case 0://点击重连
                actionForTVConnect = 1;
                tv_main_white_connecthint.setVisibility(View.VISIBLE);
                tv_main_white_connecthint.setText(getString(R.string.click_to_reconnect));
                break;
            case 3://未绑定体脂秤
                actionForTVConnect = 0;
                tv_main_white_connecthint.setVisibility(View.VISIBLE);
                tv_main_white_connecthint.setText(getString(R.string.not_bind_click_to_bind));
                break;
            case 4://连接中
                tv_main_white_connecthint.setVisibility(View.VISIBLE);
                tv_main_white_connecthint.setText(getString(R.string.connecting));
                if (L.isFactory) {
                    tv_show_curdevice.setText(getString(R.string.connecting));
                }
                break;
            case 5://未找到
                actionForTVConnect = 1;
                tv_main_white_connecthint.setVisibility(View.VISIBLE);
                tv_main_white_connecthint.setText(getString(R.string.not_find_click_reconnect));
                break;
            case 6://搜索设备中
                tv_main_white_connecthint.setVisibility(View.VISIBLE);
                tv_main_white_connecthint.setText(getString(R.string.searching_device));
                if (L.isFactory) {
                    tv_show_curdevice.setText(getString(R.string.searching_device));
                }
                break;
            case 7://体脂秤设备地址
                tv_main_white_connecthint.setVisibility(View.VISIBLE);
                // Mode 7 dereferences extendedBluetoothDevice, which starts null, so callers must
                // have set the device before using this mode.
                tv_main_white_connecthint.setText(getString(R.string.cur_device_is) + extendedBluetoothDevice.getAddress());
                // Once a device is shown, the circle animation stops and the static inner picture
                // replaces it.
                myCircleGroupView_wei.stopAnimation();
                myCircleGroupView_wei.setPicture(R.mipmap.iv_circle_group_bg_inner);
                if (L.isFactory) {
                    tv_show_curdevice.setText(extendedBluetoothDevice.getName() + "=" + extendedBluetoothDevice.getAddress());
                }
                break;
            case 8://显示未同步数据个数
                if (rscBinder != null) {

                    ArrayList list = rscBinder.getHistoryList();
                    // Only a non-empty history list makes the hint clickable for syncing; a null
                    // or empty list falls through to mode -1, which hides the hint and records -1.
                    if (list != null && list.size() > 0) {
                        //click to sync history
                        actionForTVConnect = 2;
                        L.e("test_connection_speed", "显示历史数据个数" + list.size());
                        tv_main_white_connecthint.setText(getString(R.string.sync_history_count, list.size()));
                        // After 8 * 1000 ms (8 seconds) the runnable hides the count and saves the
                        // current history list.
                        mHandler.postDelayed(hideSyncHistoryCountRunnable_Conn, 8 * 1000);
                    } else {
                        tvMainWhiteHintManager(-1, "");
                    }
                } else {
                    tvMainWhiteHintManager(-1, "");
                }
                break;
            case 9://开启蓝牙/定位
                actionForTVConnect = 9;
                myCircleGroupView_wei.stopAnimation();
                tv_main_white_connecthint.setVisibility(View.VISIBLE);
                tv_main_white_connecthint.setText(getString(R.string.pls_openble));
                break;
            // Mode -2 does not overwrite statusForTVShow, so it hides the hint only when no other
            // mode is currently recorded (status below 0).
            case -2:
                if (LoginAndUserStatus == 1) {
                    if (statusForTVShow < 0) {
                        tv_main_white_connecthint.setVisibility(View.GONE);
                    }
                }
                break;
            case -3:
                if (LoginAndUserStatus == 1) {
                    // Skips the target hint when the current user's name equals the name returned
                    // by returnYoukeName.
                    if (!userInfos_current.getName().equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                        if (statusForTVShow < 0) {//仅当提示处于隐藏状态时
                            // A positive mubiao shows the distance to it; zero or less instead
                            // sets action 3 and shows the prompt to set a target.
                            if (userInfos_current.getMubiao() > 0) {
                                float weight = userInfos_current.getWeight();
                                int weidanwei = userInfos_current.getWeidanwei();
                                // The distance is the absolute difference, e.g. weight 72.4 and
                                // mubiao 70 give 2.4 before baoLiuYiWei, so being above or below
                                // the target reads the same.
                                float mainchazhi = UtilsSundry.baoLiuYiWei(Math.abs(weight - userInfos_current.getMubiao()));
                                String chazhi = "";
                                // weidanwei picks the unit: 0 kg, 1 lb, 2 st or lb, 3 jin; any
                                // other value leaves chazhi as an empty string in the message.
                                switch (weidanwei) {
                                    case 0:
                                        chazhi = mainchazhi + "kg";
                                        break;
                                    case 1:
                                        chazhi = UtilsSundry.kg2lb(mainchazhi) + "lb";
                                        break;
                                    case 2:
                                        // The pound value divided by 14 is truncated to an int: 20
                                        // lb gives 1 and shows st, while 10 lb gives 0 and falls
                                        // back to lb.
                                        int xunkg = (int) (UtilsSundry.kg2lb(mainchazhi) / 14f);
                                        if (xunkg > 0) {
                                            chazhi = UtilsSundry.kg2st(mainchazhi) + "st";
                                        } else {
                                            chazhi = UtilsSundry.kg2lb(mainchazhi) + "lb";
                                        }
                                        break;
                                    case 3:
                                        chazhi = UtilsSundry.kg2jin(mainchazhi) + getString(R.string.jin);
                                        break;
                                }
                                tv_main_white_connecthint.setVisibility(View.VISIBLE);
                                tv_main_white_connecthint.setText(getString(R.string.white_julimubiaoxu, chazhi));
                            } else {
                                actionForTVConnect = 3;
                                tv_main_white_connecthint.setVisibility(View.VISIBLE);
                                tv_main_white_connecthint.setText(getString(R.string.tomaketarget));
                            }
                        }
                    }
                }
                break;
            case -1:
                tv_main_white_connecthint.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Acts only when L.isFactory is true: it stores rssi, copies name and address into
     * extendedBluetoothDevice (which must already be non-null) and sends mHandler a message with
     * what 4.
     */
    @Override
    public void onRssiReceived(String name, String address, int rssi) {
        L.i("0718", "rssi=" + rssi);
        if (L.isFactory) {
            MainActivity.this.rssi = rssi;
            extendedBluetoothDevice.name = name;
            extendedBluetoothDevice.address = address;
            Message msg = mHandler.obtainMessage();
            msg.what = 4;
            msg.sendToTarget();
        }
    }

    @Override
    public void getBleInfo(String ble) {
        L.e("20151106", "bleInfo = " + ble);
    }

    @Override
    public void mainListViewTiaoZhuan() {
    }

    /**
     * Returning false from these gesture callbacks leaves the events unconsumed.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }


    /**
     * Runs on mHandler after mode 8 posts it; hiding first resets statusForTVShow to -1, so modes
     * -2 and -3 can act again afterwards.
     */
    private Runnable hideSyncHistoryCountRunnable_Conn = new Runnable() {
        @Override
        public void run() {
            tvMainWhiteHintManager(-1, "");
            if (rscBinder != null) {
                saveHistoryListInMainACT(rscBinder.getHistoryList());
            }
        }
    };


    /**
     * The three string fields are the key and values of the extra carried by
     * ACTION_CLOSE_SYSTEM_DIALOGS.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            final String ACTION = intent.getAction();
            // Red point and pull-message broadcasts match first and are deliberately ignored here.
            if ("RedPoint_BroadcastAction".equals(ACTION) ||
                    StringConstant.pullMessage_broad.equals(ACTION)) {
                //小红点广播此处不处理
            } else if (MyPushMessageReceiver.Push_Msg_DeleteUser.equals(ACTION)) {
                showDelUserByPushDialog(intent);
            } else if (ACTION.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Home and recent-apps presses are recognised but trigger no action.
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //表示按了home键,程序到了后台
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    //表示长按home键,显示最近使用的程序列表
                }
            } else if (ACTION.equals("com.raltazo.iweight.BROADCAST_SERVICE_DESTROY")) {
                L.i(TAG, "MyBroadcastReceiver.服务销毁");
                // Service destruction is handled the same way as a dropped connection.
                onDisConnect();
            } else if (ACTION.equals(WBYManager.BROADCAST_BLEINFO)) {
                String ble = intent.getStringExtra("bleinfo");
                if (L.isFactory) {
                    tv_show_bleinfo.setText(ble);
                }
            } else if (WBYManager.BROADCAST_SYNCFINISH.equals(ACTION)) {
                // Records status 1, so a later -2 or -3 will not replace the hint; the address
                // extra updates the device only when it is non-empty.
                tvMainWhiteHintManager(1, getString(R.string.sync_success));//同步历史记录成功

                String address = intent.getStringExtra("address");
                if (!TextUtils.isEmpty(address)) {
                    extendedBluetoothDevice.address = address;
                }
            } else if ("com.raltazo.iweight.BROADCAST_CONNECTION_STATE".equals(ACTION)) {
                // A missing extra defaults to 0 and is treated as disconnected;
                // initScanRunnableConfig runs for every state before branching.
                int connectionState = intent.getIntExtra("com.raltazo.iweight.EXTRA_CONNECTION_STATE", 0);
                initScanRunnableConfig();
                if (connectionState == 0) {
                    if (L.isFactory) {
                        tv_show_bleinfo.setText(MainActivity.this.getResources().getString(R.string.zanwu));
                    }
                    onDisConnect();
                } else if (connectionState == 1) {
                    // On connect the failure flag is cleared, the UI refreshed for the current
                    // user, status 2 recorded and the device hint runnable posted, in that order.
                    isFail = false;
                    refreshUIByUserChange();
                    tvMainWhiteHintManager(2, getString(R.string.sync_info_ing));
                    mHandler.post(showCurSelDeviceHintIn_Con_Runnable);
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(ACTION)) {
                final int bluetoothState = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.STATE_TURNING_OFF);
                switch (bluetoothState) {
                    case BluetoothAdapter.STATE_OFF://蓝牙未开启【10】
                        L.i(TAG, "BluetoothAdapter.STATE_OFF");
                        // Mode 9 stops the circle animation and makes a tap on the hint lead to
                        // enabling Bluetooth.
                        tvMainWhiteHintManager(9, "");//开启蓝牙/定位
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        L.i(TAG, "BluetoothAdapter.STATE_TURNING_OFF");
                        // The stop is posted to mHandler and the scan config reset so no stale
                        // scan runnable survives the adapter going off.
                        mHandler.post(stopLeScan);
                        initScanRunnableConfig();
                        break;
                    case BluetoothAdapter.STATE_ON://蓝牙开启【12】
                        L.i(TAG, "BluetoothAdapter.STATE_ON");
                        L.i(TAG, "onRecive.线程名字=" + Thread.currentThread().getName());
                        L.i(TAG, "BluetoothAdapter.STATE_ON。startLeScan");
                        // The hint is hidden and the scan config reset before starting a new scan,
                        // so the scan begins from a fresh state.
                        tvMainWhiteHintManager(-1, "");
                        initScanRunnableConfig();
                        startLeScanMethod();
                        break;
                }
            }
        }
    }
}
