/*
 * Tests the forum tab and the screens reached from it against the test server. It covers paging
 * and filter tabs of the topic list, guest prompts, reading a post and its image, writing a post
 * with a camera photo, an author's own lists, favourites in select mode and the digest tab.
 * Content is seeded with call before launch, and the forum tab is reached by clicking its radio.
 * Rows open through performItemClick, after which AppHost.follow returns the started screen. jpeg,
 * openRow, pullToRefresh and dialogMessage are also used by ReplyAndSocialTest.
 */
package com.pelmedex.qiba.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.pelmedex.qiba.AppTestBase;
import com.pelmedex.qiba.MainActivity;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.UserHomeActivity;
import com.pelmedex.qiba.digest.BkDigestActivity;
import com.pelmedex.qiba.share.ShareDetailActivity;
import com.pelmedex.qiba.share.ShareListActivity_user;
import com.pelmedex.qiba.view.ImagePopDialog;

import host.AppHost;

public class ForumTest extends AppTestBase {

	@Before
	public void installMedia() {
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
	}

	/** A small real JPEG file. */
	static File jpeg(File f) throws Exception {
		// ImageIO encodes a black 64 by 48 RGB image on the JVM side, so no Android Bitmap is
		// involved.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	long post(String user, String title) throws Exception {
		// Every seeded user has the password pw. The returned value is the new topic's _id from
		// the server reply.
		return call("SubmitBbs", user, "pw", new JSONObject().put("title", title).put("text", title + "的内容")).getLong("_id");
	}

	MainActivity app(boolean login) throws Exception {
		if (login) {
			register("me@example.com", "pw", "我");
			storeAccount("me@example.com", "pw");
		}
		return launchApp();
	}

	BbsListActivity_main forumTab(MainActivity main) throws Exception {
		click(main.findViewById(R.id.radio_bbs));
		return (BbsListActivity_main) main.getLocalActivityManager().getCurrentActivity();
	}

	static Activity openRow(ListView list, int index) throws Exception {
		// Header views take the first list positions, so the row index is shifted past them. The
		// id passed is the adapter's id at that shifted position.
		int pos = index + list.getHeaderViewsCount();
		list.performItemClick(null, pos, list.getAdapter().getItemId(pos));
		AppHost.settle();
		return AppHost.follow();
	}

	/** Taps the list's pull-to-refresh header ("下拉刷新/点击刷新"). */
	static void pullToRefresh(ListView list) {
		list.getAdapter().getView(0, null, list).performClick();
		AppHost.settle();
	}

	static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when there is no alert dialog or the latest one is no longer showing, so a
		// closed prompt differs from an open one.
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	/** Answers the camera the screen started by writing a small real JPEG where it asked. */
	static void answerCamera(Activity screen) throws Exception {
		Intent camera = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The file is written before the result is delivered, so it already exists when the screen
		// handles RESULT_OK.
		jpeg(new File(out.getPath()));
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		AppHost.settle();
	}

	@Test
	public void browseTheForumPageByPage() throws Exception {
		register("a@example.com", "pw", "阿飞");
		// 25 posts against pages of 20. The first load holds 20, newest first, the footer's button
		// loads the last 5, and the footer is then removed because nothing is left.
		for (int i = 0; i < 25; i++) {
			post("a@example.com", "帖子" + i);
		}
		BbsListActivity_main forum = forumTab(app(false));
		assertEquals(20, forum.adapter.getCount());
		assertTrue(texts(forum).startsWith("帖子24\n回复(0)"));
		click(forum.listView.footerView.findViewById(R.id.button1));
		assertEquals(25, forum.adapter.getCount());
		assertEquals("帖子0", ((BbsTopic) forum.adapter.items.get(24)).title);
		assertNull(forum.listView.footerView);
	}

