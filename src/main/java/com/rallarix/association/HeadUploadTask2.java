package com.rallarix.association;

import com.rallarix.http.upload.FileUploader;

class HeadUploadTask2 implements Runnable {
  final PicActivity activity;

  HeadUploadTask2(PicActivity activity) {
    this.activity = activity;
  }

  public void run() {

    FileUploader fileUploader = new FileUploader(this.activity,
        this.activity.handler);
    try {
      fileUploader.upload("http://203.0.113.10:85/user/headupload",
          this.activity.savedFile.toString(), this.activity.handler);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
