/*
 * Lets the user write a new forum topic with a title, text and at most one picture, then submits
 * it. A picked or captured photo is compressed to a local file whose path is kept in imagePath.
 * Replacing or deleting the picture deletes that file first. submit validates the input, shows a
 * blank waiting overlay and sends SubmitBbs with the image path. The reply arrives in onResponse;
 * on success the new topic opens in BbsDetailActivity and this screen closes.
 */
package com.pelmedex.qiba.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.base.BaseActivity;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BbsEditActivity extends BaseActivity {
	EditText titleEdit;
	EditText textEdit;
	View imageButtonContainer;
	View imageButtonContainer2;
	View imageContainer;
	ImageView imageView;
	String imagePath;
	ImageButton addAlbumButton;
	ImageButton addCameraButton;
	ImageButton deleteImageButton;

	/**
	 * Builds the topic locally from the form fields and the reply's _id, image and image_t, with
	 * the current account as author. Missing keys give 0 or an empty string through optLong and
	 * optString.
	 */
	public void onSubmitResult(ApiMessage message) {
		onFinished();
		if (message.isSuccess()) {
			BbsTopic post = new BbsTopic();
			post.id = message.responseParams.optLong("_id");
			post.userId = getCoreService().accountStore.currentUser.id;
			post.title = this.titleEdit.getText().toString();
			post.text = this.textEdit.getText().toString();
			post.image = message.responseParams.optString("image");
			post.imageThumb = message.responseParams.optString("image_t");
			post.user = getCoreService().accountStore.currentUser;
			Intent intent = new Intent(this, BbsDetailActivity.class);
			// The detail screen reads these statics in onCreate, so they must be set before
			// startActivity. A one-item list with startIndex 0 shows only the new topic.
			BbsDetailActivity.pendingItems = new ArrayList();
			BbsDetailActivity.pendingItems.add(post);
			BbsDetailActivity.startIndex = 0;
			startActivity(intent);
			finish();
		} else {
			handleRequestError(message);
		}
	}

	@Override
	protected void onPhotoReady(String path, boolean isCamera,
			boolean resizeImage) {
		// The previous compressed file is deleted first, so at most one local copy is held. If the
		// new path does not exist, imagePath stays null and the add buttons come back.
		if (!CommonUtils.isEmpty(imagePath)) {
			CommonUtils.deletePath(imagePath);
			imagePath = null;
		}
		if (CommonUtils.fileExists(path)) {
			// Only the compressed copy's path is kept; the file at path is not touched.
			String compressed = compressImage(path, isCamera, resizeImage);
			imagePath = compressed;
			imageView.setImageBitmap(CommonUtils.decodeBitmapSafe(compressed));
		}
		updateImageViews();
	}

	void updateImageViews() {
		if (CommonUtils.isEmpty(imagePath)) {
			imageButtonContainer.setVisibility(View.VISIBLE);
			imageContainer.setVisibility(View.GONE);
		} else {
			imageButtonContainer.setVisibility(View.GONE);
			imageContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResponse(ApiMessage message) {
		super.onResponse(message);
		if ("SubmitBbs".equals(message.functionName))
			onSubmitResult(message);
	}

	void initViews() {
		titleEdit = ((EditText) findViewById(R.id.etTitle));
		textEdit = ((EditText) findViewById(R.id.etText));
		imageButtonContainer = findViewById(R.id.imageButtonContainer);
		addAlbumButton = ((ImageButton) findViewById(R.id.imageButton_add_album));
		addCameraButton = ((ImageButton) findViewById(R.id.imageButton_add_camera));
		imageButtonContainer2 = findViewById(R.id.imageButtonContainer);
		deleteImageButton = ((ImageButton) findViewById(R.id.imageButton_delete_image));
		imageView = ((ImageView) findViewById(R.id.imageView1));
		imageContainer = findViewById(R.id.imageContainer);
		updateImageViews();
		addAlbumButton.setOnClickListener(new AlbumPickClickListener(this));
		addCameraButton.setOnClickListener(new CameraPickClickListener(this));
		deleteImageButton.setOnClickListener(new DeleteImageClickListener(this));
		navHeader.setTitle("新帖");
		navHeader.setRightImage(R.drawable.save);
		navHeader.setRightClickListener(new ConfirmClickListener(this));
	}

	void deleteImage() {
		if (!CommonUtils.isEmpty(imagePath))
			CommonUtils.deletePath(imagePath);
		imagePath = null;
		imageView.setImageResource(R.drawable.default_image);
		updateImageViews();
	}

	boolean validateInput() {
		boolean valid = false;
		// The title is trimmed, so a title of only whitespace is rejected. The text is checked
		// with CommonUtils.isEmpty without trimming. Either text or an image must be present, and
		// an image alone is enough.
		if (titleEdit.getText().toString().trim().length() == 0)
			showAlert("标题还是空的.");
		else if (CommonUtils.isEmpty(textEdit.getText().toString())
				&& CommonUtils.isEmpty(imagePath))
			showAlert("内容和图片,总得输入一样吧.");
		else
			valid = true;
		return valid;
	}

	void submit() {
		if (validateInput()) {
			showBlankWaiting();
			JSONObject json = new JSONObject();
			// A JSONException is only printed, and the request is still sent with whatever fields
			// were added.
			try {
				json.put("title", titleEdit.getText().toString());
				json.put("text", textEdit.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// imagePath is null when no picture was chosen. The reply is recognised by the name
			// SubmitBbs in onResponse.
			sendRequest("SubmitBbs", imagePath, json, null);
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentLayout(R.layout.activity_bbs_edit);
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
}
