/*
 * An empty class, the return type of loadSignedLicense.
 */
package com.welrevik.ciphercore.license;

public class License {
}
