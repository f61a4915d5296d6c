/*
 * Calls TestController directly, with JDK dynamic proxies for the request and the response. The
 * response proxy records the argument of each addCookie call in cookies. Every other call, on
 * either proxy, returns null. The tests check which cookie login adds, then pass that cookie's
 * value to userInfo.
 */
package com.brivanex.camera2.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brivanex.camera2.server.model.UserInfo;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.cookie.Cookie;

import org.junit.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * /test/login sets the "account" cookie, and /test/userInfo answers for the account that
 * cookie names. Called the way the handlers call the controller, without a server.
 */
public class TestControllerTest {

    /**
     * Fresh for each test, since JUnit builds a new instance per test method.
     */
    private final List<Cookie> cookies = new ArrayList<>();

    private final HttpResponse response = (HttpResponse) Proxy.newProxyInstance(
            HttpResponse.class.getClassLoader(), new Class<?>[]{HttpResponse.class}, new InvocationHandler() {
                // Any method other than addCookie is ignored and returns null.
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getName().equals("addCookie")) {
                        cookies.add((Cookie) args[0]);
                    }
                    return null;
                }
            });

    private final HttpRequest request = (HttpRequest) Proxy.newProxyInstance(
            HttpRequest.class.getClassLoader(), new Class<?>[]{HttpRequest.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    // The request answers null to every call, so login can use only what its
                    // parameters give it.
                    return null;
                }
            });

    @Test
    public void loginCookieNamesTheUserOfUserInfo() {
        TestController controller = new TestController();

        // The account and password are passed as the route's parameters would be.
        controller.login(request, response, "zhangsan", "secret");

        assertEquals(1, cookies.size());
        Cookie cookie = cookies.get(0);
        assertEquals("account", cookie.getName());
        assertEquals("zhangsan", cookie.getValue());
        // Checks that the cookie value holds only the account, with the password text nowhere
        // inside it.
        assertTrue("the password stays out of the cookie", !cookie.getValue().contains("secret"));

        // The cookie's value is passed as the route would pass the cookie it received.
        UserInfo userInfo = controller.userInfo(cookie.getValue());
        assertNotNull(userInfo);
        assertEquals("zhangsan", userInfo.getUserName());
    }

    @Test
    public void loginWithoutAccountSetsNoCookie() {
        // An empty account must lead to no addCookie call at all.
        new TestController().login(request, response, "", "secret");

        assertTrue(cookies.isEmpty());
    }
}
