/*
 * Base layout for screens that call the server. It starts a CompressedPostTask (a fetch, with the
 * current user's credentials) or a MultipartSubmitTask (a request, with a file path); each carries
 * an ApiMessage and this layout's handler, and each is tracked through its thread state. It also
 * shows a reusable waiting overlay that onFinished hides. handleResult turns failed results into a
 * dialog or a no-network toast. isBusy, checkNetwork and stopRunning read or cancel the two task
 * fields.
 */
package com.pelmedex.qiba.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.Refreshable;
import com.pelmedex.qiba.ResultCallback;
import com.pelmedex.qiba.base.ShowOnEndListener;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.service.CompressedPostTask;
import com.pelmedex.qiba.service.MultipartSubmitTask;
import com.pelmedex.qiba.service.ResponseListener;
import com.pelmedex.qiba.util.CommonUtils;

import org.json.JSONObject;

public class ServiceLayout extends RelativeLayout implements ResultCallback,
        Refreshable, ResponseListener, com.pelmedex.qiba.service.ResultListener {

    /**
     * The Refreshable last passed to onResultWithAction; the overlay helpers below always pass
     * this layout itself.
     */
    Refreshable listener;

    /**
     * Handed to every task this layout starts; ServiceMessageHandler is built with this layout as
     * its argument.
     */
    Handler handler = new ServiceMessageHandler(this);

    public ServiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The most recent task of each kind. A field stays set after its thread ends until stopRunning
     * cancels it, so liveness, not null, means running.
     */
    CompressedPostTask fetchThread;
    MultipartSubmitTask requestThread;

    /**
     * Cancels at most one task per call, the fetch first; onStopped, an empty hook here, runs only
     * when neither task is alive.
     */
    void stopRunning() {
        if (isSyncRunning()) {
            fetchThread.cancel();
            fetchThread = null;
        } else if (isRequestRunning()) {
            requestThread.cancel();
            requestThread = null;
        } else {
            onStopped();
        }
    }

    void onStopped() {

    }

    protected void startRequest(com.pelmedex.qiba.service.ResultListener listener, String funcName,
                                String filename, JSONObject request, Object decodeResultClass) {
        // Precondition: no request task is alive. With assertions disabled, a running one is
        // simply replaced in the field.
        assert (requestThread == null) || (!requestThread.isAlive());

        Log.i("bike", CommonUtils.nullToEmpty(filename));

        // A request message has no username or password, unlike startFetch; filePath carries the
        // given filename.
        ApiMessage message = new ApiMessage();
        message.functionName = funcName;
        message.requestParams = request;
        message.resultData = decodeResultClass;
        message.listener = listener;
        message.filePath = filename;

        requestThread = new MultipartSubmitTask();
        requestThread.setRequest(message);
        requestThread.handler = handler;
        requestThread.start();
    }

    protected void startFetch(com.pelmedex.qiba.service.ResultListener listener, String funcName,
                              JSONObject request, Object decodeResultClass) {
        // Same precondition as startRequest, for the fetch task.
        assert (fetchThread == null) || (!fetchThread.isAlive());

        ApiMessage message = new ApiMessage();
        message.functionName = funcName;
        // accountStore.currentUser must be non-null here; credentials are read at send time.
        message.username = getService().accountStore.currentUser.username;
        message.password = getService().accountStore.currentUser.password;
        message.requestParams = request;
        message.resultData = decodeResultClass;
        message.listener = listener;

        fetchThread = new CompressedPostTask();
        fetchThread.setRequest(message);
        fetchThread.handler = handler;
        fetchThread.start();
    }

    @Override
    public void onResult(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    View waitingView;

    @Override
    public void onResultWithAction(String msg, Refreshable listener, boolean blocking) {
        // A null message falls back to the default wait text; the helpers below pass an empty
        // string, which shows blank text instead.
        if (msg == null) {
            msg = "正在努力工作中...";
        }

        this.listener = listener;

        // The overlay is inflated and added once, filling this layout, then reused by toggling
        // visibility; onFinished sets it GONE.
        if (waitingView == null) {
            waitingView = LayoutInflater.from(getContext()).inflate(
                    R.layout.waiting, null);

            Button refreshButton = (Button) waitingView.findViewById(R.id.button1);
            refreshButton.setOnClickListener(new RefreshClickListener(this));

            LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            addView(waitingView, params);
        } else {
            waitingView.setVisibility(View.VISIBLE);
        }

        // Blocking clears the background and non-blocking uses the translucent black colour; both
        // branches leave the overlay non-clickable.
        if (blocking) {
            waitingView.setBackgroundDrawable(null);
            waitingView.setClickable(false);
            waitingView.setLongClickable(false);
        } else {
            waitingView.setBackgroundResource(R.color.black_transparent);
            waitingView.setClickable(false);
            waitingView.setLongClickable(false);
        }

        TextView txtView = (TextView) waitingView
                .findViewById(R.id.textView1);

        txtView.setText(msg);

        Button btn = (Button) waitingView.findViewById(R.id.button1);

        // The refresh button starts invisible. Only a non-blocking call with a listener animates
        // it, fading it over 1000 ms after a 1000 ms delay with a ShowOnEndListener attached.
        if (listener != null && (!blocking)) {
            btn.setVisibility(View.INVISIBLE);
            AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
            alpha.setDuration(1000);
            alpha.setStartOffset(1000);
            alpha.setAnimationListener(new ShowOnEndListener(btn));
            btn.startAnimation(alpha);
        } else {
            btn.setVisibility(View.INVISIBLE);
        }

        View waitingImage = waitingView.findViewById(R.id.view1);

        // Non-blocking fades the image in over 1000 ms after 10 ms; blocking shows it at once.
        if (!blocking) {
            waitingImage.setVisibility(View.INVISIBLE);
            AlphaAnimation imageAlpha = new AlphaAnimation(0.0f, 1.0f);
            imageAlpha.setDuration(1000);
            imageAlpha.setStartOffset(10);
            imageAlpha.setAnimationListener(new ShowOnEndListener(waitingImage));
            waitingImage.startAnimation(imageAlpha);
        } else {
            waitingImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With a path, the call goes through the multipart task, otherwise through the fetch task;
     * this layout is the listener either way.
     */
    protected void sendRequest(String name, String path, JSONObject request,
                               Object resultValue) {
        startRequest(this, name, path, request, resultValue);
    }

    protected void sendRequest(String name, JSONObject request) {
        startFetch(this, name, request, null);
    }

    protected void sendRequest(String name, JSONObject request, Object resultValue) {
        startFetch(this, name, request, resultValue);
    }

    /**
     * Returns true when busy, so callers proceed only on false; warning adds a message dialog.
     */
    protected boolean checkNetwork(boolean warning) {
        if (isBusy()) {
            if (warning)
                showMessage("网络正忙，请稍后再试。");

            return true;
        }

        return false;
    }

    @Override
    public void onResponse(ApiMessage message) {
        Log.i("bike", message.functionName + " result:" + message.errorMessage);
    }

    @Override
    public void onFinished() {
        if (waitingView != null)
            waitingView.setVisibility(View.GONE);
    }

    public void showMessage(String msg) {
        CommonUtils.showMessageDialog(getContext(), msg);
    }

    protected void showDefaultOverlay() {
        showOverlay("");
    }

    /**
     * Passes this layout as the listener, non-blocking, so the refresh button fades in;
     * showBlockingOverlay gets no button.
     */
    protected void showOverlay(String msg) {
        onResultWithAction(msg, this, false);
    }

    protected void showBlockingOverlay() {
        onResultWithAction("", this, true);
    }

    /**
     * Success does nothing. A failure with an HTTP response shows its error message in a dialog.
     * One without shows a toast only when the network is unavailable, otherwise nothing.
     */
    public void handleResult(ApiMessage message) {
        if (!message.isSuccess()) {
            if (message.hasHttpResponse()) {
                showMessage(message.errorMessage);

                return;
            }

            if (!getService().connection.isNetworkAvailable()) {
                Toast.makeText(getContext(), getContext().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    /**
     * Refreshing only stops one running task, via stopRunning.
     */
    @Override
    public void refresh() {
        stopRunning();
    }

    public BkCoreService getService() {
        return BkCoreService.getInstance();
    }

    public boolean isBusy() {
        return isSyncRunning() || isRequestRunning();
    }

    boolean isSyncRunning() {
        return (fetchThread != null) && fetchThread.isAlive();
    }

    boolean isRequestRunning() {
        return (requestThread != null) && requestThread.isAlive();
    }

}
