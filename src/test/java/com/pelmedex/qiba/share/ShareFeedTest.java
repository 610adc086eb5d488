/*
 * Robolectric tests that drive the share feed through the app's own screens against the test
 * server held by AppTestBase. Each test registers users and posts through server calls, opens the
 * share tab from the launcher, then checks the adapter's row count and the visible text of rows
 * built by the helpers below. The tests rely on the feed listing newest first and paging twenty
 * rows at a time. They also rely on AppHost.settle draining pending main-thread work after each
 * step that loads data.
 */
package com.pelmedex.qiba.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.pelmedex.qiba.AppTestBase;
import com.pelmedex.qiba.MainActivity;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.asyncimage.DownloadThread;
import com.pelmedex.qiba.asyncimage.ImageLoader;
import com.pelmedex.qiba.travel.TravelPointActivity_me;
import com.pelmedex.qiba.travel.TravelPointActivity_user;
import com.pelmedex.qiba.view.BkNavHeader;
import com.pelmedex.qiba.view.ImagePopDialog;
import com.pelmedex.qiba.view.VoicePlayerDialog;

import host.AppHost;

public class ShareFeedTest extends AppTestBase {

	// The app from its launcher, on its share tab.
	static ShareListActivity_main shareTab() throws Exception {
		// MainActivity hosts its tabs as child activities in a LocalActivityManager. Checking the
		// share radio button and settling makes the share list the current child, which is what
		// makes the cast on the return hold.
		MainActivity main = (MainActivity) AppHost.launch();
		((RadioButton) main.findViewById(R.id.radio_share)).setChecked(true);
		AppHost.settle();
		return (ShareListActivity_main) main.getLocalActivityManager().getCurrentActivity();
	}

	// A row's view as the list builds it.
	static View row(ShareListActivity list, int i) {
		// A null convertView makes the adapter inflate a new row on every call, so two calls give
		// two independent views. Each call also starts whatever image loads the row begins, which
		// the thumbnail test relies on.
		return list.adapter.getView(i, null, list.listView);
	}

	// The texts a row shows.
	static String rowText(ShareListActivity list, int i) {
		// Joins the visible texts one per line, so a test can check that a row contains several
		// strings in order, as the forward test does with embedded line breaks.
		return shown(row(list, i), new StringBuilder()).toString();
	}

