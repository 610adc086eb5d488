/*
 * Keeps a list of BkOverlayItem markers on a map, draws a filled circle under hidden items with a
 * positive scale, and shows one pop-up bubble for the tapped item. Taps reach showBubble through
 * MapOverlayTapListener, which fills the bubble from the item. Clicks on the bubble or its action
 * button come back through onBubbleClick and onActionButtonClick, which look up the tagged item in
 * items and report its index to itemListener. selectNext, selectPrevious and selectIndex step
 * through the same list.
 */
package com.pelmedex.qiba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.MapView;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.asyncimage.AsyncImageView;
import com.pelmedex.qiba.util.CommonUtils;

import java.util.ArrayList;

public class MapMarkerOverlay extends com.amap.mapapi.map.a {
	protected MapView mapView;
	/**
	 * A raw list whose entries the draw and click code cast to BkOverlayItem, so only
	 * BkOverlayItem may be added. Each method here that changes it calls b() afterwards.
	 */
	public ArrayList items;
	public boolean selected;
	public MapItemListener itemListener; // 地图操作监听器
	public View bubbleView;

	public MapMarkerOverlay(MapView mapView, final Drawable marker) {
		super(marker);

		this.mapView = mapView;
		items = new ArrayList();
		// The tap listener passed to a(...) forwards each of its calls to showBubble.
		a(new MapOverlayTapListener(this));

		// 初始化气泡对话框
		bubbleView = LayoutInflater.from(this.mapView.getContext()).inflate(R.layout.overlay_pop, null);
		// The bubble view is created and added once, then reused for every item; showBubble only
		// refills its views and layout params.
		this.mapView.addView(bubbleView,
				new com.amap.mapapi.map.k(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
						null, 81));
		bubbleView.setVisibility(View.GONE); // 开始时隐藏气泡框
	}

	public static Drawable createMarker(Context context, int resId) {
		Drawable marker = context.getResources().getDrawable(resId);
		// Bounds are set to the drawable's intrinsic size at origin 0,0 before it goes to
		// a(marker).
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());

