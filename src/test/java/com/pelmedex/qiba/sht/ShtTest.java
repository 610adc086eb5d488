/*
 * Robolectric tests for the Sht market screens: listing with paging, filters by region, keyword,
 * status and price, the detail page, selling and editing an item, and a user's items and favourite
 * items. seed creates items directly through SaveSht server calls. The screens are reached from
 * the slide menu through market or fromMenu, and clickRow opens a row and follows the activity it
 * starts. titles reads the adapter of any ShtListBaseActivity in display order, so assertions can
 * compare a whole list as one string.
 */
package com.pelmedex.qiba.sht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.pelmedex.qiba.AppTestBase;
import com.pelmedex.qiba.MainActivity;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.UserHomeActivity;
import com.pelmedex.qiba.model.Comment;
import com.pelmedex.qiba.view.AddressPickerActivity;
import com.pelmedex.qiba.view.ImageListViewerActivity;

import host.AppHost;

public class ShtTest extends AppTestBase {
	/**
	 * Region objects with three levels of ids, as the server's items carry them. The static block
	 * fills them because put declares a checked exception. HANGZHOU has the region_2 that picking
	 * Hangzhou saves, as the sell test checks.
	 */
	static final JSONObject HANGZHOU = new JSONObject(), BEIJING = new JSONObject();

	static {
		try {
			HANGZHOU.put("region_1", 31).put("region_2", 383).put("region_3", 488);
			BEIJING.put("region_1", 1).put("region_2", 52).put("region_3", 53);
		} catch (Exception e) {
		}
	}

	/**
	 * Saves a new item. When a status is given, it saves the item again with its id and status, as
	 * an edit would. Items seeded with null status appear in the default list, which leaves out
	 * stop items, as regionKeywordAndStatusFilters shows.
	 */
	long seed(String user, String title, double price, String status, JSONObject region) throws Exception {
		JSONObject s = new JSONObject().put("title", title).put("price", price).put("address", "龙井路").put("region", region)
				.put("latitude", 30.25).put("longitude", 120.15);
		long id = call("SaveSht", user, "pw", new JSONObject().put("sht", s)).getLong("_id");
		if (status != null) {
			// s.put changes s in place, so the second save resends every field plus _id and
			// status.
			call("SaveSht", user, "pw", new JSONObject().put("sht", s.put("_id", id).put("status", status)));
		}
		return id;
	}

	static Activity clickRow(ListView lv, int row) throws Exception {
		// Header views shift list positions, so row n of the adapter is clicked at header count +
		// n.
		int pos = lv.getHeaderViewsCount() + row;
		// Unlike ShareFeedTest, a real row view is passed, for click handling that reads the
		// clicked view.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
		AppHost.settle();
		return AppHost.follow();
	}

	static Activity clickRow(Activity a, int row) throws Exception {
		return clickRow((ListView) a.findViewById(R.id.mylistView1), row);
	}

	static void answer(int button) {
		// Clicks the given button of the newest alert dialog, then settles to run what it started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		AppHost.settle();
	}

	static int rows(Activity a) {
		return ((ShtListBaseActivity) a).adapter.getCount();
	}

