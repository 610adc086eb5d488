/*
 * Pager adapter that builds a full-size BbsDetailHeaderView for each BbsTopic when the pager asks
 * for that page. It keeps its own copied list of topics and records the page the pager marks as
 * primary in primaryView. The page view is also the key object, so isViewFromObject compares by
 * identity. It saves no state and restores none.
 */
package com.pelmedex.qiba.bbs;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class BbsDetailPagerAdapter extends PagerAdapter {
	public BbsDetailHeaderView primaryView;
	
	Context context;
	ArrayList items;

	public BbsDetailPagerAdapter(Context context)	{
		this.context = context;
		items = new ArrayList();
	}

	/**
	 * Copies list into items instead of keeping the caller's list, so later changes to list are
	 * not seen until setItems runs again.
	 */
	public void setItems(ArrayList list)	{
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * A null container skips both removing the page and refreshing its social state.
	 */
	public void destroyItem(View container, int position, Object object)	{
		if(container != null)	{
			BbsDetailHeaderView view = (BbsDetailHeaderView)object;
			((ViewPager)container).removeView((View)object);
			view.refreshSocial();
		}
	}

	public void finishUpdate(View view)	{	}

	public int getCount()	{
		return items.size();
	}

	public Object instantiateItem(ViewGroup container, int position)	{
		BbsTopic topic = (BbsTopic)items.get(position);
		BbsDetailHeaderView view = new BbsDetailHeaderView(context);
		// Each page fills the pager in both directions.
		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// item must be set before setupHeader, which reads it to fill the page.
		view.item = topic;
		view.setupHeader();
		view.refreshReplies();
		return view;
	}

	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	public void restoreState(Parcelable state, ClassLoader loader)	{	}

	public Parcelable saveState()	{
		return null;
	}

	/**
	 * Records the page the pager reports as primary, so callers can reach the topic now on screen.
	 */
	public void setPrimaryItem(ViewGroup container, int index, Object obj)	{
		primaryView = (BbsDetailHeaderView)obj;
		super.setPrimaryItem(container, index, obj);
	}

	public void startUpdate(View view)	{	}
}
