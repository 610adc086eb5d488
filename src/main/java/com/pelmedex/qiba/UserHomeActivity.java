/*
 * Shows another user's home page from the inherited data object and offers actions on that user.
 * Some buttons send requests: GetUserDetail, GetUserLastLocation, or a follow or unfollow through
 * accountStore. onResponse picks out each reply by functionName, updates data and redraws through
 * updateViews. The other buttons hand data to a target activity through that class's static
 * pendingData or pendingUser field and then start it. A caller that has only an id sets the static
 * pendingUserId before launching, and onCreate then loads the full user.
 */
package com.pelmedex.qiba;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmedex.qiba.asyncimage.AsyncImageView;
import com.pelmedex.qiba.base.PhotoDataActivity;
import com.pelmedex.qiba.bbs.BbsListActivity_user;
import com.pelmedex.qiba.bike.BikeListActivity_user;
import com.pelmedex.qiba.model.TimedLocation;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.share.ShareListActivity_user;
import com.pelmedex.qiba.sht.ShtListActivity_user;
import com.pelmedex.qiba.signup.SignupListActivity_user;
import com.pelmedex.qiba.travel.TravelListActivity_user;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.AddressPickerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserHomeActivity extends PhotoDataActivity implements View.OnClickListener {
	AsyncImageView portraitView;
	TextView nicknameView;
	TextView attenView;
	TextView phraseView;
	Button detailButton;
	Button hereButton;
	Button travellingButton;
	Button addByMeButton;
	Button removeByMeButton;
	Button pmButton;
	Button complaintButton;
	Button bikeButton;
	Button travelHistoryButton;
	Button shareButton;
	Button bbsButton;
	Button signupButton;
	Button shtButton;
	
	/**
	 * Copied from pendingUserId in onCreate and used only to decide whether to request
	 * GetUserDetail.
	 */
	public long userId;
	/**
	 * Static handoff from the launching screen. Nothing in this class clears it, so it keeps its
	 * last value for the next launch.
	 */
	public static long pendingUserId;
	
	/**
	 * Must run after setContentLayout. The default portrait is set from data as it stands at that
	 * moment, before any GetUserDetail reply.
	 */
	void bindViews() {
		portraitView = (AsyncImageView) this.findViewById(R.id.aivPortrait);
		nicknameView = (TextView) this.findViewById(R.id.tvNickname);
		attenView = (TextView) this.findViewById(R.id.tvAtten);
		phraseView = (TextView) this.findViewById(R.id.tvPhrase);
		detailButton = (Button) this.findViewById(R.id.button_detail);
		hereButton = (Button) this.findViewById(R.id.button_here);
		travellingButton = (Button) this.findViewById(R.id.button_travelling);
		addByMeButton = (Button) this.findViewById(R.id.button_add_byme);
		removeByMeButton = (Button) this.findViewById(R.id.button_remove_byme);
		pmButton = (Button) this.findViewById(R.id.button_pm);
		complaintButton = (Button) this.findViewById(R.id.button_compliant);
		bikeButton = (Button) this.findViewById(R.id.btnBike);
		travelHistoryButton = (Button) this.findViewById(R.id.btnTravelHistory);
		shareButton = (Button) this.findViewById(R.id.btnShare);
		bbsButton = (Button) this.findViewById(R.id.btnBbs);
		signupButton = (Button) this.findViewById(R.id.btnSignup);
		shtButton = (Button) this.findViewById(R.id.btnSht);
		
		portraitView.setDefaultPortrait(this.data);
	}
	
	/**
	 * Replies are told apart only by msg.functionName; a name not listed here gets only the super
	 * call and onFinished.
	 */
	@Override
	public void onResponse(ApiMessage msg) {
		super.onResponse(msg);
		onFinished();
		
		if ("GetUserDetail".equals(msg.functionName)) {
			this.onFinished();
			if (msg.isSuccess()) {
				// The parsed user replaces data entirely, so all fields shown by updateViews,
				// including attenByAccount, come from the server from now on.
				data = User.fromJson(msg.responseParams.optJSONObject("user"));
				updateViews();
			} else {
				this.handleRequestError(msg);
			}
		} else if ("SetAttention".equals(msg.functionName)) {
			if (msg.isSuccess()) {
				// Only the local flag changes, so the two buttons swap. The follower counts in
				// attenView keep their old values until data is loaded again.
				data.attenByAccount = true;
				updateViews();
				this.onResult("加关注成功.");
			} else {
				this.handleRequestError(msg);
			}
		} else if ("UnsetAttention".equals(msg.functionName)) {
			if (msg.isSuccess()) {
				data.attenByAccount = false;
				updateViews();
				this.onResult("减关注成功.");
			} else {
				this.handleRequestError(msg);
			}
		} else if ("GetUserLastLocation".equals(msg.functionName)) {
			if (msg.isSuccess()) {
				// If the reply has no coord object, no screen opens and no message is shown.
				if (msg.responseParams.optJSONObject("coord") != null) {
					TimedLocation timedLocation = TimedLocation.fromJson(msg.responseParams.optJSONObject("coord"));
					// A missing, null or invalid location gets the message below instead of the
					// map.
					if (timedLocation != null && timedLocation.location != null && timedLocation.location.isValid()) {
						Intent intent = new Intent(this, AddressPickerActivity.class);
						intent.putExtra("readonly", true);
						intent.putExtra("pin_init", true);
						// The converted coordinates travel in the intent, and the readonly and
						// pin_init extras are set for AddressPickerActivity.
						timedLocation.location.getConvertedLatLng().putIntoIntent(intent);
						startActivity(intent);
					} else {
						this.onResult("这位朋友很神秘，还没有留下任何足迹！");
					}
				}
			} else {
				this.handleRequestError(msg);
			}
		}
	}
	
	/**
	 * All 13 buttons share this activity as their listener, and onClick tells them apart by
	 * reference.
	 */
	void setClickListeners() {
		detailButton.setOnClickListener(this);
		hereButton.setOnClickListener(this);
		travellingButton.setOnClickListener(this);
		addByMeButton.setOnClickListener(this);
		removeByMeButton.setOnClickListener(this);
		pmButton.setOnClickListener(this);
		complaintButton.setOnClickListener(this);
		bikeButton.setOnClickListener(this);
		travelHistoryButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		bbsButton.setOnClickListener(this);
		signupButton.setOnClickListener(this);
		shtButton.setOnClickListener(this);
	}
	
	/**
	 * Needs data to be non-null. It runs from onCreate and after each successful GetUserDetail,
	 * SetAttention or UnsetAttention reply.
	 */
	void updateViews() {
		portraitView.setUrl(data.portrait);
		nicknameView.setText(data.nickname);
		// Example: attenToMe 12 and attenByMe 3 give "粉丝(12) 关注(3)".
		attenView.setText("粉丝(" + data.attenToMe + ") 关注(" + data.attenByMe + ")");
		phraseView.setText(data.phrase);
		// Hidden without a phrase and shown again when a later update brings one.
		if (CommonUtils.isEmpty(data.phrase)) {
			phraseView.setVisibility(View.GONE);
		} else {
			phraseView.setVisibility(View.VISIBLE);
		}
		
		// Exactly one of the follow and unfollow buttons is visible, chosen by whether the account
		// already follows this user.
		if (data.attenByAccount) {
			addByMeButton.setVisibility(View.GONE);
			removeByMeButton.setVisibility(View.VISIBLE);
		} else {
			addByMeButton.setVisibility(View.VISIBLE);
			removeByMeButton.setVisibility(View.GONE);
		}
		
		// location buttons only for users who share their location
		if (data.publicLocation) {
			// A nonzero activeTravelId swaps the here button for the travelling button, so at most
			// one of them shows. For example, 0 shows the here button.
			if (data.activeTravelId != 0L) {
				hereButton.setVisibility(View.GONE);
				travellingButton.setVisibility(View.VISIBLE);
			} else {
				hereButton.setVisibility(View.VISIBLE);
				travellingButton.setVisibility(View.GONE);
			}
		} else {
			hereButton.setVisibility(View.GONE);
			travellingButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		// Every button goes through checkNetwork; while a request is running, nothing happens.
		if (!this.checkNetwork(true)) {
		// Views are matched by identity against the fields bindViews set, so a view that is none
		// of them falls through every branch.
		if (view == detailButton) {
			Intent intent = new Intent(this, UserDetailActivity.class);
			// The target reads the user from this static field rather than from the intent, so it
			// is set before startActivity.
			UserDetailActivity.pendingData = data;
			startActivity(intent);
		} else if (view == hereButton) {
			this.showBlankWaiting();
			JSONObject jso = new JSONObject();
			try {
				// The request body is {"user_id": id} taken from the loaded user, not from userId.
				jso.put("user_id", data.id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The reply is handled in onResponse under GetUserLastLocation.
			this.sendRequestSimple("GetUserLastLocation", jso);
		} else if (view == travellingButton) {
			Intent intent = new Intent(this, BkUserActiveMapActivity.class);
			// updateViews shows this button only when activeTravelId is nonzero, so the id passed
			// here is a real travel.
			BkUserActiveMapActivity.pendingTravelId = data.activeTravelId;
			startActivity(intent);
		} else if (view == addByMeButton) {
			this.showBlankWaiting();
			// The follow request goes through accountStore. Replies arrive as SetAttention or
			// UnsetAttention, which onCreate registers.
			this.getCoreService().accountStore.setAttention(data);
		} else if (view == removeByMeButton) {
			this.showBlankWaiting();
			// Unfollowing sends only the id, while following passes the whole user object.
			this.getCoreService().accountStore.unsetAttention(data.id);
		} else if (view == pmButton) {
			Intent intent = new Intent(this, ChatActivity.class);
			ChatActivity.pendingData = data;
			startActivity(intent);
		} else if (view == complaintButton) {
			Intent intent = new Intent(this, ComplaintActivity.class);
			ComplaintActivity.pendingData = data;
			startActivity(intent);
		} else if (view == bikeButton) {
			Intent intent = new Intent(this, BikeListActivity_user.class);
			BikeListActivity_user.pendingUser = data;
			startActivity(intent);
		} else if (view == travelHistoryButton) {
			Intent intent = new Intent(this, TravelListActivity_user.class);
			TravelListActivity_user.pendingUser = data;
			startActivity(intent);
		} else if (view == shareButton) {
			Intent intent = new Intent(this, ShareListActivity_user.class);
			ShareListActivity_user.pendingUser = data;
			startActivity(intent);
		} else if (view == bbsButton) {
			Intent intent = new Intent(this, BbsListActivity_user.class);
			BbsListActivity_user.pendingUser = data;
			startActivity(intent);
		} else if (view == signupButton) {
			Intent intent = new Intent(this, SignupListActivity_user.class);
			SignupListActivity_user.pendingUser = data;
			startActivity(intent);
		} else if (view == shtButton) {
			Intent intent = new Intent(this, ShtListActivity_user.class);
			ShtListActivity_user.pendingUser = data;
			startActivity(intent);
		}
		}
	}
	
	/**
	 * Subscribing after the views are bound means an attention reply that reaches onResponse finds
	 * the buttons ready for updateViews.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.activity_user_info);
		this.userId = pendingUserId;
		this.bindViews();
		this.setClickListeners();
		this.updateViews();
		this.subscribe("SetAttention");
		this.subscribe("UnsetAttention");
		
		navHeader.setTitle("ta的首页");
		
		// only an id was passed in: load the full user details
		if ((this.data == null || this.data.id == 0L)
				&& this.userId != 0L) {
			JSONObject jso = new JSONObject();
			try {
				jso.put("id", this.userId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			this.sendRequestSimple("GetUserDetail", jso);
			// The reply arrives in onResponse under GetUserDetail, which ends the wait and
			// redraws.
			this.showBlankWaiting();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
}
