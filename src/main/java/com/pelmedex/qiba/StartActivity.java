/*
 * Two paths lead to enterMainWhenReady: StartWaitRunnable, which polls until the service instance
 * exists, and onResponse, which fires when a "Login" message is dispatched. Whichever call finds
 * every condition met enters MainActivity. Registering for "Login" before startService means an
 * answer sent while the service starts still reaches onResponse. enterMain removes that
 * registration.
 */
package com.pelmedex.qiba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.service.Dispatcher;
import com.pelmedex.qiba.service.ResponseListener;

/**
 * Splash: starts BkCoreService, waits until its instance exists and its start-up login has
 * answered (MainActivity reads that answer), then opens MainActivity and leaves the back stack.
 */
public class StartActivity extends Activity implements ResponseListener {
	Handler handler = new Handler();
	/**
	 * Set until the start-up login of the service this splash creates answers. A service that runs
	 * already sent its login when it started.
	 */
	boolean awaitingLogin;

	void enterMain() {
		Dispatcher.getInstance().unregister(this);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/**
	 * The start-up login runs with or without a stored account (a guest login also brings the
	 * update offer), so MainActivity waits for it either way.
	 */
	void enterMainWhenReady() {
		BkCoreService core = BkCoreService.getInstance();
		// isFinishing stops a second entry when the poll and the login answer both arrive. The
		// null check covers a login answer that comes before the instance can be seen.
		if (!isFinishing() && core != null && !awaitingLogin) {
			enterMain();
		}
	}

	/**
	 * The login answered, with success or failure.
	 */
	@Override
	public void onResponse(ApiMessage message) {
		awaitingLogin = false;
		enterMainWhenReady();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		awaitingLogin = BkCoreService.getInstance() == null;
		Dispatcher.getInstance().register("Login", this);
		startService(new Intent(this, BkCoreService.class));
		handler.post(new StartWaitRunnable(this));
	}
}
