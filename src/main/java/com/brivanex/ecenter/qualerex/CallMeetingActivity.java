package com.brivanex.ecenter.qualerex;

import android.view.KeyEvent;
import android.widget.TextView;

import com.qualerex.cloudroomvideosdk.CRMgrCallback;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.qualerex.common.VideoSDKHelper;

/**
 * 通话会议页面. Enters the meeting given in the static fields, which callers set before the
 * start, and shows its number. Extras: "callID" (the call that led here, "" if none) and "way"
 * ("3" voice, "4" video). "userId", the user a new meeting is for, is not read: the video SDK's
 * stand-in can neither create a meeting nor call someone into it. Hanging up, here or on the
 * other side, leaves the meeting and closes the screen.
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
    String way;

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
        way = getIntent().getStringExtra("way");
        wayTv.setText(getResources().getString("3".equals(way)
                ? R.string.module_main_CallMeetingActivity_voice : R.string.module_main_CallMeetingActivity_video));
        meetIdTv.setText(getResources().getString(R.string.module_main_CallMeetingActivity_meetid, mMeetID));
        QualerexVideoMgr.getInstance().enterMeeting(mMeetID, mMeetPswd);
    }

    private CRMgrCallback mMgrCallback = new CRMgrCallback() {
        @Override
        public void enterMeetingRslt(CRVIDEOSDK_ERR_DEF sdkErr, int meetID) {
            super.enterMeetingRslt(sdkErr, meetID);
            if (sdkErr == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
                // From now on incoming calls are rejected (MainBaseActivity).
                VideoSDKHelper.getInstance().setInMeeting(true);
            } else {
                showToast(getResources().getString(R.string.module_main_CallMeetingActivity_fail));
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
