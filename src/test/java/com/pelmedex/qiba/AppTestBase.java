/*
 * Base for Robolectric tests that run the app against an ApiServer. startServer clears the static
 * Dispatcher and BkCoreService instances by reflection, starts the server and points
 * AppConfig.apiUrl at it, and stopServer shuts the server down after each test. Tests seed data
 * straight through call and register, leave a login in preferences with storeAccount, then start
 * the core service or the whole app. They move through screens with click and fromMenu, which let
 * AppHost settle before following to the activity that opened. texts, type, dialog and message
 * read or fill views and the latest alert dialog, and Media answers media-store calls and queries
 * from the paths it is given.
 */
package com.pelmedex.qiba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.service.AppConfig;
import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.service.Dispatcher;

import host.AppHost;
import server.ApiServer;

/**
 * Each test gets its own stub server on loopback, with the app's API url pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ApiServer server;

	// The dispatcher and the core service are static singletons: the screens and the service of earlier
	// tests in this JVM would still be found. A device starts each run with a fresh process.
	@Before
	public void startServer() throws Exception {
		// Each class must declare a static field named exactly instance, or getDeclaredField
		// throws NoSuchFieldException and every test's setup fails.
		for (Class c : new Class[] {Dispatcher.class, BkCoreService.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		server = ApiServer.start(0);
		// Runs after the reset and before any test body, so each test starts with this server's
		// url in AppConfig.apiUrl.
		AppConfig.apiUrl = server.apiUrl();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Calls the server as another client would (plain JSON body), to set up data.
	 */
	protected JSONObject call(String function, String username, String password, JSONObject params) throws Exception {
		// Goes to the same url the app was given; setDoOutput plus writing the body makes
		// HttpURLConnection send a POST.
		HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl()).openConnection();
		c.setDoOutput(true);
		// The request is one JSON object with function, username, password and params fields;
		// register sends empty strings for both credentials.
		JSONObject body = new JSONObject().put("function", function).put("username", username).put("password", password).put("params", params);
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((n = in.read(buf)) > 0) {
			data.write(buf, 0, n);
		}
		// The reply bytes go through CommonUtils.inflateToString before JSON parsing, so the
		// server's body must be in the form that method reads.
		JSONObject reply = new JSONObject(com.pelmedex.qiba.util.CommonUtils.inflateToString(data.toByteArray()));
		// A missing error_code reads as 0 and counts as success; any other code throws, with the
		// whole reply in the message.
		if (reply.optInt("error_code") != 0) {
			throw new IllegalStateException(function + ": " + reply);
		}
		// Returns the reply's params object, or null when it has none.
		return reply.optJSONObject("params");
	}

	/**
	 * Registers an account on the server and returns its id.
	 */
	protected long register(String username, String password, String nickname) throws Exception {
		JSONObject user = new JSONObject().put("username", username).put("password", password).put("nickname", nickname);
		// The new id is read from _id in the Register reply's params; getLong throws if it is
		// missing.
		return call("Register", "", "", new JSONObject().put("user", user)).getLong("_id");
	}

	/**
	 * Leaves the account in the app's preferences, as an earlier login does.
	 */
	protected void storeAccount(String username, String password) {
		User user = new User();
		user.username = username;
		user.password = password;
		// The preferences file bike in mode 0, Context.MODE_PRIVATE; User.saveToEditor decides
		// which keys are written.
		SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences("bike", 0).edit();
		user.saveToEditor(editor);
		// commit writes synchronously, so the account is stored before the test goes on to start
		// the service or the app.
		editor.commit();
	}

	/**
	 * Starts the core service as StartActivity has the device do, and waits for its login.
	 */
	protected BkCoreService startCore() {
		// create runs the service's onCreate on the test thread before settle is called.
		Robolectric.buildService(BkCoreService.class).create();
		AppHost.settle();
		// Returns whatever getInstance now holds; startServer cleared any instance from an earlier
		// test.
		return BkCoreService.getInstance();
	}

	/**
	 * The app from its launcher to MainActivity.
	 */
	protected MainActivity launchApp() throws Exception {
		return (MainActivity) AppHost.launch();
	}

	/**
	 * Clicks a real view, then lets the app run, and builds the screen it opened, if any.
	 */
	protected Activity click(View v) throws Exception {
		v.performClick();
		AppHost.settle();
		// performClick runs the click listener at once; settle then runs queued work before follow
		// looks for a started screen.
		return AppHost.follow();
	}

	protected static String texts(View root) {
		StringBuilder out = new StringBuilder();
		AppHost.texts(root, out);
		return out.toString();
	}

	protected static String texts(Activity a) {
		// The decor view covers the whole window, so header texts are included along with the
		// content layout.
		return texts(a.getWindow().getDecorView());
	}

	/**
	 * Opens the slide menu from the current tab's header and taps one of its buttons.
	 */
	protected static Activity fromMenu(MainActivity main, int id) throws Exception {
		// The header button is looked up in the tab activity MainActivity currently shows, not in
		// MainActivity itself, and settle runs between the two clicks so the slide menu is open
		// for the second one.
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.ibNavHeaderLeft).performClick();
		AppHost.settle();
		main.slidePanel.findViewById(id).performClick();
		AppHost.settle();
		return AppHost.follow();
	}

	/**
	 * setText still fires the field's TextWatchers as typing would, but no key events are sent.
	 */
	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static AlertDialog dialog() {
		// Robolectric keeps only the most recently shown AlertDialog here; earlier dialogs are not
		// returned.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/** The device's media store: the scanner hands back a file's own uri, the gallery answers a picked uri's path. */
	public static class Media extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// method is ignored; arg is treated as a file path and handed back as a file uri under
			// EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			// Every query gets one row whose DATA column is the uri's path, whatever projection,
			// selection or sort order was asked for.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {uri.getPath()});
			return c;
		}

		/**
		 * Every uri is reported as a JPEG image.
		 */
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues v) {
			// Writes are not supported here: insert returns null, and delete and update report
			// zero rows changed.
			return null;
		}

		public int delete(Uri uri, String sel, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String sel, String[] args) {
			return 0;
		}
	}
}
