/*
 * Pager activity with eight tabs: the dynamics feed, a web page of ride records, a digest-only
 * bike friend list, signup events, a ShtListFragment list, and three TopListFragment rankings.
 * onCreate creates and configures the fragments before setupTabs adds them in the listed order.
 * The list and item callbacks it implements do nothing.
 */
package com.pelmedex.qiba.dynamic;

import android.os.Bundle;
import android.view.View;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.adapter.ItemActionListener;
import com.pelmedex.qiba.base.PagerActivity;
import com.pelmedex.qiba.base.WebViewFragment;
import com.pelmedex.qiba.bike.BikeFriendListFragment;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.signup.SignupFragment;
import com.pelmedex.qiba.sht.ShtListFragment;
import com.pelmedex.qiba.toplist.TopListFragment;
import com.pelmedex.qiba.view.MyListView;
import com.pelmedex.qiba.view.MyListViewCallback;

public class DynamicListActivity extends PagerActivity implements ItemActionListener, MyListViewCallback {
	
	DynamicListFragment dynamicFragment;
	WebViewFragment rideRecordFragment;
	TopListFragment weeklyFragment;
	TopListFragment monthlyFragment;
	TopListFragment totalFragment;
	BikeFriendListFragment horseFragment;
	SignupFragment eventFragment;
	ShtListFragment jumpFragment;
	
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
		addPage(dynamicFragment, "动态");
		addPage(rideRecordFragment, "骑游记");
		addPage(horseFragment, "大仙骑神马");
		addPage(eventFragment, "活动");
		addPage(jumpFragment, "跳蚤");
		addPage(weeklyFragment, "周排行");
		addPage(monthlyFragment, "月排行");
		addPage(totalFragment, "总排行");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentLayout(R.layout.activity_default_pager);
		
		dynamicFragment = new DynamicListFragment();
		rideRecordFragment = new WebViewFragment();
		// The rankings are constructed with 7, 30 and 0 for the weekly, monthly and total tabs.
		weeklyFragment = new TopListFragment(7);
		monthlyFragment = new TopListFragment(30);
		totalFragment = new TopListFragment(0);
		horseFragment = new BikeFriendListFragment();
		// digestOnly is set before the fragment is added as a page.
		horseFragment.digestOnly = true;
		eventFragment = new SignupFragment();
		jumpFragment = new ShtListFragment();
		
		// The web tab gets its fixed page address before the pages are added.
		rideRecordFragment.url = "http://rpc.rideapp.example/travel_digest_list.php";
		
		setupTabs();
		
		// The adapter is attached only after all pages are added.
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		
		pagerTitle.setVisibility(View.GONE);
	}
}
