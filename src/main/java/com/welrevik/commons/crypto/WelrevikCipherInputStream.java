package com.welrevik.commons.crypto;

import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

/**
 * Reading it yields the source passed through the initialized cipher, ending with the final block
 * (under GCM, the tag).
 */
public class WelrevikCipherInputStream extends CipherInputStream {

    public WelrevikCipherInputStream(InputStream sourceStream, Cipher cipher) {
        super(sourceStream, cipher);
    }
}
