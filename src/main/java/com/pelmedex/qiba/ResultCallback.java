/*
 * Receives operation messages, a completion signal, and optionally a Refreshable to act on.
 */
package com.pelmedex.qiba;

public interface ResultCallback {
	public void onResult(String msg);
	public void onFinished();
	public void onResultWithAction(String msg,Refreshable action,boolean refreshRequest);

}
