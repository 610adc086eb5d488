/*
 * Passes each list selection's position to ImageListViewerActivity.showPage.
 */
package com.pelmedex.qiba.view;

import android.view.View;
import android.widget.AdapterView;

class ImageListItemSelectedListener implements AdapterView.OnItemSelectedListener
{
	final ImageListViewerActivity activity;

	ImageListItemSelectedListener(ImageListViewerActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id)
	{
		activity.showPage(position);
	}

	/**
	 * Empty: a cleared selection changes no page.
	 */
	@Override
	public void onNothingSelected(AdapterView parent)
	{

	}

}
