/*
 * Manages the user's own garage. The adapter shows bikeService.bikes directly, and deletes go to
 * bikeService by position. onCreate subscribes to the bike and image replies, and each of those
 * replies binds the adapter to that list again. The add button opens the edit screen with the
 * current user in pendingData, and the list is redrawn when it returns. The edit icon is handled
 * by MeEditClickListener.
 */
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
 * Shows the user's own bikes straight from the service's bikeService.bikes, without paging.
 */
public class BikeListActivity_me extends BaseActivity implements ItemActionListener {
	MyListView listView;
	BikeAdapter adapter;
	ImageView addButton;
	
	void setupViews() {
		navHeader.setRightImage(R.drawable.edit);
		navHeader.setRightClickListener(new MeEditClickListener(this));
		
		listView = (MyListView)findViewById(R.id.mylistView1);
		// setupViews runs after onCreate has created the adapter, so the list never gets a null
		// adapter.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MeItemClickListener(this));
	}
	
	void openDetail(int index){
		// Only bikes that pass isDisplayable open. The detail screen gets the live list and the
		// index through static fields.
		if(((Bike) adapter.getBikes().get(index)).isDisplayable()){
			BikeDetailActivity.sharedList = adapter.getBikes();
			BikeDetailActivity.sharedIndex = index;
			startActivity(new Intent(this, BikeDetailActivity.class));
		}
	}
	
	@Override
	public void onItemAction(BikeListAdapter sender, String action, int position) {
		if("delete".equals(action)){
			showBlankWaiting();
			Bike bike = (Bike) adapter.getBikes().get(position);
			// Deletes by list position. The adapter is re-bound to bikeService.bikes when the
			// DeleteBike reply arrives.
			getCoreService().bikeService.deleteBike(position);
		}
	}
	
	@Override
	public void onResponse(ApiMessage msg) {
		// onFinished runs first for every reply this screen receives, which ends the wait shown
		// for a delete.
		onFinished();
		super.onResponse(msg);
		// For these replies the adapter is re-bound to bikeService.bikes whatever the outcome.
		if ("DeleteBike".equals(msg.functionName)
				|| "GetBikeList".equals(msg.functionName)
				|| "SaveBike".equals(msg.functionName)
				|| "SubmitImage".equals(msg.functionName)
				|| "ChangeImageText".equals(msg.functionName)){
			adapter.setBikes(getCoreService().bikeService.bikes);
			adapter.notifyDataSetChanged();
		}else if("DeleteImage".equals(msg.functionName)){
			if (msg.isSuccess()) {
				adapter.setBikes(getCoreService().bikeService.bikes);
				adapter.notifyDataSetChanged();
			}else{
				handleRequestError(msg);
			}
		}
	}
			
	void openEditor() {
		Intent intent = new Intent(this, BikeEditActivity.class);
		BikeEditActivity.pendingData = getCoreService().accountStore.currentUser;
		// Request code 1 is the code onActivityResult checks before redrawing the list.
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is redrawn for any result code returned on request 1.
		if(requestCode==1)
			adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_bike_list);

		adapter = new BikeAdapter(this);
		adapter.actionListener = this;
		adapter.setBikes(getCoreService().bikeService.bikes);
		
		setupViews();
		
		navHeader.setTitle("我的车库");	
		// These six names are the replies onResponse handles.
		subscribe("DeleteBike");
		subscribe("GetBikeList");
		subscribe("SaveBike");
		subscribe("SubmitImage");
		subscribe("DeleteImage");
		subscribe("ChangeImageText");
		
		addButton = (ImageView)findViewById(R.id.imageView_big_add);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new MeAddClickListener(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The add button's animation restarts on every resume.
		startBigButtonAnimation(addButton);
	}
}
