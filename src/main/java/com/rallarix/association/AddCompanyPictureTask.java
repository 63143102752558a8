/*
 * Runnable that sends the PhotoActivity's photoFile to the addcompanypicture endpoint through
 * FileUploader, with uiHandler receiving the upload's result messages.
 */
package com.rallarix.association;

import com.rallarix.association.util.ApiClient;
import com.rallarix.net.upload.FileUploader;

class AddCompanyPictureTask implements Runnable {
	
	final PhotoActivity activity;
	
	AddCompanyPictureTask(PhotoActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Uploads photoFile with "0" off the UI thread; the catch posts 1 (failed) to uiHandler.
	 */
	@Override
	public void run() {
		// A new uploader is built on each run, using the activity as context and uiHandler for its
		// reports.
		FileUploader uploader = new FileUploader(this.activity, this.activity.uiHandler);
		try {
			uploader.upload(ApiClient.host() + "/businesscard/addcompanypicture", this.activity.photoFile, "0", this.activity.uiHandler);
		} 
		catch (Exception e) {
			e.printStackTrace();
			this.activity.uiHandler.sendEmptyMessage(1);
		}
	}
}
