/*
 * Keeps a delete button visible while its shrink animation runs and sets it GONE when the
 * animation ends; start and repeat need no action.
 */
package com.pelmedex.qiba.bike;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;

class HideAnimationListener implements Animation.AnimationListener {
	final BikeListAdapter adapter;
	
	public HideAnimationListener(BikeListAdapter adapter, ImageButton button) {
		super();
		this.adapter = adapter;
		this.button = button;
	}

	public ImageButton button;
	
	@Override
	public void onAnimationEnd(Animation animation) {
		button.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	
}
