/*
 * Finds the file size with a HEAD request in the constructor. download then fills a preallocated
 * part file from threadNum worker threads, each fetching one byte range and writing it at its own
 * offset. The workers share downloadSize under a lock on this object and send progress from their
 * own threads. The caller's thread waits for every worker, rethrows a stored failure if there is
 * one, renames the part file and sends the final total itself.
 */
package com.raltazo.lifeme.filedownload;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file with several threads, each fetching one range, and reports the bytes received so far.
 * It writes to versionCode_size_aifit.apk_iweight and renames it to versionCode_size_aifit.apk when
 * every byte is in, before the last report.
 */
public class FileDownloader {
	private final String downloadUrl;
	private final File saveDir;
	private final int threadNum;
	private final int versionCode;
	/**
	 * An int from getContentLength, which is also an int.
	 */
	private final int fileSize;
	/**
	 * Grows across the workers and is never reset, so each instance should call download only
	 * once.
	 */
	private int downloadSize;

	public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum, int versionCode)
			throws Exception {
		this.downloadUrl = downloadUrl;
		this.saveDir = saveDir;
		this.threadNum = threadNum;
		this.versionCode = versionCode;
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(5000);
		// Fetches headers only, enough to read the length without transferring the body.
		conn.setRequestMethod("HEAD");
		// Rejects any status other than 200, and a length of 0 or -1 (not sent by the server).
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || conn.getContentLength() <= 0) {
			throw new RuntimeException("no file at " + downloadUrl);
		}
		fileSize = conn.getContentLength();
		conn.disconnect();
	}

	public int getFileSize() {
		return fileSize;
	}

	/** Blocks until the whole file is in; throws when a part could not be fetched. */
	public int download(final DownloadProgressListener listener) throws Exception {
		saveDir.mkdirs();
		File apk = new File(saveDir, versionCode + "_" + fileSize + "_aifit.apk");
		final File part = new File(apk.getPath() + "_iweight");
		RandomAccessFile raf = new RandomAccessFile(part, "rw");
		// Sizing the file up front lets every thread seek straight to its start offset.
		raf.setLength(fileSize);
		raf.close();
		// This is the ceiling of fileSize / threadNum; a threadNum of 0 throws ArithmeticException
		// here. For example, fileSize 10 with 3 threads gives a block of 4 and the ranges 0-3, 4-7
		// and 8-9.
		final int block = (fileSize + threadNum - 1) / threadNum;
		// A single slot shared by all workers, so if several fail, the last one to fail is the one
		// reported. Reading it after join is safe because join makes the workers' writes visible.
		final Exception[] failure = new Exception[1];
		Thread[] threads = new Thread[threadNum];
		for (int i = 0; i < threadNum; i++) {
			final int start = i * block;
			final int end = Math.min(fileSize, start + block) - 1;
			threads[i] = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Skips ranges that would begin past the end. For example, fileSize 2 with
						// 3 threads gives a block of 1, and the third thread gets start 2 and end
						// 1, so it does nothing.
						if (start <= end) {
							fetch(part, start, end, listener);
						}
					} catch (Exception e) {
						failure[0] = e;
					}
				}
			});
			threads[i].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		if (failure[0] != null) {
			throw failure[0];
		}
		// renameTo reports failure only by returning false, so that is turned into an exception
		// here.
		if (!part.renameTo(apk)) {
			throw new RuntimeException("could not save " + apk);
		}
		// fetch never reports the full size, so the listener sees the total only here, after the
		// rename, on the caller's thread.
		listener.onDownloadSize(downloadSize);
		return downloadSize;
	}

	private void fetch(File part, int start, int end, DownloadProgressListener listener) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(5000);
		// HTTP ranges include both ends, which is why end is the last byte index, not one past it.
		conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
		InputStream in = conn.getInputStream();
		RandomAccessFile raf = new RandomAccessFile(part, "rw");
		try {
			raf.seek(start);
			byte[] buffer = new byte[8192];
			int len;
			int left = end - start + 1;
			// Never asks for more than the range still needs, so a server that sends more than the
			// range cannot overwrite the next thread's bytes.
			while (left > 0 && (len = in.read(buffer, 0, Math.min(buffer.length, left))) != -1) {
				raf.write(buffer, 0, len);
				left -= len;
				// Locks on the downloader so the total stays correct across threads; listener
				// calls also happen under this lock, one at a time.
				synchronized (this) {
					downloadSize += len;
					if (downloadSize < fileSize) {
						listener.onDownloadSize(downloadSize);
					}
				}
			}
			// The stream ended before the range was full; the exception reaches download through
			// the failure slot.
			if (left > 0) {
				throw new RuntimeException("range " + start + "-" + end + " ended early");
			}
		} finally {
			raf.close();
			in.close();
			conn.disconnect();
		}
	}
}
