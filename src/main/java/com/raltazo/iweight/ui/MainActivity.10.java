/*
 * Refreshes the main screen from one body-fat measurement and the profile it belongs to. The
 * weight circle is filled in the profile's chosen unit. A pending weight difference in subWeight
 * is shown once and then cleared, and without one the previous-time text is set instead. BMI and
 * body-fat circles follow, then the list of further metrics is rebuilt. Which basic metrics had
 * values is saved in SharedPreferences, so a later measurement without them shows the same rows
 * with placeholder text. The list adapter is notified only after myMainListViewEntity, nameList
 * and PreMainList have all been rebuilt.
 */
package com.raltazo.iweight.ui;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.net.zalvotia.GetMoreFatData;
import cn.net.zalvotia.MoreFatData;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.MainListViewAdapter;
import com.raltazo.iweight.adapter.MyBaseExpandableListAdapter;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.MoreBodyFatData;
import com.raltazo.iweight.entity.MyMainListViewEntity;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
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
import java.util.ArrayList;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Activity that is also the listener for clicks, touches, gestures, list item clicks, several
 * dialogs, body-fat data and permission results. The refresh method below reads the view and
 * storage fields directly, so they must be set before it runs.
 */
public class MainActivity extends AppCompatActivity implements  View.OnClickListener,
        DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack,
        View.OnTouchListener, GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack
        , NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener, OnBodyFatDataListener
        , MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener
        , EasyPermissions.PermissionCallbacks{
    /**
     * Large weight circle. Its value, unit, comparison text and status are rewritten on every
     * refresh.
     */
    private MyCircleGroupMainView myCircleGroupView_wei;
    /**
     * Backing list of the main list adapter. Each refresh clears it and refills it in a fixed
     * order before notifying the adapter.
     */
    private ArrayList<MyMainListViewEntity> myMainListViewEntity;
    private MainListViewAdapter myMainListViewAdapter;
    private MyCircleGroupView myCircleGroupView_bmi;
    private MyCircleGroupView myCircleGroupView_bfr;
    /**
     * Display names: the three fixed entries weight, BMI and BFR first, then one name per basic
     * metric row that gets added. Extended metric rows add no name, so this list is not
     * index-aligned with myMainListViewEntity.
     */
    private ArrayList<String> nameList;
    /**
     * Weight difference in kilograms waiting to be shown. It is consumed by the next refresh and
     * set back to null; while it is null, setPreTime fills the circle's text instead.
     */
    private Float subWeight;
    /**
     * Preferences holding the key PreMainListSize and the keys PreMainList0, PreMainList1, and so
     * on. Together they record which basic metrics the last measurement with data contained.
     */
    private SharedPreferences sp;
    /**
     * BodyFatData metric keys in display order. They are loaded from sp at each refresh and
     * rebuilt and saved again when the measurement has data.
     */
    private ArrayList<String> PreMainList;
    private UserInfos userInfos_current;
    private TextView tv_weight_title;
    private TextView tv_body_index;

    /**
     * Fills every main-screen view from data, using userInfos_two for unit, sex, age and height.
     * arraySIZE is passed on only to setPreTime when no weight difference is pending.
     */
    private void refreshMainListView(BodyFatData data, UserInfos userInfos_two,int arraySIZE) {
        L.e("20151204", "时间为：" + userInfos_two.getDate() + " " + userInfos_two.getTime());

        // 设置第一个圆圈的内容
        switch (userInfos_two.getWeidanwei()) {
            case 0:// kg
                myCircleGroupView_wei.setValue(""+UtilsSundry.baoLiuYiWei(data.getWeight()));
                myCircleGroupView_wei.setUnit("kg");
                tv_weight_title.setText(UtilsSundry.baoLiuYiWei(data.getWeight())+"kg");
                // A pending difference replaces the previous-time text. A "+" is prepended only
                // for zero or positive values, because a negative float already prints its own
                // minus sign, for example -0.5 gives the suffix "-0.5kg".
                if (subWeight != null) {
                    myCircleGroupView_wei.setDate(getString(R.string.sub_wei));
                    if (subWeight >= 0) {
                        myCircleGroupView_wei.setTime("+" + subWeight + "kg");
                        myCircleGroupView_wei.setCompare(getString(R.string.sub_wei) + "+" + subWeight+"kg");
                    } else {
                        myCircleGroupView_wei.setCompare(getString(R.string.sub_wei) + subWeight + "kg");
                    }
                    // Clearing the difference makes it a one-shot display; the next refresh shows
                    // the previous time again.
                    subWeight = null;
                }else{
                    setPreTime(arraySIZE, userInfos_two);
                }
                break;

            case 1:// lb
                myCircleGroupView_wei.setValue(""+UtilsSundry.kg2lb(data.getWeight()));
                myCircleGroupView_wei.setUnit("lb");
                tv_weight_title.setText(UtilsSundry.kg2lb(data.getWeight())+"lb");
                if (subWeight != null) {
                    myCircleGroupView_wei.setDate(getString(R.string.sub_wei));
                    if (subWeight >= 0) {
                        myCircleGroupView_wei.setTime("+" + subWeight+"kg");
                        // The comparison text is converted to pounds, while the difference value
                        // itself stays in kilograms.
                        myCircleGroupView_wei.setCompare(getString(R.string.sub_wei) + "+" + UtilsSundry.kg2lb(subWeight)+"lb");
                    } else {
                        myCircleGroupView_wei.setCompare(getString(R.string.sub_wei) + UtilsSundry.kg2lb(subWeight)+"lb");
                    }
                    subWeight = null;
                }else{
                    setPreTime(arraySIZE, userInfos_two);
                }
                break;

            case 2:// st
                myCircleGroupView_wei.setValue(UtilsSundry.kg2st(data.getWeight()));
                myCircleGroupView_wei.setUnit("st");
                tv_weight_title.setText(UtilsSundry.kg2st(data.getWeight())+"st");
                if (subWeight != null) {
                    StringBuilder sb = new StringBuilder();
                    // The stone display uses the absolute difference and adds the sign by hand. If
                    // the difference in pounds divided by 14 truncates to zero (under one stone,
                    // for example 3 kg, about 6.6 lb), it is shown in pounds; otherwise it is
                    // shown in stone.
                    if ((int) (UtilsSundry.kg2lb(Math.abs(subWeight)) / 14) > 0)
                        sb.append(UtilsSundry.kg2st(Math.abs(subWeight))+"st");
                    else
                        sb.append(UtilsSundry.kg2lb(Math.abs(subWeight))+"lb");

                    if (subWeight >= 0) {
                        myCircleGroupView_wei.setCompare(getString(R.string.sub_wei) + "+"
                                + sb.toString());
                    } else {
                        myCircleGroupView_wei.setCompare(getString(R.string.sub_wei) + "-"
                                + sb.toString());
                    }
                    subWeight = null;
                }else{
                    setPreTime(arraySIZE, userInfos_two);
                }
                break;
            case 3:
                myCircleGroupView_wei.setValue("" + UtilsSundry.kg2jin(data.getWeight()));
                myCircleGroupView_wei.setUnit(getString(R.string.jin));
                tv_weight_title.setText(UtilsSundry.kg2jin(data.getWeight())+getString(R.string.jin));
                if (subWeight != null) {
                    myCircleGroupView_wei.setDate(getString(R.string.sub_wei));
                    if (subWeight >= 0) {
                        myCircleGroupView_wei.setTime("+" + subWeight+"kg");
                        myCircleGroupView_wei.setCompare(getString(R.string.sub_wei) + "+"
                                + UtilsSundry.kg2jin(subWeight)+getString(R.string.jin));
                    } else {
                        myCircleGroupView_wei.setCompare(getString(R.string.sub_wei) + UtilsSundry.kg2jin(subWeight)+getString(R.string.jin));
                    }
                    subWeight = null;
                }else{
                    setPreTime(arraySIZE, userInfos_two);
                }
                break;

            default://默认kg
                myCircleGroupView_wei.setValue(""+UtilsSundry.baoLiuYiWei(data.getWeight()));
                myCircleGroupView_wei.setUnit("kg");
                tv_weight_title.setText(UtilsSundry.baoLiuYiWei(data.getWeight())+"kg");
                if (subWeight != null) {
                    myCircleGroupView_wei.setDate(getString(R.string.sub_wei));
                    if (subWeight >= 0) {
                        myCircleGroupView_wei.setTime("+" + subWeight+"kg");
                        myCircleGroupView_wei.setCompare(getString(R.string.sub_wei) + "+" + subWeight+"kg");
                    } else {
                        myCircleGroupView_wei.setCompare(getString(R.string.sub_wei) + subWeight+"kg");
                    }
                    subWeight = null;
                }else{
                    setPreTime(arraySIZE, userInfos_two);
                }
                break;
        }

        // With no weight the status is the placeholder. Otherwise HandleData.returnWeiStatus gives
        // an index into the wei_hint array, which must stay within that array's length.
        myCircleGroupView_wei.setStatus(data.getWeight() <= 0 ? getString(R.string.zanwu)
                : getResources().getStringArray(R.array.wei_hint)[HandleData.returnWeiStatus(userInfos_two.getHeight(),
                data.getWeight(),
                userInfos_two.getSex(),
                userInfos_two.getAge())]);
        // The animation is stopped and the inner background is set once real values are in place.
        myCircleGroupView_wei.stopAnimation();
        myCircleGroupView_wei.setPicture(R.mipmap.iv_circle_group_bg_inner);

        // A measured BMI is used as is. If the measurement has none, BMI is calculated from
        // profile height and measured weight. It stays the placeholder when the current user is
        // younger than StringConstant.Limit_Bmishow or there is no weight. The age gate reads
        // userInfos_current, while the calculation uses userInfos_two.
        String bmi_value;
        if (data.getBmi() <= 0) {
            if (userInfos_current.getAge() < StringConstant.Limit_Bmishow || data.getWeight() <= 0) {
                bmi_value = getString(R.string.zanwu);
            } else {
                bmi_value = HandleData.returnBmiValue(userInfos_two.getAge(),
                        userInfos_two.getHeight(),
                        data.getWeight())+"";
            }
        } else {
            bmi_value = data.getBmi()+"";
        }


        // Passes the placeholder string as well, so getBodyIndex receives it alongside bmi_value
        // and can tell a missing BMI from a number.
        tv_body_index.setText(HandleData.getBodyIndex(bmi_value,getString(R.string.zanwu)));
        myCircleGroupView_bmi.setValue(bmi_value);
        // The status makes the same three-way choice as bmi_value: measured BMI, calculated BMI,
        // or placeholder. The BMI status index comes from sex, age and whichever BMI value
        // applies.
        myCircleGroupView_bmi.setStatus(data.getBmi() <= 0 ? (userInfos_current.getAge() < StringConstant.Limit_Bmishow || data.getWeight() <= 0
                ? getString(R.string.zanwu) : getResources().getStringArray(R.array.bmi_hint)[HandleData.returnBmiStatus(userInfos_two.getSex(),
                userInfos_two.getAge(),
                HandleData.returnBmiValue(userInfos_two.getAge(),
                        userInfos_two.getHeight(),
                        data.getWeight()))])
                : getResources().getStringArray(R.array.bmi_hint)[HandleData.returnBmiStatus(userInfos_two.getSex(),
                userInfos_two.getAge(),
                data.getBmi())]);

        // Body fat rate is shown with a percent sign only when positive; zero or negative shows
        // the placeholder for both value and status.
        myCircleGroupView_bfr.setValue(data.getBfr() <= 0 ? getString(R.string.zanwu)
                : data.getBfr() + "%");
        myCircleGroupView_bfr.setStatus(data.getBfr() <= 0 ? getResources().getString(R.string.zanwu)
                : getResources()
                .getStringArray(R.array.bfr_hint)[HandleData.getBfrStatus(userInfos_two.getAge(),
                userInfos_two.getSex(),
                data.getBfr())]);
        // Both display lists start empty, so rows never pile up across refreshes.
        myMainListViewEntity.clear();
        if (nameList != null)
            nameList.clear();
        // The saved key list is rebuilt from preferences on every refresh, starting from a fresh
        // list.
        PreMainList = new ArrayList<String>();
        int PreMainListSize = sp.getInt("PreMainListSize", 0);

        if (PreMainList != null) {
            PreMainList.clear();
        }

        // Reads saved keys PreMainList0 up to PreMainList(size-1). With size 0 nothing is read and
        // the list stays empty.
        for (int i = 0; i < PreMainListSize; i++) {
            PreMainList.add(sp.getString("PreMainList" + i, null));
        }
        nameList = new ArrayList<String>();
        nameList.add(getString(R.string.weight));
        nameList.add(getString(R.string.BMI));
        nameList.add(getString(R.string.BFR));
        // ROM is read once here and reused for the emptiness test and the ROM row.
        float rom = data.getRom();

        //数据为空
        if (rom <= 0 && data.getVwc() <= 0 && data.getBm() <= 0
                && data.getBmr() <= 0 && data.getUvi() <= 0
                && data.getSfr() <= 0 && data.getPp() <= 0 && data.getBodyage() <= 0) {
            //如果保存了上次显示的项，则按保存的项显示
            if (PreMainList != null && PreMainList.size() > 0) {
                // Each saved key becomes a placeholder row with numeric value 0, and its display
                // name is appended in the same order. A key matching none of the eight constants
                // still gets a row but no name.
                for (int i = 0; i < PreMainList.size(); i++) {
                    myMainListViewEntity.add(new MyMainListViewEntity(
                            PreMainList.get(i),
                            getString(R.string.zanwu),
                            getResources().getString(R.string.zanwu),
                            0));
                    if (PreMainList.get(i).equals(BodyFatData.ROM))
                        nameList.add(getString(R.string.ROM));
                    if (PreMainList.get(i).equals(BodyFatData.VWC))
                        nameList.add(getString(R.string.VWC));
                    if (PreMainList.get(i).equals(BodyFatData.BM))
                        nameList.add(getString(R.string.BM));
                    if (PreMainList.get(i).equals(BodyFatData.BMR))
                        nameList.add(getString(R.string.BMR));
                    if (PreMainList.get(i).equals(BodyFatData.UVI))
                        nameList.add(getString(R.string.UVI));
                    if (PreMainList.get(i).equals(BodyFatData.SFR))
                        nameList.add(getString(R.string.SFR));
                    if (PreMainList.get(i).equals(BodyFatData.PP))
                        nameList.add(getString(R.string.PP));
                    if (PreMainList.get(i).equals(BodyFatData.BODYAGE))
                        nameList.add(getString(R.string.BODYAGE));
                }
            } else {
                //默认显示全部项
                myMainListViewEntity.add(new MyMainListViewEntity(
                        BodyFatData.ROM,
                        getString(R.string.zanwu),
                        getResources().getString(R.string.zanwu), 0));
                // Without saved keys, seven placeholder rows are shown from ROM to PP; body age is
                // not among the defaults.
                myMainListViewEntity.add(new MyMainListViewEntity(
                        BodyFatData.VWC,
                        getString(R.string.zanwu),
                        getString(R.string.zanwu), 0));
                myMainListViewEntity.add(new MyMainListViewEntity(
                        BodyFatData.BM,
                        getString(R.string.zanwu),
                        getString(R.string.zanwu), 0));
                myMainListViewEntity.add(new MyMainListViewEntity(
                        BodyFatData.BMR,
                        getString(R.string.zanwu),
                        getString(R.string.zanwu), 0));
                myMainListViewEntity.add(new MyMainListViewEntity(
                        BodyFatData.UVI,
                        getString(R.string.zanwu),
                        getString(R.string.zanwu), 0));
                myMainListViewEntity.add(new MyMainListViewEntity(
                        BodyFatData.SFR,
                        getString(R.string.zanwu),
                        getString(R.string.zanwu), 0));
                myMainListViewEntity.add(new MyMainListViewEntity(
                        BodyFatData.PP,
                        getString(R.string.zanwu),
                        getString(R.string.zanwu), 0));

                nameList.add(getString(R.string.ROM));
                nameList.add(getString(R.string.VWC));
                nameList.add(getString(R.string.BM));
                nameList.add(getString(R.string.BMR));
                nameList.add(getString(R.string.UVI));
                nameList.add(getString(R.string.SFR));
                nameList.add(getString(R.string.PP));
            }

            //扩展项暂无数据
            myMainListViewEntity.add(new MyMainListViewEntity(
                    MoreBodyFatData.SW,
                    getString(R.string.zanwu),
                    getResources().getString(R.string.zanwu), 0));
            myMainListViewEntity.add(new MyMainListViewEntity(
                    MoreBodyFatData.CW,
                    getString(R.string.zanwu),
                    getResources().getString(R.string.zanwu), 0));
            myMainListViewEntity.add(new MyMainListViewEntity(
                    MoreBodyFatData.FAT,
                    getString(R.string.zanwu),
                    getResources().getString(R.string.zanwu), 0));
            myMainListViewEntity.add(new MyMainListViewEntity(
                    MoreBodyFatData.RFW,
                    getString(R.string.zanwu),
                    getResources().getString(R.string.zanwu), 0));
            myMainListViewEntity.add(new MyMainListViewEntity(
                    MoreBodyFatData.MM,
                    getString(R.string.zanwu),
                    getResources().getString(R.string.zanwu), 0));
            myMainListViewEntity.add(new MyMainListViewEntity(
                    MoreBodyFatData.PRO,
                    getString(R.string.zanwu),
                    getResources().getString(R.string.zanwu), 0));
            myMainListViewEntity.add(new MyMainListViewEntity(
                    MoreBodyFatData.FL,
                    getString(R.string.zanwu),
                    getResources().getString(R.string.zanwu), 0));
        } else {
            // A measurement with data redefines the saved keys: only metrics above zero are
            // recorded, in the order ROM, VWC, BM, BMR, UVI, SFR, PP, BODYAGE.
            if (PreMainList != null) {
                PreMainList.clear();
            }
            // Only a positive ROM adds a row. It shows "x%" and a status from rom_hint indexed by
            // sex and ROM, and keeps the raw value as the row's number.
            if (rom > 0) {
                PreMainList.add(BodyFatData.ROM);
                nameList.add(getString(R.string.ROM));
                myMainListViewEntity.add(new MyMainListViewEntity(
                        BodyFatData.ROM,
                        rom <= 0 ? getString(R.string.zanwu) : rom + "%",
                        rom <= 0 ? getResources().getString(R.string.zanwu) : getResources()
                                .getStringArray(R.array.rom_hint)[HandleData.getRomStatus(userInfos_two.getSex(),
                                rom)],
                        rom));
            }
            // VWC follows the ROM pattern, but its status also depends on age.
            float vwc = data.getVwc();
            if (vwc > 0) {
                PreMainList.add(BodyFatData.VWC);
                nameList.add(getString(R.string.VWC));
                myMainListViewEntity.add(new MyMainListViewEntity(
                        BodyFatData.VWC,
                        vwc <= 0 ? getString(R.string.zanwu) : vwc + "%",
                        vwc <= 0 ? getResources().getString(R.string.zanwu)
                                : getResources().getStringArray(R.array.vwc_hint)[HandleData.getVwcStatus(userInfos_two.getAge(),
                                userInfos_two.getSex(),
                                vwc)],
                        vwc));
            }

            // Bone-mass-style text is built in the profile's unit. In stone mode the same rule as
            // the weight difference applies: under one stone after truncating pounds divided by
            // 14, it is shown in pounds.
            StringBuilder bm = new StringBuilder();
            if (data.getBm() <= 0) {
                bm.append(getString(R.string.zanwu));
            } else {
                switch (userInfos_two.getWeidanwei()) {
                    case 0:
                        bm.append(UtilsSundry.baoLiuYiWei(data.getBm()) + "kg");
                        break;
                    case 1:
                        bm.append(UtilsSundry.kg2lb(data.getBm()) + "lb");
                        break;
                    case 2:
                        if ((int) (UtilsSundry.kg2lb(data.getBm()) / 14) > 0)
                            bm.append(UtilsSundry.kg2st(data.getBm()) + "st");
                        else
                            bm.append(UtilsSundry.kg2lb(data.getBm()) + "lb");
                        break;
                    case 3:
                        bm.append(UtilsSundry.kg2jin(data.getBm()) + getString(R.string.jin));
                        break;
                    default:
                        bm.append(UtilsSundry.baoLiuYiWei(data.getBm()) + "kg");
                        break;
                }
            }


            // The BM status needs both BM and the measured weight; with either at zero or below it
            // shows the placeholder.
            if (data.getBm() > 0) {
                PreMainList.add(BodyFatData.BM);
                nameList.add(getString(R.string.BM));
                myMainListViewEntity.add(new MyMainListViewEntity(
                        BodyFatData.BM,
                        bm.toString(),
                        data.getBm() <= 0 || data.getWeight() <= 0 ?
                                getResources().getString(R.string.zanwu) :
                                getResources().getStringArray(R.array.bm_hint)[HandleData.getBmStatus(userInfos_two.getSex(),
                                        data.getWeight(),
                                        data.getBm())],
                        data.getBm()));
            }
            // BMR is cast to int before "kcal" is added, so 1523.8 is displayed as "1523kcal". Its
            // status reads the profile weight from userInfos_two, not the measured weight.
            if (data.getBmr() > 0) {
                PreMainList.add(BodyFatData.BMR);
                nameList.add(getString(R.string.BMR));
                myMainListViewEntity.add(new MyMainListViewEntity(
                        BodyFatData.BMR,
                        data.getBmr() <= 0 ? getString(R.string.zanwu) : (int) data.getBmr() + "kcal",
                        data.getBmr() <= 0 ? getResources().getString(R.string.zanwu)
                                : getResources().getStringArray(R.array.bmr_hint)[HandleData.getBmrStatus(
                                userInfos_two.getAge(),
                                userInfos_two.getSex(),
                                userInfos_two.getWeight(),
                                data.getBmr())],
                        data.getBmr()));
            }


            // UVI is shown as a plain number, and its status depends on the UVI value alone.
            if (data.getUvi() > 0) {
                PreMainList.add(BodyFatData.UVI);
                nameList.add(getString(R.string.UVI));
                myMainListViewEntity.add(new MyMainListViewEntity(
                        BodyFatData.UVI,
                        data.getUvi() <= 0 ? getString(R.string.zanwu) : data.getUvi() + "",
                        data.getUvi() <= 0 ? getResources().getString(R.string.zanwu)
                                : getResources().getStringArray(R.array.uvi_hint)[HandleData.getUviStatus(data.getUvi())],
                        data.getUvi()));
            }
            // SFR status is looked up directly, since the surrounding check already guarantees a
            // positive value.
            if (data.getSfr() > 0) {
                PreMainList.add(BodyFatData.SFR);
                nameList.add(getString(R.string.SFR));
                myMainListViewEntity.add(new MyMainListViewEntity(
                        BodyFatData.SFR,
                        data.getSfr() <= 0 ? getString(R.string.zanwu) : data.getSfr() + "%",
                        getResources().getStringArray(R.array.sfr_hint)[HandleData.getSfrStatus(
                                userInfos_two.getSex(),
                                data.getSfr())],
                        data.getSfr()));
            }
            // PP rows use pp_hint indexed by sex and PP. The same lookup is reused for the protein
            // row further down.
            if (data.getPp() > 0) {
                PreMainList.add(BodyFatData.PP);
                nameList.add(getString(R.string.PP));
                myMainListViewEntity.add(new MyMainListViewEntity(
                        BodyFatData.PP,
                        data.getPp() <= 0 ? getString(R.string.zanwu) : data.getPp() + "%",
                        data.getPp() <= 0 ? getResources().getString(R.string.zanwu)
                                : getResources().getStringArray(R.array.pp_hint)[HandleData.getPpStatus(userInfos_two.getSex(),
                                data.getPp())],
                        data.getPp()));
            }
            // Body age is truncated to a whole number for display, and its status from pa_hint
            // compares it with the profile age.
            if (data.getBodyage() > 0) {
                PreMainList.add(BodyFatData.BODYAGE);
                nameList.add(getString(R.string.BODYAGE));
                myMainListViewEntity.add(new MyMainListViewEntity(
                        BodyFatData.BODYAGE,
                        data.getBodyage() <= 0 ? getString(R.string.zanwu) : ((int) data.getBodyage()) + "",
                        getResources().getStringArray(R.array.pa_hint)[HandleData.getBodyAgeStatus(userInfos_two.getAge(),
                                data.getBodyage())],
                        data.getBodyage()));
            }

            // Saves the new key list. Entries beyond the new size left over from a longer earlier
            // list stay in preferences, but reading stops at PreMainListSize, so they are ignored.
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("PreMainListSize", PreMainList.size());
            for (int i = 0; i < PreMainList.size(); i++) {
                editor.remove("PreMainList" + i);
                editor.putString("PreMainList" + i, PreMainList.get(i));
            }
            // commit writes synchronously, so the saved list is in place before any later refresh
            // reads it.
            editor.commit();

            // Extended metrics are derived from the measurement's own sex, height truncated to
            // int, weight, body fat rate, ROM and PP, not from the profile.
            MoreFatData data0 = GetMoreFatData.getMoreFatData(data.getSex(),
                    (int) data.getHeight(),
                    data.getWeight(),
                    data.getBfr(),
                    data.getRom(),
                    data.getPp());
            // Standard weight and control weight rows are always present when data exists. They
            // are converted to the profile's unit, control weight through its own conversion
            // helper, and carry no status text.
            myMainListViewEntity.add(new MyMainListViewEntity(
                    MoreBodyFatData.SW,
                    UtilsSundry.unitConversion(this, userInfos_two.getWeidanwei(), (float) data0.getStandardWeight()),
                    getString(R.string.zanwu),
                    (float) data0.getStandardWeight()));
            myMainListViewEntity.add(new MyMainListViewEntity(
                    MoreBodyFatData.CW,
                    UtilsSundry.unitConversion_cw(this, userInfos_two.getWeidanwei(), (float) data0.getControlWeight()),
                    getString(R.string.zanwu),
                    (float) data0.getControlWeight()));
            // Fat mass and lean weight both depend on body fat rate, so they appear only when it
            // is positive. The fat status reuses the bfr_hint lookup of the body-fat circle.
            if (data.getBfr() > 0) {
                myMainListViewEntity.add(new MyMainListViewEntity(
                        MoreBodyFatData.FAT,
                        UtilsSundry.unitConversion(this, userInfos_two.getWeidanwei(), (float) data0.getFat()),
                        data.getBfr() <= 0 ? getResources().getString(R.string.zanwu)
                                : getResources()
                                .getStringArray(R.array.bfr_hint)[HandleData.getBfrStatus(userInfos_two.getAge(),
                                userInfos_two.getSex(),
                                data.getBfr())],
                        (float) data0.getFat()));
                myMainListViewEntity.add(new MyMainListViewEntity(
                        MoreBodyFatData.RFW,
                        UtilsSundry.unitConversion(this, userInfos_two.getWeidanwei(), (float) data0.getRemoveFatWeight()),
                        getString(R.string.zanwu),
                        (float) data0.getRemoveFatWeight()));
            }

            // Muscle mass appears only with a positive ROM, and its status reuses the ROM hint.
            if (data.getRom() > 0) {
                myMainListViewEntity.add(new MyMainListViewEntity(
                        MoreBodyFatData.MM,
                        UtilsSundry.unitConversion(this, userInfos_two.getWeidanwei(), (float) data0.getMuscleMass()),
                        (data.getRom() <= 0 || data.getWeight() <= 0 ?
                                getResources().getString(R.string.zanwu) :
                                getResources().getStringArray(R.array.rom_hint)[HandleData.getRomStatus(userInfos_two.getSex(),
                                        data.getRom())]),
                        (float) data0.getMuscleMass()));
            }
            // Protein appears only with a positive PP, and its status reuses the PP hint.
            if (data.getPp() > 0) {
                myMainListViewEntity.add(new MyMainListViewEntity(
                        MoreBodyFatData.PRO,
                        UtilsSundry.unitConversion(this, userInfos_two.getWeidanwei(), (float) data0.getProtein()),
                        data.getPp() <= 0 ? getResources().getString(R.string.zanwu)
                                : getResources().getStringArray(R.array.pp_hint)[HandleData.getPpStatus(userInfos_two.getSex(),
                                data.getPp())],
                        (float) data0.getProtein()));
            }
            // The fat level row has a placeholder value and numeric value 0. Its status text
            // indexes fatLevel_hint through HandleData.getFatLevel applied to the derived fat
            // level, unless the measured weight is zero or below.
            if (data.getBfr() > 0) {
                myMainListViewEntity.add(new MyMainListViewEntity(
                        MoreBodyFatData.FL,
                        getString(R.string.zanwu),
                        data.getWeight() <= 0 ? getResources().getString(R.string.zanwu) : ""
                                + getResources().getStringArray(R.array.fatLevel_hint)[HandleData
                                .getFatLevel(data0.getFatLevel())], 0));
            }
        }
        // Called once, after all three lists are rebuilt, so the list view redraws from the
        // finished data.
        myMainListViewAdapter.notifyDataSetChanged();
    }

}
