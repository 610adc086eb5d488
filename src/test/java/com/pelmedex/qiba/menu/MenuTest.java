/*
 * Tests the slide menu's utilities and the screens around them: settings, updates, clearing the
 * cache, city and address pickers, recommending the app, the FAQ, exit, the favourites hub, the
 * wizard, the debug and test screens, web links, and the image and voice popups. Tests log in
 * through loggedIn or launch the app bare, seed data through server calls, and drive views with
 * clicks, synthetic touch events and simulated GPS fixes. Screens the app asks the device for are
 * read back with next, which takes one started intent per call. Work done on other threads is
 * waited out by polling in waitFor.
 */
package com.pelmedex.qiba.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.pelmedex.qiba.AboutActivity;
import com.pelmedex.qiba.AccountActivity;
import com.pelmedex.qiba.AppTestBase;
import com.pelmedex.qiba.DebugActivity;
import com.pelmedex.qiba.FnqActivity;
import com.pelmedex.qiba.MainActivity;
import com.pelmedex.qiba.MyFavoriteActivity;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.StartActivity;
import com.pelmedex.qiba.TestActivity;
import com.pelmedex.qiba.UserHomeActivity;
import com.pelmedex.qiba.WizardActivity;
import com.pelmedex.qiba.base.WebViewActivity;
import com.pelmedex.qiba.bike.BikeListActivity_favorite;
import com.pelmedex.qiba.route.RouteListActivity_favorite;
import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.share.ShareInfo;
import com.pelmedex.qiba.share.ShareListActivity_favorite;
import com.pelmedex.qiba.sht.ShtListActivity_favorite;
import com.pelmedex.qiba.signup.SignupListActivity_favorite;
import com.pelmedex.qiba.travel.TravelListActivity_favorite;
import com.pelmedex.qiba.travel.TravelPointActivity_user;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.util.RegionDatabase;
import com.pelmedex.qiba.view.AddressPickerActivity;
import com.pelmedex.qiba.view.BkWebView;
import com.pelmedex.qiba.view.ImageListViewerActivity;
import com.pelmedex.qiba.view.ImageViewerActivity;
import com.pelmedex.qiba.view.pickerview.WheelView;

import host.AppHost;

// The slide menu's utilities, the favourites hub, the wizard, debug and test screens, viewers and pickers.
public class MenuTest extends AppTestBase {
	/**
	 * The one account most tests register, store and log in with.
	 */
	static final String U = "rider@example.com", P = "secret";

	MainActivity loggedIn() throws Exception {
		// The account is registered on the server and stored on the device before launchApp, so
		// the app starts already logged in.
		register(U, P, "老骑");
		storeAccount(U, P);
		return launchApp();
	}

	static Activity tab(MainActivity main) {
		// The activity currently hosted inside the main screen's tab, which owns the header
		// buttons and the tab content.
		return main.getLocalActivityManager().getCurrentActivity();
	}

	String menuText(MainActivity main, int id) throws Exception {
		// The left header button opens the slide panel whose button label is read. The panel is
		// hidden and settled again, so the next menu step starts with it closed.
		click(tab(main).findViewById(R.id.ibNavHeaderLeft));
		String text = ((TextView) main.slidePanel.findViewById(id)).getText().toString();
		main.hideSlide();
		AppHost.settle();
		return text;
	}

	Activity press(int which) throws Exception {
		return click(dialog().getButton(which));
	}

	// The last screen the app asked the device for.
	static Intent next() {
		// Each call takes the next queued started intent, so two calls in a row return two
		// different screens.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static Intent sent(View v) {
		v.performClick();
		AppHost.settle();
		return next();
	}

	// A reply handled after the last request thread ended may start a further request.
	static void settle() {
		// Five rounds let up to five chained request-and-reply steps finish, such as a login that
		// triggers a sync that triggers an upload.
		for (int i = 0; i < 5; i++) {
			AppHost.settle();
		}
	}

