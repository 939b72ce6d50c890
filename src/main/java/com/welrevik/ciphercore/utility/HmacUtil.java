/*
 * Computes an HMAC-SHA256 tag of a message under a given key, producing 32 bytes.
 */
package com.welrevik.ciphercore.utility;

import com.welrevik.ciphercore.errorhandling.CipherCoreException;
import com.welrevik.ciphercore.services.ApiConstants;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public interface HmacUtil extends ApiConstants {

  static byte[] computeHmacSignature(byte[] hmacKey, byte[] messageBytes) {
    byte[] signature = null;

    try {
      SecretKeySpec key = new SecretKeySpec(hmacKey, "HmacSHA256");
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(key);
      signature = mac.doFinal(messageBytes);
    }
    catch (InvalidKeyException | NoSuchAlgorithmException | IllegalStateException e) {
      throw new CipherCoreException("unable to compute HMAC", e);
    }

    return signature;
  }
}
