/*
 * Any touch on the attached view closes the slide menu through the main activity. Returning true
 * consumes the event, so views underneath never see it.
 */
package com.pelmedex.qiba;

import android.view.MotionEvent;
import android.view.View;

class HideSlideTouchListener implements View.OnTouchListener {
    final SlideMenuView slideMenu;

    HideSlideTouchListener(SlideMenuView slideMenu) {
        this.slideMenu = slideMenu;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        slideMenu.mainActivity.hideSlide();
        return true;
    }
}