	@Test
	public void tabsFilterAndComeBackFromTheCache() throws Exception {
		long a = register("a@example.com", "pw", "阿飞");
		register("b@example.com", "pw", "小白");
		post("a@example.com", "甲帖");
		long jing = post("b@example.com", "乙帖");
		long hot = post("b@example.com", "丙帖");
		// Two good votes on 乙帖, three replies on 丙帖, and me following a (set below) give each of
		// the three filter tabs exactly one post.
		for (String u : new String[] {"a@example.com", "b@example.com"}) {
			call("SetGoodBad", u, "pw", new JSONObject().put("content_type", "bbs").put("content_id", jing).put("gb", "good"));
		}
		for (int i = 0; i < 3; i++) {
			call("SubmitReply", "a@example.com", "pw", new JSONObject().put("type", "bbs").put("owner_id", hot).put("text", "顶" + i));
		}
		MainActivity main = app(true);
		// The follow is set after launch but before the forum tab opens, so the attention tab's
		// first load sees it.
		call("SetAttention", "me@example.com", "pw", new JSONObject().put("_id", a));
		BbsListActivity_main forum = forumTab(main);
		assertEquals(3, forum.adapter.getCount());
		String[] shown = {"乙帖", "丙帖", "甲帖"};
		for (int tab = 1; tab <= 3; tab++) {
			// Index 0 of the inline array is a filler, so tab numbers 1 to 3 select radio1 to
			// radio3.
			click(forum.findViewById(new int[] {0, R.id.radio1, R.id.radio2, R.id.radio3}[tab]));
			assertEquals(1, forum.adapter.getCount());
			assertTrue(texts(forum).contains(shown[tab - 1]));
		}
		// The new post appears after the all tab was loaded. Back on radio0 the list still shows
		// 3, and only a pull to refresh loads the fourth, which comes first.
		post("a@example.com", "新帖");
		click(forum.findViewById(R.id.radio0));
		assertEquals(3, forum.adapter.getCount());
		pullToRefresh(forum.listView);
		assertEquals(4, forum.adapter.getCount());
		assertEquals("新帖", ((BbsTopic) forum.adapter.items.get(0)).title);
	}

	@Test
	public void guestsAreAskedToLogInForTheAttenTabAndANewPost() throws Exception {
		register("a@example.com", "pw", "阿飞");
		post("a@example.com", "甲帖");
		BbsListActivity_main forum = forumTab(app(false));
		// For a guest the attention tab raises the login prompt and the list keeps the all tab's
		// single post.
		click(forum.findViewById(R.id.radio3));
		assertTrue(dialogMessage().startsWith("登录用户才能访问此功能"));
		assertEquals(1, forum.adapter.getCount());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// The add button opens no screen for a guest, only the same prompt.
		assertNull(click(forum.findViewById(R.id.imageView_big_add)));
		assertTrue(dialogMessage().startsWith("登录用户才能访问此功能"));
	}

