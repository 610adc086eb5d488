/*
 * Robolectric tests of the social screens reached from MainActivity's slide menu: nearby riders
 * and shops, friend search, a user's home and its buttons, follow lists and reports. Helpers seed
 * accounts and positions through the server, push GPS fixes through the shadow LocationManager and
 * open screens. friendHome() chains the menu, a search and a row tap to reach the friend's home,
 * so the friend must be registered before it runs. Tests then check the shown text, the class of
 * each started activity and the server's in-memory store.
 */
package com.pelmedex.qiba.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.pelmedex.qiba.AppTestBase;
import com.pelmedex.qiba.AttenTomeActivity;
import com.pelmedex.qiba.BkUserActiveMapActivity;
import com.pelmedex.qiba.ChatActivity;
import com.pelmedex.qiba.ComplaintActivity;
import com.pelmedex.qiba.MainActivity;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.ShopSearchThread;
import com.pelmedex.qiba.UserDetailActivity;
import com.pelmedex.qiba.UserHomeActivity;
import com.pelmedex.qiba.bbs.BbsListActivity_user;
import com.pelmedex.qiba.bike.BikeListActivity_user;
import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.share.ShareListActivity_user;
import com.pelmedex.qiba.sht.ShtListActivity_user;
import com.pelmedex.qiba.signup.SignupListActivity_user;
import com.pelmedex.qiba.travel.TravelListActivity_user;
import com.pelmedex.qiba.view.AddressPickerActivity;

import host.AppHost;

public class PeopleTest extends AppTestBase {

