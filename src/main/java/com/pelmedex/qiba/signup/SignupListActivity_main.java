/*
 * Shows all signups through the SignupListActivityBase paging, with GetSignupList requests that
 * carry only the offset plus the common settings params. initAdapter makes the big add button
 * visible and wires it toward openEditor, and onResume restarts its animation each time the screen
 * comes back.
 */
package com.pelmedex.qiba.signup;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All riding events, newest first, with the big add button that opens the editor.
 */
public class SignupListActivity_main extends SignupListActivityBase {
	ImageView addButton;

	void openEditor(){
		// The editor starts only when requireLogin returns true; otherwise nothing is started
		// here.
		if(requireLogin()){
			startActivity(new Intent(this, SignupEditActivity.class));
		}
	}

	@Override
	public String getUrl(){
		return CacheManager.mainSignupsKey;
	}

	@Override
	public String getCacheKey(){
		return "";
	}

	@Override
	void onCount(int offset){
		// checkNetwork returning true means no request may go out, so the waiting indicator is
		// never shown in that case.
		if(checkNetwork(true)){
			return;
		}
		showDefaultWaiting();
		JSONObject params=new JSONObject();
		try{
			params.put("offset",offset);
		}catch(JSONException e){
			e.printStackTrace();
		}
		getCoreService().settings.addCommonParams(params);
		sendRequestWithData("GetSignupList", params, offset);
	}

	@Override
	public void onResponse(ApiMessage msg){
		super.onResponse(msg);
		if("GetSignupList".equals(msg.functionName)){
			onPageResponse(msg);
		}
	}

	@Override
	void initAdapter(){
		navHeader.setTitle("骑行活动");
		addButton=(ImageView)findViewById(R.id.imageView_big_add);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new SignupListMainClickListener(this));
	}

	@Override
	void onDataReady(){
		loadOrPrompt();
	}

	@Override
	protected void onResume(){
		super.onResume();
		// addButton is assigned in initAdapter, so that call must come before the first onResume.
		startBigButtonAnimation(addButton);
	}
}
