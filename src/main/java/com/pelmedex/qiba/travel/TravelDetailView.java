/*
 * Shows one travel record inside a reply-enabled content view and wires its bike and from-to
 * buttons. The caller sets travel and then calls showDetail, which inflates the layout, binds the
 * views, fills them from the record and reveals the edit button only for the record's owner.
 * Records and map points reach the next screen through static fields that are set just before
 * startActivity. Every view method dereferences travel without a null check.
 */
package com.pelmedex.qiba.travel;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmedex.qiba.MapPolylineActivity;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.base.BaseContentView;
import com.pelmedex.qiba.model.LocationInfo;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.view.MyListViewCallback;

import java.util.ArrayList;

public class TravelDetailView extends BaseContentView implements MyListViewCallback {

	/**
	 * Must be assigned before showDetail. fillViews, openMap and both button listeners read it.
	 */
	public TravelRecord travel;
	TextView titleView;
	TextView distanceView;
	TextView dayView;
	TextView memoView;
	TextView bikeView;
	TextView bikeButton;
	TextView fromToView;
	Button fromToButton;

	public TravelDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TravelDetailView(Context context) {
		this(context, null);
	}

	@Override
	protected void onBindExtra() {
		// The record is handed over through a static field rather than Intent extras, so the field
		// has to be set before the activity starts.
		Intent intent = new Intent(getContext(), TravelEditActivity.class);
		TravelEditActivity.pendingTravel = travel;
		getContext().startActivity(intent);
	}

	@Override
	public void onResponse(ApiMessage response) {
		super.onResponse(response);
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	public void showDetail() {
		// bindViews looks up ids in this layout, so it must run after setupReplyView.
		setupReplyView("travel", travel, R.layout.layout_travel_detail);
		setReplyable(travel);
		bindViews();
		fillViews();
		
		// only the owner of the record sees the edit button
		if (getService().isCurrentAccount(reply.user)) {
			editButton.setVisibility(View.VISIBLE);
		}
	}

	void bindViews() {
		titleView = (TextView) findViewById(R.id.editText_title);
		distanceView = (TextView) findViewById(R.id.editText_distance);
		dayView = (TextView) findViewById(R.id.editText_day);
		memoView = (TextView) findViewById(R.id.editText_memo);
		bikeView = (TextView) findViewById(R.id.textView_bike);
		bikeButton = (TextView) findViewById(R.id.button_bike);
		// Each listener keeps a reference to this view and reads travel only when it is clicked,
		// so it sees the record as it is at click time.
		bikeButton.setOnClickListener(new TravelBikeClickListener(this));
		fromToView = (TextView) findViewById(R.id.textView_fromto);
		fromToButton = (Button) findViewById(R.id.button_from_to);
		fromToButton.setOnClickListener(new TravelFromToClickListener(this));
	}

	/**
	 * Builds a list of zero, one or two points, start first, skipping any empty endpoint. For
	 * example, with only toPoint set, the map receives a single point.
	 */
	void openMap() {
		Intent intent = new Intent(getContext(), MapPolylineActivity.class);

		ArrayList points = new ArrayList();

		if (!travel.fromPoint.isEmpty()) {
			TravelPoint tmp = new TravelPoint();
			tmp.coordinate = LocationInfo.fromConvertedPoint(travel.fromPoint);
			points.add(tmp);
		}

		if (!travel.toPoint.isEmpty()) {
			TravelPoint tmp = new TravelPoint();
			tmp.coordinate = LocationInfo.fromConvertedPoint(travel.toPoint);
			points.add(tmp);
		}

		// The map screen reads its points from this static field, so it is assigned before the
		// activity is started.
		MapPolylineActivity.pendingPoints = points;
		getContext().startActivity(intent);
	}

	/**
	 * Needs bindViews to have run, because each view field is used without a null check.
	 */
	void fillViews() {
		titleView.setText(travel.title);
		// Shows the stored distance divided by 1000, formatted with one decimal.
		distanceView.setText(String.format("%.1f", travel.distance / 1000));
		memoView.setText(travel.memo);
		fromToView.setText(String.format("\u4ece\uff1a%s  %s\n\u81f3\uff1a%s  %s", travel.regionFrom.getFullName(), travel.fromName, travel.regionTo.getFullName(), travel.toName));

		// The map button is hidden only when both endpoints are empty.
		if (travel.fromPoint.isEmpty() && travel.toPoint.isEmpty()) {
			fromToButton.setVisibility(GONE);
		}

		// Without a bike, both the label and its button are hidden, so the bike click handler
		// can't be reached from here.
		if (travel.bike != null) {
			bikeView.setText(String.format("%s %s %s ", travel.bike.getBrandName(), travel.bike.model, travel.bike.getTypeName()));
		} else {
			bikeView.setVisibility(GONE);
			bikeButton.setVisibility(GONE);
		}
	}
}
