/*
 * Callers pair each openDatabase with one closeDatabase. The counter lets nested pairs share one
 * handle, and an open that finds the handle null or closed gets it again from the helper.
 */
package com.raltazo.lifeme.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one connection to users.db shared by the DAO's calls and threads. Opens and closes are counted:
 * the database closes when the last open is closed, so nested calls keep one handle.
 */
public class DatabaseManager {
	private static DatabaseManager instance;
	private static SQLiteOpenHelper mDatabaseHelper;

	private int mOpenCounter;
	private SQLiteDatabase mDatabase;

	/** Called by the application when it starts. */
	public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
		// A second call replaces the manager, and the new one starts with a counter of 0.
		instance = new DatabaseManager();
		mDatabaseHelper = helper;
	}

	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException(DatabaseManager.class.getSimpleName()
					+ " is not initialized, call initializeInstance(..) first.");
		}
		return instance;
	}

	public synchronized SQLiteDatabase openDatabase() {
		mOpenCounter++;
		// Also reopens the handle if it was closed elsewhere.
		if (mDatabase == null || !mDatabase.isOpen()) {
			mDatabase = mDatabaseHelper.getWritableDatabase();
		}
		return mDatabase;
	}

	public synchronized void closeDatabase() {
		// An unmatched close is ignored, so the counter never goes below 0.
		if (mOpenCounter == 0) {
			return;
		}
		mOpenCounter--;
		if (mOpenCounter == 0) {
			mDatabase.close();
		}
	}
}
