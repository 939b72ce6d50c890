/*
 * Finds and initializes a service provider for a client interface through java.util.ServiceLoader.
 * Providers are tried in the order ServiceLoader discovers them. The first one whose
 * initWithConfiguration returns true is returned, a false return moves on to the next, and a
 * CipherCoreException is held until the loop ends. The four convenience methods fix the client
 * type to KeyClient or LicenseClient and pass either the given overrides or null.
 */
package com.welrevik.ciphercore.services.spi;

import com.welrevik.ciphercore.config.WelrevikConfiguration;
import com.welrevik.ciphercore.errorhandling.CipherCoreException;
import com.welrevik.ciphercore.services.ConfigurableClient;

import java.util.Map;
import java.util.Optional;
import java.util.ServiceLoader;

public interface ClientLoader {

  static <T extends ConfigurableClient> Optional<T> clientWithConfigurationTypeAndOverrides(WelrevikConfiguration configuration, Class<T> klass, Map<?, ?> overrideProperties,
      String agentType) {
    // Holds only the most recent failure; earlier ones are overwritten and lost.
    CipherCoreException bubbleIfNotFound = null;

    for (T client : ServiceLoader.load(klass)) {
      /*
       * Remember exceptions thrown while initializing a provider and re-throw the last one
       * unless another provider works
       */

      try {
        if (!client.initWithConfiguration(configuration, overrideProperties, agentType)) {
          continue;
        }

        return Optional.of(client);
      } catch (CipherCoreException e) {
        bubbleIfNotFound = e;
      }
    }

    // Reached only when no provider initialized. A stored failure wins over an empty result, so
    // one failing provider surfaces as an exception even if the others merely declined.
    if (bubbleIfNotFound != null) {
      throw bubbleIfNotFound;
    }

    return Optional.empty();
  }

  static Optional<KeyClient> keyClientWithConfiguration(WelrevikConfiguration configuration, String agentType) {
    return clientWithConfigurationTypeAndOverrides(configuration, KeyClient.class, null, agentType);
  }

  static Optional<KeyClient> keyClientWithConfigurationAndOverrides(WelrevikConfiguration configuration, Map<?, ?> overrideProperties, String agentType) {
    return clientWithConfigurationTypeAndOverrides(configuration, KeyClient.class, overrideProperties, agentType);
  }

  static Optional<LicenseClient> licenseClientWithConfiguration(WelrevikConfiguration configuration,String agentType) {
    return clientWithConfigurationTypeAndOverrides(configuration, LicenseClient.class, null, agentType);
  }

  static Optional<LicenseClient> licenseClientWithConfigurationAndOverrides(WelrevikConfiguration configuration, Map<?, ?> overrideProperties,String agentType) {
    return clientWithConfigurationTypeAndOverrides(configuration, LicenseClient.class, overrideProperties, agentType);
  }

}
