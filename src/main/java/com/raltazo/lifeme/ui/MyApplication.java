/*
 * Application subclass whose onCreate runs before any activity. It records the instance, reads the
 * version code, initializes DatabaseManager with the open helper and starts the image loader. The
 * request queue is only created by the first addToRequestQueue call.
 */
package com.raltazo.lifeme.ui;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raltazo.lifeme.db.DatabaseManager;
import com.raltazo.lifeme.db.UserInfosSQLiteOpenHelper;
import com.raltazo.lifeme.utils.UtilsSundry;

/**
 * The app: sets up the shared database, the image loader and the request queue, and keeps whether
 * this start is the first of this version.
 */
public class MyApplication extends Application {
	/** This build's version code, compared with the version of downloaded update files. */
	public static int curVerCode;

	/**
	 * Null until onCreate runs, so getInstance must not be called earlier.
	 */
	private static MyApplication instance;
	/**
	 * False at start; it changes only when a caller calls setFirst.
	 */
	private boolean isFirst;
	private RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Static, so it reads 0 until this line has run.
		curVerCode = UtilsSundry.getVerCode(this);
		DatabaseManager.initializeInstance(new UserInfosSQLiteOpenHelper(this));
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	/**
	 * Creates the Volley queue on first use, then adds each request to that same queue.
	 */
	public <T> void addToRequestQueue(Request<T> request) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		requestQueue.add(request);
	}
}
