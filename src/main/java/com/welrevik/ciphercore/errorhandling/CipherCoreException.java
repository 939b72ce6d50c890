package com.welrevik.ciphercore.errorhandling;

/**
 * Unchecked failure of the cipher core: configuration, certificates, providers, masks and HMAC.
 */
public class CipherCoreException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CipherCoreException(String message) {
        super(message);
    }

    public CipherCoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
