/*
 * Exercises the route screens against the test server. A second account posts the routes as
 * recommendations, and rides are seeded through the travel calls. The tests reach the route list,
 * track map, detail page, editor and favourites from the slide menu or the rider's ride list.
 * Helpers build three-level region objects, post a 12.5 km route in one region and post a finished
 * public ride through given coordinates; both return the new server id. Row lookups and clicks
 * come from GarageTest's static helpers.
 */
package com.pelmedex.qiba.route;

import static com.pelmedex.qiba.bike.GarageTest.clickRow;
import static com.pelmedex.qiba.bike.GarageTest.o;
import static com.pelmedex.qiba.bike.GarageTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.pelmedex.qiba.AppTestBase;
import com.pelmedex.qiba.MainActivity;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.travel.TravelListActivity_me;
import com.pelmedex.qiba.travel.TravelPointActivity_me;
import com.pelmedex.qiba.view.AddressPickerActivity;

import host.AppHost;

public class RouteTest extends AppTestBase {
	static final String ME = "rider@example.com", FRIEND = "friend@example.com";
	/**
	 * Region ids in the order region_1, region_2, region_3; the tests compare HANGZHOU's region_2,
	 * 383, with what the server stores.
	 */
	static final int[] BEIJING = {2, 52, 400}, HANGZHOU = {31, 383, 490};

	@Test
	public void browseRoutesPageByPageThenByRegionAndKeyword() throws Exception {
		register(FRIEND, "pw", "阿飞");
		// 21 Beijing routes plus 2 Hangzhou routes make 23, more than one 20-route page.
		for (int i = 0; i < 21; i++) {
			route("京郊" + i, BEIJING, "", 0);
		}
		route("西湖环线", HANGZHOU, "湖边", 0);
		route("千岛湖", HANGZHOU, "", 0);
		MainActivity main = launchApp();
		RouteListActivity_main list = (RouteListActivity_main) fromMenu(main, R.id.button_hot_route);
		assertTrue(texts(list).contains("热门线路"));
		assertEquals(20, list.adapter.getRoutes().size());
		row(list, "千岛湖");
		// The footer's button loads the remaining 3, and with nothing left the footer is removed.
		click(list.listView.footerView.findViewById(R.id.button1));
		assertEquals(23, list.adapter.getRoutes().size());
		assertEquals(null, list.listView.footerView);
		// Picking Hangzhou in the region cell and searching leaves the 2 Hangzhou routes; the
		// keyword then matches only the memo 湖边, leaving 1.
		click(list.regionCell.findViewById(R.id.button1));
		hangzhou();
		click(list.searchButton);
		String shown = texts(list);
		assertEquals(2, list.adapter.getRoutes().size());
		assertTrue(shown, shown.contains("西湖环线") && shown.contains("千岛湖") && !shown.contains("京郊"));
		list.searchEdit.setText("湖边");
		click(list.searchButton);
		assertEquals(1, list.adapter.getRoutes().size());
		assertEquals("西湖环线", ((RouteItem) list.adapter.getRoutes().get(0)).title);
		// the city chosen in the slide menu is the list's first filter
		list.finish();
		fromMenu(main, R.id.button_city);
		hangzhou();
		list = (RouteListActivity_main) fromMenu(main, R.id.button_hot_route);
		assertEquals(2, list.adapter.getRoutes().size());
	}

	/**
	 * Picks Hangzhou in the latest dialog and confirms; used for the list's region cell and for
	 * the menu's city button.
	 */
	void hangzhou() throws Exception {
		Dialog picker = ShadowDialog.getLatestDialog();
		click(picker.findViewById(R.id.button_Hangzhou));
		click(picker.findViewById(R.id.button_ok));
	}

