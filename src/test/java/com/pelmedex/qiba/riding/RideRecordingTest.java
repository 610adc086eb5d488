/*
 * Drives the riding tab end to end under Robolectric against the in-process test server. Each test
 * registers the rider and turns the GPS provider on, then logs in through stored credentials,
 * launches the app and works on the tab's activity. Helpers start a ride through the travel form,
 * feed GPS fixes spaced 10 s apart in elapsed time, and read back what the server stored. They
 * also report whether the core service's location listener is registered and which minimum
 * distance the ride's GPS request asked for. Every step that posts work is followed by
 * AppHost.settle() so assertions see its effects, and dialogs are driven through the latest shadow
 * alert dialog.
 */
package com.pelmedex.qiba.riding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.amap.mapapi.map.MapView;
import com.pelmedex.qiba.AppTestBase;
import com.pelmedex.qiba.FnqActivity;
import com.pelmedex.qiba.LoginActivity;
import com.pelmedex.qiba.MainActivity;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.UserHomeActivity;
import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.share.ShareEditActivity;
import com.pelmedex.qiba.travel.TravelEditActivity;
import com.pelmedex.qiba.travel.TravelListActivity_me;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.MapMarkerOverlay;
import com.pelmedex.qiba.view.RouteOverlay;

import host.AppHost;

public class RideRecordingTest extends AppTestBase {
	static final String ME = "rider@example.com";
	/**
	 * Server id of the rider registered before each test; tests hand it to the server store's user
	 * and distance lookups.
	 */
	long uid;
	/**
	 * Running elapsed-realtime clock for fixes, in nanoseconds; fix() advances it before each fix,
	 * so times grow strictly across the whole test.
	 */
	long elapsed;

	@Before
	public void rider() throws Exception {
		// Registering only creates the account on the server; being logged in still depends on
		// riding() storing the credentials.
		uid = register(ME, "secret", "老骑");
		// GPS starts enabled so a ride can start; startingARideNeedsALoginAndGps turns it off to
		// reach the GPS prompt.
		gpsOn(true);
	}

