/*
 * Stand-in for the video SDK (com.qualerex.cloudroomvideosdk), which no registry serves: start-up
 * settings, the server address and the SDK's log. The log goes to log/sdk.log under
 * SdkInitDat.sdkDatSavePath, or to logcat when that can't be written.
 */
package com.qualerex.cloudroomvideosdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qualerex.cloudroomvideosdk.model.SDK_LOG_LEVEL_DEF;
import com.qualerex.cloudroomvideosdk.model.SdkInitDat;
import com.qualerex.tool.MeetingHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class QualerexVideoSDK {
    private static final String TAG = "QualerexVideoSDK";
    private static QualerexVideoSDK instance;

    private SdkInitDat mInitDat;
    private String mServerAddr = "";

    private QualerexVideoSDK() {
    }

    public static synchronized QualerexVideoSDK getInstance() {
        if (instance == null) {
            instance = new QualerexVideoSDK();
        }
        return instance;
    }

    public synchronized void init(Context context, SdkInitDat initDat) {
        mInitDat = initDat == null ? new SdkInitDat() : initDat;
        MeetingHelper.getInstance().SetAppContext(context.getApplicationContext());
    }

    synchronized boolean isInitSucceed() {
        return mInitDat != null;
    }

    public synchronized void setServerAddr(String serverAddr) {
        mServerAddr = serverAddr == null ? "" : serverAddr;
    }

    synchronized String getServerAddr() {
        return mServerAddr;
    }

    public synchronized void writeLog(SDK_LOG_LEVEL_DEF level, String msg) {
        String line = level + " " + msg;
        if (mInitDat != null && !TextUtils.isEmpty(mInitDat.sdkDatSavePath)) {
            File logFile = new File(mInitDat.sdkDatSavePath, "log/sdk.log");
            logFile.getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(logFile, true)) {
                writer.write(System.currentTimeMillis() + " " + line + "\n");
                return;
            } catch (IOException e) {
                // Falls back to logcat below.
            }
        }
        Log.i(TAG, line);
    }
}
