/*
 * Drag and pinch handling for ImageViewerActivity's image. It writes into the activity's matrix,
 * savedMatrix, startPoint, midPoint, scale and touchMode fields. Each move resets matrix to
 * savedMatrix, taken when the first or second finger went down, then applies the full offset or
 * ratio since then. There is no tap-to-close here, and touches are ignored until the activity's
 * loaded flag is set.
 */
package com.pelmedex.qiba.view;

import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class ImageViewerTouchListener implements View.OnTouchListener {

	final ImageViewerActivity activity;

	ImageViewerTouchListener(ImageViewerActivity activity) {
		this.activity = activity;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!activity.loaded)
			return false;

		ImageView view = (ImageView) v;
		// touch modes: 0 = none, 1 = drag, 2 = zoom
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			activity.savedMatrix.set(activity.matrix);
			activity.startPoint.set(event.getX(), event.getY());
			activity.touchMode = 1;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			activity.touchMode = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			activity.scale = spacing(event);
			// With spacing of 10 px or less, zoom does not start and the mode stays as it was.
			if (activity.scale > 10f) {
				activity.savedMatrix.set(activity.matrix);
				midPoint(activity.midPoint, event);
				activity.touchMode = 2;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (activity.touchMode == 1) {
				activity.matrix.set(activity.savedMatrix);
				// Example: a touch down at (50,50) that is now at (80,40) shifts the image 30
				// right and 10 up from the saved matrix.
				float x = event.getX() - activity.startPoint.x;
				float y = event.getY() - activity.startPoint.y;
				activity.matrix.postTranslate(x, y);
			} else if (activity.touchMode == 2) {
				float newScale = spacing(event);
				if (newScale > 10f) {
					activity.matrix.set(activity.savedMatrix);
					float scaleRate = newScale / activity.scale;
					activity.matrix.postScale(scaleRate, scaleRate,
							activity.midPoint.x, activity.midPoint.y);
				}
			}
			break;
		default:
			break;

		}
		view.setImageMatrix(activity.matrix);
		return true;
	}

}
