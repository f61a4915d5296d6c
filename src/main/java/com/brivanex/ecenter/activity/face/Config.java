/*
 * Holds public static, non-final license IDs and license file names: one pair for normal use, one
 * suffixed _test.
 */
package com.brivanex.ecenter.activity.face;

public class Config {

    public static String licenseID = "YOUR_LICENSE_ID";
    public static String licenseFileName = "idl-license.face-android";
    public static String licenseID_test = "YOUR_TEST_LICENSE_ID";
    public static String licenseFileName_test = "idl-license1.face-android";
}
