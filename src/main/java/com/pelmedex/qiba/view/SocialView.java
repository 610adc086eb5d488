/*
 * A row of social buttons (share, good, bad, favorite, chat) acting on one Topic set through
 * setReplyable. Good, bad and favorite need a login, skip while the favorite service is busy, open
 * a HUD through the ResultCallback, and send the request with this view as listener. The view
 * registers with the Dispatcher for AddFavorite and SetGoodBad and reports the outcome when a
 * response carries it as resultData. Sharing picks a title and text by the topic's subject, and
 * when there is an image it waits for ImageLoader to fetch it first. hud must be assigned before
 * any button is used, and registration lasts until unregisterListener is called.
 */
package com.pelmedex.qiba.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pelmedex.qiba.ChatActivity;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.Refreshable;
import com.pelmedex.qiba.ResultCallback;
import com.pelmedex.qiba.asyncimage.ImageCallback;
import com.pelmedex.qiba.asyncimage.ImageLoader;
import com.pelmedex.qiba.asyncimage.ImageRequest;
import com.pelmedex.qiba.bbs.BbsTopic;
import com.pelmedex.qiba.bike.Bike;
import com.pelmedex.qiba.model.Link;
import com.pelmedex.qiba.model.Topic;
import com.pelmedex.qiba.route.RouteItem;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.service.Dispatcher;
import com.pelmedex.qiba.service.ResponseListener;
import com.pelmedex.qiba.share.ShareItem;
import com.pelmedex.qiba.sht.ShtItem;
import com.pelmedex.qiba.signup.Signup;
import com.pelmedex.qiba.travel.TravelRecord;
import com.pelmedex.qiba.util.CommonUtils;

