/*
 * Checks that HttpRequest sends its requests through the proxy set with the static SetProxy. The
 * target host is under the reserved .invalid domain, which never resolves. A 200 answer and a GET
 * logged by the local FakeServer therefore show that the request went through the proxy.
 */
package com.qualerex.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brivanex.ecenter.FakeServer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The meeting SDK's HTTP requests, with a local HTTP server as their proxy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequestTest {

    /**
     * The fake server answers "/meeting/login" with 200 and "ok". It is built in the field
     * initialiser, which runs inside the constructor.
     */
    private final FakeServer proxy = new FakeServer().respond("/meeting/login", 200, "ok");

    /**
     * This constructor exists only to declare throws Exception for the field initialiser above.
     */
    public HttpRequestTest() throws Exception {
    }

    @After
    public void tearDown() {
        // The proxy setting is static, so it is cleared here. Otherwise later tests would send
        // their requests to a server that has been stopped.
        HttpRequest.SetProxy(null, (short) 0, null, null);
        proxy.stop();
    }

    @Test
    public void aRequestGoesThroughTheProxySet() throws Exception {
        // The port is taken from the URL of the fake server's root.
        int port = new URL(proxy.url("/")).getPort();
        // The port travels as a short, so this cast keeps it unchanged only up to 32767.
        assertTrue(HttpRequest.SetProxy("127.0.0.1", (short) port, "user", "secret"));

        HttpRequest request = HttpRequest.createHttpRequest("http://meeting.invalid/meeting/login", 0);
        // Reads the private connection field. getResponseCode below is what actually makes the
        // request.
        HttpURLConnection connection = ReflectionHelpers.getField(request, "mUrlConnection");
        assertEquals(200, connection.getResponseCode());
        // The server records each path with an array whose first element is the HTTP method.
        assertEquals("GET", proxy.requests.get("/meeting/login")[0]);
    }
}
