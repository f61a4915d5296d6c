/*
 * Checks the home tab inside the main screen after login. openHome stores a userStatus and opens
 * the main screen, then waits until the two apps served by /userApps fill the grid. The tests
 * cover several paths: tapping an app, which is gated by userStatus and opens the app's URL with
 * the token; the verification entry, which routes by a freshly loaded /loginInfo; scanning, which
 * routes by the /queryQr answer; and the header buttons. The unread and read message counts are
 * traced from /getMsgList into the card and the tab badge, including counts that arrive before the
 * tabs exist. Screens that were started are checked through Flows.started and Robolectric's shadow
 * of the main activity.
 */
package com.brivanex.ecenter.fragment;

import static com.brivanex.ecenter.Flows.started;
import static com.brivanex.ecenter.Flows.tap;
import static com.brivanex.ecenter.Flows.toast;
import static com.brivanex.ecenter.Flows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.Flows;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.activity.MainActivity;
import com.brivanex.ecenter.activity.authen.AuthenCompanyResultActivity;
import com.brivanex.ecenter.activity.authen.AuthenticationActivity;
import com.brivanex.ecenter.activity.face.security.FacePrepareActivity;
import com.brivanex.ecenter.activity.login.ScanLoginActivity;
import com.brivanex.ecenter.activity.module.ModuleWebActivity;
import com.brivanex.ecenter.activity.more.SearchActivity;
import com.brivanex.ecenter.activity.user.MessageActivity;
import com.brivanex.ecenter.activity.user.MessageMainActivity;
import com.jalnefen.buildtools.util.SPUtils;
import com.zxing.android.CaptureActivity;

import org.json.JSONObject;
import org.junit.Before;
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

import ld.app.dialog.widget.NormalDialog;

