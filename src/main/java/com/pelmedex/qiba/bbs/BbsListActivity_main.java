/*
 * Shows the main forum list with four filters picked by the nav header index. Index 0 sends no
 * flag, 1 sets jing, 2 sets hot and 3 sets atten. Each filter caches under its own key, and the
 * atten filter asks for login before it loads. The large add button is restarted in its animation
 * on every resume. openEditor opens the editor only after requireLogin passes.
 */
package com.pelmedex.qiba.bbs;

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

public class BbsListActivity_main extends BbsListBaseActivity {
	ImageView addButton;

	void openEditor() {
		if (requireLogin())
			startActivity(new Intent(this,
					BbsEditActivity.class));
	}

	@Override
	public void onNavHeaderChosen(BkNavHeader header) {
		// Index 3 loads only after requireLogin succeeds; every other index loads at once.
		if ((navHeader.getSelectedIndex() != 3) || (requireLogin()))
			loadOrPrompt();
	}

	@Override
	public void onResponse(ApiMessage message) {
		super.onResponse(message);
		if ("GetBbsList".equals(message.functionName))
			handleResponse(message);
	}

	@Override
	public String getUrl() {
		return CacheManager.mainBbssKey;
	}

	@Override
	void loadPage(int offset) {
		if (!checkNetwork(true)) {
			showDefaultWaiting();
			JSONObject json = new JSONObject();
			try {
				json.put("offset", offset);
				int i = navHeader.getSelectedIndex();
				if (i == 1)
					json.put("jing", true);
				if (i == 2)
					json.put("hot", true);
				if (i == 3)
					json.put("atten", true);
				getCoreService().settings.addCommonParams(json);
				sendRequestWithData("GetBbsList", json,
						Integer.valueOf(offset));
			} catch (JSONException e) {
			}
		}
	}

	@Override
	public String getCacheKey() {
		// Example: the hot filter, index 2, uses the cache key "2".
		return String.valueOf(navHeader.getSelectedIndex());
	}

	@Override
	protected void loadInitialData() {
		super.loadInitialData();
		navHeader.setTitle("骑论坛");
		navHeader.setVisibility(View.GONE);
	}

	@Override
	protected void setupViews() {
		super.setupViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addButton = (ImageView) findViewById(R.id.imageView_big_add);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new MainAddClickListener(this));
		loadOrPrompt();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startBigButtonAnimation(addButton);
	}
}
