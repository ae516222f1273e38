/*
 * Shows one user's stored measurement history grouped by day, week, month or year, as a horizontal
 * Gallery of records above a grid of derived body metrics for the selected record. initParams
 * picks the user and the DataChartName key. On every resume, a runnable queued on mHandler first
 * builds sorted date, week, month and year label lists and then fills one UserCodes list per
 * period from UserInfosSQLiteDAO. A second runnable waits on the initRecThreadFinished flag and
 * then shows the list for code_period, or a no-data message. Selecting a Gallery item rebuilds the
 * grid through changeGridShow. Clicking an item drills from year to month to week to day, or opens
 * DayHistoryActivity for a single day.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.zalvotia.GetMoreFatData;
import cn.net.zalvotia.MoreFatData;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.HistoryTwoAdapter;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.entity.WeekNewTimes;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.UtilsSundry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class HistoryTwoActivity extends Activity implements GestureDetector.OnGestureListener, View.OnClickListener {

    /**
     * Used as the log tag, and also sent to ShareActivity under IT_ACTSkip_FaQiZhe to mark which
     * screen started it.
     */
    public static String TAG = HistoryTwoActivity.class.getSimpleName();
    private ImageView actionbar_img_his;
    private FrameLayout fl_ht_recordshow_container;
    private GestureDetector mGestureDetector;
    private GridView grid_ht_show_params;
    private Intent hisIntent = null;
    /**
     * Both values are filled from the default display's metrics in initParams.
     */
    private int width_screen = 0;
    private int height_screen = 0;
    //0--day,1--week,2--month,3--year
    private int code_period = 0;
    /**
     * The Gallery index to show after a drill-down click; -1 means none is pending. showDataUI
     * uses it once and then sets it back to -1.
     */
    private Integer selectionPosition = -1;
    private LinearLayout ll_actionbar_back, ll_actionbar_img_his;
    /**
     * Set to true in initParams only when the stored name equals HandleData.returnYoukeName; in
     * that case the user comes from intent extras instead of the database.
     */
    private boolean isYouke = false;
    /**
     * Result of GetMoreFatData for the record shown in the grid; rows twelve to eighteen of
     * changeGridShow read their values from it.
     */
    private MoreFatData fatData;
    /**
     * Backed directly by entyForGrids, so it has to be told about changes after that list is
     * rebuilt.
     */
    MyGridAdapter myGridAdapter;

    private SharedPreferences sp;
    /**
     * Starts as an empty UserInfos and is replaced in initParams. Its height, age, sex and
     * weidanwei feed every value and status in the grid.
     */
    private UserInfos userInfos_current = new UserInfos();
    private UserInfosSQLiteDAO usersSQLiteDAO;
    private QueryRecThread queryRecThread;
    /**
     * Set to false while queryRecRunnable loads data and to true when it finishes.
     * checkRecThreadRunnable polls it, and the share click in onClick is ignored until it is true.
     */
    private boolean initRecThreadFinished = false;
    private String name;
    private String Login_address;
    /**
     * Read from userInfos_current at the end of initParams and passed to every DAO query and to
     * DayHistoryActivity.
     */
    private String DataChartName;
    private TextView tv_ht_day, tv_ht_week, tv_ht_month, tv_ht_year, tv_ht_loading_hint, tv_actionbar_title;
    private View rootView;
    /**
     * Made the same list object as one of the four period lists in changeUIRunnable, not a copy.
     * Later clears and refills of that list therefore show through it.
     */
    private ArrayList<UserCodes> cur_Codes = new ArrayList<UserCodes>();
    /**
     * Each list is cleared and refilled by its get*Record method on every load, with codes 0 to 3
     * matching code_period.
     */
    private ArrayList<UserCodes> days_Codes = new ArrayList<UserCodes>();
    private ArrayList<UserCodes> weeks_Codes = new ArrayList<UserCodes>();
    private ArrayList<UserCodes> months_Codes = new ArrayList<UserCodes>();
    private ArrayList<UserCodes> years_Codes = new ArrayList<UserCodes>();
    /**
     * Every stored record date as a string, sorted ascending. The week, month and year label lists
     * are all derived from it, and day-mode Gallery positions index into it.
     */
    private ArrayList<String> recDates_string = new ArrayList<String>();
    /**
     * One entry per distinct Sunday-to-Saturday week, in first-seen order. Because the dates are
     * sorted, that order is chronological.
     */
    private ArrayList<WeekNewTimes> recWeeks = new ArrayList<WeekNewTimes>();
    /**
     * Distinct yyyy-MM prefixes of recDates_string, in ascending order.
     */
    private ArrayList<String> recMonths = new ArrayList<String>();
    /**
     * Distinct four-character year prefixes taken from recMonths, in ascending order.
     */
    private ArrayList<String> recYears = new ArrayList<String>();
    /**
     * Rows shown by the parameter grid. changeGridShow clears and refills it each time, giving
     * between ten and eighteen entries.
     */
    private ArrayList<EntyForGrid> entyForGrids = new ArrayList<EntyForGrid>();

    /**
     * Loads everything in a fixed order, because each label list is derived from the one before
     * it. Weeks and months need the sorted dates, and years need the months. Posting it to
     * mHandler runs it on the handler's looper, not on a separate thread.
     */
    private Runnable queryRecRunnable = new Runnable() {
        @Override
        public void run() {

            // Cleared first so that a check running mid-load waits instead of showing partly
            // filled lists.
            initRecThreadFinished = false;
            queryRecDates();
            queryRecWeeks();
            queryRecMonths();
            queryYears();

            // The period records come after the label queries, and each one passes its own label
            // list to the DAO.
            getDayRecord();
            getWeekRecord();
            getMonthRecord();
            getYearRecord();

            // Only once this is true will checkRecThreadRunnable move on to changeUIRunnable.
            initRecThreadFinished = true;
        }
    };
    /**
     * Created while the activity is being constructed, so it is bound to the main thread's looper,
     * and runnables posted at the same time run in the order they were posted. handleMessage does
     * nothing because only Runnables are ever posted.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Polls every 500 ms until the load flag is set, then starts one UI rebuild.
     */
    private Runnable checkRecThreadRunnable = new Runnable() {
        @Override
        public void run() {
            if (initRecThreadFinished) {

                // Removing pending copies of itself and of changeUIRunnable keeps repeated
                // refreshUI calls from causing several rebuilds or leftover polls.
                mHandler.removeCallbacks(checkRecThreadRunnable);
                //change UI
                mHandler.removeCallbacks(changeUIRunnable);
                mHandler.post(changeUIRunnable);
            } else {
                // Not loaded yet, so it checks again half a second later.
                mHandler.postDelayed(checkRecThreadRunnable, 500);
            }
        }
    };

    /**
     * Points cur_Codes at the list for the current period and then shows either the Gallery or the
     * empty message.
     */
    private Runnable changeUIRunnable = new Runnable() {
        @Override
        public void run() {
            // A code_period outside 0 to 3 leaves cur_Codes pointing at whichever list it held
            // before.
            switch (code_period) {
                case 0:
                    cur_Codes = days_Codes;
                    break;
                case 1:
                    cur_Codes = weeks_Codes;
                    break;
                case 2:
                    cur_Codes = months_Codes;
                    break;
                case 3:
                    cur_Codes = years_Codes;
                    break;
            }
            // An empty list for the period takes the no-data path, so the Gallery is never given
            // zero items.
            if (cur_Codes != null && cur_Codes.size() > 0) {
                L.i(TAG, "changeUIRunnable.cur_Codes.size=" + cur_Codes.size());

                showDataUI();

            } else {
                L.i(TAG, "changeUIRunnable.cur_Codes==null");

                showNoDataUI();
            }
        }
    };

    /**
     * requestWindowFeature has to be called before setContentView, or the framework throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Runs before the layout is inflated. It can call finish() when no current user name or
        // login address is stored.
        initParams();
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_history_two, null);
        setContentView(rootView);

        // View lookups need rootView to be inflated and set as the content first.
        initViewsId();
    }

    /**
     * queryRecRunnable is queued before refreshUI queues checkRecThreadRunnable on the same
     * handler. The load therefore usually finishes before the first check runs. showProgressUI
     * puts the spinner in place until changeUIRunnable replaces it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mHandler.post(queryRecRunnable);
        showProgressUI();
        refreshUI();
    }

    @Override
    protected void onDestroy() {
        // Drops a load that was queued but has not run yet.
        super.onDestroy();
        mHandler.removeCallbacks(queryRecRunnable);
    }

    /**
     * Replaces whatever the container holds with one centred white message. It also shows the hint
     * text with the same string and hides the parameter grid.
     */
    protected void showNoDataUI() {
        tv_ht_loading_hint.setVisibility(View.VISIBLE);
        tv_ht_loading_hint.setText(R.string.meiyoufaxianshuju);
        grid_ht_show_params.setVisibility(View.INVISIBLE);
        fl_ht_recordshow_container.removeAllViews();

        TextView tv_show_msg = new TextView(this);
        tv_show_msg.setText(R.string.meiyoufaxianshuju);
        tv_show_msg.setGravity(Gravity.CENTER);
        tv_show_msg.setTextColor(getResources().getColor(R.color.white));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        fl_ht_recordshow_container.addView(tv_show_msg, layoutParams);
    }

    /**
     * Puts a new Gallery over cur_Codes into the emptied container each time it is called.
     * Selecting an item fills the grid, and clicking an item drills down one period or opens the
     * day screen.
     */
    protected void showDataUI() {

        tv_ht_loading_hint.setVisibility(View.INVISIBLE);
        grid_ht_show_params.setVisibility(View.VISIBLE);
        fl_ht_recordshow_container.removeAllViews();

        // Measured before the Gallery is added and passed to HistoryTwoAdapter. getHeight returns
        // 0 if the container has not been laid out yet.
        int tmp_height = fl_ht_recordshow_container.getHeight();

        Gallery gallery = new Gallery(this);
        gallery.setLayoutParams(new Gallery.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        gallery.setSpacing(5);
        // The adapter is given cur_Codes itself, so it shares the list object used by the period
        // lists.
        gallery.setAdapter(new HistoryTwoAdapter(cur_Codes, this, tmp_height, userInfos_current));
        // A pending drill-down target wins once. Otherwise the last item is selected, which is the
        // latest one when the list is in ascending order.
        if (selectionPosition >= 0) {
            gallery.setSelection(selectionPosition);
            selectionPosition = -1;
        } else {
            gallery.setSelection(cur_Codes.size() - 1);
        }
        // Fires for the initial selection too, so the grid is filled as soon as the Gallery shows
        // a record.
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //更新gridview上面的数值
                changeGridShow(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Position is used as an index into the matching label list, so it relies on cur_Codes and
        // that list having the same order and length.
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (code_period) {
                    // Day mode does not drill further; it opens DayHistoryActivity with the
                    // clicked date string and the DataChartName key.
                    case 0:
                        //显示当天的数据
                        String clickDate = recDates_string.get(position);
                        Intent intent = new Intent(HistoryTwoActivity.this, DayHistoryActivity.class);
                        intent.putExtra("specdate", clickDate);
                        intent.putExtra("DataChartName", DataChartName);
                        startActivity(intent);
                        break;
                    // Switching to day mode, it looks for the latest day whose week start,
                    // computed again with getFirAndLastDate, equals the clicked week's begin date.
                    // That day becomes the pending selection.
                    case 1:
                        //周的数据
                        code_period = 0;
                        WeekNewTimes clickWeek = recWeeks.get(position);
                        // Searching from the end means that, of the matching days, the latest one
                        // is picked.
                        for (int i = recDates_string.size() - 1; i >= 0; i--) {
                            String[] fiAndLastDate = getFirAndLastDate(recDates_string.get(i));
                            if (fiAndLastDate[0].equals(clickWeek.getBeginDate())) {
                                selectionPosition = i;
                                break;
                            }
                        }
                        refreshUI();
                        break;
                    // Switching to week mode, the clicked yyyy-MM label is matched against each
                    // week's begin and end strings. A week that spans two months matches either
                    // month.
                    case 2:
                        //月的数据
                        code_period = 1;
                        String clickMonth = recMonths.get(position);
                        for (int i = recWeeks.size() - 1; i >= 0; i--) {
                            // A substring test on yyyy-MM-dd strings: a week whose begin or end
                            // date falls in the clicked month contains its yyyy-MM prefix.
                            if (recWeeks.get(i).getBeginDate().contains(clickMonth) ||
                                    recWeeks.get(i).getEndDate().contains(clickMonth)) {
                                selectionPosition = i;
                                break;
                            }
                        }
                        refreshUI();
                        break;
                    // Switching to month mode, the latest yyyy-MM label that contains the clicked
                    // four-digit year becomes the selection.
                    case 3:
                        //年的数据
                        code_period = 2;
                        String clickYear = recYears.get(position);
                        for (int i = recMonths.size() - 1; i >= 0; i--) {
                            if (recMonths.get(i).contains(clickYear)) {
                                selectionPosition = i;
                                break;
                            }
                        }
                        refreshUI();
                        break;
                }
            }
        });

        fl_ht_recordshow_container.addView(gallery);
    }

    /**
     * The record currently shown in the grid. The share click reads its weight, BMI, BFR and date.
     */
    UserCodes sel_userCodes = null;

    /**
     * Rebuilds every grid row for the record at position. Weight, BMI and BFR are always added.
     * Each of the eight measurements from ROM to body age is added only when its value is above
     * zero. The seven figures derived from fatData are always appended last. Every status comes
     * from an index that HandleData returns into a string-array resource, so that index has to
     * stay within the array's length.
     */
    private void changeGridShow(int position) {

        entyForGrids.clear();
        UserCodes userCodes = cur_Codes.get(position);
        sel_userCodes = userCodes;
        // The height is cast to int before the call, so any fractional part of the stored height
        // is dropped here.
        fatData = GetMoreFatData.getMoreFatData(userCodes.getSex(), (int) userInfos_current.getHeight(),
                userCodes.getWeight(), userCodes.getBfr(), userCodes.getRom(),
                userCodes.getPp());

        String name = "", value = "", status = "";

        /** 一.体重 **/
        name = getNameOfGridItem(userCodes.getCode_type(), 0);
        // Rounded with baoLiuYiWei before both display and status. Unit code 0 appends kg, 1
        // converts to lb, 2 to st, and 3 to the jin string. Any other code leaves the value as the
        // empty string set above.
        float tmpWeight = UtilsSundry.baoLiuYiWei(userCodes.getWeight());
        switch (userInfos_current.getWeidanwei()) {
            case 0:
                value = tmpWeight + "kg";
                break;
            case 1:
                value = UtilsSundry.kg2lb(tmpWeight) + "lb";
                break;
            case 2:
                value = UtilsSundry.kg2st(tmpWeight) + "st";
                break;
            case 3:
                value = UtilsSundry.kg2jin(tmpWeight) + getString(R.string.jin);
                break;
        }
        // Users younger than StringConstant.Limit_Bmishow, and records with no positive weight,
        // get the zanwu string instead of a wei_hint status.
        if (userInfos_current.getAge() < StringConstant.Limit_Bmishow || tmpWeight <= 0.00f) {
            status = getString(R.string.zanwu);
        } else {
            status = getResources().getStringArray(R.array.wei_hint)[
                    HandleData.returnWeiStatus(userInfos_current.getHeight(), tmpWeight,
                            userInfos_current.getSex(), userInfos_current.getAge())];
        }
        EntyForGrid entyForGrid = new EntyForGrid(name, value, status);
        entyForGrids.add(entyForGrid);

        /** 二.BMI **/
        name = getNameOfGridItem(userCodes.getCode_type(), 1);
        L.i(TAG, "n_bmi=" + name);
        // The same age limit hides both the BMI value and its status.
        if (userInfos_current.getAge() < StringConstant.Limit_Bmishow) {
            status = getString(R.string.zanwu);
            value = getString(R.string.zanwu);
        } else {
            // If no BMI was stored but a weight was, BMI is computed from the user's age, height
            // and the record's weight, and that value is used for both the status and the rounded
            // display.
            if (userCodes.getBmi() <= 0.00f) {
                if (userCodes.getWeight() <= 0.00f) {
                    status = getString(R.string.zanwu);
                    value = getString(R.string.zanwu);
                } else {
                    status = getResources().getStringArray(R.array.bmi_hint)[
                            HandleData.returnBmiStatus(userInfos_current.getSex(), userInfos_current.getAge(),
                                    HandleData.returnBmiValue(userInfos_current.getAge(),
                                            userInfos_current.getHeight(), userCodes.getWeight()))];
                    value = UtilsSundry.baoLiuYiWei(
                            HandleData.returnBmiValue(userInfos_current.getAge(),
                                    userInfos_current.getHeight(), userCodes.getWeight())) + "";
                }
            } else {
                status = getResources().getStringArray(R.array.bmi_hint)[
                        HandleData.returnBmiStatus(userInfos_current.getSex(), userInfos_current.getAge(),
                                userCodes.getBmi())];
                value = UtilsSundry.baoLiuYiWei(userCodes.getBmi()) + "";
            }
        }
        entyForGrid = new EntyForGrid(name, value, status);
        entyForGrids.add(entyForGrid);

        /** 三.体脂率 **/
        name = getNameOfGridItem(userCodes.getCode_type(), 2);
        // A BFR of zero or below shows zanwu for both the value and the status; otherwise the
        // value gets one rounded decimal and a percent sign.
        value = (userCodes.getBfr() <= 0.00f) ? getString(R.string.zanwu) : (UtilsSundry.baoLiuYiWei(userCodes.getBfr()) + "%");
        status = (userCodes.getBfr() <= 0.00f) ? getResources().getString(R.string.zanwu)
                : getResources().getStringArray(R.array.bfr_hint)[
                HandleData.getBfrStatus(userInfos_current.getAge(), userInfos_current.getSex(), userCodes.getBfr())];
        entyForGrid = new EntyForGrid(name, value, status);
        entyForGrids.add(entyForGrid);

        /** 四.肌肉率 **/
        if (userCodes.getRom() > 0.00f) {
            name = getNameOfGridItem(userCodes.getCode_type(), 3);
            value = (userCodes.getRom() <= 0.00f) ? getString(R.string.zanwu) : (UtilsSundry.baoLiuYiWei(userCodes.getRom()) + "%");
            status = (userCodes.getRom() <= 0.00f) ? getResources().getString(R.string.zanwu)
                    : getResources().getStringArray(R.array.rom_hint)[
                    HandleData.getRomStatus(userInfos_current.getSex(), userCodes.getRom())];
            entyForGrid = new EntyForGrid(name, value, status);
            entyForGrids.add(entyForGrid);
        }

        /** 五.VWC **/
        if (userCodes.getVwc() > 0.00f) {
            name = getNameOfGridItem(userCodes.getCode_type(), 4);
            value = (userCodes.getVwc() <= 0.00f) ? getString(R.string.zanwu) : (UtilsSundry.baoLiuYiWei(userCodes.getVwc()) + "%");
            status = (userCodes.getVwc() <= 0.00f) ? getResources().getString(R.string.zanwu)
                    : getResources().getStringArray(R.array.vwc_hint)[
                    HandleData.getVwcStatus(userInfos_current.getAge(), userInfos_current.getSex(), userCodes.getVwc())];
            entyForGrid = new EntyForGrid(name, value, status);
            entyForGrids.add(entyForGrid);
        }

        /** 六.BM **/
        if (userCodes.getBm() > 0.00f) {
            name = getNameOfGridItem(userCodes.getCode_type(), 5);
            value = getString(R.string.zanwu);
            if (userCodes.getBm() <= 0.00f) {
                value = getString(R.string.zanwu);
            } else {
                // Uses the same unit codes as weight. Unknown codes fall back to kilograms here,
                // unlike the weight row.
                switch (userInfos_current.getWeidanwei()) {
                    case 0:
                        value = UtilsSundry.baoLiuYiWei(userCodes.getBm()) + "kg";
                        break;
                    case 1:
                        value = UtilsSundry.kg2lb(userCodes.getBm()) + "lb";
                        break;
                    case 2:
                        // When the mass converted to pounds is under 14 lb, the integer division
                        // gives 0 and the value stays in lb. For example 30 lb gives 2, so the
                        // value is shown in st.
                        int tmpStLb = (int) (UtilsSundry.kg2lb(userCodes.getBm()) / 14);
                        if (tmpStLb > 0) {
                            value = UtilsSundry.kg2st(userCodes.getBm()) + "st";
                        } else {
                            value = UtilsSundry.kg2lb(userCodes.getBm()) + "lb";
                        }
                        break;
                    case 3:
                        value = UtilsSundry.kg2jin(userCodes.getBm()) + getString(R.string.jin);
                        break;
                    default:
                        value = UtilsSundry.baoLiuYiWei(userCodes.getBm()) + "kg";
                        break;
                }
            }
            // The bm_hint status needs both the BM value and a positive body weight.
            status = (userCodes.getBm() <= 0.00f || (userCodes.getWeight() <= 0.00f)) ? getResources().getString(R.string.zanwu)
                    : getResources().getStringArray(R.array.bm_hint)[
                    HandleData.getBmStatus(userInfos_current.getSex(), userCodes.getWeight(), userCodes.getBm())];
            entyForGrid = new EntyForGrid(name, value, status);
            entyForGrids.add(entyForGrid);
        }

        /** 七.基础代谢 **/
        if (userCodes.getBmr() > 0.00f) {
            name = getNameOfGridItem(userCodes.getCode_type(), 7);
            // The int cast drops the fraction without rounding, so 1534.8 is shown as 1534kcal.
            value = (userCodes.getBmr() <= 0.00f) ? getString(R.string.zanwu) : ((int) userCodes.getBmr() + "kcal");
            status = (userCodes.getBmr() <= 0.00f) ? getResources().getString(R.string.zanwu)
                    : getResources().getStringArray(R.array.bmr_hint)[
                    HandleData.getBmrStatus(userInfos_current.getAge(), userInfos_current.getSex(), userCodes.getWeight(), userCodes.getBmr())];
            entyForGrid = new EntyForGrid(name, value, status);
            entyForGrids.add(entyForGrid);
        }

        /** 八.UVI **/
        if (userCodes.getUvi() > 0.00f) {
            name = getNameOfGridItem(userCodes.getCode_type(), 9);
            value = (userCodes.getUvi() <= 0.00f) ? getString(R.string.zanwu) : (UtilsSundry.baoLiuYiWei(userCodes.getUvi()) + "");
            status = (userCodes.getUvi() <= 0.00f) ? getResources().getString(R.string.zanwu)
                    : getResources().getStringArray(R.array.uvi_hint)[
                    HandleData.getUviStatus(userCodes.getUvi())];
            entyForGrid = new EntyForGrid(name, value, status);
            entyForGrids.add(entyForGrid);
        }

        /** 九.皮下脂肪率 **/
        if (userCodes.getSfr() > 0.00f) {
            name = getNameOfGridItem(userCodes.getCode_type(), 6);
            value = (userCodes.getSfr() <= 0.00f) ? getString(R.string.zanwu) : (UtilsSundry.baoLiuYiWei(userCodes.getSfr()) + "%");
            status = (userCodes.getPp() <= 0.00f) ? getResources().getString(R.string.zanwu)
                    : getResources().getStringArray(R.array.pp_hint)[
                    HandleData.getSfrStatus(userInfos_current.getSex(), userCodes.getSfr())];
            entyForGrid = new EntyForGrid(name, value, status);
            entyForGrids.add(entyForGrid);
        }

        /** 十.蛋白质 **/
        if (userCodes.getPp() > 0.00f) {
            name = getNameOfGridItem(userCodes.getCode_type(), 8);
            value = (userCodes.getPp() <= 0.00f) ? getString(R.string.zanwu) : (UtilsSundry.baoLiuYiWei(userCodes.getPp()) + "%");
            status = (userCodes.getPp() <= 0.00f) ? getResources().getString(R.string.zanwu)
                    : getResources().getStringArray(R.array.pp_hint)[
                    HandleData.getPpStatus(userInfos_current.getSex(), userCodes.getPp())];
            entyForGrid = new EntyForGrid(name, value, status);
            entyForGrids.add(entyForGrid);
        }

        /** 十一.身体年龄 **/
        if (userCodes.getBodyage() > 0.00f) {
            name = getNameOfGridItem(userCodes.getCode_type(), 10);
            // Body age is shown as a whole number, with the fraction dropped by the int cast.
            value = (userCodes.getBodyage() <= 0.00f) ? getString(R.string.zanwu) : (((int) userCodes.getBodyage()) + "");
            status = (userCodes.getPp() <= 0.00f) ? getResources().getString(R.string.zanwu)
                    : getResources().getStringArray(R.array.pa_hint)[
                    HandleData.getBodyAgeStatus(userInfos_current.getAge(), userCodes.getBodyage())];
            entyForGrid = new EntyForGrid(name, value, status);
            entyForGrids.add(entyForGrid);
        }

        /** 十二.标准体重 **/
        entyForGrid = new EntyForGrid(getNameOfGridItem(userCodes.getCode_type(), 11), UtilsSundry.unitConversion(this,
                userInfos_current.getWeidanwei(), (float)fatData.getStandardWeight()), "");
        entyForGrids.add(entyForGrid);

        /** 十三.控制体重 **/
        entyForGrid = new EntyForGrid(getNameOfGridItem(userCodes.getCode_type(), 12), UtilsSundry.unitConversion_cw(this,
                userInfos_current.getWeidanwei(), (float)fatData.getControlWeight()), "");
        entyForGrids.add(entyForGrid);

        /** 十四.脂肪量 **/
        entyForGrid = new EntyForGrid(getNameOfGridItem(userCodes.getCode_type(), 13), UtilsSundry.unitConversion(this,
                userInfos_current.getWeidanwei(), (float)fatData.getFat()),
                (userCodes.getBfr()<=0.00f)?getResources().getString(R.string.zanwu):getResources().getStringArray(R.array.bfr_hint)[
                        HandleData.getBfrStatus(userInfos_current.getAge(), userInfos_current.getSex(), userCodes.getBfr())]);
        entyForGrids.add(entyForGrid);

        /** 十五.去脂体重 **/
        entyForGrid = new EntyForGrid(getNameOfGridItem(userCodes.getCode_type(), 14), UtilsSundry.unitConversion(this,
                userInfos_current.getWeidanwei(), (float)fatData.getRemoveFatWeight()), "");
        entyForGrids.add(entyForGrid);

        /** 十六.肌肉量 **/
        entyForGrid = new EntyForGrid(getNameOfGridItem(userCodes.getCode_type(), 15), UtilsSundry.unitConversion(this,
                userInfos_current.getWeidanwei(), (float)fatData.getMuscleMass()), (userCodes.getRom()<=0.00f)?getResources().getString(R.string.zanwu):getResources().getStringArray(R.array.rom_hint)[
                HandleData.getRomStatus(userInfos_current.getSex(), userCodes.getRom())]);
        entyForGrids.add(entyForGrid);

        /** 十七.蛋白质 **/
        entyForGrid = new EntyForGrid(getNameOfGridItem(userCodes.getCode_type(), 16), UtilsSundry.unitConversion(this,
                userInfos_current.getWeidanwei(), (float)fatData.getProtein()), (userCodes.getPp()<=0.00f)?getResources().getString(R.string.zanwu):getResources().getStringArray(R.array.pp_hint)[
                HandleData.getPpStatus(userInfos_current.getSex(), userCodes.getPp())]);
        entyForGrids.add(entyForGrid);

        /** 十八.肥胖等级 **/
        entyForGrid = new EntyForGrid(getNameOfGridItem(userCodes.getCode_type(), 17),"", (userCodes.getWeight()<=0.00f)?getResources().getString(R.string.zanwu):getResources().getStringArray(R.array.fatLevel_hint)[
                HandleData.getFatLevel(fatData.getFatLevel())]);
        entyForGrids.add(entyForGrid);
        // The adapter reads entyForGrids directly, so it has to be told after the list has been
        // rebuilt.
        myGridAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a row label from a period prefix and a metric name. codeType 0 to 3 choose the day,
     * week, month or year prefix followed by the average string; any other codeType leaves the
     * prefix empty. itemCode 0 to 17 pick the metric, and any other value adds nothing.
     */
    private String getNameOfGridItem(int codeType, int itemCode) {
        String name = "";
        switch (codeType) {
            case 0:
                // When isInChina is true the parts are joined with no spaces; otherwise a space
                // goes before and after the average word.
                if (UtilsSundry.isInChina(this)) {
                    name = getString(R.string.history_date_day) + getString(R.string.average);
                } else {
                    name = getString(R.string.history_date_day) + " " + getString(R.string.average) + " ";
                }
                break;
            case 1:
                if (UtilsSundry.isInChina(this)) {
                    name = getString(R.string.history_date_week) + getString(R.string.average);
                } else {
                    name = getString(R.string.history_date_week) + " " + getString(R.string.average) + " ";
                }
                break;
            case 2:
                if (UtilsSundry.isInChina(this)) {
                    name = getString(R.string.history_date_month) + getString(R.string.average);
                } else {
                    name = getString(R.string.history_date_month) + " " + getString(R.string.average) + " ";
                }
                break;
            case 3:
                if (UtilsSundry.isInChina(this)) {
                    name = getString(R.string.history_date_year) + getString(R.string.average);
                } else {
                    name = getString(R.string.history_date_year) + " " + getString(R.string.average) + " ";
                }
                break;
        }
        // The item codes do not follow the order of the grid rows. For example BMR is 7 and sits
        // before UVI at 9, which sits before SFR at 6.
        switch (itemCode) {
            case 0:
                name += getString(R.string.weight);
                break;
            case 1:
                name += getString(R.string.BMI);
                break;
            case 2:
                name += getString(R.string.BFR);
                break;
            case 3:
                name += getString(R.string.ROM);
                break;
            case 4:
                name += getString(R.string.VWC);
                break;
            case 5:
                name += getString(R.string.BM);
                break;
            case 6:
                name += getString(R.string.SFR);
                break;
            case 7:
                name += getString(R.string.BMR);
                break;
            case 8:
                name += getString(R.string.PP);
                break;
            case 9:
                name += getString(R.string.UVI);
                break;
            case 10:
                name += getString(R.string.BODYAGE);
                break;
            case 11:
                name += getString(R.string.SW);
                break;
            case 12:
                name += getString(R.string.CW);
                break;
            case 13:
                name += getString(R.string.FAT);
                break;
            case 14:
                name += getString(R.string.RFW);
                break;
            case 15:
                name += getString(R.string.MM);
                break;
            case 16:
                name += getString(R.string.PRO);
                break;
            case 17:
                name += getString(R.string.FL);
                break;
        }
        L.i(TAG, "name=" + name);
        return name;
    }

    /**
     * Dims all four period tabs, highlights the one for code_period, and then starts the poll that
     * leads to the rebuild.
     */
    private void refreshUI() {
        tv_ht_day.setTextColor(getResources().getColor(R.color.theme_color_50));
        tv_ht_week.setTextColor(getResources().getColor(R.color.theme_color_50));
        tv_ht_month.setTextColor(getResources().getColor(R.color.theme_color_50));
        tv_ht_year.setTextColor(getResources().getColor(R.color.theme_color_50));
        switch (code_period) {
            case 0:
                tv_ht_day.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 1:
                tv_ht_week.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 2:
                tv_ht_month.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 3:
                tv_ht_year.setTextColor(getResources().getColor(R.color.theme_color));
                break;

        }
        // Even when the data is already loaded, the rebuild goes through the poll, so it runs on a
        // later message rather than inside this call.
        mHandler.post(checkRecThreadRunnable);
    }

    /**
     * These four getters all clear their list first and then let the DAO fill the codes list and
     * its label list for period code 3, 2, 1 or 0.
     */
    private void getYearRecord() {
        years_Codes.clear();
        usersSQLiteDAO.queryDatas_ofYear_HT(DataChartName, 3, years_Codes, recYears);
    }

    private void getMonthRecord() {
        months_Codes.clear();
        usersSQLiteDAO.queryDatas_ofMonth_HT(DataChartName, 2, months_Codes, recMonths);
    }

    private void getWeekRecord() {
        weeks_Codes.clear();
        usersSQLiteDAO.queryDatas_ofWeek_HT(DataChartName, 1, weeks_Codes, recWeeks);
    }

    /**
     * Called after queryRecDates, so the day query gets the already sorted date list.
     */
    private void getDayRecord() {
        days_Codes.clear();
        usersSQLiteDAO.queryDatas_ofDay_HT(DataChartName, 0, days_Codes, recDates_string);
    }

    /**
     * The sort relies on every string being in zero-padded yyyy-MM-dd form; in that case string
     * order matches date order.
     */
    private void queryRecDates() {
        recDates_string.clear();
        usersSQLiteDAO.getAllRecDate_String(DataChartName, recDates_string);
        Collections.sort(recDates_string);
    }

    /**
     * Maps each sorted date to its Sunday-to-Saturday range and keeps the first range seen for
     * each Sunday.
     */
    private void queryRecWeeks() {
        recWeeks.clear();
        ArrayList<String> weeks_Begins = new ArrayList<String>();
        String[] dateBeginAndEnd;
        for (int i = 0; i < recDates_string.size(); i++) {
            dateBeginAndEnd = getFirAndLastDate(recDates_string.get(i));
            // The duplicate check scans weeks_Begins, so n dates cost up to n squared string
            // comparisons.
            if (!weeks_Begins.contains(dateBeginAndEnd[0])) {
                weeks_Begins.add(dateBeginAndEnd[0]);
                WeekNewTimes weekNewTimes = new WeekNewTimes(dateBeginAndEnd[0], dateBeginAndEnd[1]);
                recWeeks.add(weekNewTimes);
            }
        }
        if (L.isDebug) {
            for (WeekNewTimes weekNewTimes2 : recWeeks) {
                L.i(TAG, "weekNewTimes2.begin=" + weekNewTimes2.getBeginDate() +
                        ",end=" + weekNewTimes2.getEndDate());
            }
        }
    }

    /**
     * The first seven characters of a yyyy-MM-dd string are its yyyy-MM prefix. A date string
     * shorter than seven characters makes substring throw.
     */
    private void queryRecMonths() {
        recMonths.clear();
        String temp = "";
        for (int i = 0; i < recDates_string.size(); i++) {
            temp = recDates_string.get(i).substring(0, 7);
            if (!recMonths.contains(temp)) {
                recMonths.add(temp);
            }
        }
        if (L.isDebug) {
            for (int i = 0; i < recMonths.size(); i++) {
                L.i(TAG, "recMonths=" + recMonths.get(i));
            }
        }
    }

    /**
     * Takes the first four characters of each month label; because recMonths is sorted, the years
     * come out in ascending order.
     */
    private void queryYears() {
        recYears.clear();
        for (int i = 0; i < recMonths.size(); i++) {
            if (!recYears.contains(recMonths.get(i).substring(0, 4))) {
                recYears.add(recMonths.get(i).substring(0, 4));
            }
        }
        if (L.isDebug) {
            for (int i = 0; i < recYears.size(); i++) {
                L.i(TAG, "recYears=" + recYears.get(i));
            }
        }
    }

    /**
     * Clears the container and centres the loading layout from history_record_loadingdialog, with
     * loading_animation set on its image.
     */
    private void showProgressUI() {
        tv_ht_loading_hint.setVisibility(View.VISIBLE);
        fl_ht_recordshow_container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout loadlayout = (LinearLayout) inflater.inflate(R.layout.history_record_loadingdialog, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        ImageView loadingimage = (ImageView) loadlayout.findViewById(R.id.loading_img);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        loadingimage.setAnimation(animation);
        fl_ht_recordshow_container.addView(loadlayout, layoutParams);
    }

    /**
     * Looks up the views and wires clicks. The four period tabs, the back area and the share-icon
     * area all go to onClick.
     */
    private void initViewsId() {
        tv_ht_day = (TextView) rootView.findViewById(R.id.tv_ht_day);
        tv_ht_week = (TextView) rootView.findViewById(R.id.tv_ht_week);
        tv_ht_month = (TextView) rootView.findViewById(R.id.tv_ht_month);
        tv_ht_year = (TextView) rootView.findViewById(R.id.tv_ht_year);

        tv_ht_day.setOnClickListener(this);
        tv_ht_week.setOnClickListener(this);
        tv_ht_month.setOnClickListener(this);
        tv_ht_year.setOnClickListener(this);

        fl_ht_recordshow_container = (FrameLayout) rootView.findViewById(R.id.fl_ht_recordshow_container);
        // The action bar is an included layout, so its children are found through il_ht_actionbar.
        ll_actionbar_back = (LinearLayout) rootView.findViewById(R.id.il_ht_actionbar).findViewById(R.id.ll_actionbar_back_his);
        ll_actionbar_back.setOnClickListener(this);
        tv_actionbar_title = (TextView) rootView.findViewById(R.id.il_ht_actionbar).findViewById(R.id.actionbar_title_his);
        tv_actionbar_title.setText(getString(R.string.history));
        ll_actionbar_img_his = (LinearLayout) rootView.findViewById(R.id.il_ht_actionbar).findViewById(R.id.ll_actionbar_img_his);
        ll_actionbar_img_his.setOnClickListener(this);
        actionbar_img_his = (ImageView) rootView.findViewById(R.id.il_ht_actionbar).findViewById(R.id.actionbar_img_his);
        actionbar_img_his.setImageResource(R.mipmap.icon_toshare_activity);

        grid_ht_show_params = (GridView) rootView.findViewById(R.id.grid_ht_show_params);
        myGridAdapter = new MyGridAdapter();
        grid_ht_show_params.setAdapter(myGridAdapter);
        // The scroll callbacks only pass values to L and do not change any state.
        grid_ht_show_params.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                L.i(TAG, "onScrollStateChanged.scrollState=" + scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                L.i(TAG, "onScrollStateChanged.firstVisibleItem=" + firstVisibleItem);
            }
        });
        tv_ht_loading_hint = (TextView) rootView.findViewById(R.id.tv_ht_loading_hint);
    }

    /**
     * Reads the screen size, the stored login address and user name, and then the user record,
     * before any query runs.
     */
    private void initParams() {
        hisIntent = getIntent();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width_screen = dm.widthPixels;
        height_screen = dm.heightPixels;
        mGestureDetector = new GestureDetector(this, this);

        sp = getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
        usersSQLiteDAO = new UserInfosSQLiteDAO();

        code_period = 0;
        Login_address = sp.getString(StringConstant.SP_Login_ADDRESS, "");
        name = sp.getString(StringConstant.SP_Query_CurrentUserName, "");
        isYouke = false;

        // finish() only asks for the activity to close; the lines after it still run in this call.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(Login_address)) {
            finish();
        }

        // When the stored name matches returnYoukeName, the user comes from intent extras;
        // otherwise fillCurrentUser loads it from the database.
        if (name.equals(HandleData.returnYoukeName(Login_address, new UserDao(this)))) {
            isYouke = true;
            huoquIntentNeiRong();
        } else {
            userInfos_current = usersSQLiteDAO.fillCurrentUser(name, Login_address);
        }

        // Every later query uses this key, so it must be set before onResume posts the load.
        DataChartName = userInfos_current.getDataChartName();
    }

    /**
     * Builds userInfos_current from the intent extras, with the age worked out from the birthday
     * string by HandleData.returnUserAge.
     */
    private void huoquIntentNeiRong() {
        String birthday = "";
        int sex = 0;
        float height = 0.00f;
        int weidanwei = 0;
        int tdanwei = 0;
        birthday = hisIntent.getStringExtra("birthday");
        // Missing extras default to sex 1, height 0, and unit codes 0 for both weidanwei and
        // tdanwei.
        sex = hisIntent.getIntExtra("sex", 1);
        height = hisIntent.getFloatExtra("height", 0.00f);
        weidanwei = hisIntent.getIntExtra("weidanwei", 0);
        tdanwei = hisIntent.getIntExtra("tdanwei", 0);

        // The name is computed twice with new UserDao instances, once for each of the two name
        // slots in the constructor.
        userInfos_current = new UserInfos(0,
                HandleData.returnYoukeName(Login_address, new UserDao(this)),
                sex, HandleData.returnUserAge(birthday), birthday, null, height, 0.00f, 0.00f, 0, 0,
                HandleData.returnYoukeName(Login_address, new UserDao(this)), Login_address,
                "0",
                0.00f, weidanwei, tdanwei, 0.00f, 0.00f, 0.00f, 0.00f,
                0.00f, 0.00f, 0.00f, 0.00f, 0.00f, StringConstant.YouKeNumber, 0.00f, null, null);
    }

    /**
     * Returns the yyyy-MM-dd strings of the Sunday and Saturday of the week containing dateString.
     * It returns null when the string cannot be parsed.
     */
    private static String[] getFirAndLastDate(String dateString) {
        String[] result = new String[2];
        Date date;
        try {
            // A new SimpleDateFormat is made on every call, so the method shares no formatter
            // state between calls.
            date = new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            System.out.println("要计算日期为:" + sdf.format(cal.getTime()));
            // 设置星期日为一周开始的第一天
            cal.setFirstDayOfWeek(Calendar.SUNDAY);
            // 获取是星期几
            int dayofweek = cal.get(Calendar.DAY_OF_WEEK);
            // 退回到所在周的星期日
            cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - dayofweek);
            // The lines above set Sunday as the first day of the week and step back by
            // firstDayOfWeek minus DAY_OF_WEEK. For a Wednesday that is 1 minus 4, so three days
            // back, which lands on Sunday.
            String imptimeBegin = sdf.format(cal.getTime());
            System.out.println("所在周星期日的日期：" + imptimeBegin);
            // Six days after that Sunday is the Saturday that ends the same week.
            cal.add(Calendar.DATE, 6);

            String imptimeEnd = sdf.format(cal.getTime());
            System.out.println("所在周星期六的日期：" + imptimeEnd);
            result[0] = imptimeBegin;
            result[1] = imptimeEnd;

            return result;
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // Only reached when parsing failed.
        return null;
    }

    /**
     * Every GestureDetector callback below returns false or does nothing, so no gesture is handled
     * here.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        return false;
    }

    /**
     * The four tabs set code_period and redraw. The back area closes the screen. The share icon
     * opens ShareActivity with either the selected record or placeholder values.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(tv_ht_day)) {
            code_period = 0;
            refreshUI();
        } else if (view.equals(tv_ht_week)) {
            code_period = 1;
            refreshUI();
        } else if (view.equals(tv_ht_month)) {
            code_period = 2;
            refreshUI();
        } else if (view.equals(tv_ht_year)) {
            code_period = 3;
            refreshUI();
        } else if (view.equals(ll_actionbar_back)) {
            finish();
        } else if (view.equals(ll_actionbar_img_his)) {
            // Share does nothing until the load has finished.
            if (initRecThreadFinished) {
                if (cur_Codes != null && cur_Codes.size() > 0) {
                    // With records present but none selected in the grid yet, the click does
                    // nothing.
                    if (sel_userCodes != null) {
                        Intent intent = new Intent(this, ShareActivity.class);
                        intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, HistoryTwoActivity.TAG);
                        intent.putExtra("weight", sel_userCodes.getWeight());
                        intent.putExtra("bmi", sel_userCodes.getBmi());
                        intent.putExtra("bfr", sel_userCodes.getBfr());
                        intent.putExtra("period", code_period);
                        intent.putExtra("date", sel_userCodes.getDate());
                        L.i(TAG, "date0=" + sel_userCodes.getDate());
                        startActivity(intent);
                    }
                } else {
                    // With no records for the period, zeros are sent as int extras, along with a
                    // date label built from today for the current period.
                    Intent intent = new Intent(this, ShareActivity.class);
                    intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, HistoryTwoActivity.TAG);
                    intent.putExtra("weight", 0);
                    intent.putExtra("bmi", 0);
                    intent.putExtra("bfr", 0);
                    intent.putExtra("period", code_period);
                    String tmpDate = new SimpleDateFormat("MM-dd").format(new Date());
                    // Day mode uses MM-dd, month mode yyyy-MM and year mode yyyy. Week mode builds
                    // a range from getFirAndLastDate.
                    switch (code_period) {
                        case 0:
                            tmpDate = new SimpleDateFormat("MM-dd").format(new Date());
                            break;
                        case 1:
                            tmpDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                            String[] weeks = getFirAndLastDate(tmpDate);
                            // substring(5) removes the year from each yyyy-MM-dd string and
                            // replace turns MM-dd into MM/dd, so the range reads MM/dd-MM/dd from
                            // Sunday to Saturday.
                            tmpDate = weeks[0].substring(5).replace("-", "/") + "-" + weeks[1].substring(5).replace("-", "/");
                            break;
                        case 2:
                            tmpDate = new SimpleDateFormat("yyyy-MM").format(new Date());
                            break;
                        case 3:
                            tmpDate = new SimpleDateFormat("yyyy").format(new Date());
                            break;
                    }
                    intent.putExtra("date", tmpDate);
                    L.i(TAG, "date1=" + tmpDate);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * A Thread that runs the same load sequence as queryRecRunnable when started, setting the same
     * flag before and after.
     */
    private class QueryRecThread extends Thread {
        @Override
        public void run() {

            initRecThreadFinished = false;
            queryRecDates();
            queryRecWeeks();
            queryRecMonths();
            queryYears();

            getDayRecord();
            getWeekRecord();
            getMonthRecord();
            getYearRecord();

            initRecThreadFinished = true;
            L.i(TAG, "QueryRecThread.run.isAlive=" + isAlive());
        }

    }

    /**
     * Grid adapter whose count and rows come straight from entyForGrids.
     */
    private class MyGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return entyForGrids.size();
        }

        @Override
        public Object getItem(int position) {
            return entyForGrids.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A view is inflated only when there is none to recycle. Its holder is stored in the
            // tag so a recycled view skips the findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_two_grid_item, null);
                ViewHolder holder = new ViewHolder();
                holder.tv_ht_gi_type = (TextView) convertView.findViewById(R.id.tv_ht_gi_type);
                holder.tv_ht_gi_value = (TextView) convertView.findViewById(R.id.tv_ht_gi_value);
                holder.tv_ht_gi_status = (TextView) convertView.findViewById(R.id.tv_ht_gi_status);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.tv_ht_gi_type.setText(entyForGrids.get(position).getName());
            holder.tv_ht_gi_value.setText(entyForGrids.get(position).getValue());
            holder.tv_ht_gi_status.setText(entyForGrids.get(position).getStatus());

            return convertView;
        }

        /**
         * Caches the three text views of one grid cell for reuse.
         */
        class ViewHolder {
            public TextView tv_ht_gi_type;
            public TextView tv_ht_gi_value;
            public TextView tv_ht_gi_status;
        }
    }

    /**
     * One grid row of label, value text and status text. Status is the empty string for rows that
     * have none.
     */
    private class EntyForGrid {
        String name;
        String value;
        String status;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Values are stored as given, with no copying or checks.
         */
        public EntyForGrid(String name, String value, String status) {
            this.name = name;
            this.value = value;
            this.status = status;
        }
    }
}