	/**
	 * Walks the view tree depth first and appends the text of every visible TextView, buttons
	 * included since they are TextViews. A parent that is not VISIBLE cuts off its whole subtree,
	 * so text inside a hidden container never appears.
	 */
	static StringBuilder shown(View v, StringBuilder out) {
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView) {
				out.append(((TextView) v).getText()).append('\n');
			}
			// The instanceof check sits in the loop condition, so a plain View runs zero
			// iterations without a separate branch.
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				shown(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	/**
	 * Posts a plain text share as the given user, with the password every test registers.
	 */
	void post(String user, String text) throws Exception {
		call("SubmitShare", user, "pw", new JSONObject().put("text", text));
	}

	@Test
	public void feedPagesAndARowOpensItsDetail() throws Exception {
		register("a@example.com", "pw", "阿飞");
		// Twenty-five posts are one full page of 20 plus five. The first load shows 20 rows, and
		// the footer's button loads the remaining 5.
		for (int i = 0; i < 25; i++) {
			post("a@example.com", "分享" + i);
		}
		ShareListActivity_main tab = shareTab();
		assertEquals(20, tab.adapter.getCount());
		// Newest first, the last post 分享24 is row 0. After paging, row 24 is the first post 分享0.
		assertTrue(rowText(tab, 0).contains("分享24"));
		click(tab.listView.footerView.findViewById(R.id.button1));
		assertEquals(25, tab.adapter.getCount());
		assertTrue(rowText(tab, 24).contains("分享0"));
		ListView lv = tab.listView;
		// List positions count header views, so adapter row 3 sits at header count + 3. With 25
		// rows newest first, that row is 分享21 (24 − 3), which the detail must show.
		int at = lv.getHeaderViewsCount() + 3;
		lv.performItemClick(null, at, lv.getAdapter().getItemId(at));
		Activity detail = AppHost.follow();
		assertTrue(detail instanceof ShareDetailActivity);
		assertTrue(texts(detail).contains("分享21"));
	}

	@Test
	public void aShareDetailKeepsItsShareWhenRecreated() throws Exception {
		register("a@example.com", "pw", "阿飞");
		post("a@example.com", "今天骑得好");
		ListView lv = shareTab().listView;
		lv.performItemClick(null, lv.getHeaderViewsCount(), lv.getAdapter().getItemId(lv.getHeaderViewsCount()));
		// The detail is built by hand from the started intent rather than through AppHost.follow,
		// so the test holds the ActivityController that recreate needs.
		ActivityController detail = Robolectric.buildActivity(ShareDetailActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		AppHost.settle();
		// a rotation builds the screen again from the list it was handed
		detail.recreate();
		AppHost.settle();
		assertTrue(texts((Activity) detail.get()).contains("今天骑得好"));
	}

	// Chooses a filter tab (1 jing, 2 hot, 3 atten) as the feed's header reports it; the first
	// commit hides that header and wires no listener to it.
	static void choose(ShareListActivity_main tab, int index) {
		BkNavHeader header = (BkNavHeader) tab.findViewById(R.id.navHeader);
		header.setSelectedIndex(index);
		tab.onNavHeaderChosen(header);
		// Settling lets the reload started by the handler finish before the caller reads the
		// adapter.
		AppHost.settle();
	}

	@Test
	public void jingAndHotTabsFilterAndAttenAsksForLogin() throws Exception {
		register("a@example.com", "pw", "阿飞");
		register("c@example.com", "pw", "小C");
		register("d@example.com", "pw", "小D");
		// Share ids follow posting order from 1, matching the ids used below. 好分享 (id 1) gets two
		// good votes and 热分享 (id 2) gets three replies. 普通 gets neither, so it shows in neither
		// filtered tab.
		post("a@example.com", "好分享");
		post("a@example.com", "热分享");
		post("a@example.com", "普通");
		for (String u : new String[] {"c@example.com", "d@example.com"}) {
			call("SetGoodBad", u, "pw", new JSONObject().put("content_type", "share").put("content_id", 1).put("gb", "good"));
		}
		for (int i = 0; i < 3; i++) {
			call("SubmitReply", "c@example.com", "pw", new JSONObject().put("type", "share").put("owner_id", 2).put("text", "顶" + i));
		}
		ShareListActivity_main tab = shareTab();
		// The default tab lists all three shares.
		assertEquals(3, tab.adapter.getCount());
		choose(tab, 1);
		assertEquals(1, tab.adapter.getCount());
		assertTrue(rowText(tab, 0).contains("好分享"));
		choose(tab, 2);
		assertEquals(1, tab.adapter.getCount());
		assertTrue(rowText(tab, 0).contains("热分享"));
		// No account is stored in this test, so the third tab shows a login prompt instead of
		// loading. The list keeps what the hot tab loaded, as the last assertion checks.
		choose(tab, 3);
		assertEquals("登录用户才能访问此功能。\n是否去注册和登录？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(rowText(tab, 0).contains("热分享"));
	}

	@Test
	public void attenListsFollowedRidersAndTabsComeBackFromTheCache() throws Exception {
		// register returns the new user's id, which SetAttention uses below so that a follows b.
		long b = register("b@example.com", "pw", "阿B");
		register("a@example.com", "pw", "阿飞");
		post("b@example.com", "B的分享");
		post("a@example.com", "A的分享");
		call("SetAttention", "a@example.com", "pw", new JSONObject().put("_id", b));
		// Saving a's login in the app lets the followed-riders tab load instead of prompting.
		storeAccount("a@example.com", "pw");
		ShareListActivity_main tab = shareTab();
		choose(tab, 3);
		// Only b's share is listed, because a follows b and not itself.
		assertEquals(1, tab.adapter.getCount());
		assertTrue(rowText(tab, 0).contains("B的分享"));
		// This share reaches the server after the first tab already loaded. Choosing tab 0 still
		// shows just the two earlier shares, so the tab came back from the cache rather than from
		// a new request.
		post("b@example.com", "新分享");
		choose(tab, 0);
		assertEquals(2, tab.adapter.getCount());
		// Position 0 of the list's own adapter, which counts header views, is clicked to reload.
		// After the reload the new share appears at the top and the count becomes 3.
		click(tab.listView.getAdapter().getView(0, null, tab.listView));
		assertEquals(3, tab.adapter.getCount());
		assertTrue(rowText(tab, 0).contains("新分享"));
	}

	/**
	 * Puts a share of the given content type straight into the server's store, skipping the upload
	 * path. It serves both the file and its t_ thumbnail under /files and returns the new share's
	 * id. The share's text is the type name.
	 */
	long media(long uid, String type, String file, String video) throws Exception {
		server.store.files.put(file, new byte[] {1, 2, 3});
		// the row shows the thumbnail t_file, the viewer downloads the file itself
		server.store.files.put("t_" + file, new byte[] {1, 2, 3});
		// apiUrl ends in /api. Swapping that for /files/name gives the URL the server serves
		// stored files from.
		String url = server.apiUrl().replace("/api", "/files/" + file);
		return server.store.add("share", new JSONObject().put("text", type).put("content_type", type).put("content", url)
				.put("content_t", url.replace("/files/", "/files/t_")).put("video_url", video), uid, 0);
	}

	@Test
	public void rowMediaOpenTheirViewers() throws Exception {
		long a = register("a@example.com", "pw", "阿飞");
		long b = register("b@example.com", "pw", "阿B");
		for (String u : new String[] {"a@example.com", "b@example.com"}) {
			// Each user gets a public ride and shares it as a travel share, giving one ride share
			// by a and one by b.
			JSONObject t = call("AddTravel", u, "pw", new JSONObject().put("travel", new JSONObject().put("title", "环湖").put("is_public", true)));
			call("SubmitShare", u, "pw", new JSONObject().put("content_type", "travel").put("content", "" + t.getLong("_id")));
		}
		media(a, "image", "p.jpg", "");
		media(a, "voice", "v.amr", "");
		// b's image share carries a video_url. As the newest row, its image click opens an
		// activity with the video URL instead of the picture.
		media(b, "image", "q.jpg", "http://video.example/v1");
		storeAccount("a@example.com", "pw");
		ShareListActivity_main tab = shareTab();
		// newest first: video, voice, image, B's ride, A's ride
		row(tab, 0).findViewById(R.id.aivImage).performClick();
		assertEquals("http://video.example/v1", shadowOf(tab).getNextStartedActivity().getStringExtra("url"));
		// Row 2 is a's plain image. Its click opens an ImagePopDialog on the full file, not the t_
		// thumbnail.
		row(tab, 2).findViewById(R.id.aivImage).performClick();
		ImagePopDialog pop = (ImagePopDialog) ShadowDialog.getLatestDialog();
		assertTrue(pop.imageUrl.endsWith("/files/p.jpg"));
		// closed before its picture arrives; the download then ends while the voice opens
		pop.findViewById(R.id.image_view).performClick();
		row(tab, 1).findViewById(R.id.button_voice).performClick();
		VoicePlayerDialog voice = (VoicePlayerDialog) ShadowDialog.getLatestDialog();
		assertTrue(voice.voicePath.endsWith("/files/v.amr"));
		// the voice is closed before its clip arrives too: no player starts after that
		voice.findViewById(R.id.container).performClick();
		// The counter is a one-element array so the lambda can change it. The listener is set
		// after both dialogs closed, so any player created while the downloads finish is counted,
		// and none may be.
		final int[] players = {0};
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0]++);
		// Joining every live DownloadThread waits out the picture and clip downloads started
		// above. settle then runs whatever they posted back to the main thread.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof DownloadThread) {
				t.join();
			}
		}
		AppHost.settle();
		assertEquals(0, players[0]);
		// Row 3 is b's ride and opens the other-user ride view. Row 4 is a's own ride and opens
		// TravelPointActivity_me, since a is the stored account.
		row(tab, 3).findViewById(R.id.button_view_travel).performClick();
		assertEquals(TravelPointActivity_user.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		row(tab, 4).findViewById(R.id.button_view_travel).performClick();
		assertEquals(TravelPointActivity_me.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Waits for every running DownloadThread to end, then settles so their results reach the views
	 * and the cache.
	 */
	static void downloads() throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof DownloadThread) {
				t.join();
			}
		}
		AppHost.settle();
	}

	@Test
	public void aThumbnailTheServerLacksIsFetchedAgainOnceItIsThere() throws Exception {
		media(register("a@example.com", "pw", "阿飞"), "image", "p.jpg", "");
		// The thumbnail is removed before the tab opens, so the first row build's download fails.
		// Its bytes are kept to be put back later.
		byte[] thumb = (byte[]) server.store.files.remove("t_p.jpg");
		storeAccount("a@example.com", "pw");
		ShareListActivity_main tab = shareTab();
		row(tab, 0);
		downloads();
		server.store.files.put("t_p.jpg", thumb);
		// A second row build after the file is back must start a new download rather than reuse
		// the failed one. The cached file then holds exactly the thumbnail's bytes.
		row(tab, 0);
		downloads();
		String url = server.apiUrl().replace("/api", "/files/t_p.jpg");
		assertArrayEquals(thumb, Files.readAllBytes(Paths.get(ImageLoader.getInstance().getCachedPath(url))));
	}

	@Test
	public void aRidersSharesFromTheirHomePage() throws Exception {
		register("b@example.com", "pw", "阿B");
		register("a@example.com", "pw", "阿飞");
		post("b@example.com", "B的分享");
		post("a@example.com", "A的分享");
		storeAccount("a@example.com", "pw");
		ShareListActivity_main tab = shareTab();
		// Row 1 is b's older share. Its portrait opens b's home page, whose share button lists
		// only b's share under the ta的分享 heading.
		row(tab, 1).findViewById(R.id.aiv_portrait).performClick();
		ShareListActivity_user list = (ShareListActivity_user) click(AppHost.follow().findViewById(R.id.btnShare));
		assertTrue(texts(list).contains("ta的分享"));
		assertEquals(1, list.adapter.getCount());
		assertTrue(rowText(list, 0).contains("B的分享"));
	}

	@Test
	public void favouriteSharesListAndDelete() throws Exception {
		register("a@example.com", "pw", "阿飞");
		post("a@example.com", "收藏一");
		post("a@example.com", "收藏二");
		// Ids 1 and 2 are the two posts, so both become favourites. Newest first puts 收藏二 at row
		// 0.
		for (int id = 1; id <= 2; id++) {
			call("AddFavorite", "a@example.com", "pw", new JSONObject().put("content_type", "share").put("content_id", id));
		}
		storeAccount("a@example.com", "pw");
		MainActivity main = launchApp();
		// The nav header's left button opens the slide panel. From there the account screen,
		// favourites and the share list are reached in turn, each click returning the activity it
		// opened.
		click(main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.ibNavHeaderLeft));
		Activity account = click(main.slidePanel.findViewById(R.id.button_account));
		Activity favorites = click(account.findViewById(R.id.button_favorite));
		ShareListActivity_favorite list = (ShareListActivity_favorite) click(favorites.findViewById(R.id.button_share));
		assertEquals(2, list.adapter.getCount());
		assertTrue(rowText(list, 0).contains("收藏二"));
		// The nav header's right button puts the rows into the mode that shows their delete
		// button. Deleting row 0 also removes that favourite on the server, as the final call
		// checks.
		list.findViewById(R.id.ibNavHeaderRight).performClick();
		click(row(list, 0).findViewById(R.id.imageButton_delete));
		assertEquals(1, list.adapter.getCount());
		assertTrue(rowText(list, 0).contains("收藏一"));
		assertEquals(1, call("GetFavoriteShareList", "a@example.com", "pw", new JSONObject()).getJSONArray("items").length());
	}

	@Test
	public void nearbySharesFromTheSlideMenuListAndMap() throws Exception {
		register("a@example.com", "pw", "阿飞");
		// The text is chosen by latitude: the point above 39.95 is 远处, the other 近处. The third
		// post has no position and must not be listed.
		for (double[] at : new double[][] {{39.99, 116.31}, {39.9147, 116.4110}}) {
			call("SubmitShare", "a@example.com", "pw", new JSONObject().put("text", at[0] > 39.95 ? "远处" : "近处")
					.put("latitude", at[0]).put("longitude", at[1]));
		}
		post("a@example.com", "没有位置");
		// The GPS provider is enabled before the app starts, so the nearby screen can request
		// updates from it. fix then delivers a position close to the 近处 point.
		SharePostTest.gps();
		MainActivity main = launchApp();
		click(main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.ibNavHeaderLeft));
		NearbyShareActivity nearby = (NearbyShareActivity) click(main.slidePanel.findViewById(R.id.button_nearby_share));
		SharePostTest.fix(39.9087, 116.3975);
		AppHost.settle();
		assertEquals(2, nearby.adapter.getCount());
		// (?s) lets .* cross line breaks, and the pattern requires 近处 before 远处, so the nearer
		// share is listed first.
		assertTrue(texts(nearby).matches("(?s).*近处.*远处.*"));
		((RadioButton) nearby.findViewById(R.id.radio1)).setChecked(true);
		// radio1 switches to the map, whose overlay holds one item per located share.
		assertEquals(View.VISIBLE, nearby.findViewById(R.id.map_root).getVisibility());
		assertEquals(2, nearby.mapOverlay.items.size());
	}
}
