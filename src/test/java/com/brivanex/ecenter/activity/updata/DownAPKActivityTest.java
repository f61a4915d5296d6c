/*
 * Tests the APK download screen against the FakeServer and, in one case, a JDK HttpServer. Each
 * test opens the screen with the file URL in the "apk_url" extra, taps the start button and waits
 * for the background download. On success, User.apk is written to the app's external Downloads
 * directory and an ACTION_VIEW intent for the package installer is started through the file
 * provider. On failure, the button keeps its failed label, and a second tap requests the file
 * again. The button label changes at each stage.
 */
package com.brivanex.ecenter.activity.updata;

import static com.brivanex.ecenter.Flows.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.Button;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.Flows;
import com.brivanex.ecenter.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * The update dialog opened from "check for updates": it downloads the new APK and hands it to the
 * installer.
 */
@RunWith(RobolectricTestRunner.class)
public class DownAPKActivityTest {
    /**
     * The bytes served as the APK. The tests compare the saved file with them byte for byte.
     */
    private static final byte[] APK = "PK-not-really-an-apk".getBytes();

    @Rule
    public final Flows flows = new Flows();
    private final FakeServer server = flows.server;

    /**
     * Builds the URL from a path on the fake server. The retry test relies on a path that has no
     * registered reply.
     */
    private DownAPKActivity open(String path) {
        return flows.open(DownAPKActivity.class, new Intent(RuntimeEnvironment.getApplication(), DownAPKActivity.class)
                .putExtra("apk_url", server.url(path)));
    }

    private static String label(DownAPKActivity screen) {
        return ((Button) screen.findViewById(R.id.start_btn)).getText().toString();
    }

    @Test
    public void download_savesTheApk_andOpensTheInstaller() throws Exception {
        server.respond("/ecenter.apk", 200, APK);
        DownAPKActivity screen = open("/ecenter.apk");
        screen.findViewById(R.id.start_btn).performClick();
        // The label switches to the downloading text as soon as the button is tapped.
        assertEquals(screen.getString(R.string.module_main_DownFileActivity_outdownload), label(screen));

        // The installer is started when the download completes, so the test polls until a started
        // activity appears.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer receives a content URI from the app's file provider.
        assertEquals("com.brivanex.ecenter.fileprovider", install.getData().getAuthority());
        File apk = new File(screen.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "User.apk");
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        assertEquals(screen.getString(R.string.module_main_DownAPKActivity_restore), label(screen));
    }

    @Test
    public void afterAFailedDownload_theButtonTriesAgain() throws Exception {
        DownAPKActivity screen = open("/missing.apk");
        screen.findViewById(R.id.start_btn).performClick();
        String failed = screen.getString(R.string.module_main_DownFileActivity_downfail);
        waitFor(() -> failed.equals(label(screen)));
        assertEquals(failed, label(screen));

        // Clearing the log lets the retry show up as a fresh GET for the same path. Meanwhile no
        // installer is started and the screen stays open.
        server.requests.clear();
        screen.findViewById(R.id.start_btn).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        waitFor(() -> server.requests.containsKey("/missing.apk"));
        assertEquals("GET", server.requests.get("/missing.apk")[0]);
    }

    @Test
    public void anApkThatTheServerNames_isStillTheOneInstalled() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the URL is built.
        HttpServer named = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        named.createContext("/", exchange -> {
            // The server suggests a file name of its own, yet the saved file and the installer URI
            // must still use User.apk.
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"ecenter-2.1.0.apk\"");
            exchange.sendResponseHeaders(200, APK.length);
            exchange.getResponseBody().write(APK);
            exchange.close();
        });
        named.start();
        try {
            DownAPKActivity screen = flows.open(DownAPKActivity.class, new Intent(RuntimeEnvironment.getApplication(), DownAPKActivity.class)
                    .putExtra("apk_url", "http://127.0.0.1:" + named.getAddress().getPort() + "/latest"));
            screen.findViewById(R.id.start_btn).performClick();
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            assertEquals("/external_download/User.apk", shadowOf(screen).getNextStartedActivity().getData().getPath());
            File apk = new File(screen.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "User.apk");
            assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server listening.
            named.stop(0);
        }
    }
}
