/*
 * Pages through a list of TravelRecord objects, building one TravelDetailView per page on demand
 * and remembering the page the pager reports as primary. setItems copies the given list into the
 * adapter's own list and tells the pager the data changed. instantiateItem casts each entry to
 * TravelRecord, so the list must hold only those. Pager state is neither saved nor restored.
 */
package com.pelmedex.qiba.travel;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TravelPagerAdapter extends PagerAdapter {
	ArrayList items;
	Context context;
	/**
	 * Set in setPrimaryItem; it stays null until the pager first reports a primary page.
	 */
	public TravelDetailView primaryItem;

	public TravelPagerAdapter(Context context) {
		this.context = context;
		items = new ArrayList();
	}

	public void setItems(ArrayList items) {
		// Clearing and then copying keeps the adapter's list separate, so later changes to the
		// caller's list don't reach the pager.
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		if (collection != null) {
			TravelDetailView v = (TravelDetailView) view;
			((ViewPager) collection).removeView((View) view);
			v.refresh();
		}

	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TravelRecord obj = (TravelRecord) items.get(position);
		TravelDetailView layout = new TravelDetailView(context);
		container.addView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		layout.travel = obj;
		layout.showDetail();
		layout.refreshReplies();

		return layout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the page view itself, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		primaryItem = (TravelDetailView) object;// 当前选中的页
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public void startUpdate(View container) {
	}

}
