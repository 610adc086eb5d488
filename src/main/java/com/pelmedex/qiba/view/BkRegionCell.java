/*
 * A form row button that shows a region's full name and opens a full-screen RegionPickerDialog.
 * The cell itself is the dialog's callback, so picks arrive in onRegionSelected, which stores the
 * region, refreshes the text and notifies listener when the region changed. regionType and
 * allowAll come from the XML attributes region_type (default 3) and allow_all (default false).
 * They set the dialog's level and the visibility of its "all" button.
 */
package com.pelmedex.qiba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.model.Region;

public class BkRegionCell extends LinearLayout implements RegionPickCallback {
	public CellSelectListener listener;

	Button button;

	private Region region;

	boolean readonly;

	public boolean allowAll;
	public int regionType;

	public BkRegionCell(Context context) {
		this(context, null);
	}

	public BkRegionCell(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (attrs != null) {
			this.regionType = attrs.getAttributeIntValue(null, "region_type",
					3);
			this.allowAll = attrs.getAttributeBooleanValue(null, "allow_all",
					false);
		} else {
			this.regionType = 3;
			this.allowAll = false;
		}

		LayoutInflater.from(context).inflate(R.layout.cell_region, this);

		bindViews();
		refreshText();
	}

	void bindViews() {
		button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(new RegionCellClickListener(this));
	}

	@Override
	public void onRegionSelected(Region region, int type) {
		// The test passes when the regions differ by equals in either direction. If both are null
		// it also passes, so the listener still runs. The type argument is not used.
		if ((this.region == null || !this.region.equals(region))
				&& (region == null || !region.equals(this.region))) {
			this.region = region;
			refreshText();

			if (this.listener != null) {
				this.listener.onCellSelected(this);
			}
		}
	}

	void refreshText() {
		if (region != null) {
			button.setText(region.getFullName());
		} else {
			button.setText("");
		}
	}

	/**
	 * The current region is passed in as the initial selection, and results come back through
	 * onRegionSelected.
	 */
	void showRegionPicker() {

		RegionPickerDialog d = new RegionPickerDialog(getContext(),
				R.style.Dialog_Fullscreen);

		d.callback = this;
		d.applySelection(region);

		d.setPickerLevel(regionType);
		d.setAllButtonVisible(allowAll);
		d.show();

	}

	public Region getRegion() {
		return region;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
		if (button != null) {
			button.setEnabled(!readonly);
		}
	}

	/**
	 * Stores a copy and refreshes the text, but unlike onRegionSelected it does not notify
	 * listener.
	 */
	public void setRegion(Region region) {
		if (region != null) {
			this.region = region.copy();
		} else {
			this.region = null;
		}
		refreshText();
	}
}
