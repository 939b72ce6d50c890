/*
 * Holds three fallback settings as interface fields, which Java makes implicitly public, static
 * and final.
 */
package com.welrevik.ciphercore.crypto;

import com.welrevik.ciphercore.config.MigrationPolicy;
import com.welrevik.ciphercore.config.PreferredJce;
import com.welrevik.ciphercore.config.WelrevikMode;

/**
 * Values used when welrevik.properties leaves a setting out.
 */
public interface WelrevikDefaultConstants {
    PreferredJce DEFAULT_PREFERRED_JCE = PreferredJce.WELREVIK;

    MigrationPolicy DEFAULT_MIGRATION_POLICY = MigrationPolicy.NoOld;

    WelrevikMode DEFAULT_MODE = WelrevikMode.Cloud;
}
