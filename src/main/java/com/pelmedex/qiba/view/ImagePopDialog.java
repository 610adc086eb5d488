/*
 * Dialog that shows one image from a url, enlarged, fetching it through ImageLoader unless a
 * cached file already exists. Files ending in .gif go to a WebView as a file url. Other files are
 * decoded to a bitmap, fitted into the ImageView, and can then be dragged or pinched through
 * ImagePopTouchListener, which works on the matrix, point and mode fields here. The loaded flag
 * gates that touch handling.
 */
package com.pelmedex.qiba.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.asyncimage.ImageCallback;
import com.pelmedex.qiba.asyncimage.ImageLoader;
import com.pelmedex.qiba.asyncimage.ImageRequest;
import com.pelmedex.qiba.util.CommonUtils;

/**
 * 显示放大的gif或者图片
 */
public class ImagePopDialog extends Dialog implements ImageCallback {

	ImageView imageView;
	WebView webView;
	boolean loaded;
	Bitmap bitmap;
	ProgressBar progressBar;
	int mode = 0;
	/**
	 * Matrix applied to the image. fitImageToView resets it, and touch moves rebuild it from
	 * savedMatrix.
	 */
	Matrix baseMatrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	PointF lastPoint = new PointF();
	PointF midPoint = new PointF();
	/**
	 * Finger spacing in pixels when a pinch started; zoom ratios are measured against it.
	 */
	float scale;
	public String imageUrl;
	long lastTouchTime;

	public ImagePopDialog(Context context, String url) {
		super(context);
		imageUrl = url;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_image_pop);
		initViews();
	}

	/**
	 * 显示对话框
	 */
	public static void show(Context context, String url) {
		new ImagePopDialog(context, url).show();
	}

	/**
	 * Scales by the smaller of the width and height ratios so the whole image fits, then centres
	 * it. Example: a 400x200 bitmap in an 800x800 view gives ratios 2 and 4, so scale 2, a size of
	 * 800x400 and a top offset of 200.
	 */
	void fitImageToView() {
		// Skipped for gifs and until a bitmap exists. onStart and onWindowFocusChanged call it
		// again, so the fit is redone once the view has a size.
		if (imageView.getVisibility() != View.VISIBLE || bitmap == null)
			return;

		int imageWidth = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();
		int viewWidth = imageView.getWidth();
		int viewHeight = imageView.getHeight();

		float scale1 = viewWidth * 1.0f / imageWidth;
		float scale2 = viewHeight * 1.0f / imageHeight;
		float scale = Math.min(scale1, scale2);

		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		float left = (viewWidth - imageWidth * scale) / 2;
		float top = (viewHeight - imageHeight * scale) / 2;
		matrix.postTranslate(left, top);

		baseMatrix.set(matrix);
		imageView.setImageMatrix(matrix);
	}

	@Override
	public void onImageLoaded(ImageRequest request) {
		progressBar.setVisibility(View.GONE);

		// Without a file the spinner still hides and loaded stays false, so touches are ignored.
		if (request.hasFile()) {
			loaded = true;
			showImage(request.filePath);
		}
	}

	void showImage(String path) {
		if (path.toLowerCase().endsWith(".gif")) {
			imageView.setVisibility(View.GONE);
			webView.loadUrl("file://" + path);
		} else {
			webView.setVisibility(View.GONE);
			bitmap = CommonUtils.decodeBitmapSafe(path);
			imageView.setImageBitmap(bitmap);
			fitImageToView();
		}
	}

	void loadImage() {
		ImageLoader loader = ImageLoader.getInstance();
		progressBar.setVisibility(View.GONE);
		loaded = false;

		// An empty url shows nothing and leaves loaded false.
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

	void shareImage() {
		String path = ImageLoader.getInstance().getCachedPath(imageUrl);
		// Sharing needs the cached file, so before the download finishes a message is shown
		// instead.
		if (CommonUtils.fileExists(path)) {
			CommonUtils.shareImage(getContext(), "图片分享", "", path);
		} else {
			CommonUtils
					.showMessageDialog(getContext(), "图片还没下载完，请稍后再试！");
		}
	}

	public void initViews() {
		imageView = (ImageView) findViewById(R.id.image_view);
		webView = (WebView) findViewById(R.id.webView1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		loadImage();

		imageView.setOnClickListener(new ImagePopCloseListener(this));
		ImageView sns = (ImageView) findViewById(R.id.button_sns);
		sns.setOnClickListener(new ImagePopShareListener(this));

		imageView.setOnTouchListener(new ImagePopTouchListener(this));

	}

	@Override
	protected void onStart() {
		super.onStart();
		fitImageToView();

	}

	@Override
	protected void onStop() {
		// A download still running no longer calls back. The bitmap is detached from the view
		// before it is recycled.
		ImageLoader.getInstance().cancelCallbacks(this);
		imageView.setImageBitmap(null);
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmap = null;
		imageView = null;
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		fitImageToView();
	}

}
