package com.pelmedex.qiba.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.pelmedex.qiba.AppTestBase;
import com.pelmedex.qiba.ChatActivity;
import com.pelmedex.qiba.MainActivity;
import com.pelmedex.qiba.R;

import host.AppHost;

public class ReplyAndSocialTest extends AppTestBase {
	/**
	 * The ids that seed got back for the author and the topic, used by the other tests.
	 */
	long author, topic;

	@Before
	public void seed() throws Exception {
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		author = register("a@example.com", "pw", "阿飞");
		topic = call("SubmitBbs", "a@example.com", "pw", new JSONObject().put("title", "环湖").put("text", "周六出发")).getLong("_id");
	}

	/** The app from its start to the post's detail page. */
	BbsDetailActivity openPost(boolean login) throws Exception {
		if (login) {
			register("me@example.com", "pw", "我");
			storeAccount("me@example.com", "pw");
		}
		MainActivity main = launchApp();
		click(main.findViewById(R.id.radio_bbs));
		BbsListActivity_main forum = (BbsListActivity_main) main.getLocalActivityManager().getCurrentActivity();
		return (BbsDetailActivity) ForumTest.openRow(forum.listView, 0);
	}

	static int rows(ListView list) {
		// Header and footer views are excluded, so the result is the number of reply rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	JSONObject reply(String text) throws Exception {
		return call("SubmitReply", "a@example.com", "pw", new JSONObject().put("type", "bbs").put("owner_id", topic).put("text", text));
	}

	@Test
	public void repliesPageAndRefresh() throws Exception {
		// 25 replies against pages of 20. The first load shows 20, including the newest, and the
		// more button adds 5. After one more reply, a refresh resets to a single page of 20 that
		// includes it.
		for (int i = 0; i < 25; i++) {
			reply("回复" + i);
		}
		ListView list = openPost(false).pagerAdapter.primaryView.listView;
		assertEquals(20, rows(list));
		assertTrue(texts(list).contains("回复24"));
		click(list.findViewById(R.id.button1));
		assertEquals(25, rows(list));
		reply("最新回复");
		ForumTest.pullToRefresh(list);
		assertEquals(20, rows(list));
		assertTrue(texts(list).contains("最新回复"));
	}

	@Test
	public void guestsAreAskedToLogInToReplyOrVote() throws Exception {
		BbsDetailActivity detail = openPost(false);
		click(detail.findViewById(R.id.imageView_big_add));
		assertTrue(ForumTest.dialogMessage().startsWith("登录用户才能访问此功能"));
		// A guest gets the prompt and the reply box stays hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.replyContainer).getVisibility());
		click(detail.pagerAdapter.primaryView.findViewById(R.id.imageButton_social_good));
		assertEquals("登录后才能使用此功能！", ForumTest.dialogMessage());
		// The vote attempt sent nothing, so the server holds no votes for the topic.
		assertTrue(server.store.votes("bbs", topic).isEmpty());
	}

	@Test
	public void replyWithAnAlbumImage() throws Exception {
		BbsDetailActivity detail = openPost(true);
		click(detail.findViewById(R.id.imageView_big_add));
		View box = detail.findViewById(R.id.replyContainer);
		assertEquals(View.VISIBLE, box.getVisibility());
		box.findViewById(R.id.imageButton_album).performClick();
		Intent album = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		File picked = ForumTest.jpeg(File.createTempFile("album", ".jpg"));
		shadowOf(detail).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media" + picked.getPath())));
		assertEquals(View.VISIBLE, box.findViewById(R.id.imageContainer).getVisibility());
		EditText text = (EditText) box.findViewById(R.id.editText_reply);
		text.setText("我也去");
		click(box.findViewById(R.id.button_send));
		// Sending closes the box, and the reply shows in the post's reply list.
		assertEquals(View.GONE, box.getVisibility());
		assertTrue(texts(detail.pagerAdapter.primaryView.listView).contains("我也去"));
		JSONObject stored = (JSONObject) server.store.replies.get(0);
		assertEquals("我也去", stored.getString("text"));
		String image = stored.getString("image");
		byte[] file = (byte[]) server.store.files.get(image.substring(image.lastIndexOf('/') + 1));
		// The reply's image is looked up by the last path segment of its URL in the server's
		// files.
		assertEquals((byte) 0xD8, file[1]);
	}

	@Test
	public void aUserVotesOnceAndTheCountsShowIt() throws Exception {
		BbsDetailActivity detail = openPost(true);
		View bar = detail.pagerAdapter.primaryView;
		click(bar.findViewById(R.id.imageButton_social_good));
		assertEquals("完成", ShadowToast.getTextOfLatestToast());
		// A second good vote and then a bad vote both fail, so the user keeps one vote and it
		// stays good.
		click(bar.findViewById(R.id.imageButton_social_good));
		assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
		click(bar.findViewById(R.id.imageButton_social_bad));
		assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
		HashMap votes = server.store.votes("bbs", topic);
		assertEquals(1, votes.size());
		assertEquals("good", votes.values().iterator().next());
		// The detail page is closed and the forum tab refreshed, so the reopened row must show the
		// updated counts.
		detail.finish();
		BbsListActivity_main forum = (BbsListActivity_main) MainActivity.getInstance().getLocalActivityManager().getCurrentActivity();
		ForumTest.pullToRefresh(forum.listView);
		assertTrue(texts(ForumTest.openRow(forum.listView, 0)).contains("顶[1]踩[0]"));
	}

	@Test
	public void favouriteShareWithItsImageAndMessageTheAuthor() throws Exception {
		byte[] jpeg = Files.readAllBytes(ForumTest.jpeg(File.createTempFile("post", ".jpg")).toPath());
		server.store.files.put("post.jpg", jpeg);
		server.store.topic("bbs", topic).put("image", server.apiUrl().replace("/api", "/files/post.jpg"));
		View bar = openPost(true).pagerAdapter.primaryView;
		click(bar.findViewById(R.id.imageButton_social_favorite));
		assertEquals("完成", ShadowToast.getTextOfLatestToast());
		JSONObject fav = (JSONObject) server.store.favorites.get(0);
		assertEquals(topic, fav.getLong("content_id"));
		assertEquals("bbs", fav.getString("content_type"));
		bar.findViewById(R.id.imageButton_social_share).performClick();
		Intent chooser = null;
		// Sharing prepares the image while real time passes, so the test polls up to 100 times at
		// 50 ms for the chooser intent.
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(50);
			AppHost.settle();
			chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The inner send intent must carry the title and text, and a stream file with exactly the
		// post image's bytes.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("环湖\n周六出发"));
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(java.util.Arrays.equals(jpeg, Files.readAllBytes(new File(stream.getPath()).toPath())));
		// The chat button opens a chat screen that names the author.
		Activity chat = click(bar.findViewById(R.id.imageButton_chat));
		assertTrue(chat instanceof ChatActivity);
		assertTrue(texts(chat).contains("阿飞"));
	}
}
