/*
 * Holds PrivateMessage items in arrival order, deduplicated by message id, and binds each one to
 * cell_private_message. Each row's side is chosen by comparing the sender with the account's
 * current user from getCoreService(). The timestamp is shown as an absolute date and time.
 */
package com.pelmedex.qiba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.model.PrivateMessage;
import com.pelmedex.qiba.util.CommonUtils;

import java.util.ArrayList;

/**
 * Chat-style list of PrivateMessage items: the session user's messages go on the right, others on the
 * left.
 */
public class PrivateMessageAdapter extends BikeListAdapter {

    private ArrayList messages;    // PrivateMessage

    public PrivateMessageAdapter(Context context) {
        super(context);
        messages = new ArrayList();
    }

    public final ArrayList getMessages() {
        return messages;
    }

    /**
     * Skips an item whose id is already held and does not refresh the view, so the caller notifies
     * after adding.
     */
    public void addMessage(PrivateMessage item) {
        for (PrivateMessage ci : (ArrayList<PrivateMessage>) messages) {
            if (ci.id == item.id) {
                return;
            }
        }
        messages.add(item);
    }

    /**
     * Copies msgs element by element, so the caller's list stays separate.
     */
    public void setMessages(ArrayList msgs) {
        messages.clear();
        messages.addAll(msgs);
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return messages.size();
    }

    public Object getItem(int position) {
        return messages.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_private_message, null);
        }

        View viewLeft = convertView.findViewById(R.id.leftContainer);
        View viewRight = convertView.findViewById(R.id.rightContainer);

        TextView tvTimestamp = (TextView) convertView.findViewById(R.id.textView_timestamp);
        TextView tvLeft = (TextView) convertView.findViewById(R.id.TextView_left);
        TextView tvRight = (TextView) convertView.findViewById(R.id.TextView_right);

        PrivateMessage item = (PrivateMessage) messages.get(position);
        // Needs a logged-in current user; for example, fromUserId 42 against currentUser.id 42
        // puts the text on the right.
        boolean self = (item.fromUserId == getCoreService().accountStore.currentUser.id);
        if (self) {
            // Both containers are set on every bind because a recycled row may come from the other
            // side; only the visible side's text is updated.
            viewLeft.setVisibility(View.GONE);
            viewRight.setVisibility(View.VISIBLE);
            tvRight.setText(item.text);
        } else {
            viewLeft.setVisibility(View.VISIBLE);
            viewRight.setVisibility(View.GONE);
            tvLeft.setText(item.text);
        }

        tvTimestamp.setText(CommonUtils.formatDateTime(item.time));

        return convertView;
    }

}
