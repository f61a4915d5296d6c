/*
 * Tests the web module screen through Robolectric's WebView shadow, calling the page's bridge
 * object directly instead of running JavaScript. The page sends JSON commands through main, and
 * the fun field picks the action: close the screen, show the contact menu or the scan button,
 * fetch a file link, capture a photo or video, or start OCR. Answers go back to the page as loaded
 * javascript: URLs, which lastUrl reads. Other tests cover back navigation, the token answer and
 * which URLs the WebView client handles itself. Each test starts signed in, with isIm stored and
 * the page loaded.
 */
package com.brivanex.ecenter.activity.module;

import static com.brivanex.ecenter.Flows.texts;
import static com.brivanex.ecenter.Flows.toast;
import static com.brivanex.ecenter.Flows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalnefen.buildtools.util.SPUtils;
import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.Flows;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.ocr.OcrStartActivity;
import com.brivanex.ecenter.qualerex.CallMeetingActivity;
import com.brivanex.ecenter.videocamere.VideoActivity;
import com.zxing.android.CaptureActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A web module and what its page asks of the app through the "android" bridge. */
@RunWith(RobolectricTestRunner.class)
public class ModuleWebActivityTest {
    /**
     * Its host matters: links on apps.example stay in the WebView, while other hosts go to the
     * browser.
     */
    private static final String URL = "https://apps.example/orders?token=tok";
    /**
     * BOB has isIm 0 and CAROL has isIm 1; messaging BOB alone shows the masked phone notice.
     */
    private static final String BOB = "{\"userId\":\"u2\",\"realName\":\"Bob\",\"corpName\":\"Supplier Co\",\"isIm\":0,\"phone\":\"13812345678\"}";
    private static final String CAROL = "{\"userId\":\"u3\",\"realName\":\"Carol\",\"corpName\":\"Supplier Co\",\"isIm\":1,\"phone\":\"13900000000\"}";

    @Rule
    public final Flows flows = new Flows("3");
    private final FakeServer server = flows.server;
    private final Application app = RuntimeEnvironment.getApplication();
    private ModuleWebActivity activity;
    private WebView webView;
    private ModuleWebActivity.JsInterface page;

    @Before
    public void open() {
        SPUtils.put(app, "isIm", "1");
        activity = flows.open(ModuleWebActivity.class,
                new Intent(app, ModuleWebActivity.class).putExtra("url", URL).putExtra("appName", "Orders"));
        webView = activity.findViewById(R.id.module_main_webview);
        // The bridge registered under the name android is taken from the shadow, so tests call its
        // methods the way the page would.
        page = (ModuleWebActivity.JsInterface) shadowOf(webView).getJavascriptInterface("android");
    }

