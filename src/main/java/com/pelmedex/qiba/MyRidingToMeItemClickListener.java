/*
 * Maps a tap on the to-me list to the User at the same index in toMeAdapter.portraits and opens
 * that profile through the activity.
 */
package com.pelmedex.qiba;

import android.view.View;
import android.widget.AdapterView;

import com.pelmedex.qiba.model.User;

/**
 * Position indexes toMeAdapter.portraits directly, so the list must show that adapter with no header
 * rows.
 */
class MyRidingToMeItemClickListener implements AdapterView.OnItemClickListener {
	final MyRidingActivity activity;
	MyRidingToMeItemClickListener(MyRidingActivity act) {
		activity = act;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The cast requires every entry in portraits to be a User.
		User user = (User) activity.toMeAdapter.portraits.get(position);
		activity.openUserProfile(user);
	}
}
