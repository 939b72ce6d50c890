package com.welrevik.ciphercore.config;

/**
 * Each constant names the key read from welrevik.properties. The APP_SECRET key also gives the
 * environment variable WELREVIK_APPSECRET.
 */
public enum ConfigurationParameter {

    // Mode used to run application
    MODE("welrevik.mode"),

    // URL of the welrevik api server (defaults to https://api.welrevik.com)
    API_URL("welrevik.apiUrl"),

    // Welrevik AppSecret
    APP_SECRET("welrevik.appSecret"),

    // Prefix marking secure fields (defaults to "secure")
    SECURE_PREFIX("welrevik.securePrefix"),

    // Prefix marking secure search fields (defaults to "secureSearch")
    SECURE_SEARCH_PREFIX("welrevik.secureSearchPrefix"),

    // Whether or not to bind rows (defaults to false)
    BIND_ROW("welrevik.bindRow"),

    // Whether or not to support null values for secure fields
    ALLOW_NULLS("welrevik.allowNullsInSecureFields"),

    // Which JCE to use by default
    PREFERRED_JCE("welrevik.preferredJce"),

    // Defines how legacy migration is done
    MIGRATION_POLICY("welrevik.cipherdb.migrationPolicy"),

    // Limit to the migration queue. Default is 20
    MIGRATION_LIMIT("welrevik.cipherdb.migrationLimit"),

    // The security partition name related to the cipherdb instance
    SECURITY_PARTITION("welrevik.cipherdb.securityPartition"),

    // The security partition role related to the cipherdb instance
    AS_ROLE("welrevik.cipherdb.asRole"),

    // Byte interval for reporting cipherstor events
    REPORT_EVENT_EVERY_X_BYTES("welrevik.cipherstor.reportEventEveryXBytes"),

    // Whether or not to run in FIPS mode
    FIPS_MODE("welrevik.fipsMode");


    /**
     * Renaming a key orphans any setting already stored under the old one.
     */
    private String configurationKey;

    ConfigurationParameter(String configurationKey) {
        this.configurationKey = configurationKey;
    }

    public String getConfigurationKey() {
        return configurationKey;
    }
}
