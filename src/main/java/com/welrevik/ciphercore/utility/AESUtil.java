/*
 * Builds AES ciphers and wraps byte arrays and streams in encrypting or decrypting streams, with
 * optional gzip. getCipher picks a JCE provider and initializes the cipher with a key, a GCM
 * parameter spec and optional AAD. Every key-based encrypt or decrypt method goes through
 * getCipher and then delegates to the matching overload that takes a ready cipher. The byte-array
 * methods wrap their input in a ByteArrayInputStream, run the stream path and read the result
 * fully. The warning flags are static state shared by all callers.
 */
package com.welrevik.ciphercore.utility;

import com.welrevik.ciphercore.config.WelrevikConfiguration;
import com.welrevik.ciphercore.config.PreferredJce;
import com.welrevik.ciphercore.io.GzipCompressingInputStream;
import com.welrevik.commons.crypto.WelrevikCipherInputStream;
import com.welrevik.commons.crypto.CryptoConstants;
import com.welrevik.commons.utility.ByteUtil;
import com.welrevik.crypto.provider.WelrevikProvider;
import com.sun.jna.Platform;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Set-up helper methods for AES
 */
public interface AESUtil extends CryptoConstants {
  /**
   * Mapped in getCipher to Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE.
   */
  enum CipherOpMode {
    ENCRYPTION, DECRYPTION
  }

  String WELREVIK_PROVIDER_NAME = "Welrevik";
  Logger LOG = LoggerFactory.getLogger(AESUtil.class);

  /* Make sure each JCE warning is logged only once */
  AtomicBoolean DEFAULT_JCE_WARNED = new AtomicBoolean(false);
  /**
   * Flipped by compareAndSet the first time the native library is found missing, so that warning
   * is logged at most once while this type is loaded.
   */
  AtomicBoolean UNSUPPORTED_WELREVIK_JCE_WARNED = new AtomicBoolean(false);


  static SecretKey getKey(byte[] key) {
    return new SecretKeySpec(key, "AES");
  }

  /**
   * The 128 is the GCM authentication tag length in bits, so each ciphertext carries a 16-byte
   * tag; the IV passed in serves as the GCM nonce.
   */
  static AlgorithmParameterSpec getAlgorithmParameters(byte[] iv) {
    return new GCMParameterSpec(128, iv);
  }

  /**
   * Returns a cipher ready for streaming. A non-null aad is added right after init and before any
   * data, as GCM requires. The same AAD must be given when decrypting, or tag verification fails.
   */
  static Cipher getCipher(CipherOpMode cipherOpMode, byte[] key, byte[] iv, ByteBuffer aad, PreferredJce preferredJce) throws GeneralSecurityException {
    final Cipher cipher;

    // The Welrevik provider is used only when its native library is present and DEFAULT is not
    // requested. Otherwise the platform default provider serves the same transform.
    if (WelrevikProvider.hasCryptoLib() && preferredJce != PreferredJce.DEFAULT) {
      // Register the Welrevik provider only if it isn't registered yet
      if (Security.getProvider(WELREVIK_PROVIDER_NAME) == null) {
        // FIPS mode is set before the provider instance is constructed and registered, so the
        // registered provider reflects the configuration.
        WelrevikProvider.setFipsMode(WelrevikConfiguration.getFipsMode());
        Security.addProvider(new WelrevikProvider());
      }

      cipher = Cipher.getInstance(CIPHER_TRANSFORM, WELREVIK_PROVIDER_NAME);
    } else {
      // Both warnings can fire on the same call: the unavailable-library warning only when the
      // native library is missing, and the default-JCE warning also when DEFAULT was requested.
      if (!WelrevikProvider.hasCryptoLib() && UNSUPPORTED_WELREVIK_JCE_WARNED.compareAndSet(false, true)) {
        LOG.warn("Welrevik JCE unavailable in {}. {}", Platform.RESOURCE_PREFIX, "Please report this use-case to Welrevik. Please contact support@vendor.example");
      }
      if (DEFAULT_JCE_WARNED.compareAndSet(false, true)) {
        LOG.warn("using default JCE");
      }
      cipher = Cipher.getInstance(CIPHER_TRANSFORM);
    }

    final int opMode;
    switch (cipherOpMode) {
      case ENCRYPTION:
        opMode = Cipher.ENCRYPT_MODE;
        break;
      case DECRYPTION:
        opMode = Cipher.DECRYPT_MODE;
        break;
      default:
        throw new UnsupportedOperationException("CipherOpMode " + cipherOpMode + " not supported!");
    }

    // Key bytes are wrapped as an AES SecretKeySpec; an unsupported key length is rejected by
    // cipher.init with an exception.
    cipher.init(opMode, getKey(key), getAlgorithmParameters(iv));

    if (aad != null) {
      cipher.updateAAD(aad);
    }

    return cipher;
  }

