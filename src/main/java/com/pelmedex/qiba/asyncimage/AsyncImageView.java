/*
 * Displays an image fetched by URL. setUrl first shows a file recorded in ImageDatabase through
 * ImageLoader.getCachedPath; otherwise it registers this view as the ImageCallback with
 * ImageLoader.load and shows a progress bar until onImageLoaded is called from LoaderHandler. The
 * view owns the bitmap it decodes and recycles it before each new image or clear. defaultBitmap,
 * chosen by the showDefault and portrait methods, is what clearImage shows while nothing is
 * loaded. setUrl needs ImageLoader.init to have run.
 */
package com.pelmedex.qiba.asyncimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.util.CommonUtils;

public class AsyncImageView extends LinearLayout implements ImageCallback {

	public boolean video;
	boolean loaded;
	public boolean gifMarkEnabled = true;
	public Object tag;
	public Bitmap defaultBitmap;
	public ImageView imageView;
	public ImageView gifMark,videoMark;
	public ImageView frame;
	private ProgressBar progressBar;
	private String url;
	Bitmap bitmap;
	
	public AsyncImageView(Context context) {
		this(context, null);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The constructor works before ImageResources.init, in which case defaultBitmap stays
		// null.
		if (ImageResources.getInstance() != null) {
			defaultBitmap = ImageResources.getInstance().defaultImage;
		}

		View root = LayoutInflater.from(context).inflate(R.layout.async_image, this);
		imageView = (ImageView)root.findViewById(R.id.imageView1);
		gifMark = (ImageView)root.findViewById(R.id.imageView_mark_gif);
		gifMark.setVisibility(View.GONE);
		videoMark = (ImageView)root.findViewById(R.id.imageView_mark_video);
		videoMark.setVisibility(View.GONE);
		frame = (ImageView)root.findViewById(R.id.imageView_frame);
		progressBar = (ProgressBar)root.findViewById(R.id.progressBar1);
		frame.setVisibility(View.GONE);
		imageView.setBackgroundDrawable(null);
	}

	public void showDefaultFitCenter() {
		defaultBitmap = ImageResources.getInstance().defaultImage;
		frame.setVisibility(View.VISIBLE);
		imageView.setBackgroundResource(R.drawable.portrait_bg);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}
	
	public void showDefaultFitXY() {
		defaultBitmap = ImageResources.getInstance().defaultPortraitMale;
		frame.setVisibility(View.VISIBLE);
		imageView.setBackgroundResource(R.drawable.portrait_bg);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	}
	
	@Override
	public void onImageLoaded(ImageRequest request) {
		progressBar.setVisibility(View.INVISIBLE);
		
		// On failure the default bitmap that clearImage set stays on screen.
		if (request.hasFile()) {
			loaded = true;
			showImage(request.filePath);
		}
		else {
			Log.i("bike", "download image failed!");
		}
	}
	
	/**
	 * The video mark takes priority over the gif mark. The gif mark comes from the file extension,
	 * which DownloadThread picks from Content-Type, so "image/gif" gives a ".gif" path and shows
	 * the mark.
	 */
	void showImage(String path) {
		// The previous bitmap is released before decoding the next one, so two full bitmaps are
		// not held at once.
		recycleBitmap();
		bitmap = CommonUtils.decodeBitmapSafe(path);
		imageView.setImageBitmap(bitmap);
		videoMark.setVisibility(View.GONE);
		gifMark.setVisibility(View.GONE);

		if (video) {
			videoMark.setVisibility(View.VISIBLE);
			videoMark.setImageResource(R.drawable.mark_video);
		}
		else if (gifMarkEnabled) {
			if (path.toLowerCase().endsWith(".gif")) {
				gifMark.setVisibility(View.VISIBLE);
			}
			else {
				gifMark.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only bitmaps decoded by showImage are stored in bitmap and recycled. defaultBitmap is shared
	 * from ImageResources and never passes through this field.
	 */
	void recycleBitmap() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		imageView.setImageBitmap(null);
	}
	
	/**
	 * When a URL was set, this view's pending callbacks are cancelled so a late download cannot
	 * replace a newer image. url is reset so a later setUrl with the same URL loads again.
	 */
	void clearImage() {
		recycleBitmap();

		if (!CommonUtils.isEmpty(url)) {
			ImageLoader loader = ImageLoader.getInstance();
			imageView.setImageBitmap(defaultBitmap);
			loader.cancelCallbacks(this);
			url = null;
			progressBar.setVisibility(View.INVISIBLE);
			loaded = false;
		}
		else {
			ImageLoader loader = ImageLoader.getInstance();
			imageView.setImageBitmap(defaultBitmap);
		}
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setDefaultPortrait(User user) {
		if (user != null && user.isFemale()) {
			defaultBitmap = ImageResources.getInstance().defaultPortraitFemale;
		}
		else {
			defaultBitmap = ImageResources.getInstance().defaultPortraitMale;
		}
	}

	/**
	 * FIT_XY first selects the male portrait, and a non-null user then switches it by gender; a
	 * null user keeps the male portrait.
	 */
	public void setIsPortrait(User user) {
		showDefaultFitXY();
		if (user != null) {
			setDefaultPortrait(user);
		}
	}
	
	/**
	 * Setting the URL already shown does nothing, so rebinding a row with an unchanged URL keeps
	 * its image. An empty URL just clears.
	 */
	public void setUrl(String url) {
		ImageLoader loader = ImageLoader.getInstance();

		if (CommonUtils.isEmpty(url))
		{
			clearImage();
		}
		else if (!url.equals(this.url))
		{
			clearImage();
			this.url = url;

			if (this.url != null && this.url.length() != 0) {
				String cached = loader.getCachedPath(this.url);
				
				// A database row can outlive its file, so the file is checked, and a missing file
				// falls back to a new download.
				if (cached != null && CommonUtils.fileExists(cached)) {
					loaded = true;
					showImage(cached);
				}
				else {
					loader.load(this.url, this, null);
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
