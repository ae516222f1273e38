/*
 * Decodes Bluetooth LE advertisements that carry weight and temperature readings, and saves synced
 * history records to the database. The scan callback filters advertisers by the L.isFactory flag,
 * the binding state and the device type. It adopts the first suitable address into
 * extendedBluetoothDevice, then either decodes that advertisement in place or posts a message to
 * mHandler for the UI thread. Decoded values go into shared fields such as weightValue_calculate,
 * temp_User and isStabilize, which the handler side reads. History lists from the service binder
 * are written on a worker thread, which signals completion with a message.
 */
package com.raltazo.iweight.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.MyBaseExpandableListAdapter;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.scan.ExtendedBluetoothDevice;
import com.raltazo.iweight.ui.customview.DialogResultChoose;
import com.raltazo.iweight.ui.customview.DialogTips;
import com.raltazo.iweight.ui.customview.MyCircleGroupMainView;
import com.raltazo.iweight.ui.customview.MyMainListView;
import com.raltazo.iweight.ui.customview.NewLoadingDialog;
import com.raltazo.iweight.ui.customview.YoukeEditDialog;
import com.raltazo.iweight.utils.ZalvotiaBleConfig;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.Network;
import com.raltazo.iweight.utils.ParseData;
import com.raltazo.iweight.utils.RequestTask;
import com.raltazo.iweight.wby.OnBodyFatDataListener;
import com.raltazo.iweight.wby.WBYService;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Dialogs, list views, gestures, permissions and body-fat data all call back into this one
 * activity. Its fields are therefore shared between the scan callback, worker threads and the UI
 * thread.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack,
        View.OnTouchListener, GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack,
        NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener, OnBodyFatDataListener,
        MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener, EasyPermissions.PermissionCallbacks {

    public static String TAG = "MainActivity";
    private MyCircleGroupMainView myCircleGroupView_wei;
    private View rootView;
    private SharedPreferences sp;
    private UserInfos userInfos_current;
    /**
     * Absolute value of the last accepted RSSI in factory mode, so -65 dBm is stored as 65.
     */
    private int rssi = 0;
    /**
     * Factory-mode signal threshold in dBm. An advertisement is handled only when its RSSI is
     * strictly above it, so -69 passes and -70 does not.
     */
    private int defaultDB = -70;

    /**
     * The single device this activity follows. The first advertiser that passes the filters fills
     * its address, and after that only advertisements from that address are decoded.
     */
    private ExtendedBluetoothDevice extendedBluetoothDevice = null;

    private boolean isChengRenUseBaoyin = false;
    /**
     * Combined with a record's name when looking up users and data tables for history records.
     */
    private String SP_Login_Address = "";
    private float weightValue_calculate = 0.0f;
    /**
     * Sign plus whole-degree temperature text. The placeholder stays until the first valid payload
     * arrives.
     */
    private String temp_User = "--.--";
    /**
     * While true, non-factory scan results are dropped at the top of onLeScan.
     */
    private boolean pauseUI = false;
    private WBYService.RSCBinder rscBinder = null;

    /**
     * Reading state written by the scan callback: 1 for the CA marker with a weight of at most
     * 300, 0 for the CE marker or an over-300 weight, and -1 for a null device or an unrecognised
     * marker on the plain path.
     */
    private int isStabilize = -1;

    /**
     * Weights captured at the first and second stable readings of the two-step flow. Each step
     * fires only when the new weight differs from the weight held by the other step.
     */
    private float wei_childAndParent_stepone = 0.0f;
    private float wei_childAndParent_steptwo = 0.0f;
    /**
     * Cleared whenever a step message is sent, so further stable advertisements send no step
     * message while it stays false.
     */
    private boolean isBymsAniCanRun = true;
    /**
     * Selects which step the next stable reading fills: 0 for the first, 1 for the second. Any
     * other value sends nothing.
     */
    private int stepfinish = 0;

    /**
     * Chooses between the bound path, which accepts only the followed address, and the unbound
     * path, which records the type and name of every advertiser.
     */
    private boolean hasBinded = false;

    private BluetoothAdapter.LeScanCallback mLEScanCallback = new BluetoothAdapter.LeScanCallback() {

        // 解析广播中的体重和温度数据
        private void jiexiData(byte[] scanRecord, int index) {
            // Eight payload bytes start four past the given index. Bytes 2-3 hold the weight,
            // bytes 4-5 the temperature with its sign taken from byte 4, and byte 6 the state
            // marker.
            byte[] data = ParseData.subBytes(scanRecord, index + 4, 8);
            // Payloads that fail checkData are ignored and leave every shared field as it was.
            if (!ZalvotiaBleConfig.checkData(data)) {
                return;
            }
            String sign = "";
            int weight = 0;
            int temp = 0;
            for (int i = 0; i < data.length; i++) {
                if (i == 2) {
                    // Weight is big-endian in tenths. Byte values 2 and 154 give 2*256+154 = 666,
                    // which is read as 66.6 below.
                    weight += Integer.valueOf(ParseData.binaryToDecimal(data[i])).intValue() * 256;
                }
                if (i == 3) {
                    weight += Integer.valueOf(ParseData.binaryToDecimal(data[i])).intValue();
                }
                if (i == 4) {
                    // Byte 4 feeds both the high temperature byte, through getGaoweiTemp, and the
                    // sign prefix, through getFuHao.
                    temp += ParseData.getGaoweiTemp(data[i]) * 256;
                    sign = ParseData.getFuHao(data[i]);
                }
                if (i == 5) {
                    temp += Integer.valueOf(ParseData.binaryToDecimal(data[i])).intValue();
                }
            }
            // weightValue_calculate is overwritten by every valid payload, stable or not.
            float weightValue = weight / 10.0f;
            weightValue_calculate = weightValue;
            // Temperature is also in tenths and is reduced to a whole number. 236 gives 23 with a
            // fraction digit of 6, which is above 5, so it rounds to 24. 235 stays at 23 because a
            // fraction of exactly 5 is not rounded up. BigDecimal over the Float strings keeps the
            // subtraction exact.
            int tempInt = temp / 10;
            // 温度小数部分大于0.5时进位
            if ((int) (new BigDecimal(Float.toString(temp / 10.0f)).subtract(new BigDecimal(Float.toString(tempInt)))
                    .floatValue() * 10.0f) > 5) {
                int tempRounded = tempInt + 1;
                temp_User = sign + tempRounded;
                L.i("temp", "(temp / 10)+1=" + tempRounded);
            } else {
                temp_User = sign + tempInt;
                L.i("temp", "(temp / 10)=" + tempInt);
            }
            // Users at or above Limit_Baoyin get a plain reading when isChengRenUseBaoyin is
            // false. Here the marker only sets isStabilize, and returnData is posted for every
            // valid payload, stable or not.
            if (userInfos_current.getAge() >= StringConstant.Limit_Baoyin && !isChengRenUseBaoyin) {
                if (ParseData.binaryToHex(data[6]).equals("CA")) {
                    isStabilize = 1;
                    // A CA reading above 300 is reported as unstable instead.
                    if (weightValue_calculate > 300.0f) {
                        isStabilize = 0;
                    }
                } else if (ParseData.binaryToHex(data[6]).equals("CE")) {
                    isStabilize = 0;
                } else {
                    isStabilize = -1;
                }
                mHandler.post(returnData);
            } else if (ParseData.binaryToHex(data[6]).equals("CA")) {
                // Over 300 returns here, before any step can be recorded.
                if (weightValue_calculate > 300.0f) {
                    isStabilize = 0;
                    return;
                }
                isStabilize = 1;
                // First step needs stepfinish 0, the flag set, and a weight that differs from the
                // stored second-step weight. A repeat of that same weight is therefore not
                // captured.
                if (stepfinish == 0 && wei_childAndParent_steptwo != weightValue && isBymsAniCanRun) {
                    isBymsAniCanRun = false;
                    wei_childAndParent_stepone = weightValue;
                    Message message = mHandler.obtainMessage();
                    message.what = 1;
                    message.sendToTarget();
                }
                // Second step mirrors the first with stepfinish 1 and compares against the
                // first-step weight, so an unchanged weight does not complete it.
                if (stepfinish == 1 && wei_childAndParent_stepone != weightValue && isBymsAniCanRun) {
                    isBymsAniCanRun = false;
                    wei_childAndParent_steptwo = weightValue;
                    Message message = mHandler.obtainMessage();
                    message.what = 2;
                    message.sendToTarget();
                }
            } else if (ParseData.binaryToHex(data[6]).equals("CE")) {
                // A CE reading during the first step sends what -1 with arg1 0. During the second
                // step only isStabilize changes.
                isStabilize = 0;
                if (stepfinish == 0) {
                    Message message = mHandler.obtainMessage();
                    message.what = -1;
                    message.arg1 = 0;
                    message.sendToTarget();
                }
            }
        }

        // Not called on the main thread, so it only writes fields or sends mHandler messages, as
        // the inline comments note.
        @Override
        public void onLeScan(final BluetoothDevice device, final int scanRssi,
                             final byte[] scanRecord) {
            L.i("BluetoothAdapter.LeScanCallback");
            // A null device resets the reading state to -1 before anything else.
            if (device == null) {
                isStabilize = -1;
                return;
            }
            // With L.isFactory set, binding and saved preferences are bypassed, and devices are
            // chosen by signal strength instead.
            if (L.isFactory) {
                int deviceType = ParseData.getDeviceType(scanRecord);

                // Negative device types are skipped before the RSSI check.
                if (deviceType < 0) {
                    return;
                }
                L.i("0718", ".....arg1=" + scanRssi + ",defaultDB="
                        + defaultDB + ",device=" + device.getAddress());
                if (scanRssi > defaultDB) {
                    L.i("0718", "arg1=" + scanRssi + ",defaultDB="
                            + defaultDB + ",device=" + device.getAddress());
                    switch (deviceType) {
                        case 0:
                        case 1:
                            // For types 0 and 1, every advertisement above the threshold replaces
                            // the followed address, name and type, and is then decoded directly.
                            extendedBluetoothDevice.address = device.getAddress();
                            extendedBluetoothDevice.name = device.getName();
                            extendedBluetoothDevice.deviceType = deviceType;
                            int bleindex = HandleData.returnBLEdataIndex(scanRecord);
                            rssi = Math.abs(scanRssi);
                            jiexiData(scanRecord, bleindex);
                            break;
                        case 2:
                        case 3:
                            // Types 2 and 3 adopt only the first address seen. Later
                            // advertisements from that address send what -6 instead of being
                            // decoded here.
                            if (TextUtils.isEmpty(extendedBluetoothDevice
                                    .getAddress())) {
                                if (TextUtils.isEmpty(device.getAddress())) {
                                    return;
                                }
                                extendedBluetoothDevice.address = device
                                        .getAddress();
                                extendedBluetoothDevice.name = device.getName();
                                extendedBluetoothDevice.deviceType = deviceType;
                            }
                            if (device.getAddress().equals(
                                    extendedBluetoothDevice.getAddress())) {
                                Message message = mHandler.obtainMessage();
                                message.what = -6;
                                // 不在主线程，不能更新主线程中ui
                                message.sendToTarget();
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else {
                if (pauseUI) {
                    return;
                }
                if (hasBinded) {
                    // Once bound, advertisements from any other address are ignored.
                    if (device.getAddress().equals(
                            extendedBluetoothDevice.getAddress())) {
                        if (L.isDebug) {
                            // Debug output dumps the record as hex, padding single-character
                            // values with a leading 0 so each byte takes two characters.
                            StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < scanRecord.length; i++) {
                                String string = ParseData.binaryToHex(scanRecord[i]);
                                if (string.length() == 1) {
                                    string = "0" + string;
                                    sb.append(string);
                                } else {
                                    sb.append(string);
                                }
                            }
                            L.i("guangbolog", "arg0.address="
                                    + device.getAddress() + ",广播内容sb=" + sb);
                        }
                        /*
                         * 如果设备的deviceName和sp所对应的DeviceName不相同，则请求一次服务器并保存设备名到SP；
                         * */
                        if (device.getName() != null && !device.getName().equals(sp.getString(StringConstant.SP_DeviceName, StringConstant.Default_DeviceName))) {
                            // A changed, non-null advertised name is saved. With a network
                            // connection, a RequestTask is also started for it.
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString(StringConstant.SP_DeviceName, device.getName());
                            edit.commit();
                            if (Network.isNetworkConnect(MainActivity.this)) {
                                new RequestTask(
                                        MainActivity.this, device.getName()).execute();
                            }
                        }
                        // The type stored on the followed device, not the type in this
                        // advertisement, decides between decoding in place and sending what -6.
                        switch (extendedBluetoothDevice.getDeviceType()) {
                            case 0:
                            case 1:
                                int bleindex = HandleData
                                        .returnBLEdataIndex(scanRecord);
                                jiexiData(scanRecord, bleindex);
                                break;
                            default:
                                Message message = mHandler.obtainMessage();
                                message.what = -6;
                                // 不在主线程，不能更新主线程中ui
                                message.sendToTarget();
                                break;
                        }
                    }
                } else {
                    // Before binding, the type and name of every advertiser that reaches here are
                    // written to preferences, and a RequestTask may start. This happens even for
                    // the negative types rejected just below.
                    int deviceType = ParseData.getDeviceType(scanRecord);
                    String deviceName = device.getName();
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putInt(StringConstant.SP_BindDevice_DeviceType, deviceType);
                    if (deviceName != null) {
                        edit.putString(StringConstant.SP_DeviceName, deviceName);
                        // 有网络时根据设备名请求服务器
                        if (Network.isNetworkConnect(MainActivity.this)) {
                            new RequestTask(MainActivity.this, deviceName).execute();
                        }
                    }
                    edit.commit();
                    L.i(TAG, "没有绑定时:onLeScan.deviceType="
                            + deviceType + ",arg0=" + device.getAddress());
                    if (deviceType < 0) {
                        return;
                    }
                    // The first advertiser with a non-negative type and a non-empty address is
                    // adopted. Types 0 and 1 also send what -7 once, at that moment.
                    if (TextUtils.isEmpty(extendedBluetoothDevice.getAddress())) {
                        if (TextUtils.isEmpty(device.getAddress())) {
                            return;
                        }
                        extendedBluetoothDevice.address = device.getAddress();
                        extendedBluetoothDevice.deviceType = deviceType;
                        if (deviceType == 0 || deviceType == 1) {
                            Message message = mHandler.obtainMessage();
                            message.what = -7;
                            message.sendToTarget();
                        }
                    }
                    // The type is refreshed from each matching advertisement. Types 0 and 1 are
                    // then decoded, and the rest send what -6.
                    if (device.getAddress().equals(
                            extendedBluetoothDevice.getAddress())) {
                        extendedBluetoothDevice.deviceType = deviceType;
                        switch (deviceType) {
                            case 0:
                            case 1:
                                int bleindex = HandleData
                                        .returnBLEdataIndex(scanRecord);
                                jiexiData(scanRecord, bleindex);
                                break;
                            default:
                                Message message = mHandler.obtainMessage();
                                message.what = -6;
                                // 不在主线程，不能更新主线程中ui
                                message.sendToTarget();
                                break;
                        }
                    }
                }
            }
        }
    };

    private int mBackKeyPressedTimes = 0;
    private Animation alpha = null;
    private boolean isNewTest = false;
    private int time_CurGetData = 0;

    private int actionForTVConnect = -1;
    private int statusForTVShow = -1;

    /**
     * Clears the hint, then saves whatever history the service binder holds. Nothing is saved
     * while rscBinder is null.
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
     * Shows hint state 8. It is posted 2000 ms after the connected-device hint.
     */
    private Runnable showSyncHistoryCountRunnable_Conn = new Runnable() {

        @Override
        public void run() {
            tvMainWhiteHintManager(8, "");
        }
    };

    /**
     * Connected case: shows the followed address as hint state 7, stops the circle animation and
     * sets the inner background. It then chains to the history-count hint after 2000 ms.
     */
    private Runnable showCurSelDeviceHintIn_Con_Runnable = new Runnable() {

        @Override
        public void run() {
            L.e("test_connection_speed", "显示当前连接设备名字");
            tvMainWhiteHintManager(7,
                    MainActivity.this.getString(R.string.cur_device_is)
                            + extendedBluetoothDevice.getAddress());
            myCircleGroupView_wei.stopAnimation();
            myCircleGroupView_wei
                    .setPicture(R.mipmap.iv_circle_group_bg_inner);
            mHandler.postDelayed(showSyncHistoryCountRunnable_Conn, 2000);
        }
    };

    /**
     * Unconnected case: shows the same hint and picture, but clears the hint after 5000 ms and
     * chains nothing.
     */
    private Runnable showCurSelDeviceHintIn_Uncon_Runnable = new Runnable() {

        @Override
        public void run() {
            tvMainWhiteHintManager(7,
                    MainActivity.this.getString(R.string.cur_device_is)
                            + extendedBluetoothDevice.getAddress());
            myCircleGroupView_wei.stopAnimation();
            myCircleGroupView_wei
                    .setPicture(R.mipmap.iv_circle_group_bg_inner);
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    tvMainWhiteHintManager(-1, "");
                }
            }, 5000);
        }
    };

    /**
     * Writes history records on a new thread so database work stays off the UI thread. It sends
     * what -8 once the loop ends, also for a null or empty list.
     */
    private void saveHistoryListInMainACT(
            final ArrayList<BodyFatData> historyList) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (historyList != null && historyList.size() > 0) {
                    UserInfosSQLiteDAO userInfosSQLiteDAO = new UserInfosSQLiteDAO();
                    for (int i = 0; i < historyList.size(); i++) {
                        BodyFatData bodyFatData = historyList.get(i);
                        // Records without a name cannot be matched to a user and are skipped.
                        if (TextUtils.isEmpty(bodyFatData.getName())) {
                        } else {
                            // The sequence must be at least six characters long. A record is
                            // skipped if any of its first three two-character fields equals 00.
                            String sequence = bodyFatData.getSequence();

                            if ("00".equals(sequence.substring(0, 2))
                                    || "00".equals(sequence.substring(2, 4))
                                    || "00".equals(sequence.substring(4, 6))) {
                                continue;
                            }
                            // The user and their data table are both looked up by record name plus
                            // SP_Login_Address, so the same name under another login address maps
                            // elsewhere.
                            UserInfos userInfos = userInfosSQLiteDAO
                                    .fillCurrentUser(
                                            bodyFatData.getName(),
                                            SP_Login_Address);
                            String dataChartName = userInfosSQLiteDAO
                                    .getDataChartName(bodyFatData.getName(),
                                            SP_Login_Address);
                            try {
                                // getTimeBySequence yields the date at index 0 and the time at
                                // index 1, joined with a space to match the pattern.
                                Date historyDate = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss")
                                        .parse(ParseData
                                                .getTimeBySequence(sequence)[0]
                                                + " "
                                                + ParseData
                                                .getTimeBySequence(sequence)[1]);
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(historyDate);
                                calendar.setTimeZone(TimeZone.getDefault());
                                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so
                                // subtracting 1 stores 0 to 6. A Wednesday becomes 3.
                                int dayForWeek = calendar
                                        .get(Calendar.DAY_OF_WEEK) - 1;
                                int weekOfMonth = calendar
                                        .get(Calendar.WEEK_OF_MONTH);
                                // BMI stays 0 for users younger than Limit_Bmishow or for records
                                // without a positive weight. That 0 is both stored in the row and
                                // copied to the user.
                                float bmi = 0;
                                if (userInfos.getAge() >= StringConstant.Limit_Bmishow && bodyFatData.getWeight() > 0) {
                                    bmi = HandleData.returnBmiValue(
                                            userInfos.getAge(),
                                            userInfos.getHeight(),
                                            bodyFatData.getWeight());
                                }
                                // Inserts one row per record. Height, age and sex come from the
                                // current user profile, not from the record.
                                userInfosSQLiteDAO.addDataIntoDataTable(
                                        dataChartName,
                                        ParseData.getTimeBySequence(sequence)[0],
                                        ParseData.getTimeBySequence(sequence)[1],
                                        dayForWeek,
                                        weekOfMonth,
                                        userInfos.getHeight(),
                                        bodyFatData.getWeight(),
                                        bmi,
                                        0,
                                        userInfos.getAge(),
                                        userInfos.getSex(),
                                        bodyFatData.getBfr(),
                                        bodyFatData.getSfr(),
                                        bodyFatData.getUvi(),
                                        bodyFatData.getRom(),
                                        bodyFatData.getBmr(),
                                        bodyFatData.getBm(),
                                        bodyFatData.getVwc(),
                                        bodyFatData.getBodyage(),
                                        bodyFatData.getPp(),
                                        bodyFatData.getAdc()
                                );
                                L.i(TAG, "主界面插入。userInfos.name=" + userInfos.getName());
                                // 更新userInfos
                                userInfos.setWeight(bodyFatData.getWeight());
                                userInfos.setBmi(bmi);
                                userInfos.setWei_status(HandleData
                                        .returnWeiStatus(userInfos.getHeight(),
                                                bodyFatData.getWeight(),
                                                userInfos.getSex(),
                                                userInfos.getAge()));
                                userInfos.setBmi_status(HandleData
                                        .returnBmiStatus(userInfos.getSex(),
                                                userInfos.getAge(),
                                                bodyFatData.getWeight()));
                                userInfos.setBfr(bodyFatData.getBfr());
                                userInfos.setSfr(bodyFatData.getSfr());
                                userInfos.setUvi(bodyFatData.getUvi());
                                userInfos.setRom(bodyFatData.getRom());
                                userInfos.setBmr(bodyFatData.getBmr());
                                userInfos.setBm(bodyFatData.getBm());
                                userInfos.setVwc(bodyFatData.getVwc());
                                userInfos.setBodyage(bodyFatData.getBodyage());
                                userInfos.setPp(bodyFatData.getPp());
                                // A non-positive adc keeps the user's previous value instead of
                                // overwriting it.
                                userInfos.setAdc(bodyFatData.getAdc() > 0.0f ? bodyFatData.getAdc() : userInfos.getAdc());
                                userInfosSQLiteDAO.updateOneUserInfos(userInfos);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                Message message = mHandler.obtainMessage();
                message.what = -8;
                message.sendToTarget();
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i(TAG, TAG + ".onCreate");
        // Permissions are requested and the closeLoginAndRstUI broadcast is sent before the intent
        // and configuration are read.
        permissionTask();
        sendBroadcast(new Intent(StringConstant.closeLoginAndRstUI));
        initIntent(getIntent());
        initConfigs();
        initViewsId();
        // rootView is passed straight to setContentView, so the init calls above must already have
        // assigned it.
        setContentView(rootView);
        // The sliding menu and the remaining setup run only after the content view is set.
        initslidingmenu();
        doOtherInit();
        // The scale-alpha animation is loaded last and kept in the alpha field.
        alpha = AnimationUtils.loadAnimation(this, R.anim.anim_bd_scale_alpha);
    }
}
