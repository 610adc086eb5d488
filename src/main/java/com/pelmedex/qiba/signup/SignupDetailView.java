/*
 * Shows one signup's details and the controls to join or leave it. setupView inflates the layout,
 * binds views and listeners, and fills the fields. A join or leave click opens a confirmation
 * dialog, whose positive button sends a request. The reply comes back through onResponse, which
 * updates the local counts and redraws the buttons. The editor, map and member list screens
 * receive their data through static fields, which are set just before each activity starts.
 */
package com.pelmedex.qiba.signup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmedex.qiba.MapPolylineActivity;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.base.BaseContentView;
import com.pelmedex.qiba.model.LocationInfo;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.travel.TravelPoint;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.MyListViewCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupDetailView extends BaseContentView implements MyListViewCallback {

	/**
	 * The join and leave results change joinedCount and joined in place, so any other holder of
	 * this object sees the new values.
	 */
	public Signup signup;

	TextView titleText;
	TextView fromToText;
	TextView maxPersonText;
	TextView requireText;
	TextView memoText;
	TextView feeText;
	TextView statusText;
	TextView dayText;
	Button fromToButton;
	Button joinButton;
	Button memberListButton;
	Button unjoinButton;

	/**
	 * Holds the join and leave buttons; refreshJoinState always makes it visible.
	 */
	View joinContainer;

	public SignupDetailView(Context context) {
		this(context, null);
	}

	public SignupDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Opens the editor for the signup shown here.
	 */
	@Override
	protected void onBindExtra() {
		Intent intent = new Intent(this.getContext(), SignupEditActivity.class);
		// the editor picks up the signup from this static field
		SignupEditActivity.pendingSignup = signup;
		getContext().startActivity(intent);
	}

	@Override
	public void onResponse(ApiMessage msg) {
		super.onResponse(msg);
		// Only the join and leave replies are handled here; every other message is left to the
		// superclass.
		if ("JoinSignup".equals(msg.functionName)) {
			onJoinResult(msg);
		} else if ("UnjoinSignup".equals(msg.functionName)) {
			onUnjoinResult(msg);
		}
	}

	@Override
	public void refreshReplies() {
		super.refreshReplies();
	}

	/**
	 * On success the count is changed locally and not fetched again, e.g. 3 of 5 becomes 4 of 5,
	 * and the label and buttons are then redrawn.
	 */
	public void onJoinResult(ApiMessage msg) {
		onFinished();
		if (msg.isSuccess()) {
			signup.joinedCount++;
			signup.joined = true;
			onResult("报名成功！");
			refreshJoinState();
		} else {
			onResult("报名失败！");
		}
	}

	public void onUnjoinResult(ApiMessage msg) {
		onFinished();
		if (msg.isSuccess()) {
			signup.joinedCount--;
			signup.joined = false;
			onResult("退出活动成功！");
			refreshJoinState();
		} else {
			onResult("取消失败！");
		}
	}

	/**
	 * The signup field must be set before this runs. setupReplyView inflates the layout, so the
	 * views are looked up after it.
	 */
	public void setupView() {
		this.setupReplyView("signup", signup, R.layout.layout_signup_detail);
		this.setReplyable(signup);
		this.bindTextViews();
		fillDetails();
		// The edit button is only ever made visible here, never hidden, so its hidden state has to
		// come from the layout or the superclass.
		if (getService().isCurrentAccountId(signup.userId)) {
			editButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Example: status "active", viewer not the owner, not joined, and 4 joined with a maximum of 5
	 * gives true; at 5 of 5 it gives false.
	 */
	boolean canJoin() {
		return "active".equals(signup.status)
				&& !getService().isCurrentAccountId(signup.userId)
				&& !signup.joined && "active".equals(signup.status)
				&& signup.joinedCount < signup.maxPerson;
	}

	/**
	 * The status is not checked, so a joined viewer who is not the owner can still leave a signup
	 * that is no longer active.
	 */
	boolean canUnjoin() {
		return !getService().isCurrentAccountId(signup.userId)
				&& signup.joined;
	}

	/**
	 * Must run after the layout is inflated. Each listener keeps a reference to this view and
	 * calls back into it.
	 */
	void bindJoinButtons() {
		joinContainer = findViewById(R.id.joinContainer);
		memberListButton = (Button) findViewById(R.id.button_member_list);
		joinButton = (Button) findViewById(R.id.button_join);
		unjoinButton = (Button) findViewById(R.id.button_unjoin);

		memberListButton.setOnClickListener(new MemberListClickListener(this));
		joinButton.setOnClickListener(new JoinClickListener(this));
		unjoinButton.setOnClickListener(new UnjoinClickListener(this));
	}

	void bindTextViews() {
		// Runs first so the join buttons exist before fillDetails calls refreshJoinState.
		bindJoinButtons();

		titleText = (TextView) findViewById(R.id.textView_title);
		statusText = (TextView) findViewById(R.id.textView_status);
		maxPersonText = (TextView) findViewById(R.id.tvMaxPerson);
		feeText = (TextView) findViewById(R.id.tvFee);
		dayText = (TextView) findViewById(R.id.tvDay);
		requireText = (TextView) findViewById(R.id.textView_require);
		memoText = (TextView) findViewById(R.id.textView_memo);

		fromToText = (TextView) findViewById(R.id.textView_fromto);
		fromToButton = (Button) findViewById(R.id.button_from_to);
		fromToButton.setOnClickListener(new MapClickListener(this));
	}

	/**
	 * Builds a list of zero to two points, with the start point before the end point. Because
	 * fillDetails hides the button when both points are empty, a click can only happen when the
	 * list holds one or two points.
	 */
	void openMap() {
		Intent intent = new Intent(this.getContext(), MapPolylineActivity.class);
		ArrayList<TravelPoint> points = new ArrayList<TravelPoint>();
		if (!signup.fromPoint.isEmpty()) {
			TravelPoint pt = new TravelPoint();
			pt.coordinate = LocationInfo.fromConvertedPoint(signup.fromPoint);
			points.add(pt);
		}
		if (!signup.toPoint.isEmpty()) {
			TravelPoint pt = new TravelPoint();
			pt.coordinate = LocationInfo.fromConvertedPoint(signup.toPoint);
			points.add(pt);
		}
		// Set before startActivity so the map activity can read the points when it starts.
		MapPolylineActivity.pendingPoints = points;
		getContext().startActivity(intent);
	}

	/**
	 * Both buttons are hidden first, then at most one is shown. canJoin is tested before
	 * canUnjoin. When neither is true, the container shows only the member count button.
	 */
	void refreshJoinState() {
		memberListButton.setText(String.format("报名者[%d/%d]", signup.joinedCount,
				signup.maxPerson));

		joinContainer.setVisibility(View.VISIBLE);
		joinButton.setVisibility(View.GONE);
		unjoinButton.setVisibility(View.GONE);

		if (canJoin()) {
			joinButton.setVisibility(View.VISIBLE);
			unjoinButton.setVisibility(View.GONE);
		} else if (canUnjoin()) {
			joinButton.setVisibility(View.GONE);
			unjoinButton.setVisibility(View.VISIBLE);
		}
	}

	void fillDetails() {
		refreshJoinState();
		titleText.setText(signup.title);
		// statusIndex must return an index that falls inside the signup_status string array.
		statusText.setText(getResources().getStringArray(R.array.signup_status)[Signup
				.statusIndex(signup.status)]);
		fromToText.setText(String.format(
				"从：%s  %s\n经：%s\n至：%s  %s\n时间：%s -- %s",
				signup.fromRegion.getFullName(), signup.fromAddress, signup.via,
				signup.toRegion.getFullName(), signup.toAddress,
				CommonUtils.formatShortDateTime(signup.startTime),
				CommonUtils.formatShortDateTime(signup.endTime)));
		// The map button is hidden only when neither end has a point.
		if (signup.fromPoint.isEmpty() && signup.toPoint.isEmpty()) {
			fromToButton.setVisibility(View.GONE);
		}
		maxPersonText.setText(String.valueOf(signup.maxPerson));
		feeText.setText(String.valueOf(signup.fee));
		dayText.setText(String.valueOf(signup.day));
		requireText.setText(signup.requirement);
		memoText.setText(signup.memo);

		// These views are only ever hidden here, never shown again.
		if (CommonUtils.isEmpty(signup.requirement))
			requireText.setVisibility(View.GONE);
		if (CommonUtils.isEmpty(signup.memo))
			memoText.setVisibility(View.GONE);
	}

	void openMemberList() {
		Intent intent = new Intent(this.getContext(),
				SignupMemberListActivity.class);
		// Set before startActivity so the member list activity can read the signup when it starts.
		SignupMemberListActivity.pendingSignup = signup;
		getContext().startActivity(intent);
	}

	/**
	 * This sends only the signup id. The reply comes back through onResponse as
	 * "JoinSignup", which also dismisses the progress.
	 */
	void join() {
		// Without a login the method returns before the overlay appears, so no progress is left
		// showing.
		if (!requireLogin())
			return;
		// The overlay stays until onJoinResult calls onFinished.
		showDefaultOverlay();
		JSONObject data = new JSONObject();
		try {
			data.put("_id", signup.id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest("JoinSignup", data);
	}

	/**
	 * This sends only the signup id. The reply comes back through onResponse as
	 * "UnjoinSignup".
	 */
	void unjoin() {
		// Works the same way as join, but onUnjoinResult handles the reply.
		if (!requireLogin())
			return;
		showDefaultOverlay();
		JSONObject data = new JSONObject();
		try {
			data.put("_id", signup.id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest("UnjoinSignup", data);
	}

	/**
	 * Without credentials the method returns with no dialog and no message. Only the positive
	 * button has a listener; the negative button just dismisses the dialog.
	 */
	void confirmJoin() {
		if (!getService().hasCredentials())
			return;

		new AlertDialog.Builder(getContext())
				.setMessage("确定要报名么?\n"
						+ "报名后还是可以退出活动的。")
				.setPositiveButton("报名", new JoinConfirmListener(this))
				.setNegativeButton("取消", null).show();
	}

	/**
	 * Without credentials the method returns with no dialog. The positive button leads to unjoin
	 * through UnjoinConfirmListener.
	 */
	void confirmUnjoin() {
		if (!getService().hasCredentials())
			return;

		new AlertDialog.Builder(getContext()).setMessage("确定要退出活动么?")
				.setPositiveButton("退出活动", new UnjoinConfirmListener(this))
				.setNegativeButton("取消", null).show();
	}
}
