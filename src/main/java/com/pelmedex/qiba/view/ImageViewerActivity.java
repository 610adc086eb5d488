/*
 * Displays one image given by the "url" extra, downloading it through the shared ImageLoader when
 * no cached file exists. GIF files are shown by loading the local file into the embedded
 * BkWebView, other formats are decoded to a bitmap in the ImageView, and the unused view is
 * hidden. The activity is the loader's ImageCallback, so onImageLoaded hides the progress bar and
 * shows the file once it arrives. A title-bar button shares the cached file, and a touch listener
 * is attached to the image view.
 */
package com.pelmedex.qiba.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.asyncimage.ImageCallback;
import com.pelmedex.qiba.asyncimage.ImageLoader;
import com.pelmedex.qiba.asyncimage.ImageRequest;
import com.pelmedex.qiba.base.BaseActivity;
import com.pelmedex.qiba.util.CommonUtils;

public class ImageViewerActivity extends BaseActivity implements ImageCallback {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_image_viewer);
		imageUrl = getIntent().getStringExtra("url");
		imageView = (ImageView) findViewById(R.id.image_view);
		webView = (BkWebView) findViewById(R.id.webView1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		initTitleBar();
		loadImage();
		imageView.setOnTouchListener(new ImageViewerTouchListener(this));
	}

	String imageUrl;
	ImageView imageView;
	BkWebView webView;
	boolean loaded;
	ProgressBar progressBar;

	@Override
	public void onImageLoaded(ImageRequest request) {
		progressBar.setVisibility(View.GONE);
		// A request that ends without a file leaves loaded false and shows nothing.
		if (request.hasFile()) {
			loaded = true;
			showImage(request.filePath);
		}
	}

	void loadImage() {
		ImageLoader loader = ImageLoader.getInstance();
		// The progress bar is shown only while a download is pending. A cache hit or an empty url
		// keeps it hidden, and an empty url loads nothing at all.
		progressBar.setVisibility(View.GONE);
		loaded = false;
		if (!CommonUtils.isEmpty(imageUrl)) {
			String path = loader.getCachedPath(imageUrl);
			if (CommonUtils.fileExists(path)) {
				loaded = true;
				showImage(path);
			} else {
				loader.load(imageUrl, this, null);
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	void initTitleBar() {
		navHeader.setTitle("图片查看器");
		navHeader.setRightImage(R.drawable.android_share);
		navHeader.setRightClickListener(new ImageViewerClickListener(this));
	}

	void shareImage() {
		// Sharing works only from the cached file, so a tap before the download completes shows an
		// alert instead.
		String path = ImageLoader.getInstance().getCachedPath(imageUrl);
		if (CommonUtils.fileExists(path)) {
			CommonUtils.shareImage(this, "图片分享", "", path);
		} else {
			showAlert("图片还没下载完，请稍后再试！");
		}
	}

	void showImage(String path) {
		// The extension test is case-insensitive, so "a.GIF" goes to the web view, which can
		// animate it, while PNG and JPEG files are decoded as a static bitmap.
		if (path.toLowerCase().endsWith(".gif")) {
			imageView.setVisibility(View.GONE);
			webView.loadUrl("file://" + path);
		} else {
			webView.setVisibility(View.GONE);
			Bitmap bitmap = CommonUtils.decodeBitmapSafe(path);
			imageView.setImageBitmap(bitmap);
		}
	}

	int touchMode = 0;
	float scale;
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
}
