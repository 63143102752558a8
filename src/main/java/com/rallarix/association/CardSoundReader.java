package com.rallarix.association;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.rallarix.association.codec.EndOfStreamException;
import com.rallarix.association.codec.RunLengthCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Reads CardSoundSender's tones from the microphone: each group is a quarter of a tone, decoded in
 * chunks by Goertzel filters for the five frequencies. A character counts once it is heard in two
 * groups in a row (the sender separates equal digits by 5s); the reader starts after a silence and
 * posts 200 per character, then 300 at the next silence, or 400 when nothing came within timeout.
 */
class CardSoundReader extends RunLengthCodec implements Runnable {

	static final int GROUP_BYTES = CardSoundSender.TONE_SAMPLES / 4 * 2;
	static final int CHUNK_BYTES = 512;
	static long timeout = 30000;

	final Handler handler;
	final byte[] buffer = new byte[CHUNK_BYTES];
	final double[] coefficients = new double[CardSoundSender.FREQUENCIES.length];
	final double[] s1 = new double[coefficients.length];
	final double[] s2 = new double[coefficients.length];
	volatile boolean running = true;
	AudioRecord record;
	long startTime;
	double energy;
	int samples, candidate = -1, heard, last = -1, silent, received;
	boolean armed;

	CardSoundReader(Handler handler) {
		this.handler = handler;
		for (int i = 0; i < coefficients.length; i++) {
			coefficients[i] = 2 * Math.cos(2 * Math.PI * CardSoundSender.FREQUENCIES[i] / CardSoundSender.SAMPLE_RATE);
		}
	}

	void start() {
		new Thread(this).start();
	}

	void stop() {
		running = false;
	}

	@Override
	public void run() {
		int size = Math.max(AudioRecord.getMinBufferSize(CardSoundSender.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), GROUP_BYTES * 4);
		record = new AudioRecord(MediaRecorder.AudioSource.MIC, CardSoundSender.SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		startTime = System.currentTimeMillis();
		try {
			record.startRecording();
			decode(new AudioRecordInputStream(this), new ByteArrayOutputStream());
		} catch (Exception e) {
			handler.sendEmptyMessage(400);
		}
		record.release();
	}

	@Override
	protected int getGroupSize() {
		return GROUP_BYTES;
	}

	@Override
	protected int getChunkSize() {
		return CHUNK_BYTES;
	}

	/** Feeds one chunk of 16-bit samples to the filters. */
	@Override
	protected void writeRun(PushbackInputStream in, OutputStream out, int length) throws IOException {
		if (readBytes(in, buffer, 0, length) < length) {
			throw new EndOfStreamException();
		}
		for (int i = 0; i < length; i += 2) {
			double x = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
			energy += x * x;
			for (int f = 0; f < coefficients.length; f++) {
				double s = x + coefficients[f] * s1[f] - s2[f];
				s2[f] = s1[f];
				s1[f] = s;
			}
		}
		samples += length / 2;
	}

	/** Decides the group: one of the tones, or silence (quiet, or no tone stands out: noise). */
	@Override
	protected void onGroupEnd(PushbackInputStream in, OutputStream out) throws IOException {
		int tone = -1;
		double best = 0;
		for (int f = 0; f < coefficients.length; f++) {
			double power = s1[f] * s1[f] + s2[f] * s2[f] - coefficients[f] * s1[f] * s2[f];
			if (power > best) {
				best = power;
				tone = f;
			}
			s1[f] = s2[f] = 0;
		}
		boolean quiet = energy < samples * 200.0 * 200.0 || best < energy * samples / 4;
		energy = 0;
		samples = 0;
		if (!running) {
			throw new EndOfStreamException();
		}
		if (System.currentTimeMillis() - startTime > timeout) {
			handler.sendEmptyMessage(400);
			throw new EndOfStreamException();
		}
		if (quiet) {
			candidate = -1;
			if (++silent >= 4) {
				if (armed && received > 0) {
					handler.sendEmptyMessage(300);
					throw new EndOfStreamException();
				}
				armed = true;
				last = -1;
			}
			return;
		}
		silent = 0;
		heard = tone == candidate ? heard + 1 : 1;
		candidate = tone;
		if (heard == 2 && tone != last) {
			last = tone;
			if (armed) {
				received++;
				handler.sendMessage(handler.obtainMessage(200, CardSoundSender.SYMBOLS.charAt(tone), 0));
			}
		}
	}

	/** AudioRecord as a stream; it ends when the reader is stopped, and fails on a read error. */
	int read(byte[] data, int offset, int length) throws IOException {
		if (!running) {
			return -1;
		}
		int count = record.read(data, offset, length);
		if (count < 0) {
			throw new IOException("AudioRecord.read: " + count);
		}
		return count;
	}

}
