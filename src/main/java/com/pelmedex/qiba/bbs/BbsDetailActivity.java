/*
 * Shows a swipeable pager of forum topics with a reply box. The topics come through the static
 * pendingItems and startIndex, which a caller sets before launch. The reply box is aimed at the
 * first page when the pager is built and re-aimed on each page change. onResult reloads the
 * replies of the page being shown.
 */
package com.pelmedex.qiba.bbs;

import android.os.Bundle;
import android.view.View;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.base.BaseDetailActivity;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.AppConfig;
import com.pelmedex.qiba.view.ResultListener;

import java.util.ArrayList;

public class BbsDetailActivity extends BaseDetailActivity implements
		ResultListener {
	ArrayList pages;
	BbsDetailPagerAdapter pagerAdapter;
	public static ArrayList pendingItems;
	public static int startIndex;
	int currentIndex;

	@Override
	public void onResult(ApiMessage message) {
		// A reply was submitted: the shown post reloads its replies.
		if (pagerAdapter.primaryView != null)
			pagerAdapter.primaryView.refreshReplies();
	}

	BbsTopic getCurrentItem() {
		return (BbsTopic) pages.get(viewPager
				.getCurrentItem());
	}

	void setupPager() {
		navHeader.setTitle("帖子详情");
		initAddButton();
		pagerAdapter = new BbsDetailPagerAdapter(this);
		pagerAdapter.setItems(pages);
		setupPager(pagerAdapter);
		initReply();
		replyView.setTarget("bbs",
				getCurrentItem().id);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentLayout(R.layout.activity_bbs_detail);
		// rotate the list so the selected post comes first
		pages = new ArrayList();
		// Example: four items with startIndex 2 give the pages in the order 2, 3, 0, 1. startIndex
		// must lie between 0 and the list size.
		pages.addAll(pendingItems.subList(startIndex,
				pendingItems.size()));
		pages.addAll(pendingItems.subList(0, startIndex));
		currentIndex = 0;
		setupPager();
		navHeader.setVisibility(View.GONE);
		replyView.setAllowImage(AppConfig.allowImage);
	}

	@Override
	public void onPageSelected(int position) {
		BbsTopic post = (BbsTopic) pages.get(position);
		replyView.ownerId = post.id;
	}
}
