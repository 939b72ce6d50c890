package com.welrevik.ciphercore.config;

/**
 * Read by exact constant name from welrevik.preferredJce.
 */
public enum PreferredJce {
    //Use the platform default JCE
    DEFAULT,
    //Use the Welrevik JCE when its native library is present
    WELREVIK
}
