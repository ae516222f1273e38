/*
 * The 42 cells are built once, each with a listener that selects only the clicked cell and reports
 * its fixed position (0 to 41). rebuildCalendar refills the same cells with 42 consecutive days,
 * starting on the Sunday on or before the 1st, so each position maps to a date of the month last
 * shown. Callers mark records through getCalendarCells and read dates through
 * getStrDateAtPosition.
 */
package com.raltazo.lifeme.calendar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Month grid: a weekday header row (Sunday first) and 6 rows of 7 CalendarCells. The cells are
 * made once and rebuildCalendar shows another month in them. It starts on the current month.
 */
public class CalendarView extends LinearLayout {

	/**
	 * Six rows cover every month. A 31-day month that starts on a Saturday needs 6 leading days
	 * plus 31, which is 37 cells, more than 5 rows hold.
	 */
	private static final int ROWS = 6;
	private static final int HEADER_TEXT_COLOR = 0xFF757575;

	private LinearLayout header;
	private ArrayList<CalendarCell> calendarCells = new ArrayList<CalendarCell>();
	private AbOnItemClickListener onItemClickListener;

	public interface AbOnItemClickListener {
		void onClick(int position);
	}

	public CalendarView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		header = new LinearLayout(context);
		// getShortWeekdays is indexed by the Calendar constants 1 to 7, with an empty entry at 0,
		// so weekdays[day] lines up with SUNDAY through SATURDAY.
		String[] weekdays = new DateFormatSymbols().getShortWeekdays();
		for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(HEADER_TEXT_COLOR);
			textView.setText(weekdays[day]);
			// A width of 0 with weight 1 gives each column an equal share of the row.
			header.addView(textView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		for (int row = 0; row < ROWS; row++) {
			LinearLayout rowLayout = new LinearLayout(context);
			for (int column = 0; column < 7; column++) {
				// Captured for each cell, and equal to its index in calendarCells.
				final int position = calendarCells.size();
				CalendarCell cell = new CalendarCell(context);
				cell.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						for (CalendarCell other : calendarCells) {
							// Deselecting every other cell keeps at most one cell selected.
							other.setSelected(other == v);
						}
						if (onItemClickListener != null) {
							onItemClickListener.onClick(position);
						}
					}
				});
				rowLayout.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				calendarCells.add(cell);
			}
			addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		// The cells are filled only after all 42 exist, because rebuildCalendar walks the whole
		// list.
		rebuildCalendar(Calendar.getInstance());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The columns share the width, so a wrap_content width takes all that is offered.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Height of the weekday header row, in px.
	 */
	public void setHeaderHeight(int height) {
		// The header's layout params exist because the constructor has already added the header.
		header.getLayoutParams().height = height;
		header.requestLayout();
	}

	/**
	 * Text size of the weekday header row, in px.
	 */
	public void setHeaderTextSize(int size) {
		for (int i = 0; i < header.getChildCount(); i++) {
			((TextView) header.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	public void setOnItemClickListener(AbOnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/**
	 * The date of the cell at position as "yyyy-M-d".
	 */
	public String getStrDateAtPosition(int position) {
		Calendar date = calendarCells.get(position).getThisCellDate();
		// MONTH is 0-based, hence the +1. Nothing is zero-padded, so the 5th of March ends in
		// "-3-5".
		return date.get(Calendar.YEAR) + "-" + (date.get(Calendar.MONTH) + 1) + "-" + date.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Shows the month of the given date in the same cells, clearing their records and selection.
	 */
	public void rebuildCalendar(Calendar month) {
		Calendar today = Calendar.getInstance();
		// Cloned so that the caller's Calendar is not moved.
		Calendar day = (Calendar) month.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		// Taken before stepping back, so each cell can be compared with the shown month.
		int shownMonth = day.get(Calendar.MONTH);
		// Steps back to the Sunday that starts the first row. If the 1st is a Wednesday (4), this
		// adds 1 - 4 = -3 days.
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		for (CalendarCell cell : calendarCells) {
			boolean isToday = day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
			// setDate copies the value, so advancing day below does not change cells already
			// filled.
			cell.setDate(day, day.get(Calendar.MONTH) == shownMonth, isToday);
			// Callers must mark records again after each rebuild.
			cell.setHasRecord(false);
			cell.setSelected(false);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/**
	 * The grid cells in position order, the same objects for every month.
	 */
	public ArrayList<CalendarCell> getCalendarCells() {
		return calendarCells;
	}
}
