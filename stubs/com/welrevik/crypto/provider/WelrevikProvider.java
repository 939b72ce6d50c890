/*
 * STAND-IN for the Welrevik native JCE provider, which cannot be had. It is not the vendor's
 * provider: it registers under the same name, "Welrevik", and hands every AES/GCM/NoPadding cipher
 * on to the JDK's own implementation, so the library links and runs.
 */
package com.welrevik.crypto.provider;

import com.welrevik.commons.crypto.CryptoConstants;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;

public final class WelrevikProvider extends Provider implements CryptoConstants {

    private static final long serialVersionUID = 1L;

    public WelrevikProvider() {
        super("Welrevik", "1.0", "Stand-in for the Welrevik JCE, backed by the JDK's AES/GCM");
        Service jdkCipher = Security.getProvider("SunJCE").getService("Cipher", CIPHER_TRANSFORM);

        putService(new Service(this, "Cipher", CIPHER_TRANSFORM, jdkCipher.getClassName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) throws NoSuchAlgorithmException {
                return jdkCipher.newInstance(constructorParameter);
            }
        });
    }

    /**
     * The stand-in's crypto is the JDK's, so it is always there.
     */
    public static boolean hasCryptoLib() {
        return true;
    }

    /**
     * The JDK's AES/GCM has no FIPS switch, so the setting is accepted and has no effect.
     */
    public static void setFipsMode(boolean fipsMode) {
    }
}
