package com.rallarix.association;

import android.os.Handler;
import android.os.Message;

/** decode_succeeded carries the code's text in obj; decode_failed asks for the next frame. */
class CaptureHandler extends Handler {

	final MipcaActivityCapture activity;

	CaptureHandler(MipcaActivityCapture activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode_succeeded) {
			activity.handleDecode((String) message.obj);
		} else if (message.what == R.id.decode_failed) {
			activity.requestFrame();
		}
	}

}
