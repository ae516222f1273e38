/*
 * Checks CalenderDialog's record marks by reading its private mCalendarView and each
 * CalendarCell's private hasRecord flag through ReflectionHelpers, so those field names are part
 * of what the test depends on. The dialog is given three record dates, two this month and one last
 * month. The test checks this month's marks, pages back with the left button and checks again. It
 * then clicks last month's cell and expects that date passed to the callback and the dialog
 * dismissed.
 */
package com.raltazo.lifeme.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.myinterface.ForCalenderDialogDate;
import com.raltazo.lifeme.ui.customview.CalenderDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The calendar dialog marks the days of the month shown that have records. */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {
	private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
	private String picked;

	/** The dates of the marked cells. */
	private List<String> marked(CalenderDialog dialog) {
		// Reflection is needed because the dialog exposes neither its calendar view nor the cells'
		// record state.
		CalendarView view = ReflectionHelpers.getField(dialog, "mCalendarView");
		List<String> dates = new ArrayList<String>();
		for (CalendarCell cell : view.getCalendarCells()) {
			if (ReflectionHelpers.<Boolean>getField(cell, "hasRecord")) {
				dates.add(day.format(cell.getThisCellDate().getTime()));
			}
		}
		return dates;
	}

	@Test
	public void theDaysWithRecordsInTheMonthShownAreMarked() {
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		String first = day.format(month.getTime());
		month.set(Calendar.DAY_OF_MONTH, 15);
		String fifteenth = day.format(month.getTime());
		// Moving back a month from the 15th keeps the day, since every month has a 15th. So
		// lastMonth is the 15th of the previous month, with no clamping.
		month.add(Calendar.MONTH, -1);
		String lastMonth = day.format(month.getTime());

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CalenderDialog dialog = new CalenderDialog(activity, R.style.MyDialog, new ForCalenderDialogDate() {
			public void getDate(String date) {
				picked = date;
			}

			public void getMonth(String month) {
			}
		}, new ArrayList<String>(Arrays.asList(first, fifteenth, lastMonth)));
		dialog.show();
		// The 1st and the 15th of this month; not the 1st of the next month the grid ends with.
		assertEquals(Arrays.asList(first, fifteenth), marked(dialog));

		dialog.findViewById(R.id.leftBtn).performClick();
		assertEquals(Arrays.asList(lastMonth), marked(dialog));

		CalendarView view = ReflectionHelpers.getField(dialog, "mCalendarView");
		for (CalendarCell cell : view.getCalendarCells()) {
			if (day.format(cell.getThisCellDate().getTime()).equals(lastMonth)) {
				// The assertion below expects the callback to receive the date in the same
				// yyyy-MM-dd form the test formats with.
				cell.performClick();
			}
		}
		assertEquals(lastMonth, picked);
		assertFalse(dialog.isShowing());
	}
}
