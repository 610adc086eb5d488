/*
 * A form row that holds an address text and a button which opens AddressPickerActivity for a
 * result. The row keeps a coordinate and a hasCoord flag. setCoordAndRegion may store a fallback
 * coordinate that only centres the picker, and getCoord hides such a coordinate by returning null.
 * The host Activity has to pass its onActivityResult calls on to this cell, because the request is
 * started on that Activity with requestCode.
 */
package com.pelmedex.qiba.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.model.LatLng;
import com.pelmedex.qiba.model.Region;
import com.pelmedex.qiba.util.CommonUtils;

public class BkAddressCell extends LinearLayout {
	EditText addressText;
	ImageButton pickButton;

	private LatLng coord;
	private boolean hasCoord;
	private Region region;

	/**
	 * The result is matched by this value alone, so it must differ from the host Activity's other
	 * request codes.
	 */
	public int requestCode = 7624;

	boolean readonly;

	public BkAddressCell(Context context) {
		this(context, null);
	}

	public BkAddressCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.cell_address, this);

		bindViews();
		init();
	}

	void bindViews() {
		addressText = (EditText) findViewById(R.id.etAddress);
		pickButton = (ImageButton) findViewById(R.id.button1);

		pickButton.setOnClickListener(new AddressCellClickListener(this));
	}

	/**
	 * Missing coordinate extras fall back to 0. An empty address is replaced by placeholder text,
	 * and hasCoord becomes true so getCoord returns the new point.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
			hasCoord = true;

			this.coord = new LatLng(data.getDoubleExtra("latitude", 0), data
					.getDoubleExtra("longitude", 0));
			String address = data.getStringExtra("address");
			if (CommonUtils.isEmpty(address)) {
				address = "地图中查看";
			}
			addressText.setText(address);
		}
	}

	/**
	 * Priority is a non-empty coord (pinned, hasCoord true), then the region's centre, then a
	 * fixed default point; the last two only centre the picker.
	 */
	public void setCoordAndRegion(LatLng coord, Region region) {
		if (coord != null && !coord.isEmpty()) {
			this.hasCoord = true;
			this.coord = coord.copy();

		} else if (region != null) {
			this.coord = region.getLatLng();
			this.hasCoord = false;
		} else {
			this.coord = new LatLng(39.900819056739380, 116.391738397483780);
			this.hasCoord = false;
		}
	}

	void init() {
	}

	void openPicker() {
		Intent intent = new Intent(getContext(), AddressPickerActivity.class);
		intent.putExtra("readonly", readonly);
		intent.putExtra("pin_init", hasCoord);
		// coord is still null if setCoordAndRegion was never called, and then the picker gets no
		// coordinate.
		if (coord != null) {
			coord.putIntoIntent(intent);
		}
		((Activity) getContext()).startActivityForResult(intent, requestCode);

	}

	public LatLng getCoord() {
		if (this.hasCoord) {
			return coord;
		} else {
			return null;
		}
	}

	public String getText() {
		return addressText.getText().toString();
	}

	/**
	 * Passing false only updates the flag; the text field's enabled state and colour stay as they
	 * were. When true, the text is set to opaque black.
	 */
	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
		if (readonly) {
			this.addressText.setEnabled(false);
			this.addressText.setTextColor(0xff000000);
		}
	}

	/**
	 * region must be non-null, since copy() is called on it.
	 */
	public void setRegion(Region region) {
		this.region = region.copy();

	}

	public void setText(String text) {
		addressText.setText(text);
	}
}
