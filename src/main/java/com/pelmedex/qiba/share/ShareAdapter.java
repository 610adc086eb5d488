/*
 * Backs the share feed list: it holds the ShareItem rows and binds each one to a cell with two
 * layouts, a simple one for original shares and a complex one for forwards. Taps on a row's image,
 * travel or voice widget are routed back to this adapter. The six click listeners are created once
 * per inflated cell. They find their row through the Integer position that getView writes into the
 * tapped widget's tag on every bind. addItem skips ids already present, and addItem and clear
 * leave notifyDataSetChanged to the caller, while setItems and removeById call it themselves.
 */
package com.pelmedex.qiba.share;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.VideoActivity;
import com.pelmedex.qiba.asyncimage.AsyncImageView;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.model.ClientInfo;
import com.pelmedex.qiba.travel.TravelPointActivity_me;
import com.pelmedex.qiba.travel.TravelPointActivity_user;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.ImagePopDialog;
import com.pelmedex.qiba.view.PortraitView;
import com.pelmedex.qiba.view.VoicePlayerDialog;

import java.util.ArrayList;

public class ShareAdapter extends BikeListAdapter {

	public ShareAdapter(Context context) {
		super(context);
	}

	/**
	 * Row data in list order; an index here is the adapter position, the value of getItemId and
	 * the tag that getView puts on the media widgets.
	 */
	private ArrayList<ShareItem> items = new ArrayList<ShareItem>();

	/**
	 * Returns the live list, not a copy, so callers such as ShareListActivity.openShareDetail see
	 * later changes to it.
	 */
	public final ArrayList<ShareItem> getItems() {
		return items;
	}