	// Downloads and geocoding run on their own threads.
	static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls at most 100 times with 50 ms sleeps, about 5 s, settling the host each time. It
		// ends with an assertion, so a condition never met fails the test instead of passing
		// silently.
		for (int i = 0; i < 100 && !done.call(); i++) {
			AppHost.settle();
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}

	static LocationManager gps() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Settings, the newbie tip and the city picker's locate button all use the GPS provider,
		// so it is switched on first.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return lm;
	}

	static Location fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// The fix is stamped with the current time so it counts as fresh.
		l.setTime(System.currentTimeMillis());
		return l;
	}

	// System.exit ends the device's process; here it must not end the test run.
	static void expectExit(View v) {
		// checkPermission allows everything, so installing the manager and running the click
		// aren't blocked; only exit is turned into an exception carrying its status.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			v.performClick();
			AppHost.settle();
			// fail throws an AssertionError, which the SecurityException handler does not catch,
			// so a click that never exits fails the test.
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The manager is removed in finally, so later tests can exit normally again.
			System.setSecurityManager(null);
		}
	}

	// A photo another client uploaded, as the server serves it.
	String uploaded(String name) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An 80×60 JPEG at quality 80 that decodes, so image views get a real drawable.
		Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		server.store.files.put(name, out.toByteArray());
		// With an api url ending in /api, uploaded("road.jpg") returns the same host with
		// /files/road.jpg.
		return server.apiUrl().replace("/api", "/files/" + name);
	}

	@Test
	public void settingsPersistAcrossARestartAndTakeEffect() throws Exception {
		LocationManager lm = gps();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
			NetworkInfo.State.CONNECTED);
		MainActivity main = loggedIn();
		startCore();
		// While the location is public, a fix reaches the server: the account's ~lat becomes
		// 30.25.
		shadowOf(lm).simulateLocation(fix(30.25, 120.15));
		AppHost.settle();
		JSONObject me = server.store.byName(U);
		assertEquals(30.25, me.getDouble("~lat"), 1e-6);
		// a share written offline waits in the queue
		shadowOf(cm).setActiveNetworkInfo(null);
		ShareInfo share = new ShareInfo();
		share.text = "离线时写的分享";
		BkCoreService.getInstance().sharePendingQueue.enqueue(share);
		shadowOf(cm).setActiveNetworkInfo(online);

		Activity settings = fromMenu(main, R.id.button_setting);
		CheckBox location = (CheckBox) settings.findViewById(R.id.checkBox_public_location);
		CheckBox background = (CheckBox) settings.findViewById(R.id.checkBox_background_net);
		assertTrue(location.isChecked() && background.isChecked());
		location.setChecked(false);
		background.setChecked(false);
		click(settings.findViewById(R.id.button_save));
		assertEquals("设置已保存", ShadowToast.getTextOfLatestToast());
		// Saving also updates the server account at once: public_myloc is false before any
		// restart.
		assertFalse(me.getBoolean("public_myloc"));

		startCore();
		settle();
		settings = fromMenu(main, R.id.button_setting);
		location = (CheckBox) settings.findViewById(R.id.checkBox_public_location);
		background = (CheckBox) settings.findViewById(R.id.checkBox_background_net);
		assertFalse(location.isChecked() || background.isChecked());
		// With background networking off, the restarted core leaves the queued share unsent.
		assertEquals(0, server.store.list("share").size());
		shadowOf(lm).simulateLocation(fix(31.23, 121.47));
		AppHost.settle();
		// With the location no longer public, the new fix at 31.23 never replaces the stored
		// 30.25.
		assertEquals(30.25, me.getDouble("~lat"), 1e-6);

		location.setChecked(true);
		background.setChecked(true);
		click(settings.findViewById(R.id.button_save));
		startCore();
		settle();
		// Turning both options back on and restarting sends the share that has waited in the queue
		// since before the first restart.
		assertEquals("离线时写的分享", ((JSONObject) server.store.list("share").get(0)).getString("text"));
	}

	@Test
	public void updateDialogInstallsOrSkipsTheVersionAndAboutChecksAgain() throws Exception {
		server.setUpdateInfo("骑吧", "2.0", false, "http://www.cycling.example/qiba.apk", "更省电");
		// a first start, no account yet, on a mobile network: the server answers the start-up login after 800 ms
		CountDownLatch held = new CountDownLatch(1);
		// The thread holds the server's monitor for 800 ms. The latch makes sure it holds it
		// before launchApp starts.
		new Thread(() -> {
			synchronized (server) {
				held.countDown();
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
				}
			}
		}).start();
		held.await();
		MainActivity main = launchApp();
		assertTrue(message(), message().contains("ver:2.0") && message().contains("更省电"));
		Intent install = sent(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("http://www.cycling.example/qiba.apk", install.getDataString());

		Activity about = fromMenu(main, R.id.button_about);
		assertTrue(about instanceof AboutActivity);
		// The app's own version is 1.0, below the offered 2.0, which is why the dialog appears.
		assertTrue(texts(about).contains("版本: 1.0"));
		click(about.findViewById(R.id.button_update));
		assertEquals("有新版本", shadowOf(dialog()).getTitle().toString());
		// The neutral button skips the offered version.
		press(DialogInterface.BUTTON_NEUTRAL);
		// the skipped version is not offered at the next start, only when asked for
		ShadowAlertDialog.reset();
		launchApp();
		assertNull(dialog());
		click(about.findViewById(R.id.button_update));
		assertEquals("有新版本", shadowOf(dialog()).getTitle().toString());
		// the server's version is the app's own: nothing is offered
		server.setUpdateInfo("骑吧", "1.0", false, "http://www.cycling.example/qiba.apk", "");
		// A fresh login fetches the new update info before About checks again.
		BkCoreService.getInstance().login("", "");
		AppHost.settle();
		click(about.findViewById(R.id.button_update));
		assertEquals("您当前使用的是最新版本，无需升级。", message());
	}

	@Test
	public void aForcedUpdateSkipsAccountSetupAndExitsAfterInstall() throws Exception {
		server.setUpdateInfo("骑吧", "3.0", true, "http://www.cycling.example/qiba.apk", "");
		MainActivity main = loggedIn();
		assertEquals("有全新版本", shadowOf(dialog()).getTitle().toString());
		assertTrue(message().contains("您需要更新到此版本才能继续使用"));
		// A forced update has no way to decline: the negative button is gone.
		assertEquals(View.GONE, dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		// Account setup never ran: the current user id stays 0 and the nickname is not on the tab.
		assertEquals(0, BkCoreService.getInstance().accountStore.currentUser.id);
		assertFalse(texts(tab(main)).contains("老骑"));
		expectExit(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		// The install intent is sent before the process exits.
		assertEquals("http://www.cycling.example/qiba.apk", next().getDataString());
	}

	@Test
	public void clearCacheDeletesImagesListsAndTheAccountCache() throws Exception {
		MainActivity main = loggedIn();
		// The image file is made by hand; the brand, type and bike list files are written by
		// logging in.
		String image = BkCoreService.getInstance().storageDir + "/image_cache/a.jpg";
		new File(image).createNewFile();
		String[] files = {image, CommonUtils.buildDataPath("bike_brand_list.json"), CommonUtils.buildDataPath("bike_type_list.json"),
			CommonUtils.buildSecondaryPath("bike_list.json")};
		for (String f : files) {
			assertTrue(f, new File(f).exists());
		}
		fromMenu(main, R.id.button_clearcache);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("缓存已清除。", message());
		for (String f : files) {
			assertFalse(f, new File(f).exists());
		}
	}

	@Test
	public void switchCityByHotCityLabelsTheButtonAndFiltersTheLists() throws Exception {
		MainActivity main = loggedIn();
		RegionDatabase db = RegionDatabase.getInstance();
		// The two signups have different from-regions, so picking a city shows one and hides the
		// other in the signup list.
		call("SaveSignup", U, P, new JSONObject().put("signup", new JSONObject().put("title", "西湖夜骑")
			.put("region_from", db.getHierarchy(383).toCityLevelJson())));
		call("SaveSignup", U, P, new JSONObject().put("signup", new JSONObject().put("title", "外滩晨骑")
			.put("region_from", db.getHierarchy(321).toCityLevelJson())));
		fromMenu(main, R.id.button_city);
		Dialog picker = ShadowDialog.getLatestDialog();
		click(picker.findViewById(R.id.button_Hangzhou));
		click(picker.findViewById(R.id.button_ok));
		// Confirming closes the picker; the menu button's label then names the chosen city.
		assertFalse(picker.isShowing());
		assertEquals("切换城市:杭州", menuText(main, R.id.button_city));
		String shown = texts(fromMenu(main, R.id.button_signup));
		assertTrue(shown, shown.contains("西湖夜骑") && !shown.contains("外滩晨骑"));

		fromMenu(main, R.id.button_city);
		// The all-country button applies without pressing OK.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.button_all));
		assertEquals("切换城市:全国", menuText(main, R.id.button_city));
	}

	static int row(WheelView wheel, String name) {
		// Compares items by equals, so the name must match an entry exactly. A missing name fails
		// with the name as the message.
		for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++) {
			if (wheel.getAdapter().getItem(i).equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	// A short fast downward flick, then the wheel's animation run frame by frame.
	static void flick(View wheel) {
		long t = SystemClock.uptimeMillis();
		int x = wheel.getWidth() / 2, y = wheel.getHeight() / 2;
		// Three moves of 20 px at 5 ms steps, then the lift 60 px below the start after 20 ms:
		// about 3 px per ms, fast enough to fling the wheel.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 3; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 5 * i, MotionEvent.ACTION_MOVE, x, y + 20 * i, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y + 60, 0));
		// Each step advances the clock one 16 ms frame and runs one main-looper task. It stops
		// when the looper is idle or after 300 frames, about 4.8 s.
		for (int i = 0; i < 300 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	@Test
	public void theCityPickerTakesWheelsANameSearchOrTheLocation() throws Exception {
		LocationManager lm = gps();
		MainActivity main = loggedIn();
		fromMenu(main, R.id.button_city);
		Dialog picker = ShadowDialog.getLatestDialog();
		WheelView province = (WheelView) picker.findViewById(R.id.region1), cities = (WheelView) picker.findViewById(R.id.region2);
		province.setCurrentItem(row(province, "浙江"));
		// a quick flick down runs the wheel back over several provinces
		flick(province);
		// The flick must carry the wheel back at least four provinces from 浙江.
		assertTrue(province.getCurrentItem() < row(province, "浙江") - 3);
		province.setCurrentItem(row(province, "浙江"));
		// The city wheel is set after the province, since its entries follow the chosen province.
		cities.setCurrentItem(row(cities, "宁波"));
		click(picker.findViewById(R.id.button_ok));
		assertEquals("切换城市:宁波", menuText(main, R.id.button_city));

		fromMenu(main, R.id.button_city);
		picker = ShadowDialog.getLatestDialog();
		((EditText) picker.findViewById(R.id.editText1)).setText("苏州");
		ListView found = (ListView) picker.findViewById(R.id.listView1);
		int at = 0;
		// Scans the search results for the city-level entry; the loop runs past the end if it is
		// missing.
		while (!"市级 - 苏州".equals(found.getAdapter().getItem(at))) {
			at++;
		}
		found.performItemClick(null, at, at);
		click(picker.findViewById(R.id.button_ok));
		assertEquals("切换城市:苏州", menuText(main, R.id.button_city));

		fromMenu(main, R.id.button_city);
		Dialog located = ShadowDialog.getLatestDialog();
		click(located.findViewById(R.id.button_auto));
		// The locate button shows a waiting overlay until the fix is resolved to a city.
		assertEquals(View.VISIBLE, located.findViewById(R.id.waiting_bg).getVisibility());
		shadowOf(lm).simulateLocation(fix(31.2317, 121.4752));
		waitFor(() -> located.findViewById(R.id.waiting_bg).getVisibility() == View.GONE);
		click(located.findViewById(R.id.button_ok));
		assertEquals("切换城市:上海", menuText(main, R.id.button_city));
	}

	// The user pans the map to the point and taps it.
	static void pin(Activity picker, double lat, double lng) {
		MapView map = (MapView) picker.findViewById(R.id.mapView);
		// Points are passed in microdegrees: 39.9834 becomes 39983400.
		map.getController().a(new GeoPoint((int) (lat * 1e6), (int) (lng * 1e6)));
		long t = SystemClock.uptimeMillis();
		// Down and up at the map's centre, 50 ms apart, count as a tap on the point just centred.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() / 2, map.getHeight() / 2, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, map.getWidth() / 2, map.getHeight() / 2, 0));
	}

	@Test
	public void theAddressPickerReturnsThePinnedPointAndItsAddress() throws Exception {
		MainActivity main = loggedIn();
		Activity editor = click(fromMenu(main, R.id.button_signup).findViewById(R.id.imageView_big_add));
		View cell = editor.findViewById(R.id.addressFrom);
		Activity picker = click(cell.findViewById(R.id.button1));
		assertTrue(picker instanceof AddressPickerActivity);
		pin(picker, 39.9834, 116.3162);
		click(picker.findViewById(R.id.tbNavHeaderRight));
		// Resolving the address runs on its own thread, so the picker finishes only later.
		waitFor(() -> picker.isFinishing());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(39.9834, result.getDoubleExtra("latitude", 0), 1e-4);
		assertEquals(116.3162, result.getDoubleExtra("longitude", 0), 1e-4);
		// Delivering the result to the editor by hand fills the address field from the returned
		// extras.
		shadowOf(editor).receiveResult(picker.getIntent(), Activity.RESULT_OK, result);
		assertEquals("中关村大街 27号 中关村", ((EditText) cell.findViewById(R.id.etAddress)).getText().toString());

		// between two places both are offered
		Activity again = click(cell.findViewById(R.id.button1));
		pin(again, 31.2255, 121.4746);
		click(again.findViewById(R.id.tbNavHeaderRight));
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.arraylist) != null);
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.arraylist);
		assertEquals(2, choices.getAdapter().getCount());
		// Choosing the second place finishes the picker at once, with that entry as its address.
		choices.performItemClick(null, 1, 1);
		assertTrue(again.isFinishing());
		assertEquals(choices.getAdapter().getItem(1), shadowOf(again).getResultIntent().getStringExtra("address"));
	}

	@Test
	public void recommendTheAppBySmsMailOrSns() throws Exception {
		MainActivity main = launchApp();
		for (int i = 0; i < 4; i++) {
			fromMenu(main, R.id.button_share_app);
			shadowOf(dialog()).clickOnItem(i);
			// Item 0 sends an SMS through ACTION_SENDTO with sms_body. Items 1 to 3 start a
			// chooser whose EXTRA_INTENT wraps an ACTION_SEND with EXTRA_TEXT.
			Intent sent = i == 0 ? next() : (Intent) next().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(i == 0 ? Intent.ACTION_SENDTO : Intent.ACTION_SEND, sent.getAction());
			assertTrue(sent.getStringExtra(i == 0 ? "sms_body" : Intent.EXTRA_TEXT).contains("http://m.cycling.example"));
		}
	}

	@Test
	public void faqShowsTheBundledPageFromTheMenuAndTheNewbieTip() throws Exception {
		gps();
		MainActivity main = loggedIn();
		Activity faq = fromMenu(main, R.id.button_fnq);
		assertTrue(faq instanceof FnqActivity);
		// The FAQ comes from data loaded with a base url, not from a remote url.
		assertTrue(shadowOf((WebView) faq.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data.contains("怎样开始记录一次骑行"));
		// The start button on the tab shows the newbie tip; its positive button opens the FAQ.
		click(tab(main).findViewById(R.id.button_start));
		assertEquals("新手提醒", shadowOf(dialog()).getTitle().toString());
		assertTrue(press(DialogInterface.BUTTON_POSITIVE) instanceof FnqActivity);
	}

	@Test
	public void exitSavesStopsTheServiceAndEndsTheProcess() throws Exception {
		MainActivity main = loggedIn();
		fromMenu(main, R.id.button_exit);
		assertEquals("确定要退出么？", message());
		expectExit(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		// Before exiting, the main screen finishes and BkCoreService is stopped.
		assertTrue(main.isFinishing());
		assertEquals(BkCoreService.class.getName(),
			shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void optionsMenusOpenTheDeviceSettings() throws Exception {
		MainActivity main = loggedIn();
		Activity fav = click(fromMenu(main, R.id.button_account).findViewById(R.id.button_favorite));
		String[] actions = {Settings.ACTION_LOCATION_SOURCE_SETTINGS, Settings.ACTION_WIFI_SETTINGS, Settings.ACTION_WIRELESS_SETTINGS};
		for (Activity a : new Activity[] {fav, tab(main)}) {
			RoboMenu menu = new RoboMenu(a);
			// Both activities build the same three items, ids 34563 to 34565 in order, each
			// opening one of the device settings actions.
			a.onCreateOptionsMenu(menu);
			assertEquals("GPS设置", menu.findItem(34563).getTitle());
			for (int i = 0; i < 3; i++) {
				a.onOptionsItemSelected(menu.findItem(34563 + i));
				assertEquals(actions[i], next().getAction());
			}
		}
	}

	@Test
	public void favouritesHubCountsEachKindAndOpensItsList() throws Exception {
		MainActivity main = loggedIn();
		JSONObject city = RegionDatabase.getInstance().getHierarchy(383).toCityLevelJson();
		String[] types = {"share", "bbs", "signup", "sht", "bike", "travel", "route"};
		String[] saves = {"SubmitShare", "SubmitBbs", "SaveSignup", "SaveSht", "SaveBike", "AddTravel", "AddTravelRouteRecommend"};
		JSONObject topic = new JSONObject().put("title", "标题").put("name", "车").put("is_public", true).put("region_from", city)
			.put("region_to", city);
		for (int i = 0; i < types.length; i++) {
			// Share and bbs, the first two kinds, are posted with text and a title; the others
			// wrap the shared topic under their own type key.
			long id = call(saves[i], U, P, i < 2 ? new JSONObject().put("text", "一段分享").put("title", "帖子") : new JSONObject().put(types[i], topic))
				.getLong("_id");
			// The bbs post is never favourited, so its button shows (0) and is disabled, while
			// every other kind shows (1) and opens its list.
			if (i != 1) {
				call("AddFavorite", U, P, new JSONObject().put("content_type", types[i]).put("content_id", id));
			}
		}
		Activity hub = click(fromMenu(main, R.id.button_account).findViewById(R.id.button_favorite));
		assertTrue(hub instanceof MyFavoriteActivity);
		int[] buttons = {R.id.button_share, R.id.button_bbs, R.id.button_signup, R.id.button_sht, R.id.button_bike, R.id.button_travel, R.id.button_route};
		Class[] lists = {ShareListActivity_favorite.class, null, SignupListActivity_favorite.class, ShtListActivity_favorite.class,
			BikeListActivity_favorite.class, TravelListActivity_favorite.class, RouteListActivity_favorite.class};
		for (int i = 0; i < buttons.length; i++) {
			Button b = (Button) hub.findViewById(buttons[i]);
			assertEquals(b.getText().toString(), i != 1, b.isEnabled());
			assertTrue(b.getText().toString(), b.getText().toString().endsWith(i != 1 ? " (1)" : " (0)"));
			if (i != 1) {
				assertEquals(lists[i], click(b).getClass());
			}
		}
	}

	@Test
	public void theWizardPageShowsOnceAndItsButtonStartsTheApp() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), WizardActivity.class);
		// The first visit shows the welcome page; its button starts StartActivity and finishes the
		// wizard.
		Activity wizard = AppHost.open(start);
		assertTrue(texts(wizard).contains("欢迎使用"));
		assertTrue(click(wizard.findViewById(R.id.button1)) instanceof StartActivity);
		assertTrue(wizard.isFinishing());
		Activity again = AppHost.open(start);
		// Opened again, the wizard finishes at once and goes straight to StartActivity.
		assertTrue(again.isFinishing());
		assertEquals(StartActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void theDebugAndTestScreensShowTheirRuns() throws Exception {
		MainActivity main = loggedIn();
		Activity debug = click(main.slidePanel.findViewById(R.id.button_debug));
		assertTrue(debug instanceof DebugActivity);
		assertEquals("", ((TextView) debug.findViewById(R.id.tvDebug)).getText().toString());
		// Menu item 1001 on the main screen opens the test screen.
		shadowOf(main).clickMenuItem(1001);
		Activity test = AppHost.follow();
		assertTrue(test instanceof TestActivity);
		TextView result = (TextView) test.findViewById(R.id.tvResult);
		click(test.findViewById(R.id.button2));
		long id = BkCoreService.getInstance().accountStore.currentUser.id;
		// The status text begins with the current user's id, the login state and the travel state,
		// one per line.
		assertTrue(result.getText().toString(), result.getText().toString().startsWith("user=" + id + "\nlogin=true\ntravel=false"));
		click(test.findViewById(R.id.button1));
		assertEquals("", result.getText().toString());
		click(test.findViewById(R.id.button3));
		assertEquals("resync", result.getText().toString());
	}

	BkWebView faqPage(MainActivity main) throws Exception {
		return (BkWebView) fromMenu(main, R.id.button_fnq).findViewById(R.id.webView1);
	}

	// What the web view does when the user taps a link.
	static Intent tap(BkWebView page, String url) {
		// Calls the client's shouldOverrideUrlLoading directly and ignores its return value; the
		// screen it started, if any, is read with next.
		page.webViewClient.shouldOverrideUrlLoading(page, url);
		AppHost.settle();
		return next();
	}

	@Test
	public void webLinksRouteToTheAppsOwnScreens() throws Exception {
		long other = register("friend@example.com", "pw", "阿飞");
		MainActivity main = loggedIn();
		long me = BkCoreService.getInstance().accountStore.currentUser.id;
		BkWebView page = faqPage(main);
		// the page carries the app's session
		assertTrue(CookieManager.getInstance().getCookie(server.apiUrl()).startsWith("sid="));
		assertEquals("http://www.cycling.example/news.php?id=3&_target=_self",
			tap(page, "http://www.cycling.example/news.php?id=3&_target=_blank").getStringExtra("url"));
		// The user's own home opens the account screen, another user's opens their home page, and
		// a travel point opens the travel point screen.
		String[] links = {"user_home.php?user_id=" + me, "user_home.php?user_id=" + other, "travel_point.php?travel_id=77"};
		Class[] screens = {AccountActivity.class, UserHomeActivity.class, TravelPointActivity_user.class};
		for (int i = 0; i < links.length; i++) {
			assertEquals(screens[i].getName(), tap(page, "http://www.cycling.example/" + links[i]).getComponent().getClassName());
		}
		page.webViewClient.shouldOverrideUrlLoading(page, "http://www.cycling.example/about.php");
		Activity web = AppHost.follow();
		assertTrue(web instanceof WebViewActivity);
		assertEquals("http://www.cycling.example/about.php", shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	static MotionEvent touch(int action, float... xy) {
		// The floats are read in x, y pairs, one pointer each with ids 0, 1 and so on; an odd last
		// value is ignored. For example, touch(ACTION_MOVE, 80, 100, 160, 100) makes two pointers.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void anImageLinkPopsUpAZoomableImageThatCanBeShared() throws Exception {
		BkWebView page = faqPage(launchApp());
		tap(page, uploaded("road.jpg"));
		Dialog pop = ShadowDialog.getLatestDialog();
		// The image is downloaded on its own thread; the spinner disappears when it has loaded.
		waitFor(() -> pop.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		ImageView image = (ImageView) pop.findViewById(R.id.image_view);
		assertTrue(image.getDrawable() != null);
		float[] before = new float[9], after = new float[9];
		new Matrix(image.getImageMatrix()).getValues(before);
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// The second finger goes down 40 px from the first, and the move spreads them to 80 px.
		// Doubling the distance doubles the x scale.
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 140, 100));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 100, 160, 100));
		image.getImageMatrix().getValues(after);
		assertEquals(2 * before[Matrix.MSCALE_X], after[Matrix.MSCALE_X], 1e-3);
		Intent share = sent(pop.findViewById(R.id.button_sns)).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The image is shared as a file uri, not as a web url.
		assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("file:"));
		// Tapping the image closes the popup.
		image.performClick();
		assertFalse(pop.isShowing());
	}

	@Test
	public void aVoiceLinkDownloadsAndPlaysTheClipThenCloses() throws Exception {
		// the device's decoder: every clip lasts 1.5 s
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		BkWebView page = faqPage(launchApp());
		server.store.files.put("hi.amr", "#!AMR\n".getBytes());
		tap(page, server.apiUrl().replace("/api", "/files/hi.amr"));
		Dialog voice = ShadowDialog.getLatestDialog();
		// The clip is downloaded before playback begins; the playing panel becomes visible once it
		// has started.
		waitFor(() -> voice.findViewById(R.id.container_playing).getVisibility() == View.VISIBLE);
		assertEquals(1500, ((ProgressBar) voice.findViewById(R.id.progressBar_playing)).getMax());
		// Two seconds of main-looper time outlast the 1.5 s clip, and the dialog closes when it
		// ends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(voice.isShowing());
	}

	@Test
	public void theImageViewerShowsAndSharesItsImage() throws Exception {
		launchApp();
		Activity viewer = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class).putExtra("url", uploaded("bike.jpg")));
		// The viewer loads its url extra on its own thread; sharing is checked only after the
		// drawable is set.
		waitFor(() -> ((ImageView) viewer.findViewById(R.id.image_view)).getDrawable() != null);
		Intent share = sent(viewer.findViewById(R.id.ibNavHeaderRight)).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("图片分享", share.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void aBikesPhotosOpenInTheAlbumWithTheirDescriptions() throws Exception {
		register(U, P, "老骑");
		long bike = call("SaveBike", U, P, new JSONObject().put("bike", new JSONObject().put("name", "公路车"))).getLong("_id");
		for (String side : new String[] {"车头", "车尾"}) {
			String url = uploaded(side + ".jpg");
			// Each image's thumbnail url and full url are the same uploaded file, and its
			// description is the side's name.
			server.store.topic("bike", bike).getJSONArray("images").put(new JSONObject().put("url", url).put("url_t", url).put("desc", side));
		}
		call("AddFavorite", U, P, new JSONObject().put("content_type", "bike").put("content_id", bike));
		storeAccount(U, P);
		MainActivity main = launchApp();
		Activity bikes = click(click(fromMenu(main, R.id.button_account).findViewById(R.id.button_favorite)).findViewById(R.id.button_bike));
		// Tapping the bike's image in the favourites row opens the album at the first photo.
		Activity album = click(bikes.findViewById(R.id.aivBike));
		assertTrue(album instanceof ImageListViewerActivity);
		TextView desc = (TextView) album.findViewById(R.id.textView_desc);
		assertEquals("车头", desc.getText().toString());
		((ViewPager) album.findViewById(R.id.viewPager)).setCurrentItem(1);
		AppHost.settle();
		// The same description view is updated in place when the pager turns to the second photo.
		assertEquals("车尾", desc.getText().toString());
	}
}
