/*
 * Draws a horizontal bar across the bottom fifth of the view, with its width set to fraction times
 * the view width. A square icon as tall as the view is drawn ending at the bar's right end. The
 * adapter sets fraction before the row is drawn.
 */
package com.pelmedex.qiba.toplist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.pelmedex.qiba.R;

public class TopListStripView extends View
{
	/**
	 * Shared by all instances and loaded once by getIcon.
	 */
	public static Bitmap icon;
	public float fraction;
	
	public TopListStripView(Context context)
	{
		super(context);
	}

	public TopListStripView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TopListStripView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		
		Paint paint = new Paint();
		paint.setColor(this.getContext().getResources().getColor(R.color.toplist_strip_color));
		
		// With width 400 and fraction 0.25 the bar ends at 100.
		float right = this.getWidth() * fraction;
		// The integer division sets the bar height; for a height of 50 the bar spans 40 to 50.
		RectF dest = new RectF(0f, this.getHeight() - this.getHeight() / 5, right, this.getHeight());
		Bitmap bitmap = getIcon();
		Rect src = new Rect(0,0, bitmap.getWidth(), bitmap.getHeight());
		
		// The icon square's side equals the view height, and its right edge sits at the bar's end.
		RectF dest2 = new RectF(right - this.getHeight(), 0, right, this.getHeight());
		canvas.drawRect(dest, paint);
		canvas.drawBitmap(bitmap, src, dest2, paint);
	}

	Bitmap getIcon()
	{
		if (TopListStripView.icon == null)
		{
			TopListStripView.icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.toplist_icon)).getBitmap();
		}
		return TopListStripView.icon;
	}
}
