package com.welrevik.ciphercore.crypto;

import com.welrevik.ciphercore.errorhandling.CipherCoreException;
import com.welrevik.ciphercore.services.spi.SilentCloseable;
import com.welrevik.commons.utility.ByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ObjectEncryptor implements SilentCloseable {

    private static final String TOKEN_DIGEST = "SHA-256";

    /**
     * The token is a one-way digest of the value's bytes, so the same value always gives the same
     * 32-byte token.
     */
    public byte[] tokenBytesForStream(InputStream plainStream) {
        try {
            return MessageDigest.getInstance(TOKEN_DIGEST).digest(ByteUtil.toByteArray(plainStream));
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new CipherCoreException("unable to tokenize value", e);
        }
    }

    @Override
    public void close() {
        // holds nothing that needs releasing
    }
}
