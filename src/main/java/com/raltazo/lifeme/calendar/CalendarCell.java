/*
 * Each cell owns one mutable Calendar for its date, plus flags for month, today and record.
 * setDate and setHasRecord store these and call invalidate. onDraw paints from them and from the
 * View's selected state, which CalendarView toggles. Every size is scaled from the cell's
 * dimensions, so the square cell set in onMeasure can take any width.
 */
package com.raltazo.lifeme.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.Calendar;

/**
 * One day of the CalendarView grid. Days of the neighbouring months are drawn dimmed, today
 * with a ring, the selected day filled, and a day with a record gets a dot under its number.
 */
public class CalendarCell extends View {

	private static final int TEXT_COLOR = 0xFF333333;
	private static final int OTHER_MONTH_TEXT_COLOR = 0xFFBDBDBD;
	private static final int ACCENT_COLOR = 0xFF1E88E5;
	private static final int RECORD_COLOR = 0xFFFF7043;

	/**
	 * The same object is reused for every month, so a caller that keeps the result of
	 * getThisCellDate sees later changes.
	 */
	private Calendar thisCellDate = Calendar.getInstance();
	private boolean inMonth = true;
	private boolean today;
	private boolean hasRecord;
	/**
	 * One Paint serves the circle, the text and the dot, so each draw sets style and colour first.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CalendarCell(Context context) {
		super(context);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Shows the day of date; the cell keeps its own Calendar object and only changes its value.
	 */
	void setDate(Calendar date, boolean inMonth, boolean today) {
		thisCellDate.setTimeInMillis(date.getTimeInMillis());
		this.inMonth = inMonth;
		this.today = today;
		invalidate();
	}

	public Calendar getThisCellDate() {
		return thisCellDate;
	}

	public void setHasRecord(boolean hasRecord) {
		this.hasRecord = hasRecord;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Square cells: the width comes from the row, the height follows it.
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// The radius is 40% of the shorter side, so a 100 px cell gives 40 px. The text, the ring
		// stroke and the dot all scale from it.
		float radius = Math.min(getWidth(), getHeight()) * 0.4f;
		// Selection takes priority over today: a selected today shows the fill, not the ring.
		if (isSelected()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(ACCENT_COLOR);
			canvas.drawCircle(centerX, centerY, radius, paint);
		} else if (today) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(radius * 0.08f);
			paint.setColor(ACCENT_COLOR);
			canvas.drawCircle(centerX, centerY, radius, paint);
		}
		// Reset to FILL because the ring branch may have left STROKE, which would outline the
		// text.
		paint.setStyle(Paint.Style.FILL);
		// Text is white on the filled circle. Otherwise, days of the other months are dimmed even
		// when one of them is today.
		if (isSelected()) {
			paint.setColor(0xFFFFFFFF);
		} else if (!inMonth) {
			paint.setColor(OTHER_MONTH_TEXT_COLOR);
		} else {
			paint.setColor(today ? ACCENT_COLOR : TEXT_COLOR);
		}
		paint.setTextSize(radius * 0.8f);
		// ascent is negative, so subtracting half of ascent + descent centres the text vertically.
		// For example, with ascent -30 and descent 8, the baseline is centerY + 11.
		float baseline = centerY - (paint.ascent() + paint.descent()) / 2;
		canvas.drawText(String.valueOf(thisCellDate.get(Calendar.DAY_OF_MONTH)), centerX, baseline, paint);
		if (hasRecord) {
			paint.setColor(isSelected() ? 0xFFFFFFFF : RECORD_COLOR);
			// The dot sits 0.65 radius below the centre with a radius of 0.12 radius. For a radius
			// of 40, that is 26 px down and 4.8 px across its radius.
			canvas.drawCircle(centerX, centerY + radius * 0.65f, radius * 0.12f, paint);
		}
	}
}
