/*
 * Shows a dialog with a year header, previous and next arrows, and a twelve-cell month grid that
 * highlights the months found in the supplied list of recorded months. onCreate groups the strings
 * by their first four characters into YearMap entries, starts on the last group, and wires the
 * arrows to step currentYearIndex through the groups. The adapter styles each cell when it first
 * inflates it, and shuaXinGirdView restyles the attached cells after each year change. Both match
 * a cell when the group holds curYear, a hyphen and the cell's two-digit month. Tapping any month
 * closes the dialog.
 */
package com.raltazo.lifeme.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.utils.L;

import java.util.ArrayList;
import java.util.Calendar;

public class CalenderMonthDialog extends Dialog {
    private String TAG;
    private ArrayList<YearMap> yearMapList;
    /**
     * Index into yearMapList of the year on screen. It is -1 when there are no recorded months;
     * otherwise the arrow handlers keep it within 0..size-1.
     */
    private int currentYearIndex;
    /**
     * Year shown in the header and used as the prefix when matching months. When there is no data
     * it is the device's current calendar year.
     */
    private String curYear;
    private TextView yearText;
    String[] girdItemName;
    GridView gridview;
    /**
     * Recorded months as passed in. Each entry's first four characters are read as its year, so
     * every entry needs at least four characters or substring throws
     * StringIndexOutOfBoundsException.
     */
    ArrayList<String> recMonths;
    MyAdapter myAdapter = new MyAdapter();
    Context context;

