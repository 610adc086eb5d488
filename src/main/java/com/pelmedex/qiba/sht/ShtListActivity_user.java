package com.pelmedex.qiba.sht;

import android.os.Bundle;

import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ShtListActivity_user extends ShtListBaseActivity {	
    /**
     * Static handoff. The caller sets it before starting this activity, and onCreate takes it and
     * keeps it.
     */
    public static User pendingUser;
    User user;	

    @Override
    public String getUrl() { 
	return CacheManager.userShtsKey;
    }
    
    @Override
    public void onResponse(ApiMessage message) {
        super.onResponse(message);
        if("GetShtList".equals(message.functionName)){
            handleResponse(message);
        }
    }

    @Override void loadPage(int offset){
        if(checkNetwork(true)){
            return;
        }
        showDefaultWaiting();

        JSONObject params = new JSONObject();
        try {
            params.put("offset",offset);
            params.put("user_id",user.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getCoreService().settings.addCommonParams(params);

        sendRequestWithData("GetShtList", params, offset);
    }

    @Override
    public String getCacheKey() {
        // The cache key is the user id alone, so each user's list is cached separately.
        return String.valueOf(user.id);
    }

    @Override
    void setupActions(){
        if(getCoreService().isCurrentAccount(user)){
          navHeader.setTitle("我的跳蚤市场");
      }else{
          navHeader.setTitle("ta的跳蚤市场");
      }
    }    

    @Override
    void setupExtras(){
        listView.showRefreshHeader();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Read before super.onCreate so user is set before any base setup runs. It is kept, so a
    	// recreated screen finds it again; every launch sets it.
    	user=pendingUser;
    	super.onCreate(savedInstanceState);
    	loadOrPrompt();
    }
}
