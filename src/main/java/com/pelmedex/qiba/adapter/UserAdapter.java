/*
 * Lists users in cell_user rows with a portrait, nickname, phrase and full region name. setUsers
 * replaces the contents with a copy and refreshes, while clear empties the list without
 * refreshing.
 */
package com.pelmedex.qiba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.view.PortraitView;

import java.util.ArrayList;

public class UserAdapter extends BikeListAdapter {

    private ArrayList users;

    public UserAdapter(Context context) {
        super(context);
        users = new ArrayList();
    }

    /**
     * Returns the live list, so callers can edit it directly but must then call
     * notifyDataSetChanged themselves.
     */
    public ArrayList getUsers() {
        return users;
    }

    /**
     * Copies the elements rather than keeping the caller's list.
     */
    public void setUsers(ArrayList list) {
        users.clear();
        users.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        users.clear();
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
            convertView = inflater.inflate(R.layout.cell_user, null);
        }

        TextView tvNickname = (TextView) convertView.findViewById(R.id.textView_nickname);
        TextView tvPhrase = (TextView) convertView.findViewById(R.id.textView_phrase);
        TextView tvRegion = (TextView) convertView.findViewById(R.id.textView_region);

        User user = (User) users.get(position);

        PortraitView portrait = (PortraitView) convertView.findViewById(R.id.portrait);
        portrait.setUser(user);
        tvNickname.setText(user.nickname);
        tvPhrase.setText(user.phrase);
        // region must be non-null for every user shown, since its full name is read here.
        tvRegion.setText(user.region.getFullName());

        return convertView;
    }

}
