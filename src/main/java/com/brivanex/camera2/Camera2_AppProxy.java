package com.brivanex.camera2;

import android.app.Application;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import io.dcloud.weex.AppHookProxy;

public class Camera2_AppProxy implements AppHookProxy {
        /**
         * Runs at app startup and registers the module under "camera2", the name JS uses to
         * require it. A registration failure is only printed.
         */
        public void onCreate(Application app) {
            try {
                WXSDKEngine.registerModule("camera2", Camera2WXModule.class);
            } catch (WXException e) {
                e.printStackTrace();
            }
}
}
