package com.welrevik.ciphercore.config;

/**
 * Read by exact constant name from welrevik.cipherdb.migrationPolicy.
 */
public enum MigrationPolicy {
    //Do not run any migration
    NoOld,
    //Read old ciphers
    ReadOld,
    //Migrate old ciphers on write
    MigrateOnWrite
}
