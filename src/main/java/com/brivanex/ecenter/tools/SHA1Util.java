/*
 * Produces SHA-1 digests of UTF-8 strings as lower-case hex. toHex is package-visible so that
 * MD5Util uses the same encoding.
 */
package com.brivanex.ecenter.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 摘要
 */
public class SHA1Util {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 字符串（UTF-8）的 40 位小写十六进制 SHA-1
     */
    public static String sha1Hex(String str) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            return toHex(sha1.digest(str.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        // Each byte gives two characters: a SHA-1 digest of 20 bytes gives 40, and an MD5 digest
        // of 16 bytes gives 32.
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Example: byte 0xA7 is -89. The shift sign-extends it to -6, and & 0x0f turns that
            // into 10, which is 'a'. The low nibble is 7, giving "a7". Without the mask, negative
            // bytes would index outside the table.
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
