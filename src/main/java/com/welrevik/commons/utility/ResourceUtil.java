package com.welrevik.commons.utility;

import java.io.InputStream;

public interface ResourceUtil {

  /**
   * Opens a resource by its path from the classpath root, through the class loader of klass.
   * Returns null when there is no such resource.
   */
  static InputStream getResourceAsStream(Class<?> klass, String resourcePath) {
    return klass.getClassLoader().getResourceAsStream(resourcePath);
  }
}
