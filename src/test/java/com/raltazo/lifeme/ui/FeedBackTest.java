/*
 * Prepares a logged-in account with one member and leaves a crash log and a feedback file in their
 * folders. Starting the main screen uploads both files and deletes each one. The test then opens
 * feedback from the right menu and checks that an empty message is refused. Finally it watches the
 * feedback folder to see the written message stored as a new file and then removed.
 */
package com.raltazo.lifeme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;

import com.raltazo.lifeme.App;
import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchService;
import java.util.concurrent.TimeUnit;

/** Feedback from the right menu, and the upload of the stored feedback and crash files at the main screen's start. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {
	private static final String EMAIL = "feedback-eva@example.com";

	/**
	 * Creates the folder when needed and writes a short body, so the upload has a non-empty file
	 * to send.
	 */
	private static File stored(String dir, String name) throws Exception {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "stored text".getBytes());
		return file;
	}

	@Test
	public void anEmptyMessageIsRefusedAndAWrittenOneIsSentAndItsFileDeleted() throws Exception {
		App.standIns();
		Application app = App.phone();
		App.loggedIn(EMAIL).commit();
		new UserInfosSQLiteDAO().adduser("Eva", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 0, "1992-01-01",
				"170.0", "0", "usereva1", EMAIL, "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, null, null);
		new UserInfosSQLiteDAO().creatNewTable("usereva1");
		File crash = stored(StringConstant.crashLogDirPath, "crash-2026-12-01.log");
		File feedback = stored(StringConstant.feedbackDirPath, "iweight-feedback-" + EMAIL + "-2026-12-01.txt");

		Activity main = App.start();
		// The main screen sends what was stored; the server's 2xx deletes each file.
		App.waitFor(() -> !crash.exists() && !feedback.exists());

		ListView menu = (ListView) main.findViewById(R.id.lv_rs);
		// Menu item 6 opens FeedBackActivity.
		menu.performItemClick(menu.getAdapter().getView(6, null, menu), 6, 6);
		Activity screen = App.next(main);
		assertEquals(FeedBackActivity.class, screen.getClass());
		screen.findViewById(R.id.rl_feebback_submit).performClick();
		assertEquals(app.getString(R.string.feedback_submit_no_msg), ShadowToast.getTextOfLatestToast());
		// The refused submit keeps the screen open.
		assertFalse(screen.isFinishing());

		// The watch is registered before the submit, so the file's creation is seen even if the
		// upload deletes it straight after.
		WatchService watch = FileSystems.getDefault().newWatchService();
		Path dir = new File(StringConstant.feedbackDirPath).toPath();
		dir.register(watch, StandardWatchEventKinds.ENTRY_CREATE);
		((EditText) screen.findViewById(R.id.feebback_edit)).setText("The scale shows lb after a restart.");
		((EditText) screen.findViewById(R.id.feebback_edit_two)).setText(" eva@example.com ");
		screen.findViewById(R.id.rl_feebback_submit).performClick();
		assertEquals(app.getString(R.string.feedback_submit_over_hint), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		// poll waits up to ten seconds; if no event arrives it returns null and the test fails
		// here.
		WatchEvent<?> created = watch.poll(10, TimeUnit.SECONDS).pollEvents().get(0);
		// The new file's name starts with the same prefix and account as the stored one.
		assertTrue(created.context().toString().startsWith("iweight-feedback-" + EMAIL + "-"));
		// The folder ends up empty once the new file has been sent.
		App.waitFor(() -> new File(StringConstant.feedbackDirPath).list().length == 0);
	}
}
