/*
 * Shows nearby users with their region, their distance and the age of their last location fix.
 * Users and their TimedLocations sit in two lists that addUser and setUsers keep aligned by index.
 * getView reads both lists at the same position and measures distance from the public location
 * field.
 */
package com.pelmedex.qiba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.model.LocationInfo;
import com.pelmedex.qiba.model.TimedLocation;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.PortraitView;

import java.util.ArrayList;

public class NearbyUserAdapter extends BikeListAdapter {

    /**
     * users and locations are parallel lists: the TimedLocation at index i belongs to the user at
     * index i.
     */
    private ArrayList users;
    private ArrayList locations;
    public LocationInfo location;

    public NearbyUserAdapter(Context context) {
        super(context);
        users = new ArrayList();
        locations = new ArrayList();
    }

    public final ArrayList getUsers() {
        return users;
    }

    /**
     * Checks for a duplicate user id before touching either list, so a rejected user adds no
     * location and the lists stay aligned; a second call for id 5 is ignored, newer location
     * included. No refresh is triggered.
     */
    public void addUser(User user, TimedLocation tl) {
        for (User ui : (ArrayList<User>) users) {
            if (ui.id == user.id) {
                return;
            }
        }
        users.add(user);
        locations.add(tl);
    }

    /**
     * us and ds must have equal length and matching order; nothing checks this, and a shorter ds
     * makes locations.get in getView throw for the extra rows.
     */
    public void setUsers(ArrayList us, ArrayList ds) {
        users.clear();
        locations.clear();

        users.addAll(us);
        locations.addAll(ds);

        this.notifyDataSetChanged();
    }

    /**
     * Returns the live list; any change made through it must keep its length equal to getUsers().
     */
    public final ArrayList getLocations() {
        return locations;
    }

    /**
     * Empties both lists together without notifying the view.
     */
    public void clear() {
        users.clear();
        locations.clear();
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
            convertView = inflater.inflate(R.layout.cell_nearby_user, null);
        }

        TextView tvNickname = (TextView) convertView.findViewById(R.id.textView_nickname);
        TextView tvRegion = (TextView) convertView.findViewById(R.id.textView_region);
        TextView tvDistance = (TextView) convertView.findViewById(R.id.textView_distance);
        TextView tvTimestamp = (TextView) convertView.findViewById(R.id.textView_timestamp);

        User user = (User) users.get(position);
        TimedLocation tl = (TimedLocation) locations.get(position);

        PortraitView portrait = (PortraitView) convertView.findViewById(R.id.portrait);
        portrait.setUser(user);
        tvNickname.setText(user.nickname);
        tvRegion.setText(user.region.getFullName());
        // Both ends use raw coordinates, unlike NearbyShopAdapter, which uses the converted
        // position; location must be set before drawing.
        tvDistance.setText(CommonUtils.formatDistance(CommonUtils.distanceMeters(location.getRawLatLng(), tl.location.getRawLatLng())));
        tvTimestamp.setText(CommonUtils.formatRelativeTime(tl.time));

        return convertView;
    }

}