    /**
     * Bridge calls may post work to the main thread; idling the main looper runs it before the
     * test checks the outcome.
     */
    private void main(String json) {
        page.main(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers to the page are javascript: URLs loaded into the WebView, so the last loaded URL is
     * the latest answer.
     */
    private String lastUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Builds a showRightButton command: functions is left out when null, or else inserted as a raw
     * JSON array, and the people are joined into conversationList. For example, contacts("[1,3]",
     * BOB) gives isShow true, functions [1,3] and one conversation.
     */
    private static String contacts(String functions, String... people) {
        return "{\"fun\":\"showRightButton\",\"isShow\":true," + (functions == null ? "" : "\"functions\":" + functions + ",")
                + "\"orderInfo\":{\"companyName\":\"Supplier Co\",\"vendorCode\":\"V9\"},"
                + "\"conversationList\":[" + String.join(",", people) + "]}";
    }

    /** Opens the top-right menu and taps one of its items. */
    private void tapMenu(int item) {
        // The menu opens as a popup window, which is found through the application shadow rather
        // than the activity.
        activity.findViewById(R.id.bar_ib_menu).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensThePage_andBackStepsThroughItsHistoryBeforeClosing() {
        assertEquals(URL, lastUrl());
        assertEquals("Orders", ((TextView) activity.findViewById(R.id.bar_tv_title)).getText().toString());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getUserAgentString().endsWith("minmaxcloud-android"));

        // The shadow decides whether there is history: with it, back calls goBack once and the
        // screen stays; without it, the activity finishes.
        shadowOf(webView).setCanGoBack(true);
        activity.findViewById(R.id.bar_ib_back).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        activity.findViewById(R.id.bar_ib_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePageClosesItself() {
        main("{\"fun\":\"close\"}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePageGetsTheTokenAndUserInfo_whenItAsksAndAfterATokenRefresh() throws Exception {
        // getToken is called directly rather than through main, and its answer arrives
        // asynchronously, so the test waits for the callback URL.
        page.getToken();
        waitFor(() -> lastUrl().startsWith("javascript:getInfoFromApp('"));
        // The JSON is cut out between the opening javascript:getInfoFromApp(' and the two closing
        // characters ').
        JSONObject info = new JSONObject(lastUrl().substring("javascript:getInfoFromApp('".length(), lastUrl().length() - 2));
        assertEquals("tok", info.getString("access_token"));
        assertEquals("W001", info.getString("workNo"));
        // Nothing from the page has supplied V9 in this test, so vendorCode and account come from
        // the signed-in session.
        assertEquals("V9", info.getString("vendorCode"));
        assertEquals("13800138000", info.getString("account"));

        // Reloading the URL first resets lastUrl, so the wait below passes only if the broadcast
        // makes the screen answer the page again.
        webView.loadUrl(URL);
        app.sendBroadcast(new Intent(ModuleWebActivity.HTML_RECEIVER_CODE));
        waitFor(() -> lastUrl().startsWith("javascript:getInfoFromApp('"));
    }

    @Test
    public void theContactMenu_showsTheItemsThePageAsksFor_andHidesWhenTold() {
        View menu = activity.findViewById(R.id.bar_ib_menu);
        assertEquals(View.GONE, menu.getVisibility());
        // Functions [1,3] make only the first and third of the four menu items visible, as the
        // next checks show item by item.
        main(contacts("[1,3]", BOB));
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.performClick();
        View items = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, items.findViewById(R.id.popup_window_xiaoxi).getVisibility());
        assertEquals(View.GONE, items.findViewById(R.id.popup_window_yuyin).getVisibility());
        assertEquals(View.VISIBLE, items.findViewById(R.id.popup_window_shipin).getVisibility());
        assertEquals(View.GONE, items.findViewById(R.id.popup_window_huiyi).getVisibility());

        // The hide is called directly and takes effect asynchronously, hence the wait.
        page.showRightButton(contacts(null, BOB).replace("\"isShow\":true", "\"isShow\":false"));
        waitFor(() -> menu.getVisibility() == View.GONE);
    }

    @Test
    public void messagingAContactWithoutChat_showsTheirMaskedPhone() {
        main(contacts(null, BOB));
        tapMenu(R.id.popup_window_xiaoxi);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString()
                .contains("138****5678"));
    }

    @Test
    public void messagingSeveralContacts_opensThePickerWithTheOrder() {
        // With two people the message item opens the picker, passing the whole command JSON
        // unchanged as jsonString with way "0".
        String json = contacts(null, BOB, CAROL);
        main(json);
        tapMenu(R.id.popup_window_xiaoxi);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(IMObjectActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("0", picker.getStringExtra("way"));
        assertEquals(json, picker.getStringExtra("jsonString"));
    }

    @Test
    public void aVideoOrVoiceCallWithOneContact_opensANewMeetingForThem() {
        // The permissions are granted up front so the call starts without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        main(contacts(null, CAROL));
        tapMenu(R.id.popup_window_shipin);
        Intent meeting = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallMeetingActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals("u3", meeting.getStringExtra("userId"));
        assertEquals("4", meeting.getStringExtra("way"));
        // The static flag must be set once the meeting screen is launched for a new meeting.
        assertTrue(CallMeetingActivity.mBCreateMeeting);

        tapMenu(R.id.popup_window_yuyin);
        // The other call item for the same contact gives way "3" instead of "4".
        assertEquals("3", shadowOf(activity).getNextStartedActivity().getStringExtra("way"));
    }

    @Test
    public void aFileLinkFromThePage_isDecryptedAndDownloaded_orItsErrorShown() {
        // A successful decrypt answer supplies the name and URL handed to the download screen.
        server.respond("/decrypt", 200, "{\"success\":true,\"data\":{\"fileName\":\"a.pdf\",\"fileUrl\":\"http://files.example/a.pdf\"}}");
        main("{\"fun\":\"getFileUrl\",\"encryptedFileUrl\":\"XYZ\"}");
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the one-element array lets
        // the lambda both test it and keep it.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(DownFileActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("a.pdf", next[0].getStringExtra("fileName"));
        assertEquals("http://files.example/a.pdf", next[0].getStringExtra("fileUrl"));
        assertEquals("bearer tok", server.requests.get("/decrypt")[1]);
        assertTrue(server.requests.get("/decrypt")[3].contains("\"encryptedFileUrl\":\"XYZ\""));

        // The same command with a failing answer shows the server's msg as a toast.
        server.respond("/decrypt", 200, "{\"success\":false,\"msg\":\"link expired\"}");
        main("{\"fun\":\"getFileUrl\",\"encryptedFileUrl\":\"XYZ\"}");
        toast("link expired");

        // getFileUrl2 carries the name and URL in params, and the download screen is started by
        // the time main returns, with no wait.
        main("{\"fun\":\"getFileUrl2\",\"params\":{\"fileUrl\":\"http://files.example/b.xlsx\",\"fileName\":\"b.xlsx\"}}");
        assertEquals("b.xlsx", shadowOf(activity).getNextStartedActivity().getStringExtra("fileName"));
    }

    @Test
    public void aPhotoTakenForThePage_isUploadedAndTheAnswerPassedToItsCallback() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The upload answer is handed to the page's callback, and its msg becomes the toast.
        String answer = "{\"success\":true,\"msg\":\"uploaded\",\"data\":{\"link\":\"http://files.example/p.jpg\"}}";
        server.respond("/putFile", 200, answer);
        main("{\"fun\":\"getImage\",\"callback\":\"gotImage\"}");
        // The request opens a choice dialog, and its take-photo button leads to the camera intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written where the camera would write it, in the ecenter folder under the
        // app's pictures directory and named after the output Uri's last segment, so the upload
        // finds real bytes.
        File photo = new File(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ecenter"), output.getLastPathSegment());
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        waitFor(() -> lastUrl().startsWith("javascript:gotImage("));
        // The argument is whatever lies between javascript:gotImage( and the final ).
        String argument = lastUrl().substring("javascript:gotImage(".length(), lastUrl().length() - 1);
        // Wrapping the argument as {"a":...} parses it as a JSON string literal, whose content is
        // then parsed and compared, so the callback must receive the answer as quoted, escaped
        // JSON.
        assertEquals(new JSONObject(answer).toString(), new JSONObject(new JSONObject("{\"a\":" + argument + "}").getString("a")).toString());
        assertTrue(server.requests.get("/putFile")[3].contains("filename=\"" + photo.getName() + "\""));
        assertEquals("uploaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoForThePage_whoseUploadFails_showsTheErrorAndCallsNothing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // A 500 on the upload must leave the page without any callback, which lastUrl still equal
        // to URL shows.
        server.respond("/putFile", 500, "{}");
        main("{\"fun\":\"getVideo\",\"callback\":\"gotVideo\"}");
        ShadowActivity.IntentForResult recorder = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VideoActivity.class.getName(), recorder.intent.getComponent().getClassName());
        File video = File.createTempFile("VID_", ".mp4");
        // The recorder's result carries the file path in videoPath, and a real temporary file
        // gives the upload something to send.
        shadowOf(activity).receiveResult(recorder.intent, Activity.RESULT_OK, new Intent().putExtra("videoPath", video.getPath()));

        // The upload runs off the main thread, so the test waits for both the request and the
        // error toast.
        waitFor(() -> server.requests.containsKey("/putFile") && ShadowToast.getTextOfLatestToast() != null);
        assertTrue(server.requests.get("/putFile")[3].contains("filename=\"" + video.getName() + "\""));
        assertEquals(URL, lastUrl());
    }

    @Test
    public void aScannedCodeGoesToThePagesCallback_fromTheScanButtonItShows() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        View scan = activity.findViewById(R.id.bar_ib_scan);
        main("{\"fun\":\"showScan\",\"callback\":\"gotCode\"}");
        assertEquals(View.VISIBLE, scan.getVisibility());
        scan.performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        // The scanned text contains both quote kinds, so the escaping is exercised.
        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", "PO-1'\""));
        // The code is passed as a double-quoted JavaScript string: the double quote gets a
        // backslash and the single quote stays as it is.
        assertEquals("javascript:gotCode(\"PO-1'\\\"\")", lastUrl());

        main("{\"fun\":\"hideScan\"}");
        assertEquals(View.GONE, scan.getVisibility());
    }

    @Test
    public void ocrStartedByThePage_tellsItWhenFinished() {
        main("{\"fun\":\"startOcr\",\"params\":{\"type_code\":\"FSOCR\"}}");
        ShadowActivity.IntentForResult ocr = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(OcrStartActivity.class.getName(), ocr.intent.getComponent().getClassName());
        // params are forwarded unchanged as the json extra.
        assertEquals("{\"type_code\":\"FSOCR\"}", ocr.intent.getStringExtra("json"));
        shadowOf(activity).receiveResult(ocr.intent, Activity.RESULT_OK, new Intent());
        // An OK result, even with an empty intent, is enough to call the page's finishOcr.
        assertEquals("javascript:finishOcr()", lastUrl());
    }

    @Test
    public void aPhoneLinkDialsTheNumber() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Returning true keeps the WebView from loading the tel: link itself; the activity dials
        // it with ACTION_CALL, which needs the granted CALL_PHONE.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
    }

    @Test
    public void anotherSitesPage_opensInTheBrowser_andFilePagesReachNothingElse() {
        // A URL on the same host as URL returns false and loads in the WebView; another host
        // returns true and goes to a VIEW intent.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://apps.example/orders/2"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://elsewhere.example/page"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/page", browser.getDataString());
        assertFalse(webView.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
    }
}
