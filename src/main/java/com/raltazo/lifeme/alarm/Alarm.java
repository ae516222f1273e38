/*
 * Carries one reminder between a database row, a parcel and the scheduler. The cursor constructor
 * reads a row of the alarms table, while writeToParcel and the parcel constructor copy the same
 * twelve fields in the same order. DaysOfWeek holds the weekday mask from which Alarms finds the
 * next firing time. The fields are public and mutable, and Alarms writes id and time back into
 * them.
 */
package com.raltazo.lifeme.alarm;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.raltazo.lifeme.R;

import java.util.Calendar;

/**
 * One goal reminder of an account: its time, weekdays, whether it is on, and the goal weight it
 * reminds of. alarmid is its slot on the goal screen (0 morning, 1 evening); time is the next time it
 * fires.
 */
public final class Alarm implements Parcelable {

	/**
	 * Rebuilds an Alarm through the parcel constructor, so it reads fields in writeToParcel order.
	 */
	public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
		public Alarm createFromParcel(Parcel p) {
			return new Alarm(p);
		}

		public Alarm[] newArray(int size) {
			return new Alarm[size];
		}
	};

	public int id;
	public boolean enabled;
	public int hour;
	public int minutes;
	public DaysOfWeek daysOfWeek;
	public long time;
	public boolean vibrate;
	public String label;
	public String username;
	public String emailaddress;
	public float mubiao;
	public int alarmid;

	/** A new reminder for a slot, off, at 8:00 for the first slot and 22:00 for the others. */
	public Alarm(String username, String emailaddress, float mubiao, int alarmid) {
		// -1 marks a reminder that is not stored yet. Alarms.addAlarm replaces it with the row id,
		// and theAlarmExist looks up ids that are not above 0 by account and slot instead.
		id = -1;
		// Slot 0 gets 8:00 and any other slot 22:00. minutes keeps its default 0, and enabled
		// stays false.
		hour = alarmid == 0 ? 8 : 22;
		daysOfWeek = new DaysOfWeek(0);
		vibrate = true;
		label = "";
		this.username = username;
		this.emailaddress = emailaddress;
		this.mubiao = mubiao;
		this.alarmid = alarmid;
	}

	/**
	 * Columns are looked up by name, so their order in the table does not matter, but every named
	 * column must be present.
	 */
	Alarm(Cursor c) {
		id = c.getInt(c.getColumnIndex("_id"));
		// Booleans are stored as 1 or 0, and any other stored value reads as false.
		enabled = c.getInt(c.getColumnIndex("enabled")) == 1;
		hour = c.getInt(c.getColumnIndex("hour"));
		minutes = c.getInt(c.getColumnIndex("minutes"));
		daysOfWeek = new DaysOfWeek(c.getInt(c.getColumnIndex("daysofweek")));
		time = c.getLong(c.getColumnIndex("alarmtime"));
		vibrate = c.getInt(c.getColumnIndex("vibrate")) == 1;
		label = c.getString(c.getColumnIndex("message"));
		username = c.getString(c.getColumnIndex("username"));
		emailaddress = c.getString(c.getColumnIndex("emailaddress"));
		mubiao = c.getFloat(c.getColumnIndex("mubiao"));
		alarmid = c.getInt(c.getColumnIndex("alarmid"));
	}

	/**
	 * This must read the fields in exactly the order writeToParcel writes them, so a new field has
	 * to be added to both methods together.
	 */
	Alarm(Parcel p) {
		id = p.readInt();
		enabled = p.readInt() == 1;
		hour = p.readInt();
		minutes = p.readInt();
		daysOfWeek = new DaysOfWeek(p.readInt());
		time = p.readLong();
		vibrate = p.readInt() == 1;
		label = p.readString();
		username = p.readString();
		emailaddress = p.readString();
		mubiao = p.readFloat();
		alarmid = p.readInt();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(id);
		p.writeInt(enabled ? 1 : 0);
		p.writeInt(hour);
		p.writeInt(minutes);
		// Weekdays travel as the raw bit mask from getCoded.
		p.writeInt(daysOfWeek.getCoded());
		p.writeLong(time);
		p.writeInt(vibrate ? 1 : 0);
		p.writeString(label);
		p.writeString(username);
		p.writeString(emailaddress);
		p.writeFloat(mubiao);
		p.writeInt(alarmid);
	}

	/**
	 * An empty string counts the same as null here, and both give the default_label resource.
	 */
	public String getLabelOrDefault(Context context) {
		if (label == null || label.length() == 0) {
			return context.getString(R.string.default_label);
		}
		return label;
	}

	/**
	 * The days an alarm repeats on, one bit a day: bit 0 is Monday, bit 6 Sunday. No day set means the
	 * alarm rings once.
	 */
	public static final class DaysOfWeek {
		private int mDays;

		public DaysOfWeek(int days) {
			mDays = days;
		}

		public void set(int day, boolean set) {
			if (set) {
				// day is a bit position from 0 to 6. For example, set(2, true) on mask 0 gives
				// 0b100, which is Wednesday in the Monday-first layout.
				mDays |= (1 << day);
			} else {
				mDays &= ~(1 << day);
			}
		}

		public void set(DaysOfWeek dow) {
			// Copies only the mask value, so the two objects stay independent afterwards.
			mDays = dow.mDays;
		}

		public int getCoded() {
			return mDays;
		}

		public boolean isRepeatSet() {
			return mDays != 0;
		}

		/** Days from c's day to the next set day, 0 for c's own day; -1 when no day is set. */
		int getNextAlarm(Calendar c) {
			if (mDays == 0) {
				return -1;
			}
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Adding 5 and taking mod 7 maps
			// Monday (2) to 0 and Sunday (1) to 6, which matches the bit layout.
			int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			for (int dayCount = 0; dayCount < 7; dayCount++) {
				// Walks forward at most one week, wrapping with % 7. For example, if today is
				// Friday (index 4) and only Monday (bit 0) is set, dayCount 3 gives (4+3)%7 = 0,
				// so the method returns 3.
				if ((mDays & (1 << ((today + dayCount) % 7))) != 0) {
					return dayCount;
				}
			}
			// Reached only when every set bit lies outside positions 0 to 6.
			return -1;
		}
	}
}
