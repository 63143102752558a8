/*
 * Background job that sends the main activity's cropped image file to the /user/headupload
 * endpoint through FileUploader, which reports back on the activity's uiHandler.
 */
package com.rallarix.association;

import com.rallarix.association.util.ApiClient;
import com.rallarix.net.upload.FileUploader;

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
					.upload(ApiClient.host() + "/user/headupload",
							activity.croppedFile.toString(),
							activity.uiHandler);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any exception during the upload is turned into message code 1 on the same handler.
			activity.uiHandler.sendEmptyMessage(1);
		}
	}
}
