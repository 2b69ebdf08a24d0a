/*
 * Encrypts and decrypts text with AES in CBC mode, using a key that PBKDF2 derives from a
 * passphrase and a random salt, and converts between byte arrays and hex text. The string encrypt
 * draws a fresh salt, derives the key, and the byte-level encrypt puts a fresh IV in front of the
 * ciphertext. The result is the hex of the salt followed by the hex of IV plus ciphertext. decrypt
 * reverses this: the first 16 bytes are the salt, the next 16 the IV and the rest the ciphertext,
 * so both sides need the same seed, SALT_LENGTH, IV_LENGTH and ITERATIONS.
 */
package com.peldevia.android.utils;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryptor {

    /**
     * Indexed by a nibble value 0 to 15, so toHex emits uppercase digits, while toByte accepts
     * either case because it parses with radix 16.
     */
    private static final String HEX = "0123456789ABCDEF";

    /** 随机盐和随机IV的字节数，二者依次放在密文之前 */
    private static final int SALT_LENGTH = 16, IV_LENGTH = 16;

    /**
     * Changing this count changes every derived key, so text encrypted before the change can no
     * longer be decrypted.
     */
    private static final int ITERATIONS = 10000;

    /**
     * 加密
     */
    public static String encrypt(String seed, String cleartext) throws Exception {
        byte[] salt = new byte[SALT_LENGTH];
        new SecureRandom().nextBytes(salt);
        byte[] rawKey = getRawKey(seed, salt);
        // getBytes() uses the platform default charset, and decrypt rebuilds the string with the
        // same default, so a round trip relies on both sides sharing it.
        byte[] result = encrypt(rawKey, cleartext.getBytes());
        // A 5-byte cleartext pads to one 16-byte block, giving 32 hex characters of salt, 32 of IV
        // and 32 of ciphertext: 96 in all.
        return toHex(salt) + toHex(result);
    }

    /**
     * 解密
     */
    public static String decrypt(String seed, String encrypted) throws Exception {
        byte[] enc = toByte(encrypted);
        // The salt must come first and be exactly SALT_LENGTH bytes, matching what encrypt wrote;
        // anything after it is IV plus ciphertext.
        byte[] rawKey = getRawKey(seed, Arrays.copyOf(enc, SALT_LENGTH));
        byte[] result = decrypt(rawKey, Arrays.copyOfRange(enc, SALT_LENGTH, enc.length));
        return new String(result);
    }

    private static byte[] getRawKey(String seed, byte[] salt) throws Exception {
        // PBKDF2 从种子和盐派生密钥，各个提供者结果相同
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // 128 is the key length in bits, so the derived key is 16 bytes and the cipher runs as
        // AES-128.
        PBEKeySpec spec = new PBEKeySpec(seed.toCharArray(), salt, ITERATIONS, 128);
        return factory.generateSecret(spec).getEncoded();
    }

    private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(clear);
        // copyOf keeps the IV in the first 16 bytes and zero-fills room for the body, which
        // arraycopy then overwrites.
        byte[] result = Arrays.copyOf(iv, IV_LENGTH + body.length);
        System.arraycopy(body, 0, result, IV_LENGTH, body.length);
        return result;
    }

    private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // With a wrong seed the derived key differs and doFinal normally fails its padding check
        // with a BadPaddingException rather than returning garbage.
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(encrypted, 0, IV_LENGTH));
        return cipher.doFinal(encrypted, IV_LENGTH, encrypted.length - IV_LENGTH);
    }

    public static String toHex(String txt) {
        return toHex(txt.getBytes());
    }

    public static String fromHex(String hex) {
        return new String(toByte(hex));
    }

    public static byte[] toByte(String hexString) {
        // An odd-length string drops its last character, and any non-hex pair makes
        // Integer.valueOf throw NumberFormatException.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
                    16).byteValue();
        return result;
    }

    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        // For byte 0xFF (value -1), b >> 4 sign-extends to -1 and & 0x0f gives 15, so both digits
        // are 'F'; byte 0x3A gives '3' then 'A'.
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }
}