    public CalenderMonthDialog(Context context, int theme,
                               ArrayList<String> recMonths) {
        super(context, theme);

        TAG = "bczMonthdialog";
        currentYearIndex = 0;

        this.recMonths = recMonths;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = View.inflate(context, R.layout.calendar_month, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);

        yearText = (TextView) view.findViewById(R.id.calendar_month_head_text);

        girdItemName = new String[]{"01", "02", "03", "04", "05", "06",
                "07", "08", "09", "10", "11", "12",};

        yearMapList = new ArrayList<>();

        // Groups entries by year in order of first appearance. For Y1-01, Y2-03, Y1-05 the result
        // is [Y1: Y1-01, Y1-05] then [Y2: Y2-03]. Each entry scans the existing groups once.
        for (int i = 0; i < recMonths.size(); i++) {
            boolean isExist = false;
            String year = recMonths.get(i).substring(0, 4);
            String month = recMonths.get(i);
            for (int j = 0; j < yearMapList.size(); j++) {
                if (year.equals(yearMapList.get(j).getYear())) {
                    isExist = true;
                    yearMapList.get(j).getMonth().add(recMonths.get(i));
                    break;
                }
            }
            if (!isExist) {
                YearMap yearMap = new YearMap(year, new ArrayList<String>());
                yearMap.getMonth().add(month);
                yearMapList.add(yearMap);
            }
        }

        if (L.isDebug) {
            for (YearMap y : yearMapList) {
                L.i(TAG, "y=" + y.getYear());
                for (String s : y.getMonth()) {
                    L.i(TAG, "s=" + s);
                }
            }
        }

        // Starts on the last group, the year that first appeared latest in recMonths. With no data
        // it falls back to the calendar year and index -1, and the adapter then leaves every cell
        // unhighlighted.
        if (yearMapList.size() > 0) {
            currentYearIndex = yearMapList.size() - 1;
            curYear = yearMapList.get(currentYearIndex).getYear();

        } else {
            currentYearIndex = -1;

            Calendar calendar = Calendar.getInstance();
            curYear = calendar.get(Calendar.YEAR) + "";
        }

        yearText.setText(curYear);
        ImageView leftBtn = (ImageView) view.findViewById(R.id.calendar_month_head_pre);
        ImageView rightBtn = (ImageView) view.findViewById(R.id.calendar_month_head_next);

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step is undone if it would leave the list. At index -1 this goes to -2 and
                // back, so shuaXinGirdView only runs with a valid index.
                currentYearIndex--;
                if (currentYearIndex >= 0) {
                    curYear = yearMapList.get(currentYearIndex).getYear();
                    yearText.setText(curYear);
                    shuaXinGirdView();
                } else {
                    currentYearIndex++;
                }
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard going forward: at the last group, or with an empty list where 0 is
                // not below size 0, the increment is reverted.
                currentYearIndex++;
                if (currentYearIndex < yearMapList.size()) {
                    curYear = yearMapList.get(currentYearIndex).getYear();
                    yearText.setText(curYear);
                    shuaXinGirdView();
                } else {
                    currentYearIndex--;
                }
            }
        });

        gridview = (GridView) view.findViewById(R.id.calendar_month_gird);

        gridview.setAdapter(myAdapter);

        gridview.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * Restyles the cells already attached to the grid for the year at currentYearIndex, without
     * rebinding through the adapter. Child i is treated as month girdItemName[i], so this relies
     * on the first attached child being position 0.
     */
    protected void shuaXinGirdView() {
        int size = gridview.getChildCount();
        L.i(TAG, "子表格数量=" + size);
        for (int i = 0; i < gridview.getChildCount(); i++) {
            String month = girdItemName[i];

            TextView textView = (TextView) gridview.getChildAt(i).findViewById(
                    R.id.calendar_month_gird_item_text);
			/* 设置某月是否有激活值（true：已经有过记录即激活过）
			 * */
            if (yearMapList.get(currentYearIndex).getMonth()
                    .contains(curYear + "-" + month)) {
                // Matched months get the drawable background and the others a transparent one; the
                // text stays white either way.
                textView.setBackground(context.getResources().getDrawable(
                        R.drawable.calendar_month_gird_item_text_bg));
                textView.setTextColor(Color.WHITE);
            } else {
                textView.setBackgroundColor(Color.TRANSPARENT);
                textView.setTextColor(Color.WHITE);
            }
        }
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return girdItemName.length;
        }

        @Override
        public Object getItem(int position) {

            return girdItemName[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Text and highlight are set only when a new cell is inflated. A recycled convertView
            // is returned as it is, and year changes reach cells through shuaXinGirdView.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.calendar_month_gird_item, null);
                holder.textView = (TextView) convertView
                        .findViewById(R.id.calendar_month_gird_item_text);

                String month = girdItemName[position];

                holder.textView.setText(month);

				/* 设置某月是否有激活值（true：已经有过记录即激活过）
				 * */
                if (yearMapList.size() > 0) {
                    // The size check above keeps an index of -1 from being used when there is no
                    // data.
                    if (yearMapList.get(currentYearIndex).getMonth()
                            .contains(curYear + "-" + month)) {
                        holder.textView.setBackground(context.getResources()
                                .getDrawable(
                                        R.drawable.calendar_month_gird_item_text_bg));
                        holder.textView.setTextColor(Color.WHITE);
                    } else {
                        holder.textView.setBackgroundColor(Color.TRANSPARENT);
                        holder.textView.setTextColor(Color.WHITE);
                    }
                } else {
                    holder.textView.setBackgroundColor(Color.TRANSPARENT);
                    holder.textView.setTextColor(Color.WHITE);
                }

            }

            return convertView;
        }

        private class ViewHolder {
            private TextView textView;

        }

    }

    /**
     * Handles a tap on any month cell by closing the dialog.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            String date = curYear + "-" + girdItemName[position];
            dismiss();
        }

    }

    private class YearMap {
        private String year;
        private ArrayList<String> month;

        /**
         * Keeps the passed list itself, so additions made through getMonth in onCreate land in the
         * stored group.
         */
        public YearMap(String year, ArrayList<String> month) {
            super();
            this.month = new ArrayList<String>();
            this.year = year;
            this.month = month;
        }

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public ArrayList<String> getMonth() {
            return month;
        }

        public void setMonth(ArrayList<String> month) {
            this.month = month;
        }
    }

}
