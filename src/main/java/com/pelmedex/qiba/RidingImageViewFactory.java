/*
 * Supplies a new plain ImageView, with the riding activity as context, each time the view switcher
 * asks for a child view.
 */
package com.pelmedex.qiba;

import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

class RidingImageViewFactory implements ViewSwitcher.ViewFactory {
	final MyRidingActivity activity;

	RidingImageViewFactory(MyRidingActivity activity) {
		this.activity = activity;
	}

	public View makeView() {
		return new ImageView(activity);
	}
}
