/*
 * Exercises the shared configuration singleton: values from the test properties file, defaults for
 * settings it leaves out, per-call override maps, and enum parsing. The enum test mutates the
 * shared instance and restores it in finally, because the other tests read the same instance.
 */
package com.welrevik.ciphercore.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.Test;

class WelrevikConfigurationTest {

    @Test
    void readsPropertiesFileThenFillsDefaults() {
        // ReadOld differs from the default NoOld, so this value must come from the properties
        // file.
        assertEquals(MigrationPolicy.ReadOld, WelrevikConfiguration.getMigrationPolicy());
        assertEquals("reader", WelrevikConfiguration.getAsRole(null));
        assertEquals("", WelrevikConfiguration.getSecurityPartition(null));
        assertEquals(WelrevikMode.Cloud, WelrevikConfiguration.getMode());
        assertEquals(PreferredJce.WELREVIK, WelrevikConfiguration.getPreferredJce());
        assertEquals(20, WelrevikConfiguration.getMigrationLimit());
    }

    @Test
    void overridesWinWithoutChangingSharedInstance() {
        Map<String, String> overrides = Map.of("welrevik.cipherdb.asRole", "writer", "welrevik.appSecret", "override");

        // Override keys are the raw property names.
        assertEquals("writer", WelrevikConfiguration.getAsRole(overrides));
        assertEquals("override", WelrevikConfiguration.getAppSecret(overrides).orElseThrow());
        // A null map reads the shared value again, proving the override was not written into it.
        assertEquals("reader", WelrevikConfiguration.getAsRole(null));
    }

    @Test
    void enumSettingsNeedTheExactConstantName() {
        WelrevikConfiguration configuration = WelrevikConfiguration.getInstance();
        try {
            configuration.setConfiguration(ConfigurationParameter.MODE, "Enterprise");
            assertEquals(WelrevikMode.Enterprise, WelrevikConfiguration.getMode());

            // setConfiguration accepts any string; the case mismatch only throws
            // IllegalArgumentException when the getter parses it.
            configuration.setConfiguration(ConfigurationParameter.MODE, "enterprise");
            configuration.setConfiguration(ConfigurationParameter.MIGRATION_POLICY, "readold");
            configuration.setConfiguration(ConfigurationParameter.PREFERRED_JCE, "Default");
            assertThrows(IllegalArgumentException.class, WelrevikConfiguration::getMode);
            assertThrows(IllegalArgumentException.class, WelrevikConfiguration::getMigrationPolicy);
            assertThrows(IllegalArgumentException.class, WelrevikConfiguration::getPreferredJce);
        } finally {
            configuration.remove(ConfigurationParameter.MODE.getConfigurationKey());
            // The policy is reset to ReadOld rather than removed, because removing it would fall
            // back to NoOld and break the first test.
            configuration.setConfiguration(ConfigurationParameter.MIGRATION_POLICY, "ReadOld");
            configuration.remove(ConfigurationParameter.PREFERRED_JCE.getConfigurationKey());
        }
    }
}
