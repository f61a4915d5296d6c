/*
 * Calls RequestTask endpoints against a FakeServer created for each test and stopped after it,
 * then reads back what the server recorded for each path. Every endpoint returns an RxJava
 * Observable. await subscribes to it and idles the main looper until onError or onComplete,
 * capturing the value, the error and the delivering thread. A recorded request is a string array:
 * index 0 is the method, 1 the authorization value, 2 the content type and 3 the body. The tests
 * cover map and BaseBean parsing, the bearer header, JSON encoding of org.json objects and arrays,
 * multipart upload and HTTP errors.
 */
package com.brivanex.ecenter.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.model.BaseBean;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import retrofit2.HttpException;

/**
 * RequestTask against a local HTTP server reached through the "ecenter.host" setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestTaskTest {

    private FakeServer server;

    @Before
    public void startServer() throws IOException {
        // A fresh server per test keeps one test's recorded requests out of the next; stopServer
        // releases it even when a test fails.
        server = new FakeServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void token_deliversTheParsedMapOnTheMainThread() {
        server.respond("/token", 200, "{\"code\":200,\"msg\":\"ok\",\"success\":true,"
                + "\"data\":{\"access_token\":\"a1\",\"expires_in\":7200,\"user\":{\"isFace\":1}}}");
        Map<String, Object> params = new HashMap<>();
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", "r1");

        Result<Map> result = await(new RequestTask().token(params));

        // Delivery must land on the main looper's thread, which is the thread await records from
        // the onNext callback.
        assertSame(Looper.getMainLooper().getThread(), result.thread);
        Map map = result.value;
        // Numbers in the parsed map arrive as Doubles, so code is 200.0. expires_in needs the
        // double cast first, because casting the Double straight to int would throw
        // ClassCastException.
        assertEquals(200.0, (double) map.get("code"), 0.0);
        assertEquals(Boolean.TRUE, map.get("success"));
        Map data = (Map) map.get("data");
        // The nested data map itself must be Serializable, not only the outer map.
        assertTrue(data instanceof Serializable);
        assertEquals("a1", data.get("access_token"));
        assertEquals(7200, (int) (double) data.get("expires_in"));
        assertEquals(1.0, ((Map) data.get("user")).get("isFace"));

        String[] request = server.requests.get("/token");
        assertEquals("POST", request[0]);
        // The token call must be a POST with a JSON body, which carries the two params unchanged.
        assertTrue(request[2].startsWith("application/json"));
        JSONObject body = json(request[3]);
        assertEquals("refresh_token", body.optString("grant_type"));
        assertEquals("r1", body.optString("refresh_token"));
    }

    @Test
    public void tokenCalls_sendBearerHeader_andJsonObjectValuesAsPlainJson() throws Exception {
        server.respond("/userMessage", 200, "{\"success\":true}");
        Map<String, Object> params = new HashMap<>();
        // ChatActivity puts an org.json object under extrasMap.
        params.put("extrasMap", new JSONObject("{\"url\":\"https://files.example/a.jpg\"}"));
        // A String array must be encoded as a JSON array, read back as target[0] equal to u2.
        params.put("target", new String[]{"u2"});

        Result<Map> result = await(new RequestTask().userMessage(params, "t0k"));

        assertEquals(Boolean.TRUE, result.value.get("success"));
        String[] request = server.requests.get("/userMessage");
        // The token argument goes out as bearer plus a space plus the token.
        assertEquals("bearer t0k", request[1]);
        JSONObject body = json(request[3]);
        // The JSONObject value must be embedded as a nested object, so extrasMap.url can be read
        // directly rather than parsed out of a quoted string.
        assertEquals("https://files.example/a.jpg", body.getJSONObject("extrasMap").getString("url"));
        assertEquals("u2", body.getJSONArray("target").getString(0));
    }

    @Test
    public void baseBeanCalls_parseSuccessMsgAndTenants() {
        server.respond("/tenantList", 200, "{\"success\":true,\"msg\":\"done\","
                + "\"data\":{\"tenantList\":[{\"tenantId\":\"000000\"}],\"defaultTenant\":{\"tenantId\":\"100001\"}}}");
        Map<String, Object> params = new HashMap<>();
        params.put("account", "a");

        // tenantList parses into BaseBean. The list's first tenant must be 000000, and the
        // separate defaultTenant must be 100001.
        BaseBean bean = await(new RequestTask().tenantList(params)).value;

        assertTrue(bean.isSuccess());
        assertEquals("done", bean.getMsg());
        assertEquals("000000", bean.getData().getTenantList().get(0).getTenantId());
        assertEquals("100001", bean.getData().getDefaultTenant().getTenantId());
    }

    @Test
    public void putFile_sendsMultipartFilePart() {
        server.respond("/putFile", 200, "{\"success\":true,\"data\":{\"link\":\"https://files.example/f.png\"}}");
        // Only the parts of an OkHttp multipart body are passed, so putFile must build its own
        // multipart/form-data request around them. The recorded body must include the part's
        // disposition with name file and filename f.png.
        List<MultipartBody.Part> parts = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "f.png", RequestBody.create(MediaType.parse("multipart/form-data"), new byte[]{1, 2, 3}))
                .build().parts();

        Result<Map> result = await(new RequestTask().putFile(parts, "t0k"));

        assertEquals("https://files.example/f.png", ((Map) result.value.get("data")).get("link"));
        String[] request = server.requests.get("/putFile");
        assertTrue(request[2].startsWith("multipart/form-data"));
        assertTrue(request[3].contains("name=\"file\"; filename=\"f.png\""));
    }

    @Test
    public void httpError_reachesOnErrorAsHttpException() {
        server.respond("/loginInfo", 500, "{\"msg\":\"boom\"}");

        Result<Map> result = await(new RequestTask().loginInfo(new HashMap<>(), "t0k"));

        // Retrofit turns the 500 status into an HttpException carrying that code, and onError must
        // still run on the main thread, just like a success.
        assertTrue(result.error instanceof HttpException);
        assertEquals(500, ((HttpException) result.error).code());
        assertSame(Looper.getMainLooper().getThread(), result.thread);
    }

    /**
     * Written by the observer callbacks and read by await's loop. done is set only by onError or
     * onComplete, so a stream that emits but never completes runs out the deadline.
     */
    static class Result<T> {
        T value;
        Throwable error;
        Thread thread;
        boolean done;
    }

    /** Subscribes like the screens do and runs the main looper until the result arrives. */
    private static <T> Result<T> await(Observable<T> observable) {
        Result<T> result = new Result<>();
        // Callbacks run on whatever thread the observable delivers on; each one records that
        // thread for the main-thread assertions.
        observable.subscribeWith(new DisposableObserver<T>() {
            @Override
            public void onNext(T t) {
                result.value = t;
                result.thread = Thread.currentThread();
            }

            @Override
            public void onError(Throwable e) {
                result.error = e;
                result.thread = Thread.currentThread();
                result.done = true;
            }

            @Override
            public void onComplete() {
                result.done = true;
            }
        });
        // Gives 10 s in total. Each pass idles the main looper, so deliveries posted there run,
        // and then sleeps 10 ms, which allows roughly 1000 passes.
        long deadline = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, so the test fails instead of returning a
                // half-filled result.
                throw new AssertionError(e);
            }
        }
        assertTrue("no result within 10 s", result.done);
        // On success a missing onNext value is a failure; on error the value may stay null.
        if (result.error == null) {
            assertNotNull(result.value);
        }
        return result;
    }

    /**
     * Wraps JSON parse failures in an AssertionError that carries the raw text, so a malformed
     * body shows up in the failure message.
     */
    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            throw new AssertionError(text, e);
        }
    }
}
