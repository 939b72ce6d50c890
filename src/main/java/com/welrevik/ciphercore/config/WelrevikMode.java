package com.welrevik.ciphercore.config;

/**
 * Parsed by name from welrevik.mode, so spelling and case must match exactly.
 */
public enum WelrevikMode {
    Enterprise,
    Cloud
}
