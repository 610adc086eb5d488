/*
 * Robolectric tests drive the signup event screens end to end against an in-process server. Each
 * test registers accounts and seeds events through direct `call` requests, then stores the account
 * the app will log in as and launches the app. It then clicks through the list, detail, edit and
 * member screens. The helpers turn a row tap or a dialog button press into the screen it opened:
 * AppHost.settle lets pending work finish, then AppHost.follow takes the started activity. Results
 * are checked through server.store for server state and through texts for what the screen shows.
 */
package com.pelmedex.qiba.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.pelmedex.qiba.AppTestBase;
import com.pelmedex.qiba.MainActivity;
import com.pelmedex.qiba.MapPolylineActivity;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.UserHomeActivity;

import host.AppHost;

public class SignupTest extends AppTestBase {

	/**
	 * Creates an event owned by user through SaveSignup, with a fixed route, start time and origin
	 * coordinates, and returns the _id the server assigns. Tests pass that id to later JoinSignup
	 * and UnjoinSignup calls and to store lookups.
	 */
	long seed(String user, String title, int max) throws Exception {
		JSONObject s = new JSONObject().put("title", title).put("from", "西湖").put("to", "千岛湖").put("max_person", max)
				.put("timestart", "2030-05-01 08:00:00").put("from_latitude", 30.25).put("from_longitude", 120.15);
		return call("SaveSignup", user, "pw", new JSONObject().put("signup", s)).getLong("_id");
	}

	static Activity clickRow(ListView lv, int row) throws Exception {
		// Rows are counted past the header views, so row 0 is the first data row. The click
		// carries a freshly made adapter view instead of a laid-out child.
		int pos = lv.getHeaderViewsCount() + row;
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
		// Settling first lets the click's requests and its activity start finish, so that follow
		// has a screen to return.
		AppHost.settle();
		return AppHost.follow();
	}

	static Activity clickRow(Activity a, int row) throws Exception {
		// Screens built on the shared list layout keep their list under mylistView1.
		return clickRow((ListView) a.findViewById(R.id.mylistView1), row);
	}

	static void answer(boolean positive) {
		// Acts on whatever AlertDialog was shown last, so it must come after the action that
		// raises the dialog. The settle then runs the request that the choice starts.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.settle();
	}