	static LocationManager gps() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	static void gpsOn(boolean on) {
		shadowOf(gps()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	/**
	 * Builds a JSON object from alternating keys and values, e.g. params("_id", 5, "status",
	 * "stop") gives {"_id":5,"status":"stop"}; an odd count fails with an index error on kv[i +
	 * 1], and a non-String key fails with a cast error.
	 */
	static JSONObject params(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	/** The riding tab, logged in; tipSeen skips the first-use tip. */
	Activity riding(boolean tipSeen) throws Exception {
		// Credentials are stored before launch so the core service logs in as it starts; the
		// preference decides whether the first start tap shows the first-use tip.
		storeAccount(ME, "secret");
		CommonUtils.saveBoolean(RuntimeEnvironment.getApplication(), "firstTravelShown", tipSeen);
		MainActivity main = launchApp();
		// The tabs are hosted by the main activity's local activity manager, so the riding screen
		// is its current activity, not the launched one.
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** The travel form opened by a start button, saved with the given title and accuracy radio (0 = as is). */
	void save(Activity riding, Activity edit, String title, int accuracy) throws Exception {
		((EditText) edit.findViewById(R.id.editText_Title)).setText(title);
		// Zero keeps the form's default radio, which the tests expect to give a 50 m GPS minimum
		// distance.
		if (accuracy != 0) {
			edit.findViewById(accuracy).performClick();
		}
		click(edit.findViewById(R.id.ibNavHeaderRight));
		// Saving must close the form; if validation kept it open, the test stops here.
		assertTrue(edit.isFinishing());
		// Robolectric does not deliver activity results by itself, so the form's result code is
		// handed to the riding tab here; without this the tab never sees the save.
		shadowOf(riding).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
		AppHost.settle();
	}

	/**
	 * Starts a journey titled 环湖 with the tip already seen; accuracy is a radio id, or 0 for the
	 * default.
	 */
	Activity ride(int accuracy) throws Exception {
		Activity riding = riding(true);
		save(riding, click(riding.findViewById(R.id.button_start)), "环湖", accuracy);
		return riding;
	}

	/**
	 * A GPS fix timed ahead seconds from now, each 10 s after the last one for the provider. The
	 * app compares fix times with the wall clock of its last upload.
	 */
	void fix(double lat, int ahead) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(120.0);
		// The wall-clock time is what upload intervals are measured against, so ahead decides
		// whether a fix falls before or past the wifi and non-wifi limits.
		l.setTime(System.currentTimeMillis() + ahead * 1000L);
		// Each fix adds 10 s of elapsed time, e.g. the third fix of a test carries 30000000000 ns.
		l.setElapsedRealtimeNanos(elapsed += 10000000000L);
		shadowOf(gps()).simulateLocation(l);
		AppHost.settle();
	}

	JSONObject travel() {
		// Tests that call this create one travel only, so index 0 is the ride under test.
		return (JSONObject) server.store.list("travel").get(0);
	}

	JSONArray serverPoints() {
		return server.store.points(travel().optLong("_id"));
	}

	/** The ride's GPS request is the newest one (the background location sharing asks first). */
	static float gpsMinDistance() {
		List requests = shadowOf(gps()).getLocationRequests(LocationManager.GPS_PROVIDER);
		// An empty request list makes the index -1, and get then throws.
		return ((LocationRequest) requests.get(requests.size() - 1)).getMinUpdateDistanceMeters();
	}

	static boolean recording() {
		// A ride counts as recording only while a listener of the service's LocationUpdateListener
		// class, matched by name, is registered for GPS.
		for (Object l : shadowOf(gps()).getLocationUpdateListeners()) {
			if (l.getClass().getName().equals("com.pelmedex.qiba.service.LocationUpdateListener")) {
				return true;
			}
		}
		return false;
	}

	static File activeJson() {
		return new File(CommonUtils.buildSecondaryPath("active.json"));
	}

	static void chooseItem(int position) {
		// Clicks a row of the latest alert dialog's list; in the end-ride list row 0 stops the
		// ride and row 1 cancels it.
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppHost.settle();
	}

	static void press(int button) {
		// Takes a button constant such as AlertDialog.BUTTON_POSITIVE and lets the posted work run
		// afterwards.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		AppHost.settle();
	}

	@Test
	public void dashboardShowsCountersAndOpensAFolloweesHome() throws Exception {
		// Mutual follows, one message from the friend and one finished 12345 m ride feed the
		// dashboard counters; 12345 m is shown as 12 km.
		long friend = register("friend@example.com", "pw", "阿飞");
		call("SetAttention", ME, "secret", params("_id", friend));
		call("SetAttention", "friend@example.com", "pw", params("_id", uid));
		call("SendPrivateMessage", "friend@example.com", "pw", params("message", params("user_to", uid, "text", "你好")));
		long old = call("AddTravel", ME, "secret", params("travel", params("title", "旧", "is_gps", true))).getLong("_id");
		call("EndTravel", ME, "secret", params("_id", old, "status", "stop", "distance", 12345));
		Activity riding = riding(true);
		String shown = texts(riding);
		for (String s : new String[] {"老骑", "等级:2级", "12公里", "私信\n(1)", "关注\n(1)", "粉丝\n(1/1)", "开始骑行"}) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		ImageSwitcher slides = (ImageSwitcher) riding.findViewById(R.id.imageSwitcher1);
		// A click advances the slides; one child image must then show home_slide1.
		slides.performClick();
		boolean next = false;
		for (int i = 0; i < slides.getChildCount(); i++) {
			Drawable d = ((ImageView) slides.getChildAt(i)).getDrawable();
			next |= d != null && shadowOf(d).getCreatedFromResId() == R.drawable.home_slide1;
		}
		assertTrue(next);
		AdapterView byMe = (AdapterView) riding.findViewById(R.id.gallery_byme);
		// Item 0 of the followees gallery is the friend, the rider's only followee.
		byMe.performItemClick(byMe.getAdapter().getView(0, null, byMe), 0, 0);
		Activity home = AppHost.follow();
		assertTrue(home instanceof UserHomeActivity);
		assertTrue(texts(home).contains("阿飞"));
	}

	@Test
	public void startARideAfterTheFirstUseTip() throws Exception {
		// Two bikes make the picker's row order matter, so the saved id is matched from the row's
		// text below.
		long[] bikes = new long[2];
		for (int i = 0; i < 2; i++) {
			bikes[i] = call("SaveBike", ME, "secret", params("bike", params("name", "车" + i, "model", "M"))).getLong("_id");
		}
		Activity riding = riding(false);
		// With the tip flag unset, the first tap shows the first-use tip; its negative button goes
		// on to the travel form.
		click(riding.findViewById(R.id.button_start));
		assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("新手提醒"));
		press(AlertDialog.BUTTON_NEGATIVE);
		Activity edit = AppHost.follow();
		assertTrue(edit instanceof TravelEditActivity);
		((EditText) edit.findViewById(R.id.editText_Person)).setText("3");
		((EditText) edit.findViewById(R.id.editText_memo)).setText("带够水");
		edit.findViewById(R.id.button_bike_picker).performClick();
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.arraylist);
		String row = ((TextView) rows.getAdapter().getView(1, null, rows)).getText().toString();
		// The row's text must name one of the two bikes; its second character picks the expected
		// id, e.g. "车1 … M" gives bikes[1].
		assertTrue(row, row.matches("车[01] .* M"));
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		save(riding, edit, "环湖", 0);
		JSONObject t = travel();
		assertEquals("环湖", t.getString("title"));
		assertEquals("journey", t.getString("type"));
		assertEquals(3, t.getInt("companion_count"));
		assertEquals("带够水", t.getString("memo"));
		assertEquals(bikes[row.charAt(1) - '0'], t.getLong("bike_id"));
		assertEquals("active", t.getString("status"));
		// A ride in progress is kept in active.json, and the default accuracy asks GPS for 50 m
		// steps.
		assertTrue(activeJson().exists());
		assertTrue(recording());
		assertEquals(50f, gpsMinDistance(), 0);
		assertTrue(texts(riding).contains("结束骑行"));
	}

	@Test
	public void startAStreetRideTheFaqOpensFirst() throws Exception {
		Activity riding = riding(false);
		// The street button's tip has a positive button that opens the FAQ screen instead of the
		// form; the second tap opens the form with no tip.
		click(riding.findViewById(R.id.button_start2));
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(AppHost.follow() instanceof FnqActivity);
		Activity edit = click(riding.findViewById(R.id.button_start2));
		// Street rides hide the accuracy radios.
		assertFalse(edit.findViewById(R.id.accuracyContainer).isShown());
		save(riding, edit, "下班", 0);
		assertEquals("street", travel().getString("type"));
		assertTrue(recording());
	}

	@Test
	public void gpsFixesAreRecordedSavedAndUploaded() throws Exception {
		Activity riding = ride(0);
		// Fixes 0.001° of latitude apart are about 111 m each, about 222 m in all, shown as 0.222
		// km.
		fix(30.000, 0);
		fix(30.001, 0);
		fix(30.002, 0);
		BkCoreService core = BkCoreService.getInstance();
		assertEquals(3, core.travelTracker.trackPoints.size());
		assertTrue(texts(riding).contains("0.222"));
		// Only the first fix is uploaded at once; the next two fall within the upload interval.
		assertEquals(1, serverPoints().length());
		// After 61 s the points are written to active.json, all three of them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(3, CommonUtils.loadJson(activeJson().getPath()).getJSONArray("points").length());
	}

	@Test
	public void gpsSleepsAfterTwoMinutesAndWakesAfterFive() throws Exception {
		// Auto-scheduled alarms fire as the looper idles, which the sleep and wake timers need.
		ShadowAlarmManager.setAutoSchedule(true);
		ride(0);
		assertTrue(recording());
		// Two minutes with no fix remove the listener; five more minutes register it again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertFalse(recording());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertTrue(recording());
	}

	@Test
	public void aRideOnTheServerIsRestoredAtStart() throws Exception {
		// A ride left active on the server, with accuracy 200 and two points 0.01° apart (1112 m),
		// must be restored at start: its title, 2 points, 1.1 on screen and recording at a 200 m
		// minimum distance.
		long id = call("AddTravel", ME, "secret", params("travel", params("title", "远行", "is_gps", true, "accuracy", 200))).getLong("_id");
		JSONArray pts = new JSONArray().put(params("l", 30.0, "g", 120.0)).put(params("l", 30.01, "g", 120.0));
		call("UploadActivePoint", ME, "secret", params("_id", id, "points", pts, "distance", 1112));
		Activity riding = riding(true);
		BkCoreService core = BkCoreService.getInstance();
		assertEquals("远行", core.travelTracker.currentTravel.title);
		assertEquals(2, core.travelTracker.trackPoints.size());
		assertTrue(texts(riding).contains("1.1"));
		assertTrue(recording());
		assertEquals(200f, gpsMinDistance(), 0);
	}

	@Test
	public void aRideOnTheServerIsRestoredWithLocationOff() throws Exception {
		call("AddTravel", ME, "secret", params("travel", params("title", "远行", "is_gps", true)));
		// With location off the ride is still restored, but no listener is registered.
		shadowOf(gps()).setLocationEnabled(false);
		riding(true);
		assertEquals("远行", BkCoreService.getInstance().travelTracker.currentTravel.title);
		assertFalse(recording());
	}

	@Test
	public void theMapDrawsTheRouteAndItsMenuWorks() throws Exception {
		Activity riding = ride(0);
		fix(30.000, 0);
		// radio1 switches the tab to the map; the second fix arrives while the map is shown, so
		// the route overlay holds both points and the marker overlay one item.
		click(riding.findViewById(R.id.radio1));
		MapView map = (MapView) riding.findViewById(R.id.mapView);
		assertTrue(map.isShown());
		fix(30.001, 0);
		RouteOverlay route = (RouteOverlay) map.getOverlays().get(0);
		MapMarkerOverlay here = (MapMarkerOverlay) map.getOverlays().get(1);
		assertEquals(2, route.getPoints().size());
		assertEquals(1, here.items.size());
		RoboMenu menu = new RoboMenu(riding);
		riding.onCreateOptionsMenu(menu);
		riding.onPrepareOptionsMenu(menu);
		// The titles change after each item is clicked, and onPrepareOptionsMenu must run again to
		// refresh them.
		assertEquals("打开卫星地图", menu.findItem(34562).getTitle());
		assertEquals("隐藏我的位置", menu.findItem(34561).getTitle());
		shadowOf(riding).clickMenuItem(34562);
		shadowOf(riding).clickMenuItem(34561);
		riding.onPrepareOptionsMenu(menu);
		assertEquals("关闭卫星地图", menu.findItem(34562).getTitle());
		assertEquals("显示我的位置", menu.findItem(34561).getTitle());
		// This item opens the system location settings.
		shadowOf(riding).clickMenuItem(34563);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	@Test
	public void endTheRideUploadsThePointsThenOffersTheRideList() throws Exception {
		Activity riding = ride(0);
		fix(30.000, 0);
		fix(30.001, 0);
		fix(30.002, 0);
		click(riding.findViewById(R.id.button_stop));
		// Stopping uploads the waiting points and about 222 m, deletes active.json and removes the
		// listener.
		chooseItem(0);
		JSONObject t = travel();
		assertEquals("stop", t.getString("status"));
		assertEquals(3, serverPoints().length());
		assertEquals(222, t.getDouble("distance"), 1);
		assertFalse(activeJson().exists());
		assertFalse(recording());
		// The tab shows 221米, while the server distance is checked as 222 within 1.
		assertTrue(texts(riding).contains("221米"));
		assertTrue(texts(riding).contains("开始骑行"));
		// The dialog that follows offers the ride list through its positive button.
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(AppHost.follow() instanceof TravelListActivity_me);
	}

	@Test
	public void bigButtonsOpenAShareWithCameraOrMic() throws Exception {
		Activity riding = riding(true);
		// Each big button starts the share form, with pick_from set to camera for this one and mic
		// for the record button.
		riding.findViewById(R.id.imageView_big_add).performClick();
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShareEditActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("camera", share.getStringExtra("pick_from"));
		riding.findViewById(R.id.imageView_big_record).performClick();
		share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShareEditActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("mic", share.getStringExtra("pick_from"));
	}

	@Test
	public void myLocationIsSharedInTheBackgroundWhenAllowed() throws Exception {
		riding(true);
		fix(31.5, 0);
		// Background sharing stores the latest latitude on the server user under ~lat, even with
		// no ride running.
		assertEquals(31.5, server.store.user(uid).getDouble("~lat"), 1e-6);
	}

	@Test
	public void myLocationIsNotSharedWhenSettingsForbidIt() throws Exception {
		// public_myloc set to false turns sharing off, so ~lat is never written.
		call("SetAccountField", ME, "secret", params("field", "public_myloc", "value", false));
		riding(true);
		fix(31.5, 0);
		assertFalse(server.store.user(uid).has("~lat"));
	}

	// Rules

	@Test
	public void accuracyIsTheGpsMinimumDistance() throws Exception {
		// The long radio saves accuracy 1000, used as the GPS minimum distance: 30.002 is about
		// 222 m from 30.000 and is not recorded, while 30.010 is about 1112 m away and is, leaving
		// 2 points.
		ride(R.id.radio_long);
		assertEquals(1000.0, travel().getDouble("accuracy"), 0);
		assertEquals(1000f, gpsMinDistance(), 0);
		fix(30.000, 0);
		fix(30.002, 0);
		fix(30.010, 0);
		assertEquals(2, BkCoreService.getInstance().travelTracker.trackPoints.size());
	}

	@Test
	public void pointsUploadAfter90SecondsOnWifiAnd5MinutesOtherwise() throws Exception {
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no wifi network, uploads wait 5 minutes.
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		ride(0);
		fix(30.000, 0);
		// The first fix went up at once; a fix dated 120 s later is held, and one at 310 s passes
		// 300 s and sends both waiting points, 3 in all.
		fix(30.001, 120);
		assertEquals(1, serverPoints().length());
		fix(30.002, 310);
		assertEquals(3, serverPoints().length());
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// On wifi the limit is 90 s from the last upload's wall clock: a fix at 60 s is held, and
		// one at 100 s sends both, 5 in all.
		fix(30.003, 60);
		assertEquals(3, serverPoints().length());
		fix(30.004, 100);
		assertEquals(5, serverPoints().length());
	}

	@Test
	public void cancelEndsTheRideWithoutCountingItsDistance() throws Exception {
		Activity riding = ride(0);
		fix(30.000, 0);
		fix(30.010, 0);
		click(riding.findViewById(R.id.button_stop));
		// The negative button dismisses the stop list, and the ride stays active.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("active", travel().getString("status"));
		click(riding.findViewById(R.id.button_stop));
		// Row 1 cancels: the status becomes cancel, the rider's ridden distance stays 0 although
		// the fixes cover about 1112 m, and recording stops.
		chooseItem(1);
		assertEquals("cancel", travel().getString("status"));
		assertEquals(0, server.store.ridden(uid, 0), 0);
		assertTrue(texts(riding).contains("0米"));
		assertFalse(recording());
	}

	@Test
	public void startingARideNeedsALoginAndGps() throws Exception {
		// No account is stored here, so the start button first asks for a login.
		MainActivity main = launchApp();
		Activity riding = main.getLocalActivityManager().getCurrentActivity();
		click(riding.findViewById(R.id.button_start));
		assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("登录用户才能访问此功能"));
		// The neutral button opens the login screen.
		press(AlertDialog.BUTTON_NEUTRAL);
		Activity login = AppHost.follow();
		assertTrue(login instanceof LoginActivity);
		((EditText) login.findViewById(R.id.etUsername)).setText(ME);
		((EditText) login.findViewById(R.id.etPassword)).setText("secret");
		click(login.findViewById(R.id.button_login));
		// Once logged in, GPS off makes the start button prompt for GPS; the positive button opens
		// location settings, and no travel is started.
		gpsOn(false);
		click(riding.findViewById(R.id.button_start));
		assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("您需要打开GPS功能"));
		press(AlertDialog.BUTTON_POSITIVE);
		Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
		assertNull(BkCoreService.getInstance().travelTracker.currentTravel);
	}
}
