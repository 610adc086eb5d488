/*
 * Main share feed with tabs in the nav header: tab indexes 1, 2 and 3 add the jing, hot and atten
 * flags to the GetShareList request, and any other index adds none. The cache key is the tab
 * index, so each tab has its own cache. Choosing tab 3 loads only after requireLogin returns true,
 * and the header itself is hidden.
 */
package com.pelmedex.qiba.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;
import com.pelmedex.qiba.view.BkNavHeader;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareListActivity_main extends ShareListActivity {
    /**
     * Opens the editor only when requireLogin returns true.
     */
    void openEditor() {
        if (this.requireLogin() == false)
            return; 
        
        startActivity(new Intent(this, ShareEditActivity.class));        
    }
    
    @Override
    public void onNavHeaderChosen(BkNavHeader header) {
        // Without login, tab 3 loads nothing.
        if (navHeader.getSelectedIndex() == 3) {
        	if (this.requireLogin() == false)
        		return;
        }
    
        loadOrPrompt();
    }

    @Override
    public void onResponse(ApiMessage m) {
        super.onResponse(m);
        if ("GetShareList".equals(m.functionName)) {
            this.handleResult(m);
        }
    }

    @Override
    public String getUrl() {
    	return CacheManager.mainSharesKey;
    }
    
    @Override
    void loadPage(int offset) {
    	if (!this.checkNetwork(true)) {
            this.showDefaultWaiting();
            JSONObject j = new JSONObject();
            try {
                j.put("offset", offset);
                // Tab 2, for example, sends offset, "hot": true and the common parameters.
                int tab = navHeader.getSelectedIndex();
                if (tab == 1)
                    j.put("jing", true);
                if (tab == 2)
                    j.put("hot", true);
                if (tab == 3)
                    j.put("atten", true);
            	this.getCoreService().settings.addCommonParams(j);
                this.sendRequestWithData("GetShareList", j, offset);
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public String getCacheKey() {
    	return String.valueOf(navHeader.getSelectedIndex());
    }
    
	ImageView bigAddButton;
	
	@Override
	void initData() {
		navHeader.setTitle("骑分享");
		navHeader.setVisibility(View.GONE);
	}

	@Override
	void initHeader() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        bigAddButton = (ImageView) findViewById(R.id.imageView_big_add);
        bigAddButton.setVisibility(View.VISIBLE);
		bigAddButton.setOnClickListener(new MainAddClickListener(this));
		loadOrPrompt();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The big add button's animation restarts on every resume, after the base resume.
		startBigButtonAnimation(bigAddButton);
	}	
}
