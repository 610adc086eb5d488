/*
 * Lists users with private-message conversations, showing a portrait, a nickname, an optional
 * message count and a system label. Counts are held as display strings in a second list aligned by
 * index with users. addUser fills both lists and clear empties both.
 */
package com.pelmedex.qiba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.PortraitView;

import java.util.ArrayList;

public class PmUserAdapter extends BikeListAdapter {

    private ArrayList users;
    private ArrayList counts;

    public PmUserAdapter(Context context) {
        super(context);
        users = new ArrayList();
        counts = new ArrayList();
    }

    public final ArrayList getUsers() {
        return users;
    }

    /**
     * Rejects a user whose id is already present, along with its count, so the two lists stay
     * aligned.
     */
    public void addUser(User user, String countTxt) {
        for (User ui : (ArrayList<User>) users) {
            if (ui.id == user.id) {
                return;
            }
        }
        users.add(user);
        counts.add(countTxt);
    }

    public void clear() {
        users.clear();
        counts.clear();
    }

    public int getCount() {
        return users.size();
    }

    public Object getItem(int position) {
        return users.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_pm_user, null);
        }

        TextView tvNickname = (TextView) convertView.findViewById(R.id.textView_nickname);
        TextView tvCount = (TextView) convertView.findViewById(R.id.textView_count);
        TextView tvType = (TextView) convertView.findViewById(R.id.textView_type);

        User user = (User) users.get(position);
        String sCount = null;
        // Guards against a counts list shorter than users; a missing entry is treated like an
        // empty count.
        if (position < counts.size()) {
            sCount = (String)counts.get(position);
        }

        PortraitView portrait = (PortraitView) convertView.findViewById(R.id.portrait);
        portrait.setUser(user);
        tvNickname.setText(user.nickname);

        // For example, countTxt "3" shows "(3)条消息", while a null or empty string clears the field
        // so a recycled row shows no stale count.
        if (!CommonUtils.isEmpty(sCount)) {
            tvCount.setText("(" + sCount + ")条消息");
        } else {
            tvCount.setText("");
        }

        // user ids 1..10 are shown as system messages
        if (user.id <= 10 && user.id > 0) {
            tvType.setText("系统消息");
        } else {
            // Clears a label left over from a recycled row; id 11 or id 0 lands here, while id 10
            // gets the label.
            tvType.setText("");
        }

        return convertView;
    }

}
