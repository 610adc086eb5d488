/*
 * onCreate takes the listing from the static hand-off, or makes a new one for the current user,
 * then fillInput copies it into the form. Save runs validateInput, then collectInput writes the
 * form back into item, then SaveSht is sent. A new listing gets its id from that reply. Photos
 * picked afterwards are uploaded as SubmitImage for that id and appended to the thumbnail row.
 */
package com.pelmedex.qiba.sht;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.asyncimage.AsyncImageView;
import com.pelmedex.qiba.base.BaseActivity;
import com.pelmedex.qiba.model.Link;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.BkAddressCell;
import com.pelmedex.qiba.view.BkRegionCell;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates or edits a listing. pendingItem carries the listing to edit; null means a new one owned
 * by the current user. Images can be added once the listing is saved and has an id.
 */
public class ShtEditActivity extends BaseActivity {
	/**
	 * Read and cleared in onCreate, so a later start that does not set it opens a new listing.
	 */
	public static ShtItem pendingItem;

	ShtItem item;
	EditText titleEdit;
	EditText priceEdit;
	RadioGroup statusGroup;
	BkRegionCell regionCell;
	BkAddressCell addressCell;
	EditText bestTimeEdit;
	EditText memoEdit;
	LinearLayout imageContainer;
	View imageButtonContainer;

	void bindViews(){
		titleEdit=(EditText)findViewById(R.id.editText_title);
		priceEdit=(EditText)findViewById(R.id.editText_price);
		statusGroup=(RadioGroup)findViewById(R.id.radioGroup_status);
		regionCell=(BkRegionCell)findViewById(R.id.regionCell);
		addressCell=(BkAddressCell)findViewById(R.id.addressCell);
		bestTimeEdit=(EditText)findViewById(R.id.editText_besttime);
		memoEdit=(EditText)findViewById(R.id.editText_memo);
		imageContainer=(LinearLayout)findViewById(R.id.imageListContainer);
		imageButtonContainer=findViewById(R.id.imageButtonContainer);
		findViewById(R.id.imageButton_add_album).setOnClickListener(new ShtEditAlbumClickListener(this));
		findViewById(R.id.imageButton_add_camera).setOnClickListener(new ShtEditCameraClickListener(this));
		navHeader.setTitle("跳蚤");
		navHeader.setRightImage(R.drawable.save);
		navHeader.setRightClickListener(new ShtEditSaveClickListener(this));
	}

	void fillInput(){
		titleEdit.setText(item.title);
		// A new listing has no price yet, so the field starts empty.
		if(item.id!=0){
			priceEdit.setText(String.valueOf(item.price));
		}
		// Any other status, including null, selects active.
		if("stop".equals(item.status)){
			statusGroup.check(R.id.radio_stop);
		}else if("cancel".equals(item.status)){
			statusGroup.check(R.id.radio_cancel);
		}else{
			statusGroup.check(R.id.radio_active);
		}
		regionCell.setRegion(item.region);
		addressCell.setCoordAndRegion(item.location,item.region);
		addressCell.setText(item.address);
		bestTimeEdit.setText(item.bestTime);
		memoEdit.setText(item.memo);
		showImages();
	}

	/**
	 * Thumbnails are 80dp squares. The add buttons show only for a saved listing.
	 */
	void showImages(){
		imageContainer.removeAllViews();
		int w=CommonUtils.dpToPx(this,80);
		for(int i=0;i<item.images.size();i++){
			AsyncImageView image=new AsyncImageView(this);
			image.setUrl(((Link)item.images.get(i)).thumbUrl);
			LinearLayout.LayoutParams pm=new LinearLayout.LayoutParams(w,w);
			pm.setMargins(1,1,1,1);
			imageContainer.addView(image,pm);
		}
		// SubmitImage needs the listing's id as owner_id, so images cannot be added before the
		// first save.
		imageButtonContainer.setVisibility(item.id!=0?View.VISIBLE:View.GONE);
	}

	boolean validateInput(){
		// A title made only of spaces counts as empty.
		if(titleEdit.getText().toString().trim().length()==0){
			showAlert("给宝贝起个标题吧.");
			return false;
		}
		// Only a negative parsed price is rejected, for example -5.
		if(CommonUtils.parseDoubleSafe(priceEdit.getText().toString().trim())<0){
			showAlert("价格不能是负的!");
			return false;
		}
		return true;
	}

