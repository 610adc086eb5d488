package com.pelmedex.qiba.travel;

import android.os.Bundle;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.base.BaseDetailActivity;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.AppConfig;

import java.util.ArrayList;

public  class TravelDetailActivity extends BaseDetailActivity
{
	/**
	 * The caller sets these before starting the activity. onCreate reads them and keeps them.
	 */
	public static ArrayList pendingTravels;
	public static int pendingIndex;

	ArrayList pages;
	TravelPagerAdapter pagerAdapter;

	int currentIndex;

	@Override
	public void onResult(ApiMessage message)
	{
		if (pagerAdapter.primaryItem != null)
		{
			pagerAdapter.primaryItem.refreshReplies();
		}
	}

	TravelRecord currentTravel()
	{
		return (TravelRecord) pages.get(viewPager.getCurrentItem());
	}

	void initPager()
	{
		this.navHeader.setTitle("旅程详情");
		initAddButton();

		pagerAdapter = new TravelPagerAdapter(this);
		pagerAdapter.setItems(pages);
		setupPager(pagerAdapter);
		initReply();
		
		// The detail for page 0 is loaded only after the pager is bound.
		replyView.setTarget("travel", currentTravel().id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.activity_signup_detail);

		pages = new ArrayList();
		// Rotates the list so the chosen travel becomes page 0. Five travels with index 2 give the
		// order 2, 3, 4, 0, 1. pendingIndex must be between 0 and the list size.
		pages.addAll(pendingTravels.subList(pendingIndex, pendingTravels.size()));
		pages.addAll(pendingTravels.subList(0, pendingIndex));

		// The hand-off is kept, as BbsDetailActivity keeps its own, so a recreated screen finds its
		// travels again; every launch sets it first.
		currentIndex = 0;
		this.initPager();
		this.replyView.setAllowImage(AppConfig.allowImage);
	}

	@Override
	public void onPageSelected(int position)
	{
		TravelRecord record = (TravelRecord) pages.get(position);
		replyView.ownerId = record.id;
	}

}
