/*
 * Fills a plain ListView from whichever list getUserList returns, once in onCreate and again on
 * each ApnDataChanged event. Subclasses set the title and item listener after super.onCreate, so
 * listView and adapter already exist by then. Taps open the user's home page by position.
 */
package com.pelmedex.qiba;

import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;

import com.pelmedex.qiba.adapter.UserAdapter;
import com.pelmedex.qiba.base.BaseActivity;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.service.ApiMessage;

import java.util.ArrayList;

/**
 * A list of the account's users (followees or fans) held by accountStore, redrawn on every
 * ApnDataChanged. Subclasses pick the list and the title.
 */
abstract class AttenListActivity extends BaseActivity {
	ListView listView;
	UserAdapter adapter;

	abstract ArrayList getUserList();

	void refreshList() {
		adapter.setUsers(getUserList());
	}

	void openItem(int id) {
		// id is the row position and indexes the adapter's current list directly, which works
		// because the list has no header row.
		openUserHome((User) adapter.getUsers().get(id));
	}

	@Override
	public void onResponse(ApiMessage message) {
		super.onResponse(message);
		if ("ApnDataChanged".equals(message.functionName)) {
			refreshList();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_atten_list);
		adapter = new UserAdapter(this);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(adapter);
		refreshList();
		subscribe("ApnDataChanged");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
