/*
 * Checked IOException subtype that carries only a caller-supplied message.
 */
package com.rallarix.association.codec;

import java.io.IOException;

@SuppressWarnings("serial")
public class DecodeException extends IOException {
	public DecodeException(String string) {
		super(string);
	}
}
