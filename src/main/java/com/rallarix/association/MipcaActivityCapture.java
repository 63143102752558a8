/*
 * Scans QR codes from the camera preview. The camera is opened in onResume and released in
 * onPause. Each preview surface change restarts the preview and asks for one frame. That frame is
 * decoded on a new thread by CaptureDecodeTask, and CaptureHandler handles its result.
 * handleDecode either opens the scanned card and closes, or shows the text and asks for the next
 * frame, so only one frame is decoded at a time.
 */
package com.rallarix.association;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.rallarix.association.util.ApiClient;
import com.rallarix.association.util.ToastUtil;

import java.io.IOException;

/**
 * QR scan: previews the camera, decodes one frame at a time (CaptureDecodeTask), beeps on a result
 * and opens the card of a card link (ApiClient.host() + "/card?cardid=" + id).
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	Camera camera;
	Handler handler;
	MediaPlayer mediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		handler = new CaptureHandler(this);
		findViewById(R.id.back).setOnClickListener(new CaptureCloseListener(this));
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		mediaPlayer = MediaPlayer.create(this, R.raw.beep);
		// MediaPlayer.create returns null when the sound cannot be prepared, and every later use
		// checks for that.
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(new BeepCompletionListener(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Opened on each resume and released on each pause, so the camera is held only while
			// this screen is in front; a busy camera throws RuntimeException.
			camera = Camera.open();
		} catch (RuntimeException e) {
			ToastUtil.show(this, "无法打开相机", Toast.LENGTH_SHORT);
			finish();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before the preview stops, so no frame is delivered after
			// release.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	/** The preview starts (again) whenever the surface is ready or resized. */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Null when opening failed in onResume, so there is nothing to preview.
		if (camera == null) {
			return;
		}
		// The preview must stop before the display surface is set again on a resize.
		camera.stopPreview();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			return;
		}
		camera.startPreview();
		// Frames are one-shot, so scanning stops until requestFrame is called again.
		requestFrame();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	void requestFrame() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Decoding runs off the UI thread, using the size of the current preview.
		new Thread(new CaptureDecodeTask(this, data, size.width, size.height)).start();
	}

	/** A decoded code: a card link opens the card; other text is shown and scanning goes on. */
	void handleDecode(String text) {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
		// With the host prefix, "…/card?cardid=7" gives "7"; any other text, or a link without
		// cardid, gives null.
		String cardId = text.startsWith(ApiClient.host() + "/card?") ? Uri.parse(text).getQueryParameter("cardid") : null;
		if (cardId == null) {
			ToastUtil.show(this, text, Toast.LENGTH_LONG);
			// Asks for the next frame, since each decode consumes the one-shot callback.
			requestFrame();
			return;
		}
		Intent intent = new Intent(this, MyCardActivity.class);
		intent.putExtra("targetUserId", cardId);
		startActivity(intent);
		// Finishing releases the camera through onPause, after the card screen has been started.
		finish();
	}

}
