/*
 * List adapter for the brand picker. Rows come from the core service's brand list, plus one
 * trailing row for a brand not in the list. Positions below the list size map to brands. The last
 * position has no item and shows a fixed label with no logo.
 */
package com.pelmedex.qiba.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.asyncimage.AsyncImageView;
import com.pelmedex.qiba.bike.Brand;
import com.pelmedex.qiba.bike.BikeListAdapter;

import java.util.ArrayList;

class BrandPickAdapter extends BikeListAdapter {

	final BrandPickDialog dialog;

	public BrandPickAdapter(BrandPickDialog dialog, Context context) {
		super(context);
		this.dialog = dialog;
	}

	/**
	 * Read from the service on each call, so counts and rows follow that list as it is at the
	 * moment of the call.
	 */
	ArrayList getBrands() {
		return getCoreService().bikeBrandService.brands;
	}

	@Override
	public int getCount() {
		// one extra row for "other brand"
		return getBrands().size() + 1;
	}

	@Override
	public Object getItem(int pos) {
		// With 3 brands, positions 0 to 2 return brands and position 3, the extra row, returns
		// null.
		if (pos < getBrands().size()) {
			return getBrands().get(pos);
		} else
			return null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.cell_bike_brand, null);
		}
		AsyncImageView logoView = (AsyncImageView) view
				.findViewById(R.id.aivLogo);
		logoView.gifMarkEnabled = false;
		TextView nameView = (TextView) view.findViewById(R.id.tvName);

		if (pos < getBrands().size()) {
			Brand brand = (Brand) getBrands().get(pos);
			logoView.setUrl(brand.logo);
			nameView.setText(brand.nameChs);
		} else {
			logoView.setUrl(null);
			nameView.setText("其他品牌");
		}

		return view;
	}

}
