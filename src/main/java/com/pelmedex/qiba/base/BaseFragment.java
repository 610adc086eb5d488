/*
 * Provides shared plumbing for screens: it wraps a page layout under a navigation header, runs API
 * requests on a background worker, shows a waiting overlay and prompts for login. startRequest
 * builds an ApiMessage with the current account's credentials and hands it to a CompressedPostTask
 * along with the fragment's ResultHandler. That handler later calls the request's listener through
 * onResponse. The overlay is created on first use in onResultWithAction and hidden by onFinished.
 * Its cancel button calls the stored Refreshable, which by default is the fragment itself, so
 * cancelling runs refresh and stops the workers. Set showBackButton before calling inflateLayout,
 * and call inflateLayout before showing any overlay, because the overlay is attached to rootView.
 */
package com.pelmedex.qiba.base;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.Refreshable;
import com.pelmedex.qiba.ResultCallback;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.service.CompressedPostTask;
import com.pelmedex.qiba.service.Dispatcher;
import com.pelmedex.qiba.service.MultipartSubmitTask;
import com.pelmedex.qiba.service.ResponseListener;
import com.pelmedex.qiba.service.ResultListener;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.BkNavHeader;

import org.json.JSONObject;

public class BaseFragment extends Fragment implements ResultCallback,
		Refreshable, ResponseListener, ResultListener {
	/**
	 * Created with the fragment, so it is bound to the looper of the thread that constructs it.
	 * startRequest gives it to each worker so replies are handled through ResultHandler.
	 */
	Handler handler = new ResultHandler(this);
	public BkNavHeader navHeader;
	protected ViewGroup navBody;
	protected ViewGroup container;
	/**
	 * The thread from the latest startRequest. isBusy and stopWorkers read it, and the next
	 * request replaces it without waiting for it.
	 */
	CompressedPostTask worker;
	/**
	 * isBusy and stopWorkers treat it like worker, so either task being alive counts as busy.
	 */
	MultipartSubmitTask secondaryWorker;
	/**
	 * Target of the overlay's cancel button, replaced on each onResultWithAction call. The cancel
	 * button can only fade in when this is non-null.
	 */
	Refreshable callback;
	protected ViewGroup rootView;
	public boolean showBackButton;
	/**
	 * Inflated once on first use, then only switched between VISIBLE and GONE.
	 */
	View waitingView;

	public View inflateLayout(LayoutInflater inflater,
			ViewGroup parent, Bundle savedInstanceState, int layoutId) {
		container = parent;
		// The shared frame is inflated without being attached, then layoutId is inflated into its
		// navBody, so every page gets the same header and body container.
		View view = inflater.inflate(
				R.layout.layout_fragment, parent, false);
		rootView = (ViewGroup) view;
		navHeader = (BkNavHeader) view.findViewById(R.id.navHeader);
		navBody = (ViewGroup) view.findViewById(R.id.navBody);
		inflater.inflate(layoutId, navBody);
		// The back arrow and its goBack handler are installed only when showBackButton is true.
		if (showBackButton) {
			navHeader.setLeftImage(R.drawable.back);
			navHeader.setLeftClickListener(new FragmentBackClickListener(this));
		}
		return view;
	}

	/**
	 * Moves the view from 40 pixels below its place up to its place with a bounce over 800 ms.
	 * ShowOnEndListener receives the view when the animation ends.
	 */
	public void playEntranceAnimation(View view) {
		TranslateAnimation animation = new TranslateAnimation(
				0.0F, 0.0F, 40.0F, 0.0F);
		animation.setInterpolator(new BounceInterpolator());
		animation.setDuration(800L);
		animation.setStartOffset(0L);
		animation.setAnimationListener(new ShowOnEndListener(view));
		view.startAnimation(animation);
	}

	public void handleRequestError(ApiMessage result) {
		// Nothing happens on success. A failure with a server reply shows its errorMessage in a
		// dialog. A failure without a reply shows the no-network toast only when the connection
		// reports no network; otherwise nothing is shown.
		if (!result.isSuccess())
			if (result.hasHttpResponse())
				showMessage(result.errorMessage);
			else if (!getCoreService().connection.isNetworkAvailable())
				Toast.makeText(getActivity(),
						getString(R.string.no_network), Toast.LENGTH_SHORT).show();
	}

	protected void startRequest(ResultListener listener,
			String functionName, JSONObject requestParams,
			Object tag) {
		// Expects the previous worker to have finished. this.worker is overwritten below, so an
		// older thread would no longer be seen by isBusy or stopWorkers.
		assert (this.worker == null) || (!this.worker.isAlive());
		ApiMessage request = new ApiMessage();
		request.functionName = functionName;
		// Reads accountStore.currentUser, which must be non-null when any request starts.
		request.username = getCoreService().accountStore.currentUser.username;
		request.password = getCoreService().accountStore.currentUser.password;
		request.requestParams = requestParams;
		// The tag travels in resultData and comes back on the same ApiMessage, so a caller can
		// match a reply to an offset or an id.
		request.resultData = tag;
		request.listener = listener;
		this.worker = new CompressedPostTask();
		this.worker.setRequest(request);
		// The handler is set before start, so the worker holds it from the moment it runs.
		this.worker.handler = this.handler;
		this.worker.start();
	}

	@Override
	public void onResult(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the waiting overlay, inflated once and reused afterwards. With blocking true there
	 * is no background, the indicator shows at once and there is no cancel button. With false the
	 * screen is dimmed, the indicator fades in, and the cancel button fades in only if a
	 * Refreshable was given.
	 */
	@Override
	public void onResultWithAction(String message,
			Refreshable action, boolean blocking) {
		onBeforeWaiting();
		// Only null gets the default text. The empty string passed by showDefaultWaiting and
		// showBlockingWaiting leaves the label blank.
		if (message == null)
			message = "正在努力工作中...";
		// CancelWaitingListener calls this later. showWaitingMessage and showBlockingWaiting both
		// pass the fragment itself.
		this.callback = action;
		if (this.waitingView == null) {
			this.waitingView = this.getActivity().getLayoutInflater().inflate(R.layout.waiting, null);
			((Button) this.waitingView.findViewById(R.id.button1))
					.setOnClickListener(new CancelWaitingListener(this));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					(ViewGroup.LayoutParams.FILL_PARENT), (ViewGroup.LayoutParams.FILL_PARENT));
			// Added to rootView at full size, so rootView must already exist. Later calls reuse
			// this same view.
			rootView.addView(this.waitingView, params);
		} else {
			this.waitingView.setVisibility(View.VISIBLE);
		}
		if (blocking) {
			this.waitingView.setBackgroundDrawable(null);
			this.waitingView.setClickable(false);
			this.waitingView.setLongClickable(false);
		} else {
			this.waitingView
					.setBackgroundResource(R.color.black_transparent);
			this.waitingView.setClickable(false);
			this.waitingView.setLongClickable(false);
		}
		((TextView) waitingView.findViewById(R.id.textView1))
				.setText(message);
		Button button = (Button) waitingView.findViewById(R.id.button1);
		// The button starts invisible in both branches. Only a non-blocking wait with a callback
		// fades it in, starting at 1000 ms and ending at 2000 ms after the call.
		if ((callback != null) && (!blocking)) {
			button.setVisibility(View.INVISIBLE);
			AlphaAnimation animation = new AlphaAnimation(
					0.0F, 1.0F);
			animation.setDuration(1000L);
			animation.setStartOffset(1000L);
			animation.setAnimationListener(new ShowOnEndListener(button));
			button.startAnimation(animation);
		} else {
			button.setVisibility(View.INVISIBLE);
		}
		View panel = waitingView.findViewById(R.id.view1);
		// A non-blocking wait fades the panel in over 1000 ms after a 10 ms delay. A blocking wait
		// shows it at once.
		if (!blocking) {
			panel.setVisibility(View.INVISIBLE);
			AlphaAnimation animation = new AlphaAnimation(
					0.0F, 1.0F);
			animation.setDuration(1000L);
			animation.setStartOffset(10L);
			animation.setAnimationListener(new ShowOnEndListener(panel));
			panel.startAnimation(animation);
		} else {
			panel.setVisibility(View.VISIBLE);
		}
	}

	protected void sendRequest(String functionName,
			JSONObject requestParams, Object tag) {
		// Makes this fragment's own onResponse the receiver of the reply.
		startRequest(this, functionName, requestParams, tag);
	}

	/**
	 * Returns whether credentials exist. When they don't and showDialog is true, it also offers
	 * register, login or later; the choice does not change the return value.
	 */
	public boolean requireLogin(boolean showDialog) {
		boolean loggedIn;
		if (!isLoggedIn()) {
			if (showDialog) {
				new AlertDialog.Builder(getActivity())
						.setMessage(
								"登录用户才能访问此功能。\n是否去注册和登录？")
						.setPositiveButton("注册",
								new FragmentRegisterDialogListener(this))
						.setNeutralButton("登录", new FragmentLoginDialogListener(this))
						.setNegativeButton("以后再说",
								new DismissDialogListener(this)).show();
			}
			loggedIn = false;
		} else {
			loggedIn = true;
		}
		return loggedIn;
	}

	@Override
	public void onResponse(ApiMessage result) {
		// By default a reply is only logged, with its function name and error message.
		Log.i("bike", result.functionName + " result:"
				+ result.errorMessage);
	}

	public void showMessage(String message) {
		// Shows no dialog once the fragment is detached and getActivity returns null.
		if (getActivity() != null)
			CommonUtils.showMessageDialog(getActivity(), message);
	}

	/**
	 * True while either worker thread is alive; showDialog adds a network-busy dialog. Call this
	 * before starting a request.
	 */
	protected boolean checkBusy(boolean showDialog) {
		boolean busy;
		if (isBusy()) {
			if (showDialog)
				showMessage("网络正忙，请稍后再试。");
			busy = true;
		} else {
			busy = false;
		}
		return busy;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Returns no view; any view must come from a subclass override.
		return null;
	}

	@Override
	public void onFinished() {
		// Skipped when no overlay was ever created, so onAfterWaiting only follows an earlier
		// show.
		if (waitingView != null) {
			waitingView.setVisibility(View.GONE);
			onAfterWaiting();
		}
	}

	protected void showWaitingMessage(String message) {
		// Passes the fragment as the Refreshable, so the cancel button leads to refresh and stops
		// the workers.
		onResultWithAction(message, this, false);
	}

	protected void goBack() {
		getFragmentManager().popBackStack();
	}

	@Override
	public void refresh() {
		stopWorkers();
	}

	@Override
	public void onDestroy() {
		// Unregisters from the Dispatcher, then stops workers, before the framework tears the
		// fragment down.
		Dispatcher.getInstance().unregister(this);
		refresh();
		super.onDestroy();
	}

	public BkCoreService getCoreService() {
		return BkCoreService.getInstance();
	}

	public boolean isLoggedIn() {
		return BkCoreService.getInstance().hasCredentials();
	}

	public boolean ensureLogin() {
		return requireLogin(true);
	}

	boolean isBusy() {
		return (isWorkerRunning()) || (isSecondaryRunning());
	}

	boolean isWorkerRunning() {
		return (this.worker != null) && (this.worker.isAlive());
	}

	boolean isSecondaryRunning() {
		if ((this.secondaryWorker != null)
				&& (this.secondaryWorker.isAlive()))
			return true;
		else
			return false;
	}

	/**
	 * Hook run at the start of every onResultWithAction call; empty by default.
	 */
	protected void onBeforeWaiting() {
	}

	/**
	 * Hook run by onFinished after it hides an existing overlay.
	 */
	protected void onAfterWaiting() {
	}

	protected void showBlockingWaiting() {
		// A blocking overlay has no dim background and no cancel button, yet the fragment is still
		// stored as the callback.
		onResultWithAction("", this, true);
	}

	protected void showDefaultWaiting() {
		showWaitingMessage("");
	}

	void stopWorkers() {
		// Cancels at most one task per call, checking the main worker before the secondary one.
		// onCancelled runs only when neither was alive.
		if (isWorkerRunning()) {
			worker.cancel();
			worker = null;
		} else if (isSecondaryRunning()) {
			secondaryWorker.cancel();
			secondaryWorker = null;
		} else {
			onCancelled();
		}
	}

	/**
	 * Hook for subclasses, called from stopWorkers when there was nothing to cancel.
	 */
	protected void onCancelled() {
	}
}
