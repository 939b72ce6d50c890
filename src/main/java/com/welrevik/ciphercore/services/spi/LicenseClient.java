/*
 * Client type that, once configured, loads a signed license.
 */
package com.welrevik.ciphercore.services.spi;

import com.welrevik.ciphercore.license.License;
import com.welrevik.ciphercore.services.ConfigurableClient;

public interface LicenseClient extends ConfigurableClient {

    License loadSignedLicense();
}
