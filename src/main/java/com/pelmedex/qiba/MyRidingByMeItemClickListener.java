/*
 * Maps a tap on the by-me list to the User at the same index in byMeAdapter.portraits and opens
 * that user's profile through the activity.
 */
package com.pelmedex.qiba;

import android.view.View;
import android.widget.AdapterView;

import com.pelmedex.qiba.model.User;

/**
 * Position indexes byMeAdapter.portraits directly, so the list must show that adapter with no header
 * rows.
 */
class MyRidingByMeItemClickListener implements AdapterView.OnItemClickListener {
	final MyRidingActivity activity;
	MyRidingByMeItemClickListener(MyRidingActivity act) {
		activity = act;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The cast requires every entry in portraits to be a User.
		User user = (User) activity.byMeAdapter.portraits.get(position);
		activity.openUserProfile(user);
	}
}
