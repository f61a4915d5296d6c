/*
 * Stand-in for the video SDK's manager (com.qualerex.cloudroomvideosdk), which no registry
 * serves. It plays the video server itself, in the app's process: login after init, with an
 * account, password and nickname and a server address set, logs that user in (loginSuccess with
 * privAcnt, or authAcnt when that is empty) until logout; anything missing gives loginFail.
 * After login, createMeeting gives a new meeting whose ID and password are computed from the
 * creator, the subject and how many meetings were created before; enterMeeting enters any
 * meeting ID above 0 and exitMeeting leaves it. call reaches only a user logged in here (the
 * callee then gets notifyCallIn); a call to anyone else gets callRslt with
 * CRVIDEOSDK_USER_NOT_LOGIN. acceptCall, rejectCall and hungupCall act on a call that came in
 * through notifyCallIn (which whoever plays the other party may also call) and log "no call" for
 * an unknown ID. Callbacks are delivered on the main thread.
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class QualerexVideoMgr {
    private static QualerexVideoMgr instance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<CRMgrCallback> mCallbacks = new CopyOnWriteArrayList<>();
    // Calls that came in through notifyCallIn, by call ID.
    private final Map<String, MeetInfo> mCalls = new ConcurrentHashMap<>();
    private String mUserID;
    private int mMeetID;
    private int mMeetCount;
    private int mCallCount;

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
            err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR;
            desc = TextUtils.isEmpty(loginDat.privAcnt) ? loginDat.authAcnt : loginDat.privAcnt;
            mUserID = desc;
        }
        sdk.writeLog(SDK_LOG_LEVEL_DEF.SDKLEVEL_INFO, "login: " + err + " " + desc);
        deliver(callback -> {
            if (err == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
                callback.loginSuccess(desc, "");
            } else {
                callback.loginFail(err, desc);
            }
        });
    }

    public void logout() {
        mUserID = null;
        mMeetID = 0;
        mCalls.clear();
    }

    /**
     * Answers createMeetingRslt with the new meeting, or CRVIDEOSDK_NOT_LOGIN before login.
     */
    public void createMeeting(String subject) {
        final MeetInfo meetInfo = new MeetInfo();
        if (mUserID != null) {
            int hash = (mUserID + "/" + subject + "/" + ++mMeetCount).hashCode() & 0x7fffffff;
            meetInfo.ID = 10000000 + hash % 90000000;
            meetInfo.pswd = String.format("%06d", hash % 1000000);
            meetInfo.subject = subject;
        }
        final CRVIDEOSDK_ERR_DEF err = mUserID == null ? CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOT_LOGIN : CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR;
        deliver(callback -> callback.createMeetingRslt(err, meetInfo));
    }

    /**
     * Calls a user into a meeting, handing them usrExtDat; answers callRslt with the new call's ID.
     */
    public void call(String calledUserID, final MeetInfo meetInfo, final String usrExtDat) {
        final String callID = mUserID + "-" + ++mCallCount;
        final CRVIDEOSDK_ERR_DEF err = mUserID == null ? CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOT_LOGIN
                : mUserID.equals(calledUserID) ? CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR : CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_USER_NOT_LOGIN;
        QualerexVideoSDK.getInstance().writeLog(SDK_LOG_LEVEL_DEF.SDKLEVEL_INFO, "call " + calledUserID + ": " + err);
        deliver(callback -> callback.callRslt(err, callID));
        if (err == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
            notifyCallIn(callID, meetInfo, mUserID, usrExtDat);
        }
    }

    /**
     * What the video server sends when someone calls the logged-in user: the call is kept for
     * acceptCall, rejectCall and hungupCall, and handed to every callback.
     */
    public void notifyCallIn(final String callID, final MeetInfo meetInfo, final String callerID, final String usrExtDat) {
        mCalls.put(callID, meetInfo);
        deliver(callback -> callback.notifyCallIn(callID, meetInfo, callerID, usrExtDat));
    }

    public void acceptCall(String callID, MeetInfo meetInfo) {
        QualerexVideoSDK.getInstance().writeLog(SDK_LOG_LEVEL_DEF.SDKLEVEL_INFO,
                mCalls.containsKey(callID) ? "acceptCall: call " + callID + " accepted" : "acceptCall: no call " + callID);
    }

    public void rejectCall(String callID, String usrExtDat, String cookie) {
        QualerexVideoSDK.getInstance().writeLog(SDK_LOG_LEVEL_DEF.SDKLEVEL_INFO,
                mCalls.remove(callID) != null ? "rejectCall: call " + callID + " rejected" : "rejectCall: no call " + callID);
    }

    public void hungupCall(String callID, String usrExtDat, String cookie) {
        QualerexVideoSDK.getInstance().writeLog(SDK_LOG_LEVEL_DEF.SDKLEVEL_INFO,
                mCalls.remove(callID) != null ? "hungupCall: call " + callID + " ended" : "hungupCall: no call " + callID);
    }

    public void enterMeeting(final int meetID, String pswd) {
        final CRVIDEOSDK_ERR_DEF err = mUserID == null ? CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOT_LOGIN
                : meetID <= 0 ? CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_PARAM_ERROR : CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR;
        if (err == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
            mMeetID = meetID;
        }
        deliver(callback -> callback.enterMeetingRslt(err, meetID));
    }

    /**
     * Hands a result to every registered callback, on the main thread.
     */
    private void deliver(final Consumer<CRMgrCallback> result) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CRMgrCallback callback : mCallbacks) {
                    result.accept(callback);
                }
            }
        });
    }

    public void exitMeeting() {
        QualerexVideoSDK.getInstance().writeLog(SDK_LOG_LEVEL_DEF.SDKLEVEL_INFO,
                mMeetID > 0 ? "exitMeeting: left meeting " + mMeetID : "exitMeeting: not in a meeting");
        mMeetID = 0;
    }
}
