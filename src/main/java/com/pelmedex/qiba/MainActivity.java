/*
 * Hosts five tab screens as embedded activities inside one frame, and swaps them when the radio
 * group's selection changes. A slide-out menu panel sits on top. It is opened and closed by
 * recording a start time and then posting a runnable to the handler, while the animating flag
 * blocks a second request until the first is under way. A static instance lets other code reach
 * the live activity between onCreate and onDestroy. Every start asks the core service to resync,
 * and the first start in the process may also resume an active travel.
 */
package com.pelmedex.qiba;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.pelmedex.qiba.bbs.BbsListActivity_main;
import com.pelmedex.qiba.digest.BkDigestActivity;
import com.pelmedex.qiba.dynamic.DynamicListActivity;
import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.share.ShareListActivity_main;

public class MainActivity extends ActivityGroup {

	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no main activity is alive.
	 */
	static MainActivity instance = null;

	public static MainActivity getInstance() {
		return MainActivity.instance;
	}

	View mainContainer;
	FrameLayout tabContent;
	RadioGroup radioGroup;
	RadioButton ridingRadio, dynamicRadio, shareRadio, bbsRadio, digestRadio;
	Intent ridingIntent, dynamicIntent, shareIntent, bbsIntent, digestIntent;

	View slideButton;
	public SlideMenuView slidePanel;

	Handler handler = new Handler();
	Runnable showSlideTask = new MainSlideInRunnable(this);
	Runnable hideSlideTask = new MainSlideOutRunnable(this);

	// start time of the slide animation in milliseconds
	long animStartTime;
	/**
	 * Set true when a slide starts; while it is true, showSlide and hideSlide do nothing.
	 */
	boolean animating;
	/**
	 * Static, so it survives recreation of this activity and only the first onStart in the process
	 * sees true.
	 */
	static boolean firstLaunch = true;

	/**
	 * Each branch pairs a tab's intent with a fixed id string that keys its embedded activity in
	 * the local activity manager.
	 */
	void selectTab(int id) {
		Intent intent = null;
		String widgetId = null;
		switch (id) {
		case R.id.radio_myriding:
			intent = ridingIntent;
			widgetId = "myriding";
			break;
		case R.id.radio_dynamic:
			intent = dynamicIntent;
			widgetId = "dynamic";
			break;
		case R.id.radio_share:
			intent = shareIntent;
			widgetId = "share";
			break;
		case R.id.radio_bbs:
			intent = bbsIntent;
			widgetId = "bbs";
			break;
		case R.id.radio_digest:
			intent = digestIntent;
			widgetId = "digest";
			break;
		}
		// Clearing first keeps exactly one tab's window in the frame.
		tabContent.removeAllViews();
		tabContent.addView(getLocalActivityManager().startActivity(widgetId, intent).getDecorView());
	}

	void initIntents() {
		ridingIntent = new Intent(this, MyRidingActivity.class);
		dynamicIntent = new Intent(this, DynamicListActivity.class);
		shareIntent = new Intent(this, ShareListActivity_main.class);
		bbsIntent = new Intent(this, BbsListActivity_main.class);
		digestIntent = new Intent(this, BkDigestActivity.class);
		ridingIntent.putExtra("is_nav_root", true);
		dynamicIntent.putExtra("is_nav_root", true);
		shareIntent.putExtra("is_nav_root", true);
		bbsIntent.putExtra("is_nav_root", true);
		digestIntent.putExtra("is_nav_root", true);
	}

	void initViews() {
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		ridingRadio = (RadioButton) findViewById(R.id.radio_myriding);
		dynamicRadio = (RadioButton) findViewById(R.id.radio_dynamic);
		shareRadio = (RadioButton) findViewById(R.id.radio_share);
		bbsRadio = (RadioButton) findViewById(R.id.radio_bbs);
		digestRadio = (RadioButton) findViewById(R.id.radio_digest);
		radioGroup.setOnCheckedChangeListener(new MainCheckedChangeListener(
				this));
	}

	void initSlidePanel() {
		this.slidePanel = new SlideMenuView(this);
		slidePanel.mainActivity = this;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		LinearLayout ll = (LinearLayout) findViewById(R.id.slideContainer);
		ll.addView(slidePanel, lp);
		slidePanel.setVisibility(View.GONE);
		slideButton = findViewById(R.id.slideContainer_button);
		slideButton.setOnClickListener(new MainHideSlideClickListener(this));
	}

	public void hideSlide() {
		if (!animating) {
			// The overlay button disappears at once, before the runnable runs 40 ms later.
			slideButton.setVisibility(View.GONE);
			animating = true;
			// System.nanoTime is monotonic, and dividing twice by 1000 gives milliseconds, e.g.
			// 7,250,000,000 ns becomes 7250.
			animStartTime = System.nanoTime() / 1000 / 1000;
			handler.postDelayed(hideSlideTask, 40);
		}
	}

	public void showSlide() {
		if (!animating) {
			// Buttons are refreshed while the panel is still hidden.
			slidePanel.updateButtons();
			animating = true;
			slideButton.setVisibility(View.VISIBLE);
			slidePanel.setVisibility(View.VISIBLE);
			animStartTime = System.nanoTime() / 1000 / 1000;
			handler.postDelayed(showSlideTask, 40);
		}
	}

	public void toggleSlide() {
		// Only VISIBLE counts as open, so a GONE or INVISIBLE panel is shown.
		if (slidePanel.getVisibility() != View.VISIBLE) {
			showSlide();
		} else {
			hideSlide();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Assigned before selectTab, so the first tab activity created there can already reach
		// getInstance.
		MainActivity.instance = this;

		mainContainer = findViewById(R.id.mainContainer);
		tabContent = (FrameLayout) findViewById(R.id.tabcontent);
		initIntents();
		initViews();
		// The riding tab is opened directly, and initSlidePanel follows, so slidePanel stays null
		// until that call returns.
		selectTab(R.id.radio_myriding);
		initSlidePanel();

		// The update dialog appears only when the login service holds update info.
		if (BkCoreService.getInstance().loginService.updateInfo != null) {
			BkCoreService.getInstance().loginService.updateInfo.showUpdateDialog(this, false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The embedded tabs hold no focus, so Back comes here: an open slide panel is closed first.
	 */
	@Override
	public void onBackPressed() {
		if (slidePanel.getVisibility() == View.VISIBLE) {
			hideSlide();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		// From here on getInstance returns null.
		MainActivity.instance = null;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		// Menu id 1001 launches TestActivity and reports the item handled; any other id goes to
		// the superclass.
		case 1001:
			startActivity(new Intent(this, TestActivity.class));
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	/**
	 * 跟随主activity start时重新同步一下数据
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// GPS auto-resume runs only on the first start in the process and only when a travel is
		// active and not paused. Resync runs on every start.
		if (firstLaunch) {
			firstLaunch = false;
			if (BkCoreService.getInstance().travelTracker.hasTravel()) {
				if (!BkCoreService.getInstance().travelTracker.isPaused()) {
					BkCoreService.getInstance().travelTracker.resumeTravel();
				}
			}
		}
		// Runs on every start, after the first-launch check.
		BkCoreService.getInstance().resync();
	}
}
