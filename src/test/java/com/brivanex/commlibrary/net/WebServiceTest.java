/*
 * Checks that an empty answer arriving after the caller disposed of a getAsync call raises nothing
 * on RxJava's global error handler. The server holds its answer on a semaphore until the test has
 * disposed. The io scheduler runs on one executor, which the test drains before it asserts.
 */
package com.brivanex.commlibrary.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.Flows;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * WebService.getAsync against a local HTTP server playing the web service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebServiceTest {

    private FakeServer server;

    @After
    public void tearDown() {
        server.stop();
        // Drops the error and scheduler hooks this test installed, so later tests get RxJava's
        // defaults.
        RxJavaPlugins.reset();
    }

    @Test
    public void anEmptyAnswerArrivingAfterTheCallerDisposed_isDroppedQuietly() throws Exception {
        List<Throwable> undelivered = new CopyOnWriteArrayList<>();
        // RxJava sends here any error it cannot deliver, such as one raised after the subscriber
        // disposed.
        RxJavaPlugins.setErrorHandler(undelivered::add);
        ExecutorService io = Executors.newSingleThreadExecutor();
        // A single thread for all io work, so once it has shut down and terminated, every step
        // queued on it has run.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(io));
        Semaphore disposed = new Semaphore(0);
        server = new FakeServer().answer("/ws", body -> {
            disposed.acquireUninterruptibly();
            return "";
        });
        Disposable call = new WebService().getAsync(server.url("/ws"), "GetInfo", new HashMap<>(), new HttpCallBack() {
            @Override
            public void onSuccess(String taskId, String result) {
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
        // Disposes only once the request has reached the server, so the answer is certain to
        // arrive after disposal.
        Flows.waitFor(() -> server.requests.containsKey("/ws"));
        call.dispose();
        disposed.release();
        io.shutdown();
        assertTrue(io.awaitTermination(10, TimeUnit.SECONDS));

        assertEquals(new ArrayList<>(), undelivered);
    }
}
