package com.brivanex.camera2;

import android.app.Application;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.yanzhenjie.andserver.DispatcherHandler;
import com.yanzhenjie.andserver.register.AdapterRegister;
import com.yanzhenjie.andserver.register.ConverterRegister;
import com.yanzhenjie.andserver.register.InterceptorRegister;

import org.apache.httpcore.impl.bootstrap.HttpServer;
import org.apache.httpcore.impl.bootstrap.ServerBootstrap;

import java.io.IOException;

import io.dcloud.weex.AppHookProxy;

public class Camera2_AppProxy implements AppHookProxy {
        /**
         * The embedded server (com.brivanex.camera2.server); the first onCreate starts it.
         */
        private static HttpServer sServer;

        /**
         * Runs at app startup and registers the module under "camera2", the name JS uses to
         * require it, then starts the embedded server on the port of system property
         * "camera2.server_port" (default 8080; 0 takes a free one). A registration or start
         * failure is only printed.
         */
        public void onCreate(Application app) {
            try {
                WXSDKEngine.registerModule("camera2", Camera2WXModule.class);
            } catch (WXException e) {
                e.printStackTrace();
            }
            if (sServer != null) {
                return;
            }
            // AndServer's own builder finds the registers by scanning the APK's dex files; they
            // are handed to its DispatcherHandler here instead (group "default").
            DispatcherHandler dispatcher = new DispatcherHandler(app);
            new AdapterRegister().onRegister(app, "default", dispatcher);
            new InterceptorRegister().onRegister(app, "default", dispatcher);
            new ConverterRegister().onRegister(app, "default", dispatcher);
            sServer = ServerBootstrap.bootstrap()
                    .setListenerPort(Integer.getInteger("camera2.server_port", 8080))
                    .registerHandler("*", dispatcher)
                    .create();
            try {
                sServer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
}

        /**
         * The port the embedded server listens on.
         */
        public static int getServerPort() {
            return sServer.getLocalPort();
        }
}
