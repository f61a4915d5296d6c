/*
 * Empty Activity subclass that adds no behavior of its own.
 */
package com.brivanex.ecenter.wxapi;

import android.app.Activity;

public class WXEntryActivity extends Activity {
}
