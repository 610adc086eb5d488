/*
 * Gives map screens a shared frame. setContentLayout wraps the screen layout in a header and a
 * body, and initMap binds the map view and its controller. startRequest runs one API call on a
 * CompressedPostTask, whose result comes back through taskHandler to a ResultListener; for
 * sendRequest that listener is this activity. onResultWithAction shows the loading overlay and
 * onFinished hides it; its cancel button and refresh() both end in cancelRequest. startLocating
 * and stopLocating switch location display, and onDestroy undoes the dispatcher registration,
 * locating and any pending request.
 */
package com.pelmedex.qiba.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.mapapi.map.MapView;
import com.lifecycle.tracker.LifecycleTracker;
import com.pelmedex.qiba.AccountActivity;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.Refreshable;
import com.pelmedex.qiba.ResultCallback;
import com.pelmedex.qiba.UserHomeActivity;
import com.pelmedex.qiba.model.LatLng;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.service.CompressedPostTask;
import com.pelmedex.qiba.service.Dispatcher;
import com.pelmedex.qiba.service.MultipartSubmitTask;
import com.pelmedex.qiba.service.ResponseListener;
import com.pelmedex.qiba.service.ResultListener;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.util.LocationSettings;
import com.pelmedex.qiba.view.BkNavHeader;
import com.pelmedex.qiba.view.BkOverlayItem;
import com.pelmedex.qiba.view.MapMarkerOverlay;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Base for map screens. It owns at most one API request thread and one upload thread, a shared
 * loading overlay and the locate overlay. It implements its own callbacks so it can pass itself as
 * listener.
 */
