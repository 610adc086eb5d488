/*
 * Runs a one-page welcome wizard on first launch. onCreate checks the stored "wizardShown" flag:
 * if it is set, the app goes straight to StartActivity; otherwise the pager is built with a single
 * last page. That page's button calls finishWizard, which stores the flag and then enters the app,
 * so later launches skip the wizard.
 */
package com.pelmedex.qiba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.pelmedex.qiba.adapter.ViewPagerAdapter;
import com.pelmedex.qiba.util.CommonUtils;

import java.util.ArrayList;

public class WizardActivity extends Activity {
	ViewPager viewPager;
	ViewPagerAdapter pagerAdapter;
	ArrayList pageViews;
	
	void initPages() {
		viewPager = (ViewPager) this.findViewById(R.id.viewPager);
		pagerAdapter = new ViewPagerAdapter(this);
		viewPager.setAdapter(this.pagerAdapter);
		// The list holds only the last page; adding views here before setViews would add pages in
		// front of it.
		pageViews = new ArrayList();
		// Only the last page is built; its button1 ends the wizard through WizardFinishClickListener.
		View layout = this.getLayoutInflater().inflate(R.layout.layout_wizard_last, null);
		((Button) layout.findViewById(R.id.button1)).setOnClickListener(new WizardFinishClickListener(this));
		pageViews.add(layout);
		
		pagerAdapter.setViews(pageViews);
	}
	
	void enterApp() {
		Intent intent = new Intent(this, StartActivity.class);
		startActivity(intent);
		// finish removes the wizard from the back stack, so Back from StartActivity does not
		// return to it.
		this.finish();
	}
	
	void finishWizard() {
		// The flag is saved before leaving, so it is stored even though this activity finishes
		// right after.
		CommonUtils.saveBoolean(this, "wizardShown", true);
		enterApp();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wizard);
		
		// The layout is set even when the wizard is skipped; enterApp then replaces the screen at
		// once.
		if (CommonUtils.loadBoolean(this, "wizardShown")) {
			enterApp();
		} else {
			initPages();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
