/*
 * Lists one user's shares, with the user handed in through the static pendingUser before launch.
 * Requests are GetShareList with user_id and offset, cached under the user id, and the title
 * depends on whether the user is the current account.
 */
package com.pelmedex.qiba.share;

import android.os.Bundle;

import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareListActivity_user extends ShareListActivity {
    
    User user;
    public static User pendingUser;
    
    @Override
    public void onResponse(ApiMessage m) {
        super.onResponse(m);
        if ("GetShareList".equals(m.functionName)) {
            this.handleResult(m);
        }
    }

    @Override
    public String getUrl() {
    	return CacheManager.userSharesKey;
    }
    
    @Override
    void loadPage(int offset) {
        if (!this.checkNetwork(true)) {
        	this.showDefaultWaiting();
        	JSONObject j = new JSONObject();
            try {
                // user must be non-null here; a launch without pendingUser set throws on user.id.
                j.put("user_id", user.id);
                j.put("offset", offset);
            	this.getCoreService().settings.addCommonParams(j);
                this.sendRequestWithData("GetShareList", j, offset);
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public String getCacheKey() {
    	// Keys the cache by user id, so each user's list is cached apart.
    	return String.valueOf(user.id);
    }
    
	@Override
	void initData() {
	    if (getCoreService().isCurrentAccount(user))
	        navHeader.setTitle("我的分享");	    
	    else
	        navHeader.setTitle("ta的分享");
	}

	@Override
	void initHeader() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // Taken before super.onCreate so user is set for anything it calls, and kept so a recreated
	    // screen finds it again; every launch sets it.
	    user = pendingUser;
		super.onCreate(savedInstanceState);
		loadOrPrompt();
	}	
}
