/*
 * Pins MD5Util and SHA1Util to lowercase hex digests of a string's UTF-8 bytes, and pins the
 * chained SHA-1-of-MD5 value used as an IM password.
 */
package com.brivanex.ecenter.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DigestTest {

    @Test
    public void md5_is32LowerCaseHexOfUtf8() {
        // These are the standard MD5 values for "abc" and the empty string: 32 hex characters for
        // 16 bytes.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.str2Base32MD5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.str2Base32MD5(""));
        // The expected digest depends on which bytes the characters encode to, so any change of
        // charset breaks this line.
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", MD5Util.str2Base32MD5("中文"));
    }

    @Test
    public void sha1_is40LowerCaseHexOfUtf8() {
        // These are the standard SHA-1 values: 40 hex characters for 20 bytes.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SHA1Util.sha1Hex("abc"));
        assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", SHA1Util.sha1Hex(""));
    }

    @Test
    public void imPassword_isSha1OfMd5OfUserId() {
        // IMObjectActivity / ModuleWebActivity: SHA1Util.sha1Hex(MD5Util.str2Base32MD5(user_id)).
        assertEquals("6d37e6554a6e08147f5ebab5984514088afd0824",
                SHA1Util.sha1Hex(MD5Util.str2Base32MD5("1123598821738675201")));
    }
}
