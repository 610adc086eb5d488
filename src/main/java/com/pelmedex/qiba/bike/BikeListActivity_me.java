package com.pelmedex.qiba.bike;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.adapter.BikeAdapter;
import com.pelmedex.qiba.adapter.ItemActionListener;
import com.pelmedex.qiba.base.BaseActivity;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.view.MyListView;

/**
 * Shows the user's own bikes straight from the service's myBikes.items, without paging.
 */
public class BikeListActivity_me extends BaseActivity implements ItemActionListener {
	MyListView listView;
	BikeAdapter adapter;
	ImageView addButton;
	
	void setupViews() {
		titleBar.setRightImage(R.drawable.edit);
		titleBar.setRightClickListener(new MeRefreshClickListener(this));
		
		listView = (MyListView)findViewById(R.id.mylistView1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MeItemClickListener(this));
	}
	
	void openDetail(int index){
		// Only bikes that report isDisplayable open. The detail screen receives the list and the
		// index through static fields.
		if(((Bike) adapter.getBikes().get(index)).isDisplayable()){
			BikeDetailActivity.bikes = adapter.getBikes();
			BikeDetailActivity.currentIndex = index;
			startActivity(new Intent(this, BikeDetailActivity.class));
		}
	}
	
	@Override
	public void onItemAction(BikeListAdapter sender, String action, int position) {
		if("delete".equals(action)){
			showProgress();
			Bike bike = (Bike) adapter.getBikes().get(position);
			// Deletes by list position. The adapter is re-bound to myBikes.items when the
			// DeleteBike reply arrives.
			getService().myBikes.delete(position);
		}
	}
	
	@Override
	public void onResponse(ApiMessage msg) {
		// Runs first, so any reply clears the progress shown for a delete.
		dismissWaiting();
		super.onResponse(msg);
		// For these replies the adapter is re-bound to myBikes.items whatever the outcome.
		if ("DeleteBike".equals(msg.functionName)
				|| "GetBikeList".equals(msg.functionName)
				|| "SaveBike".equals(msg.functionName)
				|| "SubmitImage".equals(msg.functionName)
				|| "ChangeImageText".equals(msg.functionName)){
			adapter.setBikes(getService().myBikes.items);
			adapter.notifyDataSetChanged();
		}else if("DeleteImage".equals(msg.functionName)){
			if (msg.isSuccess()) {
				adapter.setBikes(getService().myBikes.items);
				adapter.notifyDataSetChanged();
			}else{
				showError(msg);
			}
		}
	}
			
	void openEditor() {
		Intent intent = new Intent(this, BikeEditActivity.class);
		// The editor gets its owner through a static field that must be set before it starts.
		BikeEditActivity.owner = getService().account.user;
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Redraws after the editor opened with request code 1 returns.
		if(requestCode==1)
			adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_bike_list);

		adapter = new BikeAdapter(this);
		adapter.actionListener = this;
		// Bound before setupViews, because setupViews attaches the adapter to listView.
		adapter.setBikes(getService().myBikes.items);
		
		setupViews();
		
		titleBar.setTitle("我的车库");	
		registerFunction("DeleteBike");
		registerFunction("GetBikeList");
		registerFunction("SaveBike");
		registerFunction("SubmitImage");
		registerFunction("DeleteImage");
		registerFunction("ChangeImageText");
		
		addButton = (ImageView)findViewById(R.id.imageView_big_add);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new MeAddClickListener(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The add-button animation restarts on every resume.
		startBigButtonAnimation(addButton);
	}
}
