/*
 * Writes log messages into the Qualerex video SDK's log at debug, info, warn or error level, with
 * the module tag joined in front of the text.
 */
package com.brivanex.ecenter.qualerex.tool;

import com.qualerex.cloudroomvideosdk.QualerexVideoSDK;
import com.qualerex.cloudroomvideosdk.model.SDK_LOG_LEVEL_DEF;

public class CRLog {
    /**
     * 日志工具
     *
     * @param l   级别
     * @param tag 模块标签
     * @param des 日志说明
     */
    private static void log(SDK_LOG_LEVEL_DEF l, String tag, String des) {
        // The tag and text are joined with a colon, so tag "Room" and text "joined" become
        // "Room:joined".
        String msg = tag + ":" + des;
        QualerexVideoSDK.getInstance().writeLog(l, msg);
    }

    public static void debug(String tag, String msg) {
        log(SDK_LOG_LEVEL_DEF.SDKLEVEL_DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        log(SDK_LOG_LEVEL_DEF.SDKLEVEL_INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        log(SDK_LOG_LEVEL_DEF.SDKLEVEL_WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        log(SDK_LOG_LEVEL_DEF.SDKLEVEL_ERR, tag, msg);
    }
}