	static ListView listOf(View v, Class adapter) {
		// This depth-first search returns the first shown ListView whose wrapped adapter has the
		// given class, or null if none matches. The isShown check skips lists on pager pages that
		// are not on screen. The cast expects the adapter to be a HeaderViewListAdapter, as it is
		// for lists with header views.
		if (v instanceof ListView && ((ListView) v).getAdapter() != null && v.isShown()
				&& adapter.isInstance(((android.widget.HeaderViewListAdapter) ((ListView) v).getAdapter()).getWrappedAdapter())) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = listOf(((ViewGroup) v).getChildAt(i), adapter);
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	/**
	 * The list screen that detailAsJoe opens. joinThenLeaveWithConfirmation later hands it a
	 * result to check that its counter reloads.
	 */
	Activity list;

	/**
	 * Registers an organiser and a second user and seeds one event with the given max. It then
	 * logs in as the second user, opens the signup list from the slide menu, and opens its first
	 * row.
	 */
	Activity detailAsJoe(int max) throws Exception {
		register("org", "pw", "组织者");
		register("joe", "pw", "小乔");
		seed("org", "周末骑千岛湖", max);
		storeAccount("joe", "pw");
		list = fromMenu(launchApp(), R.id.button_signup);
		return clickRow(list, 0);
	}

	long only() throws Exception {
		// Only meaningful where the test seeded exactly one signup.
		return ((JSONObject) server.store.list("signup").get(0)).getLong("_id");
	}

	@Test
	public void browseFromTheSlideMenuAndTheFeedTab() throws Exception {
		Activity detail = detailAsJoe(5);
		assertTrue(detail instanceof SignupDetailActivity);
		assertTrue(texts(detail).contains("周末骑千岛湖"));
		// The counter reads as joined/max: with max 5 and nobody joined it shows 0/5.
		assertTrue(texts(detail).contains("报名者[0/5]"));
		// Second path: relaunch, pick the feed tab by its radio button, then move to pager page 3.
		// listOf finds the page's event list by its adapter type.
		MainActivity main = (MainActivity) AppHost.launch();
		((RadioButton) main.findViewById(R.id.radio_dynamic)).setChecked(true);
		AppHost.settle();
		Activity feed = main.getLocalActivityManager().getCurrentActivity();
		((ViewPager) feed.findViewById(R.id.viewpager)).setCurrentItem(3);
		AppHost.settle();
		ListView events = listOf(feed.getWindow().getDecorView(), SignupAdapter.class);
		assertTrue(texts(events).contains("西湖 → 千岛湖"));
		assertTrue(clickRow(events, 0) instanceof SignupDetailActivity);
	}

	@Test
	public void organisedJoinedAndFavouriteEventsAreListed() throws Exception {
		register("org", "pw", "组织者");
		register("joe", "pw", "小乔");
		long id = seed("org", "周末骑千岛湖", 5);
		// The join happens on the server directly, so the joiner is row 0 of the member list.
		call("JoinSignup", "joe", "pw", new JSONObject().put("_id", id));
		storeAccount("org", "pw");
		Activity detail = clickRow(fromMenu(launchApp(), R.id.button_signup), 0);
		click(detail.findViewById(R.id.imageButton_social_favorite));
		Activity home = clickRow(click(detail.findViewById(R.id.button_member_list)), 0);
		assertTrue(home instanceof UserHomeActivity);
		Activity joes = click(home.findViewById(R.id.btnSignup));
		assertTrue(joes instanceof SignupListActivity_user);
		assertTrue(texts(joes).contains("ta发起的"));
		// The joiner organised nothing, so the first tab is empty. radio1 switches to the events
		// they joined, where the seeded one appears.
		assertEquals(0, ((SignupListActivityBase) joes).adapter.getCount());
		click(joes.findViewById(R.id.radio1));
		assertTrue(texts(joes).contains("周末骑千岛湖"));
		MainActivity main = (MainActivity) AppHost.launch();
		Activity favorites = click(fromMenu(main, R.id.button_account).findViewById(R.id.button_favorite));
		Activity favs = click(favorites.findViewById(R.id.button_signup));
		assertTrue(favs instanceof SignupListActivity_favorite);
		assertTrue(texts(favs).contains("周末骑千岛湖"));
		// The header button puts the list in select mode, where each row shows a delete button.
		click(favs.findViewById(R.id.ibNavHeaderRight));
		ListView rows = (ListView) favs.findViewById(R.id.mylistView1);
		// With the list at the top, the child just past the headers is the first data row.
		click(rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.imageButton_delete));
		assertEquals(0, server.store.favorites.size());
		assertEquals(0, ((SignupListActivityBase) favs).adapter.getCount());
	}

