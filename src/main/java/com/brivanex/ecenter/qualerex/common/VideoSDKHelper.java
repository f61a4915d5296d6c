package com.brivanex.ecenter.qualerex.common;

import com.jalnefen.buildtools.util.ToastUtils;
import com.qualerex.cloudroomvideosdk.CRMgrCallback;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.brivanex.ecenter.application.ECApplication;

/**
 * Process-wide state of the video SDK: whether the video login is up, whether a meeting is in
 * progress (incoming calls are rejected then), and the nickname used in meetings.
 */
public class VideoSDKHelper {

    private static VideoSDKHelper instance;

    private boolean mLogin = false;
    private boolean mInMeeting = false;
    private String mNickName = "";

    /**
     * Follows the login state from the SDK's own callbacks, whichever screen started the login.
     */
    private final CRMgrCallback mLoginCallback = new CRMgrCallback() {
        @Override
        public void loginSuccess(String userID, String token) {
            mLogin = true;
        }

        @Override
        public void loginFail(CRVIDEOSDK_ERR_DEF errNo, String desc) {
            mLogin = false;
        }

        @Override
        public void lineOff(CRVIDEOSDK_ERR_DEF errno) {
            mLogin = false;
        }
    };

    private VideoSDKHelper() {
        QualerexVideoMgr.getInstance().registerCallback(mLoginCallback);
    }

    public static synchronized VideoSDKHelper getInstance() {
        if (instance == null) {
            instance = new VideoSDKHelper();
        }
        return instance;
    }

    public void showToast(int resId) {
        ToastUtils.ShowToast(ECApplication.getInstance(), ECApplication.getInstance().getString(resId));
    }

    public boolean isLogin() {
        return mLogin;
    }

    public boolean isInMeeting() {
        return mInMeeting;
    }

    /**
     * Set by CallMeetingActivity when it enters and when it leaves a meeting.
     */
    public void setInMeeting(boolean inMeeting) {
        mInMeeting = inMeeting;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public void logout() {
        QualerexVideoMgr.getInstance().logout();
        mLogin = false;
    }
}
