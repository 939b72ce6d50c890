/*
 * Hides part of a string by replacing characters with a mask character, keeping a counted run of
 * characters at one end.
 */
package com.welrevik.ciphercore.utility;

import com.welrevik.ciphercore.errorhandling.CipherCoreException;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public interface MaskUtil {

  /**
   * A mask like "*4" keeps the last 4 characters, so "123456789" becomes "*****6789". A mask like
   * "4#" keeps the first 4, giving "1234#####". When the count is at least the length, the value
   * is returned unchanged, and any other mask form throws.
   */
  static String maskString(String value, String mask) {
    Matcher startMask = Pattern.compile("^(\\D)(\\d+)$").matcher(mask);
    Matcher endMask = Pattern.compile("^(\\d+)(\\D)$").matcher(mask);

    if (startMask.matches()) {
      final String maskCharacter = startMask.group(1).substring(0, 1);
      final int notMasked = Integer.parseInt(startMask.group(2));
      final int maskCount = Math.max(0, value.length() - notMasked);
      final String maskCharacters = String.join("", Collections.nCopies(maskCount, maskCharacter));
      final String notMaskedCharacters = value.substring(maskCount);

      return maskCharacters.concat(notMaskedCharacters);
    } else if (endMask.matches()) {
      final int notMasked = Math.min(value.length(), Integer.parseInt(endMask.group(1)));
      final String maskCharacter = endMask.group(2).substring(0, 1);
      final int maskCount = Math.max(0, value.length() - notMasked);
      final String notMaskedCharacters = value.substring(0, notMasked);
      final String maskCharacters = String.join("", Collections.nCopies(maskCount, maskCharacter));

      return notMaskedCharacters.concat(maskCharacters);
    } else {
      throw new CipherCoreException(String.format("Invalid mask: %s", mask));
    }
  }

}
