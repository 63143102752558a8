package com.rallarix.association;

import com.rallarix.association.util.ApiClient;
import com.rallarix.net.upload.FileUploader;

class HeadUploadTask implements Runnable {

	final MyCardActivity activity;
	
	HeadUploadTask(MyCardActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Runs the avatar upload off the UI thread; the catch posts 1 (failed) to uiHandler.
	 */
	@Override
	public void run() {
		FileUploader uploader = new FileUploader(activity, activity.uiHandler);
		try {
			uploader.upload(ApiClient.host() + "/user/headupload", activity.savedPicFile.toString(), activity.uiHandler);
		} 
		catch (Exception e) {
			e.printStackTrace();
			activity.uiHandler.sendEmptyMessage(1);
		}
	}
}
