/*
 * Holds this app's custom permission names as string constants for code to reference; nothing here
 * runs logic.
 */
package com.brivanex.ecenter;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.brivanex.ecenter.permission.C2D_MESSAGE";

    public static final String JPUSH_MESSAGE = "com.brivanex.ecenter.permission.JPUSH_MESSAGE";

    public static final String MESSAGE = "com.brivanex.ecenter.push.permission.MESSAGE";

    public static final String MIPUSH_RECEIVE = "com.brivanex.ecenter.permission.MIPUSH_RECEIVE";
  }
}
