/*
 * Drives the bike screens end to end against the in-process test server: registering, adding,
 * editing and deleting bikes, their photo album and parts page, other riders' bikes reached from
 * the feed, a user's garage and favourites. Each test seeds accounts and bikes through server
 * calls, then launches activities and taps views, and checks both the visible texts and the
 * records in server.store. The static helpers at the end find rows by their text, depth first
 * through the view tree. They click list rows and pick-list entries, then settle the host, so each
 * click's requests and started screens are finished before the next assertion.
 */
package com.pelmedex.qiba.bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.pelmedex.qiba.AppTestBase;
import com.pelmedex.qiba.MainActivity;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.RegisterActivity;
import com.pelmedex.qiba.UserHomeActivity;
import com.pelmedex.qiba.base.WebViewActivity;
import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.view.ImageListViewerActivity;
import com.pelmedex.qiba.view.SocialView;

import host.AppHost;

public class GarageTest extends AppTestBase {
	static final String ME = "rider@example.com", FRIEND = "friend@example.com";

	@Test
	public void registerThenAddABikeFromTheGarage() throws Exception {
		MainActivity main = launchApp();
		RegisterActivity reg = (RegisterActivity) fromMenu(main, R.id.button_register);
		type(reg, R.id.etUsername, "new@example.com");
		type(reg, R.id.etPassword, "pw1");
		type(reg, R.id.etPassword2, "pw1");
		type(reg, R.id.etNickname, "新车手");
		click(reg.findViewById(R.id.button_submit));
		// The positive button of the dialog shown after registration sends the intent that
		// AppHost.follow turns into the account's garage.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		BikeListActivity_me garage = (BikeListActivity_me) AppHost.follow();
		assertTrue(texts(garage).contains("我的车库"));
		BikeEditActivity edit = (BikeEditActivity) click(garage.findViewById(R.id.imageView_big_add));
		type(edit, R.id.EditText_name, "小黑");
		type(edit, R.id.EditText_model, "ATX 660");
		click(edit.findViewById(R.id.brandPickerCell).findViewById(R.id.button1));
		pick(ShadowDialog.getLatestDialog().findViewById(R.id.brandlist), "捷安特");
		click(edit.findViewById(R.id.button_type));
		pick(ShadowDialog.getLatestDialog().findViewById(R.id.arraylist), "山地车");
		click(edit.findViewById(R.id.ibNavHeaderRight));
		// Saving stores the bike on the server at once, before the upload prompt is answered.
		// Brand and type ids 1 and 1 come from picking 捷安特 and 山地车.
		JSONObject saved = (JSONObject) server.store.list("bike").get(0);
		assertEquals("小黑 1 1 ATX 660", saved.getString("name") + " " + saved.getInt("brand_id") + " " + saved.getInt("type_id") + " "
				+ saved.getString("model"));
		AlertDialog upload = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否现在就上传图片？", shadowOf(upload).getMessage().toString());
		upload.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Answering yes keeps the editor open and shows its camera button, while the garage behind
		// it has already listed the new bike.
		AppHost.settle();
		assertFalse(edit.isFinishing());
		assertTrue(edit.findViewById(R.id.imageButton_add_camera).isShown());
		String shown = texts(garage);
		assertTrue(shown, shown.contains("小黑") && shown.contains("捷安特  ATX 660") && shown.contains("山地车"));
	}

	@Test
	public void aBrandNotListedIsTypedIn() throws Exception {
		register(ME, "pw", "老骑");
		BikeEditActivity edit = (BikeEditActivity) click(myGarage().findViewById(R.id.imageView_big_add));
		type(edit, R.id.EditText_name, "拼装车");
		click(edit.findViewById(R.id.ibNavHeaderRight));
		assertEquals("给车子设置一下品牌吧,如果找不到合适的品牌,可以输入一个.", dialogMessage());
		click(edit.findViewById(R.id.brandPickerCell).findViewById(R.id.button1));
		View brands = ShadowDialog.getLatestDialog().findViewById(R.id.brandlist);
		pick(brands, "其他品牌");
		// Blank input is rejected with a toast and the brand stays unset, so 其他品牌 has to be picked
		// a second time.
		brand("  ");
		assertEquals("请输入有效内容", ShadowToast.getTextOfLatestToast());
		pick(brands, "其他品牌");
		// The surrounding spaces are dropped: the cell and the saved brand_custom_name both read
		// 老王自组.
		brand(" 老王自组 ");
		assertFalse(brands.isShown());
		assertEquals("老王自组", ((TextView) edit.findViewById(R.id.brandPickerCell).findViewById(R.id.button1)).getText().toString());
		click(edit.findViewById(R.id.button_type));
		pick(ShadowDialog.getLatestDialog().findViewById(R.id.arraylist), "折叠车");
		click(edit.findViewById(R.id.ibNavHeaderRight));
		JSONObject saved = (JSONObject) server.store.list("bike").get(0);
		// A typed brand is saved with brand_id 0 and its name in brand_custom_name. Picking 折叠车
		// gives type_id 4.
		assertEquals("0 老王自组 4", saved.getInt("brand_id") + " " + saved.getString("brand_custom_name") + " " + saved.getInt("type_id"));
	}

