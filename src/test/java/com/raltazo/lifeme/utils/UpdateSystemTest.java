/*
 * Drives UpdateSystem's version check end to end under Robolectric. One test checks offline first,
 * then restores the network, accepts the offered update, runs the DownloadService it starts and
 * compares the saved file byte for byte with the server's copy. Another puts a misnamed apk in the
 * update folder and expects the offer to still start a download. The last points the static server
 * URL at a socket that never answers and expects the check to end in a SocketTimeoutException.
 */
package com.raltazo.lifeme.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raltazo.lifeme.App;
import com.raltazo.lifeme.R;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.services.DownloadService;
import com.raltazo.lifeme.ui.customview.DialogTips;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The update check and download, through UpdateSystem's own calls (the app names no caller). The server offers
 * version 11 with a placeholder APK that is not this app: the download completes, then the check refuses it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateSystemTest {

	@Test
	public void version11IsOfferedAndDownloadedThenRefusedAsNotThisApp() throws Exception {
		App.standIns();
		Application app = App.phone();
		Activity screen = App.start();
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);

		// The active network info is kept before it is cleared, so the same object can be put back
		// for the online check.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// Without a network the check only says so.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		new UpdateSystem(screen, true).checkversion();
		App.waitFor(() -> app.getString(R.string.network_disconnect).equals(ShadowToast.getTextOfLatestToast()));
		// No started service shows the offline check stopped before any download.
		assertNull(shadowOf(app).getNextStartedService());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		new UpdateSystem(screen, true).checkversion();
		App.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogTips);
		Dialog offer = ShadowDialog.getLatestDialog();
		// Clicking btn_query on the offer must start DownloadService, with the offered version in
		// the appVerCode extra.
		offer.findViewById(R.id.btn_query).performClick();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
		assertEquals(11, started.getIntExtra("appVerCode", 0));

		// startCommand passes flags 0 and start id 1. waitFor then polls until the updateerror
		// toast appears, which comes after the file is written.
		Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
		App.waitFor(() -> app.getString(R.string.updateerror).equals(ShadowToast.getTextOfLatestToast()));
		byte[] served = Files.readAllBytes(Paths.get("stubs/server/data/apkUpdateiweightFat/11_aifit.apk"));
		// The saved name joins the version, the byte length and aifit.apk with underscores; a
		// 1000-byte download would be 11_1000_aifit.apk.
		File saved = new File(StringConstant.SAVE_FILEPATH, "11_" + served.length + "_aifit.apk");
		assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
	}

	/** An apk in the update folder named in three parts with no version first is passed over for the download. */
	@Test
	public void anApkWithoutAVersionInItsNameIsPassedOver() throws Exception {
		App.standIns();
		Application app = App.phone();
		Activity screen = App.start();
		// The name has three underscore-separated parts, but "beta" is not a number, so this file
		// cannot be taken as an earlier download.
		File apk = new File(StringConstant.SAVE_FILEPATH, "beta_1_aifit.apk");
		apk.getParentFile().mkdirs();
		apk.createNewFile();
		try {
			new UpdateSystem(screen, true).checkversion();
			App.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogTips);
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_query).performClick();
			assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent()
					.getClassName());
		} finally {
			// Deleted in finally, so the file does not stay in the folder for later tests.
			apk.delete();
		}
	}

	/** A server that takes the connection and never answers ends the version check after its 4 s. */
	@Test
	public void aServerThatNeverAnswersTimesOut() throws Exception {
		String server = StringConstant.URL_UPDATE_SERVER;
		// Port 0 lets the system pick a free port. The socket accepts the connection but never
		// writes, so the client waits until its read timeout.
		try (ServerSocket silent = new ServerSocket(0)) {
			// URL_UPDATE_SERVER is a static field, so the finally block restores it for other
			// tests.
			StringConstant.URL_UPDATE_SERVER = "http://127.0.0.1:" + silent.getLocalPort() + "/";
			UpdateSystem check = new UpdateSystem(RuntimeEnvironment.getApplication(), false);
			// The check runs on another thread, so the 10 s bound on get turns a hang into a
			// failure. The timeout arrives wrapped in ExecutionException.
			Future<Boolean> asked = Executors.newSingleThreadExecutor().submit(check::getServerVerCode);
			ExecutionException failed = assertThrows(ExecutionException.class, () -> asked.get(10, TimeUnit.SECONDS));
			assertEquals(SocketTimeoutException.class, failed.getCause().getClass());
		} finally {
			StringConstant.URL_UPDATE_SERVER = server;
		}
	}
}
