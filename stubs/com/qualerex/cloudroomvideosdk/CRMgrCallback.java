/*
 * Stand-in for the video SDK (com.qualerex.cloudroomvideosdk), which no registry serves: the
 * manager's callbacks, all delivered on the main thread. Override the ones needed.
 */
package com.qualerex.cloudroomvideosdk;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;

public class CRMgrCallback {

    public void loginSuccess(String userID, String cookie) {
    }

    public void loginFail(CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
    }

    public void lineOff(CRVIDEOSDK_ERR_DEF sdkErr) {
    }

    public void notifyCallIn(String callID, MeetInfo meetInfo, String callerID, String usrExtDat) {
    }

    public void notifyCallHungup(String callID, String usrExtDat) {
    }

    public void enterMeetingRslt(CRVIDEOSDK_ERR_DEF sdkErr, int meetID) {
    }

    public void createMeetingRslt(CRVIDEOSDK_ERR_DEF sdkErr, MeetInfo meetInfo) {
    }

    public void callRslt(CRVIDEOSDK_ERR_DEF sdkErr, String callID) {
    }
}
