/*
 * Runs on the UI thread and dispatches on message codes from the update check and the download.
 * 100 carries the reply JSON, 101 a percent, 102 the downloaded file, and 200, 300 and 400 end in
 * a toast. The URL from 100 is kept in a field so the dialog's button can start the download
 * later. progress and downloadDialog are only assigned in onClick, so 101 and 102 depend on the
 * download having been started from that button.
 */
package com.rallarix.association;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.rallarix.association.util.ToastUtil;

import org.json.JSONObject;

import java.io.File;

/**
 * Shows the outcome of the update check (UpdateChecker) and lets the update item be tapped again. A newer version
 * is offered in a dialog; its update button (this listener) shows the download's progress (AccountDownloadTask),
 * and the downloaded package is handed to the installer.
 */
class AccountHandler extends Handler implements DialogInterface.OnClickListener {
	final AccountActivity activity;
	String url;
	ProgressBar progress;
	AlertDialog downloadDialog;

	AccountHandler(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 100) {
			// Kept until the user taps update, when onClick hands it to the download task.
			url = ((JSONObject) msg.obj).optString("url");
			new AlertDialog.Builder(activity).setTitle(R.string.soft_update_title).setMessage(R.string.soft_update_info)
					.setPositiveButton(R.string.soft_update_updatebtn, this)
					.setNegativeButton(R.string.soft_update_later, null).show();
		} else if (msg.what == 101) {
			progress.setProgress(msg.arg1);
		} else if (msg.what == 102) {
			// The progress dialog closes before the file goes to the installer through ACTION_VIEW
			// with the Android package MIME type.
			downloadDialog.dismiss();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile((File) msg.obj), "application/vnd.android.package-archive");
			activity.startActivity(intent);
		} else if (msg.what == 200) {
			ToastUtil.show(activity.getBaseContext(), activity.getString(R.string.soft_update_no), Toast.LENGTH_SHORT);
		} else if (msg.what == 300) {
			ToastUtil.show(activity.getBaseContext(), "当前不是WiFi网络，仅在WiFi下检查更新", Toast.LENGTH_SHORT);
		} else if (msg.what == 400) {
			ToastUtil.show(activity.getBaseContext(), (String) msg.obj, Toast.LENGTH_SHORT);
		}
		// Every message clears checkingUpdate, including each 101 progress step, which lets
		// AccountUpdateClickListener accept another tap.
		activity.checkingUpdate = false;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A fresh progress view is inflated for each tap, and its bar is kept so 101 messages can
		// update it.
		View view = LayoutInflater.from(activity).inflate(R.layout.softupdate_progress, null);
		progress = (ProgressBar) view.findViewById(R.id.update_progress);
		// The one task object is both the dialog's cancel listener and the thread's runnable, so
		// cancel sets the flag that the running download checks.
		AccountDownloadTask task = new AccountDownloadTask(activity, url);
		downloadDialog = new AlertDialog.Builder(activity).setTitle(R.string.soft_updating).setView(view)
				.setNegativeButton(R.string.soft_update_cancel, task).show();
		// The download runs off the UI thread and reports back through activity.uiHandler.
		new Thread(task).start();
	}
}
