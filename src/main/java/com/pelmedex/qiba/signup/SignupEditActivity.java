/*
 * Editor for a riding event. onCreate takes pendingSignup and clears it, or makes a new event
 * owned by the current user, then bindViews and fillInput set up the form. The header save button
 * leads to onSubmit, which validates and asks whether to open joining. Either dialog choice calls
 * saveSignup, which copies the form into the signup, sets its status and sends SaveSignup. The
 * reply goes through onResponse to onSaveResult, which on success stores a new id, drops the
 * cached main and organiser lists and closes.
 */
package com.pelmedex.qiba.signup;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.base.BaseActivity;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.BkAddressCell;
import com.pelmedex.qiba.view.BkDateTimeCell;
import com.pelmedex.qiba.view.BkRegionCell;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates or edits a riding event. pendingSignup carries the event to edit; null means a new one
 * organised by the current user. On save the organiser chooses whether joining is open.
 */
public class SignupEditActivity extends BaseActivity {
	public static Signup pendingSignup;

	Signup signup;
	EditText titleEdit;
	BkDateTimeCell startCell, endCell;
	BkRegionCell fromRegionCell, toRegionCell;
	BkAddressCell fromAddressCell, toAddressCell;
	EditText viaEdit, maxPersonEdit, feeEdit, dayEdit, requireEdit, memoEdit;

	void bindViews(){
		titleEdit=(EditText)findViewById(R.id.editText_title);
		startCell=(BkDateTimeCell)findViewById(R.id.dateTimeStart);
		endCell=(BkDateTimeCell)findViewById(R.id.dateTimeEnd);
		fromRegionCell=(BkRegionCell)findViewById(R.id.regionFrom);
		fromAddressCell=(BkAddressCell)findViewById(R.id.addressFrom);
		toRegionCell=(BkRegionCell)findViewById(R.id.regionTo);
		toAddressCell=(BkAddressCell)findViewById(R.id.addressTo);
		viaEdit=(EditText)findViewById(R.id.editText_via);
		maxPersonEdit=(EditText)findViewById(R.id.editText_max_person);
		feeEdit=(EditText)findViewById(R.id.editText_fee);
		dayEdit=(EditText)findViewById(R.id.editText_day);
		requireEdit=(EditText)findViewById(R.id.editText_require);
		memoEdit=(EditText)findViewById(R.id.editText_memo);
		// Each address picker needs its own request code, matched in onActivityResult.
		fromAddressCell.requestCode=7625;
		toAddressCell.requestCode=7626;
		navHeader.setTitle("骑行活动");
		navHeader.setRightImage(R.drawable.save);
		navHeader.setRightClickListener(new SignupEditClickListener(this));
	}

	void fillInput(){
		titleEdit.setText(signup.title);
		startCell.setDate(signup.startTime);
		endCell.setDate(signup.endTime);
		fromRegionCell.setRegion(signup.fromRegion);
		fromAddressCell.setCoordAndRegion(signup.fromPoint,signup.fromRegion);
		fromAddressCell.setText(signup.fromAddress);
		toRegionCell.setRegion(signup.toRegion);
		toAddressCell.setCoordAndRegion(signup.toPoint,signup.toRegion);
		toAddressCell.setText(signup.toAddress);
		viaEdit.setText(signup.via);
		// A new event starts with empty number fields.
		if(signup.id!=0){
			maxPersonEdit.setText(String.valueOf(signup.maxPerson));
			feeEdit.setText(String.valueOf(signup.fee));
			dayEdit.setText(String.valueOf(signup.day));
		}
		requireEdit.setText(signup.requirement);
		memoEdit.setText(signup.memo);
	}

	/**
	 * Needs a title, a start time, an end not before the start, and room for at least one person.
	 */
	boolean validateInput(){
		if(titleEdit.getText().toString().trim().length()==0){
			showAlert("给活动起个标题吧.");
			return false;
		}
		if(startCell.getDate()==null){
			showAlert("请设置活动的开始时间.");
			return false;
		}
		// A missing end time passes; only an end time set earlier than the start is refused.
		if(endCell.getDate()!=null&&endCell.getDate().before(startCell.getDate())){
			showAlert("结束时间不能早于开始时间!");
			return false;
		}
		// The same parse is used in collectInput, so the stored maxPerson is always at least 1
		// once validation passes; "0" is refused.
		if(CommonUtils.parseIntSafe(maxPersonEdit.getText().toString().trim())<1){
			showAlert("人数至少为1!");
			return false;
		}
		return true;
	}

