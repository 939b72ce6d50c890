/*
 * Holds the library's settings in one lazily built Properties object keyed by the
 * ConfigurationParameter strings. The first getInstance call triggers the holder class, whose
 * construction reads the resource, applies the environment variable and then the defaults. Typed
 * accessors parse stored strings into booleans, ints and enums, falling back to fixed defaults
 * when a key is absent. The override-map accessors read from a merged copy, so per-call properties
 * can replace stored values without changing the shared object.
 */
package com.welrevik.ciphercore.config;

import com.welrevik.ciphercore.crypto.WelrevikDefaultConstants;
import com.welrevik.ciphercore.errorhandling.CipherCoreException;
import com.welrevik.commons.utility.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

/**
 * One shared instance. It loads welrevik.properties, then the environment app secret, then the
 * defaults. Setters change it in place for every caller.
 */
public class WelrevikConfiguration extends Properties implements WelrevikDefaultConstants {

    private static final long serialVersionUID = -4977506199354966375L;

    private static final String CONFIG_RESOURCE = "welrevik.properties";

    /**
     * Holds the read failure so getInstance can rethrow the same CipherCoreException on later
     * calls; without it, a failed holder initialization would surface as an
     * ExceptionInInitializerError the first time and a NoClassDefFoundError after that.
     */
    private static CipherCoreException CONFIG_ERROR;

    /**
     * The JVM initializes this nested class only on first access and only once, which gives lazy,
     * thread-safe creation without locking in getInstance.
     */
    private static class ConfigHolder {
        private static final WelrevikConfiguration INSTANCE = new WelrevikConfiguration();
    }

    private WelrevikConfiguration() {
        // While the holder's initializer runs, INSTANCE is still null, so the first construction
        // passes; any later construction, for example through reflection, fails here.
        if (ConfigHolder.INSTANCE != null) {
            throw new IllegalStateException("Already instantiated");
        }

        try (InputStream configStream = ResourceUtil.getResourceAsStream(getClass(), CONFIG_RESOURCE)) {
            // A missing resource is not an error: the object starts empty and only the environment
            // secret and the defaults fill it.
            if (configStream != null) {
                super.load(configStream);
            }
        } catch (IOException e){
            CONFIG_ERROR = new CipherCoreException(String.format("Unable to read %s", CONFIG_RESOURCE), e);
            throw CONFIG_ERROR;
        }

        // The environment variable is applied after the file so it replaces a file value, and the
        // defaults come last so they only fill keys that neither source set.
        overrideAppSecretFromEnvironmentIfSet();
        setDefaultParameters();

        // Reached only on success, so getInstance stops rethrowing once construction has
        // completed.
        CONFIG_ERROR = null;
    }

    public static WelrevikConfiguration getInstance() {
        if (CONFIG_ERROR != null) {
            throw CONFIG_ERROR;
        }
        return ConfigHolder.INSTANCE;
    }

    private void overrideAppSecretFromEnvironmentIfSet() {
        // welrevik.appSecret becomes WELREVIK_APPSECRET.
        String appSecretVariable =  ConfigurationParameter.APP_SECRET.getConfigurationKey().toUpperCase().replace(".", "_");
        String environmentAppSecret = System.getenv(appSecretVariable);

        if (environmentAppSecret != null) {
            this.setConfiguration(ConfigurationParameter.APP_SECRET, environmentAppSecret);
        }
    }

    private void setDefaultParameters() {
        ensureParameterWithDefault(ConfigurationParameter.SECURITY_PARTITION, "");
        ensureParameterWithDefault(ConfigurationParameter.AS_ROLE, "default");
    }

    private void ensureParameterWithDefault(ConfigurationParameter parameter, String defaultValue) {
        if (!this.getConfiguration(parameter).isPresent()) {
            this.setConfiguration(parameter, defaultValue);
        }
    }

    /**
     * Returns a new Properties object, leaving the shared instance untouched; entries from the map
     * are put second, so they replace instance entries with the same key, and a null map yields a
     * plain copy.
     */
    private static Properties getMergedProperties(Map<?, ?> propertiesToMerge) {
        Properties mergedProperties = new Properties();
        mergedProperties.putAll(getInstance());

        if (propertiesToMerge != null) {
            mergedProperties.putAll(propertiesToMerge);
        }

        return mergedProperties;
    }

    private static Optional<String> getValueFromMergedProperties(ConfigurationParameter parameter, Map<?, ?> propertiesToMerge) {
        String value = getMergedProperties(propertiesToMerge).getProperty(parameter.getConfigurationKey());
        return Optional.ofNullable(value);
    }

    /**
     * An absent key makes getProperty return null, which becomes an empty Optional; this is what
     * lets callers apply their own defaults.
     */
    public Optional<String> getConfiguration(ConfigurationParameter parameter) {
        String configurationKey = parameter.getConfigurationKey();
        return Optional.ofNullable(super.getProperty(configurationKey));
    }

    public String getConfiguration(ConfigurationParameter parameter, String defaultValue) {
        return getConfiguration(parameter).orElse(defaultValue);
    }

    /**
     * Synchronized so concurrent writers to the shared instance are serialized; returns the
     * previous value for the key, or null if it was unset.
     */
    public synchronized Object setConfiguration(ConfigurationParameter parameter, String value) {
        String configurationKey = parameter.getConfigurationKey();
        return super.setProperty(configurationKey, value);
    }

    public Optional<Boolean> getBooleanConfiguration(ConfigurationParameter parameter) {
        Optional<String> configurationString = getConfiguration(parameter);
        // parseBoolean yields true only for "true" in any letter case, so a value such as "yes" or
        // "1" reads as false rather than failing.
        return configurationString.map(Boolean::parseBoolean);
    }

