/*
 * Exercises company verification against the FakeServer behind the Flows rule: the overview's
 * three step statuses and its submit, then the company details, administrator and authorisation
 * letter screens with prefill, list picks, photo uploads and saves. Tests queue a canned reply
 * with server.respond before the action that triggers the call, then use flows.request to get the
 * body that was sent and check its fields. corpInfo builds the record the server returns for the
 * company, complete except for one overridden field, so each test varies a single field. Screens
 * that another screen would start are opened directly with flows.open or followed with
 * flows.follow, and results are handed back with receiveResult.
 */
package com.brivanex.ecenter.activity.authen;

import static com.brivanex.ecenter.Flows.picture;
import static com.brivanex.ecenter.Flows.shown;
import static com.brivanex.ecenter.Flows.started;
import static com.brivanex.ecenter.Flows.tap;
import static com.brivanex.ecenter.Flows.text;
import static com.brivanex.ecenter.Flows.toast;
import static com.brivanex.ecenter.Flows.type;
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
import android.provider.MediaStore;
import android.widget.ListView;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.Flows;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.module.DownFileActivity;
import com.brivanex.ecenter.activity.module.ModuleWebActivity;
import com.google.gson.Gson;
import com.jalnefen.buildtools.util.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * Company verification: the overview of the three steps, each step's screen (company details,
 * administrator, authorisation letter) and the final submit.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenCompanyActivityTest {
    /**
     * The code appears in the server record, is typed into forms, and is expected back unchanged
     * in save and lookup bodies.
     */
    static final String USCI = "91440300MA5EXAMPL1";

    /**
     * JUnit creates a new test instance per test, so each test gets a fresh rule and the server
     * taken from it.
     */
    @Rule
    public final Flows flows = new Flows("1");
    private final FakeServer server = flows.server;
    private final Application app = RuntimeEnvironment.getApplication();

    /** The server's record of the company, every step filled in, with one field changed. */
    private String corpInfo(String key, String value) {
        // Builds {"code":200,"data":{...}}: the pairs are put first and the override last, so it
        // wins; a key not in the list is simply added.
        HashMap<String, Object> data = new HashMap<>();
        String[] fields = {"name", "Maker Co", "usci", USCI, "size", "2", "sizeValue", "50-99", "address", "1 Road",
                "licensePath", server.url("/f/licence.jpg"), "contactName", "Ann", "contactIdType", "1",
                "contactIdTypeName", "ID card", "contactIdnum", "110101", "contactPhone", "13800000000",
                "contactEmail", "ann@maker.example", "contactIdcardFrontPath", server.url("/f/front.jpg"),
                "contactIdcardBackPath", server.url("/f/back.jpg"), "handheldIdcardPath", server.url("/f/hand.jpg"),
                "provedPath", server.url("/f/letter.jpg"), "legalName", "Bob", "vendorCode", "V9",
                "category", "3", "categoryValue", "Maker", "scale", "4", "scaleValue", "Large"};
        // The array alternates key and value, so its length must be even; at i=0 it puts name to
        // Maker Co, at i=2 usci to USCI.
        for (int i = 0; i < fields.length; i += 2) {
            data.put(fields[i], fields[i + 1]);
        }
        // Gson leaves out null map values by default, so corpInfo("categoryValue", null) yields a
        // record with no categoryValue key at all.
        data.put(key, value);
        HashMap<String, Object> response = new HashMap<>();
        response.put("code", 200);
        response.put("data", data);
        return new Gson().toJson(response);
    }

    @Test
    public void overview_allStepsDone_submitsOnceTheAgreementIsTicked_andClosesTheHub() {
        // Overriding name with its own value gives the full record, in which every step counts as
        // done.
        server.respond("/getUserCorpInfo", 200, corpInfo("name", "Maker Co"));
        // The overview is reached from the hub so that, at the end, closing the overview can be
        // shown to close the hub too.
        AuthenticationActivity hub = flows.open(AuthenticationActivity.class);
        tap(hub, R.id.authentication_company);
        AuthenCompanyActivity overview = flows.follow(hub, AuthenCompanyActivity.class);
        String done = overview.getString(R.string.module_main_AuthenCompanyActivity_yiwancheng);
        // The statuses are filled only after the record has loaded, so the first check waits.
        waitFor(() -> done.equals(text(overview, R.id.authen_company_status1)));
        assertEquals(done, text(overview, R.id.authen_company_status2));
        assertEquals(overview.getString(R.string.module_main_AuthenCompanyActivity_yishangchuan), text(overview, R.id.authen_company_status3));
        tap(overview, R.id.zentaria_agreement);
        assertTrue(started(overview, ModuleWebActivity.class).getStringExtra("url").endsWith("/protocol.html"));

        // The first submit comes before the agreement is ticked: only a toast appears, and no
        // submit reply has been queued yet.
        tap(overview, R.id.authen_commit_btn);
        assertEquals(overview.getString(R.string.module_main_AuthenCompanyActivity_qingyuedu), ShadowToast.getTextOfLatestToast());
        tap(overview, R.id.agreement);
        server.respond("/submitCorpInfo", 200, "{\"code\":200,\"msg\":\"Submitted\"}");
        tap(overview, R.id.authen_commit_btn);
        // Confirms the submit request was actually sent before waiting for the success layout.
        flows.request("/submitCorpInfo");
        waitFor(() -> shown(overview, R.id.success_layout));
        assertEquals("Submitted", ShadowToast.getTextOfLatestToast());
        assertEquals(overview.getString(R.string.module_main_wancheng), text(overview, R.id.authen_commit_btn));
        // After success the button reads the wancheng text and tapping it finishes both the
        // overview and the hub.
        tap(overview, R.id.authen_commit_btn);
        assertTrue(overview.isFinishing() && hub.isFinishing());
    }

    @Test
    public void overview_showsWhyTheCompanyWasRefused() {
        // This reply uses success and a plain string in data, unlike the code-based shape of the
        // record reply.
        server.respond("/getAuthRefuseInfo", 200, "{\"success\":true,\"data\":\"licence unreadable\"}");
        AuthenticationActivity hub = flows.open(AuthenticationActivity.class);
        tap(hub, R.id.authentication_company);
        AuthenCompanyActivity overview = flows.follow(hub, AuthenCompanyActivity.class);
        waitFor(() -> shown(overview, R.id.authen_refuse_layout));
        assertEquals("licence unreadable", text(overview, R.id.authen_refuseinfo));
    }

    @Test
    public void overview_aBlankAdministratorEmail_leavesThatStepToDo() {
        // A single space counts as empty, so the administrator step stays undone and submit is
        // refused with a toast before any request is made.
        server.respond("/getUserCorpInfo", 200, corpInfo("contactEmail", " "));
        AuthenCompanyActivity overview = flows.open(AuthenCompanyActivity.class);
        String done = overview.getString(R.string.module_main_AuthenCompanyActivity_yiwancheng);
        waitFor(() -> done.equals(text(overview, R.id.authen_company_status1)));
        assertEquals(overview.getString(R.string.module_main_AuthenCompanyActivity_qweiwanshan), text(overview, R.id.authen_company_status2));
        tap(overview, R.id.agreement);
        tap(overview, R.id.authen_commit_btn);
        assertEquals(overview.getString(R.string.module_main_AuthenCompanyActivity_qingguanli), ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests.containsKey("/submitCorpInfo"));
    }

    @Test
    public void companyDetails_prefilled_pickACategory_uploadTheLicence_save_reloadsTheOverview() throws Exception {
        // An empty licence path alone is enough to leave the company details step undone.
        server.respond("/getUserCorpInfo", 200, corpInfo("licensePath", ""));
        AuthenCompanyActivity overview = flows.open(AuthenCompanyActivity.class);
        waitFor(() -> overview.getString(R.string.module_main_AuthenCompanyActivity_qweiwanshan).equals(text(overview, R.id.authen_company_status1)));
        tap(overview, R.id.authen_company_layout1);
        AuthenCompanyInfoActivity info = flows.follow(overview, AuthenCompanyInfoActivity.class);
        assertEquals("Maker Co", text(info, R.id.authen_company_name));
        assertEquals(USCI, text(info, R.id.authen_company_code));
        assertEquals("Maker", text(info, R.id.authen_company_category));

        // The dictionary reply holds one entry, so the list below waits for exactly one row.
        server.respond("/dictionary", 200, "{\"success\":true,\"data\":[{\"id\":\"7\",\"dictValue\":\"Trader\"}]}");
        tap(info, R.id.authen_company_category);
        Intent pick = started(info, CompanyTypeActivity.class);
        assertEquals("corp_category", pick.getStringExtra("type"));
        // Robolectric records started activities without launching them, so the pick screen is
        // opened from the recorded intent and its result is passed back by hand.
        CompanyTypeActivity types = flows.open(CompanyTypeActivity.class, pick);
        ListView list = types.findViewById(R.id.company_type_list);
        waitFor(() -> list.getCount() == 1);
        shadowOf(list).performItemClick(0);
        // The shown name becomes Trader while the save body later carries its id 7, so the screen
        // keeps the id and shows the value.
        shadowOf(info).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("Trader", text(info, R.id.authen_company_category));

        // The permissions are granted before the slot is tapped; the test then expects the photo
        // chooser dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(info, R.id.authen_license_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        server.respond("/putFile", 200, "{\"success\":true,\"data\":{\"link\":\"" + server.url("/f/new.jpg") + "\"},\"msg\":\"Uploaded\"}");
        // The gallery answer is a file Uri; the upload is multipart and carries that file's name,
        // as checked next.
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("licence.png"))));
        assertTrue(flows.request("/putFile").contains("name=\"file\"; filename=\"licence.png\""));
        toast("Uploaded");

        server.respond("/saveCorpInfo", 200, "{\"code\":200,\"msg\":\"Saved\"}");
        // The initial record load is forgotten so that the request checked after saving can only
        // be the reload that follows the save.
        server.requests.remove("/getUserCorpInfo");
        tap(info, R.id.authen_save_btn);
        String body = flows.request("/saveCorpInfo");
        // The save body keeps the picked category id and the unchanged code, and carries the link
        // the upload returned.
        assertTrue(body, body.contains("\"category\":\"7\"") && body.contains("\"usci\":\"" + USCI + "\"")
                && body.contains("\"licensePath\":\"" + server.url("/f/new.jpg") + "\""));
        waitFor(info::isFinishing);
        flows.request("/getUserCorpInfo");
    }

    @Test
    public void companyDetails_aRecordWithoutACategory_fillsTheOtherFields_andSavesWithItsLicence() {
        // The record is parsed back into maps so its data part can go in as the dataMap extra;
        // with categoryValue dropped, the category field stays empty.
        HashMap<?, ?> record = new Gson().fromJson(corpInfo("categoryValue", null), HashMap.class);
        AuthenCompanyInfoActivity info = flows.open(AuthenCompanyInfoActivity.class,
                new Intent(app, AuthenCompanyInfoActivity.class).putExtra("dataMap", (Serializable) record.get("data")));
        assertEquals("", text(info, R.id.authen_company_category));
        assertEquals("50-99", text(info, R.id.authen_company_size));
        assertEquals("1 Road", text(info, R.id.authen_company_address));
        server.respond("/saveCorpInfo", 200, "{\"code\":200,\"msg\":\"Saved\"}");
        tap(info, R.id.authen_save_btn);
        String body = flows.request("/saveCorpInfo");
        // No new photo was uploaded, so the save sends the licence path from the record.
        assertTrue(body, body.contains("\"licensePath\":\"" + server.url("/f/licence.jpg") + "\""));
    }

    @Test
    public void companyDetails_theCodesLookTheCompanyUp_aShortCodeOrAServerErrorKeepsTheForm() {
        AuthenCompanyInfoActivity info = flows.open(AuthenCompanyInfoActivity.class);
        // The lookup reply is queued before typing; the query checked below carries both the
        // vendor code and the code.
        server.respond("/corpInfoFromVFC", 200, "{\"code\":200,\"data\":{\"name\":\"Maker Co\",\"address\":\"1 Road\",\"legalName\":\"Bob\"}}");
        type(info, R.id.authen_company_vncode, "V9");
        type(info, R.id.authen_company_code, USCI);
        String query = flows.request("/corpInfoFromVFC");
        assertTrue(query, query.contains("\"usci\":\"" + USCI + "\"") && query.contains("\"vendorCode\":\"V9\""));
        waitFor(() -> "Maker Co".equals(text(info, R.id.authen_company_name)));
        assertEquals("1 Road", text(info, R.id.authen_company_address));
        assertEquals("Bob", text(info, R.id.authen_company_personalname));

        // A four-character code fails the screen's own check, so saving shows a toast and sends
        // nothing.
        type(info, R.id.authen_company_code, "9144");
        tap(info, R.id.authen_save_btn);
        assertEquals(info.getString(R.string.module_main_AuthenCompanyInfoActivity_noshehuidaima2), ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests.containsKey("/saveCorpInfo"));

        // The help link opens the examples screen, whose button closes it.
        tap(info, R.id.authen_info_why);
        AuthenExamplesActivity example = flows.follow(info, AuthenExamplesActivity.class);
        assertEquals(example.getString(R.string.module_main_AuthenExamplesActivity_zhizhao), text(example, R.id.examples_title));
        tap(example, R.id.examples_btn);
        assertTrue(example.isFinishing());
    }

    @Test
    public void administrator_prefilled_thePhoneIsTheAccountsOwn_aPhotoCanBeReplaced_savesTheStep() {
        // The stored phone 13900000000 wins over the record's 13800000000: it is shown, the field
        // is disabled and it is the phone sent on save.
        SPUtils.put(app, "phone", "13900000000");
        HashMap<?, ?> record = new Gson().fromJson(corpInfo("contactName", "Ann"), HashMap.class);
        AuthenCompanyManagerActivity manager = flows.open(AuthenCompanyManagerActivity.class,
                new Intent(app, AuthenCompanyManagerActivity.class).putExtra("dataMap", (Serializable) record.get("data")));
        assertEquals("ID card", text(manager, R.id.authen_code_type));
        assertEquals("13900000000", text(manager, R.id.authen_worker_phone));
        assertFalse(manager.findViewById(R.id.authen_worker_phone).isEnabled());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(manager, R.id.authen_man_layout); // a photo is there already: shown first, and replaced on request
        // The preview receives the existing handheld photo path from the record.
        Intent preview = started(manager, ImageShowActivity.class);
        assertEquals(server.url("/f/hand.jpg"), preview.getStringExtra("path"));
        ImageShowActivity photo = flows.open(ImageShowActivity.class, preview);
        tap(photo, R.id.image_show_change);
        // The preview's result code after tapping change makes the administrator screen offer the
        // chooser again; cancelling keeps the old photo, so the save sends its path.
        shadowOf(manager).receiveResult(preview, shadowOf(photo).getResultCode(), null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).isShown());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();

        type(manager, R.id.authen_worker_name, "Ann Lee");
        server.respond("/saveCorpInfo", 200, "{\"code\":200,\"msg\":\"Saved\"}");
        tap(manager, R.id.authen_save_btn);
        String body = flows.request("/saveCorpInfo");
        assertTrue(body, body.contains("\"contactName\":\"Ann Lee\"") && body.contains("\"contactPhone\":\"13900000000\"")
                && body.contains("\"contactIdType\":\"1\"") && body.contains("\"handheldIdcardPath\":\"" + server.url("/f/hand.jpg") + "\""));
        waitFor(manager::isFinishing);
    }

    @Test
    public void photoSteps_recreatedWhileTheCameraIsOpen_stillUploadThePhoto() throws Exception {
        // The three screens run one after another on the same server; each run clears the recorded
        // upload first.
        photoAcrossARecreation(flows, AuthenCompanyInviteActivity.class, R.id.authen_invite_layout);
        photoAcrossARecreation(flows, AuthenCompanyInfoActivity.class, R.id.authen_license_layout);
        photoAcrossARecreation(flows, AuthenCompanyManagerActivity.class, R.id.authen_card_layout);
    }

    /** Takes a photo for the slot while the system recreates the screen, and checks that the photo is uploaded. */
    static void photoAcrossARecreation(Flows flows, Class<? extends Activity> type, int slot) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Built directly rather than through flows.open because recreate needs the controller; it
        // is closed in finally even when an assertion fails.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
        try {
            tap(controller.get(), slot);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
            Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
            Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The output Uri's path, with its /external_files/ segment removed, is taken relative
            // to getExternalFilesDir(null); a picture is copied there as the camera's photo.
            File photo = new File(app.getExternalFilesDir(null), output.getPath().replace("/external_files/", ""));
            Files.copy(picture("photo.png").toPath(), photo.toPath());
            // respond returns the server, so the stale upload record of an earlier run can be
            // removed in the same chain and the check below sees only this run's upload.
            flows.server.respond("/putFile", 200, "{\"success\":true,\"data\":{\"link\":\"" + flows.server.url("/f/photo.jpg") + "\"},\"msg\":\"Uploaded\"}")
                    .requests.remove("/putFile");
            // recreate destroys the screen and builds a new one, and the camera result goes to the
            // new instance; the upload only follows if that instance still knows which file the
            // camera wrote.
            shadowOf(controller.recreate().get()).receiveResult(camera, Activity.RESULT_OK, null);
            assertTrue(flows.request("/putFile").contains("filename=\"" + photo.getName() + "\""));
        } finally {
            controller.close();
        }
    }

    @Test
    public void authorisationLetter_template_example_photoFromTheCamera_savesTheStep() throws Exception {
        AuthenCompanyInviteActivity letter = flows.open(AuthenCompanyInviteActivity.class);
        tap(letter, R.id.authen_download_btn);
        // The template download hands DownFileActivity the file name to save under.
        assertEquals("foxshare_authconfirm.pdf", started(letter, DownFileActivity.class).getStringExtra("fileName"));
        tap(letter, R.id.authen_invite_examples);
        assertEquals("4", started(letter, AuthenExamplesActivity.class).getStringExtra("type"));
        // Saving before any photo is taken only shows a toast.
        tap(letter, R.id.authen_save_btn);
        assertEquals(letter.getString(R.string.module_main_AuthenCompanyInviteActivity_qingpaigonghan), ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(letter, R.id.authen_invite_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(letter).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the camera app saves its photo there
        Files.copy(picture("letter.png").toPath(), new File(app.getExternalFilesDir(null), output.getPath().replace("/external_files/", "")).toPath());
        server.respond("/putFile", 200, "{\"success\":true,\"data\":{\"link\":\"" + server.url("/f/letter.jpg") + "\"},\"msg\":\"Uploaded\"}");
        shadowOf(letter).receiveResult(camera.intent, Activity.RESULT_OK, null);
        flows.request("/putFile");
        toast("Uploaded");

        server.respond("/saveCorpInfo", 200, "{\"code\":200,\"msg\":\"Saved\"}");
        tap(letter, R.id.authen_save_btn);
        // The letter step sends exactly one field, the link returned by the upload.
        assertEquals("{\"provedPath\":\"" + server.url("/f/letter.jpg") + "\"}", flows.request("/saveCorpInfo"));
        waitFor(letter::isFinishing);
    }
}
