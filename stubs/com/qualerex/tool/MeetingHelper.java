/*
 * Stand-in for the video SDK's Java helper (com.qualerex.tool.MeetingHelper), which no registry
 * serves: the app context and OEM key for the SDK's Java glue, and its log entry point.
 */
package com.qualerex.tool;

import android.content.Context;

import com.qualerex.cloudroomvideosdk.QualerexVideoSDK;
import com.qualerex.cloudroomvideosdk.model.SDK_LOG_LEVEL_DEF;

public class MeetingHelper {

    public enum LOG_LEVEL {
        DEBUG,
        INFO,
        WARN,
        ERR
    }

    private static MeetingHelper instance;
    private Context mAppContext;

    private MeetingHelper() {
    }

    public static synchronized MeetingHelper getInstance() {
        if (instance == null) {
            instance = new MeetingHelper();
        }
        return instance;
    }

    /**
     * Set by QualerexVideoSDK.init.
     */
    public void SetAppContext(Context context) {
        mAppContext = context;
    }

    public Context GetAppContext() {
        return mAppContext;
    }

    /**
     * The stand-in is built for no OEM, so the key is empty.
     */
    public String GetOemKey() {
        return "";
    }

    public static void javaLog(LOG_LEVEL level, String msg) {
        SDK_LOG_LEVEL_DEF sdkLevel;
        switch (level) {
            case DEBUG:
                sdkLevel = SDK_LOG_LEVEL_DEF.SDKLEVEL_DEBUG;
                break;
            case INFO:
                sdkLevel = SDK_LOG_LEVEL_DEF.SDKLEVEL_INFO;
                break;
            case WARN:
                sdkLevel = SDK_LOG_LEVEL_DEF.SDKLEVEL_WARN;
                break;
            default:
                sdkLevel = SDK_LOG_LEVEL_DEF.SDKLEVEL_ERR;
                break;
        }
        QualerexVideoSDK.getInstance().writeLog(sdkLevel, msg);
    }
}
