/*
 * Clears the search-friend field's text on click and touches nothing else in the activity.
 */
package com.pelmedex.qiba;

import android.view.View;

class SearchFriendClearClickListener implements View.OnClickListener {
	final SearchFriendActivity activity;

	SearchFriendClearClickListener(SearchFriendActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.searchEdit.setText("");
	}
}