	void collectInput(){
		signup.title=titleEdit.getText().toString().trim();
		signup.startTime=startCell.getDate();
		signup.endTime=endCell.getDate();
		signup.fromRegion=fromRegionCell.getRegion();
		signup.fromAddress=fromAddressCell.getText();
		signup.fromPoint=fromAddressCell.getCoord();
		signup.toRegion=toRegionCell.getRegion();
		signup.toAddress=toAddressCell.getText();
		signup.toPoint=toAddressCell.getCoord();
		signup.via=viaEdit.getText().toString();
		signup.maxPerson=CommonUtils.parseIntSafe(maxPersonEdit.getText().toString().trim());
		// fee and day are not validated, so whatever the safe parsers return for blank or bad text
		// is stored.
		signup.fee=(float)CommonUtils.parseDoubleSafe(feeEdit.getText().toString().trim());
		signup.day=CommonUtils.parseIntSafe(dayEdit.getText().toString().trim());
		signup.requirement=requireEdit.getText().toString();
		signup.memo=memoEdit.getText().toString();
	}

	void onSubmit(){
		if(!validateInput()){
			return;
		}
		// Nothing is collected or sent until a dialog button is chosen, so dismissing the dialog
		// leaves the event unsaved.
		new AlertDialog.Builder(this).setMessage("现在就开放报名吗?")
		.setPositiveButton("开放报名",new SignupEditPublishListener(this))
		.setNegativeButton("暂不开放",new SignupEditSaveClosedListener(this)).show();
	}

	/**
	 * publish true opens the event for joining ("active"); false saves it closed ("stop").
	 */
	void saveSignup(boolean publish){
		collectInput();
		// The status comes from the dialog choice, not from the loaded event, so re-saving an open
		// event with "not yet" stores it as stop.
		signup.status=publish?"active":"stop";
		// The waiting view stays up until onSaveResult calls onFinished.
		showBlankWaiting();
		JSONObject params=new JSONObject();
		try{
			params.put("signup",signup.toJson());
		}catch(JSONException e){
			e.printStackTrace();
		}
		sendRequestSimple("SaveSignup",params);
	}

	/**
	 * A new event takes its id from the reply. The cached lists are dropped so they load it next
	 * time.
	 */
	void onSaveResult(ApiMessage message){
		onFinished();
		if(message.isSuccess()){
			// Only a new event takes its id from the reply; an edited event keeps its own.
			if(signup.id==0){
				signup.id=message.responseParams.optLong("_id");
			}
			// Both list caches are removed so those lists reload from the server the next time and
			// show the saved event.
			getCoreService().cacheManager.removeCache(CacheManager.mainSignupsKey);
			getCoreService().cacheManager.removeCache(CacheManager.userMasterSignupsKey);
			onResult("保存成功.");
			finish();
		}else{
			handleRequestError(message);
		}
	}

	@Override
	public void onResponse(ApiMessage message){
		super.onResponse(message);
		if("SaveSignup".equals(message.functionName)){
			onSaveResult(message);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode,resultCode,data);
		// Every result goes to both address cells, which is why bindViews gives them different
		// request codes.
		fromAddressCell.onActivityResult(requestCode,resultCode,data);
		toAddressCell.onActivityResult(requestCode,resultCode,data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_signup_edit);
		signup=pendingSignup;
		// Clearing the hand-off means a later launch that does not set it opens a new event.
		pendingSignup=null;
		if(signup==null){
			signup=new Signup();
			// A new event's organiser is the current user, so accountStore.currentUser must be set
			// before this screen opens.
			signup.userId=getCoreService().accountStore.currentUser.id;
			signup.user=getCoreService().accountStore.currentUser;
		}
		bindViews();
		fillInput();
	}
}
