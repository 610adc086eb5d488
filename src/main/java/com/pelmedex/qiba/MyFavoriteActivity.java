/*
 * Shows how many favorites the user has in each of seven categories, with one button per category.
 * The buttons start disabled, with zero counts in their labels. A GetFavoriteCount request is then
 * sent, and its response, routed through onResponse, fills the counts, rewrites the labels and
 * enables each button whose count is above zero.
 */
package com.pelmedex.qiba;

import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;

import com.pelmedex.qiba.base.BaseActivity;
import com.pelmedex.qiba.service.ApiMessage;

import org.json.JSONObject;

public class MyFavoriteActivity extends BaseActivity {

	Button shareButton, bbsButton, signupButton, shtButton, bikeButton,
			travelButton, routeButton;
	/**
	 * All zero until a successful response carries a counts object.
	 */
	int shareCount, bbsCount, signupCount, shtCount, bikeCount, travelCount,
			routeCount;

	public void handleCountResponse(ApiMessage message) {
		// Called before the success check, so it runs on both success and error.
		onFinished();
		if (message.isSuccess()) {
			JSONObject t = message.responseParams.optJSONObject("counts");
			// Without a counts object the previous values stay, yet the labels are still redrawn;
			// optInt yields 0 for any missing key.
			if (t != null) {
				shareCount = t.optInt("share");
				bbsCount = t.optInt("bbs");
				signupCount = t.optInt("signup");
				shtCount = t.optInt("sht");
				bikeCount = t.optInt("bike");
				travelCount = t.optInt("travel");
				routeCount = t.optInt("route");
			}
			showCounts();
		} else {
			handleRequestError(message);
		}
	}

	void initButtons() {
		shareButton = (Button) findViewById(R.id.button_share);
		bbsButton = (Button) findViewById(R.id.button_bbs);
		signupButton = (Button) findViewById(R.id.button_signup);
		shtButton = (Button) findViewById(R.id.button_sht);
		bikeButton = (Button) findViewById(R.id.button_bike);
		travelButton = (Button) findViewById(R.id.button_travel);
		routeButton = (Button) findViewById(R.id.button_route);
		shareButton.setEnabled(false);
		bbsButton.setEnabled(false);
		signupButton.setEnabled(false);
		shtButton.setEnabled(false);
		bikeButton.setEnabled(false);
		travelButton.setEnabled(false);
		routeButton.setEnabled(false);
		shareButton.setOnClickListener(new MyFavoriteShareClickListener(this));
		bbsButton.setOnClickListener(new MyFavoriteBbsClickListener(this));
		signupButton.setOnClickListener(new MyFavoriteSignupClickListener(this));
		shtButton.setOnClickListener(new MyFavoriteShtClickListener(this));
		bikeButton.setOnClickListener(new MyFavoriteBikeClickListener(this));
		travelButton
				.setOnClickListener(new MyFavoriteTravelClickListener(this));
		routeButton.setOnClickListener(new MyFavoriteRouteClickListener(this));
	}

	@Override
	public void onResponse(ApiMessage message) {
		super.onResponse(message);
		// Only GetFavoriteCount responses are handled here, and the superclass sees every response
		// first.
		if ("GetFavoriteCount".equals(message.functionName)) {
			handleCountResponse(message);
		}
	}

	void showCounts() {
		// Each label is the localized name plus the count, e.g. a name "Share" with 3 becomes
		// "Share (3)".
		shareButton.setText(String.format(getString(R.string.str_share)
				+ " (%d)", shareCount));
		bbsButton.setText(String.format(getString(R.string.str_bbs) + " (%d)",
				bbsCount));
		signupButton.setText(String.format(getString(R.string.str_signup)
				+ " (%d)", signupCount));
		shtButton.setText(String.format(getString(R.string.str_sht) + " (%d)",
				shtCount));
		bikeButton.setText(String.format(getString(R.string.str_bike) + " (%d)",
				bikeCount));
		travelButton.setText(String.format(getString(R.string.str_travel)
				+ " (%d)", travelCount));
		routeButton.setText(String.format(getString(R.string.str_route) + " (%d)",
				routeCount));
		// Buttons are only ever enabled here and never disabled, so a later zero count leaves an
		// already enabled button enabled.
		if (shareCount > 0) {
			shareButton.setEnabled(true);
		}
		if (bbsCount > 0) {
			bbsButton.setEnabled(true);
		}
		if (signupCount > 0) {
			signupButton.setEnabled(true);
		}
		if (shtCount > 0) {
			shtButton.setEnabled(true);
		}
		if (bikeCount > 0) {
			bikeButton.setEnabled(true);
		}
		if (travelCount > 0) {
			travelButton.setEnabled(true);
		}
		if (routeCount > 0) {
			routeButton.setEnabled(true);
		}
	}

	void loadCounts() {
		// Shows the waiting view, then sends the request with no parameters.
		showBlankWaiting();
		sendRequestSimple("GetFavoriteCount", null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_my_favorite);
		initButtons();
		// Labels show (0) until the response arrives.
		showCounts();
		loadCounts();
		navHeader.setTitle("我的收藏");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

}
