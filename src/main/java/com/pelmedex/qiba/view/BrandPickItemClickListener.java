/*
 * Handles taps in the brand list. A position inside the brand list dismisses the picker and
 * reports that brand. The extra last row opens the name input instead and leaves the picker open.
 */
package com.pelmedex.qiba.view;

import android.view.View;
import android.widget.AdapterView;

import com.pelmedex.qiba.bike.Brand;

class BrandPickItemClickListener implements AdapterView.OnItemClickListener {
	final BrandPickDialog dialog;

	BrandPickItemClickListener(BrandPickDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (position < dialog.adapter.getBrands().size()) {
			Brand brand = (Brand) dialog.adapter.getBrands().get(position);
			dialog.dismiss();
			if (dialog.callback != null)
				dialog.callback.onBrandPicked(brand, null);
		} else {
			dialog.showInputDialog();
		}

	}

}
