/*
 * Pager activity showing three ranking tabs, weekly, monthly and total, each a TopListFragment.
 * Its list and item callbacks are empty.
 */
package com.pelmedex.qiba.dynamic;

import android.os.Bundle;
import android.view.View;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.adapter.ItemActionListener;
import com.pelmedex.qiba.base.PagerActivity;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.toplist.TopListFragment;
import com.pelmedex.qiba.view.MyListView;
import com.pelmedex.qiba.view.MyListViewCallback;

public class TopListActivity extends PagerActivity implements ItemActionListener, MyListViewCallback {
	
	TopListFragment weeklyFragment;
	TopListFragment monthlyFragment;
	TopListFragment totalFragment;
	
	@Override
	public void onLoadMore(MyListView view) {
	}
	
	@Override
	public void onItemAction(BikeListAdapter adapter, String action, int pos) {
	}
	
	@Override
	public void onRefresh(MyListView view) {
	}
	
	void setupTabs() {
		addPage(weeklyFragment, "周排行");
		addPage(monthlyFragment, "月排行");
		addPage(totalFragment, "总排行");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentLayout(R.layout.activity_default_pager);
		
		// The fragments are constructed with 7, 30 and 0, matching the weekly, monthly and total
		// fields; setupTabs then adds them in that order.
		weeklyFragment = new TopListFragment(7);
		monthlyFragment = new TopListFragment(30);
		totalFragment = new TopListFragment(0);
		
		setupTabs();
		
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		
		pagerTitle.setVisibility(View.GONE);
	}
}
