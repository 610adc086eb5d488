/*
 * Builds a pager over the listings handed over by the list, rotated so the tapped one opens first.
 * One shared reply view is re-targeted at the listing on each page shown.
 */
package com.pelmedex.qiba.sht;

import android.os.Bundle;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.base.BaseDetailActivity;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.AppConfig;

import java.util.ArrayList;

/**
 * Pages through listings, starting at the one tapped, with a reply box for the page shown.
 */
public class ShtDetailActivity extends BaseDetailActivity {
	/**
	 * Set by the list before the start; onCreate copies the list and keeps both.
	 */
	public static ArrayList pendingItems;
	public static int pendingIndex;

	ArrayList items;
	ShtDetailPagerAdapter pagerAdapter;

	/**
	 * A sent reply reloads the replies of the page shown.
	 */
	@Override
	public void onResult(ApiMessage message){
		// No page may exist yet, in which case nothing reloads.
		if(pagerAdapter.current!=null){
			pagerAdapter.current.refreshReplies();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_signup_detail);
		// Rotated so the tapped listing is page 0: index 2 of [a,b,c,d] gives [c,d,a,b].
		items=new ArrayList();
		items.addAll(pendingItems.subList(pendingIndex,pendingItems.size()));
		items.addAll(pendingItems.subList(0,pendingIndex));
		// The hand-off is kept, so a recreated screen finds it again; every launch sets it.

		navHeader.setTitle("跳蚤详情");
		initAddButton();
		pagerAdapter=new ShtDetailPagerAdapter(this);
		pagerAdapter.setItems(items);
		setupPager(pagerAdapter);
		initReply();
		// The first target is page 0, which after the rotation is the tapped listing.
		replyView.setTarget("sht",((ShtItem)items.get(0)).id);
		replyView.setAllowImage(AppConfig.allowImage);
	}

	@Override
	public void onPageSelected(int index){
		// Only the owner id changes; the reply type stays sht.
		replyView.ownerId=((ShtItem)items.get(index)).id;
	}
}