	@Test
	public void aRoutesTrackOpensItsDetailsAndReadOnlyAddresses() throws Exception {
		register(FRIEND, "pw", "阿飞");
		// The ride's three points become the route's track: the overlay draws 3 points, with one
		// start marker and one end marker.
		long ride = ride(FRIEND, "环湖", 30.0, 120.0, 30.01, 120.0, 30.02, 120.01);
		route("西湖环线", HANGZHOU, "湖边", ride);
		RouteListActivity_main list = (RouteListActivity_main) fromMenu(launchApp(), R.id.button_hot_route);
		RoutePointActivity track = (RoutePointActivity) clickRow(list, "西湖环线");
		assertEquals(3, track.pointsOverlay.getPoints().size());
		assertEquals(1, track.startMarker.items.size());
		assertEquals(1, track.endMarker.items.size());
		click(track.findViewById(R.id.ibNavHeaderRight));
		RouteDetailActivity detail = (RouteDetailActivity) click(track.findViewById(R.id.button_detail));
		String shown = texts(detail);
		// The detail shows 12.5 from the route's 12500 m, not the ride's 3000 m, together with the
		// memo, both place names and the recommender's nickname.
		assertTrue(shown, shown.contains("西湖环线") && shown.contains("12.5") && shown.contains("湖边") && shown.contains("起点")
				&& shown.contains("终点") && shown.contains("阿飞"));
		// The start address opens the picker for viewing only: its title reads 地点查看 and both
		// header buttons are hidden.
		AddressPickerActivity from = (AddressPickerActivity) click(detail.findViewById(R.id.button_address_from));
		assertTrue(texts(from).contains("地点查看"));
		assertFalse(from.findViewById(R.id.ibNavHeaderRight).isShown() || from.findViewById(R.id.tbNavHeaderRight).isShown());
	}

	@Test
	public void aRideIsRecommendedAsARouteThenEdited() throws Exception {
		register(ME, "pw", "老骑");
		// The rider recommends their own ride from its track screen; the form takes the ride
		// title, and the saved route keeps the travel id, the ride's Hangzhou region and its 3
		// points.
		long ride = ride(ME, "环湖", 30.0, 120.0, 30.01, 120.0, 30.02, 120.01);
		storeAccount(ME, "pw");
		MainActivity main = launchApp();
		TravelListActivity_me rides = (TravelListActivity_me) AppHost.open(new Intent(main, TravelListActivity_me.class));
		TravelPointActivity_me track = (TravelPointActivity_me) clickRow(rides, "环湖");
		RouteEditActivity edit = (RouteEditActivity) click(track.findViewById(R.id.button_recommend));
		assertEquals("环湖", edit.titleEdit.getText().toString());
		type(edit, R.id.editText_day, "2");
		click(edit.findViewById(R.id.ibNavHeaderRight));
		assertEquals("提交成功.", ShadowToast.getTextOfLatestToast());
		// The later title check reads this same object, so it passes only if editing updates the
		// stored route in place.
		JSONObject saved = (JSONObject) server.store.list("route").get(0);
		assertEquals(ride, saved.getLong("travel_id"));
		assertEquals(2, saved.getInt("day"));
		assertEquals(383, saved.getJSONObject("region_from").getInt("region_2"));
		assertEquals(3, server.store.points(saved.getLong("_id")).length());
		RouteListActivity_main list = (RouteListActivity_main) fromMenu(main, R.id.button_hot_route);
		RoutePointActivity point = (RoutePointActivity) clickRow(list, "环湖");
		click(point.findViewById(R.id.ibNavHeaderRight));
		RouteDetailActivity detail = (RouteDetailActivity) click(point.findViewById(R.id.button_detail));
		edit = (RouteEditActivity) click(detail.findViewById(R.id.imageButton_Edit));
		type(edit, R.id.editText_title, "环湖一日");
		click(edit.findViewById(R.id.ibNavHeaderRight));
		// Editing from the detail page changes the route rather than adding another one.
		assertEquals(1, server.store.list("route").size());
		assertEquals("环湖一日", saved.getString("title"));
	}

