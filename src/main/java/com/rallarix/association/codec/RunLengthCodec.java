/*
 * Template for decoding a stream group by group. decode wraps the input in a PushbackInputStream
 * so hooks can peek and unread bytes. It asks readGroupLength for each group's size, passes that
 * size to writeRun in pieces of at most getChunkSize bytes, and calls onGroupEnd after each group.
 * This repeats until some hook throws EndOfStreamException, after which onEnd runs. The default
 * writeRun throws at once, so a subclass must override it for any output to be produced.
 */
package com.rallarix.association.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class RunLengthCodec {
	
	/*
	 * 组大小
	 */
	protected abstract int getGroupSize();
	/*
	 * 数据块大小
	 */
	protected abstract int getChunkSize();
	/*
	 * 开始解码前的操作
	 */
	protected void onStart(PushbackInputStream in, OutputStream out) throws IOException {
		
	}
	/*
	 * 结束整个数据块的解码
	 */
	protected void onEnd(PushbackInputStream in, OutputStream out) throws IOException {
		
	}
	/*
	 * 读取每组数据长度
	 */
	protected int readGroupLength(PushbackInputStream in, OutputStream out) throws IOException {
		return getGroupSize();
	}
	/*
	 * 完成当前每一组数据的解码后的操作
	 */
	protected void onGroupEnd(PushbackInputStream in, OutputStream out) throws IOException {
		
	}
	/*
	 * 解码一段数据，默认直接结束解码
	 */
	protected void writeRun(PushbackInputStream in, OutputStream out, int length) throws IOException {
		throw new EndOfStreamException();
	}
	/*
	 * 读取数据
	 */
	protected int readBytes(InputStream in, byte[] buffer, int offset, int length) throws IOException {
		
		int i;
		for(i = 0; i < length; i++) {
			
			int b = in.read();
			if (b == -1) {
				// Returns -1 only if the stream ends before the first byte; otherwise it returns
				// the count read so far, e.g. 3 when the stream ends after 3 of 8 requested bytes.
				return (i == 0) ? (-1) : (i);
			} else {
				buffer[offset + i] = (byte)b;
			}
		}
		return length;
	}
	/*
	 * 解码数据块
	 */
	public void decode(InputStream input, OutputStream output) throws IOException {

		PushbackInputStream in = new PushbackInputStream(input);

		onStart(in, output);
		
		try {
			int totalDecoded = 0;
			while (true) {
				
				// The outer loop has no exit condition of its own; it stops only through a thrown
				// exception.
				int groupLength = readGroupLength(in, output);
				
				int decoded = 0;
				// With chunk size 4, a group of 10 is written as 4, 4, then the remaining 2; a
				// group of 8 is written as 4, then the final 4 through the equality branch. A
				// group of 0 still calls writeRun with length 0.
				while (decoded + getChunkSize() < groupLength) {
					writeRun(in, output, getChunkSize());
					totalDecoded += getChunkSize();
					decoded += getChunkSize();
				}
				
				if (decoded + getChunkSize() == groupLength) {
					writeRun(in, output, getChunkSize());
					totalDecoded += getChunkSize();
				} else {
					writeRun(in, output, groupLength - decoded);
					totalDecoded += groupLength - decoded;
				}
				
				onGroupEnd(in, output);
			}
		} catch (EndOfStreamException e) {

			// Only EndOfStreamException leads here; any other IOException from a hook propagates
			// without onEnd being called.
			onEnd(in, output);
			
		}
	}
	/*
	 * 解码字符串
	 */
	public byte[] decodeString(String encoded) throws IOException {
		
		byte[] src = new byte[encoded.length()];
		encoded.getBytes(0, encoded.length(), src, 0);
		ByteArrayInputStream in = new ByteArrayInputStream(src);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		decode(in, out);
		return out.toByteArray();
	}
}
