package com.welrevik.ciphercore.services;

import com.welrevik.ciphercore.config.WelrevikConfiguration;

import java.util.Map;

/**
 * A provider that ClientLoader offers the configuration to.
 */
public interface ConfigurableClient {

    /**
     * Returns false when this provider does not apply to the configuration. May throw
     * CipherCoreException when it applies but cannot be set up.
     */
    boolean initWithConfiguration(WelrevikConfiguration configuration, Map<?, ?> overrideProperties, String agentType);
}
