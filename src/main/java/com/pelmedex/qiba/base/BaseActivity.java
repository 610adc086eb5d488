/*
 * Base screen for the app's activities. It runs API calls on one of two background workers and
 * shows a full-screen waiting overlay while work is in progress. It also drives a photo flow:
 * pickFromGallery or takePhoto store the crop settings and a target path in fields.
 * onActivityResult later reads those fields to chain into cropImage and finally into onPhotoReady.
 * setContentLayout or setContentViewEx must fill navHeader and navBody before setHeaders has any
 * effect. onDestroy unregisters the activity from the Dispatcher and cancels running work.
 */
package com.pelmedex.qiba.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tracking.agent.ActivityTracker;
import com.pelmedex.qiba.AccountActivity;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.Refreshable;
import com.pelmedex.qiba.ResultCallback;
import com.pelmedex.qiba.UserHomeActivity;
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

import java.io.File;

import org.json.JSONObject;

/**
 * Implements the result and response interfaces itself so subclasses can override onResponse,
 * onResult and onFinished. The send helpers below pass this activity as the listener of every
 * request they start.
 */
public class BaseActivity extends FragmentActivity
implements ResultCallback, Refreshable, ResponseListener, ResultListener {
	/**
	 * Header and body container of the shared layout_activity frame; both stay null until
	 * setContentLayout or setContentViewEx runs.
	 */
	protected BkNavHeader navHeader;
	protected ViewGroup navBody;

	/**
	 * Each worker field holds the latest thread of its kind and is replaced on every start; the
	 * field being non-null does not mean the thread is still alive.
	 */
	CompressedPostTask requestWorker;
	MultipartSubmitTask taskWorker;
	/**
	 * Inflated on the first onResultWithAction call and reused afterwards by switching its
	 * visibility.
	 */
	View waitingView;
	/**
	 * Refreshable passed with the most recent overlay call; when it is null, the overlay's cancel
	 * button stays invisible.
	 */
	Refreshable waitingCallback;

	/**
	 * Created during construction, which runs on the main thread, so it is bound to the main
	 * looper; it is handed to each worker before the worker starts.
	 */
	Handler handler = new MessageHandler(this);
	/**
	 * Read from the "is_nav_root" intent extra; when it is false, the header gets a back button.
	 */
	boolean isNavRoot;

	/**
	 * Cancels at most one worker per call, checking the request worker first. The
	 * onWorkersCancelled hook runs only when neither worker is alive. For example, if both workers
	 * are running, only the request worker is cancelled and cleared.
	 */
	void cancelWorkers() {
		if (isRequestRunning()) {
			requestWorker.cancel();
			requestWorker = null;
		} else if (isTaskRunning()) {
			taskWorker.cancel();
			taskWorker = null;
		} else {
			onWorkersCancelled();
		}
	}

	/**
	 * Empty hook for subclasses, reached from cancelWorkers when nothing was running.
	 */
	protected void onWorkersCancelled() {

	}

	/**
	 * As a Refreshable, a refresh here only cancels running work; onDestroy depends on this to
	 * stop workers.
	 */
	@Override
	public void refresh() {
		cancelWorkers();
	}

	/**
	 * Crop flag, output size and photoPath are stored before the picker or camera starts, because
	 * their results arrive later in onActivityResult.
	 */
	boolean cropAfterPick;
	int cropWidth;
	int cropHeight;
	String photoPath;

	public void pickImage() {
		pickFromGallery(false, null, 0, 0);
	}

	public void takePhotoWithPath(String path) {
		takePhoto(path, false, 0, 0);
	}

	/**
	 * Starts the system crop action with a 1:1 aspect ratio and an output of width by height. The
	 * result is written as a JPEG into target instead of returned as data, and it comes back as
	 * request code 232.
	 */
	void cropImage(Uri uri, Uri target, int width, int height) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true"); // 可裁剪
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, target);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 232); // 启动裁剪程序
	}

	/**
	 * The camera writes straight to path through EXTRA_OUTPUT, so its result (code 231) carries no
	 * data and relies on photoPath being stored here first.
	 */
	public void takePhoto(String path, boolean crop, int width, int height) {
		cropAfterPick = crop;
		photoPath = path;
		cropWidth = width;
		cropHeight = height;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(path);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		intent.putExtra("android.intent.extra.screenOrientation", false);
		startActivityForResult(intent, 231);
	}

	public void showPickerDialog(String title, boolean crop, int width,
			int height) {
		showPickDialog(title, crop, width, height, null);
	}

	/**
	 * Crop settings go into the dialog fields because the item listener is built with only this
	 * activity. A null cancelListener lets the negative button simply dismiss the dialog.
	 */
	protected void showPickDialog(String title, final boolean crop,
			final int width, final int height,
			DialogInterface.OnClickListener cancelListener) {
		dialogCrop = crop;
		dialogWidth = width;
		dialogHeight = height;

		new AlertDialog.Builder(this)
				.setTitle(title)
				.setItems(new String[] { "拍照", "相册" }, new PickSourceListener(this))
				.setNegativeButton("取消", cancelListener)
				.show();
	}

	/**
	 * Crop settings of the last pick dialog, kept until the user chooses an item.
	 */
	boolean dialogCrop;
	int dialogWidth;
	int dialogHeight;

	/**
	 * Empty hook that receives the final file path. After a crop, from either source, both
	 * fromCamera and cropped arrive as true.
	 */
	protected void onPhotoReady(String filePath, boolean fromCamera, boolean cropped) {

	}

	/**
	 * With crop on, path names the file the crop writes to. Without crop, the returned content URI
	 * is resolved to a file path instead.
	 */
	public void pickFromGallery(boolean crop, String path, int width, int height) {
		cropAfterPick = crop;
		photoPath = path;
		cropWidth = width;
		cropHeight = height;
		Intent intent = new Intent();
		intent.setType("image/*");// 相片类型
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 230);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 230:
			// The gallery result carries the picked URI in the intent, so a missing intent is
			// treated like a cancelled pick.
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				if (cropAfterPick) {
					// The picked image is cropped into photoPath, so a gallery pick with crop on
					// needs a non-null path.
					cropImage(uri, Uri.fromFile(new File(photoPath)),
							cropWidth, cropHeight);
				} else {
					String filePath = CommonUtils.getFilePathFromUri(this, uri);
					onPhotoReady(filePath, false, false);
				}
			}
			break;

		case 231:
			if (resultCode == RESULT_OK) {
				if (cropAfterPick) {
					Uri uri = Uri.fromFile(new File(photoPath));
					// The camera shot is cropped in place: source and target are the same file.
					cropImage(uri, uri, cropWidth, cropHeight);
				} else {
					onPhotoReady(photoPath, true, false);
				}
			}
			break;

		case 232:
			if (resultCode == RESULT_OK) {
				onPhotoReady(photoPath, true, true);
			} else {
				// Guarded so that a null or empty photoPath never reaches the delete call after a
				// cancelled or failed crop.
				if (photoPath != null && photoPath.length() > 0) {
					CommonUtils.deleteRecursively(new File(photoPath));
				}
			}
			break;
		}
	}

	/**
	 * When width1024 is false, the image is resized with 1920 as the size argument. It either
	 * overwrites filePath or writes a new cache file named from System.nanoTime(). When width1024
	 * is true, the input path is returned unchanged. Callers use the returned path.
	 */
	public String compressImage(String filePath, boolean sameFile, boolean width1024) {
		if (!width1024) {
			if (sameFile) {
				CommonUtils.resizeImageTo(filePath, filePath, 1920);
			} else {
				String compressFilePath = CommonUtils.buildCacheDirPath(String
						.valueOf(System.nanoTime())
						+ ".jpeg");
				CommonUtils.resizeImageTo(filePath, compressFilePath, 1920);
				filePath = compressFilePath;
			}
		}
		return filePath;
	}

	/**
	 * A null user is ignored. The signed-in account opens AccountActivity. Any other user is
	 * handed to UserHomeActivity through its static pendingData field, which must be set before
	 * startActivity.
	 */
	public void openUserHome(User user) {
		if (user != null) {
			if (BkCoreService.getInstance().isCurrentAccountId(user.id)) {
				startActivity(new Intent(this, AccountActivity.class));
			} else {
				Intent intent = new Intent(this, UserHomeActivity.class);
				UserHomeActivity.pendingData = user;
				startActivity(intent);
			}
		}
	}

	@Override
	public void onResponse(ApiMessage result) {
		Log.i("bike",
				result.functionName + " result:" + result.errorMessage);
	}

	/**
	 * Builds an ApiMessage carrying a file path and starts a MultipartSubmitTask thread; unlike
	 * startRequestWorker, it sets no username or password. The tag comes back as resultData so one
	 * listener can tell calls apart. The assert states that the previous task worker must already
	 * have finished.
	 */
	protected void startTaskWorker(ResultListener listener,
			String functionName, String filePath, JSONObject requestParams,
			Object tag) {
		assert taskWorker == null || !taskWorker.isAlive();
		Log.i("bike", CommonUtils.nullToEmpty(filePath));
		ApiMessage request = new ApiMessage();
		request.functionName = functionName;
		request.requestParams = requestParams;
		request.resultData = tag;
		request.listener = listener;
		request.filePath = filePath;

		taskWorker = new MultipartSubmitTask();
		taskWorker.setRequest(request);
		taskWorker.handler = handler;
		taskWorker.start();
	}

	protected void startRequestWorker(ResultListener listener,
			String functionName, JSONObject requestParams, Object tag) {
		// Credentials are read from the account store's current user, so currentUser must be
		// non-null when this runs.
		assert requestWorker == null || !requestWorker.isAlive();
		ApiMessage request = new ApiMessage();
		request.functionName = functionName;
		request.username = getCoreService().accountStore.currentUser.username;
		request.password = getCoreService().accountStore.currentUser.password;
		request.requestParams = requestParams;
		request.resultData = tag;
		request.listener = listener;

		requestWorker = new CompressedPostTask();
		requestWorker.setRequest(request);
		requestWorker.handler = handler;
		requestWorker.start();
	}

	@Override
	public void onResult(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	//alias
	public void showWaitingDialog(String message, Refreshable callback) {
		onResultWithAction(message, callback, false);
	}

	@Override
	public void onResultWithAction(String message, Refreshable callback,
			boolean modal) {
		onWaitingShown();
		// A null message is replaced with the default working text; an empty string is kept as it
		// is.
		if (message == null)
			message = "正在努力工作中...";
		waitingCallback = callback;
		if (waitingView == null) {
			waitingView = getLayoutInflater().inflate(R.layout.waiting, null);
			final Button button = (Button) waitingView
					.findViewById(R.id.button1);
			button.setOnClickListener(new WaitingCancelClickListener(this));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			this.addContentView(waitingView, params);
		} else {
			waitingView.setVisibility(View.VISIBLE);
		}
		// Both branches make the overlay non-clickable; only the background differs.
		if (modal) {
			waitingView.setBackgroundDrawable(null);
			waitingView.setClickable(false);
			waitingView.setLongClickable(false);
		} else {
			waitingView.setBackgroundResource(R.color.black_transparent);
			waitingView.setClickable(false);
			waitingView.setLongClickable(false);
		}
		((TextView) waitingView.findViewById(R.id.textView1)).setText(message);
		Button button = (Button) waitingView.findViewById(R.id.button1);

		// The cancel button starts invisible either way. Only a non-modal overlay with a callback
		// fades it in over 1000 ms, after a 1000 ms offset.
		if (waitingCallback == null || modal) {
			button.setVisibility(View.INVISIBLE);
		} else {
			button.setVisibility(View.INVISIBLE);
			AlphaAnimation animation = new AlphaAnimation(0.f, 1.f);
			animation.setDuration(1000L);
			animation.setStartOffset(1000L);
			animation.setAnimationListener(new ShowOnEndListener(button));
			button.startAnimation(animation);
		}
		View panel = waitingView.findViewById(R.id.view1);

		if (!modal) {
			panel.setVisibility(View.INVISIBLE);
			AlphaAnimation animation = new AlphaAnimation(0.f, 1.f);
			animation.setDuration(1000L);
			animation.setStartOffset(10L);
			animation.setAnimationListener(new ShowOnEndListener(panel));
			panel.startAnimation(animation);
		} else {
			panel.setVisibility(View.VISIBLE);
		}
	}


	protected void onWaitingShown() {

	}

	protected void onWaitingHidden() {

	}

	/**
	 * Modal with empty text, so the cancel button stays hidden even though this activity is passed
	 * as the callback.
	 */
	protected void showDefaultWaiting() {
		onResultWithAction("", this, true);
	}

	/**
	 * Non-modal with this activity as the callback, so the cancel button fades in after its delay.
	 */
	protected void showWaitingWithCallback(String message) {
		onResultWithAction(message, this, false);
	}

	//alias
	protected void showBlankWaiting() {
		showWaitingWithCallback("");
	}

	/**
	 * Returns false before the overlay has ever been shown.
	 */
	protected boolean isWaitingVisible() {
		return waitingView != null && waitingView.getVisibility() == View.VISIBLE;
	}

	// alias
	protected void sendRequest(String functionName, String filePath,
			JSONObject requestParams, Object tag) {
		startTaskWorker(this, functionName, filePath, requestParams, tag);
	}

	protected void sendRequestWithData(String functionName,
			JSONObject requestParams, Object data) {
		startRequestWorker(this, functionName, requestParams, data);
	}

	protected void sendRequestSimple(String functionName,
			JSONObject requestParams) {
		startRequestWorker(this, functionName, requestParams, null);
	}

	/**
	 * Does nothing on success. A failure with an HTTP response shows errorMessage in a dialog. A
	 * failure without a response shows the no-network toast only when the network is down;
	 * otherwise it stays silent.
	 */
	public void handleRequestError(ApiMessage result) {
		if (!result.isSuccess()) {
			if (result.hasHttpResponse()) {
				showAlert(result.errorMessage);
			} else {
				if (!getCoreService().connection.isNetworkAvailable()) {
					Toast.makeText(this, getString(R.string.no_network),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Registers this activity for one command; onDestroy later calls unregister(this) on the same
	 * Dispatcher.
	 */
	public void subscribe(String command) {
		Dispatcher dispatcher = Dispatcher.getInstance();
		dispatcher.register(command, this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters from the Dispatcher and cancels running work through refresh before the
		// framework teardown in super.onDestroy.
		Dispatcher dispatcher = Dispatcher.getInstance();
		dispatcher.unregister(this);
		refresh();
		super.onDestroy();
	}

	public FragmentManager getFragmentManagerCompat() {
		return getSupportFragmentManager();
	}

	public void finishActivity() {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds three settings items in group 1231 with ids 34563 to 34565, which
		// onOptionsItemSelected matches to the GPS, Wi-Fi and wireless settings screens.
		int groupId = 1231;
		menu.add(groupId, 34563, 0, "GPS设置");
		menu.add(groupId, 34564, 0, "WIFI设置");
		menu.add(groupId, 34565, 0, "无线设置");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to precede any content, so subclasses must call super.onCreate
		// before setContentLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Tracking calls are made only once the core service is ready.
		if (CommonUtils.isCoreServiceReady())
		{
			ActivityTracker.onPause(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (CommonUtils.isCoreServiceReady())
		{
			ActivityTracker.onResume(this);
		}
	}

	@Override
	public void onBackPressed() {
		// While the request worker is alive, back hides the overlay and cancels the work instead
		// of leaving. A running task worker on its own does not stop back from finishing the
		// activity.
		if (isRequestRunning()) {
			onFinished();
			cancelWorkers();
		} else {
			finish();
		}
	}

	public BkCoreService getCoreService() {
		return BkCoreService.getInstance();
	}

	public boolean isLoggedIn() {
		return BkCoreService.getInstance().hasCredentials();
	}

	public void showAlert(String message) {
		CommonUtils.showMessageDialog(this, message);
	}

	/**
	 * Returns the login state immediately. The register, login or later dialog appears only when
	 * the user is logged out and showDialog is true, and the method does not wait for the user's
	 * choice.
	 */
	public boolean checkLoginOrPrompt(boolean showDialog) {
		boolean isLoggedin = isLoggedIn();
		if (!isLoggedin) {
			if (showDialog) {
				DialogInterface.OnClickListener listener = new RegisterDialogListener(
						this);
				DialogInterface.OnClickListener listener2 = new LoginDialogListener(
						this);
				DialogInterface.OnClickListener listener3 = new CancelDialogListener(
						this);
				new AlertDialog.Builder(this)
				.setMessage("登录用户才能访问此功能。\n是否去注册和登录？")
				.setPositiveButton("注册", listener)
				.setNeutralButton("登录", listener2)
				.setNegativeButton("以后再说", listener3).show();
			}
		}
		return isLoggedin;
	}

	public boolean requireLogin() {
		// 默认提示并返回结果
		return checkLoginOrPrompt(true);
	}

	@Override
	public void onFinished() {
		if (this.waitingView != null) {
			this.waitingView.setVisibility(View.GONE);
			onWaitingHidden();
		}
	}

	public void setHeaders(String title) {
		if (navHeader != null) {
			navHeader.setHeaders(title);
		}
	}

	/**
	 * Inflates the given layout resource into layout_activity's body container. A back button is
	 * added unless the activity was launched with is_nav_root set to true.
	 */
	public void setContentLayout(int view) {
		super.setContentView(R.layout.layout_activity);
		navHeader = (BkNavHeader) findViewById(R.id.navHeader);
		navBody = (ViewGroup) findViewById(R.id.navBody);
		getLayoutInflater().inflate(view, navBody);
		Intent intent = getIntent();
		isNavRoot = intent.getBooleanExtra("is_nav_root", false);
		if (!isNavRoot) {
			navHeader.setLeftImage(R.drawable.back);
			navHeader.setLeftClickListener(new LayoutBackClickListener(this));
		}
	}

	/**
	 * Same frame as setContentLayout, but adds a ready-made view that fills the whole body.
	 */
	public void setContentViewEx(View view) {
		super.setContentView(R.layout.layout_activity);
		navHeader = (BkNavHeader) findViewById(R.id.navHeader);
		navBody = (ViewGroup) findViewById(R.id.navBody);
		navBody.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Intent intent = getIntent();
		isNavRoot = intent.getBooleanExtra("is_nav_root", false);
		if (!isNavRoot) {
			navHeader.setLeftImage(R.drawable.back);
			navHeader.setLeftClickListener(new ContentViewBackClickListener(this));
		}
	}

	/**
	 * A worker counts as running only while its thread is alive, not merely while the field is
	 * set.
	 */
	boolean isRequestRunning() {
		return requestWorker != null && requestWorker.isAlive();
	}

	boolean isTaskRunning() {
		return taskWorker != null && taskWorker.isAlive();
	}

	boolean isBusy() {
		return isRequestRunning() || isTaskRunning();
	}

	// return true if busy
	protected boolean checkNetwork(boolean showErrorMessage) {
		if (this.isBusy()) {
			if (showErrorMessage)
				showAlert("网络正忙，请稍后再试。");
			return true;
		}
		return false;
	}

	/**
	 * Starts the view 40 pixels below its place and bounces it up into position over 800 ms.
	 */
	public void startBigButtonAnimation(View view) {
		TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 40,
				Animation.ABSOLUTE, 0);
		animation.setInterpolator(new BounceInterpolator());
		animation.setDuration(800);
		animation.setStartOffset(0);
		animation.setAnimationListener(new ShowOnEndListener(view));
		view.startAnimation(animation);
	}

}
