/*
 * Supplies accountStore.attentionUsers to the shared list screen, sets its title and sends item
 * taps to AttenBymeItemClickListener.
 */
package com.pelmedex.qiba;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The users the account follows; the list is refetched when it is older than 30 minutes.
 */
public class AttenBymeActivity extends AttenListActivity {

	ArrayList getUserList() {
		return getCoreService().accountStore.attentionUsers;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navHeader.setTitle("我的关注");
		listView.setOnItemClickListener(new AttenBymeItemClickListener(this));
		// The stored list is already shown by the base onCreate; the refresh comes after, and the
		// base class redraws on ApnDataChanged.
		getCoreService().accountStore.refreshAttentionIfStale();
	}
}
