/*
 * Stand-in for EaseUI's chat screen (com.hyphenate.easeui.ui.EaseChatFragment), which the served
 * kit lacks in this form: a message list and an input box built in code. Typed text goes to the
 * hosting activity through UseActivityLitenser; sendAllMessage sends a message the app has
 * relayed over the chat client, which keeps it in the conversation with the other party, and
 * lists it: plain when sent, marked "(!)" as not delivered while the chat client is not logged
 * in. The list opens with the texts sent earlier in that conversation.
 * Arguments: "userId" (the other party) and "h5Data" (the page's JSON, passed back on send).
 */
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.hyphenate.chat.EMClient;

import java.util.ArrayList;

public class EaseChatFragment extends Fragment {

    /**
     * Implemented by the hosting activity, which relays what the user sends.
     */
    public interface UseActivityLitenser {
        void useMothed(String sendContent, String type, String toUser, String h5Data);
    }

    protected String toChatUsername;
    protected String h5Data;
    protected UseActivityLitenser useActivityLitenser;

    private ArrayAdapter<String> messageAdapter;
    private EditText inputView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof UseActivityLitenser) {
            useActivityLitenser = (UseActivityLitenser) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            toChatUsername = args.getString("userId");
            h5Data = args.getString("h5Data");
        }
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        ListView listView = new ListView(context);
        messageAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                new ArrayList<>(EMClient.getInstance().chatManager().getConversation(toChatUsername)));
        listView.setAdapter(messageAdapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputView = new EditText(context);
        inputBar.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        ImageButton sendButton = new ImageButton(context);
        sendButton.setImageResource(android.R.drawable.ic_menu_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputView.getText().toString().trim();
                if (content.length() > 0 && useActivityLitenser != null) {
                    useActivityLitenser.useMothed(content, "txt", toChatUsername, h5Data);
                    inputView.setText("");
                }
            }
        });
        inputBar.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * Sends a message the app server has accepted to the other party over the chat client. If the
     * chat client is not logged in it is listed as not delivered.
     */
    public void sendAllMessage(String content, String type, String json) {
        if (messageAdapter == null) {
            return;
        }
        String line = "txt".equals(type) ? content : "[" + type + "] " + content;
        if (!EMClient.getInstance().chatManager().sendMessage(toChatUsername, line)) {
            line = line + "  (!)";
        }
        messageAdapter.add(line);
    }

    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