	/**
	 * The application's LocationManager; its shadow lets tests enable providers and push
	 * locations.
	 */
	static LocationManager gps() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Pushes a GPS fix stamped with the current time to the registered listeners. It then settles
	 * so that the app's handlers have run before the next assert.
	 */
	static void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf(gps()).simulateLocation(l);
		AppHost.settle();
	}

	/**
	 * Registers an account and uploads its position so that it can show up in nearby searches.
	 * Returns the id from register.
	 */
	long rider(String name, String nick, double lat, double lng) throws Exception {
		long id = register(name, "pw", nick);
		call("UploadUserLocation", name, "pw", new JSONObject().put("latitude", lat).put("longitude", lng));
		return id;
	}

	MainActivity login() throws Exception {
		register("rider@example.com", "secret", "老骑");
		storeAccount("rider@example.com", "secret");
		// The GPS provider is enabled before launchApp, so it is already enabled when the app
		// starts.
		shadowOf(gps()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return launchApp();
	}

	Activity menu(MainActivity main, int button) throws Exception {
		// The left header button of the current tab opens the slide panel. The given menu button
		// is then clicked, and the screen it started is returned.
		click(main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.ibNavHeaderLeft));
		return click(main.slidePanel.findViewById(button));
	}

	static Activity row(Activity a, int list, int pos) throws Exception {
		ListView l = (ListView) a.findViewById(list);
		l.performItemClick(null, pos, l.getAdapter().getItemId(pos));
		AppHost.settle();
		return AppHost.follow();
	}

	void search(Activity shop) throws Exception {
		click(shop.findViewById(R.id.button_search));
		// The shop search runs on a ShopSearchThread, so every live one is joined, for up to 5
		// seconds each, before the UI work it posted is settled.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof ShopSearchThread) {
				t.join(5000);
			}
		}
		AppHost.settle();
	}

	/**
	 * Message of the newest AlertDialog; a dialog must have been shown.
	 */
	static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	Activity friendHome(MainActivity main) throws Exception {
		// Searches by one character of the friend's nickname and opens row 1, the first result.
		Activity search = menu(main, R.id.button_searh_friend);
		((EditText) search.findViewById(R.id.editText_search)).setText("飞");
		click(search.findViewById(R.id.button_search));
		return row(search, R.id.mylistView1, 1);
	}

	@Test
	public void nearbyRidersByTheCurrentFixOpenAHome() throws Exception {
		// From the fix at 31.23, 121.47, the far rider is 0.07 off in latitude and 0.03 off in
		// longitude, while the near one is 0.001 off in each. The near rider must therefore be
		// listed first.
		rider("far@example.com", "远方", 31.30, 121.50);
		rider("near@example.com", "邻居", 31.231, 121.471);
		Activity nearby = menu(login(), R.id.button_nearby_friend);
		// The fix arrives after the nearby screen is already open and waiting.
		fix(31.23, 121.47);
		String shown = texts(nearby);
		// Requiring indexOf to be greater than 0 also proves that the near rider is shown.
		assertTrue(shown, shown.indexOf("邻居") > 0 && shown.indexOf("邻居") < shown.indexOf("远方"));
		click(nearby.findViewById(R.id.radio1)); // 地图
		View map = nearby.findViewById(R.id.map_root);
		assertTrue(texts(map).contains("邻居"));
		// On the map tab, the next button moves on from the nearest rider, and the far rider's
		// name then appears in the map view.
		click(nearby.findViewById(R.id.imageButton_next));
		assertTrue(texts(map).contains("远方"));
		click(nearby.findViewById(R.id.radio0));
		Activity home = row(nearby, R.id.mylistView1, 1);
		assertTrue(home instanceof UserHomeActivity);
		assertTrue(texts(home).contains("邻居"));
	}

	@Test
	public void withNoFixNorRidePointNearbyCannotSearch() throws Exception {
		Activity nearby = menu(login(), R.id.button_nearby_friend);
		// With no fix and no ride history, cancelling the wait leaves no point to search from, and
		// an alert says so.
		click(nearby.findViewById(R.id.button1)); // the waiting overlay's cancel
		assertEquals("没有获取到您的位置信息，无法搜索.", alert());
	}

	@Test
	public void withoutAFixNearbySearchesAtTheLastRidePoint() throws Exception {
		rider("near@example.com", "邻居", 31.231, 121.471);
		MainActivity main = login();
		BkCoreService core = BkCoreService.getInstance();
		// Starting and stopping the core service's tracker around one fix leaves that fix as the
		// last ride point. The nearby screen opens only afterwards and gets no fix, so cancelling
		// its wait falls back to that point, as the toast and the near rider show.
		core.gpsTracker.startGps(); // a ride's GPS leaves its last point
		fix(31.23, 121.47);
		core.gpsTracker.stopGps();
		Activity nearby = menu(main, R.id.button_nearby_friend);
		click(nearby.findViewById(R.id.button1));
		assertEquals("使用您旅程最后的位置进行搜索...", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(nearby).contains("邻居"));
	}

	@Test
	public void nearbyShopsByPresetsAndTypedKeywordsInPages() throws Exception {
		Activity shop = menu(login(), R.id.button_nearby_shop);
		fix(39.93, 116.42);
		EditText box = (EditText) shop.findViewById(R.id.editText_search);
		// Picking entry 0 in the keyword dialog and then in the brand dialog appends
		// pipe-separated terms to the box in that order.
		click(shop.findViewById(R.id.button_keyword));
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.arraylist)).performItemClick(null, 0, 0);
		click(shop.findViewById(R.id.button_brand));
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.brandlist)).performItemClick(null, 0, 0);
		assertEquals("自行车|骑行|捷安特|", box.getText().toString());
		search(shop);
		ListView list = (ListView) shop.findViewById(R.id.mylistView1);
		String shown = texts(shop);
		// The results are ordered: one expected shop comes before another, a third is present, and
		// a fourth must not be listed at all.
		assertTrue(shown, shown.indexOf("骑友单车行") < shown.indexOf("京城骑行俱乐部") && shown.contains("飞轮自行车维修部"));
		assertFalse(shown.contains("申城单车工坊"));
		click(shop.findViewById(R.id.button_clear));
		// A longer pipe-separated query spans two pages. The first search shows 10 rows, and after
		// the footer's next-page button and another search there are 12, so the second page adds
		// 2. Header and footer views are left out of each count.
		box.setText("店|局|院|行|馆|栈");
		search(shop);
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		list.findViewById(R.id.button1).performClick(); // the footer: next page
		search(shop);
		assertEquals(12, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Tapping a result shows the map inside the same screen, so the returned activity is
		// ignored and only the map's visibility is checked.
		row(shop, R.id.mylistView1, 2);
		assertEquals(View.VISIBLE, shop.findViewById(R.id.map_root).getVisibility());
	}

	@Test
	public void searchFriendsClearAndOpen() throws Exception {
		register("friend@example.com", "pw", "阿飞");
		register("other@example.com", "pw", "老王");
		MainActivity main = login();
		Activity search = menu(main, R.id.button_searh_friend);
		EditText box = (EditText) search.findViewById(R.id.editText_search);
		box.setText("飞");
		click(search.findViewById(R.id.button_search));
		assertTrue(texts(search).contains("阿飞"));
		assertFalse(texts(search).contains("老王"));
		// Clearing empties the box but keeps the results, since row 1 still opens the friend's
		// home.
		click(search.findViewById(R.id.button_clear));
		assertEquals("", box.getText().toString());
		Activity home = row(search, R.id.mylistView1, 1);
		assertTrue(texts(home).contains("阿飞"));
	}

	@Test
	public void userHomeFollowUnfollowAndWhereIsHe() throws Exception {
		long friend = rider("friend@example.com", "阿飞", 31.2, 121.4);
		Activity home = friendHome(login());
		// Following writes to the store under the viewer's id, looked up by account name, and
		// shows the unfollow button.
		click(home.findViewById(R.id.button_add_byme));
		assertTrue(server.store.follows(server.store.byName("rider@example.com").optLong("_id"), friend));
		assertEquals(View.VISIBLE, home.findViewById(R.id.button_remove_byme).getVisibility());
		click(home.findViewById(R.id.button_remove_byme));
		assertEquals("减关注成功.", ShadowToast.getTextOfLatestToast());
		// After unfollowing, the friend has no followers at all.
		assertTrue(server.store.followers(friend).isEmpty());
		// The locate button opens the address picker read-only at the friend's uploaded latitude,
		// compared within 0.01.
		Activity where = click(home.findViewById(R.id.button_here));
		assertTrue(where instanceof AddressPickerActivity);
		assertTrue(where.getIntent().getBooleanExtra("readonly", false));
		assertEquals(31.2, where.getIntent().getDoubleExtra("latitude", 0), 0.01);
	}

	@Test
	public void userHomeButtonsOpenHisScreens() throws Exception {
		register("friend@example.com", "pw", "阿飞");
		// An email is set so that the detail screen has a contact field to check.
		call("SetAccountField", "friend@example.com", "pw", new JSONObject().put("field", "f_email").put("value", "fei@example.com"));
		JSONObject ride = new JSONObject().put("title", "环湖").put("is_public", true).put("region_from", new JSONObject()).put("region_to", new JSONObject());
		call("AddTravel", "friend@example.com", "pw", new JSONObject().put("travel", ride));
		Activity home = friendHome(login());
		// buttons and screens are parallel arrays: the button at index i must open exactly the
		// class at index i. getClass() is compared directly, so a subclass would fail.
		int[] buttons = {R.id.btnTravelHistory, R.id.btnBike, R.id.btnShare, R.id.btnBbs, R.id.btnSignup, R.id.btnSht,
				R.id.button_detail, R.id.button_pm, R.id.button_compliant, R.id.button_travelling};
		Class[] screens = {TravelListActivity_user.class, BikeListActivity_user.class, ShareListActivity_user.class,
				BbsListActivity_user.class, SignupListActivity_user.class, ShtListActivity_user.class, UserDetailActivity.class,
				ChatActivity.class, ComplaintActivity.class, BkUserActiveMapActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			Activity opened = click(home.findViewById(buttons[i]));
			assertEquals(screens[i], opened.getClass());
			// Only the detail screen is also checked for content: the email, which a signed-in
			// viewer may see.
			if (opened instanceof UserDetailActivity) {
				assertTrue(texts(opened).contains("fei@example.com"));
			}
		}
	}

	@Test
	public void guestsSeeNoContactFields() throws Exception {
		register("friend@example.com", "pw", "阿飞");
		call("SetAccountField", "friend@example.com", "pw", new JSONObject().put("field", "f_email").put("value", "fei@example.com"));
		// launchApp runs without storeAccount, so the app is used as a guest while the friend's
		// home is reached the same way.
		Activity detail = click(friendHome(launchApp()).findViewById(R.id.button_detail));
		String shown = texts(detail);
		assertTrue(shown.contains("阿飞"));
		assertFalse(shown.contains("fei@example.com"));
		// split with limit -1 keeps trailing empty strings, so length minus one counts every
		// sign-in placeholder. Four fields must be hidden.
		assertEquals(4, shown.split("登录后查看", -1).length - 1);
	}

	@Test
	public void followListsFromTheRidingTabAndFansClearTheirCounter() throws Exception {
		long friend = register("friend@example.com", "pw", "阿飞");
		long me = register("rider@example.com", "secret", "老骑");
		register("fan@example.com", "pw", "小粉");
		// The viewer follows the friend and the fan follows the viewer, so each list has one
		// entry.
		call("SetAttention", "rider@example.com", "secret", new JSONObject().put("_id", friend));
		call("SetAttention", "fan@example.com", "pw", new JSONObject().put("_id", me));
		storeAccount("rider@example.com", "secret");
		MainActivity main = launchApp();
		Activity riding = main.getLocalActivityManager().getCurrentActivity();
		Activity byme = click(riding.findViewById(R.id.button_byme));
		assertTrue(texts(byme).contains("阿飞"));
		assertTrue(texts(row(byme, R.id.listView1, 0)).contains("阿飞"));
		// Before the fans list is opened, the button shows new over total fans, 1/1. Opening the
		// list clears the new count, leaving only the total of 1.
		assertEquals("粉丝\n(1/1)", texts(riding.findViewById(R.id.button_tome)).trim());
		Activity tome = click(riding.findViewById(R.id.button_tome));
		assertTrue(tome instanceof AttenTomeActivity);
		assertTrue(texts(tome).contains("小粉"));
		assertEquals("粉丝\n(1)", texts(riding.findViewById(R.id.button_tome)).trim());
	}

	@Test
	public void reportAUserWithAReasonNeedsAText() throws Exception {
		long friend = register("friend@example.com", "pw", "阿飞");
		Activity report = click(friendHome(login()).findViewById(R.id.button_compliant));
		// Submitting with an empty description shows an alert, and the store stays empty.
		click(report.findViewById(R.id.button1));
		assertEquals("请输入描述信息", alert());
		assertTrue(server.store.complaints.isEmpty());
		((Spinner) report.findViewById(R.id.spinner1)).setSelection(2);
		((EditText) report.findViewById(R.id.editText1)).setText("骂人");
		click(report.findViewById(R.id.button1));
		JSONObject saved = (JSONObject) server.store.complaints.get(0);
		assertEquals(friend, saved.optLong("user_id"));
		assertEquals("人身攻击", saved.optString("reason"));
		assertEquals("骂人", saved.optString("text"));
		// A successful report also closes the screen.
		assertTrue(report.isFinishing());
	}
}
