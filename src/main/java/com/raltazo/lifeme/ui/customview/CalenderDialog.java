/*
 * Shows a month calendar in a dialog so the user can pick a day, and marks the days that have
 * records. Months run from January of the previous year to the current month, and the arrow
 * buttons step through that list, rebuild CalendarView at the first of the chosen month and call
 * setWhichHasRec again. onCreate splits the record dates once into a year-month list and a
 * parallel day list, which setWhichHasRec filters by the shown month to flag matching cells.
 * Tapping a cell sends its date to the callback and closes the dialog.
 */
package com.raltazo.lifeme.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.calendar.AbStrUtil;
import com.raltazo.lifeme.calendar.CalendarCell;
import com.raltazo.lifeme.calendar.CalendarView;
import com.raltazo.lifeme.myinterface.ForCalenderDialogDate;
import com.raltazo.lifeme.utils.L;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalenderDialog extends Dialog {

    CalendarView mCalendarView;
    Context context;
    private List<String> monthList = null;
    private int currentMonthIndex = 0;
    private TextView monthText = null;
    private String currentMonth = null;
    private String TAG = "CalenderDialog";
    ForCalenderDialogDate callback;
    ArrayList<CalendarCell> mCalendarCell;
    /**
     * Record dates as strings; onCreate takes the year-month from the first seven characters and
     * the day from index 8 on.
     */
    ArrayList<String> recDates = new ArrayList<>();
    ArrayList<String> recAllYer_Mon = new ArrayList<>();
    ArrayList<String> recAllDay = new ArrayList<>();
    ArrayList<String> recCurYer_Mon = new ArrayList<>();
    ArrayList<String> recCurDay = new ArrayList<>();
    /**
     * Cell indexes to flag for the shown month, refilled on each setWhichHasRec call.
     */
    ArrayList<Integer> recIndex = new ArrayList<>();
    private int dialogH;
    private int dialogW;

    public CalenderDialog(Context context) {
        super(context);
    }

    /**
     * The only constructor that sets context, callback and recDates, which onCreate and the cell
     * click handler rely on.
     */
    public CalenderDialog(Context context, int theme, ForCalenderDialogDate callback, ArrayList<String> dates) {
        super(context, theme);
        this.context = context;
        this.callback = callback;
        this.recDates = dates;
    }

    public CalenderDialog(Context context, boolean cancelable,
                          DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(context, R.layout.calendar, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);// Set whether the click event outside the window will dismiss this dialog
        // Reset the derived lists before they are filled from recDates below.
        recAllYer_Mon = new ArrayList<String>();
        recAllDay = new ArrayList<String>();
        recIndex = new ArrayList<Integer>();
        recCurYer_Mon = new ArrayList<String>();
        recCurDay = new ArrayList<String>();
        LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.layout01);
        mCalendarView = new CalendarView(context);
        mLinearLayout.addView(mCalendarView);
        mCalendarView.setHeaderHeight(90);
        mCalendarView.setHeaderTextSize(40);
        mCalendarView.setBackgroundColor(Color.argb(0,0,0,0));
        mCalendarView.setOnItemClickListener(new CalendarView.AbOnItemClickListener() {
            public void onClick(int position) {
                // Split the cell date on '-' and reformat the month and day with strFormat2 before
                // passing year-month-day to the callback.
                String[] s = mCalendarView.getStrDateAtPosition(position).split("-");
                String b = AbStrUtil.strFormat2(s[1]);
                String c = AbStrUtil.strFormat2(s[2]);
                callback.getDate(s[0] + "-" + b + "-" + c);
                dismiss();
            }
        });

        Calendar calendar = Calendar.getInstance();
        monthList = new ArrayList<String>();
        //获取当前时间
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        //获取前一年的月份
        int preYear = curYear - 1;
        // If the current month is 3, the list holds 12 + 3 = 15 entries, and index 14 is the
        // current month.
        for (int i = 1; i <= 12; i++) {
            monthList.add(preYear + "-" + AbStrUtil.strFormat2(String.valueOf(i)));
        }
        for (int i = 1; i <= curMonth; i++) {
            monthList.add(curYear + "-" + AbStrUtil.strFormat2(String.valueOf(i)));
        }

        // Start on the last entry, the current month, where the right arrow is already at its
        // limit.
        currentMonthIndex = monthList.size() - 1;
        currentMonth = monthList.get(currentMonthIndex);//获取当前选中的时间
        L.i(TAG, "currentMonthIndex=" + currentMonthIndex);
        L.i(TAG, "currentMonth=" + currentMonth);
        monthText = (TextView) findViewById(R.id.monthText);
        monthText.setText(currentMonth);


        ImageButton leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        ImageButton rightBtn = (ImageButton) findViewById(R.id.rightBtn);

        //点击向左的箭头
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step first, then undo the step if it left the list, so the index stays between 0
                // and size - 1.
                currentMonthIndex--;
                if (currentMonthIndex >= 0) {//判断是否已到最早的月份
                    currentMonth = monthList.get(currentMonthIndex);
                    monthText.setText(currentMonth);
                    String[] yearmonth = currentMonth.split("-");
                    // Build a Calendar for day 1 of the chosen month; Calendar months are
                    // zero-based, hence the minus one.
                    Calendar cal_select = Calendar.getInstance();
                    cal_select.set(Calendar.YEAR, Integer.parseInt(yearmonth[0]));
                    cal_select.set(Calendar.MONTH, Integer.parseInt(yearmonth[1]) - 1);
                    cal_select.set(Calendar.DAY_OF_MONTH, (1));
                    mCalendarView.rebuildCalendar(cal_select);
                    setWhichHasRec();
                } else {
                    // Already on the earliest month: restore the index and leave the view
                    // unchanged.
                    currentMonthIndex++;
                }
            }
        });
        //点击向右的箭头
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentMonthIndex++;
                if (currentMonthIndex < monthList.size()) {
                    currentMonth = monthList.get(currentMonthIndex);
                    monthText.setText(currentMonth);
                    String[] yearmonth = currentMonth.split("-");
                    Calendar cal_select = Calendar.getInstance();//选中的年月
                    cal_select.set(Calendar.YEAR, Integer.parseInt(yearmonth[0]));
                    cal_select.set(Calendar.MONTH, Integer.parseInt(yearmonth[1]) - 1);//1月代表0
                    cal_select.set(Calendar.DAY_OF_MONTH, (1));//选中月的某一天 换成1号
                    //重新构建日历布局
                    mCalendarView.rebuildCalendar(cal_select);
                    //设置哪些日期有日志
                    setWhichHasRec();

                } else {
                    // Already on the latest month: restore the index and leave the view unchanged.
                    currentMonthIndex--;
                }
            }
        });
        //获取calendar所有的cell
        mCalendarCell = mCalendarView.getCalendarCells();
        L.i(TAG, "mCalendarCell.SIZE=" + mCalendarCell.size());
        //将2016-09-23所有的转化成2016-09 和 23
        for (int i = 0; i < recDates.size(); i++) {
            // Each date must be at least eight characters long, or substring throws.
            String s1 = recDates.get(i).substring(0, 7);
            String s2 = recDates.get(i).substring(8);
            recAllYer_Mon.add(s1);
            recAllDay.add(s2);
        }
        //改变单元格背景
        setWhichHasRec();
    }

    //点击上一个月或者下一个月刷新时 改变单元格背景
    private void setWhichHasRec() {
        //清理掉
        recIndex.clear();
        // Both lists hold only the shown month's data and are rebuilt from scratch on each call.
        recCurDay.clear();

        L.i(TAG, "recAllYer_Mon=" + recAllYer_Mon.size());
        //得到当前年月的日数组 用来定位
        for (int i = 0; i < recAllYer_Mon.size(); i++) {
            if (currentMonth.equals(recAllYer_Mon.get(i))){
                recCurDay.add(recAllDay.get(i));
            }
        }

        //针对每一个需要判断的index  将recIndex放对
        for (int i = 0; i < mCalendarCell.size(); i++) {
            // Cell keys are built with the same strFormat2 formatting as the month list, so the
            // string comparisons line up.
            CalendarCell cc = mCalendarCell.get(i);
            Calendar ca = cc.getThisCellDate();
            int year = ca.get(Calendar.YEAR);
            int month = ca.get(Calendar.MONTH) + 1;
            String day = AbStrUtil.strFormat2(ca.get(Calendar.DAY_OF_MONTH) + "");
            // The grid also shows days of the months around; only a cell of the month shown is
            // marked. A day listed twice adds its cell index twice.
            for (int k = 0; k < recCurDay.size(); k++) {
                if (day.equals(recCurDay.get(k)) && currentMonth.equals(year + "-" + AbStrUtil.strFormat2(month + ""))) {
                    recIndex.add(i);
                }
            }
        }

        //在cell数组上对有的 进行改变
        for (int i = 0; i < recIndex.size(); i++) {
            // Mark each matched cell through setHasRecord.
            CalendarCell cc = mCalendarCell.get(recIndex.get(i));
            cc.setHasRecord(true);
        }
    }
}
