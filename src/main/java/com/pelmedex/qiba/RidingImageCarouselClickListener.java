/*
 * Steps the activity's image switcher through slideImages on each click, keeping the current index
 * between clicks.
 */
package com.pelmedex.qiba;

import android.view.View;

class RidingImageCarouselClickListener implements View.OnClickListener {
    final MyRidingActivity activity;
    int index;
    
    RidingImageCarouselClickListener(MyRidingActivity activity)
    {
    	this.activity = activity;
    	index = 0;
    }
    
    public void onClick(View v) {
		// advance to the next image, wrapping around at the end
		index = index + 1;
		// With three images the index goes 1, 2, 0, so slideImages must be non-empty and hold
		// Integer resource ids.
		if (index == activity.slideImages.size()) {
			index = 0;
		}

		activity.imageSwitcher.setImageResource((Integer) activity.slideImages.get(index));
	}
}
