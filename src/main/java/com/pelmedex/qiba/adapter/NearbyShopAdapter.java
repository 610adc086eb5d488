/*
 * Lists PoiItem results from the map library in cell_nearby_shop rows, each with two text fields
 * from the item and its distance from the current location. Callers fill the public shops list and
 * set location directly, and nothing here calls notifyDataSetChanged.
 */
package com.pelmedex.qiba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.mapapi.core.PoiItem;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.model.LatLng;
import com.pelmedex.qiba.model.LocationInfo;
import com.pelmedex.qiba.util.CommonUtils;

import java.util.ArrayList;

public class NearbyShopAdapter extends BikeListAdapter {
    public ArrayList shops;
    /**
     * Must be set before the list draws, because getView dereferences it for every row.
     */
    public LocationInfo location;

    public NearbyShopAdapter(Context context) {
        super(context);
        shops = new ArrayList();
    }

    public int getCount() {
        return shops.size();
    }

    public Object getItem(int position) {
        return shops.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_nearby_shop, null);
        }
        TextView tvTitle = (TextView) convertView.findViewById(R.id.textView_nickname);
        TextView tvAddress = (TextView) convertView.findViewById(R.id.textView_region);
        TextView tvDistance = (TextView) convertView.findViewById(R.id.textView_distance);

        PoiItem item = (PoiItem) shops.get(position);
        tvTitle.setText(item.b());
        tvAddress.setText(item.c());
        // Distance runs from LatLng.fromGeoPoint(item.d()) to the converted current position and
        // is then formatted for display.
        tvDistance.setText(CommonUtils.formatDistance(CommonUtils.distanceMeters(
                LatLng.fromGeoPoint(item.d()), location.getConvertedLatLng())));

        return convertView;
    }
}
