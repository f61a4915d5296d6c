package com.brivanex.ecenter.qualerex;

/**
 * Video manager state. Only its flag is in use: SettingActivity raises it once it has saved a
 * changed server, account or password, so the video login can be redone with them.
 */
public class MgrActivity {

    public static boolean mBSettingChanged = false;
}
