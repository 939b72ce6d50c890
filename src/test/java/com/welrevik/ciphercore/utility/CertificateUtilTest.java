/*
 * For each WelrevikMode, sets the mode on the shared configuration and checks getTrustedCerts.
 * Each certificate in the chain must follow its name list, have the next one as issuer and verify
 * under that issuer's key, and the last must be self-signed. getSubjectKeyIdentifier must return
 * the key identifier as uppercase hex. The finally block removes the mode so that later tests see
 * the default.
 */
package com.welrevik.ciphercore.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welrevik.ciphercore.config.ConfigurationParameter;
import com.welrevik.ciphercore.config.WelrevikConfiguration;
import com.welrevik.ciphercore.config.WelrevikMode;

import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

import org.junit.jupiter.api.Test;

class CertificateUtilTest {

    @Test
    void eachModeGetsItsChainInOrderEndingWithTheRoot() throws Exception {
        WelrevikConfiguration configuration = WelrevikConfiguration.getInstance();
        try {
            for (WelrevikMode mode : WelrevikMode.values()) {
                configuration.setConfiguration(ConfigurationParameter.MODE, mode.name());
                List<String> names = mode == WelrevikMode.Cloud
                        ? CertificateUtil.CERTIFICATE_NAMES_CLOUD_LICENSE : CertificateUtil.CERTIFICATE_NAMES_ENTERPRISE_LICENSE;
                List<X509Certificate> chain = CertificateUtil.getTrustedCerts().orElseThrow();

                assertEquals(names.size(), chain.size());
                for (int i = 0; i < chain.size(); i++) {
                    X509Certificate cert = chain.get(i);
                    // Math.min makes the last certificate its own issuer, so the root is checked
                    // as self-signed.
                    X509Certificate issuer = chain.get(Math.min(i + 1, chain.size() - 1));
                    // A name "x.crt" must give the subject "CN=x,O=Welrevik".
                    assertEquals("CN=" + names.get(i).replace(".crt", "") + ",O=Welrevik", cert.getSubjectX500Principal().getName());
                    assertEquals(issuer.getSubjectX500Principal(), cert.getIssuerX500Principal());
                    // verify throws, failing the test, if the signature does not match the
                    // issuer's key.
                    cert.verify(issuer.getPublicKey());

                    // The extension is OCTET STRING { OCTET STRING { 20-byte key identifier } }.
                    byte[] extension = cert.getExtensionValue("2.5.29.14");
                    // Skipping 4 bytes drops the outer and inner tag and length bytes, leaving 20
                    // identifier bytes, which format as 40 hex characters.
                    String expected = HexFormat.of().withUpperCase().formatHex(Arrays.copyOfRange(extension, 4, extension.length));
                    assertEquals(expected, CertificateUtil.getSubjectKeyIdentifier(cert));
                }
            }
        } finally {
            configuration.remove(ConfigurationParameter.MODE.getConfigurationKey());
        }
    }
}
