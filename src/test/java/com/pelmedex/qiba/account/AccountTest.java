/*
 * Runs the account flows against the test server held by AppTestBase. It covers registration,
 * login and its field checks, the login and register prompts that guarded features show to guests,
 * profile and portrait edits, the account's own lists and logout. Users and content are seeded
 * through call with the server's method names before the app is launched. Screens are then driven
 * by clicks and dialog buttons, and what they show is compared with what server.store holds. A
 * Media provider is created under the MediaStore authority before each test.
 */
package com.pelmedex.qiba.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.pelmedex.qiba.AccountActivity;
import com.pelmedex.qiba.AppTestBase;
import com.pelmedex.qiba.LoginActivity;
import com.pelmedex.qiba.MainActivity;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.RegisterActivity;
import com.pelmedex.qiba.bike.BikeListActivity_me;
import com.pelmedex.qiba.service.BkCoreService;

import host.AppHost;

public class AccountTest extends AppTestBase {
	/**
	 * U and P are the account that most tests register and then sign in as.
	 */
	static final String U = "rider@example.com", P = "secret";

	@Before
	public void mediaScanner() throws Exception {
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
	}

	/**
	 * Returns the activity the tab host shows at the moment. Tests call it again after every radio
	 * change because the object changes with the tab.
	 */
	static Activity tab(MainActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Clicks a button of the latest dialog, where which is a DialogInterface BUTTON_ constant, and
	 * returns what click yields, the opened activity in these tests.
	 */
	Activity press(int which) throws Exception {
		return click(dialog().getButton(which));
	}

	/**
	 * Registers U and stores its credentials before launch, so the app starts signed in. Returns
	 * the main screen.
	 */
	MainActivity loggedIn() throws Exception {
		register(U, P, "老骑");
		storeAccount(U, P);
		return launchApp();
	}

	/**
	 * Writes a blank 64 by 64 bitmap as a JPEG at quality 80 to the path of a file URI, such as
	 * the one a camera or crop intent named in EXTRA_OUTPUT, and returns the file.
	 */
	static File jpeg(Uri uri) throws Exception {
		File f = new File(uri.getPath());
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		return f;
	}

	@Test
	public void loginFromTheSlideMenuLoadsTheAccountAndItsLists() throws Exception {
		// U follows the friend before the app starts, so after login the riding tab must show a
		// count of one next to the attention label.
		long friend = register("friend@example.com", "pw", "阿飞");
		register(U, P, "老骑");
		call("SetAttention", U, P, new JSONObject().put("_id", friend));
		MainActivity main = launchApp();
		Activity login = fromMenu(main, R.id.button_login);
		type(login, R.id.etUsername, U);
		type(login, R.id.etPassword, P);
		click(login.findViewById(R.id.button_login));
		// A successful login finishes the login screen, and the riding tab is redrawn with the
		// account's nickname and counts.
		assertTrue(login.isFinishing());
		String shown = texts(tab(main));
		assertTrue(shown, shown.contains("老骑") && shown.contains("关注\n(1)"));
	}

	/**
	 * Depth-first search for a visible add button. A ViewPager keeps neighbouring pages' views
	 * attached, each with an add button of the same id, so isShown picks the one on the current
	 * page. Returns null when none is shown.
	 */
	static View shownAdd(ViewGroup g) {
		for (int i = 0; i < g.getChildCount(); i++) {
			// in is computed for every child even when v itself matches. v is checked first, so it
			// wins when both match.
			View v = g.getChildAt(i), in = v instanceof ViewGroup ? shownAdd((ViewGroup) v) : null;
			if (v.getId() == R.id.imageView_big_add && v.isShown()) {
				return v;
			} else if (in != null) {
				return in;
			}
		}
		return null;
	}

	@Test
	public void theRidingTabTheLoginScreenAndEveryPromptOpenLoginAndRegister() throws Exception {
		MainActivity main = launchApp();
		assertTrue(click(tab(main).findViewById(R.id.button_login)) instanceof LoginActivity);
		assertTrue(click(tab(main).findViewById(R.id.button_register)) instanceof RegisterActivity);
		assertTrue(fromMenu(main, R.id.button_register) instanceof RegisterActivity);
		Activity login = fromMenu(main, R.id.button_login);
		assertTrue(click(login.findViewById(R.id.button_register)) instanceof RegisterActivity);
		// Moving from login to register finishes the login screen.
		assertTrue(login.isFinishing());
		// the prompts of the slide menu (account), BaseMapActivity (start a ride), BaseActivity (new post)
		// and BaseFragment (the flea market page's add button)
		for (int which : new int[] {DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE}) {
			Class screen = which == DialogInterface.BUTTON_NEUTRAL ? LoginActivity.class : RegisterActivity.class;
			// For a guest the account button raises a prompt instead of a screen, so fromMenu
			// yields null and the prompt's button is pressed next.
			assertEquals(null, fromMenu(main, R.id.button_account));
			assertEquals(screen, press(which).getClass());
			((RadioButton) main.findViewById(R.id.radio_myriding)).setChecked(true);
			// The riding tab is selected again each round because the previous round left the
			// dynamic tab shown.
			click(tab(main).findViewById(R.id.button_start));
			assertEquals(screen, press(which).getClass());
			((RadioButton) main.findViewById(R.id.radio_bbs)).setChecked(true);
			click(tab(main).findViewById(R.id.imageView_big_add));
			assertEquals(screen, press(which).getClass());
			((RadioButton) main.findViewById(R.id.radio_dynamic)).setChecked(true);
			ViewPager pager = (ViewPager) tab(main).findViewById(R.id.viewpager);
			pager.setCurrentItem(4);
			// settle lets the page switch finish before shownAdd looks for the add button of the
			// now visible page.
			AppHost.settle();
			click(shownAdd(pager));
			assertEquals(screen, press(which).getClass());
		}
	}

	@Test
	public void loginChecksItsFieldsAndAForgottenPasswordGoesToTheTypedEmail() throws Exception {
		register(U, P, "老骑");
		Activity login = fromMenu(launchApp(), R.id.button_login);
		// With both fields empty, login stops at the first check. Then a username that is not an
		// email fails the email check, and the forgotten-password button applies the same check.
		click(login.findViewById(R.id.button_login));
		assertEquals("请输入用户名和密码！", message());
		type(login, R.id.etUsername, "rider");
		type(login, R.id.etPassword, P);
		click(login.findViewById(R.id.button_login));
		assertEquals("请输入有效用户名(邮箱地址)！", message());
		click(login.findViewById(R.id.button_getpwd));
		assertEquals("请输入有效用户名(邮箱地址)！", message());
		// An unknown but well-formed email gets the not-registered answer. The registered U gets
		// the reset-mail answer.
		type(login, R.id.etUsername, "nobody@example.com");
		click(login.findViewById(R.id.button_getpwd));
		assertEquals("该邮箱没有注册过", message());
		type(login, R.id.etUsername, U);
		click(login.findViewById(R.id.button_getpwd));
		assertEquals("重置密码的邮件已经发送到了您的邮箱，请及时处理。", message());
		type(login, R.id.etPassword, "wrong");
		click(login.findViewById(R.id.button_login));
		assertEquals("用户名或密码错误", message());
		// A wrong password keeps the login screen open and leaves the service with no credentials.
		assertFalse(login.isFinishing() || BkCoreService.getInstance().hasCredentials());
	}

	@Test
	public void registerLogsInAndOffersToAddBikes() throws Exception {
		Activity reg = fromMenu(launchApp(), R.id.button_register);
		type(reg, R.id.etUsername, "new@example.com");
		type(reg, R.id.etPassword, "pw1");
		// Different passwords are typed first so the mismatch message is checked; the second
		// password is then corrected.
		type(reg, R.id.etPassword2, "pw2");
		type(reg, R.id.etNickname, "新人");
		click(reg.findViewById(R.id.button_submit));
		assertEquals("两次输入的密码不一致！", message());
		type(reg, R.id.etPassword2, "pw1");
		click(reg.findViewById(R.id.button_submit));
		JSONObject stored = server.store.byName("new@example.com");
		assertEquals("新人", stored.getString("nickname"));
		// Registration also signs the new user in: the service's current user id equals the _id
		// the server stored.
		assertEquals(stored.getLong("_id"), BkCoreService.getInstance().accountStore.currentUser.id);
		assertEquals("现在就添加您的自行车么？", message());
		Activity bikes = press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(bikes instanceof BikeListActivity_me);
		// Robolectric does not deliver results of started activities, so the bike list's RESULT_OK
		// is handed back by hand. That leads to the closing message.
		shadowOf(reg).receiveResult(bikes.getIntent(), Activity.RESULT_OK, null);
		assertEquals("注册完成，祝您骑行愉快！", message());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(reg.isFinishing());
		// Confirming the closing message finishes the register screen with RESULT_OK for whatever
		// started it.
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
	}

	@Test
	public void profileEditsAreSavedOnTheServer() throws Exception {
		Activity account = fromMenu(loggedIn(), R.id.button_account);
		assertTrue(account instanceof AccountActivity);
		int[] buttons = {R.id.button_nickname, R.id.button_phrase, R.id.button_profile};
		String[] values = {"新昵称", "一路向西", "邮差"};
		for (int i = 0; i < 3; i++) {
			// Each of the nickname, phrase and profile buttons opens a dialog whose view is an
			// EditText. The value is set there and confirmed with POSITIVE.
			click(account.findViewById(buttons[i]));
			((EditText) shadowOf(dialog()).getView()).setText(values[i]);
			press(DialogInterface.BUTTON_POSITIVE);
		}
		click(account.findViewById(R.id.button_birthday));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 4 is May and the stored birthday must start
		// with 1990-05-20.
		date.updateDate(1990, 4, 20);
		click(date.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(texts(account).contains("一路向西"));
		// Save sends the edited fields to the server; the loop below gives the chain of replies
		// time to finish.
		click(account.findViewById(R.id.button_save));
		// each reply sends the next field; one may be sent after the last request thread ended
		for (int i = 0; i < 4; i++) {
			AppHost.settle();
		}
		JSONObject u = server.store.byName(U);
		// The value entered through the profile button is stored in the server's job field.
		assertEquals("新昵称|一路向西|邮差", u.getString("nickname") + "|" + u.getString("phrase") + "|" + u.getString("job"));
		assertTrue(u.getString("birthday"), u.getString("birthday").startsWith("1990-05-20"));
		assertEquals("资料已保存", ShadowToast.getTextOfLatestToast());
		assertEquals("新昵称", BkCoreService.getInstance().accountStore.currentUser.nickname);
	}

	@Test
	public void theAccountScreenOpensTheAccountsOwnLists() throws Exception {
		register(U, P, "老骑");
		// The same region object is used as both start and end of every ride.
		JSONObject hangzhou = new JSONObject().put("region_1", 31).put("region_2", 383).put("region_3", 490);
		// Two items of each kind, prefixed 甲 and 乙, are created through the server before launch,
		// so every list has two known entries.
		for (String n : new String[] {"甲", "乙"}) {
			call("SaveBike", U, P, new JSONObject().put("bike", new JSONObject().put("name", n + "号车")));
			long ride = call("AddTravel", U, P, new JSONObject().put("travel", new JSONObject().put("title", n + "号旅程")
				.put("region_from", hangzhou).put("region_to", hangzhou))).getLong("_id");
			// Each ride is ended right after it is added, with a distance of 1000.
			call("EndTravel", U, P, new JSONObject().put("_id", ride).put("status", "stop").put("distance", 1000));
			call("SubmitShare", U, P, new JSONObject().put("text", n + "号分享"));
			call("SubmitBbs", U, P, new JSONObject().put("title", n + "号帖子").put("text", "内容"));
			call("SaveSignup", U, P, new JSONObject().put("signup", new JSONObject().put("title", n + "号活动")));
			call("SaveSht", U, P, new JSONObject().put("sht", new JSONObject().put("title", n + "号跳蚤")));
		}
		storeAccount(U, P);
		Activity account = fromMenu(launchApp(), R.id.button_account);
		int[] buttons = {R.id.btnBike, R.id.btnTravelHistory, R.id.btnShare, R.id.btnBbs, R.id.btnSignup, R.id.btnSht};
		String[] kinds = {"车", "旅程", "分享", "帖子", "活动", "跳蚤"};
		String[] titles = {"我的车库", "我的旅程", "我的分享", "我的帖子", "我发起的", "我的跳蚤市场"};
		// buttons, kinds and titles are parallel: each button must open a screen that shows its
		// title and both items of its kind.
		for (int i = 0; i < buttons.length; i++) {
			String shown = texts(click(account.findViewById(buttons[i])));
			assertTrue(shown, shown.contains(titles[i]) && shown.contains("甲号" + kinds[i]) && shown.contains("乙号" + kinds[i]));
		}
	}

	@Test
	public void aPortraitFromTheCameraOrTheAlbumIsCroppedAndUploaded() throws Exception {
		Activity account = fromMenu(loggedIn(), R.id.button_account);
		// source 0 is the camera item and 1 the album item of the portrait dialog. Both paths must
		// end in a crop request.
		for (int source = 0; source < 2; source++) {
			click(account.findViewById(R.id.button_portrait));
			shadowOf(dialog()).clickOnItem(source);
			Intent pick = shadowOf(account).getNextStartedActivity(), data = null;
			if (source == 0) {
				assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
				jpeg((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
			} else {
				assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
				// The album answer is a file URI of a JPEG written to the cache dir, standing for
				// the picked image.
				data = new Intent().setData(Uri.fromFile(jpeg(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "g.jpg")))));
			}
			shadowOf(account).receiveResult(pick, Activity.RESULT_OK, data);
			Intent crop = shadowOf(account).getNextStartedActivity();
			assertEquals("com.android.camera.action.CROP", crop.getAction());
			// The test writes the crop output itself where the crop intent asked, then delivers
			// RESULT_OK.
			jpeg((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
			shadowOf(account).receiveResult(crop, Activity.RESULT_OK, null);
			AppHost.settle();
			assertEquals("头像已更新", ShadowToast.getTextOfLatestToast());
			String url = server.store.byName(U).getString("portrait");
			assertTrue(url, url.contains("/files/"));
			// The service's current user gets the same portrait URL the server stored.
			assertEquals(url, BkCoreService.getInstance().accountStore.currentUser.portrait);
		}
		// Each of the two uploads leaves its own file in the server store.
		assertEquals(2, server.store.files.size());
	}

	@Test
	public void logoutFromTheMenuOrTheAccountScreen() throws Exception {
		MainActivity main = loggedIn();
		fromMenu(main, R.id.button_logout);
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(BkCoreService.getInstance().hasCredentials());
		// Logout also blanks the password saved in the bike preferences.
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("bike", 0).getString("password", ""));
		click(tab(main).findViewById(R.id.ibNavHeaderLeft));
		assertEquals(View.VISIBLE, main.slidePanel.findViewById(R.id.button_login).getVisibility());
		assertTrue(texts(tab(main)).contains("未注册用户"));

		// The service signs in again directly. The account screen's own logout must then finish
		// that screen and clear the credentials.
		BkCoreService.getInstance().login(U, P);
		AppHost.settle();
		Activity account = fromMenu(main, R.id.button_account);
		click(account.findViewById(R.id.button_logout));
		assertTrue(account.isFinishing());
		assertFalse(BkCoreService.getInstance().hasCredentials());
	}
}