	@Test
	public void readAPostAndEnlargeItsImage() throws Exception {
		register("a@example.com", "pw", "阿飞");
		long id = post("a@example.com", "春游");
		post("a@example.com", "秋游");
		server.store.files.put("p.jpg", Files.readAllBytes(jpeg(File.createTempFile("pic", ".jpg")).toPath()));
		// The topic's image URL points at the server's files path next to its api path, where
		// p.jpg was placed. image_t is given a different name.
		server.store.topic("bbs", id).put("image", server.apiUrl().replace("/api", "/files/p.jpg")).put("image_t", "t.jpg");
		BbsListActivity_main forum = forumTab(app(false));
		// The list is newest first, so row 1 is the older post 春游.
		BbsDetailActivity detail = (BbsDetailActivity) openRow(forum.listView, 1);
		String shown = texts(detail);
		assertTrue(shown, shown.contains("阿飞") && shown.contains("春游\n春游的内容"));
		click(detail.pagerAdapter.primaryView.findViewById(R.id.aivImage));
		ImagePopDialog pop = (ImagePopDialog) ShadowDialog.getLatestDialog();
		assertTrue(pop.isShowing());
		// The pop dialog holds the full image URL, not the image_t value.
		assertTrue(pop.imageUrl.endsWith("/files/p.jpg"));
		((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(1);
		AppHost.settle();
		assertEquals("秋游", detail.pagerAdapter.primaryView.item.title);
	}

	@Test
	public void writeAPostWithACameraImage() throws Exception {
		BbsListActivity_main forum = forumTab(app(true));
		BbsEditActivity edit = (BbsEditActivity) click(forum.findViewById(R.id.imageView_big_add));
		edit.findViewById(R.id.imageButton_add_camera).performClick();
		answerCamera(edit);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.imageContainer).getVisibility());
		edit.findViewById(R.id.imageButton_delete_image).performClick();
		assertEquals(View.GONE, edit.findViewById(R.id.imageContainer).getVisibility());
		edit.findViewById(R.id.imageButton_add_camera).performClick();
		answerCamera(edit);
		((EditText) edit.findViewById(R.id.etTitle)).setText("新车到了");
		((EditText) edit.findViewById(R.id.etText)).setText("周末试骑");
		edit.findViewById(R.id.ibNavHeaderRight).performClick();
		Activity detail = null;
		// The post is sent while real time passes, so the test polls up to 50 times at 100 ms,
		// about five seconds, until a started screen appears.
		for (int i = 0; i < 50 && detail == null; i++) {
			Thread.sleep(100);
			AppHost.settle();
			detail = AppHost.follow();
		}
		assertTrue(detail instanceof BbsDetailActivity);
		assertTrue(texts(detail).contains("新车到了\n周末试骑"));
		assertTrue(edit.isFinishing());
		// The new post is the only bbs topic, so it is at index 0.
		JSONObject stored = (JSONObject) server.store.list("bbs").get(0);
		assertEquals("新车到了", stored.getString("title"));
		String image = stored.getString("image");
		// The file name is the last path segment of the stored image URL, and the file's leading
		// bytes are compared with fixed values.
		byte[] file = (byte[]) server.store.files.get(image.substring(image.lastIndexOf('/') + 1));
		assertEquals((byte) 0xFF, file[0]);
		assertEquals((byte) 0xD8, file[1]);
	}

	@Test
	public void anAuthorsPostsOpenFromTheirPortrait() throws Exception {
		register("a@example.com", "pw", "阿飞");
		register("b@example.com", "pw", "小白");
		post("a@example.com", "甲一");
		post("b@example.com", "乙一");
		post("a@example.com", "甲二");
		BbsListActivity_main forum = forumTab(app(true));
		// Row 0 is 甲二, the newest. Its author's home lists a's two posts and none of b's.
		BbsDetailActivity detail = (BbsDetailActivity) openRow(forum.listView, 0);
		UserHomeActivity home = (UserHomeActivity) click(detail.pagerAdapter.primaryView.findViewById(R.id.portrait));
		BbsListActivity_user posts = (BbsListActivity_user) click(home.findViewById(R.id.btnBbs));
		assertEquals(2, posts.adapter.getCount());
		assertTrue(texts(posts).contains("ta的"));
		assertTrue(texts(posts).contains("甲二") && texts(posts).contains("甲一"));
	}

	@Test
	public void anAuthorsPostsAndSharesStayWhenTheirScreensAreRecreated() throws Exception {
		register("a@example.com", "pw", "阿飞");
		post("a@example.com", "甲一");
		BbsDetailActivity detail = (BbsDetailActivity) openRow(forumTab(app(true)).listView, 0);
		UserHomeActivity home = (UserHomeActivity) click(detail.pagerAdapter.primaryView.findViewById(R.id.portrait));
		for (int button : new int[] {R.id.btnBbs, R.id.btnShare}) {
			// performClick is used so the started intent can be taken and the list built with
			// buildActivity, whose controller offers recreate.
			home.findViewById(button).performClick();
			Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Class screen = button == R.id.btnBbs ? BbsListActivity_user.class : ShareListActivity_user.class;
			ActivityController list = Robolectric.buildActivity(screen, opened).setup();
			AppHost.settle();
			// a rotation builds the list again from the author it was handed
			list.recreate();
			AppHost.settle();
			assertFalse(((Activity) list.get()).isFinishing());
			// a has posts but no shares. Both lists must survive recreation, and only the bbs list
			// may contain 甲一.
			assertEquals(button == R.id.btnBbs, texts((Activity) list.get()).contains("甲一"));
		}
	}

