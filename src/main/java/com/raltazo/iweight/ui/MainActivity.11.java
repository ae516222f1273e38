/*
 * Turns body-fat scale readings, delivered as Handler messages, into the values shown on the main
 * screen. handleFatMsg reads an index and status from the message Bundle. A live reading (status
 * 1) writes the weight circle in the user's chosen unit and resets the other indicators to a
 * placeholder; stable readings (status 2 and 3) go to handleStableValue. For users under the age
 * limit, or in adult mode with isChengRenUseBaoyin set, handleStableValue runs a two-step weighing
 * by posting messages 1 and 2 to mHandler; everyone else gets a list refresh or body-index
 * computation. isNewTest is set by a live reading and consumed by the next status-3 reading, so
 * readings must arrive in that order.
 */
package com.raltazo.iweight.ui;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.MainListViewAdapter;
import com.raltazo.iweight.adapter.MyBaseExpandableListAdapter;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.MoreBodyFatData;
import com.raltazo.iweight.entity.MyMainListViewEntity;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.scan.ExtendedBluetoothDevice;
import com.raltazo.iweight.ui.customview.DialogResultChoose;
import com.raltazo.iweight.ui.customview.DialogTips;
import com.raltazo.iweight.ui.customview.MyCircleGroupMainView;
import com.raltazo.iweight.ui.customview.MyCircleGroupView;
import com.raltazo.iweight.ui.customview.MyMainListView;
import com.raltazo.iweight.ui.customview.NewLoadingDialog;
import com.raltazo.iweight.ui.customview.YoukeEditDialog;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.UtilsSundry;
import com.raltazo.iweight.wby.OnBodyFatDataListener;
import com.raltazo.iweight.wby.WBYService;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack, View.OnTouchListener,
        GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack, NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener, OnBodyFatDataListener,
        MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener, EasyPermissions.PermissionCallbacks {
    /**
     * Used as the log tag in handleStableValue.
     */
    public static String TAG ="MainActivity";
    /**
     * Row names used to rebuild the list with placeholders when a live reading starts; when it is
     * null or empty, seven default BodyFatData keys are used instead.
     */
    private ArrayList<String> PreMainList;
    private Button bt_report;
    private MyCircleGroupView myCircleGroupView_bfr;
    private MyCircleGroupView myCircleGroupView_bmi;
    private MyCircleGroupMainView myCircleGroupView_wei;
    private MainListViewAdapter myMainListViewAdapter;
    /**
     * Rows displayed by myMainListViewAdapter; handleFatMsg clears and refills this same list and
     * then notifies the adapter, so the adapter must hold this instance.
     */
    private ArrayList<MyMainListViewEntity> myMainListViewEntity;
    private TextView tv_body_index;
    private TextView tv_main_wendu;
    private TextView tv_show_weiinfo;
    private TextView tv_weight_title;
    private UserDao userDao;
    /**
     * Profile whose age and weight unit choose the display path; handleFatMsg treats null as an
     * adult using kilograms.
     */
    private UserInfos userInfos_current;
    /**
     * Only its deviceType is read here, and it is passed to beginAutoJudge for logged-in users.
     */
    private ExtendedBluetoothDevice extendedBluetoothDevice = null;
    private boolean isChengRenUseBaoyin = false;//用来判断是否成人模式使用保姆模式
    private String SP_Login_Address = "";//SP的后缀
    private int LoginAndUserStatus = -1;//-1为游客，1为登录状态
    /**
     * While true, handleFatMsg drops every message before reading it.
     */
    private boolean pauseUI = false;
    /**
     * Binding to the scale service; test sends nothing while it is null.
     */
    private WBYService.RSCBinder rscBinder = null;
    /**
     * Weight captured at step one; step two only fires for a different weight, so a repeated
     * identical reading cannot complete both steps.
     */
    private float wei_childAndParent_stepone = 0.0f;
    /**
     * Weight captured at step two; step one only fires for a weight different from this one.
     */
    private float wei_childAndParent_steptwo = 0.0f;
    /**
     * Cleared whenever a step message is posted, so later stable readings post nothing until it is
     * true again.
     */
    private boolean isBymsAniCanRun = true;
    /**
     * 0 means step one is pending and 1 means step two is pending; any other value posts no step
     * message.
     */
    private int stepfinish = 0;

    /**
     * Set when a live reading carries data, and consumed by the first later status-3 reading from
     * a device whose type is not -1.
     */
    private boolean isNewTest = false;//保姆模式新测试的值

    /**
     * Only type 3 does anything: it writes how many whole days have passed since the user's stored
     * date and time. For example, a record 2 days and 5 hours old gives 190800000 ms, which
     * divided by 86400000 truncates to 2 and shows the x_day_wei text with "2".
     */
    private void setPreTime(int type, UserInfos userInfos) {
        if (type == 3) {
            // The stored date and time are joined with a space, so they must match this pattern
            // together or the catch branch runs.
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = userInfos.getDate();
            String time = userInfos.getTime();
            try {
                Date d1 = sd.parse(date + " " + time);
                Date d2 = new Date(System.currentTimeMillis());
                long diff = d2.getTime() - d1.getTime();
                // Integer division truncates, so anything under 24 hours gives 0.
                long days = diff / (1000 * 60 * 60 * 24);
                // Zero or negative covers both same-day records and records dated in the future.
                if (days <= 0) {
                    // The comparison text is only shown to a logged-in user who is not the guest
                    // profile; guests always get an empty string.
                    if (LoginAndUserStatus != -1 && !userInfos_current.getName().equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                        myCircleGroupView_wei.setCompare(getString(R.string.one_day_wei));
                    } else {
                        myCircleGroupView_wei.setCompare("");
                    }
                } else {
                    if (LoginAndUserStatus != -1 && !userInfos_current.getName().equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                        myCircleGroupView_wei.setCompare(getString(R.string.x_day_wei, String.valueOf(days)));
                    } else {
                        myCircleGroupView_wei.setCompare("");
                    }
                }
            } catch (ParseException e) {
                if (LoginAndUserStatus != -1 && !userInfos_current.getName().equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                    myCircleGroupView_wei.setCompare(getString(R.string.no_wei));
                } else {
                    myCircleGroupView_wei.setCompare("");
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Only index 1 changes the screen; its status picks between the live path and the two stable
     * paths.
     */
    private void handleFatMsg(Message msg) {
        if (pauseUI) return;
        Bundle bundle = msg.getData();
        // Indexes 2 and 3 read "adc" and "result" but use neither value.
        int index = bundle.getInt("index");
        int deviceType = bundle.getInt("device_type");
        switch (index) {
            case 1:
                // 1 is a live reading, 2 and 3 are stable readings handed to handleStableValue.
                int status = bundle.getInt("status");
                BodyFatData data = (BodyFatData) bundle.getSerializable("data");
                switch (status) {
                    case 1:
                        // Factory mode shows the raw reading in black and returns before any other
                        // view is touched.
                        if (L.isFactory) {
                            tv_show_weiinfo.setTextColor(Color.BLACK);
                            tv_show_weiinfo.setText(data.showString());
                            return;
                        }
                        // A new live reading hides the report button and resets the hint before
                        // values are drawn.
                        bt_report.setVisibility(View.INVISIBLE);
                        tvMainWhiteHintManager(-2, "");
                        if (data != null) {
                             isNewTest = true;
                            // Device type 3 also reports a temperature, shown in Celsius.
                            if (deviceType == 3) {
                                tv_main_wendu.setVisibility(View.VISIBLE);
                                String show = getString(R.string.defaultshowshidu, data.getTemp(), "°C");
                                tv_main_wendu.setText(show);

                            }
                            // Because && binds tighter than ||, this reads as: no user, or a user
                            // at or above the age limit who is not using the two-step mode.
                            // Two-step users skip the live display entirely.
                            if (userInfos_current == null || !(userInfos_current.getAge() < StringConstant.Limit_Baoyin) && !isChengRenUseBaoyin) {//单人模式展示稳定数据

                                myCircleGroupView_wei.setName(getString(R.string.weight));
                                // Unit codes are 0 kg, 1 lb, 2 st and 3 jin; any other code, or a
                                // null user, falls back to kilograms.
                                switch (userInfos_current == null ? 0 : userInfos_current.getWeidanwei()) {
                                    case 0:
                                        myCircleGroupView_wei.setValue(UtilsSundry.baoLiuYiWei(data.getWeight()) + "");
                                        myCircleGroupView_wei.setUnit("kg");
                                        tv_weight_title.setText(UtilsSundry.baoLiuYiWei(data.getWeight()) + "kg");
                                        break;
                                    case 1:
                                        myCircleGroupView_wei.setValue(UtilsSundry.kg2lb(data.getWeight()) + "");
                                        myCircleGroupView_wei.setUnit("lb");
                                        tv_weight_title.setText(UtilsSundry.kg2lb(data.getWeight()) + "lb");
                                        break;
                                    case 2:
                                        myCircleGroupView_wei.setValue(UtilsSundry.kg2st(data.getWeight()) + "");
                                        myCircleGroupView_wei.setUnit("st");
                                        tv_weight_title.setText(UtilsSundry.kg2st(data.getWeight()) + "st");
                                        break;
                                    case 3:
                                        myCircleGroupView_wei.setValue(UtilsSundry.kg2jin(data.getWeight()) + "");
                                        myCircleGroupView_wei.setUnit(getString(R.string.jin));
                                        tv_weight_title.setText(UtilsSundry.kg2jin(data.getWeight()) + getString(R.string.jin));
                                        break;
                                    default:
                                        myCircleGroupView_wei.setValue(UtilsSundry.baoLiuYiWei(data.getWeight()) + "");
                                        myCircleGroupView_wei.setUnit("kg");
                                        tv_weight_title.setText(UtilsSundry.baoLiuYiWei(data.getWeight()) + "kg");
                                        break;

                                }
                                // Live weight has no derived metrics yet, so status, BMI and body
                                // index are reset to the placeholder.
                                myCircleGroupView_wei.setStatus(getResources().getString(R.string.zanwu));
                                tv_body_index.setText(HandleData.getBodyIndex(getString(R.string.zanwu), getString(R.string.zanwu)));
                                myCircleGroupView_bmi.setStatus(getResources().getString(R.string.zanwu));
                                myCircleGroupView_bmi.setValue(getString(R.string.zanwu));
                                // Rebuilds only when the list is non-empty and its first row is
                                // not already the placeholder, so repeated live readings do not
                                // rebuild it each time; an empty list is never rebuilt here.
                                if (myMainListViewEntity != null && myMainListViewEntity.size() > 0 && !getString(R.string.zanwu).equals(myMainListViewEntity.get(0).getValue())) {
                                    myCircleGroupView_bfr.setValue(getString(R.string.zanwu));
                                    myCircleGroupView_bfr.setStatus(getResources().getString(R.string.zanwu));
                                    myMainListViewEntity.clear();
                                    // Saved row names win; otherwise the seven default keys are
                                    // used, and the seven MoreBodyFatData rows below are appended
                                    // in either case, giving 14 rows on the default path.
                                    if (PreMainList != null && PreMainList.size() > 0) {
                                        for (int i = 0; i < PreMainList.size(); i++) {
                                            myMainListViewEntity.add(new MyMainListViewEntity(PreMainList.get(i), getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0.0f));
                                        }
                                    } else {
                                        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.ROM, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0.0f));
                                        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.VWC, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0.0f));
                                        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BM, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0.0f));
                                        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BMR, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0.0f));
                                        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.UVI, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0.0f));
                                        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.SFR, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0.0f));
                                        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.PP, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0.0f));
                                    }
                                    myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.SW, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0.0f));
                                    myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.CW, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0.0f));
                                    myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.FAT, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0.0f));
                                    myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.RFW, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0.0f));
                                    myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.MM, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0.0f));
                                    myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.PRO, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0.0f));
                                    myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.FL, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0.0f));
                                    // Must follow the clear and refill, or the adapter draws a
                                    // stale row count.
                                    myMainListViewAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                    case 2:

                        // A stable reading without data is ignored.
                        if (data != null) {
                            handleStableValue(2, deviceType, data);
                        }

                        break;
                    case 3:
                        if (data != null) {
                            handleStableValue(3, deviceType, data);
                        }
                        break;

                }
                break;
            case 2:
                // Read and discarded; nothing on screen depends on it.
                bundle.getDouble("adc");
                break;
            case 3:
                bundle.getString("result");
                break;
        }
    }

    /**
     * Splits stable readings by mode: two-step users post step messages to mHandler; other users
     * refresh the list on index 2, or compute body indexes on index 3 once per new test.
     */
    private void handleStableValue(int index, int deviceType, BodyFatData data) {
        // Factory mode shows the stable reading in red, unlike the black live reading, and skips
        // all further handling.
        if (L.isFactory) {
            tv_show_weiinfo.setTextColor(Color.RED);
            tv_show_weiinfo.setText(data.showString());
            return;
        }
        //判断逻辑分为成人模式，儿童模式，成人模式下走稳定数据展示，儿童模式下走保姆模式
        boolean canSetValue = false;
        // The same mode test as the live path, so a user never sees both the live display and the
        // step flow.
        if ((userInfos_current.getAge() < StringConstant.Limit_Baoyin) || isChengRenUseBaoyin) {
            // Step one fires when pending, the gate is open and the weight differs from step two's
            // weight; for example, with step two at 18.5, a reading of 18.5 posts nothing.
            if (stepfinish == 0 && data.getWeight() != wei_childAndParent_steptwo && isBymsAniCanRun) {
                 isBymsAniCanRun = false;
                 wei_childAndParent_stepone = data.getWeight();
                // Message 1 tells mHandler that step one is captured.
                Message message = mHandler.obtainMessage();
                 message.what = 1;
                 message.sendToTarget();
            }
            // Step two must differ from step one's weight; with step one at 60.0, only a reading
            // other than 60.0 posts message 2.
            if (stepfinish == 1 && data.getWeight() != wei_childAndParent_stepone && isBymsAniCanRun) {
                 isBymsAniCanRun = false;
                 wei_childAndParent_steptwo = data.getWeight();
                Message message = mHandler.obtainMessage();
                 message.what = 2;
                 message.sendToTarget();
            }
        } else {//单人模式展示稳定数据
            // Index 2 shows temperature and refreshes the list, without the once-per-test check
            // used for index 3.
            if (index == 2)

            {
                //体温处理
                if (deviceType == 3) {
                    tv_main_wendu.setVisibility(View.VISIBLE);
                    String show = getString(R.string.defaultshowshidu, data.getTemp(), "°C");
                    tv_main_wendu.setText(show);
                }

                refreshMainListView(data, userInfos_current, index);


            } else if (index == 3)

            {
                // Zero or negative weights are not treated as a result.
                if (data.getWeight() <= 0) return;
                // Device type -1 always passes; any other type passes only once per live session,
                // because isNewTest is cleared here.
                if (deviceType != -1) {
                    if (isNewTest) {
                        canSetValue = true;
                        isNewTest = false;
                    }
                } else {
                    canSetValue = true;
                }
                L.i(TAG, "canSetValue......................." + canSetValue);
                if (canSetValue) {
                    // Logged-in users get body indexes computed from the stored device's type
                    // rather than the deviceType argument; guests only get the list refresh.
                    if (LoginAndUserStatus == 1) {
                        //计算身体指标
                        beginAutoJudge(extendedBluetoothDevice.deviceType, data);
                    } else {
                        refreshMainListView(data, userInfos_current, index);
                    }
                }
            }
        }
    }


    /**
     * Sends a fixed profile named "测试" to the scale through the service binder, and does nothing
     * when the service is not bound.
     */
    public void test(View view){
        if(rscBinder != null){
             UserInfos u = new UserInfos(0,"测试", 1, 25.0f, "1990-5-1", null, 160.0f, 64.0f, 25.0f,
                    1, 1, "","","",0.0f,0,0,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f, 2,60.0f,null,null);
             rscBinder.updateUserInfos2BT(u);
        }

    }
}
