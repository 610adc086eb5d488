/*
 * Robolectric tests of the feed tab that seed events through call(), launch the app signed in and
 * tap feed rows or the web page's links. feed() registers and stores the viewing account itself,
 * so each test must register the friend and seed its data before calling it. row() settles pending
 * work and then follows the started intent, so the activity it returns is the one the tap
 * launched.
 */
package com.pelmedex.qiba.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;

import com.pelmedex.qiba.AppTestBase;
import com.pelmedex.qiba.BkUserActiveMapActivity;
import com.pelmedex.qiba.MainActivity;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.UserHomeActivity;
import com.pelmedex.qiba.bike.BikeDetailActivity;
import com.pelmedex.qiba.travel.TravelPointActivity_user;

import host.AppHost;

public class FeedTest extends AppTestBase {

	/**
	 * Stores the viewer's credentials so that launchApp starts signed in, then taps the feed
	 * radio. The feed runs as the current child of MainActivity's LocalActivityManager, so that
	 * child is returned instead of main.
	 */
	Activity feed() throws Exception {
		register("rider@example.com", "secret", "老骑");
		storeAccount("rider@example.com", "secret");
		MainActivity main = launchApp();
		click(main.findViewById(R.id.radio_dynamic));
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Adds a public ride as the friend and returns the server's _id, which EndTravel needs to
	 * close that ride. The friend must be registered first.
	 */
	long travel(String title) throws Exception {
		JSONObject t = new JSONObject().put("title", title).put("is_public", true);
		return call("AddTravel", "friend@example.com", "pw", new JSONObject().put("travel", t)).getLong("_id");
	}

	Activity row(Activity a, int pos) throws Exception {
		ListView l = (ListView) a.findViewById(R.id.mylistView1);
		// The click goes through the list's own listener with a null view and the adapter's id for
		// that position.
		l.performItemClick(null, pos, l.getAdapter().getItemId(pos));
		AppHost.settle();
		return AppHost.follow();
	}

	@Test
	public void feedItemsOpenRidesAndBikes() throws Exception {
		register("friend@example.com", "pw", "阿飞");
		long done = travel("江边");
		// Ending the first ride with status stop makes it a finished event, while the second ride
		// stays open. The three events are created oldest first.
		call("EndTravel", "friend@example.com", "pw", new JSONObject().put("_id", done).put("status", "stop").put("distance", 5000));
		travel("环湖");
		call("SaveBike", "friend@example.com", "pw", new JSONObject().put("bike", new JSONObject().put("name", "小白")));
		Activity feed = feed();
		String shown = texts(feed);
		// indexOf compares positions in the combined text, so the newest event (the bike) must
		// come before the open ride, and the open ride before the finished one. Rows 1, 2 and 3
		// below are therefore the bike, the open ride and the finished ride.
		assertTrue(shown, shown.indexOf("添加了新车：小白") < shown.indexOf("开始了骑行：环湖")
				&& shown.indexOf("开始了骑行：环湖") < shown.indexOf("完成了骑行：江边"));
		Activity bike = row(feed, 1);
		assertTrue(bike instanceof BikeDetailActivity);
		assertTrue(texts(bike).contains("小白"));
		assertTrue(row(feed, 2) instanceof BkUserActiveMapActivity);
		assertTrue(row(feed, 3) instanceof TravelPointActivity_user);
	}

	@Test
	public void webPageLoadsItsUrlAndItsUserLinksOpenTheHome() throws Exception {
		long friend = register("friend@example.com", "pw", "阿飞");
		WebView web = (WebView) feed().findViewById(R.id.webView1);
		assertEquals("http://rpc.rideapp.example/travel_digest_list.php", shadowOf(web).getLastLoadedUrl());
		// Calling the app's WebViewClient directly stands in for tapping a user link in the page.
		// The user_id value is the id that register returned, and the app must intercept the link
		// and open that user's home.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://rpc.rideapp.example/user_home.php?user_id=" + friend);
		AppHost.settle();
		Activity home = AppHost.follow();
		assertTrue(home instanceof UserHomeActivity);
		assertTrue(texts(home).contains("阿飞"));
	}
}
