/*
 * Shows a list of image links as a swipeable pager paired with a thumbnail gallery, with the
 * selected image's description below. Callers hand the list over through the static pendingImages
 * before starting the activity and pass the starting position as the int extra "index". onCreate
 * takes the list and clears the static so it is not reused. initViews wires listener objects to
 * the gallery and pager, while selectGalleryItem, showPage and updateDesc move the gallery, the
 * pager and the description.
 */
package com.pelmedex.qiba.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.adapter.ImageGalleryAdapter;
import com.pelmedex.qiba.adapter.ImagePagerAdapter;
import com.pelmedex.qiba.base.BaseActivity;
import com.pelmedex.qiba.model.Link;
import com.pelmedex.qiba.util.CommonUtils;

import java.util.ArrayList;

public class ImageListViewerActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_image_list_viewer);
		images = pendingImages;
		pendingImages = null;
		// A null hand-off, as when the activity is recreated after the static was cleared, becomes
		// an empty list so the size checks below never meet null.
		if (images == null) {
			images = new ArrayList<Link>();
		}
		initViews();
		galleryAdapter.setItems(images);
		pagerAdapter.setItems(images);
		int index = getIntent().getIntExtra("index", 0);
		// An out-of-range index, such as 5 for a three-image list, is ignored and the gallery
		// keeps its default position.
		if (index >= 0 && index < images.size()) {
			gallery.setSelection(index);
		}
		navHeader.setTitle("相册");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Static hand-off slot holding a raw ArrayList, whose elements are cast to Link in updateDesc.
	 */
	public static ArrayList pendingImages;

	ArrayList images;
	ViewPager viewPager;
	Gallery gallery;
	TextView descView;
	ImageGalleryAdapter galleryAdapter;
	ImagePagerAdapter pagerAdapter;

	void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		gallery = (Gallery) findViewById(R.id.gallery1);
		descView = (TextView) findViewById(R.id.textView_desc);
		galleryAdapter = new ImageGalleryAdapter(this);
		pagerAdapter = new ImagePagerAdapter(this);
		gallery.setAdapter(galleryAdapter);
		gallery.setOnItemClickListener(new ImageListItemClickListener(this));
		gallery.setOnItemSelectedListener(new ImageListItemSelectedListener(
				this));
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ImagePageChangeListener(this));
	}

	void selectGalleryItem(int index) {
		if (images.size() > 0) {
			gallery.setSelection(index);
		}
	}

	void updateDesc() {
		if (images.size() > 0) {
			// The description follows the gallery's selected position, not the pager's, so the
			// gallery should already be on the wanted item. An empty list hides the description
			// instead.
			int i = gallery.getSelectedItemPosition();
			Link link = (Link) images.get(i);
			descView.setText(CommonUtils.nullToEmpty(link.desc));
		} else {
			descView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Moves the pager, then refreshes the description from the gallery's current selection.
	 */
	void showPage(int index) {
		viewPager.setCurrentItem(index);
		updateDesc();
	}

	void onPageSelected(int index) {
	}
}
