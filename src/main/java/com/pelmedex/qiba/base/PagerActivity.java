/*
 * Toolbar screen whose layout holds a ViewPager and a title strip. setContentLayout finds both
 * views and creates a tab adapter, which subclasses fill with addPage.
 */
package com.pelmedex.qiba.base;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;

import com.pelmedex.qiba.R;

public class PagerActivity extends ToolbarActivity {

	// views
	protected ViewPager viewPager;
	protected PagerTitleStrip pagerTitle;
	protected PagerTabAdapter pagerAdapter;

	/**
	 * Call only after setContentLayout, which creates pagerAdapter; the fragment and its title are
	 * appended at the same index.
	 */
	protected void addPage(Fragment fragment, String title) {
		pagerAdapter.fragments.add(fragment);
		pagerAdapter.titles.add(title);		
	}
	
	@Override
	public void setContentLayout(int id) {
		super.setContentLayout(id);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pagerTitle = (PagerTitleStrip) findViewById(R.id.pagertitle);
		pagerAdapter = new PagerTabAdapter(this,
				getFragmentManagerCompat());
	}
}
