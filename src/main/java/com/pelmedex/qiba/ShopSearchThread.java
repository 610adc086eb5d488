/*
 * Runs a keyword search around a location off the UI thread and returns the outcome through a
 * Handler. run calls loadPage once and then posts a message with what 0 whose obj is this thread,
 * so the receiver reads result, pageIndex and shops straight off the object. The handler field
 * must be set before start.
 */
package com.pelmedex.qiba;

import android.os.Handler;
import android.os.Message;

import com.amap.mapapi.c.a;
import com.amap.mapapi.c.b;
import com.amap.mapapi.c.c;
import com.pelmedex.qiba.model.LocationInfo;
import com.pelmedex.qiba.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopSearchThread extends Thread {
    public Handler handler;
    
    final NearbyShopActivity activity;
    
    public ShopSearchThread(NearbyShopActivity activity){
    	this.activity = activity;
    }
    public String keyword;
	public a result;
	public int pageIndex;
	public List shops;
	public LocationInfo searchArea;
    
    // The first call runs the search; later calls fetch the next page of results.
    void loadPage()
    {
    	try{

    		if (result == null){
    			// Without a keyword or a searchArea nothing is searched, and shops stays null,
    			// which the receiver treats as a failure.
    			if (!CommonUtils.isEmpty(keyword)&&searchArea != null){
	    			c keyQuery = new c(keyword, null);
					b keySearch = new b(activity, keyQuery);
					keySearch.a(new com.amap.mapapi.c.d(searchArea.getGeoPoint(), 20000));
					try {
						result = keySearch.a();
						// Pages are fetched from 1. When result.a() is 0, shops becomes an empty
						// list rather than null, and pageIndex keeps its value.
						if (result.a() > 0){
							shops = result.b(1);
							pageIndex = 1;
						}
						else{
							shops = new ArrayList();
						}
					} catch (com.amap.mapapi.core.a e1) {
						e1.printStackTrace();
					}
    			}
    		}
    		else{
    			if (pageIndex < result.a()){
    				try {
						shops = result.b(pageIndex + 1);
						// pageIndex advances only after the fetch returns, so after an exception
						// shops still holds the previous page.
						pageIndex ++;
					} catch (com.amap.mapapi.core.a e1) {
						e1.printStackTrace();
					}
    			}
    		}
    	}
    	catch (Exception e){}
    }

    /**
     * Any exception inside loadPage is swallowed there, so the message below is always posted once
     * loadPage returns.
     */
    public void run(){
    	loadPage();
    	
    	Message msg = new Message();
		msg.what = 0;
		msg.obj = this;
		handler.sendMessage(msg);
    }
}
