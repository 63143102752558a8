/*
 * IOException without a message, which RunLengthCodec.decode catches as its signal to stop looping
 * and run onEnd.
 */
package com.rallarix.association.codec;

import java.io.IOException;

@SuppressWarnings("serial")
public class EndOfStreamException extends IOException {

}
