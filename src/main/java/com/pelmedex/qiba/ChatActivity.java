/*
 * Builds the chat on PhotoDataActivity, with data describing the other user. Four requests go out
 * through sendRequestSimple: GetPrivateMessage, SendPrivateMessage, SetDeny and ClearDeny.
 * onResponse routes each reply by function name to its handler, which ends the waiting state with
 * onFinished. The adapter's message list is the shared state: loadMessages reads its lowest id to
 * page backwards, the load handler prepends to it and the send handler appends to it. The denied
 * flag follows the server and sets the right header label.
 */
package com.pelmedex.qiba;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.pelmedex.qiba.adapter.PrivateMessageAdapter;
import com.pelmedex.qiba.base.PhotoDataActivity;
import com.pelmedex.qiba.model.PrivateMessage;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.AppConfig;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.MyListView;
import com.pelmedex.qiba.view.MyListViewCallback;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Private-message thread with the user in data.id. Older messages are paged in when the list
 * is scrolled to the top. The screen also sends messages and toggles a deny flag for that user.
 */
public class ChatActivity extends PhotoDataActivity implements MyListViewCallback {

    MyListView messageList;
    PrivateMessageAdapter messageAdapter;

    Button sendButton;
    EditText inputEdit;

    /**
     * Flips only in the SetDeny and ClearDeny success handlers, and each load reply refreshes it
     * when the user can be denied.
     */
    boolean denied;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_chat);

        messageAdapter = new PrivateMessageAdapter(this);

        bindViews();
        loadMessages();

        // When replies are not allowed, both controls are disabled and the notice is placed in the
        // input field itself.
        if (!AppConfig.canReply(data.id)) {
            inputEdit.setEnabled(false);
            sendButton.setEnabled(false);
            inputEdit.setText("系统消息，不可回复");
        }
        if (AppConfig.isSystemAccount(data.id)) {
            navHeader.showTitle(data.nickname, "系统账号");
        }
        else navHeader.showTitle(data.nickname, null);
    }



    void bindViews () {
        navHeader.setRightClickListener(new ChatDenyClickListener(this));
        inputEdit = (EditText)findViewById(R.id.editText_text);
        sendButton = (Button)findViewById(R.id.button_send);
        messageList = (MyListView)findViewById(R.id.mylistView1);
        // Pulling the refresh header calls onRefresh, which loads the next older page.
        messageList.refreshListener = this;
        messageList.showRefreshHeader();
        messageList.setAdapter(messageAdapter);

        sendButton.setOnClickListener(new ChatSendClickListener(this));
    }

    @Override
    public void onRefresh(MyListView listView) {
        // With TRANSCRIPT_MODE_NORMAL the list scrolls to the bottom on a data change only if the
        // last item was already visible, so prepended older messages keep the view near the top.
        messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

        loadMessages();
    }

    @Override
    public void onLoadMore(MyListView listView) {
    }



    /**
     * The text is trimmed and checked before any request; the fields are nested under message as
     * user_to and text.
     */
    void sendMessage(){
        String text = inputEdit.getText().toString().trim();
        if (CommonUtils.isEmpty(text)) {
            showAlert("消息不能是空的。");
            return;
        }
        showBlankWaiting();
        JSONObject params = new JSONObject();

        try{
            JSONObject messageJson = new JSONObject();
            messageJson.put("user_to", data.id);
            messageJson.put("text", text);
            params.put("message", messageJson);
        }
        catch(JSONException ex){
            ex.printStackTrace();
        }
        sendRequestSimple("SendPrivateMessage", params);
    }


    /**
     * Both branches send the same _id and differ only in the function name. denied is not changed
     * here, only by the success handlers, so a failed request keeps the old state and label.
     */
    void toggleDeny(){
        if (!denied) {
            showBlankWaiting();
            JSONObject params = new JSONObject();
            try{
                params.put("_id", data.id);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
            sendRequestSimple("SetDeny", params);
        }
        else {
            showBlankWaiting();
            JSONObject params = new JSONObject();
            try{
                params.put("_id", data.id);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
            sendRequestSimple("ClearDeny", params);
        }
    }


    void loadMessages(){
        showBlankWaiting();
        JSONObject params = new JSONObject();

        // request only messages older than the oldest one already loaded
        long minId = Long.MAX_VALUE;

        // Example: with ids 40, 41 and 57 loaded, min_id is 40; with nothing loaded it stays
        // Long.MAX_VALUE, so no message is excluded by it.
        ArrayList messages = messageAdapter.getMessages();
        for (PrivateMessage history : (ArrayList<PrivateMessage>)messages) {
            minId = Math.min(minId, history.id);

        }
        try {
            params.put("user_id", data.id);
            params.put("min_id", minId);

        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        sendRequestSimple("GetPrivateMessage", params);
    }

    /**
     * The shown record is built locally from the reply's _id, the current user and the input
     * field's text at reply time, and it is appended at the end. The input is cleared only on
     * success, so a failed send keeps the text.
     */
    void onSendMessageResponse(ApiMessage apiMessage){
        onFinished();
        if (apiMessage.isSuccess()) {
            PrivateMessage record = new PrivateMessage();
            record.id = apiMessage.responseParams.optLong("_id");
            record.fromUserId = getCoreService().accountStore.currentUser.id;
            record.toUserId = data.id;
            record.text = inputEdit.getText().toString();
            record.time = new Date();
            record.type = "";
            messageAdapter.addMessage(record);
            messageAdapter.notifyDataSetChanged();
            inputEdit.setText("");
        }
        else {
            handleRequestError(apiMessage);
        }
    }

    void onLoadMessagesResponse(ApiMessage apiMessage) {
        onFinished();
        // Called before the success check, so the refresh header resets even when the load fails.
        messageList.onLoadComplete();

        if (apiMessage.isSuccess()) {
            // For users who cannot be denied, the flag and the right label are left untouched.
            if (AppConfig.canDeny(data.id)) {
                denied = CommonUtils.getJsonBoolean(apiMessage.responseParams, "deny");
                if (denied) {
                    navHeader.setRightText("取消屏蔽");
                }
                else {
                    navHeader.setRightText("屏蔽");
                }
            }

            int count = messageAdapter.getMessages().size();

            ArrayList historyMessages = new ArrayList();

            JSONArray messageArray = apiMessage.responseParams.optJSONArray("pms");

            for (int i = 0; i < messageArray.length(); i++) {
                JSONObject messageJson = messageArray.optJSONObject(i);
                PrivateMessage privateMessage = PrivateMessage.fromJson(messageJson);

                historyMessages.add(privateMessage);
            }

            // older messages go before the ones already shown
            ArrayList messages = (ArrayList)messageAdapter.getMessages().clone();
            // The clone is a shallow copy, so the new list is built aside and then swapped in with
            // setMessages. Example: with 40 and 41 shown and a page of 30 to 39, the result is the
            // page in the server's order, followed by 40 and 41.
            messages.addAll(0, historyMessages);

            messageAdapter.setMessages(messages);
            messageAdapter.notifyDataSetChanged();

            if (count == 0) {
                int listPos = messageAdapter.getMessages().size();
            }
        }
    }


    /**
     * Counterpart of onDenyResponse: success clears the flag and restores the deny label.
     */
    void onClearDenyResponse(ApiMessage apiMessage) {
        onFinished();
        if (apiMessage.isSuccess()) {
            denied = false;
            navHeader.setRightText("屏蔽");
        }
        else {
            handleRequestError(apiMessage);
        }
    }


    /**
     * Success sets denied and switches the label to the undo text; a failure leaves both as they
     * were and shows the error.
     */
    void onDenyResponse(ApiMessage apiMessage) {
        onFinished();

        if (apiMessage.isSuccess()) {
            denied = true;
            navHeader.setRightText("取消屏蔽");
        }
        else {
            handleRequestError(apiMessage);
        }
    }

    @Override
    public void onResponse(ApiMessage apiMessage) {
        // The base handler sees every reply first; function names not listed here are ignored.
        super.onResponse(apiMessage);
        if ("GetPrivateMessage".equals(apiMessage.functionName)) {
            onLoadMessagesResponse(apiMessage);

        }
        else if ("SendPrivateMessage".equals(apiMessage.functionName)) {
            onSendMessageResponse(apiMessage);
        }
        else if ("SetDeny".equals(apiMessage.functionName)) {
            onDenyResponse(apiMessage);
        }
        else if ("ClearDeny".equals(apiMessage.functionName)) {
            onClearDenyResponse(apiMessage);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

}
