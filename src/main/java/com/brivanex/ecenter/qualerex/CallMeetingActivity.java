package com.brivanex.ecenter.qualerex;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.qualerex.cloudroomvideosdk.CRMgrCallback;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.qualerex.common.VideoSDKHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通话会议页面. Enters the meeting given in the static fields, which callers set before the
 * start, or, with mBCreateMeeting, creates a new one, enters it and calls "userId" into it (the
 * "param" CallPrepareActivity reads: the caller's userName and the way); shows the meeting's
 * number. Extras: "callID" (the call that led here, "" if none), "userId" and "way" ("3" voice,
 * "4" video). Hanging up, here or on the other side, leaves the meeting and closes the screen, as
 * does a call that can't reach the user.
 */
public class CallMeetingActivity extends MainBaseActivity {

    public static int mMeetID = 0;
    public static String mMeetPswd = "";
    /**
     * True when the caller opened a new meeting, false when joining one (an accepted call).
     */
    public static boolean mBCreateMeeting = false;

    TextView wayTv;
    TextView meetIdTv;

    String callID;
    String userId;
    String way;
    MeetInfo meetInfo;

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_callmeeting;
    }

    @Override
    protected void initView() {
        wayTv = bindView(R.id.call_meeting_way);
        meetIdTv = bindView(R.id.call_meeting_id);
        findViewById(R.id.call_meeting_hangup).setOnClickListener(v -> hangup());
        QualerexVideoMgr.getInstance().registerCallback(mMgrCallback);
    }

    @Override
    protected void initData() {
        callID = getIntent().getStringExtra("callID");
        userId = getIntent().getStringExtra("userId");
        way = getIntent().getStringExtra("way");
        wayTv.setText(getResources().getString("3".equals(way)
                ? R.string.module_main_CallMeetingActivity_voice : R.string.module_main_CallMeetingActivity_video));
        if (mBCreateMeeting) {
            // The new meeting is entered from createMeetingRslt.
            QualerexVideoMgr.getInstance().createMeeting(userId);
        } else {
            enterMeeting();
        }
    }

    private void enterMeeting() {
        meetIdTv.setText(getResources().getString(R.string.module_main_CallMeetingActivity_meetid, mMeetID));
        QualerexVideoMgr.getInstance().enterMeeting(mMeetID, mMeetPswd);
    }

    private CRMgrCallback mMgrCallback = new CRMgrCallback() {
        @Override
        public void createMeetingRslt(CRVIDEOSDK_ERR_DEF sdkErr, MeetInfo info) {
            super.createMeetingRslt(sdkErr, info);
            if (sdkErr == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
                meetInfo = info;
                mMeetID = info.ID;
                mMeetPswd = info.pswd;
                enterMeeting();
            } else {
                showToast(getResources().getString(R.string.module_main_CallMeetingActivity_fail));
                hangup();
            }
        }

        @Override
        public void enterMeetingRslt(CRVIDEOSDK_ERR_DEF sdkErr, int meetID) {
            super.enterMeetingRslt(sdkErr, meetID);
            if (sdkErr == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
                // From now on incoming calls are rejected (MainBaseActivity).
                VideoSDKHelper.getInstance().setInMeeting(true);
                if (mBCreateMeeting && !TextUtils.isEmpty(userId)) {
                    Map<String, String> param = new HashMap<>();
                    param.put("userName", getKey("realName"));
                    param.put("way", way);
                    QualerexVideoMgr.getInstance().call(userId, meetInfo, new JSONObject(param).toString());
                }
            } else {
                showToast(getResources().getString(R.string.module_main_CallMeetingActivity_fail));
                hangup();
            }
        }

        @Override
        public void callRslt(CRVIDEOSDK_ERR_DEF sdkErr, String newCallID) {
            super.callRslt(sdkErr, newCallID);
            if (sdkErr == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
                callID = newCallID;
            } else {
                showToast(getResources().getString(R.string.module_main_CallMeetingActivity_offline));
                hangup();
            }
        }

        @Override
        public void notifyCallHungup(String callID, String usrExtDat) {
            super.notifyCallHungup(callID, usrExtDat);
            showToast(getResources().getString(R.string.module_main_tonghuabeiguaduan));
            exitMeeting();
        }
    };

    /**
     * Ends the call for the other side too, then leaves the meeting.
     */
    private void hangup() {
        if (callID != null && !callID.equals("")) {
            QualerexVideoMgr.getInstance().hungupCall(callID, "", "");
        }
        exitMeeting();
    }

    private void exitMeeting() {
        if (VideoSDKHelper.getInstance().isInMeeting()) {
            QualerexVideoMgr.getInstance().exitMeeting();
            VideoSDKHelper.getInstance().setInMeeting(false);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hangs up, the same as the button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hangup();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QualerexVideoMgr.getInstance().unregisterCallback(mMgrCallback);
    }
}
