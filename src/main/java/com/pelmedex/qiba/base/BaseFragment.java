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

/**
 * Base fragment: a nav header over a body layout, one tracked request worker, and a waiting
 * overlay. Worker results are posted to handler and delivered on the thread that created it.
 */
public class BaseFragment extends Fragment implements ResultCallback,
		Refreshable, ResponseListener, ResultListener {
	Handler handler = new ResultHandler(this);
	public BkNavHeader navHeader;
	protected ViewGroup navBody;
	protected ViewGroup container;
	CompressedPostTask worker;
	MultipartSubmitTask secondaryWorker;
	Refreshable callback;
	protected ViewGroup rootView;
	public boolean showBackButton;
	View waitingView;

	/**
	 * Inflates the shared frame, then the given body layout into navBody. This must run before any
	 * waiting call, because the overlay is added to rootView.
	 */
	public View inflateLayout(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle, int paramInt) {
		container = paramViewGroup;
		View localView = paramLayoutInflater.inflate(
				R.layout.layout_fragment, paramViewGroup, false);
		rootView = (ViewGroup) localView;
		navHeader = (BkNavHeader) localView.findViewById(R.id.navHeader);
		navBody = (ViewGroup) localView.findViewById(R.id.navBody);
		paramLayoutInflater.inflate(paramInt, navBody);
		// The back arrow and its goBack handler are installed only when showBackButton is true.
		if (showBackButton) {
			navHeader.setLeftImage(R.drawable.back);
			navHeader.setLeftClickListener(new FragmentBackClickListener(this));
		}
		return localView;
	}

	/**
	 * Moves the view in from 40 px below to its place with a bounce over 800 ms. The listener is
	 * told when the animation ends.
	 */
	public void playEntranceAnimation(View paramView) {
		TranslateAnimation localTranslateAnimation = new TranslateAnimation(
				0.0F, 0.0F, 40.0F, 0.0F);
		localTranslateAnimation.setInterpolator(new BounceInterpolator());
		localTranslateAnimation.setDuration(800L);
		localTranslateAnimation.setStartOffset(0L);
		localTranslateAnimation.setAnimationListener(new ShowOnEndListener(paramView));
		paramView.startAnimation(localTranslateAnimation);
	}

	/**
	 * Acts only on failed calls. With an HTTP response, the server's error text goes to a dialog.
	 * Without one, a no-network toast appears only if the connection reports disconnected;
	 * otherwise nothing is shown.
	 */
	public void handleResponse(ApiMessage paramApiMessage) {
		if (!paramApiMessage.isSuccess())
			if (paramApiMessage.hasHttpResponse())
				showMessage(paramApiMessage.errorMessage);
			else if (!getCoreService().connection.isNetworkAvailable())
				Toast.makeText(getActivity(),
						getString(R.string.no_network), 0).show();
	}

	/**
	 * Builds an ApiMessage carrying the stored account credentials and runs it on a new
	 * CompressedPostTask. The reply is posted to handler, which passes it to the listener's
	 * onResponse. Starting a new task replaces the worker reference, so isBusy and stopWorkers
	 * track only the newest one. Subclasses call checkBusy first.
	 */
	protected void startRequest(ResultListener paramResultListener,
			String paramString, JSONObject paramJSONObject,
			Object paramObject) {
		assert (this.worker == null) || (!this.worker.isAlive());
		ApiMessage localApiMessage = new ApiMessage();
		localApiMessage.functionName = paramString;
		localApiMessage.username = getCoreService().accountStore.currentUser.username;
		localApiMessage.password = getCoreService().accountStore.currentUser.password;
		localApiMessage.requestParams = paramJSONObject;
		// resultData rides on the message so the response handler can read it, for example a page
		// offset.
		localApiMessage.resultData = paramObject;
		localApiMessage.listener = paramResultListener;
		this.worker = new CompressedPostTask();
		this.worker.setRequest(localApiMessage);
		this.worker.handler = this.handler;
		this.worker.start();
	}

	@Override
	public void onResult(String paramString) {
		Toast.makeText(getActivity(), paramString, 0).show();
	}

	/**
	 * Shows the waiting overlay, inflated once and reused afterwards. With paramBoolean true there
	 * is no background, the indicator shows at once and there is no cancel button. With false the
	 * screen is dimmed, the indicator fades in, and the cancel button fades in only if a
	 * Refreshable was given.
	 */
	@Override
	public void onResultWithAction(String paramString,
			Refreshable paramRefreshable, boolean paramBoolean) {
		onBeforeWaiting();
		// Only null gets the default text; the empty string used by showDefaultWaiting and
		// showBlockingWaiting leaves the label blank.
		if (paramString == null)
			paramString = "正在努力工作中...";
		// The cancel button refreshes this callback.
		this.callback = paramRefreshable;
		if (this.waitingView == null) {
			this.waitingView = this.getActivity().getLayoutInflater().inflate(R.layout.waiting, null);
			((Button) this.waitingView.findViewById(R.id.button1))
					.setOnClickListener(new CancelWaitingListener(this));
			RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
					(ViewGroup.LayoutParams.FILL_PARENT), (ViewGroup.LayoutParams.FILL_PARENT));
			rootView.addView(this.waitingView, localLayoutParams);
		} else {
			this.waitingView.setVisibility(View.VISIBLE);
		}
		if (paramBoolean) {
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
				.setText(paramString);
		Button localButton = (Button) waitingView.findViewById(R.id.button1);
		// The cancel fade runs 1000 ms after a 1000 ms delay, so it completes about 2 s after the
		// overlay appears.
		if ((callback != null) && (!paramBoolean)) {
			localButton.setVisibility(4);
			AlphaAnimation localAlphaAnimation1 = new AlphaAnimation(
					0.0F, 1.0F);
			localAlphaAnimation1.setDuration(1000L);
			localAlphaAnimation1.setStartOffset(1000L);
			localAlphaAnimation1.setAnimationListener(new ShowOnEndListener(localButton));
			localButton.startAnimation(localAlphaAnimation1);
		} else {
			localButton.setVisibility(4);
		}
		View localView = waitingView.findViewById(R.id.view1);
		if (!paramBoolean) {
			localView.setVisibility(View.INVISIBLE);
			AlphaAnimation localAlphaAnimation2 = new AlphaAnimation(
					0.0F, 1.0F);
			localAlphaAnimation2.setDuration(1000L);
			localAlphaAnimation2.setStartOffset(10L);
			localAlphaAnimation2.setAnimationListener(new ShowOnEndListener(localView));
			localView.startAnimation(localAlphaAnimation2);
		} else {
			localView.setVisibility(View.VISIBLE);
		}
	}

	protected void sendRequest(String paramString,
			JSONObject paramJSONObject, Object paramObject) {
		startRequest(this, paramString, paramJSONObject, paramObject);
	}

	/**
	 * Returns whether credentials exist. When they don't and paramBoolean is true, it also offers
	 * register, login or later; the choice does not change the return value.
	 */
	public boolean requireLogin(boolean paramBoolean) {
		boolean localBoolean;
		if (!isLoggedIn()) {
			if (paramBoolean) {
				new AlertDialog.Builder(getActivity())
						.setMessage(
								"登录用户才能访问此功能。\n是否去注册和登录？")
						.setPositiveButton("注册",
								new FragmentRegisterDialogListener(this))
						.setNeutralButton("登录", new FragmentLoginDialogListener(this))
						.setNegativeButton("以后再说",
								new DismissDialogListener(this)).show();
			}
			localBoolean = false;
		} else {
			localBoolean = true;
		}
		return localBoolean;
	}

	@Override
	public void onResponse(ApiMessage paramApiMessage) {
		Log.i("bike", paramApiMessage.functionName + " result:"
				+ paramApiMessage.errorMessage);
	}

	public void showMessage(String paramString) {
		if (getActivity() != null)
			CommonUtils.showMessageDialog(getActivity(), paramString);
	}

	/**
	 * True while either worker thread is alive; paramBoolean adds a network-busy dialog. Call this
	 * before starting a request.
	 */
	protected boolean checkBusy(boolean paramBoolean) {
		boolean localBoolean;
		if (isBusy()) {
			if (paramBoolean)
				showMessage("网络正忙，请稍后再试。");
			localBoolean = true;
		} else {
			localBoolean = false;
		}
		return localBoolean;
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
	}

	/**
	 * Returns null; subclasses build their view through inflateLayout.
	 */
	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		return null;
	}

	/**
	 * onAfterWaiting runs only if an overlay was ever created.
	 */
	@Override
	public void onFinished() {
		if (waitingView != null) {
			waitingView.setVisibility(View.GONE);
			onAfterWaiting();
		}
	}

	protected void showWaitingMessage(String paramString) {
		onResultWithAction(paramString, this, false);
	}

	protected void goBack() {
		getFragmentManager().popBackStack();
	}

	@Override
	public void refresh() {
		stopWorkers();
	}

	/**
	 * Unregisters from the Dispatcher, then stops a running worker through refresh.
	 */
	@Override
	public void onDestroy() {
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

	protected void onBeforeWaiting() {
	}

	protected void onAfterWaiting() {
	}

	protected void showBlockingWaiting() {
		onResultWithAction("", this, true);
	}

	protected void showDefaultWaiting() {
		showWaitingMessage("");
	}

	/**
	 * Cancels at most one worker: the primary if alive, else the secondary. onCancelled runs only
	 * when neither was running.
	 */
	void stopWorkers() {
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

	protected void onCancelled() {
	}
}