	/**
	 * Fills the latest alert dialog's text field, confirms it, and settles, so any toast or closed
	 * list can be checked right after.
	 */
	static void brand(String typed) {
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) input.findViewById(R.id.editText1)).setText(typed);
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
	}

	@Test
	public void theGarageListsTheAccountsBikesAndDeletesOne() throws Exception {
		register(ME, "pw", "老骑");
		bike(ME, "小黑", 1, 1);
		bike(ME, "小白", 2, 2);
		BikeListActivity_me garage = myGarage();
		String shown = texts(garage);
		// Brand 2 is listed as 美利达, and the model M1 comes from the bike helper, so the second row
		// reads 美利达  M1 with type 公路车.
		assertTrue(shown, shown.contains("小黑") && shown.contains("小白") && shown.contains("美利达  M1") && shown.contains("公路车"));
		// The right header button puts the rows into edit mode; the per-row delete buttons are
		// tapped only after that.
		click(garage.findViewById(R.id.ibNavHeaderRight));
		click(row(garage, "小黑").findViewById(R.id.imageButton_delete));
		assertEquals("小白", ((JSONObject) server.store.list("bike").get(0)).getString("name"));
		assertEquals(1, server.store.list("bike").size());
		assertFalse(texts(garage).contains("小黑"));
	}

	@Test
	public void bikesBrandsAndTypesAreFetchedAgainOnlyWhenTheirVersionChanged() throws Exception {
		register(ME, "pw", "老骑");
		long id = bike(ME, "小黑", 1, 1);
		storeAccount(ME, "pw");
		// Stores the account's server id under user_id in the bike preferences, so the cores
		// started below begin from preferences naming this account.
		RuntimeEnvironment.getApplication().getSharedPreferences("bike", 0).edit().putLong("user_id", server.store.byName(ME).getLong("_id")).commit();
		// The first start fetches and caches the bike, brand and type lists; the edits below
		// happen only on the server after that.
		startCore();
		// changed on the server without a new version: the cached lists stay
		server.store.topic("bike", id).put("name", "改名");
		server.store.brands.getJSONObject(0).put("name_chs", "巨大");
		server.store.types.getJSONObject(0).put("name_chs", "山地");
		BkCoreService core = startCore();
		assertEquals("小黑 捷安特 山地车", ((Bike) core.bikeService.bikes.get(0)).name + " " + core.bikeBrandService.getBrandName(1) + " "
				+ core.bikeTypeService.getTypeName(1));
		bike(ME, "小白", 2, 2);
		// Raising catalogVersion is the only change between this start and the one before. The
		// refetched list then holds both bikes, and the renamed first bike sits at index 1.
		server.store.catalogVersion = "2";
		core = startCore();
		assertEquals(2, core.bikeService.bikes.size());
		assertEquals("改名 巨大 山地", ((Bike) core.bikeService.bikes.get(1)).name + " " + core.bikeBrandService.getBrandName(1) + " "
				+ core.bikeTypeService.getTypeName(1));
	}

	@Test
	public void thePartsButtonOpensTheBikesPartsPage() throws Exception {
		register(ME, "pw", "老骑");
		long id = bike(ME, "小黑", 1, 1);
		BikeListActivity_me garage = myGarage();
		BikeEditActivity edit = (BikeEditActivity) click(garage.findViewById(R.id.imageView_big_add));
		// A bike not yet saved opens no parts page; a dialog explains why instead.
		assertEquals(null, click(edit.findViewById(R.id.button_parts)));
		assertEquals("请先保存新车的基本信息，然后才能编辑配置列表", dialogMessage());
		edit.finish();
		BikeDetailActivity detail = (BikeDetailActivity) clickRow(garage, "小黑");
		edit = (BikeEditActivity) click(detail.findViewById(R.id.imageButton_Edit));
		WebViewActivity parts = (WebViewActivity) click(edit.findViewById(R.id.button_parts));
		// The parts page gets the saved bike's id as its bike_id query parameter.
		assertEquals("http://rpc.app.example/parts_list.php?bike_id=" + id, parts.url);
		assertEquals(parts.url, shadowOf((android.webkit.WebView) parts.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void thePhotoAlbumAddsDescribesAndDeletesAPhoto() throws Exception {
		register(ME, "pw", "老骑");
		long id = bike(ME, "小黑", 1, 1);
		// The album's camera step runs only with a provider registered under MediaStore.AUTHORITY,
		// here the package's Media class.
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		BikeListActivity_me garage = myGarage();
		BikeDetailActivity detail = (BikeDetailActivity) clickRow(garage, "小黑");
		BikeEditActivity edit = (BikeEditActivity) click(detail.findViewById(R.id.imageButton_Edit));
		edit.findViewById(R.id.imageButton_add_camera).performClick();
		// The camera button starts the album screen, and the album at once asks for the camera
		// with an EXTRA_OUTPUT uri.
		BikeImageListEditActivity album = (BikeImageListEditActivity) AppHost.open(shadowOf(edit).getNextStartedActivity());
		Intent camera = shadowOf(album).getNextStartedActivity();
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a real 64×48 JPEG at the output path, as the camera would, before the result is
		// delivered.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
		AppHost.settle();
		// This holds the very array the store keeps, so the later checks of its length and
		// description see the server's changes without a new fetch.
		JSONArray images = server.store.topic("bike", id).getJSONArray("images");
		assertEquals(1, images.length());
		assertEquals(1, server.store.files.size());
		click(album.findViewById(R.id.textView_desc));
		AlertDialog desc = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) desc.findViewById(12345)).setText("侧面");
		desc.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		assertEquals("侧面", images.getJSONObject(0).getString("desc"));
		assertTrue(texts(album).contains("侧面"));
		// the photo shows on a detail page opened anew, and in the viewer
		detail = (BikeDetailActivity) clickRow(garage, "小黑");
		ImageListViewerActivity viewer = (ImageListViewerActivity) click(
				((ViewGroup) detail.findViewById(R.id.imageListContainer)).getChildAt(0));
		assertTrue(texts(viewer).contains("侧面"));
		// The album opened earlier is still live, and deleting there empties the bike's images on
		// the server.
		click(album.findViewById(R.id.imageButton_Delete));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		assertEquals(0, images.length());
	}

	@Test
	public void aFriendsBikeOpensFromTheFeedWithItsPhotosRepliesAndSocialBar() throws Exception {
		register(FRIEND, "pw", "阿飞");
		long id = bike(FRIEND, "追风", 3, 2);
		photo(id, "正面");
		// The reply is posted as the friend before ME registers, so it exists when the detail page
		// loads.
		call("SubmitReply", FRIEND, "pw", o("type", "bike", "owner_id", id, "text", "好车"));
		register(ME, "pw", "老骑");
		storeAccount(ME, "pw");
		Activity feed = feed(launchApp(), 0);
		BikeDetailActivity detail = (BikeDetailActivity) clickRow(feed, "追风");
		String shown = texts(detail);
		assertTrue(shown, shown.contains("追风") && shown.contains("崔克  M1  公路车") && shown.contains("阿飞"));
		ListView replies = (ListView) detail.findViewById(R.id.listView_reply);
		// The reply text is checked only after scrolling to the last row and settling.
		replies.setSelection(replies.getCount() - 1);
		AppHost.settle();
		assertTrue(texts(detail).contains("好车"));
		ImageListViewerActivity viewer = (ImageListViewerActivity) click(
				((ViewGroup) detail.findViewById(R.id.imageListContainer)).getChildAt(0));
		assertTrue(texts(viewer).contains("正面"));
		click(((SocialView) detail.findViewById(R.id.socialView)).favoriteButton);
		assertTrue(server.store.favorite(server.store.byName(ME).getLong("_id"), "bike", id) != null);
	}

	@Test
	public void othersBikesFromTheFeedAUsersGarageAndFavourites() throws Exception {
		register(FRIEND, "pw", "阿飞");
		long fast = bike(FRIEND, "追风", 3, 2), slow = bike(FRIEND, "慢慢", 4, 3);
		register(ME, "pw", "老骑");
		bike(ME, "小黑", 1, 1);
		// Two other accounts each vote the fast bike good, which puts it on the feed page checked
		// below. The slow bike gets no votes.
		for (String u : new String[] {"x@example.com", "y@example.com"}) {
			register(u, "pw", "路人");
			call("SetGoodBad", u, "pw", o("content_type", "bike", "content_id", fast, "gb", "good"));
		}
		// Both friend bikes are favourited, so deleting one in the favourites list leaves exactly
		// one record in server.store.favorites.
		for (long b : new long[] {fast, slow}) {
			call("AddFavorite", ME, "pw", o("content_type", "bike", "content_id", b));
		}
		storeAccount(ME, "pw");
		MainActivity main = launchApp();
		// the feed's 大仙骑神马 page: others' 精华 bikes only
		View horse = list(feed(main, 2).findViewById(R.id.viewpager), com.pelmedex.qiba.adapter.BikeAdapter.class);
		assertEquals(null, find(horse, "慢慢"));
		assertEquals(null, find(horse, "小黑"));
		BikeDetailActivity detail = (BikeDetailActivity) clickRow(horse, "追风");
		UserHomeActivity home = (UserHomeActivity) click(detail.findViewById(R.id.portrait));
		BikeListActivity_user theirs = (BikeListActivity_user) click(home.findViewById(R.id.btnBike));
		String shown = texts(theirs);
		assertTrue(shown, shown.contains("ta的车库") && shown.contains("追风") && shown.contains("慢慢") && !shown.contains("小黑"));
		Activity account = fromMenu(main, R.id.button_account);
		Activity favourites = click(click(account.findViewById(R.id.button_favorite)).findViewById(R.id.button_bike));
		shown = texts(favourites);
		assertTrue(shown, shown.contains("收藏的单车") && shown.contains("追风") && shown.contains("慢慢"));
		click(favourites.findViewById(R.id.ibNavHeaderRight));
		click(row(favourites, "慢慢").findViewById(R.id.imageButton_delete));
		assertEquals(1, server.store.favorites.size());
		assertFalse(texts(favourites).contains("慢慢"));
	}

	@Test
	public void thePhotoAlbumRestoredWithoutItsBikeCloses() throws Exception {
		register(ME, "pw", "老骑");
		bike(ME, "小黑", 1, 1);
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		BikeDetailActivity detail = (BikeDetailActivity) clickRow(myGarage(), "小黑");
		BikeEditActivity edit = (BikeEditActivity) click(detail.findViewById(R.id.imageButton_Edit));
		edit.findViewById(R.id.imageButton_add_camera).performClick();
		Intent album = shadowOf(edit).getNextStartedActivity();
		// A first instance runs its full setup from the album intent; the second is only created
		// from the same intent.
		Robolectric.buildActivity(BikeImageListEditActivity.class, album).setup();
		// the system restores the screen from its intent alone; a screen that finishes in onCreate goes no further
		assertTrue(Robolectric.buildActivity(BikeImageListEditActivity.class, album).create().get().isFinishing());
	}

	@Test
	public void aFavouriteBikeItsOwnerDeletedStaysListedWhenItsPortraitIsTapped() throws Exception {
		register(FRIEND, "pw", "阿飞");
		long gone = bike(FRIEND, "追风", 3, 2);
		register(ME, "pw", "老骑");
		call("AddFavorite", ME, "pw", o("content_type", "bike", "content_id", gone));
		// The bike is deleted after it was favourited, so the favourites row can no longer show
		// its data.
		call("DeleteBike", FRIEND, "pw", o("_id", gone));
		storeAccount(ME, "pw");
		Activity account = fromMenu(launchApp(), R.id.button_account);
		Activity favourites = click(click(account.findViewById(R.id.button_favorite)).findViewById(R.id.button_bike));
		View portrait = row(favourites, "数据异常").findViewById(R.id.aivPortrait);
		assertTrue(portrait.isShown());
		click(portrait);
		assertTrue(texts(favourites).contains("数据异常"));
	}

	// ---- helpers

	long bike(String user, String name, int brand, int type) throws Exception {
		// Every seeded bike has model M1 and an empty memo. The returned value is the _id the
		// server assigns in its reply to SaveBike.
		return call("SaveBike", user, "pw", o("bike", o("name", name, "brand_id", brand, "type_id", type, "model", "M1", "memo", ""))).getLong("_id");
	}

	// A photo the bike's owner uploaded earlier.
	void photo(long bike, String desc) throws Exception {
		// The file url is the api url with /api replaced by /files/b.jpg. The three bytes stored
		// under that name are what the server serves for it.
		String url = server.apiUrl().replace("/api", "/files/b.jpg");
		server.store.files.put("b.jpg", new byte[] {1, 2, 3});
		server.store.topic("bike", bike).getJSONArray("images").put(o("_id", 999, "url", url, "url_t", url, "desc", desc));
	}

	/**
	 * Builds a JSONObject from alternating keys and values. For example, o("a", 1, "b", 2) gives
	 * {"a":1,"b":2}. Keys must be Strings, and an odd count fails on the missing value; a repeated
	 * key keeps the last value.
	 */
	public static JSONObject o(Object... keysAndValues) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			o.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return o;
	}

	// The account's garage, opened by the intent the registration dialog sends.
	BikeListActivity_me myGarage() throws Exception {
		storeAccount(ME, "pw");
		// launchApp runs after storeAccount so the app starts logged in. The garage is then opened
		// directly by intent instead of through the menu.
		return (BikeListActivity_me) AppHost.open(new Intent(launchApp(), BikeListActivity_me.class));
	}

	// The feed tab turned to one of its pages.
	static Activity feed(MainActivity main, int page) throws Exception {
		((RadioButton) main.findViewById(R.id.radio_dynamic)).setChecked(true);
		// Settling after the radio check lets the tab switch start the feed activity before it is
		// read from the LocalActivityManager.
		AppHost.settle();
		Activity feed = main.getLocalActivityManager().getCurrentActivity();
		((ViewPager) feed.findViewById(R.id.viewpager)).setCurrentItem(page);
		AppHost.settle();
		return feed;
	}

	public static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null both when no alert dialog was shown and when the latest one has already
		// closed.
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	// The shown list row holding the text, under root.
	public static View find(View root, String text) {
		// Only rows shown in a visible ListView count as hits, and only its on-screen children are
		// checked. When no row matches, the search goes on into each child, depth first, and the
		// first hit wins.
		if (root instanceof ListView && root.isShown()) {
			for (int i = 0; i < ((ListView) root).getChildCount(); i++) {
				if (shows(((ListView) root).getChildAt(i), text)) {
					return ((ListView) root).getChildAt(i);
				}
			}
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View row = find(((ViewGroup) root).getChildAt(i), text);
			if (row != null) {
				return row;
			}
		}
		return null;
	}

	// The shown list under root whose adapter is of the class.
	public static ListView list(View root, Class adapter) {
		// The list's adapter is unwrapped from its HeaderViewListAdapter before the class check,
		// so header rows don't hide the real adapter's type.
		if (root instanceof ListView && root.isShown() && adapter.isInstance(((android.widget.HeaderViewListAdapter) ((ListView) root)
				.getAdapter()).getWrappedAdapter())) {
			return (ListView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			ListView l = list(((ViewGroup) root).getChildAt(i), adapter);
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	public static View row(Object root, String text) {
		// An Activity is searched from its window's decor view, so rows in any part of its layout
		// are found.
		View row = find(root instanceof Activity ? ((Activity) root).getWindow().getDecorView() : (View) root, text);
		if (row == null) {
			throw new AssertionError(text + " not shown");
		}
		return row;
	}

	/**
	 * The row's direct parent is its ListView, because find returns direct children of the list.
	 * The click passes the row's position and the adapter's item id, then returns whatever screen
	 * the click started.
	 */
	public static Activity clickRow(Object root, String text) throws Exception {
		View row = row(root, text);
		ListView list = (ListView) row.getParent();
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		AppHost.settle();
		return AppHost.follow();
	}

	// Clicks the row of a pick list that shows the text.
	public static void pick(View view, String text) {
		ListView list = (ListView) view;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built from the adapter rather than read from the screen, so entries
			// scrolled out of view can still be picked. The position doubles as the item id in the
			// click.
			View row = list.getAdapter().getView(i, null, list);
			if (shows(row, text)) {
				list.performItemClick(row, i, i);
				AppHost.settle();
				return;
			}
		}
		throw new AssertionError(text + " not listed");
	}

	public static boolean shows(View v, String text) {
		// Matching is by substring, on any TextView in the subtree, whether shown or not.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}
}
