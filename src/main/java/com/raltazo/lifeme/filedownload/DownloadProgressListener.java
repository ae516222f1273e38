/*
 * Callback through which a download reports its progress as one int.
 */
package com.raltazo.lifeme.filedownload;

public interface DownloadProgressListener {
	public void onDownloadSize(int size);
}