	/**
	 * Removes only the first item with a matching id and then refreshes the list; an id that is
	 * not present changes nothing.
	 */
	public void removeById(long id) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).id == id) {
				items.remove(i);
				notifyDataSetChanged();
				return;
			}
		}
	}

	void onImageClick(AsyncImageView aiv) {
		// The tag is the row position that getView set when it made this image visible.
		int i = (Integer) aiv.getTag();
		ShareItem item = items.get(i);
		// Matches getView, which hides both layouts for rows that fail canDisplay.
		if (!item.canDisplay()) {
			return;
		}
		// Video takes precedence over voice, and voice over image. Non-video cases pass
		// getContent as the media source.
		if (item.hasVideo()) {
			Intent intent = new Intent(context, VideoActivity.class);
			intent.putExtra("url", item.getMediaUrl());
			context.startActivity(intent);
		} else if(item.isVoice()) {
			VoicePlayerDialog.show(context, item.getContent());
		}else {
			ImagePopDialog.show(context, item.getContent());
		}
	}

	/**
	 * Skips an item whose id is already listed, so overlapping pages do not add duplicate rows; it
	 * does not notify, so the caller refreshes once after a batch.
	 */
	public void addItem(ShareItem item) {
		for (ShareItem exist : items) {
			if (exist.id == item.id) {
				return;
			}
		}
		items.add(item);
	}

	/**
	 * Copies the elements out of data, so later changes to data itself are not reflected here.
	 */
	public void setItems(ArrayList<ShareItem> data) {
		items.clear();
		items.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Empties the list without notifying; applyResponse notifies after refilling it.
	 */
	public void clear() {
		items.clear();
	}

	/**
	 * Plays the item's content directly, with no canDisplay check, unlike onImageClick.
	 */
	void onVoiceClick(View view) {
		int i = (Integer) view.getTag();
		ShareItem item = items.get(i);
		VoicePlayerDialog.show(context, item.getContent());
	}

	/**
	 * Opens the trip in the own-account screen when getUser (the original's user for a forward
	 * whose original has content) is the signed-in account, otherwise in the other-user screen.
	 * The trip is handed over through the target activity's static pendingTravel, set before
	 * startActivity. A missing trip shows a message for one's own share and does nothing for
	 * others.
	 */
	void onTravelClick(View view) {
		int i = (Integer) view.getTag();
		ShareItem item = items.get(i);
		if(getCoreService().isCurrentAccount(item.getUser())) {
			if(item.travel != null) {
				TravelPointActivity_me.pendingTravel = item.travel;
				Intent intent = new Intent(context, TravelPointActivity_me.class);
				context.startActivity(intent);
			} else {
				CommonUtils.showMessageDialog(context, 
						"无法找到此旅程数据。\n或许正在后台下载中，请稍后再试。\n或许此旅程已经失效或删除。");
			}
		} else {
			if(item.travel != null) {
				Intent intent = new Intent(context, TravelPointActivity_user.class);
				TravelPointActivity_user.pendingTravel = item.travel;
				context.startActivity(intent);
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position, so the id that item click listeners receive is the index into
		// items.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Listeners and the delete button are wired only when a cell is first inflated; a recycled
		// cell keeps them, and the data that depends on position is refreshed below on every call.
		if (view == null) {
			view = inflater.inflate(R.layout.cell_share, null);
			View viewSimple = view.findViewById(R.id.viewSimple);
			View viewComplicate = view.findViewById(R.id.viewComplicate);
			AsyncImageView imageSimple = (AsyncImageView) viewSimple
					.findViewById(R.id.aivImage);
			AsyncImageView imageComplicate = (AsyncImageView) viewComplicate
					.findViewById(R.id.aivImage_o);
			imageSimple.setOnClickListener(new SimpleImageClickListener(this));
			imageComplicate
					.setOnClickListener(new ComplexImageClickListener(this));

			Button buttonUserTraceS, buttonUserTraceC;
			buttonUserTraceS = (Button) viewSimple
					.findViewById(R.id.button_view_travel);
			buttonUserTraceC = (Button) viewComplicate
					.findViewById(R.id.button_view_travel_o);
			buttonUserTraceS
					.setOnClickListener(new SimpleTravelClickListener(this));
			buttonUserTraceC
					.setOnClickListener(new ComplexTravelClickListener(this));

			Button buttonVoiceS, buttonVoiceC;
			buttonVoiceS = (Button) viewSimple.findViewById(R.id.button_voice);
			buttonVoiceC = (Button) viewComplicate
					.findViewById(R.id.button_voice_o);
			buttonVoiceS
					.setOnClickListener(new SimpleVoiceClickListener(this));
			buttonVoiceC
					.setOnClickListener(new ComplexVoiceClickListener(this));

			bindDeleteButton(position, view);
		}
		// Runs on every bind because a recycled cell may have been showing another position.
		updateDeleteButton(position, view);
		ShareItem item = items.get(position);
		View viewSimple = view.findViewById(R.id.viewSimple);
		View viewComplicate = view.findViewById(R.id.viewComplicate);
		// Invalidated items, and items whose user fails User.isValid, get an empty row with both
		// layouts hidden.
		if (! item.canDisplay()) {
			viewSimple.setVisibility(View.GONE);
			viewComplicate.setVisibility(View.GONE);
		} else {
			// A forward takes its content type from its original, so a forwarded image shows the
			// original's picture.
			String type = item.getContentType();

			PortraitView portrait = (PortraitView) view.findViewById(R.id.portrait);
			portrait.setUser(item.user);

			TextView textNickname = (TextView) view
					.findViewById(R.id.textView_nickname);
			TextView textTimestamp = (TextView) view
					.findViewById(R.id.textView_timestamp);
			textNickname.setText(item.user.nickname + "(" + ClientInfo.typeName(item.commentCount) + ")");
			
			// Example: reviewCount 3 and forwardCount 1 give "评(3)转(1) ", which is then followed
			// by the relative time.
			String counts = String.format("评(%s)转(%s) ", item.reviewCount + "",
					item.forwardCount + "");
			String relativeTime = CommonUtils.formatRelativeTime(item.time);
			textTimestamp.setText(counts + relativeTime);

			if (item.isOriginal()) {
				viewSimple.setVisibility(View.VISIBLE);
				viewComplicate.setVisibility(View.GONE);

				AsyncImageView aivImage = (AsyncImageView) viewSimple
						.findViewById(R.id.aivImage);
				Button buttonUserTrace = (Button) viewSimple
						.findViewById(R.id.button_view_travel);
				Button buttonVoice = (Button) viewSimple
						.findViewById(R.id.button_voice);
				TextView textContent = (TextView) viewSimple
						.findViewById(R.id.textView_text);
				if (CommonUtils.isEmpty(item.text)) {
					textContent.setVisibility(View.GONE);
				} else {
					textContent.setVisibility(View.VISIBLE);
					textContent.setText(item.text);
				}

				// All three media widgets are hidden first because a recycled cell may still show
				// the previous item's widget. Then at most one is shown, chosen by type, and
				// tagged with this position for the click listeners.
				aivImage.setVisibility(View.GONE);
				buttonUserTrace.setVisibility(View.GONE);
				buttonVoice.setVisibility(View.GONE);
				// Set whatever the type, from hasVideo, which also looks at the original's video.
				aivImage.video = item.hasVideo();
				if ("image".equals(type)) {
					aivImage.setVisibility(View.VISIBLE);
					aivImage.setUrl(item.getPicUrl());
					aivImage.setTag(Integer.valueOf(position));
				} else if ("travel".equals(type)) {
					buttonUserTrace.setVisibility(View.VISIBLE);
					buttonUserTrace.setTag(Integer.valueOf(position));
				} else if ("voice".equals(type)) {
					buttonVoice.setVisibility(View.VISIBLE);
					buttonVoice.setTag(Integer.valueOf(position));
				}
			} else {
				viewSimple.setVisibility(View.GONE);
				viewComplicate.setVisibility(View.VISIBLE);

				View bubble1 = viewComplicate.findViewById(R.id.bubble1);
				AsyncImageView aivImage = (AsyncImageView) viewComplicate
						.findViewById(R.id.aivImage_o);
				Button buttonUserTrace = (Button) viewComplicate
						.findViewById(R.id.button_view_travel_o);
				Button buttonVoice = (Button) viewComplicate
						.findViewById(R.id.button_voice_o);
				TextView textContent = (TextView) viewComplicate
						.findViewById(R.id.textView_text);
				TextView textOriginal = (TextView) viewComplicate
						.findViewById(R.id.textView_text_o);
				TextView textForwardHint = (TextView) viewComplicate
						.findViewById(R.id.textView_forward);

				// An empty string when getForwardText cannot find the needed users.
				String forwardText = item.getForwardText();
				textForwardHint.setText(forwardText);
				aivImage.video = item.hasVideo();

				// bubble1 holds the forwarder's own text and is hidden when there is none.
				if (CommonUtils.isEmpty(item.text)) {
					bubble1.setVisibility(View.GONE);
				} else {
					bubble1.setVisibility(View.VISIBLE);
					textContent.setText(item.text);
				}
				
				if (CommonUtils.isEmpty(item.original.text)) {
					textOriginal.setVisibility(View.GONE);
				} else {
					textOriginal.setVisibility(View.VISIBLE);
					textOriginal.setText(item.original.text);					
				}

				aivImage.setVisibility(View.GONE);
				buttonUserTrace.setVisibility(View.GONE);
				buttonVoice.setVisibility(View.GONE);
				// Same type-based choice as the simple layout, applied to the complex layout's
				// widgets.
				if ("image".equals(type)) {
					aivImage.setVisibility(View.VISIBLE);
					aivImage.setUrl(item.getPicUrl());
					aivImage.setTag(Integer.valueOf(position));
				} else if ("travel".equals(type)) {
					buttonUserTrace.setVisibility(View.VISIBLE);
					buttonUserTrace.setTag(Integer.valueOf(position));
				} else if ("voice".equals(type)) {
					buttonVoice.setVisibility(View.VISIBLE);
					buttonVoice.setTag(Integer.valueOf(position));
				}
			}
		}
		return view;
	}
}
