/*
 * A pull-to-refresh list with fast scrolling and an optional footer that holds a load-more button
 * and a progress bar. notifyRefreshListener forwards to the public refreshListener callback when
 * one is set. onLoadComplete ends the refresh, scrolls the header away and re-enables the footer
 * button with its spinner hidden.
 */
package com.pelmedex.qiba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.pelmedex.qiba.R;

public class MyListView extends PullToRefreshListView {

	public MyListView(Context context) {
		this(context, null);
	}

	public MyListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFastScrollEnabled(true);
		setOnRefreshListener(new MyListViewRefreshListener(this));
	}

	public void showRefreshHeader() {
		setRefreshHeader(null);
	}

	/**
	 * The string argument is ignored, so both methods only turn the refresh header on.
	 */
	public void setRefreshHeader(String s) {
		setShowRefreshHeader(true);
	}

	public View footerView;

	String refreshText = "点击更新...";

	public void setFooterVisible(boolean show) {
		if (show) {
			// The footer is inflated and added only when no footer exists, so repeated calls with
			// true don't stack footers. Passing false removes it and clears the field.
			if (getFooterViewsCount() <= 0) {
				footerView = LayoutInflater.from(getContext()).inflate(
						R.layout.listview_footer, null);
				addFooterView(footerView);
				Button button = (Button) footerView.findViewById(R.id.button1);
				button.setOnClickListener(new MyListViewLoadMoreClickListener(
						this));
			}
		} else {
			if (footerView != null) {
				removeFooterView(footerView);
			}
			footerView = null;
		}
	}

	public MyListViewCallback refreshListener;

	public void notifyRefreshListener() {
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
		}
	}

	public void onLoadComplete() {
		completeRefresh();
		// Scrolls back only when the header is in use and the list sits at scroll offset 0.
		if (showRefreshHeader && getScrollY() == 0) {
			scrollToTop();
		}
		if (footerView != null) {
			Button button = (Button) footerView.findViewById(R.id.button1);
			button.setEnabled(true);
			button.setText("点击获取更多...");
			ProgressBar pb = (ProgressBar) footerView
					.findViewById(R.id.progressBar1);
			pb.setVisibility(View.INVISIBLE);
		}
	}

	public void scrollToTop() {
		// Selects the first row after the headers at top offset 0, which hides the header; for
		// example, with one header this is row 1. Skipped when there are no headers or no adapter
		// items.
		if (getHeaderViewsCount() > 0 && getAdapter().getCount() > 0) {
			setSelectionFromTop(getHeaderViewsCount(), 0);
		}
	}
}
