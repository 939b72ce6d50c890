/*
 * Tests AESUtil's AES-GCM through several paths: byte round trips with each JCE choice, with and
 * without compression, and stream round trips. It checks the stored layout, in which the 12-byte
 * IV precedes the ciphertext, and reads that IV from a stream that delivers it in pieces. It also
 * checks that a wrong AAD or key fails the tag check. The key and IV are seeded, so every run uses
 * the same bytes.
 */
package com.welrevik.ciphercore.utility;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welrevik.ciphercore.config.PreferredJce;
import com.welrevik.commons.utility.ByteUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.junit.jupiter.api.Test;

class AESUtilTest {

    private static final byte[] KEY = filled(32, 1);
    private static final byte[] IV = filled(12, 2);
    /**
     * The AAD is bound into the tag but not encrypted, so decryption must supply the same bytes.
     */
    private static final byte[] AAD = "row-7".getBytes(StandardCharsets.UTF_8);

    private static byte[] filled(int length, int seed) {
        byte[] bytes = new byte[length];
        new Random(seed).nextBytes(bytes);
        return bytes;
    }

    @Test
    void bytesRoundTripWithEachJceCompressedOrNot() throws Exception {
        // A 20-character string repeated 50 times gives 1000 highly repetitive bytes.
        byte[] plaintext = "4111 1111 1111 1111 ".repeat(50).getBytes(StandardCharsets.UTF_8);

        for (PreferredJce jce : PreferredJce.values()) {
            String provider = AESUtil.getCipher(AESUtil.CipherOpMode.ENCRYPTION, KEY, IV, null, jce).getProvider().getName();
            // The provider name must differ from WELREVIK_PROVIDER_NAME exactly when DEFAULT is
            // chosen; the message reports the name on failure.
            assertEquals(jce == PreferredJce.DEFAULT, !provider.equals(AESUtil.WELREVIK_PROVIDER_NAME), provider);

            for (boolean compressed : new boolean[] {false, true}) {
                byte[] ciphertext = AESUtil.encryptBytes(KEY, IV, AAD, plaintext, compressed, jce);
                assertArrayEquals(plaintext, AESUtil.decryptBytes(KEY, IV, AAD, ciphertext, compressed, jce));
                if (compressed) {
                    // 1000 bytes must encrypt to fewer than 100, which only compression before
                    // encryption can give.
                    assertTrue(ciphertext.length < plaintext.length / 10, "gzip applied before encryption");
                } else {
                    // Without compression, GCM adds only the 16-byte tag: 1000 bytes become 1016.
                    assertEquals(plaintext.length + 16, ciphertext.length);
                }
            }
        }
    }

    @Test
    void streamsUseIvFirstLayoutAcrossManyChunks() throws Exception {
        // 100,000 random bytes barely compress, so both variants produce long streams.
        byte[] plaintext = filled(100_000, 3);

        for (boolean compressed : new boolean[] {false, true}) {
            InputStream cipherStream = AESUtil.encryptStream(KEY, IV, null, new ByteArrayInputStream(plaintext), compressed, PreferredJce.WELREVIK);
            // encryptStream emits no IV, so the test prepends it to build the layout that
            // decryptStream expects.
            byte[] stored = ByteUtil.toByteArray(new SequenceInputStream(new ByteArrayInputStream(IV), cipherStream));

            // The data is encrypted under WELREVIK and decrypted under DEFAULT, so the two
            // interoperate.
            InputStream plainStream = AESUtil.decryptStream(new ByteArrayInputStream(stored), KEY, compressed, PreferredJce.DEFAULT);
            assertArrayEquals(plaintext, ByteUtil.toByteArray(plainStream));
            assertArrayEquals(plaintext, AESUtil.decryptBytes(stored, KEY, compressed, PreferredJce.WELREVIK));
        }
    }

    @Test
    void ivIsReadWholeFromAStreamThatDeliversFewBytesPerRead() throws Exception {
        byte[] plaintext = "4111111111111111".getBytes(StandardCharsets.UTF_8);
        byte[] ciphertext = AESUtil.encryptBytes(KEY, IV, null, plaintext, false, PreferredJce.DEFAULT);
        // The IV arrives as 5 + 7 bytes; SequenceInputStream never reads across a substream
        // boundary, so one read yields only 5, and decryptStream must keep reading until it has
        // all 12.
        InputStream trickle = new SequenceInputStream(new ByteArrayInputStream(IV, 0, 5),
                new SequenceInputStream(new ByteArrayInputStream(IV, 5, 7), new ByteArrayInputStream(ciphertext)));

        assertArrayEquals(plaintext, ByteUtil.toByteArray(AESUtil.decryptStream(trickle, KEY, false, PreferredJce.DEFAULT)));
    }

    @Test
    void wrongAadOrKeyFailsTheTagCheck() throws Exception {
        byte[] plaintext = "secret".getBytes(StandardCharsets.UTF_8);
        byte[] ciphertext = AESUtil.encryptBytes(KEY, IV, AAD, plaintext, false, PreferredJce.WELREVIK);
        byte[] otherKey = filled(32, 4);

        // A changed AAD, a null AAD and another key each fail the tag check, which surfaces as
        // IOException.
        assertThrows(IOException.class, () -> AESUtil.decryptBytes(KEY, IV, "row-8".getBytes(StandardCharsets.UTF_8), ciphertext, false, PreferredJce.WELREVIK));
        assertThrows(IOException.class, () -> AESUtil.decryptBytes(KEY, IV, null, ciphertext, false, PreferredJce.DEFAULT));
        assertThrows(IOException.class, () -> AESUtil.decryptBytes(otherKey, IV, AAD, ciphertext, false, PreferredJce.WELREVIK));
    }
}
