package com.brivanex.camera2.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yanzhenjie.andserver.DispatcherHandler;
import com.yanzhenjie.andserver.register.AdapterRegister;
import com.yanzhenjie.andserver.register.InterceptorRegister;

import org.apache.httpcore.impl.bootstrap.HttpServer;
import org.apache.httpcore.impl.bootstrap.ServerBootstrap;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/**
 * The /test routes served the way AndServer 2.0.5 serves group "default": a DispatcherHandler
 * filled by the two registers, behind an HTTP server on 127.0.0.1. (AndServer finds the registers
 * by scanning the APK's dex files, which a JVM test has not, so the test hands them over itself.)
 */
@RunWith(RobolectricTestRunner.class)
public class TestControllerRoutesTest {

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        DispatcherHandler dispatcher = new DispatcherHandler(RuntimeEnvironment.getApplication());
        new AdapterRegister().onRegister(RuntimeEnvironment.getApplication(), "default", dispatcher);
        new InterceptorRegister().onRegister(RuntimeEnvironment.getApplication(), "default", dispatcher);
        server = ServerBootstrap.bootstrap()
                .setLocalAddress(InetAddress.getByName("127.0.0.1"))
                .setListenerPort(0)
                .registerHandler("*", dispatcher)
                .create();
        server.start();
        base = "http://127.0.0.1:" + server.getLocalPort();
    }

    @After
    public void tearDown() {
        server.shutdown(1, TimeUnit.SECONDS);
    }

    @Test
    public void loginCookieOpensUserInfo_pathVariableReachesInfo() throws Exception {
        HttpURLConnection noCookie = open("/test/userInfo", "GET", null, null);
        assertTrue(noCookie.getResponseCode() >= 400);

        HttpURLConnection login = open("/test/login", "POST", "account=zhangsan&password=secret", null);
        assertEquals(200, login.getResponseCode());
        assertEquals("Login successful.", body(login.getInputStream()));
        String cookie = login.getHeaderField("Set-Cookie");
        assertTrue(cookie, cookie.startsWith("account=zhangsan"));

        HttpURLConnection userInfo = open("/test/userInfo", "GET", null, cookie.split(";")[0]);
        assertEquals(200, userInfo.getResponseCode());
        assertTrue(body(userInfo.getInputStream()).contains("zhangsan"));

        HttpURLConnection info = open("/test/get/42", "GET", null, null);
        assertEquals(200, info.getResponseCode());
        assertEquals("{\"userId\":\"42\"}", body(info.getInputStream()));
    }

    private HttpURLConnection open(String path, String method, String form, String cookie) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    private static String body(InputStream in) {
        try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }
}
