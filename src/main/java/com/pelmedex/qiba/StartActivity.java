package com.pelmedex.qiba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.pelmedex.qiba.service.BkCoreService;

/**
 * Splash: starts BkCoreService, waits until its instance exists, then opens MainActivity and
 * leaves the back stack.
 */
public class StartActivity extends Activity {
	Handler handler = new Handler();

	void enterMain() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, BkCoreService.class));
		handler.post(new StartWaitRunnable(this));
	}
}
