/*
 * Shows one listing in full: title, a status label, price, memo, region with address and preferred
 * time, a row of tappable thumbnails and a location button. bindItem drives everything and needs
 * item assigned first. It sets up the reply area with the detail layout, looks up and fills the
 * views, and reveals the edit button only to the listing's owner. Taps start other screens by
 * putting the listing or its images in a static pending field before startActivity.
 */
package com.pelmedex.qiba.sht;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.asyncimage.AsyncImageView;
import com.pelmedex.qiba.base.BaseContentView;
import com.pelmedex.qiba.model.Link;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.ImageListViewerActivity;
import com.pelmedex.qiba.view.MyListViewCallback;

public class ShtDetailView 
	extends BaseContentView 
	implements MyListViewCallback{
	
	public ShtItem item;
	TextView title,status,price,memo,regionTime;
	Button addressButton;
	LinearLayout imageContainer;
	
	public ShtDetailView(Context context) {
		this(context, null);
	}
	
	public ShtDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
	protected void onBindExtra() {
	// Hands the listing to the editor through the static pendingItem, which must be set before the
	// activity starts.
	Intent i=new Intent(getContext(),ShtEditActivity.class);
	ShtEditActivity.pendingItem=item;
	getContext().startActivity(i);
	}
	
	void openImage(int index){
    	Intent i = new Intent(getContext(),ImageListViewerActivity.class);
    	// The tapped position travels as the index extra, while the image list goes through a
    	// static field.
    	i.putExtra("index",index);
    	ImageListViewerActivity.pendingImages=item.images;
    	getContext().startActivity(i);
    }
	
	@Override
	public void refresh(){
		super.refresh();
	}
	
	public void bindItem(){
		setupReplyView("sht",item,R.layout.layout_sht_detail);
		setReplyable(item);
		// findViews runs after setupReplyView, which is given the layout holding the ids it looks
		// up, and fillViews needs the fields findViews sets.
		findViews();
		fillViews();
		if(getService().isCurrentAccount(item.user)){
			editButton.setVisibility(View.VISIBLE);
		}
	}
	
	void findViews(){
		title=(TextView)this.findViewById(R.id.textView_title);
		status=(TextView)this.findViewById(R.id.textView_status);
		price=(TextView)this.findViewById(R.id.textView_price);
		memo=(TextView)this.findViewById(R.id.textView_memo);
                regionTime=(TextView)this.findViewById(R.id.textView_region_time);
                addressButton=(Button)this.findViewById(R.id.button_address);
                addressButton.setOnClickListener(new OpenAddressPickerListener(this));
		imageContainer=(LinearLayout)this.findViewById(R.id.imageListContainer);
	}
	
	void showImages(){
		if(item!=null&&item.images.size()>0){
			imageContainer.setVisibility(View.VISIBLE);
			Link l;
			for(int i=0;i<item.images.size();i++){
				l=(Link)item.images.get(i);
				AsyncImageView image=new AsyncImageView(getContext());
				image.setUrl(l.thumbUrl);
				// Each thumbnail is an 80dp square converted to pixels for this screen, with a 1px
				// margin on every side.
				int w=CommonUtils.dpToPx(getContext(),80);
				LinearLayout.LayoutParams pm=new LinearLayout.LayoutParams(w,w);
				pm.setMargins(1,1,1,1);
				imageContainer.addView(image,pm);
				// The view id is the image's position in item.images; for example, the third
				// thumbnail gets id 2.
				image.setId(i);
				image.setOnClickListener(new ShtDetailImageClickListener(this));
			}
		}else{
			imageContainer.setVisibility(View.GONE);
		}
	}
	
	void fillViews(){
		title.setText(item.title);
                // stop shows as closed and cancel as cancelled; any other status, including a
                // missing one, shows as in progress.
                if("stop".equals(item.status)){
                     status.setText("已成交");
                }else if("cancel".equals(item.status)){
	            status.setText("已取消");
	        }else{
                	status.setText("进行中");
		}
                price.setText(String.valueOf(item.price));
                memo.setText(item.memo);
                regionTime.setText(String.format("%s %s %s", item.region.getFullName(),item.address,item.bestTime));
                if(item.location.isEmpty()){
                     addressButton.setVisibility(View.GONE);
                }
                showImages();
                if(CommonUtils.isEmpty(item.memo)){
                	memo.setVisibility(View.GONE);
                }
	}
}
