/*
 * Exercises the user's own pages under Robolectric: the profile, email rebinding, feedback with
 * photo upload, and the message and notice lists. Each test first sets SPUtils values or
 * FakeServer replies and then opens a screen through the Flows rule. It acts with taps, typed text
 * or results delivered to startActivityForResult, and checks views, toasts and the JSON bodies the
 * server recorded. The list tests page forward with a synthetic swipe followed by a direct call to
 * the list's scroll listeners. They reload the message list by posting the "MessageDetailActivity"
 * string on the default EventBus.
 */
package com.brivanex.ecenter.activity.user;

import static com.brivanex.ecenter.Flows.started;
import static com.brivanex.ecenter.Flows.tap;
import static com.brivanex.ecenter.Flows.toast;
import static com.brivanex.ecenter.Flows.type;
import static com.brivanex.ecenter.Flows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.Flows;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.login.ForgetPasswordActivity;
import com.brivanex.ecenter.fragment.DealMessageFragment;
import com.jalnefen.buildtools.adapter.RCommAdapter;
import com.jalnefen.buildtools.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The user's own pages reached from the personal tab and the message buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
    /**
     * This rule must stay above server, because instance fields initialise in textual order and
     * server reads flows.server.
     */
    @Rule
    public final Flows flows = new Flows("3");
    private final FakeServer server = flows.server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void personalInfo_showsTheProfile_andOpensThePasswordChangeOnlyWithABoundContact() {
        // The string "null" stored for workNo shows as an empty job number, as the second
        // assertion checks.
        SPUtils.put(app, "workNo", "null");
        PersonalInfoActivity info = flows.open(PersonalInfoActivity.class);
        assertEquals("Real Name", ((TextView) info.findViewById(R.id.personal_name)).getText().toString());
        assertEquals("", ((TextView) info.findViewById(R.id.personal_jobnum)).getText().toString());
        assertEquals("2020-03-01", ((TextView) info.findViewById(R.id.personal_indate)).getText().toString());
        tap(info, R.id.personal_psw);
        // While the phone and email are set, the password button opens the forget-password screen
        // with type "2". Once both are blank, it refuses with the bind-first toast.
        assertEquals("2", started(info, ForgetPasswordActivity.class).getStringExtra("type"));

        SPUtils.put(app, "phone", "");
        SPUtils.put(app, "email", "");
        tap(info, R.id.personal_psw);
        assertEquals(info.getString(R.string.module_main_PersonalInfoActivity_qingbind), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emailChange_checksTheOldAddress_thenBindsTheNewOne() throws Exception {
        server.respond("/getEmailCode", 200, "{\"success\":true,\"msg\":\"code sent\"}")
                .respond("/validEmailCode", 200, "{\"success\":true,\"msg\":\"ok\"}");
        EmailBind2Activity check = flows.open(EmailBind2Activity.class);
        assertEquals("me@mail.example", ((TextView) check.findViewById(R.id.change_one_email)).getText().toString());
        tap(check, R.id.change_one_getcode);
        // The code request carries type 1 and the currently bound address.
        JSONObject codeRequest = new JSONObject(flows.request("/getEmailCode"));
        assertEquals(1, codeRequest.getInt("type"));
        assertEquals("me@mail.example", codeRequest.getString("email"));
        toast("code sent");
        // the countdown ticks once a second
        waitFor(() -> !check.findViewById(R.id.change_one_getcode).isEnabled());
        assertFalse(check.findViewById(R.id.change_one_getcode).isEnabled());

        type(check, R.id.change_one_code, "123456");
        tap(check, R.id.change_next);
        assertEquals("123456", new JSONObject(flows.request("/validEmailCode")).getString("emailCode"));
        waitFor(check::isFinishing);
        // The bind reply is registered before the bind screen is used.
        server.respond("/boundEmail", 200, "{\"success\":true,\"msg\":\"bound\"}");
        EmailBindActivity bind = flows.follow(check, EmailBindActivity.class);
        type(bind, R.id.change_one_email, "new@mail.example");
        type(bind, R.id.change_one_code, "654321");
        tap(bind, R.id.bind_btn);
        JSONObject bound = new JSONObject(flows.request("/boundEmail"));
        assertEquals("new@mail.example", bound.getString("email"));
        waitFor(bind::isFinishing);
        assertTrue(bind.isFinishing());
    }

    @Test
    public void feedback_asksForEveryPhotoPermission_uploadsAPhoto_andSendsItWithTheText() throws Exception {
        FeedBackActivity feedback = flows.open(FeedBackActivity.class);
        // Sending with no description is refused with a toast before any photo or permission step.
        tap(feedback, R.id.feed_back_btn);
        assertEquals(feedback.getString(R.string.module_main_FeedBackActivity_qingmiaoshu), ShadowToast.getTextOfLatestToast());

        GridView grid = feedback.findViewById(R.id.pic_gridview);
        // With nothing granted yet, the first tap on the add cell requests camera, write storage
        // and read storage together.
        addPhotoCell(grid).performClick();
        List<String> asked = Arrays.asList(shadowOf(feedback).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.toString(), asked.containsAll(Arrays.asList(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Once these are granted, the same cell opens a dialog whose pick-photo button starts an
        // ACTION_PICK gallery request.
        addPhotoCell(grid).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
        Intent gallery = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A small temporary file is returned as the picked image through setData, and the upload
        // to /putFile starts from that result.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        server.respond("/putFile", 200, "{\"success\":true,\"msg\":\"uploaded\",\"data\":{\"link\":\"http://files.example/p1.jpg\"}}");
        shadowOf(feedback).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> server.requests.containsKey("/putFile"));
        // The photo goes up as a multipart form.
        assertTrue(server.requests.get("/putFile")[2].startsWith("multipart/form-data"));
        // After the upload, the grid holds the photo and the add cell, two cells in all.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals(2, grid.getAdapter().getCount());

        String problem = "  The list does not load  ";
        type(feedback, R.id.et_problem, problem);
        // The counter shows how many characters are left out of 200, counting the surrounding
        // spaces. Typing 26 characters leaves 174/200.
        assertEquals((200 - problem.length()) + "/200", ((TextView) feedback.findViewById(R.id.top_title3)).getText().toString());
        server.respond("/userSug", 200, "{\"success\":true,\"msg\":\"thanks\"}");
        tap(feedback, R.id.feed_back_btn);
        JSONObject sug = new JSONObject(flows.request("/userSug"));
        // The message is sent trimmed, and linkList carries exactly the one link the upload
        // returned.
        assertEquals("The list does not load", sug.getString("msg"));
        assertEquals("http://files.example/p1.jpg", sug.getJSONArray("linkList").getString(0));
        assertEquals(1, sug.getJSONArray("linkList").length());
        waitFor(feedback::isFinishing);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedback_recreatedWhileTheCameraIsOpen_stillUploadsThePhoto() throws Exception {
        // Checks that the camera's output file survives recreation. The output URI is taken from
        // the camera intent and the file is filled by hand. The activity is recreated, and only
        // then does the result arrive, with null data.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<FeedBackActivity> controller = Robolectric.buildActivity(FeedBackActivity.class).setup();
        try {
            addPhotoCell(controller.get().findViewById(R.id.pic_gridview)).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
            Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
            Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the camera app saves its photo there
            // Stripping the file-provider segment external_files maps the URI back to a file under
            // the app's external files directory.
            File photo = new File(app.getExternalFilesDir(null), output.getPath().replace("/external_files/", ""));
            Files.copy(Flows.picture("shot.png").toPath(), photo.toPath());
            server.respond("/putFile", 200, "{\"success\":true,\"msg\":\"uploaded\",\"data\":{\"link\":\"http://files.example/p1.jpg\"}}");
            FeedBackActivity feedback = controller.recreate().get();
            shadowOf(feedback).receiveResult(camera, Activity.RESULT_OK, null);
            // The upload names the same file, so the recreated screen still knows where the camera
            // wrote.
            assertTrue(flows.request("/putFile").contains("filename=\"" + photo.getName() + "\""));
        } finally {
            // close tears down the activity even when an assertion fails.
            controller.close();
        }
    }

    /** The feedback grid's last cell, which adds a photo. */
    private static android.view.View addPhotoCell(GridView grid) {
        // The adapter builds a fresh view for the last position instead of reading a laid-out
        // child, so the click works before the grid is measured. The add cell is the last
        // position.
        return grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.pic_layout);
    }

    @Test
    public void messageCentre_opensAMessage_andReloadsTheListWhenItIsClosed() throws Exception {
        // Three replies: an empty notice list, one unread message, and its detail with HTML
        // content.
        server.respond("/getNoticeList", 200, "{\"success\":true,\"data\":{\"records\":[]}}")
                .respond("/getMsgList", 200, "{\"success\":true,\"data\":{\"records\":[{\"title\":\"Invoice\","
                        + "\"content\":\"Please sign\",\"readStatus\":0,\"updateTime\":\"2024-01-02\",\"id\":\"m7\"}]}}")
                .respond("/getMsgInfo", 200, "{\"success\":true,\"data\":{\"title\":\"Invoice\",\"createTime\":\"2024-01-02\","
                        + "\"category\":\"Finance\",\"content\":\"<b>Please sign</b>\"}}");
        MessageMainActivity centre = flows.open(MessageMainActivity.class);
        tap(centre, R.id.detail2_top_radiobtn3);
        // The third radio button selects page index 2 of the pager.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) centre.findViewById(R.id.detail2_viewpage)).getCurrentItem());
        RecyclerView list = Flows.fragment(centre, DealMessageFragment.class).getView().findViewById(R.id.msg_list_recycler);
        // One record gives two items, the row and the footer.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A holder of view type 1 is created and bound by hand at position 0, so the row can be
        // checked without a layout pass. Its readStatus of 0 shows the unread label.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 1);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals(centre.getString(R.string.module_main_MessageActivity_noread),
                ((TextView) row.itemView.findViewById(R.id.msg_item_status)).getText().toString());
        row.itemView.performClick();
        Intent open = started(centre, MessageDetailActivity.class);
        assertEquals("m7", open.getStringExtra("id"));

        MessageDetailActivity detail = flows.open(MessageDetailActivity.class, open);
        // The detail screen asks for the message by the id from its intent.
        assertEquals("m7", new JSONObject(flows.request("/getMsgInfo")).getString("id"));
        TextView category = detail.findViewById(R.id.msg_detail_category_value);
        waitFor(() -> category.getText().toString().endsWith("Finance"));
        assertEquals("Invoice", ((TextView) detail.findViewById(R.id.msg_detail_title)).getText().toString());
        // Clearing the record lets the next request prove that closing the detail reloads the list
        // from page 1.
        server.requests.remove("/getMsgList");
        detail.finish();
        assertEquals(1, new JSONObject(flows.request("/getMsgList")).getInt("current"));
    }

    @Test
    public void unreadList_afterAMessageIsReadReloadsFromTheFirstPage() throws Exception {
        server.respond("/getMsgList", 200, "{\"success\":true,\"data\":{\"records\":[{\"title\":\"Invoice\","
                + "\"content\":\"Please sign\",\"readStatus\":0,\"updateTime\":\"2024-01-02\",\"id\":\"m7\"}]}}");
        MessageActivity messages = flows.open(MessageActivity.class, new Intent(app, MessageActivity.class).putExtra("readStatus", 0));
        RecyclerView list = messages.findViewById(R.id.msg_list_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // a swipe up at the end of the list asks for page 2
        server.requests.remove("/getMsgList");
        swipeUpAtTheEnd(list);
        assertEquals(2, new JSONObject(flows.request("/getMsgList")).getInt("current"));
        // The same one-record reply on page 2 appends a row, giving three items.
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        server.requests.remove("/getMsgList");
        // Posting this string on the default EventBus makes the list reload from page 1. The two
        // loaded pages are replaced by one, so the count returns to two items.
        EventBus.getDefault().post("MessageDetailActivity");
        assertEquals(1, new JSONObject(flows.request("/getMsgList")).getInt("current"));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void unreadList_aReloadWithNoMessages_dropsTheRowsShown() {
        server.respond("/getMsgList", 200, "{\"success\":true,\"data\":{\"records\":[{\"title\":\"Invoice\","
                + "\"content\":\"Please sign\",\"readStatus\":0,\"updateTime\":\"2024-01-02\",\"id\":\"m7\"}]}}");
        MessageActivity messages = flows.open(MessageActivity.class, new Intent(app, MessageActivity.class).putExtra("readStatus", 0));
        RecyclerView list = messages.findViewById(R.id.msg_list_recycler);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // respond returns the server, so the reply switches to an empty page and the old request
        // record is cleared in one statement.
        server.respond("/getMsgList", 200, "{\"success\":true,\"data\":{\"records\":[]}}").requests.remove("/getMsgList");
        EventBus.getDefault().post("MessageDetailActivity");
        flows.request("/getMsgList");
        waitFor(() -> !list.isShown()); // the empty page
        // No holder remains at position 0 once the list is hidden.
        assertNull(list.findViewHolderForAdapterPosition(0));
    }

    @Test
    public void notices_anEmptyNextPage_endsTheLoadingFooter() {
        server.respond("/getNoticeList", 200, "{\"success\":true,\"data\":{\"records\":[{\"title\":\"Holiday\","
                + "\"content\":\"Closed\",\"updateTime\":\"2024-01-02\",\"id\":\"n1\"}]}}");
        NoticeActivity notices = flows.open(NoticeActivity.class);
        RecyclerView list = notices.findViewById(R.id.msg_list_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The next page comes back empty. The footer shows loading at first, then stops with the
        // list still at two items.
        server.respond("/getNoticeList", 200, "{\"success\":true,\"data\":{\"records\":[]}}").requests.remove("/getNoticeList");
        swipeUpAtTheEnd(list);
        assertTrue(footerLoading(list));
        flows.request("/getNoticeList");
        waitFor(() -> !footerLoading(list));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** A swipe up at the end of the list, which asks for the next page. */
    private static void swipeUpAtTheEnd(RecyclerView list) {
        // A down at y 600 followed by an up at y 500 makes an upward drag of 100 pixels. The
        // registered scroll listeners are then called directly with SCROLL_STATE_IDLE, reached
        // through RecyclerView's private mScrollListeners field.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 500, 0));
        for (RecyclerView.OnScrollListener listener : ReflectionHelpers.<List<RecyclerView.OnScrollListener>>getField(list, "mScrollListeners")) {
            listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    /** Whether the list's footer shows its loading spinner. */
    private static boolean footerLoading(RecyclerView list) {
        // A footer holder is created and bound at the last position. The method returns whether
        // its first child, the spinner, is visible.
        RecyclerView.ViewHolder footer = list.getAdapter().createViewHolder(list, RCommAdapter.TYPE_FOOTER);
        list.getAdapter().bindViewHolder(footer, list.getAdapter().getItemCount() - 1);
        return ((ViewGroup) footer.itemView).getChildAt(0).getVisibility() == android.view.View.VISIBLE;
    }

    @Test
    public void unreadList_asksOnlyForUnreadMessages() throws Exception {
        server.respond("/getMsgList", 200, "{\"success\":true,\"data\":{\"records\":[]}}");
        flows.open(MessageActivity.class, new Intent(app, MessageActivity.class).putExtra("readStatus", 0));
        JSONObject body = new JSONObject(flows.request("/getMsgList"));
        // The screen's readStatus extra of 0 is sent in the body, together with a page size of
        // ten.
        assertEquals(0, body.getInt("readStatus"));
        assertEquals(10, body.getInt("size"));
    }
}
