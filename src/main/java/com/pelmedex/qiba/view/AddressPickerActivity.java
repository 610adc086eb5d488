/*
 * Shows a map with one pin and returns the pin's coordinates, plus a reverse-geocoded street text,
 * to the caller through setResult. onCreate reads readonly, pin_init and a coordinate from the
 * intent, then centres the map and may place the pin. geocodePin starts a ReverseGeocoder, and its
 * result arrives in onGeocodeSuccess or onGeocodeFailure. A single address, a failure and goBack
 * all end in returnPinnedLocation; several addresses are offered in an ArrayPickDialog instead. In
 * read-only mode returnPinnedLocation finishes without setting any result.
 */
package com.pelmedex.qiba.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.base.BaseMapActivity;
import com.pelmedex.qiba.model.LatLng;
import com.pelmedex.qiba.util.GeocodeCallback;
import com.pelmedex.qiba.util.ReverseGeocoder;

import java.util.ArrayList;
import java.util.List;

public class AddressPickerActivity extends BaseMapActivity implements GeocodeCallback {

	boolean readonly;

	CurrentLocationOverlay pinOverlay = null;
	ReverseGeocoder geocoder;

	/**
	 * Opens the picker for viewing only, with the pin set at latlng; startActivity is used, so no
	 * result comes back to c.
	 */
	public static void start(Context c, LatLng latlng) {
		Intent intent = new Intent(c, AddressPickerActivity.class);
		intent.putExtra("readonly", true);
		intent.putExtra("pin_init", true);
		latlng.putIntoIntent(intent);
		c.startActivity(intent);
	}
	
	/**
	 * Joins thoroughfare, sub-thoroughfare and feature name, skipping null parts. For example
	 * "Main St", "5" and a null feature give "Main St 5 " with a trailing space; if all three are
	 * null the result is "".
	 */
	String formatAddress(Address address) {
		String s = "";
		if (address.getThoroughfare() != null) {
			s += address.getThoroughfare() + " ";
		}
		if (address.getSubThoroughfare() != null) {
			s += address.getSubThoroughfare() + " ";
		}
		if (address.getFeatureName() != null) {
			s += address.getFeatureName();
		}
		return s;
	}

	/**
	 * The extras keys latitude, longitude and address are the ones BkAddressCell.onActivityResult
	 * reads back.
	 */
	void finishWithResult(double latitude, double longitude, String address) {
		Intent intent = new Intent();
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("address", address);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onGeocodeSuccess(ReverseGeocoder s) {
		onFinished();
		if (s.results != null && s.results.size() > 0) {
			// With exactly one result the address is returned at once.
			if (s.results.size() == 1) {
				Address a = (Address) s.results.get(0);
				String address = formatAddress(a);
				returnPinnedLocation(address);
			} else {
				// 如果找到多个地址，让用户自己选择
				ArrayList<String> items = new ArrayList<String>();
				for (Address a : (List<Address>) s.results) {
					String address = formatAddress(a);
					items.add(address);
				}
				// Nothing is returned on this path; the activity stays open while the dialog is
				// shown.
				ArrayPickDialog d = new ArrayPickDialog(this, items);
				d.callback = new AddressPickListener(this);
				d.show();
				return;
			}
		} else {
			// With no results only a message is shown, and the activity stays open with nothing
			// returned.
			showMessage("没有获取到该地点的有效信息！");
		}

	}

	@Override
	public void onGeocodeFailure(ReverseGeocoder s) {
		onFinished();
		// A failed lookup still returns the pin's coordinates, paired with an empty address text.
		returnPinnedLocation("");
		showMessage("获取地址文字描述信息失败！");
	}

	/**
	 * Relies on pinOverlay having been created in onCreate, and only the first overlay item is
	 * geocoded. The geocoder is kept in a field so goBack can cancel it.
	 */
	void geocodePin() {
		if (pinOverlay.items.size() == 0) {
			showMessage("您还没有设定地址，在要设定的地点点击屏幕。");
		} else {
			showDefaultLoading();
			OverlayItem item = (OverlayItem) pinOverlay.items.get(0);
			geocoder = new ReverseGeocoder(this);
			geocoder.callback = this;
			geocoder.geocode(item.d());
		}
	}

	@Override
	protected void goBack() {

		// Backing out cancels any pending lookup, then still returns the pin's coordinates with an
		// empty address in editable mode.
		if (geocoder != null) {
			geocoder.cancel();
		}

		returnPinnedLocation("");

	}

	void returnPinnedLocation(String address) {
		// In read-only mode or with no pin, finish runs without setResult, so the caller receives
		// RESULT_CANCELED and no extras.
		if (readonly || pinOverlay.items.size() == 0) {
			finish();
		} else {
			OverlayItem item = (OverlayItem) pinOverlay.items.get(0);
			LatLng latlng = LatLng.fromGeoPoint(item.d());
			finishWithResult(latlng.latitude, latlng.longitude, address);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_address_picker);
		initMap();

		Intent intent = this.getIntent();
		// readonly defaults to false. pin_init decides whether the incoming coordinate is also
		// pinned or only used to centre the map.
		readonly = intent.getBooleanExtra("readonly", false);
		LatLng coord = LatLng.fromIntent(intent);
		boolean hasCoord = intent.getBooleanExtra("pin_init", false);

		if (!readonly) {
			navHeader.setTitle("地点设置");
			navHeader.setRightText("确定");
			navHeader.setRightClickListener(new AddressPickerClickListener(this));
		}else {
			navHeader.setTitle("地点查看");
		}

		
		pinOverlay = new CurrentLocationOverlay(mapView);
		pinOverlay.selected = readonly;
		mapView.getOverlays().add(pinOverlay);
	
		// If the coordinate is absent or empty, the map keeps its default view and no pin is
		// placed.
		if (coord != null && !coord.isEmpty()) {
			GeoPoint point = coord.toGeoPoint();
			mapView.getController().a(point);
			
			if (hasCoord) {
				BkOverlayItem item = new BkOverlayItem(point,"","");
				pinOverlay.setSingleItem(item);
			}
		}

	}
}
