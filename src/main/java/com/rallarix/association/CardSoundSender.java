package com.rallarix.association;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays a text of the characters 1-5 as tones, one tone of TONE_SAMPLES per character, each round
 * led by GAP_SAMPLES of silence, looped through AudioTrack until stop(). CardSoundReader hears it.
 */
class CardSoundSender {

	static final int SAMPLE_RATE = 44100;
	static final int TONE_SAMPLES = 4400;
	static final int GAP_SAMPLES = 13200;
	static final String SYMBOLS = "12345";
	static final int[] FREQUENCIES = {2000, 2400, 2800, 3200, 3600};

	final byte[] pcm;
	AudioTrack track;

	CardSoundSender(String text) {
		pcm = new byte[(GAP_SAMPLES + text.length() * TONE_SAMPLES) * 2];
		for (int i = 0; i < text.length(); i++) {
			double step = 2 * Math.PI * FREQUENCIES[SYMBOLS.indexOf(text.charAt(i))] / SAMPLE_RATE;
			for (int n = 0; n < TONE_SAMPLES; n++) {
				int value = (int) (12000 * Math.sin(step * n));
				int at = (GAP_SAMPLES + i * TONE_SAMPLES + n) * 2;
				pcm[at] = (byte) value;
				pcm[at + 1] = (byte) (value >> 8);
			}
		}
	}

	void start() {
		stop();
		track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, pcm.length, AudioTrack.MODE_STATIC);
		track.write(pcm, 0, pcm.length);
		track.setLoopPoints(0, pcm.length / 2, -1);
		track.play();
	}

	void stop() {
		if (track != null) {
			track.stop();
			track.release();
			track = null;
		}
	}

}
