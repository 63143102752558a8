/*
 * Runs off the UI thread with one camera frame and posts one message to the activity's handler.
 * The message is decode_succeeded with the decoded text, or decode_failed.
 */
package com.rallarix.association;

import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/** Looks for a QR code in one preview frame (YUV, luminance first) and posts the result. */
class CaptureDecodeTask implements Runnable {

	final MipcaActivityCapture activity;
	final byte[] data;
	final int width, height;

	CaptureDecodeTask(MipcaActivityCapture activity, byte[] data, int width, int height) {
		this.activity = activity;
		this.data = data;
		this.width = width;
		this.height = height;
	}

	@Override
	public void run() {
		Message message = new Message();
		try {
			// The crop is the whole frame (left 0, top 0, full width and height), not mirrored, so
			// data must hold at least width * height luminance bytes.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			message.obj = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			message.what = R.id.decode_succeeded;
		} catch (ReaderException e) {
			// ZXing's not-found, checksum and format errors all extend ReaderException, so each of
			// them ends as decode_failed.
			message.what = R.id.decode_failed;
		}
		activity.handler.sendMessage(message);
	}

}
