/*
 * Pager screen for bike details. Callers store a list and a start index in static fields. onCreate
 * copies them into items, rotated so the chosen bike is page 0, and then clears the statics. The
 * reply view targets the bike on screen and takes its id as owner whenever the page changes. A
 * result refreshes the replies of the adapter's current page, if there is one.
 */
package com.pelmedex.qiba.bike;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.base.BaseDetailActivity;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.AppConfig;

import java.util.ArrayList;

public class BikeDetailActivity extends BaseDetailActivity {
	public static ArrayList sharedList;
	public static int sharedIndex;
	
	ArrayList items;
	int pageIndex;
	BikePagerAdapter pagerAdapter;
	
	public static void startWithItem(Context ctx, Bike bike)	{
		ArrayList arr = new ArrayList();
		arr.add(bike);
		startWithList(ctx, arr, 0);
	}
	
	public static void startWithList(Context ctx, ArrayList arr, int index)	{
		Intent intent = new Intent(ctx, BikeDetailActivity.class);
		sharedList = arr;
		sharedIndex = index;
		ctx.startActivity(intent);
	}


	public void onResult(ApiMessage apimessage)	{
		if (pagerAdapter.current != null)	{
			pagerAdapter.current.refreshReplies();
		}
	}

	Bike getCurrentBike()	{
		return (Bike)items.get(viewPager.getCurrentItem());
	}

	void initPager()	{
		navHeader.setTitle("单车详情");
		initAddButton();
		pagerAdapter = new BikePagerAdapter(this);
		pagerAdapter.setItems(items);
		setupPager(pagerAdapter);
		initReply();
		replyView.setTarget("bike", getCurrentBike().id);
	}

	public void onCreate(Bundle bundle)	{
		super.onCreate(bundle);
		setContentLayout(R.layout.activity_signup_detail);
		// rotate the list so that the selected bike comes first
		items = new ArrayList();
		// For example, the list [a,b,c,d] with index 2 becomes [c,d,a,b], so page 0 shows c.
		items.addAll(sharedList.subList(sharedIndex, sharedList.size()));
		items.addAll(sharedList.subList(0, sharedIndex));
		pageIndex = 0;
		// Cleared so that a later start does not see this list again.
		sharedList = null;
		sharedIndex = 0;
		initPager();
		navHeader.setVisibility(View.GONE);
		replyView.setAllowImage(AppConfig.allowImage);
	}

	public void onPageSelected(int index)	{
		Bike bike = (Bike)items.get(index);
		// Keeps replies aimed at the bike on screen; the page index is also the index into the
		// rotated items.
		replyView.ownerId = bike.id;
	}
}
