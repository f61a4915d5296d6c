/*
 * Stand-in for the video SDK's model classes (com.qualerex.cloudroomvideosdk.model), which no
 * registry serves: the login data.
 */
package com.qualerex.cloudroomvideosdk.model;

public class LoginDat {
    public String nickName;
    public String privAcnt;
    public String authAcnt;
    public String authPswd;
}
