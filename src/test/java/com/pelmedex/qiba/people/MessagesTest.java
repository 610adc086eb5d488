/*
 * Robolectric tests of private messages. users() registers both accounts and keeps their ids, pm()
 * seeds messages through the server, inbox() launches signed in and opens the message list, and
 * row() and send() drive the chat screen. Tests read the server's in-memory store to see what was
 * saved, and last() returns the newest stored message. users() must run before pm(), which needs
 * the viewer's id, and inbox() sets main, which the slide-menu test reuses afterwards.
 */
package com.pelmedex.qiba.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import com.pelmedex.qiba.AppTestBase;
import com.pelmedex.qiba.ChatActivity;
import com.pelmedex.qiba.MainActivity;
import com.pelmedex.qiba.R;

import host.AppHost;

public class MessagesTest extends AppTestBase {
	/**
	 * Ids returned by register and filled in by users(); both stay zero until it runs.
	 */
	long friend, me;
	MainActivity main;

	void users() throws Exception {
		friend = register("friend@example.com", "pw", "阿飞");
		me = register("rider@example.com", "secret", "老骑");
	}

	/**
	 * Sends as the given account with the password pw. The viewer registered with a different
	 * password, so only the friend can send through this helper.
	 */
	void pm(String user, long to, String text) throws Exception {
		call("SendPrivateMessage", user, "pw", new JSONObject().put("message", new JSONObject().put("user_to", to).put("text", text)));
	}

	Activity inbox() throws Exception {
		storeAccount("rider@example.com", "secret");
		main = launchApp();
		// The pm button sits on MainActivity's current child activity, and the click returns the
		// inbox it opened.
		return click(main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.button_pm));
	}

	static Activity row(Activity a, int list, int pos) throws Exception {
		ListView l = (ListView) a.findViewById(list);
		l.performItemClick(null, pos, l.getAdapter().getItemId(pos));
		AppHost.settle();
		return AppHost.follow();
	}

	Activity send(Activity chat, String text) throws Exception {
		((EditText) chat.findViewById(R.id.editText_text)).setText(text);
		return click(chat.findViewById(R.id.button_send));
	}

	/**
	 * Needs at least one stored message, because an empty list would make the index -1 and throw
	 * IndexOutOfBoundsException.
	 */
	JSONObject last() {
		return (JSONObject) server.store.messages.get(server.store.messages.size() - 1);
	}

	@Test
	public void inboxUnreadAndAllOpenTheChatThatSends() throws Exception {
		users();
		pm("friend@example.com", me, "在吗");
		Activity inbox = inbox();
		// The unread tab shows each sender with a count of unread messages, here one.
		assertTrue(texts(inbox).contains("阿飞\n(1)条消息"));
		click(inbox.findViewById(R.id.radio1)); // 全部
		assertTrue(texts(inbox.findViewById(R.id.mylistView_all)).contains("阿飞"));
		// Opening the chat marks the incoming message read on the server, which the next assert
		// checks on the newest stored message.
		Activity chat = row(inbox, R.id.mylistView_all, 1);
		assertTrue(texts(chat).contains("在吗"));
		assertTrue(last().optBoolean("read"));
		// The reply goes to the other party of the chat, the friend. Afterwards the input box must
		// be empty.
		send(chat, "你好");
		assertEquals("你好", last().optString("text"));
		assertEquals(friend, last().optLong("user_to"));
		assertTrue(texts(chat).contains("你好"));
		assertEquals("", ((EditText) chat.findViewById(R.id.editText_text)).getText().toString());
	}

	@Test
	public void olderMessagesLoadWhenTheListIsPulledAtTheTop() throws Exception {
		users();
		// 25 messages are more than the 20 the chat shows at first, so five remain to be loaded
		// from the pull header.
		for (int i = 0; i < 25; i++) {
			pm("friend@example.com", me, "第" + i + "条");
		}
		Activity chat = row(inbox(), R.id.mylistView_unread, 1);
		ListView list = (ListView) chat.findViewById(R.id.mylistView1);
		assertTrue(texts(chat).contains("第24条"));
		assertEquals(20, list.getCount() - list.getHeaderViewsCount());
		// Clicking the parent of the pull-to-refresh text takes the place of a drag gesture and
		// loads the older messages in place.
		click((View) chat.findViewById(R.id.pull_to_refresh_text).getParent());
		assertEquals(25, list.getCount() - list.getHeaderViewsCount());
		// Selecting position 1 scrolls to the top, where the oldest message, number 0, must now
		// be.
		list.setSelection(1);
		AppHost.settle();
		assertTrue(texts(chat).contains("第0条"));
	}

	@Test
	public void blockAndUnblockFromTheHeaderAndABlockedSenderCannotSend() throws Exception {
		users();
		pm("friend@example.com", me, "在吗");
		// The friend blocks the viewer, so the viewer's reply below is refused with an alert.
		call("SetDeny", "friend@example.com", "pw", new JSONObject().put("_id", me));
		Activity chat = row(inbox(), R.id.mylistView_unread, 1);
		send(chat, "你好");
		assertEquals("对方已拒收你的私信", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Only the friend's first message is stored; the refused reply was not saved.
		assertEquals(1, server.store.messages.size());
		View header = chat.findViewById(R.id.tbNavHeaderRight);
		// The header's right button toggles the viewer's own block on the friend. Its label flips
		// between block and unblock, and both the label and the store are checked after each
		// click.
		click(header);
		assertTrue(server.store.denied(me, friend));
		assertEquals("取消屏蔽", texts(header).trim());
		click(header);
		assertFalse(server.store.denied(me, friend));
		assertEquals("屏蔽", texts(header).trim());
	}

	@Test
	public void feedbackFromTheSlideMenuChatsWithSupport() throws Exception {
		users();
		inbox();
		// The left header button opens the slide panel held by MainActivity, where the feedback
		// button lives.
		click(main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.ibNavHeaderLeft));
		Activity chat = click(main.slidePanel.findViewById(R.id.button_feedback));
		assertTrue(chat instanceof ChatActivity);
		// The chat with support opens without any message having been seeded.
		assertTrue(texts(chat).contains("系统客服\n系统账号"));
		send(chat, "地图太慢");
		assertEquals(11, last().optLong("user_to"));
		assertEquals("地图太慢", last().optString("text"));
	}
}
