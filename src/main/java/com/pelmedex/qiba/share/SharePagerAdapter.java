/*
 * Supplies one SharePageView per ShareItem to a ViewPager, working on its own copy of the list
 * given to setItems. Pages are built and bound on demand and removed and refreshed when the pager
 * drops them. setPrimaryItem keeps the page in focus in currentPage. No paging state is saved or
 * restored.
 */
package com.pelmedex.qiba.share;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class SharePagerAdapter extends PagerAdapter {

	Context context;
	ArrayList<ShareItem> items;
	public SharePageView currentPage;
	
	public SharePagerAdapter(Context context) {
		this.context = context;
		items = new ArrayList<ShareItem>();
	}

	/**
	 * Copies the list, so changes to the caller's list reach the pager only through another
	 * setItems call.
	 */
	public void setItems(ArrayList<ShareItem> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		if (container != null) {
			SharePageView page = (SharePageView) object;
			((ViewPager) container).removeView((View) object);
			// Release (the social bar leaves the dispatcher) happens after removal from the pager.
			page.refreshSocial();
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
		ShareItem item = items.get(position);
		SharePageView page = new SharePageView(context);
		container.addView(page, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		page.item = item;
		// The item is assigned before bindItem and refreshReplies read it.
		page.bindItem();
		page.refreshReplies();
		return page;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself is the key object that instantiateItem returns.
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
		// Updated each time the pager calls this method, so it holds the page currently shown.
		currentPage = (SharePageView) object;
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public void startUpdate(View container) {
	}

}
