/*
 * Robolectric test helper that keeps shared static state. standIns starts a StubServer and a
 * GreenMail SMTP server on the next port, phone prepares the simulated device, and loggedIn
 * prepares saved login settings. start and next walk the app from the welcome screen through each
 * activity it launches. The expected order is standIns and phone, then any loggedIn(...).commit(),
 * then start. idle and waitFor move the paused main looper forward in simulated time.
 */
package com.raltazo.lifeme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.ui.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * Runs the app as a phone would: the stand-ins where the setting lifeme.server points (the server
 * there, GreenMail on the next port), a phone with Bluetooth LE, and the launcher activity.
 */
public class App {
	public static StubServer server;
	public static GreenMail mail;

	public static void standIns() throws Exception {
		// The property must be host:port; a missing property throws NullPointerException and a
		// missing port ArrayIndexOutOfBoundsException.
		String[] setting = System.getProperty("lifeme.server").split(":");
		int port = Integer.parseInt(setting[1]);
		// A new StubServer starts on every call, while GreenMail starts only once and is kept for
		// later tests.
		server = StubServer.start(port);
		if (mail == null) {
			mail = new GreenMail(new ServerSetup(port + 1, setting[0], ServerSetup.PROTOCOL_SMTP));
			mail.start();
		}
	}

	public static Application phone() {
		Application app = RuntimeEnvironment.getApplication();
		// Frames run only as the clock is moved on, so that endless animations end with the moves.
		ShadowChoreographer.setPaused(true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		// Enables the default adapter so that Bluetooth code finds it switched on.
		BluetoothAdapter.getDefaultAdapter().enable();
		return app;
	}

	/** The settings of an account logged in on this version; more values may be put before commit(). */
	public static SharedPreferences.Editor loggedIn(String email) {
		// Mode 0 is MODE_PRIVATE; the editor is returned without being committed.
		return RuntimeEnvironment.getApplication().getSharedPreferences(StringConstant.SPFILE_NAME, 0).edit()
				.putString(StringConstant.SP_CONFIG_VERSIONNAME, "1.1.3")
				.putString(StringConstant.SP_Login_ADDRESS, email);
	}

	/** Starts the launcher activity and lets the splash route on; gives the activity it lands on. */
	public static Activity start() {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Moves the main looper on by 2500 ms so the welcome screen's delayed posts run before
		// next looks for a started activity.
		idle(2500);
		return next(welcome);
	}

	/** The activity the app started last, brought up; the given one if it started none. */
	public static Activity next(Activity from) {
		// getNextStartedActivity removes the intent from the queue, so each started activity is
		// handled only once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return from;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent()
					.getClassName());
			// setup drives create, start and resume; idle(0) then runs whatever the activity
			// posted for now.
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			idle(0);
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper on, while the app's own threads work, until the condition holds (20 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Each round sleeps 20 ms of real time for background threads, then moves the looper
			// on 50 ms so results they posted are delivered.
			Thread.sleep(20);
			idle(50);
		}
	}
}
