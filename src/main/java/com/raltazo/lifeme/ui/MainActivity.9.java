package com.raltazo.lifeme.ui;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.adapter.MyBaseExpandableListAdapter;
import com.raltazo.lifeme.adapter.MyMainListViewAdapter;
import com.raltazo.lifeme.baidupush.MyPushMessageReceiver;
import com.raltazo.lifeme.dao.UserDao;
import com.raltazo.lifeme.entity.BodyFatData;
import com.raltazo.lifeme.entity.MyMainListViewEntity;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.scan.ExtendedBluetoothDevice;
import com.raltazo.lifeme.ui.customview.DialogResultChoose;
import com.raltazo.lifeme.ui.customview.DialogTips;
import com.raltazo.lifeme.ui.customview.MyCircleGroupMainView;
import com.raltazo.lifeme.ui.customview.MyCircleGroupView;
import com.raltazo.lifeme.ui.customview.MyMainListView;
import com.raltazo.lifeme.ui.customview.NewLoadingDialog;
import com.raltazo.lifeme.ui.customview.YoukeEditDialog;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.UtilsSundry;
import com.raltazo.lifeme.wby.OnBodyFatDataListener;
import com.raltazo.lifeme.wby.WBYManager;
import com.raltazo.lifeme.wby.WBYService;
import java.util.ArrayList;

