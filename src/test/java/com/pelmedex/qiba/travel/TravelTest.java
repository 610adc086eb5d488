/*
 * Robolectric tests cover the ride screens: my rides and their disk cache, track maps with their
 * overlays and edit tools, ride detail and edit, the top lists, other riders' rides and live map,
 * and favourites. Rides are seeded through the same requests a recording client sends, AddTravel,
 * UploadActivePoint and EndTravel, and shares through SubmitShare. A reply can start another
 * request, and CompressedPostTask threads run outside the main looper. So settle loops until no
 * such thread is alive and the main looper is idle. go and tap wrap every click with that wait on
 * both sides of AppHost.follow. Several tests recreate an activity, as a rotation would, to check
 * that its content survives.
 */
package com.pelmedex.qiba.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.MapView;
import com.pelmedex.qiba.AppTestBase;
import com.pelmedex.qiba.BkUserActiveMapActivity;
import com.pelmedex.qiba.MainActivity;
import com.pelmedex.qiba.MapPolylineActivity;
import com.pelmedex.qiba.MyRidingActivity;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.UserHomeActivity;
import com.pelmedex.qiba.base.BaseActivity;
import com.pelmedex.qiba.bike.BikeDetailActivity;
import com.pelmedex.qiba.dynamic.DynamicListActivity;
import com.pelmedex.qiba.dynamic.TopListActivity;
import com.pelmedex.qiba.route.RouteEditActivity;
import com.pelmedex.qiba.service.CompressedPostTask;
import com.pelmedex.qiba.share.ShareDetailActivity;
import com.pelmedex.qiba.share.ShareEditActivity;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.BkWebView;
import com.pelmedex.qiba.view.MapMarkerOverlay;
import com.pelmedex.qiba.view.RouteOverlay;

import host.AppHost;
import server.Store;

/**
 * My rides, ride tracks and details, other riders' rides and the top list, through the app's own
 * screens; rides are seeded as another client records them.
 */
public class TravelTest extends AppTestBase {
	/**
	 * Every seeded user signs in with P, because ride, share and endedDaysAgo always send it.
	 */
	static final String U = "rider@example.com", P = "secret";

	// A ride from 西湖 to 余杭 (Hangzhou) as the app records it (ends without coordinates), with its
	// points, finished with meters ridden (0 = still on).
	long ride(String user, String title, int meters, double... latlng) throws Exception {
		JSONObject t = new JSONObject().put("title", title).put("is_public", true).put("from", "断桥").put("to", "良渚")
				.put("region_from", new JSONObject().put("region_1", 31).put("region_2", 383).put("region_3", 490))
				.put("region_to", new JSONObject().put("region_1", 31).put("region_2", 383).put("region_3", 493));
		long id = call("AddTravel", user, P, new JSONObject().put("travel", t)).getLong("_id");
		JSONArray pts = new JSONArray();
		// latlng is read as lat,lng pairs into objects keyed l and g. For example, (30.0, 120.0,
		// 30.01, 120.0) gives two points.
		for (int i = 0; i < latlng.length; i += 2) {
			pts.put(new JSONObject().put("l", latlng[i]).put("g", latlng[i + 1]));
		}
		// The point upload always reports 1000. Only when meters is above zero is the ride then
		// ended with status stop and that distance.
		call("UploadActivePoint", user, P, new JSONObject().put("_id", id).put("points", pts).put("distance", 1000));
		if (meters > 0) {
			call("EndTravel", user, P, new JSONObject().put("_id", id).put("status", "stop").put("distance", meters));
		}
		return id;
	}

	long share(String user, long travel, String text, double lat, double lng) throws Exception {
		// A text share tied to the ride at the given spot. Track screens show these as share
		// markers.
		return call("SubmitShare", user, P, new JSONObject().put("content_type", "text").put("text", text).put("travel_id", travel)
				.put("latitude", lat).put("longitude", lng)).getLong("_id");
	}

	// AppHost.settle returns once no request runs, but a reply handled in its last idle may start
	// another request; this waits for those too.
	static void settle() {
		// The do-while always settles at least once, then repeats while busy finds work left.
		do {
			AppHost.settle();
		} while (busy());
	}

