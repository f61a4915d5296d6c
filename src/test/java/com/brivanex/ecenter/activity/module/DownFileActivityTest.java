/*
 * Tests the file download screen against a fake server that serves a 300 KB body. Each test clicks
 * the start button, whose label follows the download state, and most end in assertOpened. That
 * helper waits for the open label, then checks the progress bar reads 100% and the saved file
 * matches the body byte for byte. It also checks the intent that views the file through the file
 * provider. The cases are a plain download, a cancel while the server holds its reply, and a retry
 * after a failure caused by having no reply registered.
 */
package com.brivanex.ecenter.activity.module;

import static com.brivanex.ecenter.Flows.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.Flows;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.custview.DownLoadProgressBar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Downloading a file a page links to, then opening it. */
@RunWith(RobolectricTestRunner.class)
public class DownFileActivityTest {
    @Rule
    public final Flows flows = new Flows("3");
    private final FakeServer server = flows.server;
    /**
     * The same bytes are both the server's answer and the expected content of the saved file.
     */
    private final byte[] report = new byte[300 * 1024];
    private DownFileActivity activity;
    private Button button;

    @Before
    public void open() {
        // A fixed seed gives the same body on every run, so a failed comparison can be repeated.
        Random random = new Random(7);
        for (int i = 0; i < report.length; i++) { // text, so that an answer (a String) can carry it too
            report[i] = (byte) ('a' + random.nextInt(26));
        }
        activity = flows.open(DownFileActivity.class, new Intent(RuntimeEnvironment.getApplication(), DownFileActivity.class)
                .putExtra("fileUrl", server.url("/files/report 2.pdf")).putExtra("fileName", "report 2.pdf"));
        button = activity.findViewById(R.id.start_btn);
    }

    /**
     * Resolves a string resource against the activity, so button labels are compared with the
     * exact text the screen shows.
     */
    private String label(int text) {
        return activity.getString(text);
    }

    private void assertOpened() throws Exception {
        // Waiting for the open label first lets the background download finish before the file and
        // the intent are inspected.
        waitFor(() -> button.getText().toString().equals(label(R.string.module_main_DownFileActivity_chakan)));
        // percentValue is a private field of the progress bar read by reflection, so renaming it
        // breaks this check.
        assertEquals("100%", ReflectionHelpers.getField((DownLoadProgressBar) activity.findViewById(R.id.dlpb), "percentValue"));
        // The space in the name is expected as %20 in the saved file name, as in the URL path
        // given to the server.
        File saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "report%202.pdf");
        assertArrayEquals(report, Files.readAllBytes(saved.toPath()));
        // The started intent is taken from the queue, so this helper holds for one opened download
        // per check.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("com.brivanex.ecenter.fileprovider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void downloadsWithProgress_thenOpensTheFile() throws Exception {
        server.respond("/files/report 2.pdf", 200, report);
        button.performClick();
        // Right after the click, before any bytes arrive, the button must already show the
        // in-progress label.
        assertEquals(label(R.string.module_main_DownFileActivity_outdownload), button.getText().toString());
        assertOpened();
    }

    @Test
    public void cancelling_stopsTheDownloadUntilStartedAgain() throws Exception {
        // The server holds the file until the download is cancelled, so it cannot finish first.
        CountDownLatch cancelled = new CountDownLatch(1);
        // This answer blocks the server thread on the latch, so the first request stays open until
        // after the second click has cancelled it.
        server.answer("/files/report 2.pdf", body -> {
            try {
                cancelled.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return new String(report, StandardCharsets.US_ASCII);
        });
        button.performClick();
        // A second click while downloading cancels the download.
        button.performClick();
        // The server is released only after the cancel, so its reply arrives late and must not
        // complete the cancelled download.
        cancelled.countDown();
        assertEquals(label(R.string.module_main_DownFileActivity_download), button.getText().toString());
        // The sleep and the main looper idle give a late reply time to be delivered; the unchanged
        // label and the absence of a started activity show it was dropped.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(label(R.string.module_main_DownFileActivity_download), button.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The latch is already open, so this new request is answered at once with the full body.
        button.performClick();
        assertOpened();
    }

    @Test
    public void aFailedDownload_isStartedAgainByTheButton() throws Exception {
        // No answer is registered yet, so this first download fails.
        button.performClick();
        waitFor(() -> button.getText().toString().equals(label(R.string.module_main_DownFileActivity_downfail)));
        // The body is served only now, so the click after the failure label must make a fresh
        // request for the file to open.
        server.respond("/files/report 2.pdf", 200, report);
        button.performClick();
        assertOpened();
    }
}
