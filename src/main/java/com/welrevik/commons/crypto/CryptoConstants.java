package com.welrevik.commons.crypto;

public interface CryptoConstants {
    /**
     * AES in GCM mode: a 12-byte IV and a 16-byte tag after the ciphertext.
     */
    String CIPHER_TRANSFORM = "AES/GCM/NoPadding";
}
