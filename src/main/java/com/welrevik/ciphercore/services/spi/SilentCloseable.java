/*
 * Narrows AutoCloseable.close so it declares no checked exception, letting try-with-resources omit
 * catch blocks.
 */
package com.welrevik.ciphercore.services.spi;

@FunctionalInterface
public interface SilentCloseable extends AutoCloseable {
    @Override
    void close();
}
