/*
 * Map screen for editing a recorded route's points. The user steps through the points with the
 * first, prev, next and last buttons, drags the selected marker, deletes a point from its bubble,
 * or splits the route at a point and keeps one side, then uploads the result. The point list comes
 * in through the static pendingPoints and is taken over in onCreate. pointOverlay draws the whole
 * route, and editOverlay shows a single marker whose tag holds the selected index. During a split,
 * those two overlays are swapped for two segment overlays.
 */
package com.pelmedex.qiba.travel;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.base.BaseMapActivity;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.BkOverlayItem;
import com.pelmedex.qiba.view.MapItemListener;
import com.pelmedex.qiba.view.MapMarkerOverlay;
import com.pelmedex.qiba.view.RouteOverlay;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelPointEditActivity extends BaseMapActivity implements
		MapItemListener {
	/**
	 * Read once in onCreate and then cleared, so each list serves one screen instance; when it is
	 * null the editor starts with no points.
	 */
	public static ArrayList pendingPoints;
	/**
	 * Preference key that becomes true after the first marker drag; while it is false, onCreate
	 * shows a drag hint.
	 */
	public static String firstEditHintKey = "firstTravelEditDown";

	long travelId;

	TravelRecord travel;
	ArrayList points;

	RouteOverlay pointOverlay;
	RouteOverlay firstSegmentOverlay;// 红线
	RouteOverlay secondSegmentOverlay;// 黑线
	TravelPointOverlay editOverlay;

	Button firstButton;
	Button prevButton;
	Button nextButton;
	Button lastButton;

	View editToolbar;
	Button deleteRedButton;
	Button deleteBlackButton;
	Button splitButton;
	Button cancelSplitButton;
	/**
	 * Index of the point where the route was split; that point belongs to both segments.
	 */
	int splitIndex;

	// 刷新删除按钮，分折按钮（是否是可点的） 移除RouteOverlay的数据
	void resetEditState() {
		splitButton.setVisibility(View.VISIBLE);
		cancelSplitButton.setVisibility(View.GONE);

		deleteRedButton.setEnabled(false);
		deleteBlackButton.setEnabled(false);

		mapView.getOverlays().remove(firstSegmentOverlay);
		mapView.getOverlays().remove(secondSegmentOverlay);
		// Puts the full route and the marker back after the segment overlays are removed,
		// reversing what startSplit did.
		mapView.getOverlays().add(pointOverlay);
		mapView.getOverlays().add(editOverlay);

		firstSegmentOverlay.clear();
		secondSegmentOverlay.clear();

		// Redraws from points, which keepFirstSegment or keepLastSegment may have just replaced,
		// then selects the first point.
		refreshOverlays(points, true);
		selectPoint(0);
	}

	void startSplit() {
		int index = getSelectedIndex(); // 得到选中的index位置
		// Splitting at an endpoint would leave one segment with a single point. With an empty list
		// the index is -1, which equals size - 1, so that case also stops here.
		if (index == 0 || index == points.size() - 1) {
			// Shows the warning through onResult and leaves the split state unchanged.
			onResult("\u8bf7\u5148\u9009\u4e2d\u4e00\u4e2a\u70b9\uff0c\u4e0d\u8981\u9009\u62e9\u8d77\u70b9\u548c\u7ec8\u70b9\u3002");
			return;
		}

		splitIndex = index;
		splitButton.setVisibility(View.GONE);
		cancelSplitButton.setVisibility(View.VISIBLE);

		deleteRedButton.setEnabled(true);
		deleteBlackButton.setEnabled(true);

		mapView.getOverlays().add(firstSegmentOverlay);
		mapView.getOverlays().add(secondSegmentOverlay);
		mapView.getOverlays().remove(pointOverlay);
		mapView.getOverlays().remove(editOverlay);

		firstSegmentOverlay.clear();
		secondSegmentOverlay.clear();

		// Both sublists include index, so for 5 points split at 2 the first (red) segment holds
		// points 0 to 2 and the second (black) holds 2 to 4. refreshOverlays builds pointOverlay's
		// list from points in order, so the indices match.
		firstSegmentOverlay.addPoints(pointOverlay.getPoints().subList(0,
				index + 1));
		secondSegmentOverlay.addPoints(pointOverlay.getPoints().subList(index,
				points.size()));
	}

	// 移除第一段
	void keepLastSegment() {
		// Keeps points from splitIndex to the end, split point included; the new ArrayList copies
		// the sublist view instead of keeping it.
		points = new ArrayList(points.subList(splitIndex, points.size()));
		resetEditState();
	}

	// 移除第二段
	void keepFirstSegment() {
		// Keeps points 0 through splitIndex, so splitIndex 2 leaves three points.
		points = new ArrayList(points.subList(0, splitIndex + 1));
		resetEditState();
	}

	void cancelSplit() {
		resetEditState();
	}

	@Override
	public void onItemSelected(MapMarkerOverlay overlay, int index) {
	}

	@Override
	public void onItemAction(MapMarkerOverlay overlay, int which) {
		// The marker's tag holds the selected point's index, so the bubble's action deletes that
		// point.
		Integer i = (Integer) ((BkOverlayItem) overlay.items.get(which)).tag;
		points.remove(i.intValue());
		// Passing false skips the mapController call that full refreshes make.
		refreshOverlays(points, false);

		// Selecting the same index lands on the point after the deleted one. selectPoint clamps
		// the index when the last point was removed and drops the marker when no points remain.
		selectPoint(i.intValue());

		overlay.hideBubble();

		mapView.invalidate();
	}

	@Override
	public void onResponse(ApiMessage msg) {
		super.onResponse(msg);
		if ("UploadTravelPoint".equals(msg.functionName)) {
			onUploadResult(msg);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open marker bubble; only a press with no bubble open leaves the
		// screen.
		if (editOverlay.bubbleView.getVisibility() == View.VISIBLE) {

			editOverlay.bubbleView.setVisibility(View.GONE);
		} else {

			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.activity_point_edit);

		initMap();
		initViews();
		navHeader.setTitle("轨迹编辑器");

		// Takes over the pending list and clears the static slot.
		if (pendingPoints != null) {
			points = pendingPoints;
			pendingPoints = null;
		} else {
			points = new ArrayList();
		}

		pointOverlay = new RouteOverlay(mapView);
		firstSegmentOverlay = new RouteOverlay(mapView);
		secondSegmentOverlay = new RouteOverlay(mapView);
		// The second segment is drawn black, and the first keeps RouteOverlay's default color.
		secondSegmentOverlay.color = Color.BLACK;
		editOverlay = new TravelPointOverlay(this, mapView,
				MapMarkerOverlay.createMarker(this, R.drawable.poi_1));
		editOverlay.itemListener = this;

		// Only the full route is added here; selectPoint adds editOverlay once there are points.
		mapView.getOverlays().add(pointOverlay);

		// The id defaults to 0 when the intent has none. The same id is sent with the upload and
		// goes into the local file name.
		travelId = getIntent().getLongExtra("_id", 0);
		travel = getCoreService().travelHistory.findTravelById(travelId);

		refreshOverlays(points, true);
		selectPoint(0);

		// 尚未拖动过标记时提示可以拖动
		if (CommonUtils.loadBoolean(this, firstEditHintKey) == false) {
			Toast.makeText(this, "长按标记可以拖动", Toast.LENGTH_SHORT).show();
		}
	}

	void initViews() {
		navHeader.setRightImage2(R.drawable.save);
		navHeader.setRightImage(R.drawable.more);
		navHeader.setRightClickListener2(new UploadClickListener(this));
		navHeader.setRightClickListener(new ToolbarToggleClickListener(this));

		editToolbar = findViewById(R.id.linearlayout_edit_tool);

		firstButton = (Button) findViewById(R.id.button_first); // 首
		prevButton = (Button) findViewById(R.id.button_prev);// 上
		nextButton = (Button) findViewById(R.id.button_next);// 下
		lastButton = (Button) findViewById(R.id.button_last);// 尾

		// The tool row starts hidden and is toggled from the header's right button.
		editToolbar.setVisibility(View.GONE);

		prevButton.setOnClickListener(new PrevPointClickListener(this));
		firstButton.setOnClickListener(new FirstPointClickListener(this));
		lastButton.setOnClickListener(new LastPointClickListener(this));
		nextButton.setOnClickListener(new NextPointClickListener(this));

		deleteRedButton = (Button) findViewById(R.id.button_delete_red);
		splitButton = (Button) findViewById(R.id.button_zhefandian);
		cancelSplitButton = (Button) findViewById(R.id.button_zhefandian_cancel);
		deleteBlackButton = (Button) findViewById(R.id.button_delete_black);

		cancelSplitButton.setVisibility(View.GONE);
		deleteRedButton.setEnabled(false);
		deleteBlackButton.setEnabled(false);

		// The red delete button keeps the last segment and the black one keeps the first, so each
		// button removes the segment drawn in its color.
		deleteRedButton.setOnClickListener(new KeepLastSegmentClickListener(this));
		splitButton.setOnClickListener(new SplitClickListener(this));
		cancelSplitButton.setOnClickListener(new CancelSplitClickListener(this));
		deleteBlackButton
				.setOnClickListener(new KeepFirstSegmentClickListener(this));
	}

	void selectFirst() {
		if (points.size() > 0) {
			selectPoint(0);
		}
	}

	void selectLast() {
		if (points.size() > 0) {
			selectPoint(points.size() - 1);
		}
	}

	void selectPrev() {
		// With no points the index is -1, and selectPoint then only removes the marker overlay.
		int index = getSelectedIndex();
		selectPoint(index - 1);
	}

	void selectNext() {
		int index = getSelectedIndex();
		selectPoint(index + 1);
	}

	/**
	 * Reads the index from the tag of the marker that selectPoint placed, and returns -1 when
	 * there are no points.
	 */
	int getSelectedIndex() {
		if (points.size() > 0) {
			BkOverlayItem ov = (BkOverlayItem) editOverlay.items.get(0);
			Integer i = (Integer) ov.tag;

			return i.intValue();
		}
		return -1;
	}

	/**
	 * Clamps the index into range, so with 3 points selectPoint(5) picks index 2 and
	 * selectPoint(-1) picks 0. The marker is labelled with the 1-based position, and its tag keeps
	 * the 0-based index.
	 */
	void selectPoint(int index) {
		editOverlay.hideBubble();
		if (points.size() > 0) {

			if (index < 0) {
				index = 0;
			}

			if (index >= points.size()) {
				index = points.size() - 1;
			}

			// Adds the marker overlay back if an empty list or a split removed it earlier.
			if (mapView.getOverlays().indexOf(editOverlay) < 0) {
				mapView.getOverlays().add(editOverlay);
			}

			BkOverlayItem overlayItem = new BkOverlayItem(
					((TravelPoint) points.get(index)).coordinate.getGeoPoint(),
					String.valueOf(index + 1), "");

			overlayItem.tag = index; // 浮层序号

			overlayItem.icon = getResources().getDrawable(
					R.drawable.delete_selector);

			editOverlay.setSingleItem(overlayItem);

		} else {
			mapView.getOverlays().remove(editOverlay);
		}

		mapView.invalidate();
	}

	/**
	 * Rebuilds pointOverlay from scratch each time, so its point list matches points index for
	 * index; when fixView is true, those points are also passed to mapController.a.
	 */
	void refreshOverlays(ArrayList points, boolean fixView) {
		pointOverlay.clear();
		for (TravelPoint point : (ArrayList<TravelPoint>) points) {
			pointOverlay.addPoint(point.coordinate.getGeoPoint());
		}
		if (fixView) {
			mapController.a(pointOverlay.getPoints());
		}
	}

	void uploadPoints() {
		// Returns before showDefaultLoading, so no spinner is left open.
		if (!requireLogin()) {
			return;
		}

		showDefaultLoading();

		JSONArray pointArray = new JSONArray();
		for (TravelPoint point : (ArrayList<TravelPoint>) points) {
			pointArray.put(point.toJson());
		}
		JSONObject params = new JSONObject();
		try {
			params.put("points", pointArray);
			// The distance is worked out again from the edited points instead of being taken from
			// the travel record.
			params.put("distance", TravelPoint.totalDistance(points));
			params.put("_id", travelId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The point array goes along as the request tag; the reply comes back through onResponse
		// under the same function name.
		this.sendRequestWithTag("UploadTravelPoint", params, pointArray);
	}

	void onUploadResult(ApiMessage resp) {
		// onFinished runs for both success and failure, before the result is checked.
		onFinished();
		if (resp.isSuccess()) {
			// For travel id 42 the name is travel_point_42.json, which is then passed through
			// buildSecondaryPath.
			String fileName = CommonUtils.buildSecondaryPath(String.format(
					"travel_point_%s.json", String.valueOf(this.travelId)));
			// resultData must be a JSONArray here; it is wrapped under the points key before it is
			// saved.
			JSONArray pointArray = (JSONArray) resp.resultData;
			JSONObject o = new JSONObject();
			try {
				o.put("points", pointArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			CommonUtils.saveJson(o, fileName);
			setResult(RESULT_OK);
			finish();
		} else {
			this.handleRequestResult(resp);
		}
	}
}
