/*
 * Checks computeHmacSignature against a fixed HMAC-SHA256 known-answer vector: key "Jefe", the
 * given message, and a 32-byte result, 64 hex characters.
 */
package com.welrevik.ciphercore.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class HmacUtilTest {

    @Test
    void matchesRfc4231TestCase2() {
        byte[] signature = HmacUtil.computeHmacSignature("Jefe".getBytes(StandardCharsets.UTF_8),
                "what do ya want for nothing?".getBytes(StandardCharsets.UTF_8));

        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843", HexFormat.of().formatHex(signature));
    }
}
