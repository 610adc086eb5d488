/*
 * Reply input bar that collects text and an optional image and sends them as a SubmitReply
 * request. setTarget inflates the layout, binds the views and wires the four button listeners, so
 * it must run before any other method touches a view. An attached image is a compressed copy whose
 * path is kept in imagePath, and clearImage deletes that file. The response comes back through
 * onResponse, which on success clears the input and hides the parent view.
 */
package com.pelmedex.qiba.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.base.BaseActivity;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyView extends ServiceLayout {
	public ResultListener resultListener; // 第二个处理回调
	public long ownerId;
	String type;

	ImageButton albumButton;
	ImageButton cameraButton;
	Button sendButton;
	ImageButton deleteButton;
	View imageContainer;
	ImageView replyImage;
	EditText replyText;

	String imagePath; // 本地图片地址

	public ReplyView(Context context) {
		this(context, null);
	}

	public ReplyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * On success, clears the text and the image file, then hides the parent and the keyboard of the
	 * reply field. On failure the text and image stay so the user can retry.
	 */
	void handleSubmitResult(ApiMessage message) {
		onFinished();

		if (message.isSuccess()) {
			// The parent must be a View for the cast that hides it below.
			replyText.setText("");
			clearImage();
			((View) getParent()).setVisibility(View.GONE); // 关闭回复窗口

			// 隐藏输入框
			CommonUtils.hideSoftKeyboardFor(getContext(), replyText);

			// 回调
			if (resultListener != null) {
				resultListener.onResult(message);
			}
		} else {
			// Failures go to the inherited handleResult, and resultListener is not called.
			handleResult(message);
		}
	}

	public void setTarget(String type, long ownerId) {
		this.type = type;
		this.ownerId = ownerId;

		// Inflates into this view; the view fields below stay null until this runs.
		LayoutInflater.from(getContext()).inflate(R.layout.layout_reply, this);

		// 初始化各个视图
		albumButton = (ImageButton) findViewById(R.id.imageButton_album);
		cameraButton = (ImageButton) findViewById(R.id.imageButton_camera);
		sendButton = (Button) findViewById(R.id.button_send);
		deleteButton = (ImageButton) findViewById(R.id.imageButton_delete);
		imageContainer = findViewById(R.id.imageContainer);
		replyImage = (ImageView) findViewById(R.id.replyImage);
		replyText = (EditText) findViewById(R.id.editText_reply);

		// The image area starts hidden until an image is loaded.
		imageContainer.setVisibility(GONE);

		albumButton.setOnClickListener(new ReplyAlbumClickListener(this));
		cameraButton.setOnClickListener(new ReplyCameraClickListener(this));
		sendButton.setOnClickListener(new ReplySendClickListener(this));
		deleteButton.setOnClickListener(new ReplyDeleteClickListener(this));
	}

	public void loadImage(final String localPath, final boolean asLocal, final boolean isVoice) {
		// The previous compressed file is deleted first, so at most one attached image exists. If
		// localPath does not exist, nothing is attached.
		clearImage(); // 清除之前的图片

		if (CommonUtils.fileExists(localPath)) {
			// The context must be a BaseActivity. The compressed copy's path, not localPath, is
			// what gets sent and later deleted.
			imagePath = ((BaseActivity) getContext()).compressImage(localPath, asLocal, isVoice);
			imageContainer.setVisibility(VISIBLE);

			Bitmap bmp = CommonUtils.decodeBitmapSafe(imagePath);
			replyImage.setImageBitmap(bmp);
		}
	}

	void openAlbum() {
		// A new cache path ending in jpg is passed as the target file.
		String localPath = CommonUtils.buildCacheFilePath(null, "jpg");
		((BaseActivity) getContext()).pickFromGallery(false, localPath, 0, 0);
	}

	@Override
	public void onResponse(final ApiMessage response) {
		super.onResponse(response);

		// Only the SubmitReply response is handled here; calling equals on the literal also covers
		// a null functionName.
		if ("SubmitReply".equals(response.functionName)) {
			handleSubmitResult(response);
		}
	}

	void openCamera() {
		String localPath = CommonUtils.buildCacheFilePath(null, "jpg");
		((BaseActivity) getContext()).takePhoto(localPath, false, 0, 0);
	}

	boolean hasContent() {
		// Text or an image alone is enough. Whitespace-only text counts as content because only
		// its length is checked.
		boolean ok = true;

		// 检测是否有文字或者图片
		if (replyText.getText().toString().length() == 0 &&
				CommonUtils.isEmpty(imagePath)) {
			showMessage("回复的文字或图片都还空着呢");

			ok = false;
		}

		return ok;
	}

	void submit() {
		if (hasContent()) {
			// The request is sent only when checkNetwork(true) returns false.
			if (!checkNetwork(true)) {
				showDefaultOverlay();

				// 提交回复信息
				JSONObject data = new JSONObject();
				// A JSONException is only printed, and the request still goes out with whatever
				// fields were put.
				try {
					data.put("owner_id", ownerId);
					data.put("type", type);
					data.put("text", replyText.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// imagePath is null when only text is sent; the function name matches the one
				// onResponse looks for.
				sendRequest("SubmitReply", imagePath, data, imagePath);
			}
		}
	}

	void clearImage() {
		replyImage.setImageResource(R.drawable.default_image);

		// With no image attached only the views are reset; otherwise the file is deleted and the
		// path cleared.
		if (!CommonUtils.isEmpty(imagePath)) {
			CommonUtils.deletePath(imagePath);
			imagePath = null;
		}

		imageContainer.setVisibility(GONE);
	}

	public void setAllowImage(boolean allow) {
		// Only hides the buttons; passing true does not show buttons hidden by an earlier false.
		if (!allow) {
			albumButton.setVisibility(GONE); // 只允许发送文字
			cameraButton.setVisibility(GONE);
		}
	}
}
