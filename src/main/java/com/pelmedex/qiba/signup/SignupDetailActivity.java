/*
 * Detail pager for signups. onCreate rotates the handed-off list, gives it to
 * SignupDetailPagerAdapter, and points the reply box at the first signup. Each page change moves
 * the reply box's ownerId to that page's signup. A sent reply makes the page in front, as the
 * pager adapter records it, reload its replies.
 */
package com.pelmedex.qiba.signup;

import android.os.Bundle;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.base.BaseDetailActivity;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.AppConfig;

import java.util.ArrayList;

/**
 * Pages through signups, starting at the one tapped, with a reply box for the page shown. Join
 * and leave change the shared Signup objects, so the list redraws them on return.
 */
public class SignupDetailActivity extends BaseDetailActivity {
	/**
	 * Set by the list before the start; onCreate copies the list and keeps both.
	 */
	public static ArrayList pendingSignups;
	public static int pendingIndex;

	ArrayList signups;
	SignupDetailPagerAdapter pagerAdapter;

	/**
	 * A sent reply reloads the replies of the page shown.
	 */
	@Override
	public void onResult(ApiMessage message){
		if(pagerAdapter.current!=null){
			pagerAdapter.current.refreshReplies();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_signup_detail);
		// Rotated so the tapped signup is page 0: index 2 of [a,b,c,d] gives [c,d,a,b].
		signups=new ArrayList();
		signups.addAll(pendingSignups.subList(pendingIndex,pendingSignups.size()));
		signups.addAll(pendingSignups.subList(0,pendingIndex));
		// The hand-off is kept, so a recreated screen finds it again; every launch sets it.

		navHeader.setTitle("活动详情");
		initAddButton();
		pagerAdapter=new SignupDetailPagerAdapter(this);
		pagerAdapter.setItems(signups);
		setupPager(pagerAdapter);
		initReply();
		// After the rotation page 0 is the tapped signup, so the reply target starts on it.
		replyView.setTarget("signup",((Signup)signups.get(0)).id);
		replyView.setAllowImage(AppConfig.allowImage);
	}

	@Override
	public void onPageSelected(int index){
		// Only ownerId follows the page; the "signup" target type set in onCreate stays the same.
		replyView.ownerId=((Signup)signups.get(index)).id;
	}
}
