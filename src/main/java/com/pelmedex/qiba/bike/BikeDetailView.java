/*
 * Shows one bike's detail page. bindBike inflates the reply layout for the bike in the public bike
 * field, finds the text and image views, fills them, and shows the edit button only to the bike's
 * owner. Each thumbnail stores its list index as its view id, so DetailImageClickListener can pass
 * that index to onImageClick, which hands the bike's image list to the full viewer through a
 * static field. onBindExtra likewise hands the bike and its user to the edit screen through static
 * fields before starting it.
 */
package com.pelmedex.qiba.bike;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.asyncimage.AsyncImageView;
import com.pelmedex.qiba.base.BaseContentView;
import com.pelmedex.qiba.model.Link;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.ImageListViewerActivity;
import com.pelmedex.qiba.view.MyListViewCallback;

public class BikeDetailView extends BaseContentView implements MyListViewCallback {
	/**
	 * Must be set before bindBike. bindBike and bindText read it without a null check.
	 */
	public Bike bike;
	
	TextView nameView;
	TextView brandView;
	TextView memoView;
	LinearLayout imageContainer;
	
	public BikeDetailView(Context context) {
		this(context, null);
	}
	
	public BikeDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onBindExtra() {
		Intent intent = new Intent(getContext(), BikeEditActivity.class);
		// The static fields are set before startActivity so the edit screen finds them when it
		// starts.
		BikeEditActivity.pendingBike = bike;
		BikeEditActivity.pendingData = bike.user;
		getContext().startActivity(intent);
	}
	
	void onImageClick(int index){
		Intent intent = new Intent(getContext(), ImageListViewerActivity.class);
		intent.putExtra("index", index);
		// The viewer takes the images from this static field, not from the intent. The index extra
		// picks the image to show first.
		ImageListViewerActivity.pendingImages = bike.images;
		getContext().startActivity(intent);
	}
	
	@Override
	public void refresh() {
		super.refresh();
	}
	
	public void bindBike(){
		setupReplyView("bike", bike, R.layout.layout_bike_detail);
		this.setReplyable(bike);
		// Runs after setupReplyView, because the views come from the inflated layout, and before
		// bindText, which uses them.
		findViews();
		bindText();

		// only the owner sees the edit control
		if(getService().isCurrentAccount(bike.user)){
			editButton.setVisibility(View.VISIBLE);
		}
	}
	
	void findViews() {
		nameView = (TextView) findViewById(R.id.textView_name);
		brandView = (TextView) findViewById(R.id.textView_brand);
		imageContainer = (LinearLayout) findViewById(R.id.imageListContainer);
		memoView = (TextView)findViewById(R.id.textView_memo);
	}
	
	void bindImages(){
		if(bike == null || bike.images.size() <= 0){
			imageContainer.setVisibility(GONE);
			return;
		}
		
		imageContainer.setVisibility(View.VISIBLE);
		for(int i=0; i<bike.images.size(); i++){
			Link link = (Link) bike.images.get(i); 
			AsyncImageView imageView = new AsyncImageView(getContext());
			imageView.setUrl(link.thumbUrl);
			// Each thumbnail is a square 80 dp wide and high, converted to pixels for the layout
			// params.
			int width = CommonUtils.dpToPx(getContext(), 80.0F);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			params.setMargins(1, 1, 1, 1);
			imageContainer.addView(imageView, params);
			// The id is the image's index in bike.images. DetailImageClickListener reads it back
			// as the index for onImageClick.
			imageView.setId(i);
			imageView.setOnClickListener(new DetailImageClickListener(this));
		}
	}
	
	void bindText(){
		nameView.setText(bike.name);
		brandView.setText(String.format("%s  %s  %s", bike.getBrandName(), bike.model, bike.getTypeName()));
		
		memoView.setText(bike.memo);
		
		bindImages();
		// The memo view is hidden when the memo is empty. It is otherwise left in its layout
		// state.
		if(CommonUtils.isEmpty(bike.memo))
			memoView.setVisibility(View.GONE);
	}
}
