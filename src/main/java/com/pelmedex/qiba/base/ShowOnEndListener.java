/*
 * Only onAnimationEnd acts: it sets the view VISIBLE, so a view that starts INVISIBLE is drawn
 * while animating and stays shown afterwards. BaseMapActivity also uses it for the loading
 * overlay's spinner and for the big-button bounce.
 */
package com.pelmedex.qiba.base;

import android.view.View;
import android.view.animation.Animation;

/**
 * Leaves the animated view visible once its fade-in or entrance animation ends. The waiting
 * overlay's button and panel start INVISIBLE and only draw while the animation runs.
 */
public class ShowOnEndListener implements Animation.AnimationListener {
	final View view;

	public ShowOnEndListener(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