  static InputStream encryptStream(byte[] key, byte[] iv, ByteBuffer aad, InputStream plaintextStream, boolean compressed, PreferredJce preferredJce)
      throws GeneralSecurityException, IOException {
    final Cipher encryptCipher = getCipher(CipherOpMode.ENCRYPTION, key, iv, aad, preferredJce);
    return encryptStream(encryptCipher, plaintextStream, compressed);
  }

  static InputStream encryptStream(Cipher encryptCipher, InputStream plaintextStream, boolean compressed) throws GeneralSecurityException, IOException {
    InputStream sourceStream = plaintextStream;

    // Compression happens before encryption, so the ciphertext holds gzip data and decryption must
    // use the same compressed flag.
    if (compressed) {
      sourceStream = new GzipCompressingInputStream(plaintextStream);
    }

    // Nothing is read yet; encryption happens lazily as the caller reads the returned stream.
    return new WelrevikCipherInputStream(sourceStream, encryptCipher);
  }

  static byte[] encryptBytes(byte[] key, byte[] iv, byte[] aad, byte[] plaintext, boolean compressed, PreferredJce preferredJce)
      throws GeneralSecurityException, IOException {
    final Cipher encryptCipher = getCipher(CipherOpMode.ENCRYPTION, key, iv, aad == null ? null : ByteBuffer.wrap(aad), preferredJce);
    return encryptBytes(encryptCipher, plaintext, compressed);
  }

  /**
   * The caller's cipher must already be initialized for encryption; the whole ciphertext,
   * including the tag emitted at the end, is collected in memory.
   */
  static byte[] encryptBytes(Cipher encryptCipher, byte[] plaintext, boolean compressed) throws GeneralSecurityException, IOException {
    final InputStream plaintextStream = new ByteArrayInputStream(plaintext);
    final InputStream cipherStream = encryptStream(encryptCipher, plaintextStream, compressed);
    return ByteUtil.toByteArray(cipherStream);
  }

  static InputStream decryptStream(byte[] key, byte[] iv, ByteBuffer aad, InputStream cipherStream, boolean compressed, PreferredJce preferredJce)
      throws GeneralSecurityException, IOException {
    final Cipher decryptCipher = getCipher(CipherOpMode.DECRYPTION, key, iv, aad, preferredJce);
    return decryptStream(decryptCipher, cipherStream, compressed);
  }

  static InputStream decryptStream(Cipher decryptCipher, InputStream cipherStream, boolean compressed) throws GeneralSecurityException, IOException {

    CipherInputStream cipherInputStream = new CipherInputStream(cipherStream, decryptCipher);

    // Decompression wraps the decrypting stream, which reverses the encrypt order.
    if (compressed) {
      return new GZIPInputStream(cipherInputStream);
    }

    return cipherInputStream;
  }

  /**
   * Expects input laid out as a 12-byte IV followed by ciphertext. The stream is left positioned
   * after the IV, so the remainder is decrypted with that IV and an empty, non-null AAD buffer.
   */
  static InputStream decryptStream(InputStream cipherStream, byte[] aesKey, boolean compressed, PreferredJce preferredJce)
      throws IOException, GeneralSecurityException {
    // The IV is stored in front of the ciphertext
    final byte[] iv = new byte[12];
    cipherStream.readNBytes(iv, 0, iv.length);
    return decryptStream(aesKey, iv, ByteBuffer.allocate(0), cipherStream, compressed, preferredJce);
  }

  static byte[] decryptBytes(byte[] key, byte[] iv, byte[] aad, byte[] cipherText, boolean compressed, PreferredJce preferredJce)
      throws GeneralSecurityException, IOException {
    final InputStream cipherStream = new ByteArrayInputStream(cipherText);
    final InputStream plaintextStream = decryptStream(key, iv, aad == null ? null : ByteBuffer.wrap(aad), cipherStream, compressed, preferredJce);
    return ByteUtil.toByteArray(plaintextStream);
  }

  static byte[] decryptBytes(Cipher decryptCipher, byte[] cipherText, boolean compressed) throws GeneralSecurityException, IOException {
    final InputStream cipherStream = new ByteArrayInputStream(cipherText);
    final InputStream plaintextStream = decryptStream(decryptCipher, cipherStream, compressed);
    return ByteUtil.toByteArray(plaintextStream);
  }

  /**
   * In-memory counterpart for the IV-prefixed layout, for example 12 IV bytes followed by
   * ciphertext and tag.
   */
  static byte[] decryptBytes(byte[] cipherBytes, byte[] aesKey, boolean compressed, PreferredJce preferredJce)
      throws GeneralSecurityException, IOException {
    final InputStream cipherStream = new ByteArrayInputStream(cipherBytes);
    final InputStream plaintextStream = decryptStream(cipherStream, aesKey, compressed, preferredJce);

    return ByteUtil.toByteArray(plaintextStream);
  }
}
