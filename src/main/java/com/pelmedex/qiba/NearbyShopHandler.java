/*
 * Applies a finished ShopSearchThread to the nearby-shop activity on the UI thread. For what 0 the
 * message carries the thread itself, and the handler ends the loading state, then either reports
 * failure or stores the result and pageIndex and shows the shops.
 */
package com.pelmedex.qiba;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class NearbyShopHandler extends Handler {
	final NearbyShopActivity activity;
	
	NearbyShopHandler(NearbyShopActivity activity)
	{
		this.activity = activity;
	}
	
	public void handleMessage(Message msg)
	{
		switch (msg.what){
		case 0:
			// Loading ends before the null check, so it also ends after a failed search.
			activity.onFinished();
			activity.listView.onLoadComplete();
			ShopSearchThread res = (ShopSearchThread) msg.obj;
			// A null shops means the search was skipped or threw, and the user gets a long toast.
			if (res.shops == null){
				Toast.makeText(activity, "网络访问异常，获取失败。", Toast.LENGTH_LONG).show();
			}
			else{
				activity.cursor = res.result;
				activity.pageIndex = res.pageIndex;
				activity.showPois(res.shops);
				// The footer stays visible while another page remains after pageIndex (pages count
				// from 1, as in ShopSearchThread).
				if (res.pageIndex < res.result.a()){
					activity.listView.setFooterVisible(true);
				}
				else{
					activity.listView.setFooterVisible(false);
				}
			}
			break;
		}
		super.handleMessage(msg);
	}
}
