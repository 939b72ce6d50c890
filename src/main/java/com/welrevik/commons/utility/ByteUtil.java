package com.welrevik.commons.utility;

import java.io.IOException;
import java.io.InputStream;

public interface ByteUtil {

  /**
   * Reads the stream to its end.
   */
  static byte[] toByteArray(InputStream inputStream) throws IOException {
    return inputStream.readAllBytes();
  }
}
