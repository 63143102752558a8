/*
 * Moves the finished player back to position zero, so the capture screen's sound is ready at its
 * start for the next playback.
 */
package com.rallarix.association;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

/**
 * Rewinds the beep when it has finished playing.
 */
class BeepCompletionListener implements OnCompletionListener {
	final MipcaActivityCapture activity;

	BeepCompletionListener(MipcaActivityCapture activity) {
		this.activity = activity;
	}

	public void onCompletion(MediaPlayer player) {
		player.seekTo(0);
	}
}