	@Test
	public void favouritePostsAreListedAndRemovedInSelectMode() throws Exception {
		register("a@example.com", "pw", "阿飞");
		long one = post("a@example.com", "收藏一");
		long two = post("a@example.com", "收藏二");
		MainActivity main = app(true);
		// The favourites are added after launch and before the favourites screen is opened, so its
		// first load sees both.
		for (long id : new long[] {one, two}) {
			call("AddFavorite", "me@example.com", "pw", new JSONObject().put("content_type", "bbs").put("content_id", id));
		}
		Activity riding = main.getLocalActivityManager().getCurrentActivity();
		click(riding.findViewById(R.id.ibNavHeaderLeft));
		Activity account = click(main.slidePanel.findViewById(R.id.button_account));
		Activity hub = click(account.findViewById(R.id.button_favorite));
		BbsListActivity_favorite favs = (BbsListActivity_favorite) click(hub.findViewById(R.id.button_bbs));
		assertEquals(2, favs.adapter.getCount());
		// The first row after the headers is read. Its delete button stays hidden until the
		// header's right button turns on select mode.
		View delete = favs.listView.getChildAt(favs.listView.getHeaderViewsCount()).findViewById(R.id.imageButton_delete);
		assertEquals(View.GONE, delete.getVisibility());
		click(favs.findViewById(R.id.ibNavHeaderRight));
		assertEquals(View.VISIBLE, delete.getVisibility());
		click(delete);
		assertEquals(1, favs.adapter.getCount());
		// Deleting the first row removes the newer 收藏二, leaving 收藏一, and the server keeps one
		// favourite.
		assertEquals("收藏一", ((BbsTopic) favs.adapter.items.get(0)).title);
		assertEquals(1, server.store.favorites.size());
	}

	@Test
	public void digestTabListsVideoSharesAndDigestPosts() throws Exception {
		register("a@example.com", "pw", "阿飞");
		register("b@example.com", "pw", "小白");
		long video = call("SubmitShare", "a@example.com", "pw", new JSONObject().put("text", "骑行视频")).getLong("_id");
		call("SubmitShare", "a@example.com", "pw", new JSONObject().put("text", "普通分享"));
		// Only the share given a video_url may appear in the video list.
		server.store.topic("share", video).put("video_url", "http://video.example/1.mp4");
		long jing = post("a@example.com", "精选游记");
		post("a@example.com", "普通帖");
		for (String u : new String[] {"a@example.com", "b@example.com"}) {
			call("SetGoodBad", u, "pw", new JSONObject().put("content_type", "bbs").put("content_id", jing).put("gb", "good"));
		}
		MainActivity main = app(false);
		click(main.findViewById(R.id.radio_digest));
		BkDigestActivity digest = (BkDigestActivity) main.getLocalActivityManager().getCurrentActivity();
		ViewPager pager = (ViewPager) digest.findViewById(R.id.viewpager);
		ListView videos = (ListView) pager.getChildAt(1).findViewById(R.id.mylistView1);
		// Pager child 1 holds the video list. Header and footer views are subtracted from the
		// adapter count to get the rows.
		assertEquals(1, videos.getAdapter().getCount() - videos.getHeaderViewsCount() - videos.getFooterViewsCount());
		assertTrue(openRow(videos, 0) instanceof ShareDetailActivity);
		pager.setCurrentItem(1);
		AppHost.settle();
		// After moving to item 1, the digest post list is read from pager child 2.
		ListView posts = (ListView) pager.getChildAt(2).findViewById(R.id.mylistView1);
		Activity detail = openRow(posts, 0);
		assertTrue(detail instanceof BbsDetailActivity);
		assertTrue(texts(detail).contains("精选游记"));
		// Only the post with good votes is in the digest list; 普通帖 has none.
		assertFalse(texts(posts).contains("普通帖"));
	}
}