	static void pickHangzhou(View button) throws Exception {
		// Opens the region picker from the given button, chooses Hangzhou and confirms.
		button.performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.button_Hangzhou).performClick();
		picker.findViewById(R.id.button_ok).performClick();
		AppHost.settle();
	}

	Activity market(String user) throws Exception {
		// Saves the user's login and opens the market from the slide menu of a fresh launch.
		storeAccount(user, "pw");
		return fromMenu(launchApp(), R.id.button_sht);
	}

	@Test
	public void browseFromTheSlideMenuAndTheFeedTabWithPaging() throws Exception {
		register("ann", "pw", "安");
		// Prices 1 to 25 give 25 items. The first page has 20 rows including the newest 车25, and
		// the footer button loads the other 5.
		for (int i = 1; i <= 25; i++) {
			seed("ann", "车" + i, i, null, HANGZHOU);
		}
		Activity list = market("ann");
		assertEquals(20, rows(list));
		assertTrue(texts(list).contains("车25"));
		click(list.findViewById(R.id.mylistView1).findViewById(R.id.button1));
		assertEquals(25, rows(list));
		assertTrue(clickRow(list, 24) instanceof ShtDetailActivity);
		MainActivity main = (MainActivity) AppHost.launch();
		((RadioButton) main.findViewById(R.id.radio_dynamic)).setChecked(true);
		AppHost.settle();
		Activity feed = main.getLocalActivityManager().getCurrentActivity();
		ViewPager pager = (ViewPager) feed.findViewById(R.id.viewpager);
		// Page 4 of the feed tab's pager holds a ShtListFragment listing the same items. Its view
		// is reached through the pager adapter's getItem.
		pager.setCurrentItem(4);
		AppHost.settle();
		View page = ((ShtListFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(4)).getView();
		assertTrue(texts(page).contains("车25"));
		assertTrue(clickRow((ListView) page.findViewById(R.id.mylistView1), 0) instanceof ShtDetailActivity);
	}

	@Test
	public void regionKeywordAndStatusFilters() throws Exception {
		register("ann", "pw", "安");
		seed("ann", "杭州公路车", 900, null, HANGZHOU);
		seed("ann", "杭州山地车", 800, "stop", HANGZHOU);
		seed("ann", "北京公路车", 700, null, BEIJING);
		MainActivity main = (MainActivity) launchApp();
		// With Hangzhou picked in the slide panel, the market lists only Hangzhou items, and by
		// default none with status stop. So 北京公路车 and 杭州山地车 are left out.
		click(main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.ibNavHeaderLeft));
		pickHangzhou(main.slidePanel.findViewById(R.id.button_city));
		Activity list = click(main.slidePanel.findViewById(R.id.button_sht));
		assertEquals("[杭州公路车]", titles(list));
		// radio_all adds stopped items, listed newest first.
		click(list.findViewById(R.id.radio_all));
		assertEquals("[杭州山地车, 杭州公路车]", titles(list));
		((EditText) list.findViewById(R.id.editText_search)).setText("公路");
		click(list.findViewById(R.id.button_search));
		assertEquals("[杭州公路车]", titles(list));
		// Clearing the keyword first lets the stop filter show 杭州山地车.
		click(list.findViewById(R.id.button_clear));
		click(list.findViewById(R.id.radio_stop));
		assertEquals("[杭州山地车]", titles(list));
	}

	@Test
	public void priceRangeFilterAndItsChecks() throws Exception {
		register("ann", "pw", "安");
		seed("ann", "铃铛", 20, null, HANGZHOU);
		seed("ann", "头盔", 150, null, HANGZHOU);
		seed("ann", "整车", 3000, null, HANGZHOU);
		Activity list = market("ann");
		EditText low = (EditText) list.findViewById(R.id.editText_price_low), high = (EditText) list.findViewById(R.id.editText_price_high);
		// A low bound above the high bound is rejected with an alert, and the list keeps its three
		// rows.
		low.setText("500");
		high.setText("100");
		click(list.findViewById(R.id.button_search));
		assertEquals("价格区间设置有误!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(3, rows(list));
		low.setText("100");
		// An empty high bound leaves no upper limit, so 150 and 3000 remain. Setting 1000 then
		// drops 3000.
		high.setText("");
		click(list.findViewById(R.id.button_search));
		assertEquals("[整车, 头盔]", titles(list));
		high.setText("1000");
		click(list.findViewById(R.id.button_search));
		assertEquals("[头盔]", titles(list));
		low.setText("-1");
		click(list.findViewById(R.id.button_search));
		assertEquals("价格不能是负的!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void detailShowsImagesAddressRepliesAndSocialBar() throws Exception {
		register("ann", "pw", "安");
		register("bob", "pw", "鲍勃");
		long id = seed("ann", "公路车", 1500, null, HANGZHOU);
		// The regex keeps scheme and host from apiUrl and drops the path, so the image URL is
		// host/files/9.jpg.
		String url = server.apiUrl().replaceAll("(//[^/]+).*", "$1") + "/files/9.jpg";
		server.store.files.put("9.jpg", new byte[] {1});
		// An image record is attached directly to the stored item, so the detail shows one
		// thumbnail.
		server.store.topic("sht", id).getJSONArray("images").put(new JSONObject().put("_id", 9).put("url", url).put("url_t", url));
		Activity detail = clickRow(market("bob"), 0);
		assertTrue(texts(detail).contains("杭州 上城 龙井路"));
		LinearLayout thumbs = (LinearLayout) detail.findViewById(R.id.imageListContainer);
		assertTrue(click(thumbs.getChildAt(0)) instanceof ImageListViewerActivity);
		Activity map = click(detail.findViewById(R.id.button_address));
		assertTrue(map instanceof AddressPickerActivity);
		// The map opens read-only at the item's seeded coordinates.
		assertTrue(map.getIntent().getBooleanExtra("readonly", false));
		assertEquals(30.25, map.getIntent().getDoubleExtra("latitude", 0), 1e-6);
		// The add button opens the reply box used below.
		click(detail.findViewById(R.id.imageView_big_add));
		EditText reply = (EditText) detail.findViewById(R.id.editText_reply);
		reply.setText("还在吗");
		click(detail.findViewById(R.id.button_send));
		assertEquals("还在吗", ((JSONObject) server.store.replies.get(0)).getString("text"));
		// The detail pager's current page lists the new reply as the first row after its headers.
		ListView replies = ((ShtDetailActivity) detail).pagerAdapter.current.listView;
		assertEquals("还在吗", ((Comment) replies.getAdapter().getItem(replies.getHeaderViewsCount())).text);
		click(detail.findViewById(R.id.imageButton_social_good));
		// Votes are keyed by the voter's user id, here bob's.
		assertEquals("good", server.store.votes("sht", id).get(server.store.byName("bob").getLong("_id")));
		// bob is not the item's owner, so the edit button is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.imageButton_Edit).getVisibility());
	}

	@Test
	public void sellFromTheAddButtonWithAPhoto() throws Exception {
		register("ann", "pw", "安");
		Activity list = market("ann");
		Activity edit = click(list.findViewById(R.id.imageView_big_add));
		((EditText) edit.findViewById(R.id.editText_title)).setText("公路车");
		((EditText) edit.findViewById(R.id.editText_price)).setText("1500");
		pickHangzhou(edit.findViewById(R.id.regionCell).findViewById(R.id.button1));
		edit.findViewById(R.id.addressCell).findViewById(R.id.button1).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		// The address picker's result is fed back by hand with coordinates and address.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("latitude", 30.2).putExtra("longitude", 120.1).putExtra("address", "断桥"));
		click(edit.findViewById(R.id.ibNavHeaderRight));
		JSONObject saved = (JSONObject) server.store.list("sht").get(0);
		assertEquals("公路车 1500.0 断桥 30.2 383 active", saved.getString("title") + " " + saved.getDouble("price") + " " + saved.getString("address")
				+ " " + saved.getDouble("latitude") + " " + saved.getJSONObject("region").getInt("region_2") + " " + saved.getString("status"));
		// The first save created the item with status active and the picked region. Answering
		// positive keeps the editor open so a photo can be added to the saved item, while the
		// negative answer in editFromTheDetailsEditButton finishes the editor.
		answer(DialogInterface.BUTTON_POSITIVE);
		edit.findViewById(R.id.imageButton_add_album).performClick();
		Intent gallery = shadowOf(edit).getNextStartedActivity();
		File photo = new File(edit.getFilesDir(), "bike.jpg");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		Uri uri = Uri.parse("content://gallery/images/7");
		RoboCursor c = new RoboCursor();
		c.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		c.setResults(new Object[][] {{photo.getPath()}});
		shadowOf(edit.getContentResolver()).setCursor(uri, c);
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
		AppHost.settle();
		// One image record and one stored file show the photo was uploaded and linked to the item
		// already saved.
		assertEquals(1, saved.getJSONArray("images").length());
		assertEquals(1, server.store.files.size());
		assertEquals(1, ((LinearLayout) edit.findViewById(R.id.imageListContainer)).getChildCount());
		click(edit.findViewById(R.id.ibNavHeaderRight));
		assertTrue(edit.isFinishing());
		click(list.findViewById(R.id.button_search));
		assertEquals("[公路车]", titles(list));
	}

	@Test
	public void editFromTheDetailsEditButton() throws Exception {
		register("ann", "pw", "安");
		long id = seed("ann", "公路车", 1500, null, HANGZHOU);
		Activity detail = clickRow(market("ann"), 0);
		Activity edit = click(detail.findViewById(R.id.imageButton_Edit));
		assertTrue(edit instanceof ShtEditActivity);
		EditText price = (EditText) edit.findViewById(R.id.editText_price);
		// The price is shown as a double, so 1500 reads 1500.0.
		assertEquals("1500.0", price.getText().toString());
		price.setText("1200");
		((RadioButton) edit.findViewById(R.id.radio_stop)).setChecked(true);
		click(edit.findViewById(R.id.ibNavHeaderRight));
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(edit.isFinishing());
		JSONObject saved = server.store.topic("sht", id);
		assertEquals(1200, saved.getInt("price"));
		assertEquals("stop", saved.getString("status"));
		// The edit updated the existing item instead of adding a second one.
		assertEquals(1, server.store.list("sht").size());
	}

	@Test
	public void aUsersItemsStayWhenTheirScreenIsRecreated() throws Exception {
		register("ann", "pw", "安");
		register("bob", "pw", "鲍勃");
		seed("ann", "公路车", 1500, null, HANGZHOU);
		Activity home = click(clickRow(market("bob"), 0).findViewById(R.id.portrait));
		home.findViewById(R.id.btnSht).performClick();
		// The list is built by hand from the started intent, so the test holds the controller that
		// recreate needs. Its items must come back after recreation.
		ActivityController items = Robolectric.buildActivity(ShtListActivity_user.class, shadowOf(home).getNextStartedActivity()).setup();
		AppHost.settle();
		items.recreate();
		AppHost.settle();
		assertEquals("[公路车]", titles((Activity) items.get()));
	}

	@Test
	public void aUsersItemsAndFavouriteItems() throws Exception {
		register("ann", "pw", "安");
		register("bob", "pw", "鲍勃");
		seed("ann", "公路车", 1500, null, HANGZHOU);
		seed("bob", "码表", 200, null, HANGZHOU);
		// Newest first, bob's 码表 is row 0 and ann's 公路车 row 1. So bob favourites ann's item, and
		// ann's home lists only her own.
		Activity detail = clickRow(market("bob"), 1);
		click(detail.findViewById(R.id.imageButton_social_favorite));
		Activity home = click(detail.findViewById(R.id.portrait));
		assertTrue(home instanceof UserHomeActivity);
		Activity items = click(home.findViewById(R.id.btnSht));
		assertTrue(items instanceof ShtListActivity_user);
		assertEquals("[公路车]", titles(items));
		MainActivity main = (MainActivity) AppHost.launch();
		// A fresh launch reaches favourites through the account screen of the slide menu.
		Activity favorites = click(fromMenu(main, R.id.button_account).findViewById(R.id.button_favorite));
		Activity favs = click(favorites.findViewById(R.id.button_sht));
		assertTrue(favs instanceof ShtListActivity_favorite);
		assertEquals("[公路车]", titles(favs));
	}

	static String titles(Activity a) {
		// ArrayList.toString renders "[a, b]", the form the assertions compare against.
		ArrayList l = new ArrayList();
		for (Object o : ((ShtListBaseActivity) a).adapter.getItems()) {
			l.add(((ShtItem) o).title);
		}
		return l.toString();
	}
}
