/*
 * Sets up process-wide state when the app starts. It publishes itself through static fields, then
 * initialises, in this order, crash reporting, the local database, the push, chat, face-liveness
 * and video SDKs, optional feature modules and a global RxJava error handler. It also keeps two
 * lists of open activities, a general one and a login one, so that either group can be finished in
 * bulk. The push registration ID is stored under "device_token", the key that
 * LoginBaseActivity.getDeviceToken reads back.
 */
package com.brivanex.ecenter.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.qualerex.cloudroomvideosdk.QualerexVideoSDK;
import com.qualerex.cloudroomvideosdk.model.SdkInitDat;
import com.jalnefen.buildtools.util.SPUtils;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.push.EMPushHelper;
import com.hyphenate.push.EMPushType;
import com.hyphenate.push.PushListener;
import com.hyphenate.util.EMLog;
import com.brivanex.commlibrary.base.IComponentApplication;
import com.brivanex.ecenter.activity.face.Config;
import com.brivanex.ecenter.chatuidemo.DemoHelper;
import com.brivanex.ecenter.chatuidemo.HMSPushHelper;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.litepal.LitePal;

public class ECApplication extends Application {
    /**
     * face liveness
     */
    public static List<LivenessTypeEnum> livenessList = new ArrayList<>();
    /**
     * Read once, by setFaceConfig during startup; setFaceConfig is private and only initFaceSdk
     * calls it, so changing this later has no effect here.
     */
    public static boolean isLivenessRandom = false;
    public static String currentUserNick = "";
    /**
     * Assigned in onCreate before any SDK init, because initFireSdk hands this context to the chat
     * helper.
     */
    public static Context applicationContext;

