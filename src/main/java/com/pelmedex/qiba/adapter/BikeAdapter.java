/*
 * Backs a list of Bike rows, keyed by id, whose rows can open a bike's images or drop the bike.
 * getView inflates cell_bike once per recycled row and attaches listeners that call back into
 * onBikeClick and onPortraitClick. Each bind then stores the Bike on the picture view and the row
 * position on the portrait view, and those callbacks read them at click time.
 */
package com.pelmedex.qiba.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.asyncimage.AsyncImageView;
import com.pelmedex.qiba.bike.Bike;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.view.ImageListViewerActivity;

import java.util.ArrayList;

public class BikeAdapter extends BikeListAdapter {

    private ArrayList bikes;

    public BikeAdapter(Context context) {
        super(context);
        bikes = new ArrayList();
    }

    public void clearBikes() {
        bikes.clear();
    }

    /**
     * Removes only the first bike with this id and then refreshes the view; with no match nothing
     * changes.
     */
    public void removeBike(long id) {
        for (int i = 0; i < bikes.size(); i++) {
            Bike bike = (Bike) bikes.get(i);
            if (bike.id == id) {
                bikes.remove(i);
                this.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Uses the row index from the latest bind, and drops the bike only when isDisplayable() is
     * true.
     */
    void onPortraitClick(AsyncImageView image) {
        int pos = (Integer)image.getTag();
        Bike bike = (Bike) bikes.get(pos);

        if (bike.isDisplayable()) {
            removeBike(bike.id);
        }
    }

    /**
     * Skips a bike whose id is already present, so adding id 7 twice keeps one entry; it does not
     * refresh the view.
     */
    public void addBike(Bike bike) {
        for (Bike cmp : (ArrayList<Bike>) bikes) {
            if (cmp.id == bike.id) {
                return;
            }
        }
        bikes.add(bike);
    }

    /**
     * Copies the elements of list, so later changes to list are not seen by the adapter.
     */
    public void setBikes(ArrayList list) {
        bikes.clear();
        bikes.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so edits made through it bypass the id check and need the caller to
     * notify the view.
     */
    public final ArrayList getBikes() {
        return bikes;
    }

    void onBikeClick(AsyncImageView image) {
        Bike bike = (Bike) image.tag;
        if (bike.isValid()) {
            Intent intent = new Intent(context, ImageListViewerActivity.class);
            // Set before startActivity so the static field holds this bike's images when the
            // viewer starts.
            ImageListViewerActivity.pendingImages = bike.images;
            context.startActivity(intent);
        }
    }

    public int getCount() {
        return bikes.size();
    }

    public Object getItem(int position) {
        return bikes.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Listeners and the default scale mode are set only on inflate and kept by recycled rows,
        // which works because the listeners read the tags at click time.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_bike, null);

            AsyncImageView aivBike = (AsyncImageView) convertView.findViewById(R.id.aivBike);
            aivBike.showDefaultFitCenter();

            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            TextView tvBrandModel = (TextView) convertView.findViewById(R.id.tvBrandModel);
            TextView tvType = (TextView) convertView.findViewById(R.id.tvType);

            aivBike.setOnClickListener(new BikeClickListener(this));

            bindDeleteButton(position, convertView);

            AsyncImageView aivPortrait = (AsyncImageView)convertView.findViewById(R.id.aivPortrait);
            aivPortrait.showDefaultFitXY();
            aivPortrait.setOnClickListener(new PortraitClickListener(this));
        }
        updateDeleteButton(position, convertView);

        Bike bike = (Bike) bikes.get(position);

        AsyncImageView aivBike = (AsyncImageView) convertView.findViewById(R.id.aivBike);
        AsyncImageView aivPortrait = (AsyncImageView) convertView.findViewById(R.id.aivPortrait);
        // Rebound on every call so a recycled portrait reports its current row.
        aivPortrait.setTag(Integer.valueOf(position));

        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        TextView tvBrandModel = (TextView) convertView.findViewById(R.id.tvBrandModel);
        TextView tvType = (TextView) convertView.findViewById(R.id.tvType);

        // Both branches set the image URL and all three texts, so nothing from a recycled row
        // survives.
        if (bike.isValid()) {
            aivBike.tag = bike;
            aivBike.setUrl(bike.getFirstImageThumbUrl());
            tvName.setText(bike.name);
            tvBrandModel.setText(bike.getBrandName() + "  " + bike.model);
            tvType.setText(bike.getTypeName());

            aivPortrait.setVisibility(View.GONE);
        } else {
            aivBike.tag = bike;
            aivBike.setUrl(null);
            // Fixed message shown when the bike is not valid, with the picture cleared by a null
            // URL.
            tvName.setText("数据异常，或已被作者删除");
            tvBrandModel.setText("");
            tvType.setText("");
        }

        return convertView;
    }


}
