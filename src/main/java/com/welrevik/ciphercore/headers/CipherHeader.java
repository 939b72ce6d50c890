package com.welrevik.ciphercore.headers;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class CipherHeader {

    /**
     * Marks the start of a serialized header.
     */
    private static final int MAGIC_HEADER = 0x57;

    private ByteBuffer token;

    public void setToken(ByteBuffer token) {
        this.token = token;
    }

    /**
     * Writes the one-byte magic marker, then the token.
     */
    public void serializeWithMagicHeader(OutputStream outputStream) throws IOException {
        byte[] tokenBytes = new byte[token.remaining()];
        token.duplicate().get(tokenBytes);

        outputStream.write(MAGIC_HEADER);
        outputStream.write(tokenBytes);
    }
}
