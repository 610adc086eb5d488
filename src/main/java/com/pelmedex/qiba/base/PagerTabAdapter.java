/*
 * Fragment pager adapter backed by two parallel lists, one of fragments and one of page titles,
 * filled through PagerActivity.addPage.
 */
package com.pelmedex.qiba.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class PagerTabAdapter extends
		FragmentPagerAdapter {

	public ArrayList fragments = new ArrayList();
	public ArrayList titles = new ArrayList();
	final PagerActivity owner;

	public PagerTabAdapter(PagerActivity owner,
			FragmentManager fragmentManager) {
		super(fragmentManager);
		this.owner = owner;
	}

	@Override
	public int getCount() {
		// The page count follows the fragment list, so every index below it must also have a title
		// in titles.
		return fragments.size();
	}

	@Override
	public Fragment getItem(int i) {
		return (Fragment) fragments.get(i);
	}

	@Override
	public int getItemPosition(Object obj) {
		return super.getItemPosition(obj);
	}

	@Override
	public CharSequence getPageTitle(int i) {
		return (CharSequence) titles.get(i);
	}

}
