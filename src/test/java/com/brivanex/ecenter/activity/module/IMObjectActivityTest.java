/*
 * Tests the staff picker opened from an order, which posts the order's vendor code to a staff list
 * call and lists the answer. open lays out the list so rows can be tapped by adapter position: Bob
 * at 0 and Carol at 1, plus one more item. What a tap does depends on the way extra. With "0", a
 * user query decides between a chat screen and a notice with the masked phone. With "2", a meeting
 * screen opens and the picker finishes. With no way, a chooser activity returns the choice. A
 * failing staff list leaves a single item and a toast.
 */
package com.brivanex.ecenter.activity.module;

import static com.brivanex.ecenter.Flows.started;
import static com.brivanex.ecenter.Flows.texts;
import static com.brivanex.ecenter.Flows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnefen.buildtools.util.SPUtils;
import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.Flows;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.chatuidemo.ui.ChatActivity;
import com.brivanex.ecenter.qualerex.CallMeetingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ld.app.dialog.widget.NormalDialog;

/** The supplier's staff for an order, picked for a message (way "0"), a voice ("1") or a video call ("2"). */
@RunWith(RobolectricTestRunner.class)
public class IMObjectActivityTest {
    /**
     * companyName becomes the screen title and vendorCode must appear in the staff list request
     * body.
     */
    private static final String ORDER = "{\"orderInfo\":{\"companyName\":\"Supplier Co\",\"vendorCode\":\"V9\"},\"conversationList\":[]}";
    /**
     * The two staff in answer order: Bob lands at position 0 and Carol at position 1, and their
     * phone numbers are what the masked notice is checked against.
     */
    private static final String STAFF = "{\"success\":true,\"data\":{\"records\":["
            + "{\"realName\":\"Bob\",\"userId\":\"u2\",\"phone\":\"13812345678\"},"
            + "{\"realName\":\"Carol\",\"userId\":\"u3\",\"phone\":\"13900001111\"}]}}";

    @Rule
    public final Flows flows = new Flows("3");
    private final FakeServer server = flows.server;
    private IMObjectActivity activity;

    @Before
    public void signIn() {
        // Registered in the set-up so it is in place before any test opens the picker; the failure
        // test overrides it with a 500.
        server.respond("/corpUserList", 200, STAFF);
        SPUtils.put(RuntimeEnvironment.getApplication(), "isIm", "1");
    }

    private IMObjectActivity start(String way) {
        return flows.open(IMObjectActivity.class, new Intent(RuntimeEnvironment.getApplication(), IMObjectActivity.class)
                .putExtra("jsonString", ORDER).putExtra("way", way));
    }

    private RecyclerView open(String way) {
        activity = start(way);
        RecyclerView list = activity.findViewById(R.id.msg_list_recycler);
        // More than two items means both staff rows and the one extra item are present, which
        // holds only after the asynchronous list call returns.
        waitFor(() -> list.getAdapter().getItemCount() > 2);
        // Robolectric does not lay views out on its own, so the list is measured and laid out at
        // 1080 by 1920; without this, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Only positions already laid out by open have a view holder to click.
     */
    private void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void listsTheSuppliersStaff_andChatsWithTheOneTappedWhenTheyHaveChat() {
        server.respond("/userQuery", 200, "{\"success\":true}");
        RecyclerView list = open("0");
        assertTrue(server.requests.get("/corpUserList")[3].contains("\"vendorCode\":\"V9\""));
        assertEquals("Supplier Co", ((android.widget.TextView) activity.findViewById(R.id.title_text1)).getText().toString());
        // The row at position 1 shows only Carol's name, not her phone number.
        assertEquals("[Carol]", texts(list.findViewHolderForAdapterPosition(1).itemView).toString());

        tap(list, 1);
        Intent chat = started(activity, ChatActivity.class);
        assertEquals("u3", chat.getStringExtra("userId"));
        assertEquals("Carol", chat.getStringExtra("nickName"));
        // The user query is made for the tapped person's id, and its success answer is what lets
        // the chat open.
        assertTrue(server.requests.get("/userQuery")[3].contains("\"userId\":\"u3\""));
    }

    @Test
    public void someoneWithoutChat_getsThePhoneNotice() {
        // A false answer means the tapped person has no chat, so the notice dialog appears instead
        // of a chat screen.
        server.respond("/userQuery", 200, "{\"success\":false}");
        RecyclerView list = open("0");
        tap(list, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NormalDialog);
        // Bob's number 13812345678 is shown with its middle four digits masked: 138, then ****,
        // then 5678.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("138****5678"));
    }

    @Test
    public void inAVideoCall_tappingSomeoneOpensANewMeetingForThem() {
        RecyclerView list = open("2");
        tap(list, 1);
        Intent meeting = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallMeetingActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals("u3", meeting.getStringExtra("userId"));
        // Way "2" on the picker becomes way "4" on the meeting screen.
        assertEquals("4", meeting.getStringExtra("way"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoWayGiven_aTapOpensTheChooser_andTheChoiceIsActedOn() {
        RecyclerView list = open(null);
        tap(list, 1);
        Intent chooser = Flows.started(activity, IMChangeActivity.class);
        IMChangeActivity change = flows.open(IMChangeActivity.class, chooser);
        change.findViewById(R.id.popup_window_yuyin).performClick();
        // Robolectric does not pass results between activities, so the chooser's result code and
        // intent are handed back by hand.
        shadowOf(activity).receiveResult(chooser, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        Intent meeting = Flows.started(activity, CallMeetingActivity.class);
        assertEquals("u3", meeting.getStringExtra("userId"));
        // This chooser item leads to meeting way "3".
        assertEquals("3", meeting.getStringExtra("way"));
    }

    @Test
    public void whenTheStaffListFails_theErrorIsShown() {
        server.respond("/corpUserList", 500, "{}");
        activity = start("0");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // With no staff only one item remains in the adapter.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.msg_list_recycler)).getAdapter().getItemCount());
    }
}
