/*
 * Drives the document-recognition flow of an order through Robolectric. Each test opens a screen
 * with the order JSON in the "json" extra, taps through the start, camera, review, result and
 * finish screens with the Flows helpers, and checks texts, grid counts, toasts and the requests
 * the FakeServer recorded. Gallery answers come from pick, which replies to the most recent
 * startActivityForResult with a ClipData of file URIs, so a test must tap whatever opens the
 * gallery before calling it. Camera and storage permissions are granted before each test, and one
 * test withdraws them one at a time.
 */
package com.brivanex.ecenter.activity.ocr;

import static com.brivanex.ecenter.Flows.picture;
import static com.brivanex.ecenter.Flows.shown;
import static com.brivanex.ecenter.Flows.started;
import static com.brivanex.ecenter.Flows.tap;
import static com.brivanex.ecenter.Flows.tapInDialog;
import static com.brivanex.ecenter.Flows.text;
import static com.brivanex.ecenter.Flows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.Flows;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.module.CameraActivity;
import com.brivanex.ecenter.activity.module.OcrImageShowAcitivty;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * Recognising the documents of an order: the start screen, the camera screen, the review of the
 * pictures, recognition and submit. The camera hardware is not here: pictures come from the gallery,
 * which the start and camera screens both offer.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrStartActivityTest {
    /**
     * The start screen reads this order from its "json" extra and shows clientId, sub_category and
     * id. The upload and the callback are expected to carry clientId, functionCode, id and
     * template back. anOrderWithoutItsId_isRefused empties the id by replacing the quoted "B-1"
     * value.
     */
    static final String ORDER = "{\"type_code\":\"FSOCR\",\"clientId\":\"ERP\",\"category\":\"Invoice\",\"sub_category\":\"VAT\","
            + "\"id\":\"B-1\",\"functionCode\":\"F1\",\"template\":\"T1\"}";

    /**
     * Instance fields initialise in textual order, so this rule must stay above server, which
     * reads flows.server during construction.
     */
    @Rule
    public final Flows flows = new Flows("3");
    private final FakeServer server = flows.server;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds one recognition record in the shape the /ocrInfo reply carries. Only the invoice
     * number and the file URL vary, and the first test looks for N1 again in the callback body.
     */
    static String record(String number, String fileUrl) {
        return "{\"invType\":\"VAT\",\"invNo\":\"" + number + "\",\"invDate\":\"2024-01-02\",\"taxPreTotal\":\"100\","
                + "\"taxTotal\":\"13\",\"total\":\"113\",\"fileUrl\":\"" + fileUrl + "\"}";
    }

    @Before
    public void allowCameraAndStorage() {
        // Granted before every test so the start and camera screens can open the gallery.
        // theGalleryNeedsStorage_notTheCamera denies parts of this set itself.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Answers the gallery the screen opened last with these pictures. */
    void pick(Activity screen, File... files) {
        // Takes the result request the screen started most recently. If nothing was started this
        // is null, and receiveResult below then fails.
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        // The first file seeds the clip and each further file is added as its own item. At least
        // one file is required, because files[0] throws on an empty array.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        // Delivers RESULT_OK with the clip, as if the gallery returned several chosen pictures at
        // once.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void takePictures_review_recognise_submit_endsOnTheFinishScreen() throws Exception {
        OcrStartActivity start = flows.open(OcrStartActivity.class, new Intent(app, OcrStartActivity.class).putExtra("json", ORDER));
        assertEquals("ERP", text(start, R.id.start_content_system));
        assertEquals("VAT", text(start, R.id.start_content_child));
        assertEquals("B-1", text(start, R.id.start_content_id));
        // The bottom button leads to the camera screen; start_bottom_pick, used in other tests,
        // goes straight to the gallery.
        tap(start, R.id.start_bottom_btn);
        CameraActivity camera = flows.follow(start, CameraActivity.class);
        tap(camera, R.id.camera_pick_layout);
        pick(camera, picture("a.png"), picture("b.png"));
        // The counter shows how many images were picked, here two.
        assertEquals("2", text(camera, R.id.camera_image_num));
        tap(camera, R.id.camera_image_layout);
        OcrImageShowAcitivty review = flows.follow(camera, OcrImageShowAcitivty.class);
        assertEquals(3, ((GridView) review.findViewById(R.id.gridView)).getCount()); // two pictures and the add tile

        // The reply is registered before the tap that starts the upload.
        server.respond("/ocrInfo", 200, "{\"success\":true,\"data\":[" + record("N1", server.url("/f/a.jpg")) + "]}");
        tap(review, R.id.ocr_show_start);
        OcrResultActivity result = flows.follow(review, OcrResultActivity.class);
        // Reaching the result screen finishes both the camera screen and the review screen.
        assertTrue(camera.isFinishing() && review.isFinishing());
        String upload = flows.request("/ocrInfo");
        // The upload is a multipart body that must hold a file part and a clientId field carrying
        // the order's ERP value.
        assertTrue(upload.contains("name=\"file\"; filename=\"") && upload.contains("name=\"clientId\"") && upload.contains("ERP"));
        RecyclerView list = result.findViewById(R.id.result_list_recycler);
        // The list is counted only after the progress bar hides, so the recognition reply has been
        // handled.
        waitFor(() -> !shown(result, R.id.progress_bar_healthy));
        assertEquals(2 + 1, list.getAdapter().getItemCount()); // a record per picture and the footer
        // The progress text must mention the number of pictures, 2.
        assertTrue(text(result, R.id.result_pro_text).contains("2"));

        server.respond("/ocrCallback", 200, "{\"success\":true,\"msg\":\"ok\"}");
        tap(result, R.id.start_bottom_btn);
        // Submit goes through a confirmation dialog before the callback request that the next
        // lines inspect.
        tapInDialog(result.getString(R.string.module_main_dialog_confirm));
        String body = flows.request("/ocrCallback");
        // The callback body joins the order's clientId, functionCode, id and template with the
        // recognised record's invNo N1.
        assertTrue(body, body.contains("\"clientId\":\"ERP\"") && body.contains("\"functionCode\":\"F1\"") && body.contains("\"id\":\"B-1\"")
                && body.contains("\"template\":\"T1\"") && body.contains("\"invNo\":\"N1\""));
        OcrFinishActivity finish = flows.follow(result, OcrFinishActivity.class);
        assertTrue(result.isFinishing());
        tap(finish, R.id.ocr_finish_back);
        assertTrue(finish.isFinishing());
    }

    @Test
    public void theCameraScreenHoldsNinePictures() throws Exception {
        // Opened directly with type "0" instead of from the start screen. Nine picks fill the
        // counter, and a further tap on the pick control shows the limit toast instead of opening
        // the gallery.
        CameraActivity camera = flows.open(CameraActivity.class, new Intent(app, CameraActivity.class).putExtra("type", "0").putExtra("json", ORDER));
        tap(camera, R.id.camera_pick_layout);
        File[] nine = new File[9];
        for (int i = 0; i < nine.length; i++) {
            nine[i] = picture(i + ".png");
        }
        pick(camera, nine);
        assertEquals("9", text(camera, R.id.camera_image_num));
        tap(camera, R.id.camera_pick_layout);
        assertEquals(camera.getString(R.string.module_main_CameraActivity_maxlength), ShadowToast.getTextOfLatestToast());
        // Null means no second gallery request was started once the limit was reached.
        assertNull(shadowOf(camera).getNextStartedActivityForResult());
    }

    @Test
    public void anOrderWithoutItsId_isRefused() {
        OcrStartActivity start = flows.open(OcrStartActivity.class,
                new Intent(app, OcrStartActivity.class).putExtra("json", ORDER.replace("\"B-1\"", "\"\"")));
        // Both the camera button and the gallery button are tried. The system-error toast is the
        // latest one shown, and no screen is started.
        tap(start, R.id.start_bottom_btn);
        tap(start, R.id.start_bottom_pick);
        assertEquals(start.getString(R.string.module_main_ModuleWebActivity_systemerror), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void pickedPictures_review_deleteOne_addMoreWithTheCamera() throws Exception {
        OcrStartActivity start = flows.open(OcrStartActivity.class, new Intent(app, OcrStartActivity.class).putExtra("json", ORDER));
        tap(start, R.id.start_bottom_pick);
        pick(start, picture("a.png"), picture("b.png"), picture("c.png"));
        OcrImageShowAcitivty review = flows.follow(start, OcrImageShowAcitivty.class);
        GridView grid = review.findViewById(R.id.gridView);
        // Three picked pictures plus the add tile give four cells.
        assertEquals(4, grid.getCount());

        // Deleting the first picture asks for confirmation before the grid drops to three cells.
        grid.getChildAt(0).findViewById(R.id.camera_delete).performClick();
        tapInDialog(review.getString(R.string.module_main_queding));
        assertEquals(3, grid.getCount());
        grid.getChildAt(2).findViewById(R.id.camera_item_layout2).performClick(); // the add tile
        // The add tile reopens the camera with type "2" and the two remaining paths in "paths".
        // The test opens that intent itself to carry on.
        Intent again = started(review, CameraActivity.class);
        assertEquals("2", again.getStringExtra("type"));
        assertEquals(2, ((List<?>) again.getSerializableExtra("paths")).size());
        CameraActivity camera = flows.open(CameraActivity.class, again);
        assertEquals("2", text(camera, R.id.camera_image_num));
        tap(camera, R.id.camera_image_layout);
        OcrImageShowAcitivty second = flows.follow(camera, OcrImageShowAcitivty.class);
        ((GridView) second.findViewById(R.id.gridView)).getChildAt(1).findViewById(R.id.camera_delete).performClick();
        tapInDialog(second.getString(R.string.module_main_queding));
        second.finish(); // back to the camera (Robolectric's back press closes a screen without calling its finish())
        // The camera counter follows the deletion made on the review screen and drops from 2 to 1.
        assertEquals("1", text(camera, R.id.camera_image_num));
        start.finish();
        // Finishing the start screen reports RESULT_OK to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(start).getResultCode());
    }

    @Test
    public void theGalleryNeedsStorage_notTheCamera() throws Exception {
        // Only the camera is denied while storage stays granted, so the gallery still opens and
        // the review screen follows.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        OcrStartActivity start = flows.open(OcrStartActivity.class, new Intent(app, OcrStartActivity.class).putExtra("json", ORDER));
        tap(start, R.id.start_bottom_pick);
        pick(start, picture("a.png"));
        flows.follow(start, OcrImageShowAcitivty.class);

        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(start, R.id.start_bottom_pick);
        // With read storage denied, the tap requests that permission instead of opening the
        // gallery.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(start).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void startWithNoPicture_asksForOne_andKeepsTheAddTile() {
        // Opened directly with an empty paths list.
        OcrImageShowAcitivty review = flows.open(OcrImageShowAcitivty.class, new Intent(app, OcrImageShowAcitivty.class)
                .putExtra("type", "0").putExtra("json", ORDER).putExtra("paths", new java.util.ArrayList<String>()));
        // The button is pressed twice to check that an empty review keeps asking for a picture.
        // Each time only the add tile remains and no screen is started.
        for (int press = 0; press < 2; press++) {
            tap(review, R.id.ocr_show_start);
            assertEquals(review.getString(R.string.module_main_OcrImageShowActivity_qingadd), ShadowToast.getTextOfLatestToast());
            assertEquals(1, ((GridView) review.findViewById(R.id.gridView)).getCount());
        }
        assertNull(shadowOf(review).getNextStartedActivity());
    }
}
