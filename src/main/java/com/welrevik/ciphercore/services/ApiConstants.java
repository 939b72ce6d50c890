/*
 * An empty interface that declares no constants.
 */
package com.welrevik.ciphercore.services;

public interface ApiConstants {
}