		return a(marker);
	}

	@Override
	public int a() {
		return items.size();
	}

	@Override
	protected OverlayItem a(int i) {
		return (OverlayItem) items.get(i);
	}

	@Override
	public void a(Canvas canvas, MapView mapView, boolean shadow) {
		// With no items nothing is drawn, not even by super.
		if (items.size() > 0) {
			// 绘制半径
			Paint paint = new Paint();
			Point pt = new Point();

			for (int i = 0; i < items.size(); i++) {
				BkOverlayItem item = (BkOverlayItem) items.get(i);

				// A circle is drawn only for items that are hidden with scale above 0; its radius
				// comes from the projection's a(item.scale) and its centre from item.d().
				if (item.hidden && item.scale > 0) {
					paint.setColor(this.mapView.getContext().getResources().getColor(R.color.blue_transparent));
					paint.setStyle(Paint.Style.FILL);

					float radius = mapView.getProjection().a(item.scale);
					mapView.getProjection().a(item.d(), pt);
					canvas.drawCircle(pt.x, pt.y, radius, paint);
				}
			}

			super.a(canvas, mapView, shadow);
		}
	}

	void onActionButtonClick(View v) {
		BkOverlayItem item = (BkOverlayItem) v.getTag();
		// indexOf gives -1 if the item left items after the bubble was shown, and then no callback
		// is made.
		int index = items.indexOf(item);

		if (itemListener != null && index >= 0) {
			itemListener.onItemAction(this, index);
		}
	}

	public void showBubble(com.amap.mapapi.map.a overlay, OverlayItem item) {
		BkOverlayItem overlayItem = (BkOverlayItem) item;

		if (bubbleView != null) {
			bubbleView.setVisibility(View.GONE);
		}

		// A null item only hides the bubble: the short-circuit skips isBlank, so the null cast is
		// never dereferenced.
		if (item != null && !overlayItem.isBlank()) {
			com.amap.mapapi.map.k bubbleLayout = (com.amap.mapapi.map.k) bubbleView.getLayoutParams();

			TextView bubbleTitle = (TextView) bubbleView.findViewById(R.id.map_bubbleTitle);
			TextView bubbleText = (TextView) bubbleView.findViewById(R.id.map_bubbleText);
			AsyncImageView bubbleImage = (AsyncImageView) bubbleView.findViewById(R.id.aivLeftImage);
			ImageButton actionButton = (ImageButton) bubbleView.findViewById(R.id.imageButton_Right);

			bubbleView.setTag(item);
			bubbleView.setOnClickListener(new BubbleClickListener(this));

			// A non-empty title is used as the image URL; otherwise the image is cleared and
			// hidden.
			if (!CommonUtils.isEmpty(overlayItem.title)) {
				bubbleImage.setUrl(overlayItem.title);
				bubbleImage.tag = item; // 指定标记，平时图标切换都是默认的
				bubbleImage.setVisibility(View.VISIBLE);
			} else {
				bubbleImage.setUrl(null);
				bubbleImage.setVisibility(View.GONE);
			}

			if (overlayItem.icon != null) {
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setBackgroundResource(R.color.transparent);
				actionButton.setImageDrawable(overlayItem.icon);
				// The tag lets onActionButtonClick find the item's index.
				actionButton.setTag(overlayItem);
			} else {
				actionButton.setVisibility(View.GONE);
			}

			// 按钮响应
			actionButton.setOnClickListener(new BubbleActionClickListener(this));
			// The layout param b receives item.d(), and updateViewLayout applies the params to the
			// bubble that is already added.
			bubbleLayout.b = item.d();
			bubbleTitle.setText(item.b());

			if (item.c() == null || item.c().length() == 0) {
				bubbleText.setVisibility(View.GONE);
			} else {
				bubbleText.setVisibility(View.VISIBLE);
				bubbleText.setText(item.c());
			}

			mapView.updateViewLayout(bubbleView, bubbleLayout);
			bubbleView.setVisibility(View.VISIBLE);
			// Grows from zero to full size around the bubble's bottom centre (pivot x 0.5, y 1 of
			// its own size) over 300 ms.
			ScaleAnimation anim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 1);
			anim.setDuration(300);
			bubbleView.startAnimation(anim);
		}
	}

	public void setSingleItem(BkOverlayItem item) {
		items.clear();
		items.add(item);
		b();
	}

	@Override
	public boolean a(final GeoPoint pt, final MapView mapView) {
		// With an empty list the tap is not passed to super and false is returned.
		boolean ret = false;

		if (items.size() > 0) {
			ret = super.a(pt, mapView);
		}

		return ret;
	}

	public void onBubbleClick(View v) {
		BkOverlayItem item = (BkOverlayItem) v.getTag();
		int index = items.indexOf(item);

		if (itemListener != null && index >= 0) {
			itemListener.onItemSelected(this, index);
		}
	}

	public void addItem(BkOverlayItem item) {
		items.add(item);
		b();
	}

	public void hideBubble() {
		if (bubbleView != null) {
			bubbleView.setVisibility(View.GONE);
		}
	}

	public void selectNext() {
		if (items.size() > 0) {
			OverlayItem currentItem = c();

			if (currentItem != null) {
				// Steps forward with no wrap: with 3 items and the c() item at index 2, nextIndex
				// is 3, which selectIndex ignores. An item not in items gives indexOf -1, so index
				// 0 is picked.
				int nextIndex = items.indexOf(currentItem) + 1;
				selectIndex(nextIndex);
			} else {
				// 从第一个开始
				a((OverlayItem) items.get(0));
			}
		}
	}

	@Override
	protected boolean e(int index) {
		// The index is not checked, so one outside items throws IndexOutOfBoundsException, unlike
		// selectIndex.
		a((OverlayItem) items.get(index));

		return true;
	}

	public void selectPrevious() {
		if (items.size() > 0) {
			OverlayItem currentItem = c();

			if (currentItem != null) {
				// Stops at the start: at index 0 the result is -1 and nothing happens, and an item
				// not found gives -2, which is also ignored.
				int nextIndex = items.indexOf(currentItem) - 1; // 选择前一个
				selectIndex(nextIndex);
			} else {
				// 从最后一个开始
				a((OverlayItem) items.get(items.size() - 1));
			}
		}
	}

	public void selectIndex(int index) {
		// Out-of-range indexes are ignored, which gives selectNext and selectPrevious their
		// stop-at-the-ends behaviour.
		if (index >= 0 && index < items.size()) {
			a((OverlayItem) items.get(index));
		}
	}

	public void clearItems() {
		items.clear();
		b();
	}
}
