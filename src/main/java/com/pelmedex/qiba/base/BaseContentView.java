/*
 * Base layout for a topic detail page with a paged list of replies. setupReplyView inflates the
 * page, wires the list and header views and fills them from the topic. loadReplies then requests a
 * page by offset. The offset travels with the request as its tag and comes back in
 * onReplyListLoaded, where offset 0 replaces the list and any other offset appends to it.
 * Pull-to-refresh goes through refreshReplies and is skipped while busy.
 */
package com.pelmedex.qiba.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.adapter.ReplyAdapter;
import com.pelmedex.qiba.asyncimage.AsyncImageView;
import com.pelmedex.qiba.model.ClientInfo;
import com.pelmedex.qiba.model.Comment;
import com.pelmedex.qiba.model.Topic;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.MyListView;
import com.pelmedex.qiba.view.MyListViewCallback;
import com.pelmedex.qiba.view.ServiceLayout;
import com.pelmedex.qiba.view.SocialView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseContentView extends ServiceLayout
implements MyListViewCallback {
	protected ReplyAdapter adapter;
	public MyListView listView;
	protected View replyHeaderView;
	protected View listHeaderView;
	protected SocialView socialView;
	protected ImageButton editButton;
	/**
	 * Sent as the list's "type" parameter, set once by setupReplyView.
	 */
	protected String replyType;
	protected Topic reply;
	protected TextView deviceView;
	protected TextView regionView;
	protected TextView nicknameView;
	protected TextView timestampView;
	protected TextView replyCountView;
	protected TextView socialTextView;
	AsyncImageView portraitView;

	public BaseContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sends nothing when checkNetwork reports busy. Otherwise it shows the overlay and sends the
	 * offset, the type and the topic id plus common params, tagging the request with skip.
	 */
	void loadReplies(int skip) {
		boolean isNetworkBusy = checkNetwork(true);
		if (!isNetworkBusy) {
			showBlockingOverlay();
			JSONObject requestParams = new JSONObject();
			try {
				requestParams.put("offset", skip);
				requestParams.put("type", replyType);
				requestParams.put("owner_id", reply.id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			BkCoreService.getInstance().settings.addCommonParams(requestParams);
			sendRequest("GetReplyList", requestParams, skip);
		}
	}

	@Override
	public void onRefresh(MyListView listView) {
		boolean isNetworkBusy = isBusy();
		if (!isNetworkBusy) {
			refreshReplies();
		}
	}

	@Override
	public void onResponse(ApiMessage result) {
		super.onResponse(result);
		if ("GetReplyList".equals(result.functionName)) {
			onReplyListLoaded(result);
		}
	}

	protected void onBindExtra(){}

	@Override
	public void onLoadMore(MyListView listView) {
		// Load-more goes straight to the next page; the busy check happens inside loadReplies.
		loadNextPage();
	}

	public void refreshSocial() {
		socialView.unregisterListener();
	}

	protected boolean requireLogin() {
		return ((BaseActivity)this.getContext()).requireLogin();
	}

	/**
	 * The offset is the number of replies already loaded: with 20 in the adapter, the next request
	 * asks for offset 20.
	 */
	void loadNextPage() {
		int skip = adapter.getReplies().size();
		loadReplies(skip);
	}

	/**
	 * The overlay and the list's loading state are reset even when the call failed; on failure the
	 * list keeps its old contents.
	 */
	void onReplyListLoaded(ApiMessage result) {
		onFinished();
		listView.onLoadComplete();
		if (result.isSuccess()) {
			// The tag is the offset that loadReplies sent. Offset 0 marks a refresh, so old
			// replies are cleared before the new page is added.
			int skip = (Integer) result.resultData;
			if (skip == 0) {
				adapter.clear();
			}
			JSONArray jsonList = result.responseParams.optJSONArray("items");
			for (int i = 0; i < jsonList.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonList.opt(i);
				Comment item = Comment.fromJson(jsonObject);
				adapter.addReply(item);
			}
			// The footer for loading more stays visible only while the server reports has_more.
			listView.setFooterVisible(result.responseParams.optBoolean("has_more"));
			adapter.notifyDataSetChanged();
		}
	}

	public void refreshReplies() {
		boolean isNetworkBusy = isBusy();
		if (!isNetworkBusy) {
			loadReplies(0);
		}
	}

	/**
	 * Replaces the stored topic, refreshes the counters, the device label and the relative time,
	 * then hands the topic to the social bar with this view as its hud.
	 */
	protected void setReplyable(Topic reply) {
		this.reply = reply;
		String status = String.format("顶[%d]踩[%d]藏[%d]评[%d]",
				reply.goodCount, reply.bookmarkCount, reply.favoriteCount, reply.reviewCount);
		replyCountView.setText(status);
		deviceView.setText("发自("+ ClientInfo.typeName(reply.commentCount) +")");
		timestampView.setText(CommonUtils.formatRelativeTime(reply.time));
		socialView.hud = this;
		socialView.setReplyable(reply);
	}

	/**
	 * Assigns the list, adapter and every header view, so it must run before any of them is used;
	 * reply.user must be non-null.
	 */
	protected void setupReplyView(String replyType, Topic reply, int headerLayout) {
		this.replyType = replyType;
		this.reply = reply;
		LayoutInflater from = LayoutInflater.from(getContext());
		ViewGroup contentView = (ViewGroup) from.inflate(R.layout.layout_reply_page, this);
		listHeaderView = (ViewGroup) from.inflate(R.layout.layout_reply_header, null);
		adapter = new ReplyAdapter(getContext());

		listView = (MyListView) findViewById(R.id.listView_reply);
		// The pull-to-refresh header goes first, above the item's header.
		listView.showRefreshHeader();
		listView.addHeaderView(listHeaderView);
		listView.refreshListener = this;
		listView.setAdapter(adapter);

		socialView = (SocialView) findViewById(R.id.socialView);

		// The item header is inflated into replyHeaderContainer, so the view lookups that follow
		// find its fields.
		replyHeaderView = (ViewGroup) from.inflate(headerLayout, (ViewGroup)findViewById(R.id.replyHeaderContainer));
		portraitView = (AsyncImageView) findViewById(R.id.portrait);
		nicknameView = (TextView) findViewById(R.id.textView_nickname);
		regionView = (TextView) findViewById(R.id.textView_region);
		deviceView = (TextView) findViewById(R.id.textView_device);
		socialTextView = (TextView) findViewById(R.id.textView_social);
		timestampView = (TextView) findViewById(R.id.textView_timestamp);
		replyCountView = (TextView) findViewById(R.id.textView_reply_count);

		portraitView.showDefaultFitXY();
		portraitView.setOnClickListener(new PortraitClickListener(this));
		portraitView.setDefaultPortrait(reply.user);
		portraitView.setUrl(reply.user.portraitThumb);
		nicknameView.setText(reply.user.nickname);
		// Without a region, the region text is left as the layout set it.
		if (reply.user.region != null) {
			regionView.setText(reply.user.region.getFullName());
		}
		editButton = (ImageButton) findViewById(R.id.imageButton_Edit);
		editButton.setOnClickListener(new EditClickListener(this));
	}

}
