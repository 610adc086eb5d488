/*
 * Base screen for detail pages with a ViewPager and a reply panel that starts hidden and opens
 * from a floating add button. Subclasses call setupPager, initReply and initAddButton after their
 * layout is set, since each looks up its views by id. The reply panel opens only after
 * requireLogin passes, and Back closes it before leaving the screen. Photos that become ready are
 * handed to the reply view.
 */
package com.pelmedex.qiba.base;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.view.ReplyView;
import com.pelmedex.qiba.view.ResultListener;

public class BaseDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, ResultListener {

	// views
	protected ReplyView replyView;
	protected ViewGroup replyContainer;
	protected ViewPager viewPager;
	protected PagerAdapter pagerAdapter;
	ImageView bigAddButton;

	/**
	 * Registers this activity as the page-change listener; the three page callbacks below are
	 * empty hooks for subclasses.
	 */
	protected void setupPager(PagerAdapter pagerAdapter) {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		this.pagerAdapter = pagerAdapter;
		viewPager.setAdapter(this.pagerAdapter);		
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onResult(ApiMessage result) {
	}

	@Override
	protected void onPhotoReady(String imagePath, boolean compress, boolean min) {
		replyView.loadImage(imagePath, compress, min);
	}

	/**
	 * The reply view reports back to this activity through resultListener.
	 */
	protected void initReply() {
		replyContainer = (ViewGroup) findViewById(R.id.replyContainer);
		// Starts hidden; toggleReply and onBackPressed switch it.
		replyContainer.setVisibility(View.GONE);

		replyView = new ReplyView(this);
		replyView.resultListener = this;
		replyContainer.addView(replyView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	protected void initAddButton() {
		bigAddButton = (ImageView) findViewById(R.id.imageView_big_add);
		bigAddButton.setVisibility(View.VISIBLE);
		bigAddButton.setOnClickListener(new AddClickListener(this));
	}

	void toggleReply() {
		// When requireLogin returns false, the panel keeps its current visibility.
		if (requireLogin()) {
			CommonUtils.toggleVisibility(replyContainer);
		}
	}

	@Override
	public void onBackPressed() {
		// Needs initReply to have run first, or replyContainer is null here.
		if (replyContainer.getVisibility() == View.VISIBLE) {
			replyContainer.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	protected void onResume() {
		super.onResume();		
		// Restarts the add button animation each time the screen comes back to the foreground.
		startBigButtonAnimation(bigAddButton);
	}

}
