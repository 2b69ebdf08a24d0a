/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters.
 */
package com.peldevia.android.utils;

import org.apache.commons.codec.binary.Hex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    public static String calculateMD5(String toCheck) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // The bytes come from the platform default charset.
        digest.update(toCheck.getBytes());
        return new String(Hex.encodeHex(digest.digest()));
    }
}
