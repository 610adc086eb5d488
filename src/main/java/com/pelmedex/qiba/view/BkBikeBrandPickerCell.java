/*
 * A form row button that shows a bike brand and opens BrandPickDialog on tap. The brand is either
 * a catalog Brand looked up by id through BkCoreService or a free-text custom name. refreshText
 * shows the catalog brand's nameChs before the custom name, and empty text when neither is set.
 */
package com.pelmedex.qiba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.bike.Brand;
import com.pelmedex.qiba.service.BkCoreService;

public class BkBikeBrandPickerCell extends LinearLayout {
	Button button;

	Brand brand;
	String customBrandName;

	boolean readonly;

	public BkBikeBrandPickerCell(Context context) {
		this(context, null);
	}

	public BkBikeBrandPickerCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.cell_bike_brand_picker,
				this);

		bindViews();
		refreshText();
	}

	void bindViews() {
		button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(new BikeBrandClickListener(this));
	}

	/**
	 * If findBrand yields null, the custom name is shown, or empty text if that is null too.
	 */
	public void setBrand(int brandId, String customBrandName) {
		this.brand = BkCoreService.getInstance().bikeBrandService.findBrand(brandId);
		this.customBrandName = customBrandName;
		refreshText();
	}

	void refreshText() {
		if (brand != null) {
			button.setText(brand.nameChs);
		} else if (customBrandName != null) {
			button.setText(customBrandName);
		} else {
			button.setText("");
		}
	}

	void showBrandDialog() {
		BrandPickDialog d = new BrandPickDialog(getContext());
		d.setCallback(new BikeBrandPickListener(this));
		// Only the custom name is preset in the dialog, not the catalog brand.
		d.initialName = customBrandName;
		d.show();
	}

	public int getBrandId() {
		// 0 means no catalog brand; brand.id is narrowed to int by the cast.
		return brand != null ? (int) brand.id : 0;
	}

	public String getCustomBrandName() {
		return customBrandName;
	}

	/**
	 * Only the button is disabled; setBrand still changes the value.
	 */
	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
		if (button != null) {
			button.setEnabled(!readonly);
		}
	}
}