    public Boolean getBooleanConfiguration(ConfigurationParameter parameter, boolean defaultValue) {
        Optional<Boolean> configurationBoolean = getBooleanConfiguration(parameter);
        return configurationBoolean.orElse(defaultValue);
    }

    public synchronized Object setBooleanConfiguration(ConfigurationParameter parameter, boolean value) {
        String configurationString = Boolean.toString(value);
        return setConfiguration(parameter, configurationString);
    }

    public int getIntConfiguration(ConfigurationParameter parameter, int defaultValue) {
        // An unset key gives the default, but a set value that is not a decimal integer, such as
        // "abc", throws NumberFormatException instead of falling back.
        return getConfiguration(parameter).map(Integer::parseInt).orElse(defaultValue);
    }

    public static boolean getBindRow() {
        return getInstance().getBooleanConfiguration(ConfigurationParameter.BIND_ROW, false);
    }

    public static void setBindRow(boolean bindRow) {
        getInstance().setBooleanConfiguration(ConfigurationParameter.BIND_ROW, bindRow);
    }

    public static boolean getAllowNulls() {
        return getInstance().getBooleanConfiguration(ConfigurationParameter.ALLOW_NULLS, false);
    }

    public static PreferredJce getPreferredJce() {
        Optional<String> preferredJceString = getInstance().getConfiguration(ConfigurationParameter.PREFERRED_JCE);
        // valueOf needs the exact constant name; any other stored string throws
        // IllegalArgumentException rather than returning the default.
        return preferredJceString.map(PreferredJce::valueOf).orElse(DEFAULT_PREFERRED_JCE);
    }

    public static void setPreferredJce(PreferredJce preferredJce) {
        getInstance().setConfiguration(ConfigurationParameter.PREFERRED_JCE, preferredJce.name());
    }

    public static MigrationPolicy getMigrationPolicy() {
        Optional<String> migrationPolicyString = getInstance().getConfiguration(ConfigurationParameter.MIGRATION_POLICY);
        return migrationPolicyString.map(MigrationPolicy::valueOf).orElse(DEFAULT_MIGRATION_POLICY);
    }

    public static int getMigrationLimit() {
        // Falls back to a queue limit of 20 when the key is unset.
        return getInstance().getIntConfiguration(ConfigurationParameter.MIGRATION_LIMIT, 20);
    }

    public String getApiUrl() {
        Optional<String> apiUrlString = getInstance().getConfiguration(ConfigurationParameter.API_URL);
        return apiUrlString.orElse("https://api.welrevik.com");
    }

    public static WelrevikMode getMode() {
        Optional<String> modeString = getInstance().getConfiguration(ConfigurationParameter.MODE);
        return modeString.map(WelrevikMode::valueOf).orElse(DEFAULT_MODE);
    }

    public static Optional<String> getAppSecret() {
        return getInstance().getConfiguration(ConfigurationParameter.APP_SECRET);
    }

    /**
     * A welrevik.appSecret entry in the override map wins over the stored secret; with a null map
     * this matches the one-argument getAppSecret.
     */
    public static Optional<String> getAppSecret(Map<?, ?> overrideProperties) {
        return getValueFromMergedProperties(ConfigurationParameter.APP_SECRET, overrideProperties);
    }

    public static void setAppSecret(String appSecret) {
        getInstance().setConfiguration(ConfigurationParameter.APP_SECRET, appSecret);
    }

    public static String getSecurePrefix() {
        Optional<String> securePrefixString = getInstance().getConfiguration(ConfigurationParameter.SECURE_PREFIX);
        return securePrefixString.orElse("secure");
    }

    public static String getSecureSearchPrefix() {
        Optional<String> secureSearchPrefixString = getInstance().getConfiguration(ConfigurationParameter.SECURE_SEARCH_PREFIX);
        return secureSearchPrefixString.orElse("secureSearch");
    }

    public static String getSecurityPartition(Map<?, ?> overrideProperties) {
        // The constructor already stores an empty string for this key, so the fallback here is
        // normally not reached; a value in the override map replaces the stored one.
        return getValueFromMergedProperties(ConfigurationParameter.SECURITY_PARTITION, overrideProperties).orElse("");
    }

    public static void setSecurityPartition(String securityPartition) {
        getInstance().setConfiguration(ConfigurationParameter.SECURITY_PARTITION, securityPartition);
    }

    public static String getAsRole(Map<?, ?> overrideProperties) {
        // Same merge rule as getSecurityPartition, with "default" as both the constructor default
        // and the fallback.
        return getValueFromMergedProperties(ConfigurationParameter.AS_ROLE, overrideProperties).orElse("default");
    }

    public static void setAsRole(String asRole) {
        getInstance().setConfiguration(ConfigurationParameter.AS_ROLE, asRole);
    }

    public static int getReportEventEveryXBytes() {
        // A value of 0 is returned when the key is unset.
        return getInstance().getIntConfiguration(ConfigurationParameter.REPORT_EVENT_EVERY_X_BYTES, 0);
    }

    public static void setReportEventEveryXBytes(int reportEventEveryXBytes) {
        // Stored as a decimal string so getIntConfiguration can parse it back unchanged.
        getInstance().setConfiguration(ConfigurationParameter.REPORT_EVENT_EVERY_X_BYTES, Integer.toString(reportEventEveryXBytes));
    }

    public static boolean getFipsMode() {
        // FIPS mode is off unless the key parses as true.
        return getInstance().getBooleanConfiguration(ConfigurationParameter.FIPS_MODE, false);
    }
}
