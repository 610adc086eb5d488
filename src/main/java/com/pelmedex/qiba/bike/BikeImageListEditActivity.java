/*
 * Album editor for one bike's images. Deleting a photo, changing its description or adding one
 * each shows a wait state and calls the bike service. The response for each request is told apart
 * by function name. It then reloads the bike from the service and refreshes the gallery, the pager
 * and the description. The bike comes from pendingBike and is held as a copy after each reload.
 * The index extra chooses which photo is selected first.
 */
package com.pelmedex.qiba.bike;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.base.PhotoGalleryActivity;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.util.CommonUtils;

import java.util.ArrayList;

public class BikeImageListEditActivity extends PhotoGalleryActivity{
	public static Bike pendingBike;
	
	Bike bike;
	int currentIndex;
	boolean changed;
	
	protected void updateDescription(int i, String s)	{
		currentIndex = i;
		showBlankWaiting();
		getCoreService().bikeService.changeImageText(bike.id, i, s);
	}

	void handleSubmitResult(ApiMessage apimessage)	{
		onFinished();
		if (apimessage.isSuccess())	{
			reloadBike();
			refreshImages();
		}
		else	{
			handleRequestError(apimessage);
		}
	}
	
	/**
	 * A path with no file is ignored; otherwise the path returned by compressImage is uploaded,
	 * not the original.
	 */
	protected void onPhotoReady(String imagePath, boolean delay, boolean inplace)	{
		if (CommonUtils.fileExists(imagePath))	{
			String thumbPath = compressImage(imagePath, delay, inplace);
			showBlankWaiting();
			getCoreService().bikeService.submitImage(bike.id, thumbPath);
		}
	}
	
	public void onResponse(ApiMessage apimessage)	{
		super.onResponse(apimessage);
		String name = apimessage.functionName;
		if ("ChangeImageText".equals(name))
		{
			handleChangeTextResult(apimessage);
		}
		else if ("DeleteImage".equals(name))
		{
			handleDeleteResult(apimessage);
		}
		else if ("SubmitImage".equals(name))
		{
			handleSubmitResult(apimessage);
		}
	}
	
	protected void deletePhoto(int index)	{
		currentIndex = index;
		showBlankWaiting();
		getCoreService().bikeService.deleteImage(bike.id, index);
	}
	
	void handleChangeTextResult(ApiMessage apimessage)	{
		onFinished();
		if (apimessage.isSuccess())	{
			reloadBike();
			refreshImages();
		}
		else	{
			handleRequestError(apimessage);
		}
	}
	
	void handleDeleteResult(ApiMessage apimessage)	{
		onFinished();
		if (apimessage.isSuccess())	{
			reloadBike();
			refreshImages();
		}
		else	{
			handleRequestError(apimessage);
		}
	}
	
	protected ArrayList getPhotos()	{
		return bike.images;
	}
	
	void refreshImages()	{
		galleryAdapter.setItems(bike.images);
		pagerAdapter.setItems(bike.images);
		galleryAdapter.notifyDataSetChanged();
		pagerAdapter.notifyDataSetChanged();
		refreshDescription();
	}
	
	/**
	 * If the service no longer finds the bike, the old copy is kept, so the screen keeps showing
	 * the previous images.
	 */
	void reloadBike()	{
		Bike newbike = getCoreService().bikeService.findBike(bike.id);
		if (newbike != null)	{
			bike = newbike.copy();
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_image_list_edit_activity_base);
		initViews();
		// pendingBike is taken once and cleared; without one (a screen the system restores) there is
		// no bike to edit, so the screen closes.
		bike = pendingBike;
		pendingBike = null;
		if (bike != null)	{
			refreshImages();
		}
		else	{
			finish();
			return;
		}
		Intent intent = getIntent();
		int index = intent.getIntExtra("index", 0);
		// An out-of-range index, for example 5 with 3 photos, leaves the gallery at its default
		// selection.
		if (index >= 0 && index < getPhotos().size())	{
			gallery.setSelection(index);
		}
		navHeader.setTitle("单车相册编辑");
		subscribe("DeleteImage");
		subscribe("ChangeImageText");
		subscribe("SubmitImage");
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		return super.onOptionsItemSelected(menuitem);
	}
	
	protected void onResume()	{
		super.onResume();
		// On the first resume of a bike with no images, handleIntentSource runs; changed then
		// flips to true, so later resumes skip it.
		if (bike.images.size() == 0 && !changed)	{
			handleIntentSource();
			changed = !changed;
		}
	}}
