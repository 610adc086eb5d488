/*
 * Checks the main screen's tab host from a fresh launch. The riding tab comes first, each tab
 * radio swaps in its own activity, and the slide menu opens, closes on Back and leads to login.
 * Every test starts from launchApp of AppTestBase. The shown tab activity is read from the main
 * screen's LocalActivityManager and compared by class.
 */
package com.pelmedex.qiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityThread;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.pelmedex.qiba.bbs.BbsListActivity_main;
import com.pelmedex.qiba.digest.BkDigestActivity;
import com.pelmedex.qiba.dynamic.DynamicListActivity;
import com.pelmedex.qiba.share.ShareListActivity_main;

import host.AppHost;

public class StartAndTabsTest extends AppTestBase {

	@Test
	public void startReachesMainWithTheRidingTab() throws Exception {
		MainActivity main = launchApp();
		// The riding tab is the first one shown after launch, before any radio is touched.
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MyRidingActivity);
		assertTrue(texts(main).contains("开始骑行"));
	}

	@Test
	public void eachTabRadioShowsItsActivity() throws Exception {
		MainActivity main = launchApp();
		// radios and screens are parallel arrays: index i pairs a radio with the activity class it
		// must bring up. The last pair returns to the riding tab that was shown at start.
		int[] radios = {R.id.radio_dynamic, R.id.radio_share, R.id.radio_bbs, R.id.radio_digest, R.id.radio_myriding};
		Class[] screens = {DynamicListActivity.class, ShareListActivity_main.class, BbsListActivity_main.class,
				BkDigestActivity.class, MyRidingActivity.class};
		for (int i = 0; i < radios.length; i++) {
			((RadioButton) main.findViewById(radios[i])).setChecked(true);
			// settle runs after each radio change so the switch has taken effect before the
			// current activity is read.
			AppHost.settle();
			Activity shown = main.getLocalActivityManager().getCurrentActivity();
			assertEquals(screens[i], shown.getClass());
			// The shown activity's decor view must be the first child of tabContent, so the host
			// really displays that tab's window and does not merely track it.
			assertSame(shown.getWindow().getDecorView(), main.tabContent.getChildAt(0));
		}
	}

	@Test
	public void slideMenuOpensAndItsLoginButtonOpensLogin() throws Exception {
		// a device used by touch: taps give no focus to the tabs' views
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		MainActivity main = launchApp();
		Activity riding = main.getLocalActivityManager().getCurrentActivity();
		click(riding.findViewById(R.id.ibNavHeaderLeft));
		assertEquals(View.VISIBLE, main.slidePanel.getVisibility());
		// Back, as the device sends it, closes the open menu and leaves the app running (a slide takes
		// 100 ms of wall-clock time)
		Thread.sleep(150);
		AppHost.settle();
		View decor = main.getWindow().getDecorView();
		// Both Down and Up are dispatched, as a device sends them. The test then expects the panel
		// gone and the main screen still running.
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Thread.sleep(150);
		AppHost.settle();
		assertEquals(View.GONE, main.slidePanel.getVisibility());
		assertFalse(main.isFinishing());
		// The menu is opened again after Back closed it, so the login button is pressed on a
		// visible panel.
		click(riding.findViewById(R.id.ibNavHeaderLeft));
		Activity login = click(main.slidePanel.findViewById(R.id.button_login));
		assertTrue(login instanceof LoginActivity);
	}
}
