/*
 * Walks one annotated card number through the library: it reads the field's @Secure settings by
 * reflection and prints the active configuration. It then encrypts and decrypts the value with
 * AES-GCM under a fresh random key and IV, and prints the value's search prefix, mask, HMAC and
 * trusted certificate chain. The same random key feeds both the cipher and the HMAC.
 */
import com.welrevik.Opt;
import com.welrevik.Secure;
import com.welrevik.SecureSearch;
import com.welrevik.ciphercore.config.PreferredJce;
import com.welrevik.ciphercore.config.WelrevikConfiguration;
import com.welrevik.ciphercore.utility.AESUtil;
import com.welrevik.ciphercore.utility.CertificateUtil;
import com.welrevik.ciphercore.utility.HmacUtil;
import com.welrevik.ciphercore.utility.MaskUtil;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HexFormat;

/**
 * Does a caller's part: one secure field, encrypted, searched, masked and signed.
 */
public class Example {

    static class Customer {
        /**
         * The mask "*4" keeps the last four characters, so this number prints as twelve asterisks
         * followed by 1111.
         */
        @Secure(opts = Opt.SEARCH | Opt.TOKEN, mask = "*4")
        String cardNumber = "4111111111111111";
    }

    public static void main(String[] args) throws Exception {
        Customer customer = new Customer();
        Secure secure = Customer.class.getDeclaredField("cardNumber").getAnnotation(Secure.class);
        byte[] value = customer.cardNumber.getBytes(StandardCharsets.UTF_8);

        System.out.println("mode: " + WelrevikConfiguration.getMode());
        System.out.println("api url: " + WelrevikConfiguration.getInstance().getApiUrl());
        System.out.println("security partition: '" + WelrevikConfiguration.getSecurityPartition(null) + "'");

        SecureRandom random = new SecureRandom();
        // A 32-byte key gives AES-256, and 12 bytes is the GCM IV size; one key must never encrypt
        // twice under the same IV.
        byte[] key = new byte[32];
        byte[] iv = new byte[12];
        random.nextBytes(key);
        random.nextBytes(iv);
        PreferredJce jce = WelrevikConfiguration.getPreferredJce();
        // The true flag gzips before encrypting, so decryption must pass true along with the same
        // key, IV and null AAD.
        byte[] ciphertext = AESUtil.encryptBytes(key, iv, null, value, true, jce);
        byte[] decrypted = AESUtil.decryptBytes(key, iv, null, ciphertext, true, jce);
        System.out.println("encrypted: " + ciphertext.length + " bytes, decrypted: " + new String(decrypted, StandardCharsets.UTF_8));

        // The prefix is Base64 of a marker byte plus the SHA-256 of the UTF-8 value, so equal
        // values give equal prefixes.
        System.out.println("search prefix: " + SecureSearch.getPrefix(customer.cardNumber));
        System.out.println("masked: " + MaskUtil.maskString(customer.cardNumber, secure.mask()));
        System.out.println("hmac-sha256: " + HexFormat.of().formatHex(HmacUtil.computeHmacSignature(key, value)));

        // orElseThrow throws NoSuchElementException when no chain is returned.
        for (X509Certificate cert : CertificateUtil.getTrustedCerts().orElseThrow()) {
            System.out.println("trusted: " + cert.getSubjectX500Principal().getName() + " SKI " + CertificateUtil.getSubjectKeyIdentifier(cert));
        }
    }
}