	@Test
	public void favouriteRoutesAreListedAndDeleted() throws Exception {
		register(FRIEND, "pw", "阿飞");
		// Both routes belong to the friend; the rider then favourites both.
		long a = route("西湖环线", HANGZHOU, "", 0), b = route("京郊", BEIJING, "", 0);
		register(ME, "pw", "老骑");
		for (long r : new long[] {a, b}) {
			call("AddFavorite", ME, "pw", o("content_type", "route", "content_id", r));
		}
		storeAccount(ME, "pw");
		MainActivity main = launchApp();
		RouteListActivity_favorite list = (RouteListActivity_favorite) click(
				click(fromMenu(main, R.id.button_account).findViewById(R.id.button_favorite)).findViewById(R.id.button_route));
		String shown = texts(list);
		assertTrue(shown, shown.contains("收藏线路") && shown.contains("西湖环线") && shown.contains("京郊"));
		click(list.findViewById(R.id.ibNavHeaderRight));
		// Deleting 京郊 leaves one favourite on the server and removes it from the list.
		click(row(list, "京郊").findViewById(R.id.imageButton_delete));
		assertEquals(1, server.store.favorites.size());
		assertFalse(texts(list).contains("京郊"));
	}

	@Test
	public void aRoutesDetailsStayWhenTheScreenIsRecreated() throws Exception {
		register(FRIEND, "pw", "阿飞");
		route("西湖环线", HANGZHOU, "湖边", 0);
		RoutePointActivity track = (RoutePointActivity) clickRow(fromMenu(launchApp(), R.id.button_hot_route), "西湖环线");
		click(track.findViewById(R.id.ibNavHeaderRight));
		track.findViewById(R.id.button_detail).performClick();
		// The detail activity is built through a controller from the intent the track screen
		// started, so recreate() can be called; the title must survive it.
		ActivityController detail = Robolectric.buildActivity(RouteDetailActivity.class, shadowOf(track).getNextStartedActivity()).setup();
		detail.recreate();
		AppHost.settle();
		assertTrue(texts((Activity) detail.get()).contains("西湖环线"));
	}

	static JSONObject region(int[] r) throws Exception {
		// Maps r[0], r[1] and r[2] to region_1..region_3; a shorter array fails with an index
		// error.
		return o("region_1", r[0], "region_2", r[1], "region_3", r[2]);
	}

	// A route the friend recommended, 12.5 km in its region; travel 0 = none.
	long route(String title, int[] r, String memo, long travel) throws Exception {
		// Posted by FRIEND, so that account must be registered first; the coordinates are fixed,
		// and region_from equals region_to.
		return call("AddTravelRouteRecommend", FRIEND, "pw", o("route", o("title", title, "region_from", region(r), "region_to", region(r),
				"from", "起点", "to", "终点", "from_latitude", 30.0, "from_longitude", 120.0, "to_latitude", 30.02, "to_longitude", 120.01,
				"distance", 12500, "day", 1, "difficulty", 3, "scene", 4, "memo", memo, "travel_id", travel))).getLong("_id");
	}

	// A finished public ride in Hangzhou through the points.
	long ride(String user, String title, double... latlng) throws Exception {
		// latlng alternates latitude and longitude, so an odd length fails on latlng[i + 1]; the
		// points are uploaded as l/g pairs, then the ride is ended at 3000 m.
		long id = call("AddTravel", user, "pw", o("travel", o("title", title, "is_public", true, "from", "起点", "to", "终点", "region_from",
				region(HANGZHOU), "region_to", region(HANGZHOU)))).getLong("_id");
		JSONArray pts = new JSONArray();
		for (int i = 0; i < latlng.length; i += 2) {
			pts.put(o("l", latlng[i], "g", latlng[i + 1]));
		}
		call("UploadActivePoint", user, "pw", o("_id", id, "points", pts, "distance", 3000));
		call("EndTravel", user, "pw", o("_id", id, "status", "stop", "distance", 3000));
		return id;
	}
}
