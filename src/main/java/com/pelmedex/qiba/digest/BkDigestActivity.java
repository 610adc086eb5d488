/*
 * Hosts two digest tabs in a pager: the shared-video digest first and the forum-article digest
 * second, in addPage order.
 */
package com.pelmedex.qiba.digest;

import android.os.Bundle;
import android.view.View;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.base.PagerActivity;
import com.pelmedex.qiba.view.BkNavHeader;
import com.pelmedex.qiba.view.NavHeaderListener;

public class BkDigestActivity extends PagerActivity implements
		NavHeaderListener {
	ShareDigestFragment shareFragment;
	BbsDigestFragment bbsFragment;

	void setupTabs() {
		addPage(shareFragment, "精选视频");
		addPage(bbsFragment, "精选网文");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.activity_default_pager);

		shareFragment = new ShareDigestFragment();
		bbsFragment = new BbsDigestFragment();

		// Pages are added only after both fragments exist, and before the pager gets its adapter.
		setupTabs();

		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();

		pagerTitle.setVisibility(View.GONE);
	}

	@Override
	public void onNavHeaderChosen(BkNavHeader navHeader) {
	}
}
