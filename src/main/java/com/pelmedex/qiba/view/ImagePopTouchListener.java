/*
 * Drag and pinch handling for ImagePopDialog's image, working directly on the dialog's fields.
 * Each move rebuilds baseMatrix from savedMatrix, the copy taken when the gesture started. Offsets
 * and ratios are therefore measured from that start, not added up step by step. A quick release
 * closes the dialog.
 */
package com.pelmedex.qiba.view;

import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class ImagePopTouchListener implements View.OnTouchListener {
	final ImagePopDialog dialog;

	ImagePopTouchListener(ImagePopDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/**
	 * Distance between the first two pointers. It is read only on a second pointer going down and
	 * in zoom mode, when two pointers are down.
	 */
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
		if (!dialog.loaded)
			return false;

		ImageView view = (ImageView) v;
		// touch modes: 0 = none, 1 = drag, 2 = zoom
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Start time for the tap test on release.
			dialog.lastTouchTime = System.currentTimeMillis();
			dialog.savedMatrix.set(dialog.baseMatrix);
			dialog.lastPoint.set(event.getX(), event.getY());
			dialog.mode = 1;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// a short tap closes the dialog
			if (System.currentTimeMillis() - dialog.lastTouchTime < 200)
				dialog.dismiss();
			dialog.mode = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			dialog.lastTouchTime = System.currentTimeMillis();
			dialog.scale = spacing(event);
			// Spacing of 10 px or less starts no zoom, which keeps the ratio's divisor away from
			// zero.
			if (dialog.scale > 10f) {
				dialog.savedMatrix.set(dialog.baseMatrix);
				midPoint(dialog.midPoint, event);
				dialog.mode = 2;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dialog.mode == 1) {
				dialog.baseMatrix.set(dialog.savedMatrix);
				float x = event.getX() - dialog.lastPoint.x;
				float y = event.getY() - dialog.lastPoint.y;
				dialog.baseMatrix.postTranslate(x, y);
			} else if (dialog.mode == 2) {
				float newScale = spacing(event);
				if (newScale > 10f) {
					dialog.baseMatrix.set(dialog.savedMatrix);
					// Example: fingers 100 px apart at the start and 150 now give a ratio of 1.5
					// about the starting midpoint.
					float scaleRate = newScale / dialog.scale;
					dialog.baseMatrix.postScale(scaleRate, scaleRate,
							dialog.midPoint.x, dialog.midPoint.y);
				}
			}
			break;
		default:
			break;

		}
		view.setImageMatrix(dialog.baseMatrix);
		return true;
	}

}
