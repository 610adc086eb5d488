/*
 * Handles the load-more footer button of a MyListView: each click puts the footer into its busy
 * look and then asks the list's refreshListener for the next page.
 */
package com.pelmedex.qiba.view;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.pelmedex.qiba.R;

class MyListViewLoadMoreClickListener implements View.OnClickListener {

	final MyListView listView;

	MyListViewLoadMoreClickListener(MyListView list) {
		listView = list;
	}

	/**
	 * Shows the footer as busy, with the button disabled and the spinner visible, before asking
	 * the listener to load more.
	 */
	@Override
	public void onClick(View v) {
		// Both views are looked up in footerView on every click, so footerView must be set
		// whenever this button can be clicked.
		Button button = (Button) listView.footerView
				.findViewById(R.id.button1);
		button.setEnabled(false);
		button.setText("正在努力获取...");
		ProgressBar progressBar = (ProgressBar) listView.footerView
				.findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.VISIBLE);
		// A list without a refreshListener only changes the footer's look, and no load starts.
		if (listView.refreshListener != null) {
			listView.refreshListener.onLoadMore(listView);
		}
	}

}