    private String TAG = "ECenter";
    private static ECApplication instance;
    /**
     * General activity registry filled through addActivity. The contains check keeps one entry per
     * activity, and entries leave via removeActivity or all together in finishAllActivity.
     */
    private List<Activity> activityList = new LinkedList();
    /**
     * Separate registry for login screens; LoginBaseActivity adds every instance in its onCreate.
     * Only finishLoginActivity empties it, and exit does not touch it.
     */
    private List<Activity> loginList = new LinkedList();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so secondary dex classes are installed before
        // any code in onCreate needs them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        MultiDex.install(this);
        super.onCreate();
        // Started first so that crashes in the SDK initialisation below can be captured; the last
        // argument false turns off its debug mode.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // Both static fields are set before any init call, because initFireSdk reads
        // applicationContext and instance.
        applicationContext = this;
        instance = this;
        LitePal.initialize(this);
        initJPushSdk();
        initFireSdk();
        initFaceSdk();
        initQualerexVideoSDK();
        modulesApplicationInit();
        setRxJavaErrorHandler();
    }

    //全局获取Application
    public static ECApplication getInstance() {
        if (instance == null) {
            instance = new ECApplication();
        }
        return instance;
    }

    //添加Activity到容器中
    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    //添加Activity到容器中
    public void addLoginActivity(Activity activity) {
        if (!loginList.contains(activity)) {
            loginList.add(activity);
        }
    }

    //从容器中移除Activity
    public void removeActivity(Activity activity) {
        if (activityList.contains(activity)) {
            activityList.remove(activity);
        }
    }

    public boolean containsActivity(Activity activity) {
        if (activityList.contains(activity)) {
            return true;
        } else {
            return false;
        }
    }

    //遍历所有Activity并finish
    public void exit() {
        // Finishes only the activities in activityList; screens held in loginList end when the
        // process exits.
        finishAllActivity();
        //退出JVM(java虚拟机),释放所占内存资源,0表示正常退出(非0的都为异常退出)
        System.exit(0);
    }

    public void finishAllActivity() {
        // The list is cleared only after the loop, so the iteration itself never modifies it while
        // finishing entries.
        for (Activity activity : activityList) {
            if (null != activity) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    public void finishLoginActivity() {
        for (Activity activity : loginList) {
            if (null != activity) {
                activity.finish();
            }
        }
        loginList.clear();
    }


    private void initJPushSdk() {
        //设置开启日志,发布时请关闭日志
        JPushInterface.setDebugMode(false);
        //初始化 JPush
        JPushInterface.init(this);
        // Saves the push registration ID under "device_token"; LoginBaseActivity.getDeviceToken
        // reads this key and stores the ID again when the saved value is empty.
        SPUtils.put(this, "device_token", JPushInterface.getRegistrationID(this));
        Log.d(TAG, "initJPushSdk: " + JPushInterface.getRegistrationID(this));
    }

    private void initQualerexVideoSDK() {
        SdkInitDat datSdk = new SdkInitDat();
        datSdk.noCall = true;
        datSdk.noQueue = true;
        // SDK data is kept in an "ecenter" folder at the root of external storage.
        datSdk.sdkDatSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ecenter";
        QualerexVideoSDK.getInstance().init(getApplicationContext(), datSdk);
    }

    private void initFaceSdk() {
        // Must run before setFaceConfig, which reads the config back from this same manager
        // instance.
        FaceSDKManager.getInstance().initialize(this, Config.licenseID_test, Config.licenseFileName_test);//离线授权
        //设置属性参数
        setFaceConfig();

        // Clearing first keeps the static list at exactly one entry, Eye, however often
        // initFaceSdk runs.
        livenessList.clear();
        livenessList.add(LivenessTypeEnum.Eye);
    }

    // 环信初始化几推送
    private void initFireSdk() {
        DemoHelper.getInstance().init(applicationContext);
        // Push setup is done only in the main process; other processes of the app only get the
        // chat helper init above.
        if (EaseUI.getInstance().isMainProcess(this)) {
            // 华为初始化
            HMSPushHelper.getInstance().initHMSAgent(instance);
            EMPushHelper.getInstance().setPushListener(new PushListener() {
                @Override
                public void onError(EMPushType pushType, long errorCode) {
                    EMLog.e("PushClient", "Push client occur a error: " + pushType + " - " + errorCode);
                }
            });
        }
    }

    /**
     * 配置FaceSDK功能参数,正常接入FaceSDK并能正常识别人脸时无需对相关参数进行更改。
     * 如有调优需求，请谨慎操作
     */
    private void setFaceConfig() {
        // The config is fetched from the manager, changed in place, and handed back with
        // setFaceConfig at the end.
        FaceConfig faceConfig = FaceSDKManager.getInstance().getFaceConfig();
        // 设置质量检测活体眼睛：活体模式
        faceConfig.setLivenessTypeList(livenessList);
        // RGB活体随机
        faceConfig.setLivenessRandom(isLivenessRandom);
        // 模糊度范围 (0-1) 推荐小于0.7
        faceConfig.setBlurnessValue(0.13f);
        // 光照范围 (0-1) 推荐大于40;
        faceConfig.setBrightnessValue(40);
        // 裁剪人脸大小
        faceConfig.setCropFaceValue(550);
        // 人脸yaw,pitch,row 角度，范围（-45，45），推荐-15-15
        faceConfig.setHeadPitchValue(10);
        faceConfig.setHeadRollValue(10);
        faceConfig.setHeadYawValue(10);
        // 最小检测人脸（在图片人脸能够被检测到最小值）80-200， 数值越小，越耗性能，推荐120-200
        faceConfig.setMinFaceSize(200);
        // 人脸置信度 （0-1）推荐大于0.8;
        faceConfig.setNotFaceValue(0.8f);
        // 人脸遮挡范围 （0-1） 推荐小于0.5
        faceConfig.setOcclusionValue(0.2f);
        // 是否进行质量检测
        faceConfig.setCheckFaceQuality(true);
        // 人脸检测使用线程数
        faceConfig.setFaceDecodeNumberOfThreads(4);
        faceConfig.setSound(false); //语音交互
        FaceSDKManager.getInstance().setFaceConfig(faceConfig);
    }

    /**
     * Scans the running app processes for the given pid and returns the first matching process
     * name, or null when no process has that pid.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    /**
     * Fully qualified names of module Application classes, created by reflection in
     * modulesApplicationInit.
     */
    private static final String MODULESLIST[] = {
            "com.brivanex.assetsinventory.application.AssetsApplication",
            "com.estronger.service.YuDaApplication",
            "com.zentaria.guanwu.esign.application.GWApplication"
    };

    /**
     * 初始化各module的Application
     */
    private void modulesApplicationInit() {
        for (String s : MODULESLIST) {
            try {
                // A module left out of the build throws ClassNotFoundException here, which is only
                // printed, so startup continues with the remaining modules.
                Class clz = Class.forName(s);
                // Needs an accessible no-argument constructor; otherwise the printed
                // IllegalAccessException or InstantiationException skips that module. An object
                // that is not an IComponentApplication is created and then dropped.
                Object application = clz.newInstance();
                if (application instanceof IComponentApplication) {
                    ((IComponentApplication) application).init(this);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 全局捕获RxJava异常
     */
    private void setRxJavaErrorHandler() {
        // Global handler for errors RxJava cannot deliver. I/O and interrupt errors are ignored,
        // and NullPointerException, IllegalArgumentException and IllegalStateException go to the
        // current thread's uncaught exception handler. Any other type returns without action.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // UndeliverableException is unwrapped first, so the error it wraps goes through the
                // checks below.
                if (throwable instanceof UndeliverableException) {
                    throwable = throwable.getCause();
                }
                //网络问题或接口404
                if (throwable instanceof IOException) {
                    return;
                }
                if (throwable instanceof InterruptedException) {
                    return;
                }
                if ((throwable instanceof NullPointerException) || (throwable instanceof IllegalArgumentException)) {
                    // that's likely a bug in the application
                    Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                    return;
                }
                if (throwable instanceof IllegalStateException) {
                    // that's a bug in RxJava or in a custom operator
                    Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                    return;
                }
            }
        });
    }
}
