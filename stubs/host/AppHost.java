// Stand-in for the device that hosts the app: under Robolectric it starts the services and the
// activities the app asks for, as Android would, and waits for the app's request threads. Its
// start() is the README's start command: the stub server, then WizardActivity -> StartActivity ->
// BkCoreService -> MainActivity, a PNG of the screen reached (target/start.png) and its texts.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.WizardActivity;
import com.pelmedex.qiba.service.AppConfig;
import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.service.CompressedPostTask;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	/**
	 * Lets the main looper run, 100 ms of app time a step, until no request thread is alive.
	 */
	public static void settle() {
		settle(false);
	}

	/**
	 * With untilStarted, stops too once the app has started an activity: a device opens it at once,
	 * while requests still run.
	 */
	static void settle(boolean untilStarted) {
		// A device waits for as long as the app runs, but here the wait ends after 20 seconds of
		// wall-clock time, even while requests are still running.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end
				&& !(untilStarted && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
			if (!requestRunning()) {
				// A reply posted just before its thread ended may start the next request.
				shadowOf(Looper.getMainLooper()).idle();
				if (!requestRunning()) {
					break;
				}
			}
		}
	}

	static boolean requestRunning() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof CompressedPostTask && t.isAlive()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates each service the app started, then the activity it started last, if any.
	 */
	public static Activity follow() throws Exception {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// A service that runs already is not created again (it has no onStartCommand of its own).
			if (cls != BkCoreService.class || !BkCoreService.isRunning()) {
				// Android passes a start id that grows with each start request, but here every
				// start gets flags 0 and start id 1.
				Robolectric.buildService(cls, intent).create().startCommand(0, 1);
			}
		}
		settle(true);
		Activity next = null;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			next = open(intent);
		}
		return next;
	}

	public static Activity open(Intent intent) throws Exception {
		// MainActivity's tabs are embedded activities (LocalActivityManager); a device launches them
		// as plain app activities, without the SDK-sandbox check Robolectric can't answer.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		field.set(null, flags);
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// A device pauses and stops the screen it leaves, but here the earlier activity is left
		// resumed while this one is built from its intent.
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return a;
	}

	/**
	 * Follows the app from its launcher until it opens no further screen.
	 */
	public static Activity launch() throws Exception {
		Activity screen = Robolectric.buildActivity(WizardActivity.class).setup().get();
		View finish = screen.findViewById(R.id.button1);
		if (finish != null && finish.isShown()) {
			// On a device the wizard waits for the user's tap, but here its button is clicked at
			// once when shown.
			finish.performClick();
		}
		Activity next;
		while ((next = follow()) != null) {
			screen = next;
		}
		return screen;
	}

	public static void texts(View v, StringBuilder out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.start(0);
		AppConfig.apiUrl = server.apiUrl();
		Activity screen = launch();
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		StringBuilder shown = new StringBuilder();
		texts(root, shown);
		System.out.println("Screen reached: " + screen.getClass().getName() + " (target/start.png)\n" + shown);
		server.stop();
	}
}
