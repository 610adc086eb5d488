/*
 * Handler for a BkWebView's failed loads. It ignores the message content, blanks the view with
 * empty data, and shows a short failure toast.
 */
package com.pelmedex.qiba.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class LoadFailHandler extends Handler
{

	final BkWebView webView;

	LoadFailHandler(BkWebView webview)
	{
		super();
		webView = webview;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		webView.loadData("", "plain/text", "utf-8");
		Toast.makeText(webView.getContext(), "数据加载失败！", Toast.LENGTH_SHORT)
				.show();

	}

}
