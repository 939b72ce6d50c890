/*
 * Tests how ClientLoader picks a provider. Providers are offered the configuration in registration
 * order, and the first whose initWithConfiguration returns true is returned. A provider that
 * throws is passed over. When none accepts, the last failure is rethrown, or an empty Optional is
 * returned if none failed. Each override map scripts, by simple class name, what each registered
 * class does, so one fixed registration covers every case.
 */
package com.welrevik.ciphercore.services.spi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welrevik.ciphercore.config.WelrevikConfiguration;
import com.welrevik.ciphercore.errorhandling.CipherCoreException;
import com.welrevik.ciphercore.keymanagement.ReadKey;
import com.welrevik.ciphercore.keymanagement.ReadKeyResponse;
import com.welrevik.ciphercore.license.License;

import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class ClientLoaderTest {

    /**
     * Registered in test resources in the order First, Second, Third. The overrides say what each
     * one does: "accept", "fail", or (absent) decline.
     */
    public abstract static class ScriptedClient implements KeyClient, LicenseClient {
        @Override
        public boolean initWithConfiguration(WelrevikConfiguration configuration, Map<?, ?> overrideProperties, String agentType) {
            // A null map or a missing entry yields no script, so the client declines.
            Object script = overrideProperties == null ? null : overrideProperties.get(getClass().getSimpleName());
            if ("fail".equals(script)) {
                throw new CipherCoreException(getClass().getSimpleName() + " failed");
            }
            // Anything other than "accept", including null, returns false.
            return "accept".equals(script);
        }

        /**
         * These bodies exist only to satisfy KeyClient and LicenseClient; no test calls them.
         */
        @Override
        public Optional<ReadKeyResponse> fetchKey(ReadKey.ReadKeyRequest request) {
            return Optional.empty();
        }

        @Override
        public License loadSignedLicense() {
            return null;
        }

        @Override
        public void close() {
        }
    }

    public static class First extends ScriptedClient {
    }

    public static class Second extends ScriptedClient {
    }

    public static class Third extends ScriptedClient {
    }

    /**
     * The shared singleton is passed through; the scripted clients ignore its contents.
     */
    private static final WelrevikConfiguration CONFIGURATION = WelrevikConfiguration.getInstance();

    @Test
    void firstProviderThatAcceptsWins() {
        Map<String, String> script = Map.of("First", "fail", "Third", "accept");
        // Trace: First throws, Second has no entry and declines, and Third accepts, so an earlier
        // failure does not stop the search.
        assertInstanceOf(Third.class, ClientLoader.keyClientWithConfigurationAndOverrides(CONFIGURATION, script, "test").orElseThrow());

        script = Map.of("Second", "accept", "Third", "accept");
        // Second and Third both accept; Second wins by coming earlier, and First declines.
        assertInstanceOf(Second.class, ClientLoader.licenseClientWithConfigurationAndOverrides(CONFIGURATION, script, "test").orElseThrow());
    }

    @Test
    void lastFailureIsRethrownWhenNoneAccepts() {
        Map<String, String> script = Map.of("First", "fail", "Second", "fail");
        // First and Second throw and Third declines, so the exception that surfaces names Second,
        // the later failure.
        CipherCoreException thrown = assertThrows(CipherCoreException.class,
                () -> ClientLoader.keyClientWithConfigurationAndOverrides(CONFIGURATION, script, "test"));
        assertEquals("Second failed", thrown.getMessage());
    }

    @Test
    void emptyWhenAllDecline() {
        // Every client declines without throwing, which gives empty rather than an exception.
        assertTrue(ClientLoader.keyClientWithConfiguration(CONFIGURATION, "test").isEmpty());
        assertTrue(ClientLoader.licenseClientWithConfiguration(CONFIGURATION, "test").isEmpty());
    }
}
