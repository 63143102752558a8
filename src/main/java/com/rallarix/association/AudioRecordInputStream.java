package com.rallarix.association;

import java.io.IOException;
import java.io.InputStream;

/** The microphone's bytes for CardSoundReader's decode, read from AudioRecord a block at a time. */
class AudioRecordInputStream extends InputStream {

	final CardSoundReader reader;
	final byte[] block = new byte[4096];
	int position, count;

	AudioRecordInputStream(CardSoundReader reader) {
		this.reader = reader;
	}

	@Override
	public int read() throws IOException {
		while (position == count) {
			count = reader.read(block, 0, block.length);
			position = 0;
			if (count < 0) {
				count = 0;
				return -1;
			}
		}
		return block[position++] & 0xff;
	}

}
