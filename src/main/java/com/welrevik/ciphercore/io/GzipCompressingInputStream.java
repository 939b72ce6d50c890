/*
 * Gzips a source lazily, without buffering the whole input. Each refill reads up to 8192 source
 * bytes and writes them through a GZIPOutputStream into an in-memory buffer. It then serves
 * whatever compressed bytes that produced. At source end it finishes the gzip trailer, serves it,
 * and then returns -1.
 */
package com.welrevik.ciphercore.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Reading it yields the gzip form of the source, compressed a chunk at a time as it is read.
 */
public class GzipCompressingInputStream extends InputStream {

    private static final int CHUNK_SIZE = 8192;

    private final InputStream sourceStream;
    private final ByteArrayOutputStream compressedBytes = new ByteArrayOutputStream();
    private final GZIPOutputStream gzipStream;
    private final byte[] chunk = new byte[CHUNK_SIZE];
    /**
     * Bytes of pending from position onward are compressed output not yet returned, and position
     * never exceeds pending.length.
     */
    private byte[] pending = new byte[0];
    private int position;
    private boolean sourceEnded;

    public GzipCompressingInputStream(InputStream sourceStream) throws IOException {
        this.sourceStream = sourceStream;
        this.gzipStream = new GZIPOutputStream(compressedBytes);
    }

    @Override
    public int read() throws IOException {
        byte[] single = new byte[1];
        // Masking with 0xFF maps the byte to 0..255, so a 0xFF byte reads as 255 and is not
        // mistaken for end of stream.
        return read(single, 0, 1) == -1 ? -1 : single[0] & 0xFF;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // Compress further chunks until some output is pending or the gzip trailer has been served.
        while (position == pending.length) {
            if (sourceEnded) {
                return -1;
            }
            compressNextChunk();
        }

        // Returns fewer bytes than asked when less is pending, which InputStream allows.
        int count = Math.min(length, pending.length - position);
        System.arraycopy(pending, position, buffer, offset, count);
        position += count;
        return count;
    }

    private void compressNextChunk() throws IOException {
        int count = sourceStream.read(chunk);

        if (count == -1) {
            // finish flushes the deflater and writes the trailer without closing the in-memory
            // buffer.
            gzipStream.finish();
            sourceEnded = true;
        } else {
            gzipStream.write(chunk, 0, count);
        }

        pending = compressedBytes.toByteArray();
        // Resetting means each compressed byte is handed out exactly once.
        compressedBytes.reset();
        position = 0;
    }

    @Override
    public void close() throws IOException {
        sourceStream.close();
    }
}
