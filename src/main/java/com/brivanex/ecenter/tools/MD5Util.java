/*
 * Hashes a string's UTF-8 bytes with MD5 and encodes the 16-byte digest through SHA1Util.toHex.
 * Both digest helpers therefore share one lower-case hex format.
 */
package com.brivanex.ecenter.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5Util {

    /**
     * 字符串（UTF-8）的 32 位小写十六进制 MD5
     */
    public static String str2Base32MD5(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return SHA1Util.toHex(md5.digest(str.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
