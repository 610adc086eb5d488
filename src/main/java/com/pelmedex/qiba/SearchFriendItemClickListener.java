/*
 * Opens a user by passing the tapped row's adapter id, not its position, narrowed to int, to
 * openUser.
 */
package com.pelmedex.qiba;

import android.view.View;
import android.widget.AdapterView;

class SearchFriendItemClickListener implements AdapterView.OnItemClickListener {
	final SearchFriendActivity activity;

	SearchFriendItemClickListener(SearchFriendActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		activity.openUser((int) id);
	}
}
