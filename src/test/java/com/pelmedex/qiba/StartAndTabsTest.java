package com.pelmedex.qiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;

import com.pelmedex.qiba.bbs.BbsListActivity_main;
import com.pelmedex.qiba.digest.BkDigestActivity;
import com.pelmedex.qiba.dynamic.DynamicListActivity;
import com.pelmedex.qiba.share.ShareListActivity_main;

import host.AppHost;

public class StartAndTabsTest extends AppTestBase {

	@Test
	public void startReachesMainWithTheRidingTab() throws Exception {
		MainActivity main = launchApp();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MyRidingActivity);
		assertTrue(texts(main).contains("开始骑行"));
	}

	@Test
	public void eachTabRadioShowsItsActivity() throws Exception {
		MainActivity main = launchApp();
		int[] radios = {R.id.radio_dynamic, R.id.radio_share, R.id.radio_bbs, R.id.radio_digest, R.id.radio_myriding};
		Class[] screens = {DynamicListActivity.class, ShareListActivity_main.class, BbsListActivity_main.class,
				BkDigestActivity.class, MyRidingActivity.class};
		for (int i = 0; i < radios.length; i++) {
			((RadioButton) main.findViewById(radios[i])).setChecked(true);
			AppHost.settle();
			Activity shown = main.getLocalActivityManager().getCurrentActivity();
			assertEquals(screens[i], shown.getClass());
			assertSame(shown.getWindow().getDecorView(), main.tabContent.getChildAt(0));
		}
	}

	@Test
	public void slideMenuOpensAndItsLoginButtonOpensLogin() throws Exception {
		MainActivity main = launchApp();
		Activity riding = main.getLocalActivityManager().getCurrentActivity();
		click(riding.findViewById(R.id.ibNavHeaderLeft));
		assertEquals(View.VISIBLE, main.slidePanel.getVisibility());
		Activity login = click(main.slidePanel.findViewById(R.id.button_login));
		assertTrue(login instanceof LoginActivity);
	}
}
