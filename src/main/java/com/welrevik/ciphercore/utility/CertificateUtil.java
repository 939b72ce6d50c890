/*
 * Loads the bundled X.509 certificates that the current license mode trusts, and reads a
 * certificate's subject key identifier. The configured mode selects one of two name lists. Each
 * name is prefixed with the trusted-certs resource folder, then parsed and checked for current
 * validity. A failure on any certificate ends the load with a CipherCoreException.
 */
package com.welrevik.ciphercore.utility;

import com.welrevik.ciphercore.config.WelrevikConfiguration;
import com.welrevik.ciphercore.errorhandling.CipherCoreException;
import com.welrevik.commons.utility.ResourceUtil;

import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.DatatypeConverter;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;

public interface CertificateUtil {

  String TRUSTED_CERTS_ROOT = "trusted-certs/";

  List<String> CERTIFICATE_NAMES_CLOUD_LICENSE = Arrays.asList(
      "Welrevik Online Licensing Server-2.crt",
      "Welrevik License CA-2.crt",
      "Welrevik Root CA.crt"
  );

  List<String> CERTIFICATE_NAMES_ENTERPRISE_LICENSE = Arrays.asList(
      "Welrevik License Certificate-2.crt",
      "Welrevik License CA-2.crt",
      "Welrevik Root CA.crt"
  );

  /**
   * Unwraps the extension twice: first the outer DER octet string returned by getExtensionValue,
   * then the SubjectKeyIdentifier inside it. Its bytes are returned as uppercase hex.
   */
  static String getSubjectKeyIdentifier(X509Certificate certificate)
  {
    byte[] extensionValue = certificate.getExtensionValue(Extension.subjectKeyIdentifier.getId());
    ASN1OctetString extensionOctetString = ASN1OctetString.getInstance(extensionValue);
    SubjectKeyIdentifier keyIdentifier = SubjectKeyIdentifier.getInstance(extensionOctetString.getOctets());
    return DatatypeConverter.printHexBinary(keyIdentifier.getKeyIdentifier());
  }

  /**
   * Any mode other than Cloud or Enterprise throws instead of yielding an empty stream.
   */
  static Stream<String> trustedCertNames() {
    switch(WelrevikConfiguration.getMode()) {
      case Cloud:
        return CERTIFICATE_NAMES_CLOUD_LICENSE.stream();
      case Enterprise:
        return CERTIFICATE_NAMES_ENTERPRISE_LICENSE.stream();
      default:
        throw new CipherCoreException("unknown mode");
    }
  }

  /**
   * The certificates keep the order of the selected name list.
   */
  static Optional<List<X509Certificate>> getTrustedCerts() throws CertificateException {
    List<X509Certificate> certList =  trustedCertNames()
            .map(certName -> TRUSTED_CERTS_ROOT.concat(certName))
            .map(CertificateUtil::getCertForPath)
            .collect(Collectors.toList());

    return Optional.ofNullable(certList);
  }

  static X509Certificate getCertForPath(String certPath) {
    X509Certificate cert = null;

    try (InputStream is = ResourceUtil.getResourceAsStream(CertificateUtil.class, certPath)) {
      CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
      cert = (X509Certificate) certFactory.generateCertificate(is);
      // checkValidity throws for an expired or not-yet-valid certificate; the catch turns that,
      // like a missing resource or a parse error, into a CipherCoreException.
      cert.checkValidity();
    }
    catch (Exception e) {
      throw new CipherCoreException("problem getting cert", e);
    }

    return cert;
  }
}
