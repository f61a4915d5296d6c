/*
 * Stand-in for the video SDK's model classes (com.qualerex.cloudroomvideosdk.model), which no
 * registry serves: the error codes. CRVIDEOSDK_USER_NOT_LOGIN: the called user is not logged in.
 */
package com.qualerex.cloudroomvideosdk.model;

public enum CRVIDEOSDK_ERR_DEF {
    CRVIDEOSDK_NOERR,
    CRVIDEOSDK_NOT_INIT,
    CRVIDEOSDK_PARAM_ERROR,
    CRVIDEOSDK_NOT_LOGIN,
    CRVIDEOSDK_LOGINSTATE_ERROR,
    CRVIDEOSDK_USER_NOT_LOGIN
}