/**
 * Main screen. It shows scale readings from OnBodyFatDataListener and broadcasts, and drives the
 * white connection hint through tvMainWhiteHintManager.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
        DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack,
        View.OnTouchListener, GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack,
        NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener, OnBodyFatDataListener,
        MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener {

    public static String TAG = "MainActivity";

    private MyCircleGroupMainView myCircleGroupView_wei;
    private MyCircleGroupView myCircleGroupView_bmi;
    private MyCircleGroupView myCircleGroupView_bfr;
    private TextView tv_show_weiinfo, tv_main_wendu;//显示称结果数据信息和测量体温值
    private TextView tv_main_white_connecthint;//主页面连接提示信息
    private TextView tv_show_bleinfo, tv_show_curdevice;//工厂模式时 显示连接到的蓝牙信息和测量的蓝牙设备信息 正常模式时不显示

    private ArrayList<MyMainListViewEntity> myMainListViewEntity;
    private MyMainListViewAdapter myMainListViewAdapter;
    private ArrayList<String> PreMainList;
    private Button bt_report;

    private int rssi = 0;
    private ExtendedBluetoothDevice extendedBluetoothDevice = null;

    private boolean isChengRenUseBaoyin = false;
    private UserInfos userInfos_current;

    private String SP_Login_Address = "";
    private int LoginAndUserStatus = -1;

    private UserDao userDao;

    private boolean pauseUI = false;

    private WBYService.RSCBinder rscBinder = null;


    @Override
    public void mainListViewTiaoZhuan() {

    }

    public void test(View v){
        if (rscBinder != null) {
            // Sends a fixed sample user profile to the scale. Nothing happens until rscBinder is
            // set.
            UserInfos userInfos = new UserInfos(0,"测试",1,25,"1990-5-1",null,160, 64, 25,1,1,"","","",0,0,0,0,0,0,0,0,0,0,0,0,2,60,null,null);
            rscBinder.updateUserInfos2BT(userInfos);
        }
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {

        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";//home key
        String SYSTEM_HOME_KEY_LONG = "recentapps";//long home key

        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            // These actions are accepted and ignored.
            if ("RedPoint_BroadcastAction".equals(action)||StringConstant.pullMessage_broad.equals(action)){

            }else if (MyPushMessageReceiver.Push_Msg_DeleteUser.equals(action)) {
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
                onDisConnect();
            } else if (action.equals(WBYManager.BROADCAST_BLEINFO)) {
                String blueinfo = intent.getStringExtra("bleinfo");
                if (L.isFactory) {
                    tv_show_bleinfo.setText(blueinfo);
                }

            } else if (WBYManager.BROADCAST_SYNCFINISH.equals(action)) {
                // Mode 1 likewise has no case: it records statusForTVShow as 1 and clears the tap
                // action, and the text is not displayed.
                tvMainWhiteHintManager(1, getString(R.string.sync_success));
                String address = intent.getStringExtra("address");
                // An empty or missing address keeps the previous one.
                if (!TextUtils.isEmpty(address)) {
                    extendedBluetoothDevice.address = address;
                }
                L.e("test_connection_speed","同步数据结束");
                // The current device hint appears 500 ms after the sync ends.
                mHandler.postDelayed(showCurSelDeviceHintIn_Con_Runnable, 500);

            } else if ("com.raltazo.lifeme.BROADCAST_CONNECTION_STATE".equals(action)) {

                // A missing extra reads as 0 and is handled as a disconnect. The scan config is
                // reset before either branch.
                int extra_connectionState = intent.getIntExtra("com.raltazo.lifeme.EXTRA_CONNECTION_STATE", 0);
                initScanRunnableConfig();
                if (extra_connectionState == 0) {

                    if (L.isFactory) {
                        tv_show_bleinfo.setText(getResources().getString(R.string.zanwu));
                    }


                    onDisConnect();
                } else if (extra_connectionState == 1) {
                    L.e("test_connection_speed","连接成功");
                    isFail = false;
                    refreshUIByUserChange();
                    // Mode 2 has no case in tvMainWhiteHintManager, so this only sets
                    // statusForTVShow to 2 and clears the tap action, and the text argument is not
                    // shown. The non-negative status then blocks the -3 and -2 hints.
                    tvMainWhiteHintManager(2, getString(R.string.sync_info_ing));

                }

            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing state extra defaults to STATE_TURNING_OFF, which stops scanning.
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
                        initScanRunnableConfig();
                        startLeScanMethod();
                        break;

                    case BluetoothAdapter.STATE_TURNING_OFF:
                        L.i(TAG, "BluetoothAdapter.STATE_TURNING_OFF");
                        // The stop is posted to mHandler rather than run inline.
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

    private int actionForTVConnect = -1;//点击白色连接显示提示信息控件时 要做的动作 初始化值为-1 不做任何事
    /**
     * Last recorded hint mode. -1 means no hint is shown.
     */
    private int statusForTVShow = -1;

    private void tvMainWhiteHintManager(int show_mode, String show_text) {

        // Every call clears the tap action first. Only modes 0, 3, 5, 8, 9 and the no-target
        // branch of -3 set a new one, so an old action cannot outlive a hint change.
        actionForTVConnect = -1;// 初始化时为不做任何事。除非在各自的事件中被重置。
        L.i("0715","show_mode="+show_mode);
        // Only modes -1 and above are recorded. Modes -3 and -2 are soft hints that act only while
        // statusForTVShow is below zero, that is while no other hint is shown, so they never
        // replace a connection or sync message.
        if (show_mode>=-1){
            statusForTVShow = show_mode;
        }
        switch (show_mode) {
            case -3:
                // The distance to the target is shown only when LoginAndUserStatus is 1, when the
                // current name differs from the one returnYoukeName gives, and when no other hint
                // is showing.
                if (LoginAndUserStatus == 1
                        && !userInfos_current.getName().equals(
                        HandleData.returnYoukeName(SP_Login_Address, userDao)) && statusForTVShow<0 ) {
                    if (userInfos_current.getMubiao() > 0) {
                        float f_dangqian = userInfos_current.getWeight();
                        int i_danwei = userInfos_current.getWeidanwei();
                        float f_mubiao = userInfos_current.getMubiao();
                        float float_weichaju = 0.0f;
                        String string_weichaju = "";
                        // The gap is absolute, so being above or below the target reads the same.
                        // It goes through baoLiuYiWei before any unit conversion.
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
                                // The lb gap divided by 14 is truncated. A gap under 14 lb gives 0
                                // and is shown in lb instead of st.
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
                        // Without a target the hint asks for one and tap action 3 is armed.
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
                if(rscBinder != null){
                    ArrayList<BodyFatData> list = rscBinder.getHistoryList();
                    if(list!=null&&list.size()>0){
                        L.e("test_connection_speed","显示历史数据个数"+ list.size());
                        tv_main_white_connecthint.setText(getString(R.string.sync_history_count , list.size()));
                        actionForTVConnect = 2;
                    } else {
                        // An empty or missing history list hides the hint and returns before the
                        // auto-hide runnable is posted, so the history save in that runnable does
                        // not run either. The recursive call also sets statusForTVShow back to -1.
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

    private float wei_childAndParent_stepone = 0.0f;
    private float wei_childAndParent_steptwo = 0.0f;

    private boolean isBymsAniCanRun = true;

    /**
     * 0 while waiting for step one of the two-step weighing, 1 while waiting for step two.
     */
    private int stepfinish = 0;

    private boolean isFail = false;
    private boolean isNewTest=false;
    private Runnable hideSyncHistoryCountRunnable_Conn = new Runnable() {
        @Override
        public void run() {
            // Posted only by mode 8 with a non-empty history list. It hides the hint, then saves
            // the list read again from rscBinder.
            tvMainWhiteHintManager(-1, "");
            //在这里做入数据库的操作。
            saveHistoryListInMainACT(rscBinder.getHistoryList());

        }
    };
    private void handleFatMsg(Message msg){
        // While pauseUI is true every scale message is dropped, not queued.
        if (!pauseUI) {
            Bundle b = msg.getData();
            //1实时数据,2adc，3result
            int index = b.getInt("index");
            int device_type = b.getInt("device_type");
            switch (index) {
                case 1:
                    int status = b.getInt("status");//1实时数据,2稳定值,3最终的结果
                    BodyFatData bfData = (BodyFatData) b.getSerializable("data");
                    switch (status) {
                        //测量中
                        case 1:
                            // In factory mode live readings are shown in black. The break leaves
                            // the status switch, so the normal UI updates below are skipped.
                            if (L.isFactory) {
                                tv_show_weiinfo.setTextColor(Color.BLACK);
                                tv_show_weiinfo.setText(bfData.showString());
                                break;
                            }

                            bt_report.setVisibility(View.INVISIBLE);
                            tvMainWhiteHintManager(-2, "");

                            if (bfData != null) {
                                // Marks that a live reading has been seen, which lets the next
                                // final result through in handleStableValue.
                                isNewTest=true;
                                if (device_type == 3) {
                                    tv_main_wendu.setVisibility(View.VISIBLE);
                                    String show_temp = getString(R.string.defaultshowshidu, bfData.getTemp(), "°C");
                                    tv_main_wendu.setText(show_temp);
                                }

                                // The weight circle is updated only outside child mode. In child
                                // mode live readings change only the report button, the hint and
                                // the temperature.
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
                                        // Unknown unit codes fall back to kg.
                                        default:
                                            myCircleGroupView_wei.setValue(UtilsSundry.baoLiuYiWei(bfData.getWeight()) + "");
                                            myCircleGroupView_wei.setUnit("kg");
                                            break;
                                    }
                                    myCircleGroupView_wei.setStatus(getResources().getString(R.string.zanwu));
                                    myCircleGroupView_bmi.setStatus(getResources().getString(R.string.zanwu));

                                    myCircleGroupView_bmi.setValue(getString(R.string.zanwu));

                                    // The list is reset to placeholders only when its first entry
                                    // is not already one. This way the clear and
                                    // notifyDataSetChanged happen once per measurement, not on
                                    // every live sample.
                                    if (myMainListViewEntity != null && myMainListViewEntity.size() > 0 && !(getString(R.string.zanwu).equals(myMainListViewEntity.get(0).getValue()))) {
                                        myCircleGroupView_bfr.setValue(getString(R.string.zanwu));
                                        myCircleGroupView_bfr.setStatus(getResources().getString(R.string.zanwu));
                                        myMainListViewEntity.clear();
                                        // Indicator names come from PreMainList when it has
                                        // entries. Otherwise a fixed set of seven BodyFatData
                                        // names is used.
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
    
     private void handleStableValue(int status, int device_type, BodyFatData bfData){
         // Factory mode shows every stable or final reading in red and skips all user logic.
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
                 // Messages 1 and 2 hand step one and step two over to mHandler.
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
                 // A final result with weight 0 or less is ignored and leaves isNewTest unchanged.
                 if (bfData.getWeight() <= 0) {
                     return;
                 }

                 boolean canSetValue = false;

                if (device_type == -1) {
                    //总是能set值
                    canSetValue = true;
                } else {
                    // For device types other than -1 a final result is accepted once per
                    // measurement. isNewTest is set by a status 1 reading and cleared here, so
                    // repeated final results with no live data in between are dropped. Type -1
                    // bypasses this check.
                    if(isNewTest){
                        canSetValue = true;
                        isNewTest=false;
                    }else {
                        canSetValue = false;
                    }
                }

                L.i(TAG, "canSetValue......................."+ canSetValue);
                if (canSetValue) {
                    // With LoginAndUserStatus 1 the result goes to beginAutoJudge with the bound
                    // device's deviceType. Otherwise it is shown directly for the current user.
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
        if(L.isFactory){
            // Factory mode only. The reported name and address overwrite extendedBluetoothDevice,
            // and the screen update is left to mHandler message 4.
            this.rssi = rssi;
            extendedBluetoothDevice.name = name;
            extendedBluetoothDevice.address = address;
            Message msg = mHandler.obtainMessage();
            msg.what = 4;
            msg.sendToTarget();
        }
    }


}
