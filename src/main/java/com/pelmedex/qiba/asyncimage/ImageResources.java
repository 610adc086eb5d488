/*
 * Holds placeholder bitmaps decoded once from drawables (a generic image and male and female
 * portraits), which AsyncImageView uses as defaults. init creates the single instance only on its
 * first call; getInstance returns null before then.
 */
package com.pelmedex.qiba.asyncimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelmedex.qiba.R;

import java.util.HashMap;

public class ImageResources {

	static ImageResources instance;
	
	public static int size = 32;
	Context context;
	HashMap cache;
	
	public Bitmap defaultImage;
	public Bitmap defaultPortraitMale;
	public Bitmap defaultPortraitFemale;

	private ImageResources(Context context) {
		this.context = context;
		cache = new HashMap();
		defaultImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_image);
		defaultPortraitMale = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_portrait_m);
		defaultPortraitFemale = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_portrait_f);
	}

	public static ImageResources getInstance() {
		return instance;
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new ImageResources(context);
		}
	}

}
