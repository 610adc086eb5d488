/*
 * Shows a user's profile from the inherited data object in a fixed set of text views. onCreate
 * sets the layout, binds the views, fills them once and then subscribes to the SetAttention and
 * UnsetAttention replies. Email, phone, QQ and Weibo are filled only when the viewer is logged in;
 * otherwise each shows a login prompt.
 */
package com.pelmedex.qiba;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.pelmedex.qiba.base.PhotoDataActivity;
import com.pelmedex.qiba.util.CommonUtils;

public class UserDetailActivity extends PhotoDataActivity {
	TextView nicknameView;
	TextView genderView;
	TextView ageView;
	TextView jobView;
	TextView regionView;
	TextView scoreView;
	TextView emailView;
	TextView phoneView;
	TextView qqView;
	TextView weiboView;
	

	/**
	 * Must run after setContentLayout, because findViewById can only find these ids once the
	 * layout is inflated.
	 */
	void bindViews() {
		nicknameView = (TextView) this.findViewById(R.id.tvNickname);
		genderView = (TextView) this.findViewById(R.id.tvGender);
		ageView = (TextView) this.findViewById(R.id.tvAge);
		jobView = (TextView) this.findViewById(R.id.tvJob);
		regionView = (TextView) this.findViewById(R.id.tvRegion);
		scoreView = (TextView) this.findViewById(R.id.tvScore);
		emailView = (TextView) this.findViewById(R.id.tvEmail);
		phoneView = (TextView) this.findViewById(R.id.tvPhone);
		qqView = (TextView) this.findViewById(R.id.tvQQ);
		weiboView = (TextView) this.findViewById(R.id.tvWeibo);
	}
	
	/**
	 * Needs bindViews to have run and data to be set. data.region must be non-null because
	 * getFullName is called on it.
	 */
	void showUserInfo() {
		nicknameView.setText(data.nickname);
		genderView.setText(CommonUtils.genderLabel(data.gender));
		// The age is converted with String.valueOf, so setText gets text rather than being handed
		// an int that TextView would read as a resource id.
		ageView.setText(String.valueOf(data.getAge()));
		jobView.setText(data.job);
		regionView.setText(data.region.getFullName());
		scoreView.setText(data.scoreDesc);
		// contact details are only shown to logged-in users
		if (this.isLoggedIn()) {
			emailView.setText(data.email);
			phoneView.setText(data.mobilePhone);
			qqView.setText(data.qq);
			weiboView.setText(data.weibo);
		} else {
			emailView.setText("登录后查看");
			phoneView.setText("登录后查看");
			qqView.setText("登录后查看");
			weiboView.setText("登录后查看");
		}
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: the layout first, then bindViews, then showUserInfo, which writes
		// into the views bindViews found.
		this.setContentLayout(R.layout.activity_user_detail);
		this.bindViews();
		this.showUserInfo();
		this.subscribe("SetAttention");
		this.subscribe("UnsetAttention");
		navHeader.setTitle("ta的详细信息");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
}
