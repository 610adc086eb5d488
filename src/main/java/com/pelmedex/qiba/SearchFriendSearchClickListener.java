/*
 * Routes a click to SearchFriendActivity.search and holds only the activity reference.
 */
package com.pelmedex.qiba;

import android.view.View;

class SearchFriendSearchClickListener implements View.OnClickListener {
	final SearchFriendActivity activity;

	SearchFriendSearchClickListener(SearchFriendActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.search();
	}
}
