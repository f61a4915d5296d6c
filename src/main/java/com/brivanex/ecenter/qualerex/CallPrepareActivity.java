/*
 * Shows an incoming-call screen with the caller's name and call type, plays the default ringtone,
 * and lets the user accept or refuse the call. initView registers a hangup callback, asks for any
 * missing permissions and starts the ringtone. initData rebuilds the meeting info and caller
 * details from intent extras. Each way out (refuse, back key, remote hangup, accept) stops the
 * ringtone, calls setFlag(true) and finishes. Accepting answers the call and opens
 * CallMeetingActivity only once every listed permission is granted, and onDestroy releases the
 * player and unregisters the callback.
 */
package com.brivanex.ecenter.qualerex;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.qualerex.cloudroomvideosdk.CRMgrCallback;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;
import com.jalnefen.buildtools.util.StatusBarUtil;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.base.MainBaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 呼叫准备页面
 */
public class CallPrepareActivity extends MainBaseActivity {

    private static final int REQUEST_CALL_VIDEO = 5012; //视频请求码
    private static final int REQUEST_CALL_VOICE = 5013; //语音请求码

    /**
     * Assigned by CallPrepareActivity_ViewBinding from the layout id in the annotation.
     */
    @BindView(R.id.call_prepare_name)
    TextView nameTv;    // 呼叫者的名称

    @BindView(R.id.call_prepare_way)
    TextView wayTv;     // 呼叫方式显示：  邀请语音通话、 邀请视频通话

    String paramName; //呼叫者的名称
    String paramWay; //呼叫方式

    // 通话ID
    String callID;
    // 呼叫者的userId
    String callerID;

    /**
     * Built in initData from the meetInfo_* extras and handed to acceptCall and
     * enterMeetingActivity; its ID is -1 when that extra is absent.
     */
    MeetInfo meetInfo;
    /**
     * Null when no default ringtone is set or create fails; stopAlarm and onDestroy check for
     * that.
     */
    private MediaPlayer mMediaPlayer;

