/*
 * Tests the OCR result screen over picture files from Flows.picture, with the fake server
 * answering the recognition and callback calls. recognise opens the screen with the order shared
 * from OcrStartActivityTest and waits for the progress bar to hide; row lays out the result list
 * to reach one row. The cases are a failed recognition, editing a record in the editor activity,
 * and adding a picture through the camera, gallery and image review screens before a submit the
 * server refuses. Results between activities are passed back by hand with receiveResult.
 */
package com.brivanex.ecenter.activity.ocr;

import static com.brivanex.ecenter.Flows.picture;
import static com.brivanex.ecenter.Flows.shown;
import static com.brivanex.ecenter.Flows.tap;
import static com.brivanex.ecenter.Flows.tapInDialog;
import static com.brivanex.ecenter.Flows.text;
import static com.brivanex.ecenter.Flows.toast;
import static com.brivanex.ecenter.Flows.type;
import static com.brivanex.ecenter.Flows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.Flows;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.module.CameraActivity;
import com.brivanex.ecenter.activity.module.OcrImageShowAcitivty;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The recognition results of an order: failures, editing a record, adding pictures, a refused
 * submit.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrResultActivityTest {
    @Rule
    public final Flows flows = new Flows("3");
    private final FakeServer server = flows.server;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each name becomes a picture file whose absolute path goes into the paths extra; the progress
     * bar hiding marks the end of recognition for all of them.
     */
    OcrResultActivity recognise(String... pictures) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : pictures) {
            paths.add(picture(name).getAbsolutePath());
        }
        OcrResultActivity result = flows.open(OcrResultActivity.class, new Intent(app, OcrResultActivity.class)
                .putExtra("json", OcrStartActivityTest.ORDER).putExtra("paths", paths));
        waitFor(() -> !shown(result, R.id.progress_bar_healthy));
        return result;
    }

    /**
     * Laying the list out at 1080 by 4000 creates view holders for the rows; without it the
     * position lookup returns null.
     */
    static View row(OcrResultActivity result, int position) {
        RecyclerView list = result.findViewById(R.id.result_list_recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aPictureTheServerCannotRead_isReportedAndCounted() throws Exception {
        server.respond("/ocrInfo", 200, "{\"success\":false,\"msg\":\"blurred\"}");
        OcrResultActivity result = recognise("a.png");
        // The toast is built from the picture's 1-based number set between two strings, followed
        // by the server's msg: for the first picture, the first string, then 1, then the second
        // string, then blurred.
        assertEquals(result.getString(R.string.module_main_di) + 1 + result.getString(R.string.module_main_shibieyichang) + "blurred",
                ShadowToast.getTextOfLatestToast());
        String summary = text(result, R.id.result_pro_text);
        // The summary must count one failure, the failure string followed by 1.
        assertTrue(summary, summary.contains(result.getString(R.string.module_main_shibai) + 1));
        // With no recognised record, the submit sends no callback request.
        tap(result, R.id.start_bottom_btn); // nothing to submit
        assertTrue(server.requests.get("/ocrCallback") == null);
    }

    @Test
    public void editARecord_theRowShowsTheCorrection_andBlankFieldsAreRefused() throws Exception {
        // One recognised record with number N1 and a file URL on this fake server.
        server.respond("/ocrInfo", 200, "{\"success\":true,\"data\":[" + OcrStartActivityTest.record("N1", server.url("/f/a.jpg")) + "]}");
        OcrResultActivity result = recognise("a.png");
        row(result, 0).findViewById(R.id.result_item_edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(result).getNextStartedActivityForResult();
        OcrEditActivity editor = flows.open(OcrEditActivity.class, edit.intent);
        assertEquals("N1", text(editor, R.id.item_result_num));
        // A number of a single space is refused with the empty-number toast, and the editor does
        // not finish.
        type(editor, R.id.item_result_num, " ");
        tap(editor, R.id.ocr_edit_btn);
        assertEquals(editor.getString(R.string.module_main_fapiaocodenull), ShadowToast.getTextOfLatestToast());
        type(editor, R.id.item_result_num, "N2");
        type(editor, R.id.item_result_money3, "120");
        tap(editor, R.id.ocr_edit_btn);
        assertTrue(editor.isFinishing());
        // The editor's result is handed back by hand, and the row is fetched again through row to
        // read the redrawn values.
        shadowOf(result).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("N2", ((TextView) row(result, 0).findViewById(R.id.item_result_num)).getText().toString());
        assertEquals("120", ((TextView) row(result, 0).findViewById(R.id.item_result_money3)).getText().toString());
    }

    @Test
    public void addPicturesThroughTheCamera_theirRecordsJoinTheList_aRefusedSubmitStays() throws Exception {
        server.respond("/ocrInfo", 200, "{\"success\":true,\"data\":[" + OcrStartActivityTest.record("N1", server.url("/f/a.jpg")) + "]}");
        OcrResultActivity result = recognise("a.png");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(result, R.id.ocr_result_addbtn);
        ShadowActivity.IntentForResult add = shadowOf(result).getNextStartedActivityForResult();
        CameraActivity camera = flows.open(CameraActivity.class, add.intent);
        tap(camera, R.id.camera_pick_layout);
        ShadowActivity.IntentForResult gallery = shadowOf(camera).getNextStartedActivityForResult();
        // The gallery pick is a file Uri of a newly written picture.
        Intent picked = new Intent().setData(Uri.fromFile(picture("b.png")));
        shadowOf(camera).receiveResult(gallery.intent, Activity.RESULT_OK, picked);
        tap(camera, R.id.camera_image_layout);
        ShadowActivity.IntentForResult review = shadowOf(camera).getNextStartedActivityForResult();
        OcrImageShowAcitivty show = flows.open(OcrImageShowAcitivty.class, review.intent);
        tap(show, R.id.ocr_show_start);
        // Accepting the picture in the review screen makes the camera screen finish with a result
        // for the result screen.
        shadowOf(camera).receiveResult(review.intent, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
        assertTrue(camera.isFinishing());

        // The first recognition request is dropped so that the check below sees the request made
        // for the added picture.
        server.requests.remove("/ocrInfo");
        server.respond("/ocrInfo", 200, "{\"success\":true,\"data\":[" + OcrStartActivityTest.record("N2", server.url("/f/b.jpg")) + "]}");
        shadowOf(result).receiveResult(add.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The added picture is uploaded under its own file name, b.png.
        assertTrue(flows.request("/ocrInfo").contains("filename=\"b.png\""));
        RecyclerView list = result.findViewById(R.id.result_list_recycler);
        // Two records plus one more item in the adapter.
        waitFor(() -> list.getAdapter().getItemCount() == 2 + 1);
        waitFor(() -> !shown(result, R.id.progress_bar_healthy));

        server.respond("/ocrCallback", 200, "{\"success\":false,\"msg\":\"Order closed\"}");
        tap(result, R.id.start_bottom_btn);
        // Submitting asks for confirmation before the callback is posted.
        tapInDialog(result.getString(R.string.module_main_dialog_confirm));
        String body = flows.request("/ocrCallback");
        // Both invoice numbers must appear in the callback body.
        assertTrue(body, Arrays.stream(new String[]{"N1", "N2"}).allMatch(n -> body.contains("\"invNo\":\"" + n + "\"")));
        toast("Order closed");
        // A refused submit shows the server's msg and keeps the screen open.
        assertTrue(!result.isFinishing());
    }
}