	@Test
	public void joinThenLeaveWithConfirmation() throws Exception {
		Activity detail = detailAsJoe(5);
		click(detail.findViewById(R.id.button_join));
		// Joining asks for confirmation first; answer(true) confirms it.
		answer(true);
		assertEquals("报名成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store.joined(only()).contains(server.store.byName("joe").getLong("_id")));
		assertTrue(texts(detail).contains("报名者[1/5]"));
		// This simulates coming back from the detail to the list. Even a RESULT_CANCELED result
		// makes the list reload, which the 1/5 counter then proves.
		shadowOf(list).receiveResult(detail.getIntent(), Activity.RESULT_CANCELED, null);
		AppHost.settle();
		assertTrue(texts(list).contains("1/5"));
		Activity members = click(detail.findViewById(R.id.button_member_list));
		assertTrue(members instanceof SignupMemberListActivity);
		assertTrue(texts(members).contains("小乔"));
		assertTrue(click(detail.findViewById(R.id.button_from_to)) instanceof MapPolylineActivity);
		click(detail.findViewById(R.id.button_unjoin));
		answer(true);
		assertEquals("退出活动成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.store.joined(only()).size());
		assertTrue(texts(detail).contains("报名者[0/5]"));
		// After leaving, the join button is shown again.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.button_join).getVisibility());
	}

	@Test
	public void joiningTwiceOrLeavingWhenNotJoinedFails() throws Exception {
		register("org", "pw", "组织者");
		long joe = register("joe", "pw", "小乔");
		long a = seed("org", "周六骑", 5), b = seed("org", "周日骑", 5);
		call("JoinSignup", "joe", "pw", new JSONObject().put("_id", b));
		storeAccount("joe", "pw");
		Activity list = fromMenu(launchApp(), R.id.button_signup);
		// Row 0 is event b, the later seed, as the 1/5 counter shows. The unjoin call then changes
		// the server behind the open screen.
		Activity detail = clickRow(list, 0);
		call("UnjoinSignup", "joe", "pw", new JSONObject().put("_id", b));
		click(detail.findViewById(R.id.button_unjoin));
		answer(true);
		// Leaving fails on the server because the user is no longer in b. The screen keeps its old
		// counter.
		assertEquals("取消失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(detail).contains("报名者[1/5]"));
		assertEquals(0, server.store.joined(b).size());
		// Row 1 is event a. The user is joined to a directly before pressing join, so the join
		// fails and the user's id appears in a's list only once.
		detail = clickRow(list, 1);
		call("JoinSignup", "joe", "pw", new JSONObject().put("_id", a));
		click(detail.findViewById(R.id.button_join));
		answer(true);
		assertEquals("报名失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(detail).contains("报名者[0/5]"));
		assertEquals("[" + joe + "]", server.store.joined(a).toString());
	}

	@Test
	public void editFromTheDetailsEditButton() throws Exception {
		register("org", "pw", "组织者");
		long id = seed("org", "周末骑千岛湖", 5);
		storeAccount("org", "pw");
		Activity detail = clickRow(fromMenu(launchApp(), R.id.button_signup), 0);
		Activity edit = click(detail.findViewById(R.id.imageButton_Edit));
		assertTrue(edit instanceof SignupEditActivity);
		EditText max = (EditText) edit.findViewById(R.id.editText_max_person);
		assertEquals("5", max.getText().toString());
		max.setText("0");
		click(edit.findViewById(R.id.ibNavHeaderRight));
		// A max of 0 is rejected with an alert before any request is made.
		assertEquals("人数至少为1!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		max.setText("12");
		click(edit.findViewById(R.id.ibNavHeaderRight));
		// The save raises a second dialog. The negative choice here leaves the saved record with
		// status stop, while the positive choice in the create test gives active.
		answer(false);
		assertTrue(edit.isFinishing());
		JSONObject saved = server.store.topic("signup", id);
		assertEquals(12, saved.getInt("max_person"));
		assertEquals("stop", saved.getString("status"));
		// The start time is kept unchanged through the edit.
		assertEquals("2030-05-01 08:00:00", saved.getString("timestart"));
	}

	@Test
	public void createFromTheAddButtonIsSavedAndListed() throws Exception {
		register("org", "pw", "组织者");
		storeAccount("org", "pw");
		Activity list = fromMenu(launchApp(), R.id.button_signup);
		Activity edit = click(list.findViewById(R.id.imageView_big_add));
		assertTrue(edit instanceof SignupEditActivity);
		((EditText) edit.findViewById(R.id.editText_title)).setText("环湖骑");
		click(edit.findViewById(R.id.dateTimeStart).findViewById(R.id.button1));
		((DatePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.datePicker1)).updateDate(2030, 5, 1);
		answer(true);
		// The region picker is a dialog: choose the city button, then confirm.
		edit.findViewById(R.id.regionFrom).findViewById(R.id.button1).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.button_Hangzhou).performClick();
		picker.findViewById(R.id.button_ok).performClick();
		edit.findViewById(R.id.addressFrom).findViewById(R.id.button1).performClick();
		// The address picker is a started activity, so its result is delivered by hand with
		// coordinates and an address.
		Intent pick = shadowOf(edit).getNextStartedActivity();
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("latitude", 30.2).putExtra("longitude", 120.1).putExtra("address", "断桥"));
		((EditText) edit.findViewById(R.id.editText_max_person)).setText("8");
		((EditText) edit.findViewById(R.id.editText_memo)).setText("带水");
		click(edit.findViewById(R.id.ibNavHeaderRight));
		answer(true);
		JSONObject saved = (JSONObject) server.store.list("signup").get(0);
		// All fields are joined into one string so that a mismatch shows every field at once.
		assertEquals("环湖骑 2030-06-01 383 断桥 30.2 8 带水 active", saved.getString("title") + " " + saved.getString("timestart").substring(0, 10) + " "
				+ saved.getJSONObject("region_from").getInt("region_2") + " " + saved.getString("from") + " " + saved.getDouble("from_latitude") + " "
				+ saved.getInt("max_person") + " " + saved.getString("memo") + " " + saved.getString("status"));
		assertTrue(edit.isFinishing());
		// Clicking the parent of the pull-to-refresh text reloads the list from the server.
		click((View) list.findViewById(R.id.pull_to_refresh_text).getParent());
		assertTrue(texts(list).contains("环湖骑"));
	}
}