/**
 * The home tab as the user meets it in the main screen after login.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Two apps, "Orders" and "Mall", with empty icons. openHome waits until the grid holds exactly
     * these two.
     */
    private static final String APPS = "{\"code\":200,\"data\":{\"records\":["
            + "{\"appName\":\"Orders\",\"appIcon\":\"\",\"appUrl\":\"http://apps.example/orders\"},"
            + "{\"appName\":\"Mall\",\"appIcon\":\"\",\"appUrl\":\"http://apps.example/mall\"}]}}";

    @Rule
    public final Flows flows = new Flows("3");
    private final FakeServer server = flows.server;
    private final Application app = RuntimeEnvironment.getApplication();
    MainActivity main;
    HomeFragment home;

    @Before
    public void setUp() {
        server.respond("/userApps", 200, APPS);
    }

    /**
     * userStatus is written before the main screen opens. The apps load asynchronously, so the
     * method waits until the adapter holds two items.
     */
    private void openHome(String userStatus) {
        SPUtils.put(app, "userStatus", userStatus);
        main = flows.open(MainActivity.class);
        home = Flows.fragment(main, HomeFragment.class);
        waitFor(() -> home.mineModule.getAdapter().getCount() == 2);
    }

    private void click(int id) {
        tap(home.getView().findViewById(id));
    }

    @Test
    public void dashboard_showsTheUsersApps_andATapOpensOneWithTheToken() throws Exception {
        openHome("3");
        // The /userApps request asks for page 1 with 16 items per page.
        JSONObject body = new JSONObject(flows.request("/userApps"));
        assertEquals(1, body.getInt("current"));
        assertEquals(16, body.getInt("size"));
        GridView mine = home.mineModule;
        // The second item is rendered straight from the adapter to read its name.
        TextView second = mine.getAdapter().getView(1, null, mine).findViewById(R.id.home_mine_item_name);
        assertEquals("Mall", second.getText().toString());
        assertEquals(main.getString(R.string.module_main_HomeFragment_finish), home.noticeContextTv1.getText().toString());

        // Tapping position 1 opens "Mall".
        mine.performItemClick(null, 1, 1);
        Intent web = started(main, ModuleWebActivity.class);
        // The app's URL gets "?token=tok" appended.
        assertEquals("http://apps.example/mall?token=tok", web.getStringExtra("url"));
        assertEquals("Mall", web.getStringExtra("appName"));
    }

    @Test
    public void anApp_isHeldBackUntilTheUserIsVerified() throws Exception {
        // With userStatus "2", tapping an app only shows a toast.
        openHome("2");
        home.mineModule.performItemClick(null, 0, 0);
        assertEquals(main.getString(R.string.module_main_HomeFragment_shenhezhong), ShadowToast.getTextOfLatestToast());

        // The status is changed while the screen is open, so the next tap reads the new value and
        // shows a dialog instead.
        SPUtils.put(app, "userStatus", "1");
        home.mineModule.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NormalDialog && dialog.isShowing());
        // Neither status starts a screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void verification_opensTheScreenTheFreshProfileCallsFor() throws Exception {
        openHome("1");
        // Each tap on the first recent item loads the profile again. The first answer opens the
        // result screen with type "1" and its remark, and stores cropStatus "-2". The second
        // answer gives type "2", and the third opens AuthenticationActivity.
        server.respond("/loginInfo", 200, Flows.loginInfo(1, 0, -2, -1, "Li"));
        home.latelyModule.performItemClick(null, 0, 0);
        Intent returned = started(main, AuthenCompanyResultActivity.class);
        assertEquals("1", returned.getStringExtra("type"));
        assertEquals("licence unreadable", returned.getStringExtra("confirmRemark"));
        assertEquals("-2", SPUtils.get(app, "cropStatus", ""));

        server.respond("/loginInfo", 200, Flows.loginInfo(1, 0, 0, 1, "Li"));
        home.latelyModule.performItemClick(null, 0, 0);
        Intent infoReturned = started(main, AuthenCompanyResultActivity.class);
        assertEquals("2", infoReturned.getStringExtra("type"));
        assertEquals("photo missing", infoReturned.getStringExtra("confirmRemark"));

        server.respond("/loginInfo", 200, Flows.loginInfo(1, 0, 0, 0, "Li"));
        home.latelyModule.performItemClick(null, 0, 0);
        started(main, AuthenticationActivity.class);
    }

    /** Taps the scan button and hands back what the scanner read. */
    private void scan(String content) {
        click(R.id.fragment_home_scan);
        // The scanner is started for a result.
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        // The same launch is also queued as a plain start, so it is taken off here and later
        // started() checks see only the screen the scan leads to.
        shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        // The scanner's result carries the read text in the codedContent extra.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("codedContent", content));
    }

    @Test
    public void scan_routesTheCodeByWhatTheServerSaysOfIt() throws Exception {
        openHome("3");
        // Camera permission is granted so that the scan button reaches the scanner.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        // A code that is a web address opens in the web screen.
        scan("https://site.example/page");
        assertEquals("https://site.example/page", started(main, ModuleWebActivity.class).getStringExtra("url"));

        // Other codes are sent to /queryQr as uuid. Level "A1" leads to ScanLoginActivity, "B2"
        // leads to FacePrepareActivity, and a refusal shows the server's msg and starts no screen.
        server.respond("/queryQr", 200, "{\"success\":true,\"data\":{\"clientName\":\"PC\",\"securityLevel\":\"A1\"}}");
        scan("uuid-a");
        assertEquals("uuid-a", new JSONObject(flows.request("/queryQr")).getString("uuid"));
        Intent login = started(main, ScanLoginActivity.class);
        assertEquals("uuid-a", login.getStringExtra("content"));
        assertEquals("PC", login.getStringExtra("clientName"));

        server.respond("/queryQr", 200, "{\"success\":true,\"data\":{\"clientName\":\"PC\",\"securityLevel\":\"B2\"}}");
        scan("uuid-b");
        assertEquals("uuid-b", started(main, FacePrepareActivity.class).getStringExtra("content"));

        server.respond("/queryQr", 200, "{\"success\":false,\"msg\":\"code expired\"}");
        scan("uuid-c");
        toast("code expired");
        assertEquals("code expired", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void headerButtons_openSearchMessagesAndTheUnreadList() throws Exception {
        openHome("3");
        click(R.id.home_fragment_search);
        started(main, SearchActivity.class);
        click(R.id.fragment_home_message);
        started(main, MessageMainActivity.class);
        click(R.id.home_msg_unread_layout);
        // The unread list is opened with readStatus 0, and -1 is the default so a missing extra
        // would fail the check.
        assertEquals(0, started(main, MessageActivity.class).getIntExtra("readStatus", -1));
    }

    @Test
    public void messageCounts_reachTheCardAndTheBadge_andFollowWhatWasRead() throws Exception {
        // The unread count is held in an array so the answer can be changed later. The read count
        // is 5 minus unread, so 2 unread gives 3 read and 0 unread gives 5.
        int[] unread = {2};
        server.answer("/getMsgList", body -> {
            // A request body with readStatus 0 asks for the unread total, and any other body asks
            // for the read total.
            int status = body.contains("\"readStatus\":0") ? unread[0] : 5 - unread[0];
            return "{\"success\":true,\"data\":{\"records\":[],\"total\":" + status + "}}";
        });
        openHome("3");
        TextView unreadCount = home.getView().findViewById(R.id.home_msg_unread);
        TextView readCount = home.getView().findViewById(R.id.home_msg_read);
        // The badge is the tab_num_tv inside the main screen's home tab.
        TextView badge = main.findViewById(R.id.main_tab_home).findViewById(R.id.tab_num_tv);
        waitFor(() -> "2".equals(unreadCount.getText().toString()) && "3".equals(readCount.getText().toString()));
        assertTrue(badge.isShown());
        assertEquals("2", badge.getText().toString());

        // two messages read in the unread list, which is then closed
        unread[0] = 0;
        // Opening and then finishing the unread list makes the counts load again. With 0 unread
        // the card shows 0 and 5, and the badge is hidden.
        flows.open(MessageActivity.class, new Intent(app, MessageActivity.class).putExtra("readStatus", 0)).finish();
        waitFor(() -> "0".equals(unreadCount.getText().toString()) && "5".equals(readCount.getText().toString()));
        assertTrue(!badge.isShown());
    }

    @Test
    public void messageCounts_answeredBeforeTheTabsExist_showOnceTheyDo() {
        server.answer("/getMsgList", body -> "{\"success\":true,\"data\":{\"records\":[],\"total\":"
                + (body.contains("\"readStatus\":0") ? 4 : 6) + "}}");
        // The controller is not made visible here, so no fragments are attached yet.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume()) {
            main = controller.get();
            // msgCounts is read by reflection so the test can see the counts arrive, 4 unread and
            // 6 read, before any tab exists.
            int[] counts = ReflectionHelpers.getField(main, "msgCounts");
            waitFor(() -> counts[0] == 4 && counts[1] == 6);
            assertTrue(main.getSupportFragmentManager().getFragments().isEmpty());

            // Making the screen visible attaches the tabs, which then show the counts already
            // held.
            controller.visible();
            waitFor(() -> !main.getSupportFragmentManager().getFragments().isEmpty());
            View home = Flows.fragment(main, HomeFragment.class).getView();
            assertEquals("4", ((TextView) home.findViewById(R.id.home_msg_unread)).getText().toString());
            assertEquals("6", ((TextView) home.findViewById(R.id.home_msg_read)).getText().toString());
            // The personal tab's unread marker is shown too.
            assertTrue(Flows.fragment(main, PersonalFragment.class).getView().findViewById(R.id.home_msg_unread1).isShown());
        }
    }
}
