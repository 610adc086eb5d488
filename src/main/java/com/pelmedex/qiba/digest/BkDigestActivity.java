package com.pelmedex.qiba.digest;

import android.os.Bundle;
import android.view.View;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.base.BaseTabActivity;
import com.pelmedex.qiba.view.BkNavHeader;
import com.pelmedex.qiba.view.NavHeaderListener;

/**
 * Hosts the video and article digest lists as pager pages, with the tab bar hidden.
 */
public class BkDigestActivity extends BaseTabActivity implements
		NavHeaderListener {
	ShareDigestFragment shareFragment;
	BbsDigestFragment bbsFragment;

	void setupTabs() {
		addTab(shareFragment, "精选视频");
		addTab(bbsFragment, "精选网文");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initContentView(R.layout.activity_default_pager);

		// Both fragments must exist before setupTabs, which adds them in display order.
		shareFragment = new ShareDigestFragment();
		bbsFragment = new BbsDigestFragment();

		setupTabs();

		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();

		tabBar.setVisibility(View.GONE);
	}

	@Override
	public void onNavHeaderChosen(BkNavHeader navHeader) {
	}
}
