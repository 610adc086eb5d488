/*
 * Uses accountStore.followerUsers as the shared screen's data and routes taps to
 * AttenTomeItemClickListener; unlike the followee screen, it asks for no refresh.
 */
package com.pelmedex.qiba;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The account's fans, as loaded at Login.
 */
public class AttenTomeActivity extends AttenListActivity {

	ArrayList getUserList() {
		return getCoreService().accountStore.followerUsers;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navHeader.setTitle("我的粉丝");
		listView.setOnItemClickListener(new AttenTomeItemClickListener(this));
	}
}
