/*
 * Stand-in for the video SDK's manager (com.qualerex.cloudroomvideosdk), which no registry
 * serves. It has no connection to a video server: login checks its input and then reports
 * loginFail; with no login, no call can come in and no meeting can be entered. Callbacks are
 * delivered on the main thread.
 */
package com.qualerex.cloudroomvideosdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.LoginDat;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;
import com.qualerex.cloudroomvideosdk.model.SDK_LOG_LEVEL_DEF;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QualerexVideoMgr {
    private static QualerexVideoMgr instance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<CRMgrCallback> mCallbacks = new CopyOnWriteArrayList<>();

    private QualerexVideoMgr() {
    }

    public static synchronized QualerexVideoMgr getInstance() {
        if (instance == null) {
            instance = new QualerexVideoMgr();
        }
        return instance;
    }

    public void registerCallback(CRMgrCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void unregisterCallback(CRMgrCallback callback) {
        mCallbacks.remove(callback);
    }

    public void login(LoginDat loginDat) {
        final CRVIDEOSDK_ERR_DEF err;
        final String desc;
        QualerexVideoSDK sdk = QualerexVideoSDK.getInstance();
        if (!sdk.isInitSucceed()) {
            err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOT_INIT;
            desc = "SDK not initialised";
        } else if (loginDat == null || TextUtils.isEmpty(loginDat.authAcnt) || TextUtils.isEmpty(loginDat.authPswd)
                || TextUtils.isEmpty(loginDat.nickName)) {
            err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_PARAM_ERROR;
            desc = "account, password and nickname are required";
        } else if (TextUtils.isEmpty(sdk.getServerAddr())) {
            err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_PARAM_ERROR;
            desc = "no server address";
        } else {
            err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOSERVER_RSP;
            desc = "no video server reachable at " + sdk.getServerAddr();
        }
        sdk.writeLog(SDK_LOG_LEVEL_DEF.SDKLEVEL_WARN, "login failed: " + err + " " + desc);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CRMgrCallback callback : mCallbacks) {
                    callback.loginFail(err, desc);
                }
            }
        });
    }

    public void logout() {
        // Nothing to close: login never succeeds.
    }

    public void acceptCall(String callID, MeetInfo meetInfo) {
        QualerexVideoSDK.getInstance().writeLog(SDK_LOG_LEVEL_DEF.SDKLEVEL_WARN, "acceptCall: no call " + callID + ", not logged in");
    }

    public void rejectCall(String callID, String usrExtDat, String cookie) {
        QualerexVideoSDK.getInstance().writeLog(SDK_LOG_LEVEL_DEF.SDKLEVEL_WARN, "rejectCall: no call " + callID + ", not logged in");
    }

    public void hungupCall(String callID, String usrExtDat, String cookie) {
        QualerexVideoSDK.getInstance().writeLog(SDK_LOG_LEVEL_DEF.SDKLEVEL_WARN, "hungupCall: no call " + callID + ", not logged in");
    }

    public void enterMeeting(final int meetID, String pswd) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CRMgrCallback callback : mCallbacks) {
                    callback.enterMeetingRslt(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOT_LOGIN, meetID);
                }
            }
        });
    }

    public void exitMeeting() {
        // Nothing to leave: no meeting is ever entered.
    }
}
