/*
 * Drives the chat screen with a supplier contact, from the input bar to the message list. Sending
 * a text posts it to the app server's /userMessage with the order details from the h5Data extra.
 * The message is listed only when the server accepts it. An image first goes through /putFile, and
 * the link that comes back is relayed and listed in place of the file. A refused send or a refused
 * upload shows the send-failure toast and leaves the list empty. Each test opens the chat already
 * logged in as "u1" with "u2" as the peer, and logs out afterwards.
 */
package com.brivanex.ecenter.chatuidemo.ui;

import static com.brivanex.ecenter.Flows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.brivanex.ecenter.FakeServer;
import com.brivanex.ecenter.Flows;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.chatuidemo.DemoHelper;
import com.hyphenate.chat.EMClient;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Chat with a supplier's contact: each message is relayed through the app server, then sent over chat and listed. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * The order passed as h5Data and to useMothed, and its vendorCode "V9" is expected back in
     * each relayed message's extrasMap.
     */
    private static final String ORDER = "{\"companyName\":\"Supplier Co\",\"vendorCode\":\"V9\"}";

    @Rule
    public final Flows flows = new Flows("3");
    private final FakeServer server = flows.server;
    private ChatActivity activity;
    private ListView messages;

    @Before
    public void openChat() {
        // Logged in to chat, as the screens that open a chat leave it (IMObjectActivity.login).
        EMClient.getInstance().login("u1", "pw", null);
        // Opens the chat with "u2" as the peer and the order attached.
        activity = flows.open(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userId", "u2").putExtra("nickName", "Bob").putExtra("userName", "Ann").putExtra("h5Data", ORDER));
        // The message list is found by position, as the first child of the first child of
        // R.id.container, so a layout change there breaks this lookup.
        messages = (ListView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0)).getChildAt(0);
    }

    @After
    public void signOut() {
        // Logging out after each test keeps the chat login made in openChat from carrying over to
        // the next test.
        DemoHelper.getInstance().logout(false, null);
    }

    private void type(String text) {
        // The input bar is the second child of the list's parent. Its first child is the text
        // field and its second child is the send button.
        ViewGroup inputBar = (ViewGroup) ((ViewGroup) messages.getParent()).getChildAt(1);
        ((EditText) inputBar.getChildAt(0)).setText(text);
        ((ImageButton) inputBar.getChildAt(1)).performClick();
    }

    @Test
    public void aTypedMessage_isRelayedForTheOrderThenListed() throws Exception {
        server.respond("/userMessage", 200, "{\"success\":true}");
        type("Is the order ready?");
        // Sending is asynchronous, so the test waits until the list holds the one message.
        waitFor(() -> messages.getCount() == 1);
        assertEquals("Is the order ready?", messages.getItemAtPosition(0));

        JSONObject sent = new JSONObject(server.requests.get("/userMessage")[3]);
        // Element 1 of a recorded request is the authorization header, and element 3 is the body.
        assertEquals("bearer tok", server.requests.get("/userMessage")[1]);
        assertEquals("u1", sent.getString("from"));
        assertEquals("Is the order ready?", sent.getString("msg"));
        // The target is a JSON array that holds only the peer's ID.
        assertEquals("[\"u2\"]", sent.getJSONArray("target").toString());
        assertEquals("users", sent.getString("targetType"));
        assertEquals("txt", sent.getString("type"));
        assertEquals("V9", sent.getJSONObject("extrasMap").getString("vendorCode"));
    }

    @Test
    public void aMessageTheServerRefuses_isNotSent() {
        // A reply with success false means the message must not be listed, and the send-failure
        // toast is shown instead.
        server.respond("/userMessage", 200, "{\"success\":false}");
        type("hello");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.module_main_ChatActivity_sendfail), ShadowToast.getTextOfLatestToast());
        assertEquals(0, messages.getCount());
    }

    @Test
    public void anImage_isUploadedFirstAndSentAsItsLink() throws Exception {
        // respond returns the server, so the two answers can be chained.
        server.respond("/putFile", 200, "{\"success\":true,\"data\":{\"link\":\"http://files.example/i.jpg\"}}")
                .respond("/userMessage", 200, "{\"success\":true}");
        File image = File.createTempFile("IMG_", ".jpg");
        // Three bytes are enough, because only the upload's filename is checked, not its content.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // What the chat fragment hands over for a picked image.
        activity.useMothed(image.getPath(), "image", "u2", ORDER);
        waitFor(() -> messages.getCount() == 1);
        // The upload body names the file, as a multipart part would.
        assertTrue(server.requests.get("/putFile")[3].contains("filename=\"" + image.getName() + "\""));
        JSONObject sent = new JSONObject(server.requests.get("/userMessage")[3]);
        // The link from /putFile is sent both as msg and as extrasMap.url, and it is listed with
        // the "[image] " prefix.
        assertEquals("http://files.example/i.jpg", sent.getString("msg"));
        assertEquals("http://files.example/i.jpg", sent.getJSONObject("extrasMap").getString("url"));
        assertEquals("[image] http://files.example/i.jpg", messages.getItemAtPosition(0));
    }

    @Test
    public void anImageWhoseUploadIsRefused_showsTheFailure_andSendsNothing() throws Exception {
        // The upload is refused, so no message may be relayed after it.
        server.respond("/putFile", 200, "{\"success\":false,\"msg\":\"too large\"}");
        File image = File.createTempFile("IMG_", ".jpg");
        activity.useMothed(image.getPath(), "image", "u2", ORDER);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.module_main_ChatActivity_sendfail), ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests.containsKey("/userMessage"));
    }
}
