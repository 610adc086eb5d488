/*
 * Steps a WheelView's scroller once per message, keeping the last applied offset in the wheel's
 * lastScrollOffset between messages. Each message re-posts itself with its own what value, so the
 * kind of run is fixed by the message that starts it.
 */
package com.pelmedex.qiba.view.pickerview;

import android.os.Handler;
import android.os.Message;

/**
 * Drives the wheel's fling and justify animations: each message moves the wheel by the scroller's
 * step and posts the next one until the scroller is done, then justifies (after a fling) or stops.
 */
class ScrollHandler extends Handler {
    final WheelView wheel;

    ScrollHandler(WheelView wheel) {
        this.wheel = wheel;
    }

    @Override
    public void handleMessage(Message msg) {
        wheel.scroller.computeScrollOffset();
        int currY = wheel.scroller.getCurrY();
        // Example: lastScrollOffset 120 and currY 100 give delta 20, and lastScrollOffset becomes
        // 100 for the next step.
        int delta = wheel.lastScrollOffset - currY;
        wheel.lastScrollOffset = currY;
        if (delta != 0) {
            wheel.doScroll(delta);
        }
        // The scroller may stop just short of its final position; finish it by hand.
        if (Math.abs(currY - wheel.scroller.getFinalY()) < 1) {
            // Both values are ints, so this runs once getCurrY equals getFinalY, even if the
            // scroller's time has not yet run out.
            wheel.scroller.forceFinished(true);
        }
        if (!wheel.scroller.isFinished()) {
            sendEmptyMessage(msg.what);
        } else if (msg.what == wheel.SCROLL_MESSAGE) {
            wheel.finishScrolling();
        } else {
            wheel.stopScrolling();
        }
    }
}
