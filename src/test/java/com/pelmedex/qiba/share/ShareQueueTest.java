/*
 * Tests the background queue that holds shares published while offline. startOffline opens the
 * share tab logged in and then clears the active network, so the editor queues the share instead
 * of uploading it. The queue lives in BkCoreService and is saved as share_pending.json. The tests
 * bring the network back through the shadowed ConnectivityManager and set off sending either with
 * resync or with a connectivity broadcast. startOffline must run first, since it sets both fields.
 */
package com.pelmedex.qiba.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.pelmedex.qiba.AppTestBase;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.util.CommonUtils;

import host.AppHost;

public class ShareQueueTest extends AppTestBase {
	/**
	 * The share tab opened by startOffline, from which postOffline opens the editor.
	 */
	ShareListActivity_main tab;
	/**
	 * The network info saved before going offline, so later steps can restore it.
	 */
	NetworkInfo online;

	static ConnectivityManager cm() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	void startOffline() throws Exception {
		register("a@example.com", "pw", "阿飞");
		storeAccount("a@example.com", "pw");
		tab = ShareFeedTest.shareTab();
		// The info is captured before it is cleared, since setting null loses it.
		online = cm().getActiveNetworkInfo();
		shadowOf(cm()).setActiveNetworkInfo(null);
	}

	// Opens the editor from the tab, turns its location off and writes the text.
	ShareEditActivity postOffline(String text) throws Exception {
		ShareEditActivity edit = (ShareEditActivity) click(tab.findViewById(R.id.imageView_big_add));
		// Location is switched off, so publish runs without waiting for a fix.
		edit.findViewById(R.id.toggleButton_loc).performClick();
		SharePostTest.text(edit, R.id.etText, text);
		return edit;
	}

	void publish(ShareEditActivity edit) {
		SharePostTest.publish(edit);
		// Offline, publish only queues the share and shows this toast. The editor still finishes.
		assertEquals("已经加入后台发送队列,等待发送...", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
	}

	@Test
	public void queuedShareSurvivesARestartAndGoesUpOnResync() throws Exception {
		startOffline();
		publish(postOffline("离线的分享"));
		// the device restarts the app's core service: the queue comes back from share_pending.json
		Robolectric.buildService(BkCoreService.class).create();
		AppHost.settle();
		BkCoreService core = BkCoreService.getInstance();
		assertFalse(core.sharePendingQueue.isEmpty());
		assertTrue(server.store.list("share").isEmpty());
		shadowOf(cm()).setActiveNetworkInfo(online);
		core.resync();
		AppHost.settle();
		assertEquals("离线的分享", ((JSONObject) server.store.list("share").get(0)).getString("text"));
		assertTrue(core.sharePendingQueue.isEmpty());
	}

	@Test
	public void networkChangeSendsTheQueueAndMinus401DropsAnItem() throws Exception {
		startOffline();
		publish(postOffline("文字"));
		shadowOf(cm()).setActiveNetworkInfo(online);
		// The connectivity broadcast alone, without resync, makes the service send the queue.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.settle();
		assertEquals(1, server.store.list("share").size());
		// a camera photo queued offline, then sent without a session: error -401 drops it and its file
		shadowOf(cm()).setActiveNetworkInfo(null);
		// A MediaStore provider is registered for the camera flow to use. Media is a class of this
		// package.
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		ShareEditActivity edit = postOffline("照片");
		edit.findViewById(R.id.imageButton_add_camera).performClick();
		Intent camera = shadowOf(edit).getNextStartedActivity();
		// The editor names the photo's destination in EXTRA_OUTPUT, and the test writes a JPEG
		// there as a camera would.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		SharePostTest.jpeg(photo);
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		String upload = edit.imagePath;
		publish(edit);
		BkCoreService core = BkCoreService.getInstance();
		// Clearing the cookie store drops the session, so the upload gets error -401. That drops
		// the item and its image file, and rewrites share_pending.json with no items. The text
		// share sent earlier stays the only one on the server.
		core.cookieStore.clear();
		shadowOf(cm()).setActiveNetworkInfo(online);
		core.resync();
		AppHost.settle();
		assertTrue(core.sharePendingQueue.isEmpty());
		assertFalse(new File(upload).exists());
		assertEquals(1, server.store.list("share").size());
		assertEquals(0, CommonUtils.loadJson(CommonUtils.buildSecondaryPath("share_pending.json")).getJSONArray("items").length());
	}
}