public class SocialView extends LinearLayout implements ImageCallback,
		Refreshable, ResponseListener {

	public ImageButton shareButton;
	public ImageButton goodButton;
	public ImageButton badButton;
	public ImageButton favoriteButton;
	public ImageButton chatButton;
	public ResultCallback hud;
	Topic replyable;

	public SocialView(Context context) {
		this(context, null);
	}

	public SocialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_social, this);
		initButtons();
		initExtra();
		// Registers under both function names so onResponse sees every such response. It filters
		// them by resultData == this, so several SocialViews don't react to each other's requests.
		Dispatcher.getInstance().register("AddFavorite", this);
		Dispatcher.getInstance().register("SetGoodBad", this);
	}

	public void unregisterListener() {
		Dispatcher.getInstance().unregister(this);
	}

	String pendingTitle;
	String pendingContent;
	String pendingImage;

	@Override
	public void onImageLoaded(ImageRequest request) {
		// Reached after the download started in shareWhenImageReady. A failed download still
		// shares, as text only.
		hud.onFinished();
		if (request.hasFile()) {
			shareTextWithImage(pendingTitle, pendingContent, request.filePath);
		} else {
			shareText(pendingTitle, pendingContent);
		}
	}

	void shareText(String title, String text) {
		CommonUtils.shareText(getContext(), title, text);
	}

	void shareTextWithImage(String title, String content, String imagePath) {
		CommonUtils.shareImage(getContext(), title, content, imagePath);
	}

	void initButtons() {
		shareButton = (ImageButton) findViewById(R.id.imageButton_social_share);
		goodButton = (ImageButton) findViewById(R.id.imageButton_social_good);
		badButton = (ImageButton) findViewById(R.id.imageButton_social_bad);
		favoriteButton = (ImageButton) findViewById(R.id.imageButton_social_favorite);
		chatButton = (ImageButton) findViewById(R.id.imageButton_chat);
		// Hidden until setReplyable finds a topic author who is not the current account.
		chatButton.setVisibility(View.GONE);
		shareButton.setOnClickListener(new SocialShareClickListener(this));
		goodButton.setOnClickListener(new SocialGoodClickListener(this));
		badButton.setOnClickListener(new SocialBadClickListener(this));
		chatButton.setOnClickListener(new SocialChatClickListener(this));
		favoriteButton.setOnClickListener(new SocialFavoriteClickListener(this));
	}

	@Override
	public void onResponse(ApiMessage message) {
		// Only SetGoodBad and AddFavorite responses issued by this view are handled. A missing
		// network is reported ahead of the server's result.
		if (("SetGoodBad".equals(message.functionName) || "AddFavorite"
				.equals(message.functionName))) {
			if (message.resultData == this) {
				hud.onFinished();
				if (!BkCoreService.getInstance().connection.isNetworkAvailable()) {
					hud.onResult(getContext().getString(R.string.no_network));
				} else if (message.isSuccess()) {
					hud.onResult("完成");
				} else {
					hud.onResult("操作失败");
				}
			}
		}
	}

	void shareWhenImageReady(String title, String text, String imageUrl) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// A cached image is shared at once. Otherwise title and text are kept in the pending
		// fields, a HUD with a SocialImageCancelListener action is shown, and onImageLoaded
		// finishes the share.
		String path = imageLoader.getCachedPath(imageUrl);
		if (CommonUtils.fileExists(path)) {
			shareTextWithImage(title, text, path);
		} else {
			pendingTitle = title;
			pendingContent = text;
			pendingImage = imageUrl;
			hud.onResultWithAction("正在下载图片...", new SocialImageCancelListener(
					this), false);
			imageLoader.load(imageUrl, this, null);
		}
	}

	void initExtra() {

	}

	void rateGood() {
		if (!checkLogin()) {
			return;
		}
		// Skipped while any favoriteService request is running, so repeated taps don't stack requests.
		if (getService().favoriteService.isRequestRunning()) {
			return;
		}
		// This view, a Refreshable whose refresh cancels favoriteService requests, is passed as
		// the HUD's action.
		hud.onResultWithAction("", this, true);
		getService().favoriteService.setGood(replyable.subject, replyable.id, this);
	}

	void rateBad() {
		if (!checkLogin()) {
			return;
		}
		if (getService().favoriteService.isRequestRunning()) {
			return;
		}
		hud.onResultWithAction("", this, true);
		getService().favoriteService
				.setBad(replyable.subject, replyable.id, this);
	}

	void addFavorite() {
		if (!checkLogin()) {
			return;
		}
		if (getService().favoriteService.isRequestRunning()) {
			return;
		}
		// Unlike rateGood and rateBad, this passes false as the third argument to the HUD.
		hud.onResultWithAction("", this, false);
		getService().favoriteService.addFavorite(replyable.subject, replyable.id,
				this);
	}

	void openChat() {
		if (checkLogin()) {
			// No chat opens for a topic without an author. The author is handed to ChatActivity
			// through its static pendingData.
			if (replyable.user != null) {
				Intent intent = new Intent(getContext(), ChatActivity.class);
				ChatActivity.pendingData = replyable.user;
				getContext().startActivity(intent);
			}
		}
	}

	boolean checkLogin() {
		// Gate used by rating, favorite, chat and share: without credentials it shows a dialog and
		// returns false.
		if (!getService().hasCredentials()) {
			CommonUtils.showMessageDialog(getContext(), "登录后才能使用此功能！");
			return false;
		}
		return true;
	}

	void dispatchShare() {
		if (checkLogin()) {
			// Each branch casts replyable to the class that matches its subject, so the subject
			// must agree with the object's class. Subjects not listed here share nothing.
			if (Topic.TYPE_SHARE.equals(replyable.subject)) {
				shareSocial();
			} else if (Topic.TYPE_BBS.equals(replyable.subject)) {
				shareBbsPost();
			} else if (Topic.TYPE_SIGNUP.equals(replyable.subject)) {
				shareRide();
			} else if (Topic.TYPE_SHT.equals(replyable.subject)) {
				shareShtEquipment();
			} else if (Topic.TYPE_BIKE.equals(replyable.subject)) {
				shareBikeEquipment();
			} else if (Topic.TYPE_TRAVEL.equals(replyable.subject)) {
				shareTravel();
			} else if (Topic.TYPE_ROUTE.equals(replyable.subject)) {
				shareRoute();
			}
		}
	}

	void shareBbsPost() {
		String title = "好帖";
		BbsTopic p = (BbsTopic) replyable;
		String content = p.getSummary();
		// A post with an image shares it; otherwise the post is shared as plain text.
		if (!CommonUtils.isEmpty(p.image)) {
			shareWhenImageReady(title, content, p.image);
		} else {
			shareText(title, content);
		}
	}

	void shareRide() {
		String title = "骑行活动";
		Signup s = (Signup) replyable;
		String content = s.getSummary();
		shareText(title, content);
	}

	@Override
	public void refresh() {
		getService().favoriteService.cancelRequests();
	}

	void shareShtEquipment() {
		String title = "骑行装备";
		ShtItem s = (ShtItem) replyable;
		String content = s.toDisplayString();
		// Only the item's first image is shared.
		if (s.images.size() > 0) {
			shareWhenImageReady(title, content, ((Link) s.images.get(0)).url);
		} else {
			shareText(title, content);
		}
	}

	void shareBikeEquipment() {
		String title = "骑行装备";
		Bike b = (Bike) replyable;
		String content = b.getSummary();
		if (b.images.size() > 0) {
			shareWhenImageReady(title, content, b.getFirstImageUrl());
		} else {
			shareText(title, content);
		}
	}

	void shareTravel() {
		String title = "骑行旅程";
		TravelRecord r = (TravelRecord) replyable;
		String text = r.describe();
		// Travel and route shares are text only, with a fixed invitation line appended.
		text += "\n快来用" + "骑吧" + "查看骑行旅程吧";
		shareText(title, text);
	}

	void shareRoute() {
		String title = "热门骑行线路";
		RouteItem r = (RouteItem) replyable;
		String text = r.toDisplayText();
		text += "\n快来用" + "骑吧" + "查看热门骑行线路吧";
		shareText(title, text);
	}

	void shareSocial() {
		String title = "分享";
		ShareItem s = (ShareItem) replyable;
		String content = s.getContentText();
		// Only the "image" content type shares a picture, and it uses the content itself as the
		// image URL. Every other type shares text.
		if ("image".equals(s.getContentType())) {
			String imageUrl = s.getContent();
			shareWhenImageReady(title, content, imageUrl);
		} else if ("travel".equals(s.getContentType())) {
			shareText(title, content);
		} else {
			shareText(title, content);
		}
	}

	public void setReplyable(Topic r) {
		replyable = r;
		// Chat is offered only for another user's topic. The caller must pass a non-null topic.
		if (replyable.user != null
				&& !getService().isCurrentAccount(replyable.user)) {
			chatButton.setVisibility(View.VISIBLE);
		} else {
			chatButton.setVisibility(View.GONE);
		}
	}

	BkCoreService getService() {
		return BkCoreService.getInstance();
	}
}
