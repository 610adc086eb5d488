/*
 * Header view for one forum topic. The item field must be set before setupHeader runs. setupHeader
 * hands the header layout to the reply setup in the base class and marks the topic as replyable.
 * It then looks up the title, text and image views and fills them from the topic. The view shows
 * the thumbnail, and a tap on it opens the full-size image.
 */
package com.pelmedex.qiba.bbs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.asyncimage.AsyncImageView;
import com.pelmedex.qiba.base.BaseContentView;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.MyListViewCallback;

public class BbsDetailHeaderView extends BaseContentView implements MyListViewCallback	{
	public BbsTopic item;
	
	TextView titleView;
	TextView textView;
	AsyncImageView imageView;
	
	public BbsDetailHeaderView(Context context) {
		this(context, null);
	}

	public BbsDetailHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void onResponse(ApiMessage message) {
		super.onResponse(message);
	}
	
	public void refreshSocial()	{
		super.refreshSocial();
	}

	/**
	 * Order matters: bindData uses the view fields that bindViews assigns, so swapping the two
	 * calls leaves them null.
	 */
	public void setupHeader()	{
		setupReplyView("bbs", item, R.layout.layout_bbs_detail_header);
		setReplyable(item);
		bindViews();
		bindData();
	}
	
	void bindViews()	{
		titleView = (TextView)findViewById(R.id.textView_title);
		textView = (TextView)findViewById(R.id.textView_text);
		imageView = (AsyncImageView)findViewById(R.id.aivImage);
		imageView.setOnClickListener(new ImageClickListener(this));
	}
	
	void bindData()	{
		titleView.setText(item.title);
		textView.setText(item.text);
		// The text is set even when empty, and then the view is hidden so it takes no space.
		if (CommonUtils.isEmpty(item.text))	{
			textView.setVisibility(GONE);
		}
		// An empty thumbnail hides the image and also clears its url, instead of only hiding it.
		if (!CommonUtils.isEmpty(item.imageThumb))	{
			imageView.setVisibility(VISIBLE);
			imageView.setUrl(item.imageThumb);
		}
		else	{
			imageView.setVisibility(GONE);
			imageView.setUrl(null);
		}
	}
}
