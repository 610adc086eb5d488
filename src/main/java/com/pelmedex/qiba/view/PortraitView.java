/*
 * A user avatar with team and seller badges. initViews attaches a PortraitClickListener to the
 * avatar. setUser records the user, points the async avatar at the thumbnail with a per-user
 * default, and shows each badge only when its flag is set; null clears the image and hides both
 * badges. openProfile does nothing without a user, opens AccountActivity for the logged-in
 * account, and otherwise hands the User to UserHomeActivity through its static pendingData.
 */
package com.pelmedex.qiba.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelmedex.qiba.AccountActivity;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.UserHomeActivity;
import com.pelmedex.qiba.asyncimage.AsyncImageView;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.service.BkCoreService;

public class PortraitView extends LinearLayout {

	public AsyncImageView avatar;
	ImageView teamIcon;
	ImageView sellerIcon;
	private User user; /* 显示的用户 */

	public PortraitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as the root attaches the layout's views as children of this
		// LinearLayout, so findViewById in initViews finds them.
		LayoutInflater.from(context).inflate(R.layout.layout_portrait, this);
		initViews();
	}

	void initViews() {
		avatar = (AsyncImageView) findViewById(R.id.aiv_portrait);
		teamIcon = (ImageView) findViewById(R.id.imageView_team);
		sellerIcon = (ImageView) findViewById(R.id.imageView_seller);

		avatar.showDefaultFitXY();
		avatar.setOnClickListener(new PortraitClickListener(this));
	}

	void openProfile() {
		if (user != null) {
			if (BkCoreService.getInstance().isCurrentAccountId(user.id)) {
				Intent intent = new Intent(getContext(), AccountActivity.class);
				getContext().startActivity(intent);
			} else {
				Intent intent = new Intent(getContext(),
						UserHomeActivity.class);
				// The User travels through a static field that is set before the activity starts.
				UserHomeActivity.pendingData = user;
				getContext().startActivity(intent);
			}
		}
	}

	/** 设置显示的用户 */
	public void setUser(User user) {
		this.user = user;
		if (this.user != null) {
			avatar.setDefaultPortrait(this.user);
			avatar.setUrl(this.user.portraitThumb);
			// Each badge is set explicitly both ways, so reusing the view for a different user
			// clears badges left over from the previous one.
			if (user.isTeam) {
				teamIcon.setVisibility(View.VISIBLE);
			} else {
				teamIcon.setVisibility(View.GONE);
			}
			if (user.isSeller) {
				sellerIcon.setVisibility(View.VISIBLE);
			} else {
				sellerIcon.setVisibility(View.GONE);
			}
		} else {
			avatar.setUrl("");
			teamIcon.setVisibility(View.GONE);
			sellerIcon.setVisibility(View.GONE);
		}
	}

}