    // 权限集合
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,  //写入权限
            Manifest.permission.RECORD_AUDIO,   //录音权限
            Manifest.permission.CAMERA,  //相机权限
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_WIFI_STATE
    };

    @Override
    protected int setLayoutId() {
        return R.layout.module_main_activity_callprepare;
    }

    @Override
    protected void initView() {
        //修改activity出现或销毁时的转场效果	alpha动画
        overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
        //设置状态栏样式
        StatusBarUtil.setStatusBarStyle(this, Color.TRANSPARENT, true, false);

        // 需要注册监听callback, 当通话取消时，finish该activity， 否则仍停留拨号界面
        // 监听callback
        QualerexVideoMgr.getInstance().registerCallback(mMgrCallback);

        // 申请权限
        requestPermissions("");
        // 播放铃声
        startAlarm();
        // Set to false while the screen is ringing; each exit path sets it back to true.
        setFlag(false);

    }

    @Override
    protected void initData() {

        // Any failure in this block, such as a param that is not valid JSON or lacks userName or
        // way, is caught and logged, leaving later fields unset and the text views unchanged.
        try {
            // 获取创建/加入会议的参数
            meetInfo = new MeetInfo();
            int meetInfo_ID = getIntent().getIntExtra("meetInfo_ID", -1);
            String meetInfo_pswd = getIntent().getStringExtra("meetInfo_pswd");
            String meetInfo_pubMeetUrl = getIntent().getStringExtra("meetInfo_pubMeetUrl");
            String meetInfo_subject = getIntent().getStringExtra("meetInfo_subject");
            String meetInfo_hostPswd = getIntent().getStringExtra("meetInfo_hostPswd");

            meetInfo.ID = meetInfo_ID;
            meetInfo.pswd = meetInfo_pswd;
            meetInfo.pubMeetUrl = meetInfo_pubMeetUrl;
            meetInfo.subject = meetInfo_subject;
            meetInfo.hostPswd = meetInfo_hostPswd;

            // 获取呼叫方的id， name， 方式
            callID = getIntent().getStringExtra("callID");
            callerID = getIntent().getStringExtra("callerID");
            // param is a JSON string read with getString, which throws when a key is missing.
            String param = getIntent().getStringExtra("param");
            JSONObject object = new JSONObject(param);
            paramName = object.getString("userName");
            nameTv.setText(paramName);

            paramWay = object.getString("way");
            // Only the exact string "3" selects the voice label; any other value shows the video
            // invitation text.
            if (paramWay.equals("3")) {
                // 邀请语音通话
                wayTv.setText(getResources().getString(R.string.module_main_yaoqingyuyin));
            }else {
                // 邀请视频通话
                wayTv.setText(getResources().getString(R.string.module_main_yaoqingshiping));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 回调
     */
    private CRMgrCallback mMgrCallback = new CRMgrCallback() {
        // Runs on any hangup notice without comparing its callID to this screen's callID: it stops
        // the ring, shows a toast and closes.
        @Override
        public void notifyCallHungup(String callID, String reason) {
            super.notifyCallHungup(callID, reason);
            // 通话被挂断
            stopAlarm(); //停止播放铃声
            showToast(getResources().getString(R.string.module_main_tonghuabeiguaduan));
            setFlag(true);
            finish();
        }
    };

    //拒绝
    @OnClick(R.id.call_prepare_refused)
    public void refused() {
        // 停止播放铃声
        stopAlarm();
        // 拒绝电话
        QualerexVideoMgr.getInstance().rejectCall(callID, "", "");
        // The flag is set and the screen finishes right after rejectCall, without waiting for any
        // reply.
        setFlag(true);
        finish();
    }

    //接受
    @OnClick(R.id.call_prepare_accept)
    public void accept() {
        // 停止播放铃声
        stopAlarm();
        //请求权限
        requestPermissions("enter");
    }

    /**
     * 请求权限，权限齐全且action为"enter"时接听并进入会议
     */
    private void requestPermissions(String action) {

        // Collects only the permissions not yet granted. If any remain, they are requested with
        // code 0 and the call is not answered in this pass. The empty action used by initView
        // therefore only requests permissions and never answers.
        List<String> permissionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i])
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permissions[i]);
            }
        }
        if (!permissionList.isEmpty()) {
            // 权限不足，申请
            ActivityCompat.requestPermissions(this,
                    permissionList.toArray(new String[permissionList.size()]),
                    0);
        } else {
            //接受电话
            if (action.equals("enter")) {
                // 接电话
                QualerexVideoMgr.getInstance().acceptCall(callID, meetInfo);
                // 进入会议
                enterMeetingActivity(meetInfo.ID, "", false);
                // acceptCall is issued before the meeting screen is started and this screen
                // finishes.
                setFlag(true);
                finish();
            }
        }
    }

    /**
     * 进入会议界面
     */
    public void enterMeetingActivity(int mMeetID, String mMeetPswd, boolean mBCreateMeeting) {
        // Meeting id, password and create flag reach CallMeetingActivity through its static
        // fields, so they must be set before startActivity, while callID and way travel as extras.
        // The only caller shown passes an empty password and false.
        Intent intent = new Intent(this, CallMeetingActivity.class);
        CallMeetingActivity.mMeetID = mMeetID;
        CallMeetingActivity.mMeetPswd = mMeetPswd;
        CallMeetingActivity.mBCreateMeeting = mBCreateMeeting;
        intent.putExtra("callID", callID);
        intent.putExtra("userId", "");
        intent.putExtra("way", paramWay);
        startActivity(intent);
    }


    //开始播放铃声
    private void startAlarm() {
        // MediaPlayer.create returns a player that is already prepared. The extra prepare() then
        // throws IllegalStateException, which is caught and logged, and start() still plays.
        // With no ringtone set the Uri is null, which MediaPlayer.create does not accept.
        Uri ringtone = getSystemDefultRingtoneUri();
        mMediaPlayer = ringtone == null ? null : MediaPlayer.create(this, ringtone);
        if (mMediaPlayer == null) { // 没有设置铃声
            return;
        }
        // Looping keeps the ringtone repeating until stopAlarm runs.
        mMediaPlayer.setLooping(true);
        try {
            mMediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMediaPlayer.start();
    }

    //停止播放铃声
    private void stopAlarm() {
        // Only stops playback; the player is released in onDestroy.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    private Uri getSystemDefultRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(this,
                RingtoneManager.TYPE_RINGTONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back press is consumed on key down so the base handling does not close the screen;
        // the reject happens on key up instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Releasing back rejects the call, just like the refuse button.
            setFlag(true);
            stopAlarm();
            QualerexVideoMgr.getInstance().rejectCall(callID, "", "");
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs setFlag and stopAlarm again even when an exit path already did, then releases the
        // player.
        setFlag(true);
        stopAlarm();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        // Unregistering keeps the manager from delivering hangups to this destroyed screen.
        QualerexVideoMgr.getInstance().unregisterCallback(mMgrCallback);
    }
}
