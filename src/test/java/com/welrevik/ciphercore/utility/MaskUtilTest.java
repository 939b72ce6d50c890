/*
 * Pins the mask syntax: a mask character before the count hides all but the last count characters,
 * and one after it hides all but the first. Values shorter than the count stay unchanged, and two
 * mask characters throw.
 */
package com.welrevik.ciphercore.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.welrevik.ciphercore.errorhandling.CipherCoreException;

import org.junit.jupiter.api.Test;

class MaskUtilTest {

    @Test
    void masksFromEitherEndAndLeavesShortValues() {
        assertEquals("****5678", MaskUtil.maskString("12345678", "*4"));
        assertEquals("1234####", MaskUtil.maskString("12345678", "4#"));
        assertEquals("123", MaskUtil.maskString("123", "*4"));
        assertEquals("123", MaskUtil.maskString("123", "4*"));
    }

    @Test
    void invalidMaskIsRejected() {
        assertThrows(CipherCoreException.class, () -> MaskUtil.maskString("12345678", "**4"));
    }
}
