/*
 * bindItem fills the page from item and wires three click listeners back to it. openImage,
 * playVoice and openTravel then act on that same item, so item must not change after binding.
 * Replies use the share type with this item as owner.
 */
package com.pelmedex.qiba.share;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.VideoActivity;
import com.pelmedex.qiba.asyncimage.AsyncImageView;
import com.pelmedex.qiba.base.BaseContentView;
import com.pelmedex.qiba.travel.TravelPointActivity_me;
import com.pelmedex.qiba.travel.TravelPointActivity_user;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.ImagePopDialog;
import com.pelmedex.qiba.view.VoicePlayerDialog;

/**
 * Pager page for one share: the author header, the text (with the forward line for forwards), its
 * image, voice or ride, then the replies of type share. item must be set before bindItem.
 */
public class SharePageView extends BaseContentView {
	public ShareItem item;

	TextView textView;
	AsyncImageView imageView;
	Button travelButton;
	Button voiceButton;

	public SharePageView(Context context) {
		this(context, null);
	}

	public SharePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only the widget matching the shown content type is visible; for a forward that is the
	 * original's type.
	 */
	public void bindItem() {
		// The content views below are looked up after this call has been given the detail layout.
		setupReplyView("share", item, R.layout.layout_share_detail);
		setReplyable(item);
		textView = (TextView) findViewById(R.id.textView_text);
		imageView = (AsyncImageView) findViewById(R.id.aivImage);
		travelButton = (Button) findViewById(R.id.button_view_travel);
		voiceButton = (Button) findViewById(R.id.button_voice);
		imageView.setOnClickListener(new PageImageClickListener(this));
		travelButton.setOnClickListener(new PageTravelClickListener(this));
		voiceButton.setOnClickListener(new PageVoiceClickListener(this));

		textView.setText(item.getContentText());
		String type = item.getContentType();
		// The video flag is set even when the image view is hidden.
		imageView.video = item.hasVideo();
		imageView.setVisibility("image".equals(type) ? VISIBLE : GONE);
		travelButton.setVisibility("travel".equals(type) ? VISIBLE : GONE);
		voiceButton.setVisibility("voice".equals(type) ? VISIBLE : GONE);
		if ("image".equals(type)) {
			// Only the image type loads a picture; voice and ride pages fetch nothing here.
			imageView.setUrl(item.getPicUrl());
		}
	}

	/**
	 * A video plays in the video screen; otherwise the full image pops up.
	 */
	void openImage() {
		// The choice follows hasVideo, not the content type.
		if (item.hasVideo()) {
			Intent intent = new Intent(getContext(), VideoActivity.class);
			intent.putExtra("url", item.getMediaUrl());
			getContext().startActivity(intent);
		} else {
			ImagePopDialog.show(getContext(), item.getContent());
		}
	}

	void playVoice() {
		VoicePlayerDialog.show(getContext(), item.getContent());
	}

	/**
	 * Own rides open the editable view, other users' rides the read-only one, as in the list rows.
	 */
	void openTravel() {
		// Another user's ride with no travel data does nothing, while a missing ride of one's own
		// shows a message.
		if (getService().isCurrentAccount(item.getUser())) {
			if (item.travel != null) {
				// The ride is handed over through a static field before the screen starts.
				TravelPointActivity_me.pendingTravel = item.travel;
				getContext().startActivity(new Intent(getContext(), TravelPointActivity_me.class));
			} else {
				CommonUtils.showMessageDialog(getContext(),
						"无法找到此旅程数据。\n或许正在后台下载中，请稍后再试。\n或许此旅程已经失效或删除。");
			}
		} else if (item.travel != null) {
			TravelPointActivity_user.pendingTravel = item.travel;
			getContext().startActivity(new Intent(getContext(), TravelPointActivity_user.class));
		}
	}
}
