/*
 * Tests the decode loop of RunLengthCodec through Copier, a subclass that fixes the group and
 * chunk sizes, copies each run and records it. The expected traces show that decode splits the
 * input into groups of group bytes, each cut into runs of at most chunk bytes, with onGroupEnd
 * after each full group. Decoding stops when a run finds no bytes left, and onEnd follows. The
 * inherited writeRun stops decoding on the first run.
 */
package com.rallarix.association.codec;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RunLengthCodecTest {

    /** Copies the stream run by run, noting each run's length and each group's end. */
    static class Copier extends RunLengthCodec {
        final int group, chunk;
        boolean copies = true;
        /**
         * Gets "n " for each run copied and "| " for each group end, so a whole decode reads as
         * one string.
         */
        final StringBuilder runs = new StringBuilder();
        boolean ended;

        Copier(int group, int chunk) {
            this.group = group;
            this.chunk = chunk;
        }

        @Override
        protected int getGroupSize() {
            return group;
        }

        @Override
        protected int getChunkSize() {
            return chunk;
        }

        @Override
        protected void writeRun(PushbackInputStream in, OutputStream out, int length) throws IOException {
            if (copies) {
                byte[] run = new byte[length];
                int n = readBytes(in, run, 0, length);
                // A negative count means the input is exhausted; the tests expect decode to stop
                // here and still call onEnd.
                if (n < 0) {
                    throw new EndOfStreamException();
                }
                // Writes n, not length, so a final short run copies only the bytes that were read,
                // such as 3 of a requested 4.
                out.write(run, 0, n);
                runs.append(n).append(' ');
            } else {
                super.writeRun(in, out, length);
            }
        }

        @Override
        protected void onGroupEnd(PushbackInputStream in, OutputStream out) {
            runs.append("| ");
        }

        @Override
        protected void onEnd(PushbackInputStream in, OutputStream out) {
            ended = true;
        }
    }

    private static byte[] bytes(int count) {
        byte[] data = new byte[count];
        for (int i = 0; i < count; i++) {
            // Distinct values make any lost or reordered byte show in the array comparison.
            data[i] = (byte) i;
        }
        return data;
    }

    private static Copier decode(Copier copier, byte[] data, ByteArrayOutputStream out) throws IOException {
        copier.decode(new ByteArrayInputStream(data), out);
        return copier;
    }

    @Test
    public void groupsSplitIntoFullChunksAndAShortLastOneUntilTheStreamEnds() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Copier tens = decode(new Copier(10, 4), bytes(23), out);
        // 23 bytes, groups of 10, chunks of 4: two groups of 4+4+2 with end marks, then 3 bytes
        // and no mark, because the next read finds nothing.
        assertEquals("4 4 2 | 4 4 2 | 3 ", tens.runs.toString());
        assertArrayEquals(bytes(23), out.toByteArray());
        assertTrue(tens.ended);

        Copier eights = decode(new Copier(8, 4), bytes(16), new ByteArrayOutputStream());
        // 16 bytes split into two full groups of 8, so both end marks appear and the next, empty
        // read ends decoding.
        assertEquals("4 4 | 4 4 | ", eights.runs.toString());
        assertTrue(eights.ended);
    }

    @Test
    public void theDefaultRunEndsDecodingAtOnce() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Copier copier = new Copier(10, 4);
        // Hands each run to the inherited writeRun, which the assertions show writes nothing and
        // records no run, yet onEnd still runs.
        copier.copies = false;
        decode(copier, bytes(5), out);
        assertEquals(0, out.size());
        assertTrue(copier.ended);
        assertEquals("", copier.runs.toString());
    }
}
