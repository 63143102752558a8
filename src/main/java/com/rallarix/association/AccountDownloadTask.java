/*
 * Runs on a worker thread started by AccountHandler and streams the package into a file named
 * after the URL's last path segment. Each step is reported through the activity's uiHandler.
 * Cancelling only sets a flag, and the copy loop checks that flag between reads.
 */
package com.rallarix.association;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import com.rallarix.association.util.AppStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's package into the app's storage directory, posting 101 with the percent done and
 * 102 with the file; the progress dialog's cancel button (this listener) stops it and drops the part downloaded.
 */
class AccountDownloadTask implements Runnable, DialogInterface.OnClickListener {
	final AccountActivity activity;
	final String url;
	/**
	 * Volatile because the cancel click writes it on the UI thread while the download thread reads
	 * it.
	 */
	volatile boolean cancelled;

	AccountDownloadTask(AccountActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			int length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			File file = new File(AppStorage.getAppDir(activity), Uri.parse(url).getLastPathSegment());
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int count = 0;
			int read;
			// The loop stops on cancel, at end of stream (read returns -1), or on a zero-byte
			// read.
			while (!cancelled && (read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
				count += read;
				// Percent uses integer math: with length 2048, the first 1024-byte read gives 1024
				// * 100 / 2048 = 50.
				activity.uiHandler.obtainMessage(101, count * 100 / length, 0).sendToTarget();
			}
			out.close();
			in.close();
			// A cancelled download's partial file is deleted, so only a complete file is ever
			// posted as 102.
			if (cancelled) {
				file.delete();
			} else {
				activity.uiHandler.obtainMessage(102, file).sendToTarget();
			}
		} catch (Exception e) {
			Log.e("qqqqqqq", e + "");
			// Any failure, whether connecting, reading or writing, becomes a 400 carrying text
			// that AccountHandler shows as a toast.
			Message msg = new Message();
			msg.what = 400;
			msg.obj = "下载失败，请稍后再试";
			activity.uiHandler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		cancelled = true;
	}
}
