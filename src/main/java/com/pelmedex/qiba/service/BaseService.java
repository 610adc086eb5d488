/*
 * Base for the app's API services: it builds an ApiMessage from an action name, parameters and
 * caller data, hands it to a task, and gets the result back through a ResultHandler that calls
 * onResponse on the message's listener. Requests with a file path go through startRequest and
 * requestThread. Account requests go through startUserRequest and userRequestThread, which copy
 * the current user's username and password into the message. Each slot tracks one task at a time,
 * so callers check isBusy or rejectIfBusy first. Subclasses override onResponse to route by
 * functionName and usually forward results to Dispatcher.
 */
package com.pelmedex.qiba.service;

import android.os.Handler;
import android.util.Log;

import com.pelmedex.qiba.util.CommonUtils;

import org.json.JSONObject;

public abstract class BaseService implements ResultListener {
    /**
     * Task for requests that carry a file path; each startRequest replaces it, and
     * isRequestRunning and cancelRequests reach the task through this field.
     */
    MultipartSubmitTask requestThread;
    /**
     * Task for account requests; it is replaced and checked the same way as requestThread.
     */
    CompressedPostTask userRequestThread;
    Handler resultHandler;

    public BaseService() {
        // A Handler built with no looper argument binds to the constructing thread's looper, and
        // both task kinds are given this same handler.
        this.resultHandler = new ResultHandler(this);
    }

    void startRequest(ResultListener listener, String action, String fileName, JSONObject params, Object resultData) {
        // Only one file request is tracked at a time: the new task replaces requestThread. The
        // assert checks this only when assertions are enabled.
        assert this.requestThread == null || !this.requestThread.isAlive();

        ApiMessage apiMessage = new ApiMessage();
        apiMessage.functionName = action;
        apiMessage.filePath = fileName;
        apiMessage.requestParams = params;
        apiMessage.resultData = resultData;
        apiMessage.listener = listener;
        this.requestThread = new MultipartSubmitTask();
        this.requestThread.setRequest(apiMessage);
        // The handler is attached before start() so it is in place before the task runs.
        this.requestThread.handler = this.resultHandler;
        this.requestThread.start();
    }

    /**
     * Precondition: no user request is in flight. Credentials are read from accountStore.currentUser when
     * the request is sent, so that user must be set.
     */
    void startUserRequest(ResultListener listener, String action, JSONObject params, Object resultData) {
        assert this.userRequestThread == null || !this.userRequestThread.isAlive();

        ApiMessage apiMessage = new ApiMessage();
        apiMessage.functionName = action;
        apiMessage.username = getService().accountStore.currentUser.username;
        apiMessage.password = getService().accountStore.currentUser.password;
        apiMessage.requestParams = params;
        apiMessage.resultData = resultData;
        apiMessage.listener = listener;
        this.userRequestThread = new CompressedPostTask();
        this.userRequestThread.setRequest(apiMessage);
        this.userRequestThread.handler = this.resultHandler;
        this.userRequestThread.start();
    }

    /**
     * imagePath becomes the message's filePath, so this goes through the file task with the
     * service itself as listener.
     */
    void sendRequestWithType(String action, String imagePath, JSONObject params, Object resultData) {
        startRequest(this, action, imagePath, params, resultData);
    }

    /**
     * No caller data is given, so resultData stays null when the result comes back.
     */
    void sendRequest(String action, JSONObject params) {
        startUserRequest(this, action, params, null);
    }

    void sendRequestWithData(String action, JSONObject params, Object resultData) {
        startUserRequest(this, action, params, resultData);
    }

    @Override
    public void onResponse(ApiMessage httpResult) {
        // Logs the action with its errorMessage; overrides that call super keep this log.
        Log.i("bike", httpResult.functionName + " result:" + httpResult.errorMessage);
    }

    public void loadCache() {
    }

    void dispatchResult(ApiMessage result) {
        Dispatcher.getInstance().dispatch(result);
    }

    public void saveCache() {
    }

    BkCoreService getService() {
        return BkCoreService.getInstance();
    }

    /**
     * Returns true and shows a message dialog while either task is alive, so callers can return
     * early instead of replacing a live task.
     */
    boolean rejectIfBusy() {
        if (isBusy()) {
            CommonUtils.showMessageDialog(getService(), "网络正忙,请稍后再试!");
            return true;
        }
        return false;
    }

    /**
     * Cancels only the tasks still alive; a finished or never-started task is left alone.
     */
    public void cancelRequests() {
        if (isUserRequestRunning()) {
            this.userRequestThread.cancel();
        }
        if (isRequestRunning()) {
            this.requestThread.cancel();
        }
    }

    public boolean isUserRequestRunning() {
        return this.userRequestThread != null && this.userRequestThread.isAlive();
    }

    public boolean isRequestRunning() {
        return this.requestThread != null && this.requestThread.isAlive();
    }

    public boolean isBusy() {
        return isUserRequestRunning() || isRequestRunning();
    }
}
