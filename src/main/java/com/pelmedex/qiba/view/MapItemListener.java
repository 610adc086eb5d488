/*
 * Callbacks from MapMarkerOverlay, where index is the item's position in overlay.items.
 */
package com.pelmedex.qiba.view;

public interface MapItemListener {
	void onItemSelected(MapMarkerOverlay overlay, int index); // 地图标记被选中

	void onItemAction(MapMarkerOverlay overlay, int index); // 单击了客户端右侧的气泡框操作按钮
}
