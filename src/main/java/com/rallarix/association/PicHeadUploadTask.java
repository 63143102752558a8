/*
 * Background job that uploads the file named by the activity's savedFile to the head-upload
 * endpoint. The uploader reports to the activity's handler, and any exception thrown becomes
 * message 1 there.
 */
package com.rallarix.association;

import com.rallarix.association.util.ApiClient;
import com.rallarix.net.upload.FileUploader;

class PicHeadUploadTask implements Runnable {
  final PicActivity activity;

  PicHeadUploadTask(PicActivity activity) {
    this.activity = activity;
  }

  public void run() {

    FileUploader fileUploader = new FileUploader(this.activity,
        this.activity.handler);
    try {
      fileUploader.upload(ApiClient.host() + "/user/headupload",
          this.activity.savedFile.toString(), this.activity.handler);
    } catch (Exception e) {
      e.printStackTrace();
      this.activity.handler.sendEmptyMessage(1);
    }
  }
}