	void collectInput(){
		item.title=titleEdit.getText().toString().trim();
		// The price is stored as a float.
		item.price=(float)CommonUtils.parseDoubleSafe(priceEdit.getText().toString().trim());
		// With no button checked the listing is saved as active.
		int checked=statusGroup.getCheckedRadioButtonId();
		if(checked==R.id.radio_stop){
			item.status="stop";
		}else if(checked==R.id.radio_cancel){
			item.status="cancel";
		}else{
			item.status="active";
		}
		item.region=regionCell.getRegion();
		item.address=addressCell.getText();
		// The coordinate comes from the address cell, together with the address text.
		item.location=addressCell.getCoord();
		item.bestTime=bestTimeEdit.getText().toString();
		item.memo=memoEdit.getText().toString();
	}

	void save(){
		if(!validateInput()){
			return;
		}
		// The input is copied into item only after it passes validation, so a rejected form leaves
		// item unchanged.
		collectInput();
		showBlankWaiting();
		JSONObject params=new JSONObject();
		try{
			params.put("sht",item.toJson());
		}catch(JSONException e){
			// The error is only printed and the request is still sent.
			e.printStackTrace();
		}
		sendRequestSimple("SaveSht",params);
	}

	/**
	 * A new listing takes its id from the reply. The cached lists are dropped so they load the
	 * listing next time. Without images the user may stay to add some.
	 */
	void onSaveResult(ApiMessage message){
		onFinished();
		if(message.isSuccess()){
			// An edited listing keeps its id; only a new one takes _id from the reply.
			if(item.id==0){
				item.id=message.responseParams.optLong("_id");
			}
			// Both list caches are removed so either list reloads with the saved listing.
			getCoreService().cacheManager.removeCache(CacheManager.mainShtsKey);
			getCoreService().cacheManager.removeCache(CacheManager.userShtsKey);
			if(item.images.size()==0){
				// Redrawing now shows the add buttons, because the listing has an id; choosing yes
				// just closes the dialog and keeps the screen open.
				showImages();
				new AlertDialog.Builder(this).setTitle("保存成功").setMessage("是否现在就上传图片？")
				.setPositiveButton("是滴",null)
				.setNegativeButton("不了",new ShtEditFinishListener(this)).show();
			}else{
				// A listing that already has images closes the screen right after saving.
				finish();
			}
		}else{
			handleRequestError(message);
		}
	}

	void onImageResult(ApiMessage message){
		onFinished();
		if(message.isSuccess()){
			// The image from the reply is appended and the thumbnail row is rebuilt.
			item.images.add(Link.fromJson(message.responseParams.optJSONObject("image")));
			showImages();
		}else{
			handleRequestError(message);
		}
	}

	/**
	 * Uploads the picked or taken photo, resized, as an image of this listing.
	 */
	@Override
	protected void onPhotoReady(String filePath, boolean fromCamera, boolean cropped){
		// A true result from checkNetwork skips the upload.
		if(checkNetwork(true)){
			return;
		}
		showBlankWaiting();
		JSONObject params=new JSONObject();
		try{
			params.put("owner_id",item.id);
			params.put("type","sht");
		}catch(JSONException e){
			e.printStackTrace();
		}
		// The photo is uploaded from the path returned by compressImage, not from the original
		// file.
		sendRequest("SubmitImage",compressImage(filePath,false,false),params,null);
	}

	@Override
	public void onResponse(ApiMessage message){
		super.onResponse(message);
		// SaveSht and SubmitImage replies are told apart by function name.
		if("SaveSht".equals(message.functionName)){
			onSaveResult(message);
		}else if("SubmitImage".equals(message.functionName)){
			onImageResult(message);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode,resultCode,data);
		// The address cell gets every activity result, so a location chosen elsewhere returns to
		// it.
		addressCell.onActivityResult(requestCode,resultCode,data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_sht_edit);
		item=pendingItem;
		pendingItem=null;
		if(item==null){
			item=new ShtItem();
			// A new listing is owned by the current user and starts with an empty image list, so
			// showImages and the image count after saving both work.
			item.userId=getCoreService().accountStore.currentUser.id;
			item.user=getCoreService().accountStore.currentUser;
			item.images=new ArrayList();
		}
		bindViews();
		fillInput();
	}
}
