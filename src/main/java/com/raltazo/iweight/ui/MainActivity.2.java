/*
 * Refreshes the main measuring screen from the latest scale reading, which other code stores in
 * this class's fields (isStabilize, weightValue_calculate, rssi, extendedBluetoothDevice,
 * temp_User, weidanwei_User, userInfos_current) before posting the returnData Runnable. In factory
 * mode it only prints the raw device, weight and signal strength. Otherwise it draws the weight in
 * the user's unit and the temperature line, and handles each weighing once when the reading turns
 * stable, either through beginAutoJudge or by showing BMI and status here. While the reading is
 * unstable it resets the panels and the list to placeholders. Because it changes views, returnData
 * must run on the main thread.
 */
package com.raltazo.iweight.ui;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.MainListViewAdapter;
import com.raltazo.iweight.adapter.MyBaseExpandableListAdapter;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.MoreBodyFatData;
import com.raltazo.iweight.entity.MyMainListViewEntity;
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
import com.raltazo.iweight.utils.ParseData;
import com.raltazo.iweight.utils.UtilsSundry;
import com.raltazo.iweight.wby.OnBodyFatDataListener;
import java.util.ArrayList;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack, View.OnTouchListener, GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack, NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener, OnBodyFatDataListener, MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener, EasyPermissions.PermissionCallbacks {

    //测量面板
    private MyCircleGroupMainView myCircleGroupView_wei;
    /**
     * Gets the BMI value and status on a stable reading, and the placeholder while the reading is
     * unstable.
     */
    private MyCircleGroupView myCircleGroupView_bmi;
    /**
     * Only reset here: value and status go back to the placeholder when an unstable reading clears
     * the list.
     */
    private MyCircleGroupView myCircleGroupView_bfr;
    /**
     * Text is built by HandleData.getBodyIndex from the BMI string, or from the placeholder when
     * no BMI is available.
     */
    private TextView tv_body_index;

    /**
     * Visible only for device types other than 0 and 2, where it shows temp_User with a "°C"
     * suffix.
     */
    private TextView tv_main_wendu;

    //测量列表
    private ArrayList<MyMainListViewEntity> myMainListViewEntity;
    /**
     * Backs the list with myMainListViewEntity, so it must be notified after that list is rebuilt.
     */
    private MainListViewAdapter myMainListViewAdapter;


    /**
     * Mirrors the weight panel as one string, value plus unit suffix.
     */
    private TextView tv_weight_title;


    /**
     * Shown as plain text only in factory mode.
     */
    private int rssi = 0;

    //设备标识
    private ExtendedBluetoothDevice extendedBluetoothDevice = null;

    /**
     * A value of 1 sends a stable reading to beginAutoJudge. Any other value, including the
     * initial -1, shows BMI and status directly in returnData.
     */
    private int LoginAndUserStatus = -1;
    /**
     * Weight in kg; every unit shown on screen is converted from this value.
     */
    private float weightValue_calculate = 0;
    /**
     * Selects the display unit: 0 kg, 1 lb, 2 st, 3 jin. Any other value falls back to kg.
     */
    private int weidanwei_User = 0;
    /**
     * Placeholder shown in the temperature line until a reading supplies a value.
     */
    private String temp_User = "--.--";

    /**
     * Used only in factory mode, together with tv_show_weiinfo and tv_show_rssi.
     */
    private TextView tv_show_curdevice;
    private TextView tv_show_weiinfo;
    private TextView tv_show_rssi;
    /**
     * Hidden as soon as an unstable reading arrives.
     */
    private Button bt_report;


    /**
     * Supplies age, height and sex to the BMI, BMI-status and weight-status calculations. It must
     * be non-null whenever a stable reading arrives outside factory mode.
     */
    private UserInfos userInfos_current;


    /**
     * -1 means no reading yet and makes returnData do nothing; 1 is stable and 0 is unstable. Any
     * other value only updates the weight display.
     */
    private int isStabilize = -1;
    /**
     * Set by each unstable reading and cleared by the first stable one that follows, so the
     * stable-result handling runs once per weighing.
     */
    private boolean isNewTest = false;


    /** 根据称量数据刷新界面 */
    private Runnable returnData = new Runnable() {
        @Override
        public void run() {
            // Every value other than -1 goes through the default branch, which reads
            // extendedBluetoothDevice, so that field must be set first.
            switch (isStabilize) {
                case -1:
                    break;

                default:
                    if (L.isFactory) {
                        // Factory view identifies the scale by name and address.
                        tv_show_curdevice.setText(extendedBluetoothDevice.getName() + "=" + extendedBluetoothDevice.getAddress());
                        // Red marks a stable weight and black a changing one, so the tester can
                        // see stability at a glance.
                        if (isStabilize == 1) {
                            tv_show_weiinfo.setTextColor(Color.RED);
                        } else {
                            tv_show_weiinfo.setTextColor(Color.BLACK);
                        }
                        tv_show_weiinfo.setText(UtilsSundry.baoLiuYiWei(weightValue_calculate) + "kg");
                        tv_show_rssi.setText("" + rssi);
                    } else {
                        // Device types 0 and 2 hide the temperature line; every other type shows
                        // it.
                        switch (extendedBluetoothDevice.deviceType) {
                            case 0:
                            case 2:
                                tv_main_wendu.setVisibility(View.INVISIBLE);
                                break;
                            default:
                                tv_main_wendu.setVisibility(View.VISIBLE);
                                // Fills the defaultshowshidu resource with the stored temperature
                                // and the Celsius sign.
                                String sb = getString(R.string.defaultshowshidu, temp_User, "\u00b0C");
                                tv_main_wendu.setText(sb);
                                break;
                        }
                        // Readings above 300 kg leave the weight panel and title unchanged. For
                        // example, 301.5 keeps the previous value on screen, but the stable and
                        // unstable handling below still runs.
                        if (weightValue_calculate <= 300) {
                            // Each case converts the same kg value, so switching the unit never
                            // needs a new reading.
                            switch (weidanwei_User) {
                                case 0:// kg
                                default:
                                    myCircleGroupView_wei.setValue(UtilsSundry.baoLiuYiWei(weightValue_calculate) + "");
                                    myCircleGroupView_wei.setUnit("kg");
                                    tv_weight_title.setText(UtilsSundry.baoLiuYiWei(weightValue_calculate) + "kg");
                                    break;
                                case 1:// lb
                                    myCircleGroupView_wei.setValue(UtilsSundry.kg2lb(weightValue_calculate) + "");
                                    myCircleGroupView_wei.setUnit("lb");
                                    tv_weight_title.setText(UtilsSundry.kg2lb(weightValue_calculate) + "lb");
                                    break;
                                case 2:// st
                                    myCircleGroupView_wei.setValue(UtilsSundry.kg2st(weightValue_calculate));
                                    myCircleGroupView_wei.setUnit("st");
                                    tv_weight_title.setText(UtilsSundry.kg2st(weightValue_calculate) + "st");
                                    break;
                                case 3:// jin
                                    myCircleGroupView_wei.setValue("" + UtilsSundry.kg2jin(weightValue_calculate));
                                    myCircleGroupView_wei.setUnit(getString(R.string.jin));
                                    tv_weight_title.setText(UtilsSundry.kg2jin(weightValue_calculate) + getString(R.string.jin));
                                    break;
                            }
                            // Set after the unit switch, so the label is refreshed on every
                            // displayable reading.
                            myCircleGroupView_wei.setName(getString(R.string.weight));
                        }
                        
                        // Stable reading: the animation stops and the panel switches to its
                        // settled background.
                        if (isStabilize == 1) {// 称量稳定
                            myCircleGroupView_wei.stopAnimation();
                            myCircleGroupView_wei.setPicture(R.mipmap.iv_circle_group_bg_inner);
                            // BMI is derived from the stored user's age and height and the
                            // measured kg weight.
                            float bmiValueReturn = HandleData.returnBmiValue(userInfos_current.getAge(), userInfos_current.getHeight(), weightValue_calculate);
                            BodyFatData bodyFatData = new BodyFatData();
                            bodyFatData.setWeight(weightValue_calculate);
                            bodyFatData.setBmi(bmiValueReturn);
                            // The adc field is fixed to 0 in the data passed on.
                            bodyFatData.setAdc(0);
                            // Clearing the flag first means later stable readings of the same
                            // weighing skip everything below.
                            if (isNewTest) {
                                isNewTest = false;
                                switch (LoginAndUserStatus) {
                                    case 1:
                                        beginAutoJudge(extendedBluetoothDevice.deviceType, bodyFatData);
                                        break;
                                    default:
                                        String bmiString;
                                        // A BMI of zero or less means it could not be computed, so
                                        // the placeholder is shown instead of a number.
                                        if (bmiValueReturn <= 0) {
                                            bmiString = getString(R.string.zanwu);
                                        } else {
                                            bmiString = "" + bmiValueReturn;
                                        }
                                        tv_body_index.setText(HandleData.getBodyIndex(bmiString, getString(R.string.zanwu)));
                                        myCircleGroupView_bmi.setValue(bmiString);
                                        // The status index from HandleData.returnBmiStatus selects
                                        // the label in bmi_hint, so it must stay within that
                                        // array's length.
                                        String bmi_status = bmiValueReturn <= 0 ? getString(R.string.zanwu) : getResources().getStringArray(R.array.bmi_hint)[HandleData.returnBmiStatus(userInfos_current.getSex(), userInfos_current.getAge(), bmiValueReturn)];
                                        myCircleGroupView_bmi.setStatus(bmi_status);
                                        // The weight status label comes from wei_hint, indexed by
                                        // height, weight, sex and age.
                                        myCircleGroupView_wei.setStatus(getResources().getStringArray(R.array.wei_hint)[HandleData.returnWeiStatus(userInfos_current.getHeight(), weightValue_calculate, userInfos_current.getSex(), userInfos_current.getAge())]);
                                        // Stamps the panel with the moment the stable reading was
                                        // handled.
                                        myCircleGroupView_wei.setDate(ParseData.getCurrentDate());
                                        myCircleGroupView_wei.setTime(ParseData.getCurrentTime());
                                        break;
                                }
                            }
                        } else if (isStabilize == 0) { // 未稳定
                            // Unstable reading: hides the report button and calls
                            // tvMainWhiteHintManager with -2 and an empty string.
                            bt_report.setVisibility(View.INVISIBLE);
                            tvMainWhiteHintManager(-2, "");
                            // Arms the one-time handling for the next stable reading.
                            isNewTest = true;
                            myCircleGroupView_wei.setStatus(getResources().getString(R.string.zanwu));
                            myCircleGroupView_bmi.setStatus(getResources().getString(R.string.zanwu));
                            myCircleGroupView_bmi.setValue(getString(R.string.zanwu));
                            tv_body_index.setText(HandleData.getBodyIndex(getString(R.string.zanwu), getString(R.string.zanwu)));
                            // Null date and time blank the stamp left by the previous weighing.
                            myCircleGroupView_wei.setDate(null);
                            myCircleGroupView_wei.setTime(null);
                            // Rebuilds only when the list has entries and its first value is not
                            // already the placeholder. A run of unstable readings therefore
                            // rebuilds the list once, not on every reading.
                            if (myMainListViewEntity != null && myMainListViewEntity.size() > 0 && !getString(R.string.zanwu).equals(myMainListViewEntity.get(0).getValue())) {
                                myCircleGroupView_bfr.setValue(getString(R.string.zanwu));
                                myCircleGroupView_bfr.setStatus(getResources().getString(R.string.zanwu));
                                // The list is replaced by 14 placeholder rows, seven keyed by
                                // BodyFatData constants and seven by MoreBodyFatData constants.
                                myMainListViewEntity.clear();
                                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.ROM, getString(R.string.zanwu),
                                        getResources().getString(R.string.zanwu), 0));
                                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.VWC, getString(R.string.zanwu),
                                        getResources().getString(R.string.zanwu), 0));
                                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BM, getString(R.string.zanwu),
                                        getResources().getString(R.string.zanwu), 0));
                                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BMR, getString(R.string.zanwu),
                                        getResources().getString(R.string.zanwu), 0));
                                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.UVI, getString(R.string.zanwu),
                                        getResources().getString(R.string.zanwu), 0));
                                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.SFR, getString(R.string.zanwu),
                                        getResources().getString(R.string.zanwu), 0));
                                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.PP, getString(R.string.zanwu),
                                        getResources().getString(R.string.zanwu), 0));
                                myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.SW, getString(R.string.zanwu),
                                        getResources().getString(R.string.zanwu), 0));
                                myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.CW, getString(R.string.zanwu),
                                        getResources().getString(R.string.zanwu), 0));
                                myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.FAT, getString(R.string.zanwu),
                                        getResources().getString(R.string.zanwu), 0));
                                myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.RFW, getString(R.string.zanwu),
                                        getResources().getString(R.string.zanwu), 0));
                                myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.MM, getString(R.string.zanwu),
                                        getResources().getString(R.string.zanwu), 0));
                                myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.PRO, getString(R.string.zanwu),
                                        getResources().getString(R.string.zanwu), 0));
                                myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.FL, getString(R.string.zanwu),
                                        getResources().getString(R.string.zanwu), 0));
                                // Without this call the list would keep showing the old rows.
                                myMainListViewAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    // Ends the default branch.
                    break;
            }
        }
    };
}