public class BaseMapActivity extends com.amap.mapapi.map.e implements ResultCallback, Refreshable,
	ResponseListener, ResultListener {

	// View
	protected BkNavHeader navHeader;
	/**
	 * Set by setContentLayout; the subclass layout is inflated into it.
	 */
	protected ViewGroup navBody;
	/**
	 * Null until the first loading call. After that the same view is only shown and hidden, never
	 * removed.
	 */
	View loadingView;

	// Loading
	Refreshable loadingCallback;
	/**
	 * The thread object is kept after the thread ends, so isRequestRunning tests isAlive and not
	 * just null. cancelRequest sets it back to null.
	 */
	CompressedPostTask requestThread;
	/**
	 * Read by isUploadRunning and set to null by cancelRequest.
	 */
	MultipartSubmitTask uploadThread;

	/**
	 * Comes from the is_nav_root intent extra. A root screen gets no back button in the header.
	 */
	boolean isNavRoot;
	/**
	 * Null until initMap runs. onCreateOptionsMenu, onPrepareOptionsMenu, onOptionsItemSelected
	 * and startLocating all use it.
	 */
	protected MapView mapView;
	protected com.amap.mapapi.map.f mapController;
	/**
	 * Non-null exactly while locating is on. Both the menu title and the menu toggle test this
	 * field.
	 */
	protected com.amap.mapapi.map.t locateOverlay;
	/**
	 * When true, the next location fix clears this flag and stops locating.
	 */
	protected boolean locateOnce;

	// delivers request results on the UI thread
	Handler taskHandler = new TaskResultHandler(this);
	private MapMarkerOverlay overlays;

	/**
	 * Finishes without cancelling anything. The header back button reaches it through
	 * MapBackClickListener, and a subclass can override it to change that button.
	 */
	protected void goBack() {
		finish();
	}

	public BkCoreService getCoreService() {
		return BkCoreService.getInstance();
	}

	/**
	 * Needs the core service to exist, because the static instance is dereferenced directly.
	 */
	public boolean isLoggedIn() {
		return BkCoreService.getInstance().hasCredentials();
	}

	/**
	 * Shows the login prompt when logged out and returns false at once, without waiting for the
	 * user's choice.
	 */
	public boolean requireLogin() {
		return checkLogin(true);
	}

	/**
	 * Busy only while a thread is alive; a finished thread object left in its field does not
	 * count.
	 */
	boolean isBusy() {
		return isRequestRunning() || isUploadRunning();
	}

	protected boolean isRequestRunning() {
		return requestThread != null && requestThread.isAlive();
	}

	protected boolean isUploadRunning() {
		return uploadThread != null && uploadThread.isAlive();
	}

	protected void onLoadingStart() {
	}

	protected void onLoadingEnd() {
	}

	/**
	 * bg=true gives no dim background and lets touches pass through. The cancel button stays
	 * hidden and the spinner shows at once.
	 */
	protected void showBlockingLoading() {
		onResultWithAction("", this, true);
	}

	/**
	 * The empty message leaves the text blank instead of showing the default text, because only
	 * null is replaced.
	 */
	protected void showDefaultLoading() {
		showLoadingMessage("");
	}

	/**
	 * bg=false gives a dimmed overlay that swallows touches. Its cancel button fades in and calls
	 * refresh() on this activity.
	 */
	protected void showLoadingMessage(String msg) {
		onResultWithAction(msg, this, false);
	}

	protected void onCancelRequest() {
	}

	/**
	 * Cancels at most one thing per call, and the request thread comes first. Clearing the field
	 * makes isBusy false at once. onCancelRequest runs only when neither thread is alive.
	 */
	protected void cancelRequest() {
		if (isRequestRunning()) {
			requestThread.cancel();
			requestThread = null;
		} else if (isUploadRunning()) {
			uploadThread.cancel();
			uploadThread = null;
		} else {
			onCancelRequest();
		}
	}

	/**
	 * Needs R.id.mapView in the current layout. mapController stays null until this runs, and
	 * showLocation and updateOverlays use it.
	 */
	protected void initMap() {
		mapView = (MapView) findViewById(R.id.mapView);
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();
		mapController.c(16);
	}

	protected void showLocation(Location location) {
		// Converts the Android Location through LatLng into the point type that mapController
		// takes.
		LatLng ll = new LatLng(location);
		mapController.b(ll.toGeoPoint());
	}

	/**
	 * A null user is ignored. The user is handed over through a static field, which must be set
	 * before startActivity.
	 */
	public void openUserProfile(User user) {		
		if (user != null) {
			// The current account opens AccountActivity, and no pending user data is set in that
			// case.
			if (BkCoreService.getInstance().isCurrentAccountId(user.id)) {
				startActivity(new Intent(this, AccountActivity.class));
			} else {
				Intent intent = new Intent(this, UserHomeActivity.class);
				UserHomeActivity.pendingData = user;
				startActivity(intent);
			}
		}
	}

	/**
	 * Only one request at a time, because a new call replaces requestThread; check checkNetwork or
	 * isBusy first. Credentials are read at send time, and the result reaches rl on the UI thread
	 * via taskHandler.
	 */
	protected void startRequest(ResultListener rl, String function,
			JSONObject params, Object data) {
		assert (requestThread == null || !requestThread.isAlive());
		ApiMessage req = new ApiMessage();
		req.functionName = function;
		req.username = getCoreService().accountStore.currentUser.username;
		req.password = getCoreService().accountStore.currentUser.password;
		req.requestParams = params;
		req.resultData = data;
		req.listener = rl;

		requestThread = new CompressedPostTask();
		requestThread.setRequest(req);
		// The handler is set before start(), so the running thread already has it when it
		// finishes.
		requestThread.handler = taskHandler;
		requestThread.start();
	}

	/**
	 * Items that are null or have no point are skipped. The current location is added only when
	 * locateOverlay is set and reports one.
	 */
	protected void updateOverlays(MapMarkerOverlay overlay) {
		// Builds one list of points and passes it to mapController in a single call. Example:
		// three items, one of them null, plus a located overlay give a list of three points.
		ArrayList markers = new ArrayList();
		for (int i = 0; i < overlay.items.size(); i++) {
			BkOverlayItem orderItem = (BkOverlayItem) overlay.items.get(i);
			if (orderItem != null && orderItem.d() != null) {
				markers.add(orderItem.d());
			}
		}

		if (locateOverlay != null && locateOverlay.c()
				&& locateOverlay.h() != null) {
			markers.add(locateOverlay.h());
		}
		mapController.a(markers);
	}

	@Override
	public void onResult(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The overlay is inflated and added over the content once, then reused by toggling visibility.
	 * A null message gets the default text; an empty string stays blank.
	 */
	@Override
	public void onResultWithAction(String message, Refreshable callback,
			boolean bg) {
		// Called on every show, even when the overlay is already visible. onLoadingEnd, by
		// contrast, runs once per onFinished.
		onLoadingStart();
		if (message == null) {
			message = "正在努力工作中...";
		}
		// Kept for the cancel button. A null callback also keeps that button hidden below.
		loadingCallback = callback;
		if (loadingView == null) {
			final LayoutInflater inflater = getLayoutInflater();
			loadingView = inflater.inflate(R.layout.waiting, null);
			Button button = (Button) loadingView.findViewById(R.id.button1);
			button.setOnClickListener(new LoadingCancelListener(this));

			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			// Added with addContentView at full size, so it covers the whole content.
			addContentView(loadingView, rl);
		} else {
			loadingView.setVisibility(View.VISIBLE);
		}

		// Background and clickability are set again on every call, because the same view may last
		// have been shown in the other mode.
		if (bg) {
			loadingView.setBackgroundDrawable(null);
			loadingView.setClickable(false);
			loadingView.setLongClickable(false);
		} else {
			loadingView.setBackgroundResource(R.color.black_transparent);
			loadingView.setClickable(true);
			loadingView.setLongClickable(true);
		}

		TextView textView = (TextView) loadingView.findViewById(R.id.textView1);
		textView.setText(message);

		Button button = (Button) loadingView.findViewById(R.id.button1);
		// Both animations run for 1000 ms. The button starts after a 1000 ms offset, so it appears
		// only once loading has lasted about a second.
		if (loadingCallback == null || bg) {
			button.setVisibility(View.INVISIBLE);
		} else {
			button.setVisibility(View.INVISIBLE);
			AlphaAnimation ani = new AlphaAnimation(0, 1);
			ani.setDuration(1000);
			ani.setStartOffset(1000);
			ani.setAnimationListener(new ShowOnEndListener(button));
			button.startAnimation(ani);
		}

		View circle = loadingView.findViewById(R.id.view1);
		// The spinner's offset is only 10 ms, so it is fully shown about 1010 ms after the call,
		// while the button's fade ends at about 2000 ms.
		if (bg) {
			circle.setVisibility(View.VISIBLE);
		} else {
			circle.setVisibility(View.INVISIBLE);
			AlphaAnimation ani = new AlphaAnimation(0, 1);
			ani.setDuration(1000);
			ani.setStartOffset(10);
			ani.setAnimationListener(new ShowOnEndListener(circle));
			circle.startAnimation(ani);
		}
	}

	/**
	 * Uses this activity as the listener and sends no tag data.
	 */
	protected void sendRequest(String function, JSONObject params) {
		startRequest(this, function, params, null);
	}

	/**
	 * The data object is stored on the ApiMessage as resultData and comes back with the result.
	 */
	protected void sendRequestWithTag(String function, JSONObject params,
			Object data) {
		startRequest(this, function, params, data);
	}

	/**
	 * Returns at once without waiting for the dialog. With action=true and no credentials it also
	 * offers register, login or dismiss.
	 */
	public boolean checkLogin(boolean action) {
		boolean ret = isLoggedIn();
		if (ret == false) {
			if (action) {
				new AlertDialog.Builder(this)
						.setMessage("登录用户才能访问此功能。\n是否去注册和登录？")
						.setPositiveButton("注册",
								new RegisterClickListener(this))
						.setNeutralButton("登录", new LoginClickListener(this))
						.setNegativeButton("以后再说",
								new DismissClickListener(this)).show();
			}
		}
		return ret;
	}

	@Override
	public void onResponse(ApiMessage req) {
		// Only writes a log line. A subclass that calls subscribe needs its own override to act on
		// the message.
		Log.i("bike", req.functionName + " result:" + req.errorMessage);
	}

	public void subscribe(String action) {
		// onDestroy calls unregister(this) to undo this registration.
		Dispatcher.getInstance().register(action, this);
	}

	// 检查网络
	protected boolean checkNetwork(boolean action) {
		// Returns true when busy, so callers go ahead only on false.
		final boolean ret = isBusy();
		if (ret) {
			if (action) {
				showMessage("网络正忙，请稍后再试。");
			}
		}
		return ret;
	}

	/**
	 * Does nothing before the overlay was ever shown, and that includes skipping onLoadingEnd.
	 */
	@Override
	public void onFinished() {
		if (loadingView != null) {
			onLoadingEnd();
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Use this instead of setContentView; otherwise navHeader and navBody stay null. The given
	 * layout is inflated into navBody. Without the "is_nav_root" extra, the header gets a back
	 * button that calls finish.
	 */
	public void setContentLayout(int id) {
		// super.setContentView loads the shared frame, and the subclass layout becomes a child of
		// navBody inside it.
		super.setContentView(R.layout.layout_activity);
		navHeader = (BkNavHeader) findViewById(R.id.navHeader);
		navBody = (ViewGroup) findViewById(R.id.navBody);

		final LayoutInflater inflater = getLayoutInflater();
		inflater.inflate(id, navBody);

		// Read on each call. A caller opening a root screen sets this extra to true so that no
		// back button appears.
		isNavRoot = getIntent().getBooleanExtra("is_nav_root", false);
		if (!isNavRoot) {
			navHeader.setLeftImage(R.drawable.back);
			navHeader.setLeftClickListener(new MapBackClickListener(this));
		}
	}

	public void showMessage(String message) {
		CommonUtils.showMessageDialog(this, message);
	}

	@Override
	public void refresh() {
		// Hides the overlay first, then cancels. Each call cancels at most one thread. The
		// overlay's cancel button lands here when the stored callback is this activity.
		onFinished();
		cancelRequest();
	}

	/**
	 * Back cancels a running request instead of leaving. A running upload thread alone does not
	 * keep the screen open.
	 */
	@Override
	public void onBackPressed() {
		if (isRequestRunning()) {
			onFinished();
			cancelRequest();
		} else {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, so subclasses call
		// setContentLayout after super.onCreate.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Ids 34561–34565 must match onOptionsItemSelected and onPrepareOptionsMenu. This reads
		// mapView, so initMap must have run.
		int base = 1231;
		if (mapView.f()) {
			menu.add(base, 34562, 0, "关闭卫星地图");
		} else {
			menu.add(base, 34562, 0, "打开卫星地图");
		}
		
		if (overlays != null) {
			menu.add(base, 34561, 0, "隐藏我的位置");
		} else {
			menu.add(base, 34561, 0, "显示我的位置");
		}
		
		// The three settings entries have fixed titles and open system screens through
		// LocationSettings.
		menu.add(base, 34563, 0, "GPS设置");
		menu.add(base, 34564, 0, "WIFI设置");
		menu.add(base, 34565, 0, "无线设置");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// Unregisters and stops location before refresh cancels any pending request.
		Dispatcher.getInstance().unregister(this);
		stopLocating();
		refresh();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 34562:
			// Sets the opposite of the current mapView.f() value, so repeated taps alternate
			// between the two states.
			mapView.setSatellite(!mapView.f());
			break;
		case 34561:
			// Toggles on locateOverlay, the same field onPrepareOptionsMenu tests to choose the
			// title.
			if (locateOverlay != null) {
				stopLocating();
			} else {
				startLocating();
			}
			break;
		case 34563:
			LocationSettings.openLocationSettings(this);
			break;
		case 34564:
			LocationSettings.openWifiSettings(this);
			break;
		case 34565:
			LocationSettings.openWirelessSettings(this);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Tracker calls are skipped until the core service is ready.
		if (CommonUtils.isCoreServiceReady()) {
			LifecycleTracker.onPause(this);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Each lookup is null-checked, so a menu that lacks these ids is left as it is.
		MenuItem item = menu.findItem(34562);
		if (item != null) {
			if (mapView.f()) {
				item.setTitle("关闭卫星地图");
			} else {
				item.setTitle("打开卫星地图");
			}
		}
		
		item = menu.findItem(34561);		
		if (item != null) {
			if (locateOverlay != null) {
				item.setTitle("隐藏我的位置");
			} else {
				item.setTitle("显示我的位置");
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (CommonUtils.isCoreServiceReady()) {
			LifecycleTracker.onResume(this);
		}
	}

	/**
	 * Success does nothing. A failure with an HTTP response shows its message in a dialog. A
	 * failure with no response shows a toast only when offline, and is silent otherwise.
	 */
	public void handleRequestResult(ApiMessage req) {
		if (!req.isSuccess()) {
			// Example: httpCode 500 with an errorMessage shows that text in a dialog, while
			// httpCode 0 while online shows nothing.
			if (req.hasHttpResponse()) {
				showMessage(req.errorMessage);
			} else if (getCoreService().connection.isNetworkAvailable() == false) {
				Toast.makeText(this, getString(R.string.no_network),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Does nothing while an overlay exists, which keeps this idempotent.
	 */
	protected void startLocating() {
		if (locateOverlay == null) {
			locateOverlay = new LocateOverlay(this, this, mapView);
			locateOverlay.f();
			locateOverlay.b();
			mapView.getOverlays().add(locateOverlay);// 添加定位图层
		}
	}

	/**
	 * Clearing the field lets startLocating create a fresh overlay and makes the menu offer "show"
	 * again.
	 */
	protected void stopLocating() {
		if (locateOverlay != null) {
			locateOverlay.d();
			locateOverlay.a();
			mapView.getOverlays().remove(locateOverlay);
			locateOverlay = null;
		}
	}

	/**
	 * Starts 40 px below its place and bounces up to it over 800 ms.
	 */
	public void startBigButtonAnimation(View buttonAdd) {
		TranslateAnimation animation = new TranslateAnimation(0f, 0f, 40f, 0f);
		animation.setInterpolator(new BounceInterpolator());
		animation.setDuration(800L);
		animation.setStartOffset(0L);
		// ShowOnEndListener sets the view VISIBLE when the bounce ends, so a view laid out
		// INVISIBLE stays shown afterwards.
		animation.setAnimationListener(new ShowOnEndListener(buttonAdd));
		buttonAdd.startAnimation(animation);
	}
}
