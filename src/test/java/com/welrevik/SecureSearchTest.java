/*
 * Pins getPrefix's format: 33 bytes, a leading byte followed by the SHA-256 of the UTF-8 value. It
 * also checks that the string and byte forms agree, and that the prefix is stable per value.
 */
package com.welrevik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class SecureSearchTest {

    @Test
    void prefixIsMarkerAndWholeTokenOfTheValue() throws Exception {
        String prefix = SecureSearch.getPrefix("alice@example.com");
        byte[] prefixBytes = SecureSearch.getPrefix("alice@example.com".getBytes(StandardCharsets.UTF_8));

        // 33 bytes is a multiple of 3, so Base64 gives 33 / 3 * 4 = 44 characters with no padding.
        assertEquals(44, prefix.length());
        assertEquals(prefix, SecureSearch.getPrefix("alice@example.com"));
        assertNotEquals(prefix, SecureSearch.getPrefix("alice@example.org"));
        assertArrayEquals(prefixBytes, Base64.getDecoder().decode(prefix));

        byte[] token = MessageDigest.getInstance("SHA-256").digest("alice@example.com".getBytes(StandardCharsets.UTF_8));
        // The range 1 to 33 skips the leading marker byte.
        assertArrayEquals(token, Arrays.copyOfRange(prefixBytes, 1, 33));
    }
}