	static boolean busy() {
		// An upload thread counts as work while alive. Once none is alive, any queued main-looper
		// task also counts.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof CompressedPostTask && t.isAlive()) {
				return true;
			}
		}
		return !shadowOf(Looper.getMainLooper()).isIdle();
	}

	MainActivity launch() throws Exception {
		MainActivity main = launchApp();
		settle();
		return main;
	}

	static Activity go(View v) throws Exception {
		// The first settle completes the click's requests and its activity start before follow.
		// The second lets the new screen's own loads finish before the test reads it.
		v.performClick();
		settle();
		Activity next = AppHost.follow();
		settle();
		return next;
	}

	static View row(ListView lv, int index) {
		// populateItems lays the list out so its children exist. getChildAt counts only visible
		// children, hence the subtraction of the first visible position. With one header, index -1
		// gives the header itself.
		shadowOf(lv).populateItems();
		return lv.getChildAt(index + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	// Taps a row as the user does, and returns the screen it opened.
	static Activity tap(ListView lv, int index) throws Exception {
		int pos = index + lv.getHeaderViewsCount();
		lv.performItemClick(row(lv, index), pos, lv.getAdapter().getItemId(pos));
		settle();
		Activity next = AppHost.follow();
		settle();
		return next;
	}

	// A finger tap on the map just above a map point (markers stand on their point).
	static void tapMap(MapView map, GeoPoint p) {
		// The touch lands 4 pixels above `at`, since screen y grows downward. A down and an up 50
		// ms apart at the same spot make a tap.
		android.graphics.Point at = map.getProjection().a(p, null);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y - 4, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x, at.y - 4, 0));
		settle();
	}

	// My rides as the post-ride dialog opens it.
	TravelListActivity_me myRides() throws Exception {
		// Opens my rides directly from the launched main screen, skipping the stop-ride dialog.
		return (TravelListActivity_me) AppHost.open(new Intent(launch(), TravelListActivity_me.class));
	}

	@Test
	public void endingARideOffersMyRidesWhichAddsOnlyNewerRidesKeepsThemAndReloadsWhenPulled() throws Exception {
		register(U, P, "老骑");
		ride(U, "环湖", 1100, 30.0, 120.0, 30.01, 120.0);
		ride(U, "进山", 0, 30.0, 120.0, 30.02, 120.0);
		storeAccount(U, P);
		Activity riding = launch().getLocalActivityManager().getCurrentActivity();
		// Stopping raises a list dialog. Choosing item 0 leads to a second dialog, whose positive
		// button opens my rides.
		riding.findViewById(R.id.button_stop).performClick();
		ListView choices = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
		choices.performItemClick(choices.getChildAt(0), 0, 0);
		settle();
		// Another client records a ride meanwhile.
		ride(U, "夜骑", 2300, 30.0, 120.0, 30.0, 120.01);
		TravelListActivity_me list = (TravelListActivity_me) go(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE));
		String shown = texts(list);
		// The rows must be newest first, with meters shown in km to one decimal: 2300 m reads
		// 2.3km and 1100 m reads 1.1km.
		assertTrue(shown, shown.matches("(?s).*我的旅程.*夜骑.*杭州 西湖 - 杭州 余杭.*2\\.3km.*已结束.*进山.*2\\.2km.*已结束.*环湖.*1\\.1km.*已结束.*"));
		// A new start shows the same rows from travel_history_list.json.
		startCore();
		settle();
		list = (TravelListActivity_me) AppHost.open(new Intent(list, TravelListActivity_me.class));
		// Equal text shows that the restarted screen rebuilt exactly the same rows.
		assertEquals(shown, texts(list));
		// Row -1 is the pull-to-refresh header, and clicking it reloads from the server. The three
		// rides keep their order.
		go(row(list.listView, -1));
		assertTrue(texts(list).matches("(?s).*夜骑.*进山.*已结束.*环湖.*"));
	}

	@Test
	public void deletingARideInSelectModeRemovesItsRowAndCachedTrack() throws Exception {
		register(U, P, "老骑");
		long a = ride(U, "环湖", 1100, 30.0, 120.0, 30.01, 120.0);
		ride(U, "夜骑", 1100, 30.0, 120.0, 30.0, 120.01);
		storeAccount(U, P);
		TravelListActivity_me list = myRides();
		Activity track = tap(list.listView, 1);
		// The cache file is named after the ride id, and opening the track must have written it.
		String points = CommonUtils.buildSecondaryPath("travel_point_" + a + ".json");
		assertTrue(track instanceof TravelPointActivity_me && new File(points).exists());
		track.finish();
		// The header button enters select mode, where rows carry a delete button. Row 1 is the
		// older ride, a.
		go(list.findViewById(R.id.ibNavHeaderRight));
		go(row(list.listView, 1).findViewById(R.id.imageButton_delete));
		// Deleting removes the server row, the cached track file and the list row.
		assertFalse(server.store.table("travel").containsKey(a));
		assertFalse(new File(points).exists());
		assertFalse(texts(list).contains("环湖"));
		assertTrue(texts(list).contains("夜骑"));
	}

	@Test
	public void myRidesTrackShowsItsEndsAndSharesAndItsButtonsOpenTheirScreens() throws Exception {
		register(U, P, "老骑");
		long a = ride(U, "环湖", 1100, 30.0, 120.0, 30.01, 120.0, 30.02, 120.01);
		share(U, a, "湖边歇脚", 30.01, 120.005);
		storeAccount(U, P);
		TravelListActivity_me list = myRides();
		TravelPointActivity_me track = (TravelPointActivity_me) tap(list.listView, 0);
		// The three seeded points form the track. The start and end markers are compared with its
		// first and third points, and the share marker with the share's text.
		assertEquals(3, track.trackOverlay.getPoints().size());
		assertEquals(track.trackOverlay.getPoints().get(0), ((OverlayItem) track.startOverlay.items.get(0)).d());
		assertEquals(track.trackOverlay.getPoints().get(2), ((OverlayItem) track.endOverlay.items.get(0)).d());
		assertEquals("湖边歇脚", ((OverlayItem) track.shareOverlay.items.get(0)).b());
		assertEquals(View.VISIBLE, track.shareOverlay.bubbleView.getVisibility());
		assertTrue(go(track.shareOverlay.bubbleView) instanceof ShareDetailActivity);
		// The header button is pressed before the share, edit, recommend and detail buttons are
		// used, as in the other track tests.
		go(track.findViewById(R.id.ibNavHeaderRight));
		assertTrue(go(track.shareButton) instanceof ShareEditActivity);
		assertTrue(go(track.editButton) instanceof TravelPointEditActivity);
		assertTrue(go(track.recommendButton) instanceof RouteEditActivity);
		assertTrue(go(track.detailButton) instanceof TravelDetailActivity);
		// The track is kept: another client's change to it is not fetched again.
		call("UploadTravelPoint", U, P, new JSONObject().put("_id", a).put("points", new JSONArray()));
		track = (TravelPointActivity_me) tap(list.listView, 0);
		assertEquals(3, track.trackOverlay.getPoints().size());
	}

	/**
	 * The edit overlay holds one item, whose text the tests compare with a 1-based point index. On
	 * five points, last then prev gives "4", and first then next gives "2".
	 */
	String selected(TravelPointEditActivity edit) {
		return ((OverlayItem) edit.editOverlay.items.get(0)).b();
	}

	@Test
	public void trimmingAndSplittingATrackUploadsTheKeptPointsWithTheirOwnDistance() throws Exception {
		register(U, P, "老骑");
		long a = ride(U, "环湖", 1100, 30.0, 120.0, 30.01, 120.0, 30.03, 120.0, 30.04, 120.01, 30.05, 120.01);
		storeAccount(U, P);
		TravelPointActivity_me track = (TravelPointActivity_me) tap(myRides().listView, 0);
		go(track.findViewById(R.id.ibNavHeaderRight));
		TravelPointEditActivity edit = (TravelPointEditActivity) go(track.editButton);
		go(edit.lastButton);
		go(edit.prevButton);
		assertEquals("4", selected(edit));
		go(edit.firstButton);
		go(edit.nextButton);
		assertEquals("2", selected(edit));
		// Split at the 2nd point and keep the last part: points 2..5.
		go(edit.splitButton);
		go(edit.deleteRedButton);
		// Splitting at point 2 and deleting the red part leaves points 2 through 5, which is 4
		// points.
		assertEquals(4, edit.pointOverlay.getPoints().size());
		// Delete the last of them from its bubble.
		go(edit.lastButton);
		// Tapping the selected point opens its bubble. The bubble's right button deletes that
		// point, leaving latitudes 30.01, 30.03 and 30.04.
		tapMap((MapView) edit.findViewById(R.id.mapView), ((OverlayItem) edit.editOverlay.items.get(0)).d());
		go(edit.editOverlay.bubbleView.findViewById(R.id.imageButton_Right));
		assertEquals(3, edit.pointOverlay.getPoints().size());
		// Split at the middle one and keep the first part: 30.01 and 30.03.
		go(edit.prevButton);
		go(edit.splitButton);
		go(edit.deleteBlackButton);
		// The second header button uploads the kept points.
		go(edit.findViewById(R.id.ibNavHeaderRight2));
		JSONArray kept = (JSONArray) server.store.points.get(a);
		assertEquals(2, kept.length());
		assertEquals(30.03, kept.getJSONObject(1).getDouble("l"), 1e-9);
		// The expected distance is only the leg between the two kept points, as Store.meters
		// computes it, within 20 meters.
		double legs = Store.meters(30.01, 120.0, 30.03, 120.0);
		assertEquals(legs, server.store.topic("travel", a).getDouble("distance"), 20);
		assertTrue(edit.isFinishing());
		// Handing the result back to the track screen makes it reload and show the 2 kept points.
		shadowOf(track).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
		assertEquals(2, track.trackOverlay.getPoints().size());
	}

	@Test
	public void rideDetailShowsTheRideOpensBikeAndMapAndLetsTheOwnerRenameIt() throws Exception {
		register(U, P, "老骑");
		long a = ride(U, "环湖", 1100, 30.0, 120.0, 30.01, 120.0);
		// The bike is saved and then linked to the ride, together with a memo, so the detail can
		// show the bike's model and the memo.
		long bike = call("SaveBike", U, P, new JSONObject().put("bike", new JSONObject().put("name", "小白").put("brand_id", 1)
				.put("model", "ATX 770").put("type_id", 1))).getLong("_id");
		call("SaveTravel", U, P, new JSONObject().put("travel", new JSONObject().put("_id", a).put("bike_id", bike).put("memo", "风很大")));
		storeAccount(U, P);
		TravelPointActivity_me track = (TravelPointActivity_me) tap(myRides().listView, 0);
		go(track.findViewById(R.id.ibNavHeaderRight));
		TravelDetailActivity detail = (TravelDetailActivity) go(track.detailButton);
		// primaryItem is the page the detail pager currently shows.
		TravelDetailView page = detail.pagerAdapter.primaryItem;
		String shown = texts(page);
		assertTrue(shown, shown.matches("(?s).*环湖.*1\\.1.*ATX 770.*从：杭州 西湖  断桥\n至：杭州 余杭  良渚.*风很大.*"));
		assertTrue(go(page.bikeButton) instanceof BikeDetailActivity);
		// the route map opens, and outlives a rotation that recreates it
		page.fromToButton.performClick();
		settle();
		// The map's start intent is read from the application's shadow. The map is then built from
		// it by hand, so its controller can recreate it.
		Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MapPolylineActivity.class.getName(), map.getComponent().getClassName());
		Robolectric.buildActivity(MapPolylineActivity.class, map).setup().recreate();
		TravelEditActivity edit = (TravelEditActivity) go(page.findViewById(R.id.imageButton_Edit));
		edit.titleInput.setText("环湖一周");
		go(edit.findViewById(R.id.ibNavHeaderRight));
		assertEquals("环湖一周", server.store.topic("travel", a).getString("title"));
		// The rename must keep the bike link that SaveTravel set earlier.
		assertEquals(bike, server.store.topic("travel", a).getLong("bike_id"));
		assertTrue(edit.isFinishing());
	}

	// The list on page i of a pager screen.
	static ListView page(Activity a, int i) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		// getView is non-null only once the page's fragment has made its view, so callers show the
		// page or settle first.
		return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.mylistView1);
	}

	void endedDaysAgo(String user, long travel, int days) throws Exception {
		// The end time is set back by days × 86400000 ms. The long literal keeps the product in
		// long, so 40 days gives 3456000000 without int overflow. A ride ended 10 days ago falls
		// outside the week but inside the month; one ended 40 days ago falls outside both.
		call("SaveTravel", user, P, new JSONObject().put("travel", new JSONObject().put("_id", travel)
				.put("timeend", Store.format(new Date(System.currentTimeMillis() - days * 86400000L)))));
	}

	@Test
	public void topListFromTheRidingTabRanksRidersAndARowOpensThatRidersRides() throws Exception {
		register("fei@example.com", P, "阿飞");
		register("ma@example.com", P, "小马");
		ride("fei@example.com", "西溪", 3000, 30.0, 120.0, 30.02, 120.0);
		ride("ma@example.com", "千岛湖", 5000, 29.6, 119.0, 29.64, 119.0);
		Activity riding = launch().getLocalActivityManager().getCurrentActivity();
		TopListActivity top = (TopListActivity) go(riding.findViewById(R.id.button_toplist));
		ListView week = page(top, 0);
		String shown = texts(week);
		// Riders rank by distance: 5000 m reads 5.0公里 and comes above 3000 m.
		assertTrue(shown, shown.matches("(?s).*小马.*5\\.0公里.*阿飞.*3\\.0公里.*"));
		// Tapping a rider's row opens that rider's ride list.
		TravelListActivity_user rides = (TravelListActivity_user) tap(week, 0);
		assertEquals("小马", rides.user.nickname);
		assertTrue(texts(rides).contains("千岛湖"));
	}

	@Test
	public void topListKeepsItsWeekWhenTheScreenIsRecreated() throws Exception {
		register("fei@example.com", P, "阿飞");
		register("ma@example.com", P, "小马");
		ride("fei@example.com", "西溪", 3000, 30.0, 120.0, 30.02, 120.0);
		// The second rider's ride ended 10 days ago, so the week page should hold only the first
		// rider.
		endedDaysAgo("ma@example.com", ride("ma@example.com", "千岛湖", 5000, 29.6, 119.0, 29.64, 119.0), 10);
		launch().getLocalActivityManager().getCurrentActivity().findViewById(R.id.button_toplist).performClick();
		settle();
		// The screen is built by hand from the started intent so its controller can recreate it.
		ActivityController top = Robolectric.buildActivity(TopListActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		settle();
		// as on a rotation: the pager's pages come back from the saved state
		top.recreate();
		settle();
		// FragmentPagerAdapter tags page 0 as android:switcher:<pager id>:0. Looking the fragment
		// up by that tag checks the restored fragment itself, not a freshly made one.
		String week = texts(((BaseActivity) top.get()).getFragmentManagerCompat()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView());
		assertTrue(week, week.contains("阿飞") && !week.contains("小马"));
	}

	@Test
	public void feedTabRankingPagesCountTheLastWeekMonthOrAllTime() throws Exception {
		register("fei@example.com", P, "阿飞");
		register("ma@example.com", P, "小马");
		register("wang@example.com", P, "老王");
		ride("fei@example.com", "西溪", 3000, 30.0, 120.0, 30.02, 120.0);
		endedDaysAgo("ma@example.com", ride("ma@example.com", "千岛湖", 5000, 29.6, 119.0, 29.64, 119.0), 10);
		endedDaysAgo("wang@example.com", ride("wang@example.com", "莫干山", 8000, 30.6, 119.9, 30.64, 119.9), 40);
		MainActivity main = launch();
		main.findViewById(R.id.radio_dynamic).performClick();
		settle();
		DynamicListActivity feed = (DynamicListActivity) main.getLocalActivityManager().getCurrentActivity();
		String[] shown = new String[3];
		for (int i = 0; i < 3; i++) {
			((ViewPager) feed.findViewById(R.id.viewpager)).setCurrentItem(5 + i);
			settle();
			shown[i] = texts(page(feed, 5 + i));
		}
		String week = shown[0], month = shown[1], all = shown[2];
		assertTrue(week, week.contains("阿飞") && !week.contains("小马") && !week.contains("老王"));
		assertTrue(month, month.matches("(?s).*小马.*阿飞.*") && !month.contains("老王"));
		// All time adds the ride from 40 days ago, 8000 m read as 8.0公里, which ranks first.
		assertTrue(all, all.matches("(?s).*老王.*8\\.0公里.*小马.*阿飞.*"));
	}

	// The riding tab's "其他骑友" gallery to that rider's home.
	UserHomeActivity otherRiderHome() throws Exception {
		// The first gallery entry is taken; tests using it register exactly one other rider.
		storeAccount(U, P);
		MyRidingActivity riding = (MyRidingActivity) launch().getLocalActivityManager().getCurrentActivity();
		Gallery others = (Gallery) riding.findViewById(R.id.gallery_other);
		others.performItemClick(others.getChildAt(0), 0, 0);
		settle();
		return (UserHomeActivity) AppHost.follow();
	}

	@Test
	public void anotherRidersRideShowsItsTrackStepsThroughItsSharesAndOpensDetail() throws Exception {
		register(U, P, "老骑");
		register("ma@example.com", P, "小马");
		long t = ride("ma@example.com", "千岛湖", 5000, 29.6, 119.0, 29.62, 119.01, 29.64, 119.0);
		share("ma@example.com", t, "湖心岛", 29.61, 119.0);
		share("ma@example.com", t, "大坝", 29.63, 119.0);
		TravelListActivity_user rides = (TravelListActivity_user) go(otherRiderHome().findViewById(R.id.btnTravelHistory));
		TravelPointActivity_user track = (TravelPointActivity_user) tap(rides.listView, 0);
		assertEquals(3, track.trackOverlay.getPoints().size());
		assertEquals(track.trackOverlay.getPoints().get(0), ((OverlayItem) track.startOverlay.items.get(0)).d());
		assertEquals(track.trackOverlay.getPoints().get(2), ((OverlayItem) track.endOverlay.items.get(0)).d());
		assertEquals(2, track.shareOverlay.items.size());
		go(track.nextButton);
		go(track.nextButton);
		// With two shares, these asserts fix which share each next and prev step selects.
		assertEquals("湖心岛", ((TextView) track.shareOverlay.bubbleView.findViewById(R.id.map_bubbleTitle)).getText().toString());
		go(track.prevButton);
		assertEquals("大坝", ((TextView) track.shareOverlay.bubbleView.findViewById(R.id.map_bubbleTitle)).getText().toString());
		assertTrue(go(track.shareOverlay.bubbleView) instanceof ShareDetailActivity);
		go(track.findViewById(R.id.ibNavHeaderRight));
		TravelDetailActivity detail = (TravelDetailActivity) go(track.detailButton);
		assertTrue(texts(detail).contains("千岛湖"));
		// On another rider's ride, the detail hides its edit button.
		assertEquals(View.GONE, detail.pagerAdapter.primaryItem.findViewById(R.id.imageButton_Edit).getVisibility());
	}

	@Test
	public void anotherRidersListAndRideDetailStayWhenTheirScreensAreRecreated() throws Exception {
		register(U, P, "老骑");
		register("ma@example.com", P, "小马");
		ride("ma@example.com", "千岛湖", 5000, 29.6, 119.0, 29.62, 119.01);
		UserHomeActivity home = otherRiderHome();
		home.findViewById(R.id.btnTravelHistory).performClick();
		// The list and the detail are both built by hand from their started intents, so each can
		// be recreated.
		ActivityController list = Robolectric.buildActivity(TravelListActivity_user.class, shadowOf(home).getNextStartedActivity()).setup();
		settle();
		list.recreate();
		settle();
		TravelListActivity_user rides = (TravelListActivity_user) list.get();
		assertTrue(texts(rides).contains("千岛湖"));
		TravelPointActivity_user track = (TravelPointActivity_user) tap(rides.listView, 0);
		go(track.findViewById(R.id.ibNavHeaderRight));
		track.detailButton.performClick();
		ActivityController detail = Robolectric.buildActivity(TravelDetailActivity.class, shadowOf(track).getNextStartedActivity()).setup();
		detail.recreate();
		settle();
		assertTrue(texts((Activity) detail.get()).contains("千岛湖"));
	}

	@Test
	public void aRidersListShowsTwentyRidesAndMoreWhileTheServerHasMore() throws Exception {
		register(U, P, "老骑");
		register("ma@example.com", P, "小马");
		for (int i = 1; i <= 25; i++) {
			ride("ma@example.com", "第" + i + "次", 1000, 29.6, 119.0);
		}
		TravelListActivity_user rides = (TravelListActivity_user) go(otherRiderHome().findViewById(R.id.btnTravelHistory));
		// Only the first 20 rides load, and the footer offers more while the server has more.
		assertEquals(20, rides.adapter.getCount());
		assertTrue(rides.listView.footerView != null);
		go(rides.listView.footerView.findViewById(R.id.button1));
		// The footer button loads the rest. Item 24 is the oldest ride, so rides run newest first,
		// and the footer goes away once the server has none left.
		assertEquals(25, rides.adapter.getCount());
		assertEquals("第1次", ((TravelRecord) rides.adapter.getItem(24)).title);
		assertEquals(null, rides.listView.footerView);
	}

	@Test
	public void aRideLinkWithOnlyItsIdLoadsTheRideFirst() throws Exception {
		register("ma@example.com", P, "小马");
		long t = ride("ma@example.com", "千岛湖", 5000, 29.6, 119.0, 29.64, 119.0);
		MainActivity main = launch();
		main.findViewById(R.id.radio_dynamic).performClick();
		settle();
		DynamicListActivity feed = (DynamicListActivity) main.getLocalActivityManager().getCurrentActivity();
		((ViewPager) feed.findViewById(R.id.viewpager)).setCurrentItem(1);
		settle();
		BkWebView web = (BkWebView) ((FragmentPagerAdapter) ((ViewPager) feed.findViewById(R.id.viewpager)).getAdapter()).getItem(1)
				.getView().findViewById(R.id.webView1);
		// The web view client gets a ride link carrying only the id, as if the feed page had
		// navigated to it. The app loads the ride and then opens its track.
		web.webViewClient.shouldOverrideUrlLoading(web, "http://rpc.rideapp.example/travel_point.php?travel_id=" + t);
		settle();
		TravelPointActivity_user track = (TravelPointActivity_user) AppHost.follow();
		settle();
		assertEquals("千岛湖", track.travel.title);
		assertEquals(2, track.trackOverlay.getPoints().size());
	}

	@Test
	public void aFriendsLiveRideShowsTrackSharesSocialBarAndDetail() throws Exception {
		register(U, P, "老骑");
		register("ma@example.com", P, "小马");
		// Zero meters leaves the ride unended, so it shows as live.
		long t = ride("ma@example.com", "千岛湖", 0, 29.6, 119.0, 29.62, 119.01, 29.64, 119.0);
		share("ma@example.com", t, "湖心岛", 29.61, 119.0);
		BkUserActiveMapActivity live = (BkUserActiveMapActivity) go(otherRiderHome().findViewById(R.id.button_travelling));
		// Its overlays in order: the track, start, here, then the shares.
		List overlays = ((MapView) live.findViewById(R.id.mapView)).getOverlays();
		List track = ((RouteOverlay) overlays.get(0)).getPoints();
		MapMarkerOverlay shares = (MapMarkerOverlay) overlays.get(3);
		assertEquals(3, track.size());
		assertEquals(track.get(0), ((OverlayItem) ((MapMarkerOverlay) overlays.get(1)).items.get(0)).d());
		assertEquals(track.get(2), ((OverlayItem) ((MapMarkerOverlay) overlays.get(2)).items.get(0)).d());
		go(live.findViewById(R.id.imageButton_next));
		assertEquals("湖心岛", ((TextView) shares.bubbleView.findViewById(R.id.map_bubbleTitle)).getText().toString());
		assertTrue(go(shares.bubbleView) instanceof ShareDetailActivity);
		// The live map shows the social bar for the other rider's ride.
		assertEquals(View.VISIBLE, live.findViewById(R.id.socialView).getVisibility());
		go(live.findViewById(R.id.ibNavHeaderRight));
		assertTrue(texts(go(live.findViewById(R.id.button_detail))).contains("千岛湖"));
	}

	@Test
	public void favouriteRidesListAndDeleteAFavourite() throws Exception {
		register(U, P, "老骑");
		register("ma@example.com", P, "小马");
		long t = ride("ma@example.com", "千岛湖", 5000, 29.6, 119.0, 29.64, 119.0);
		// The favourite is added on the server directly. The app reaches it through the portrait,
		// the account screen and the favourites screen.
		call("AddFavorite", U, P, new JSONObject().put("content_type", "travel").put("content_id", t));
		storeAccount(U, P);
		MyRidingActivity riding = (MyRidingActivity) launch().getLocalActivityManager().getCurrentActivity();
		Activity account = go(riding.findViewById(R.id.portrait).findViewById(R.id.aiv_portrait));
		Activity mine = go(account.findViewById(R.id.button_favorite));
		TravelListActivity_favorite favs = (TravelListActivity_favorite) go(mine.findViewById(R.id.button_travel));
		assertTrue(texts(favs).contains("千岛湖"));
		go(favs.findViewById(R.id.ibNavHeaderRight));
		// In select mode, deleting the row removes it both from the list and from the server's
		// favourites.
		go(row(favs.listView, 0).findViewById(R.id.imageButton_delete));
		assertEquals(0, favs.adapter.getCount());
		assertTrue(server.store.favorites.isEmpty());
	}
}
