/*
 * Runs face login through the FaceLogin library and reports every outcome to a FaceLoginCallBack
 * on the UI thread. validate accepts at most one call per 200 ms, then passes the bitmap and
 * device id to FaceLogin. The handler forwards failure, success and job-number confirmation to the
 * callback and routes event codes to checkResult. checkResult counts no-face and no-match events:
 * it asks for a retry the first time and reports failure from the second. On an invalid or expired
 * token it clears the token and calls updateTokenAndReValidate, which fetches a new token before
 * validating again.
 */
package com.brivanex.ecenter.activity.face.security;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.jalnefen.buildtools.util.ToastUtils;
import com.pritero.frslib.EventCode;
import com.pritero.frslib.FaceLogin;
import com.pritero.frslib.IFaceLoginHandler;
import com.brivanex.ecenter.net.FaceLoginTask;
import com.brivanex.ecenter.net.NetworkObserver;
import com.brivanex.ecenter.net.exception.ResultException;

import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class FaceLoginManager {
    private final String TAG = "ECenter";
    private FaceLogin faceLogin;
    private FaceLoginCallBack faceLoginCallBack;
    private Activity activity;
    private String deviceId;
    private String token;
    boolean flag = false;

    /**
     * Time in milliseconds of the last accepted validate call; 0 means no call has been accepted
     * yet.
     */
    private long oldSeconds = 0;// 限制时间间隔（200毫秒）

    /**
     * These counters are never reset in this class, so after the second no-face event, every later
     * one goes straight to onNoFace.
     */
    private int nofaceCount = 0; //无人脸的count
    private int noMatchFace = 0; //不匹配的人脸count

    /**
     * This constructor leaves activity, faceLogin and the callback null, while validate, showToast
     * and setWorkNo need the values the other constructor sets.
     */
    public FaceLoginManager() {
    }

    public FaceLoginManager(@NotNull Activity activity, @NotNull String deviceId, FaceLoginCallBack faceLoginCallBack) {
        // Only the callback is checked at runtime; activity and deviceId rely on the @NotNull
        // annotation alone.
        if (faceLoginCallBack == null) {
            throw new NullPointerException("faceLoginCallBack 回调不能为空");
        }
        this.activity = activity;
        this.deviceId = deviceId;
        this.faceLogin = new FaceLogin();
        this.faceLoginCallBack = faceLoginCallBack;
    }

    /**
     * 开始人脸验证
     * <p>
     * 在调用此方法之前，如果你是第一次调用，请先去获取 token ，并进行 setToken()
     */
    public void validate(Bitmap bitmap) {
        // Example: a first call at 1000 ms passes and records 1000. A call at 1150 returns early
        // because 150 < 200, and oldSeconds stays 1000. A call at 1250 passes and moves it to
        // 1250. Rejected calls never move the window.
        long newSeconds = System.currentTimeMillis(); //时间间隔计算，限制每200毫秒检验一次
        if (oldSeconds == 0) {
            oldSeconds = newSeconds;
        } else {
            if (newSeconds - oldSeconds < 200) {
                return;
            }
            oldSeconds = newSeconds;
        }
        // 主线程
        activity.runOnUiThread(() -> {
            this.faceLoginCallBack.validateStart();
        });
        faceLogin.validate(bitmap, deviceId, new IFaceLoginHandler() {
            // Counts handleConfirm calls for this single validate call; every new validate starts
            // again from 0, and the current value is passed to jobNumberConfirm.
            private int count = 0;

            @Override
            public void onFailure(Exception e) {
                // 失败
                Log.d(TAG, "FaceLoginManager onFailure: 验证失败" + e.getMessage());
                activity.runOnUiThread(() -> {
                    faceLoginCallBack.onFailure(e);
                });
            }

            @Override
            public void handleEvent(EventCode eventCode) {
                // 事件处理
                activity.runOnUiThread(() -> {
                    // Because checkResult runs here, nofaceCount and noMatchFace change only on
                    // the UI thread.
                    checkResult(eventCode, bitmap);
                });
            }

            @Override
            public void handleConfirm() {
                Log.d(TAG, "FaceLoginManager handleConfirm: 确认工号");
                count++;
                Log.d(TAG, "FaceLoginManager handleConfirm: " + count);
                activity.runOnUiThread(() -> {
                    faceLoginCallBack.jobNumberConfirm(count);
                });
            }

            @Override
            public void onSuccess(String username) {
                // 成功，返回用户名称
                Log.d(TAG, "FaceLoginManager onSuccess: 验证成功！");
                activity.runOnUiThread(() -> {
                    faceLoginCallBack.onSuccess(username);
                });
            }
        });
    }

    /**
     * 结果判断
     */
    private void checkResult(EventCode event, Bitmap bitmap) {

        // Events not listed here, and FORMAT_ERROR beyond its log line, trigger no callback, so
        // the caller gets neither a retry nor a failure for them.
        switch (event) {
            case MODULE_DISABLED:
            case MODULE_NOT_FORMAL:
                //模块未激活、已禁用
                Log.e(TAG, event.toString());
                showToast("ErrCode=205,FRS/handleEvent=" + event + "。模块已禁用", 1500);
                break;
            case INVALID_TOKEN:
            case TOKEN_HAS_EXPIRED:
                //TOKEN过期
                Log.d(TAG, "FaceLoginManager checkResult:更新token");
                showToast("ErrCode=206,FRS/handleEvent=" + event, 1500);
                // Clearing the token makes updateTokenAndReValidate fetch a new one instead of
                // revalidating with the rejected value.
                token = "";
                // The same bitmap is retried; if the token fetch fails, the only result is a
                // toast.
                updateTokenAndReValidate(bitmap);
                break;
            case FORMAT_ERROR:
                Log.e(TAG, event.toString());
                break;
            case NO_FACE:
                //未检测到人脸
                nofaceCount += 1;
                // Example: the first NO_FACE sets the count to 1 and calls retry; the second sets
                // it to 2 and calls onNoFace.
                if (nofaceCount >= 2) {
                    Log.d(TAG, "FaceLoginManager checkResult: 多次未检测到人脸，  [" + nofaceCount + "]");
                    faceLoginCallBack.onNoFace(event);
                } else {
                    Log.d(TAG, "FaceLoginManager checkResult: 没有检测到人脸");
                    faceLoginCallBack.retry();
                }
                break;
            case NO_MATCH_FACE:
                noMatchFace += 1;
                // Same two-step rule as NO_FACE, using its own counter.
                if (noMatchFace >= 2) {
                    faceLoginCallBack.onNoMatchFace(event);
                } else {
                    faceLoginCallBack.retry();
                }
                Log.d(TAG, "FaceLoginManager checkResult: 没有匹配到人脸");
                break;
            default:
                break;
        }
    }

    /**
     * 更新token并重新验证
     */
    public Disposable updateTokenAndReValidate(Bitmap bitmap) {

        if (bitmap == null) {
            showToast("ErrCode=118,GSCM抓取照片失败");
            return null;
        }
        if (token == null || token.trim().equals("")) {
            //获取 token
            Log.d(TAG, "onSuccess: 开始获取TOken");
            Disposable disposable = new FaceLoginTask().getFaceServiceToken().subscribeWith(new NetworkObserver<Map>(activity, false) {
                @Override
                public void onSuccess(Map data) {
                    // The cast requires "code" to be a Double, and 200 is the only value accepted.
                    if (data.get("code") != null && (double) data.get("code") == 200) {
                        token = (String) ((Map) data.get("data")).get("accessToken");
                        Log.d(TAG, "FaceLoginManager onSuccess: 获取TOken");
                        // The token is kept both here and in FaceLogin, so a later expiry event
                        // can clear it and trigger another fetch.
                        faceLogin.setToken(token);
                        // This validate may return early if it comes within 200 ms of the previous
                        // accepted call.
                        validate(bitmap);
                    } else {
                        // The toast uses the server's msg when present; if msg is absent or blank,
                        // the whole map is shown instead.
                        if (data.get("msg") != null && !data.get("msg").toString().trim().equals("")) {
                            showToast("ErrCode=100,GSCM获取人脸token失败，错误信息=" + data.get("msg").toString());
                        } else {
                            showToast("ErrCode=101,GSCM获取人脸token失败，错误信息=" + data.toString());
                        }
                    }
                }

                @Override
                public void onError(ResultException re) {
                    showToast("ErrCode=102,GSCM获取人脸token失败，错误信息=" + re.getMessage());
                }
            });
            return disposable;
        } else {
            //验证人脸
            validate(bitmap);
            return null;
        }
    }

    public void showToast(String msg) {
        ToastUtils.ShowToast(activity, msg);
    }

    public void showToast(String msg, int duration) {
        ToastUtils.ShowToast(activity, msg, duration);
    }

    /**
     * 工号确认
     */
    public void setWorkNo(String workNo) {
        // Passes the chosen job number to FaceLogin in answer to a handleConfirm request.
        faceLogin.confirm(workNo);
    }

    /**
     * 回调
     */
    public interface FaceLoginCallBack {

        //检验开始
        public void validateStart();

        //检验失败
        public void onFailure(Exception e);

        //未检测到人脸
        public void onNoFace(EventCode event);

        //未匹配到人脸
        public void onNoMatchFace(EventCode event);

        //成功
        public void onSuccess(String username);

        //需要重新 拍照，重新检验
        public void retry();

        //工号选择
        public void jobNumberConfirm(int count);
    }
}
