/*
 * Pager adapter over its own copy of the signup list. instantiateItem builds a new
 * SignupDetailView for each page, binds it and loads its replies. destroyItem removes the view.
 * setPrimaryItem records the page in front as current, and SignupDetailActivity uses current to
 * refresh replies after a reply is sent.
 */
package com.pelmedex.qiba.signup;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Builds one SignupDetailView per signup when its page is needed.
 */
public class SignupDetailPagerAdapter extends PagerAdapter {
	Context context;
	ArrayList items=new ArrayList();
	/**
	 * Null until the pager first sets a primary item, which is why onResult checks it.
	 */
	public SignupDetailView current;

	public SignupDetailPagerAdapter(Context ctx){
		this.context=ctx;
	}

	/**
	 * Copies the list, so later changes to the caller's list do not reach the pager.
	 */
	public void setItems(ArrayList list){
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object){
		((ViewPager)container).removeView((View)object);
		((SignupDetailView)object).refresh();
	}

	@Override
	public int getCount(){
		return items.size();
	}

	/**
	 * The view is added to the container before binding, and each page loads its own replies.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position){
		SignupDetailView view=new SignupDetailView(context);
		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		view.signup=(Signup)items.get(position);
		view.setupView();
		view.refreshReplies();
		return view;
	}

	@Override
	public boolean isViewFromObject(View v, Object o){
		// The page objects are the views themselves, so an identity check matches them.
		return v==o;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object){
		this.current=(SignupDetailView)object;
		super.setPrimaryItem(container, position, object);
	}
}
