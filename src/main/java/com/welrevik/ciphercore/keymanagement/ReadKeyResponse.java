/*
 * An empty class that key clients return wrapped in Optional.
 */
package com.welrevik.ciphercore.keymanagement;

public class ReadKeyResponse {
}
