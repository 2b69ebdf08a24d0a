package com.peldevia.android.utils;

import org.apache.commons.codec.binary.Hex;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encapsulates common HMAC methods.
 */
public class HMACUtil {

    /**
     * Calculates the HMAC of the given src string using the provided key.
     * @return The calculated HMAC
     * @param algorithm The algorithm to be used for generating the hmac, e.g. 'HmacMD5','HmacSHA1','HmacSHA256','HmacSHA384','HmacSHA512'.
     * @param key The key to be used when generating the hmac
     * @param src The string to be hmaced
     */
    public static String calculateHMAC(final String algorithm, final String key, final String src) {
        byte[] result = null;
        try {
            final SecretKey secretKey = new SecretKeySpec(key.getBytes(), algorithm);
            Mac mac = Mac.getInstance(algorithm);
            mac.init(secretKey);
            result = mac.doFinal(src.getBytes());
            return new String(Hex.encodeHex(result));
        } catch (Exception e2) {
            throw new IllegalArgumentException();
        }

    }

}
