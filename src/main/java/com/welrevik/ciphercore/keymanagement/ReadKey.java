/*
 * Holds only an empty nested request class.
 */
package com.welrevik.ciphercore.keymanagement;

public class ReadKey {

    public static class ReadKeyRequest {
    }
}
