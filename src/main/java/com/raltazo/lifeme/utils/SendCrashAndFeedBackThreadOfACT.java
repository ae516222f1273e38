/*
 * Uploads every non-empty file under a directory tree from its own thread, recursing into
 * subdirectories and posting each file as a multipart "crashLog" field to
 * StringConstant.serverLogAddress. run prepares a Looper before the sends because AsyncHttpClient
 * delivers its callbacks through the calling thread's looper. A file is deleted only when its post
 * succeeds, so failed uploads stay on disk for a later run.
 */
package com.raltazo.lifeme.utils;

import android.os.Looper;

import com.raltazo.lifeme.entity.StringConstant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

public class SendCrashAndFeedBackThreadOfACT extends Thread {
	String path;
	AsyncHttpResponseHandler asyncHttpResponseHandler;

	public SendCrashAndFeedBackThreadOfACT(String path) {
		this.path = path;
	}

	@Override
	public void run() {
		Looper.prepare();
		sendLog(path);
		// loop blocks until the looper quits, so the thread stays alive to receive the upload
		// callbacks after all posts are queued.
		Looper.loop();
	};

	private void sendLog(String path) {
		File rootfile = new File(path);
		// A path that does not exist uploads nothing.
		if (rootfile.exists()) {
			File[] files = rootfile.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					sendLog(files[i].getAbsolutePath());
				} else {
					L.i("CrashHandler", "文件i=" + i);
					new SentToServce(files[i]).sentToServer();
				}
			}
		}
	}

	class SentToServce {
		File file;

		public SentToServce(File file) {
			this.file = file;
		}

		private void sentToServer() {
			// Empty or vanished files are skipped rather than posted.
			if (file.exists() && file.length() > 0) {// 跳过不存在或为空的文件
				AsyncHttpClient async = new AsyncHttpClient();
				RequestParams re = new RequestParams();
				L.i("CrashHandler", "sentToServer=" + file.getAbsolutePath());
				try {
					re.put("crashLog", file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				async.post(StringConstant.serverLogAddress, re, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						L.i("CrashHandler", "主界面onSuccess");
						// Runs on this thread's looper; removing the file here stops it from being
						// sent again.
						file.delete();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						L.i("CrashHandler", "主界面onFailure");
						L.i("CrashHandler", "arg0=" + arg0);
						L.i("CrashHandler", "arg1=" + arg1);
						L.i("CrashHandler", "arg2=" + arg2);
						L.i("CrashHandler", "arg3=" + arg3);
					}
				});
			} else {
				L.i("bczcrash", "主界面要删除日志文件不存在！file=" + file.getAbsolutePath());
			}

		}
	}
}
