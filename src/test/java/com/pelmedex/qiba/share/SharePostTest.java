/*
 * Robolectric tests for posting shares through the editor. They open it from the share tab and
 * feed it, by hand through shadows, what the location provider, gallery, address picker, recorder
 * and SNS chooser would answer. Then they press publish and read the newest share back from the
 * test server's store. The static helpers here are reused by ShareFeedTest and ShareQueueTest for
 * enabling GPS, delivering a fix, entering text and publishing. Steps that wait on the app's
 * geocoding worker poll with until, because settle alone does not wait for other threads.
 */
package com.pelmedex.qiba.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.pelmedex.qiba.AppTestBase;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.view.AddressPickerActivity;

import host.AppHost;

public class SharePostTest extends AppTestBase {

	static File jpeg(File f) throws Exception {
		// Writes a real 64×48 black JPEG, so code that decodes, copies or uploads the picture gets
		// valid bytes.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	static LocationManager gps() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Enabling the GPS provider on the shadow lets the app's location requests go through. The
		// manager is returned so fix can push a position to it.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return lm;
	}

	static void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// simulateLocation hands the position to the listeners the app registered on the shadowed
		// manager.
		shadowOf(gps()).simulateLocation(l);
	}

	// Lets the app run until a worker it started (the geocoder's) has answered.
	static void until(BooleanSupplier done) throws Exception {
		// Polls up to 100 times, 20 ms apart (about two seconds), settling each time so that
		// results the worker posts get delivered. On timeout it returns silently and leaves the
		// next assertion to fail.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			AppHost.settle();
		}
	}

	ShareListActivity_main shareTab() throws Exception {
		// Stores the login and enables GPS before launching, so the editor opened from the tab has
		// both.
		storeAccount("a@example.com", "pw");
		gps();
		return ShareFeedTest.shareTab();
	}

	static void text(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void publish(ShareEditActivity edit) {
		// The nav header's right button is the editor's publish action. Settling lets the upload
		// and the screen's reaction to it run.
		edit.findViewById(R.id.ibNavHeaderRight).performClick();
		AppHost.settle();
	}

	JSONObject latest() {
		// Index 0 of the store's share list is read as the newest share after each publish.
		return (JSONObject) server.store.list("share").get(0);
	}

	static byte[] read(String url) throws Exception {
		// Fetches a file the test server serves, to compare uploaded bytes with the local copy.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void postTextWithAnAlbumPhotoAPickedAddressAndSns() throws Exception {
		register("a@example.com", "pw", "阿飞");
		ShareListActivity_main tab = shareTab();
		ShareEditActivity edit = (ShareEditActivity) click(tab.findViewById(R.id.imageView_big_add));
		// between 王府井 and 天安门: the nearest street is taken
		fix(39.9117, 116.4043);
		EditText address = (EditText) edit.findViewById(R.id.etAddress);
		// The address field fills only after the geocoder worker answers, so the test polls until
		// it is non-empty.
		until(() -> address.length() > 0);
		assertEquals("王府井大街 138号 王府井", address.getText().toString());
		text(edit, R.id.etText, "今天骑得好");
		edit.findViewById(R.id.imageButton_add_album).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// the gallery answers with a picked photo's uri
		Uri uri = Uri.parse("content://gallery/images/7");
		RoboCursor c = new RoboCursor();
		c.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		c.setResults(new Object[][] {{jpeg(new File(edit.getFilesDir(), "gallery.jpg")).getPath()}});
		shadowOf(edit.getContentResolver()).setCursor(uri, c);
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.imageContainer).getVisibility());
		// the address cell's picker: 确定 geocodes the pin, the user picks the second place
		edit.findViewById(R.id.button1).performClick();
		Intent toPicker = shadowOf(edit).getNextStartedActivity();
		// AppHost.open starts the picker from the intent the editor sent.
		AddressPickerActivity picker = (AddressPickerActivity) AppHost.open(toPicker);
		picker.findViewById(R.id.tbNavHeaderRight).performClick();
		// The list of places appears in a dialog only after geocoding returns, so it is polled.
		// Item 1 is the second place.
		until(() -> ShadowDialog.getLatestDialog() != null);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.arraylist)).performItemClick(null, 1, 1);
		// The picker's result code and intent are handed back to the editor by hand, which is how
		// the new address reaches the field.
		shadowOf(edit).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("东长安街 1号 天安门", address.getText().toString());
		((ToggleButton) edit.findViewById(R.id.toggleButton_sns)).setChecked(true);
		publish(edit);
		JSONObject stored = latest();
		assertEquals("今天骑得好", stored.getString("text"));
		assertEquals("东长安街 1号 天安门", stored.getString("address"));
		// The stored latitude is still the GPS fix from above. Picking a place changed only the
		// address text.
		assertEquals(39.9117, stored.getDouble("latitude"), 1e-6);
		assertEquals("image", stored.getString("content_type"));
		// the photo went up as a file the server serves back; the SNS chooser shares the local copy
		Intent chooser = shadowOf(edit).getNextStartedActivity();
		Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", send.getType());
		File sent = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(Arrays.equals(Files.readAllBytes(sent.toPath()), read(stored.getString("content"))));
		// The editor finishes only after the chooser's result comes back.
		shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, null);
		assertTrue(edit.isFinishing());
		// Clicking position 0 of the list's own adapter reloads the tab, and the new share shows
		// as row 0.
		click(tab.listView.getAdapter().getView(0, null, tab.listView));
		assertTrue(ShareFeedTest.rowText(tab, 0).contains("今天骑得好"));
	}

	@Test
	public void postAVoiceClipBeforeTheFirstFix() throws Exception {
		register("a@example.com", "pw", "阿飞");
		ShareEditActivity edit = (ShareEditActivity) click(shareTab().findViewById(R.id.imageView_big_add));
		View mic = edit.findViewById(R.id.imageButton_voice);
		// Pressing the mic shows the recorder. Releasing it below ends the recording and reads the
		// clip's length.
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.container_recorder).getVisibility());
		// the microphone's clip lands where the recorder was told to write
		Files.write(new File(edit.voicePath).toPath(), new byte[4000]);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(edit, Uri.fromFile(new File(edit.voicePath))), new ShadowMediaPlayer.MediaInfo(83500, 0));
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals("01:23", ((TextView) edit.findViewById(R.id.textView_voice_duration)).getText().toString());
		edit.findViewById(R.id.ibNavHeaderRight).performClick();
		AlertDialog noFix = ShadowAlertDialog.getLatestAlertDialog();
		// With no fix yet, publishing first warns that the position will be lost. Its negative
		// button publishes anyway, as the stored voice share shows.
		assertEquals("设备还没有完成当前位置的定位，现在发布会失去准确的位置信息。", shadowOf(noFix).getMessage().toString());
		noFix.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.settle();
		assertEquals("voice", latest().getString("content_type"));
		assertEquals(4000, read(latest().getString("content")).length);
		// The local recording is deleted once it has gone up, and the editor closes.
		assertFalse(new File(edit.voicePath).exists());
		assertTrue(edit.isFinishing());
	}

	@Test
	public void detailPagesAndForwardsTheShownShare() throws Exception {
		register("a@example.com", "pw", "阿飞");
		register("b@example.com", "pw", "阿B");
		// 原文 becomes id 1 and 第二条 id 2, so the newer 第二条 is the row opened first.
		call("SubmitShare", "b@example.com", "pw", new JSONObject().put("text", "原文"));
		call("SubmitShare", "b@example.com", "pw", new JSONObject().put("text", "第二条"));
		ShareListActivity_main tab = shareTab();
		ListView lv = tab.listView;
		lv.performItemClick(null, lv.getHeaderViewsCount(), lv.getAdapter().getItemId(lv.getHeaderViewsCount()));
		ShareDetailActivity detail = (ShareDetailActivity) AppHost.follow();
		assertTrue(texts(detail).contains("第二条"));
		((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(1);
		AppHost.settle();
		assertTrue(texts(detail).contains("原文"));
		detail.findViewById(R.id.tbNavHeaderRight).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.forwardContainer).getVisibility());
		text(detail, R.id.editText_forward, "转一下");
		detail.findViewById(R.id.button_forward).performClick();
		AppHost.settle();
		assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, latest().getLong("parent_id"));
		assertEquals(1, latest().getLong("original_id"));
		click(lv.getAdapter().getView(0, null, lv));
		String row = ShareFeedTest.rowText(tab, 0);
		// The reloaded row shows the forward text, a line naming the original's author, then the
		// original text. The row is passed as the assertion message so a failure prints it.
		assertTrue(row, row.contains("转一下\n转发了@阿B.的分享\n原文"));
	}

	@Test
	public void shareARideFromItsTrack() throws Exception {
		register("a@example.com", "pw", "阿飞");
		long ride = call("AddTravel", "a@example.com", "pw", new JSONObject().put("travel", new JSONObject().put("title", "环湖").put("is_public", true))).getLong("_id");
		call("SubmitShare", "a@example.com", "pw", new JSONObject().put("content_type", "travel").put("content", "" + ride));
		// Row 0 is the ride share. Its view-travel button opens the ride page, whose share button
		// starts an editor with the ride attached.
		ShareFeedTest.row(shareTab(), 0).findViewById(R.id.button_view_travel).performClick();
		ShareEditActivity edit = (ShareEditActivity) click(AppHost.follow().findViewById(R.id.button_share));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.travelContainer).getVisibility());
		// A ride share's editor disables the location toggle.
		assertFalse(edit.findViewById(R.id.toggleButton_loc).isEnabled());
		text(edit, R.id.etText, "再骑一次");
		publish(edit);
		assertEquals("再骑一次", latest().getString("text"));
		assertEquals("travel", latest().getString("content_type"));
		assertEquals("" + ride, latest().getString("content"));
	}
}
