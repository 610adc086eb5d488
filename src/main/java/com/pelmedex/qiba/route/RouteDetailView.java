/*
 * Shows one route's details inside a reply-capable content view. setupView passes the route layout
 * to setupReplyView, looks up the fields, fills them from route, and reveals the edit button when
 * the current account owns the reply. route must be set before setupView is called. The from and
 * to buttons open an address picker at the matching coordinate, and onBindExtra opens
 * RouteEditActivity with the same route.
 */
package com.pelmedex.qiba.route;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.base.BaseContentView;
import com.pelmedex.qiba.model.LatLng;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.AddressPickerActivity;
import com.pelmedex.qiba.view.MyListViewCallback;

public class RouteDetailView extends BaseContentView implements
        MyListViewCallback {

    public RouteItem route;
    TextView titleView, distanceView, dayView, memoView, fromToView;
    RatingBar difficultyBar, sceneBar;
    Button fromButton, toButton;

    public RouteDetailView(Context context) {
        this(context, null);
    }

    public RouteDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called by AddressFromClickListener and AddressToClickListener with the route's from or to
     * coordinate.
     */
    void showAddressPicker(LatLng loc) {
        AddressPickerActivity.start(getContext(), loc);
    }

    @Override
    protected void onBindExtra() {
        Intent intent = new Intent(getContext(), RouteEditActivity.class);
        // Handed over through a static field that is set before startActivity.
        RouteEditActivity.pendingRouteItem = route;
        getContext().startActivity(intent);
    }

    @Override
    public void onResponse(ApiMessage message) {
        super.onResponse(message);
    }

    @Override
    public void refresh() {
        super.refresh();

    }

    public void setupView() {
        // findViews runs after setupReplyView, which is given layout_route_detail, the layout
        // holding the ids it looks up.
        setupReplyView("route", route, R.layout.layout_route_detail);
        setReplyable(route);
        findViews();
        bindData();
        // The edit button is only ever made visible here, never hidden, so for other owners it
        // keeps whatever visibility it already had.
        if (getService().isCurrentAccount(reply.user)) {
            editButton.setVisibility(View.VISIBLE);
        }
    }

    void findViews() {
        titleView = (TextView) findViewById(R.id.editText_title);
        distanceView = (TextView) findViewById(R.id.editText_distance);
        dayView = (TextView) findViewById(R.id.editText_day);
        difficultyBar = (RatingBar) findViewById(R.id.ratingbar_difficulty);
        sceneBar = (RatingBar) findViewById(R.id.ratingbar_scene);
        memoView = (TextView) findViewById(R.id.editText_memo);
        fromToView = (TextView) findViewById(R.id.textView_fromto);
        fromButton = (Button) findViewById(R.id.button_address_from);
        toButton = (Button) findViewById(R.id.button_address_to);
        fromButton.setOnClickListener(new AddressFromClickListener(this));
        toButton.setOnClickListener(new AddressToClickListener(this));
    }

    /**
     * Fills the views from route. Distance goes through %.1f, so 12345 meters shows as "12.3".
     */
    void bindData() {
        titleView.setText(route.title);
        // distance is stored in meters, shown in kilometers
        distanceView.setText(String.format("%.1f", route.distance / 1000f));
        dayView.setText(String.valueOf(route.day));
        difficultyBar.setRating(route.difficulty);
        sceneBar.setRating(route.scene);
        memoView.setText(route.memo);

        // Two lines, one per endpoint, each with the region's full name followed by the free-text
        // place.
        fromToView.setText(String
                .format("从：%s  %s\n至：%s  %s", route.regionFrom.getFullName(), route.from,
                        route.regionTo.getFullName(), route.to));
        // A missing coordinate hides its picker button, and this method never shows a hidden
        // button again.
        if (route.fromCoord.isEmpty()) {
            fromButton.setVisibility(View.GONE);
        }
        if (route.toCoord.isEmpty()) {
            toButton.setVisibility(View.GONE);
        }

        // Ratings are set first and the bars are then disabled, leaving them display-only.
        CommonUtils.disableRatingBar(difficultyBar);
        CommonUtils.disableRatingBar(sceneBar);

    }

}
