package com.rallarix.association;

import com.rallarix.http.upload.FileUploader;

class AvatarUploadTask implements Runnable {
	final MainActivity activity;

	AvatarUploadTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		FileUploader uploader = new FileUploader(activity, activity.uiHandler);
		try {
			uploader
					.upload("http://203.0.113.9:85/user/headupload",
							activity.croppedFile.toString(),
							activity.uiHandler);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
