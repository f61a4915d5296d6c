/*
 * Checks ValidateUtil's helpers. compareVersion(local, remote) is true when local is the same as
 * or newer than remote, compared dot-separated segment by segment as numbers, with a missing
 * segment taken as 0. isMobileNO accepts only eleven-digit strings of certain prefixes and rejects
 * null without throwing.
 */
package com.jalnefen.buildtools.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidateUtilTest {

    @Test
    public void compareVersion_trueOnlyWhenLocalIsLatest() {
        // Segments compare as numbers, not text.
        assertTrue(ValidateUtil.compareVersion("2.0.10", "2.0.9"));
        // As numbers 9 < 10, although as text "9" sorts after "10".
        assertFalse(ValidateUtil.compareVersion("2.0.9", "2.0.10"));
        assertTrue(ValidateUtil.compareVersion("1.2.3", "1.2.3"));
        // The first segment decides here: 1 < 2, so the later segments are never reached.
        assertFalse(ValidateUtil.compareVersion("1.9", "2.0"));
        // 10 > 9 in the first segment wins even though the remote version has more segments.
        assertTrue(ValidateUtil.compareVersion("10.0", "9.9.9"));
    }

    @Test
    public void compareVersion_missingSegmentsCountAsZero() {
        // "2.0" is padded to 2.0.0, so the two are equal and the result is true in either order.
        assertTrue(ValidateUtil.compareVersion("2.0", "2.0.0"));
        assertTrue(ValidateUtil.compareVersion("2.0.0", "2.0"));
        // After padding, the third segment decides: 0 < 1.
        assertFalse(ValidateUtil.compareVersion("2.0", "2.0.1"));
        assertTrue(ValidateUtil.compareVersion("2.0.1", "2.0"));
    }

    @Test
    public void isMobileNO_acceptsElevenDigitMobileNumbersOnly() {
        assertTrue(ValidateUtil.isMobileNO("13812345678"));
        assertTrue(ValidateUtil.isMobileNO("19912345678"));
        // The second digit 2 is rejected, while the 3 and 9 above are accepted.
        assertFalse(ValidateUtil.isMobileNO("12812345678"));
        assertFalse(ValidateUtil.isMobileNO("1381234567"));
        assertFalse(ValidateUtil.isMobileNO("138123456789"));
        assertFalse(ValidateUtil.isMobileNO("1381234567a"));
        assertFalse(ValidateUtil.isMobileNO("user@example.com"));
        assertFalse(ValidateUtil.isMobileNO(""));
        // Null is answered with false, not an exception.
        assertFalse(ValidateUtil.isMobileNO(null));
    }
}
