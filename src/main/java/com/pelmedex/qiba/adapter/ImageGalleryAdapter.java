/*
 * Shows Link thumbnails in a Gallery, one AsyncImageView per item sized 86 by 86 dp. setItems
 * swaps in a copy of the caller's list and refreshes. getView reuses a view when one is passed in
 * and loads the link's thumbUrl into it.
 */
package com.pelmedex.qiba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.pelmedex.qiba.asyncimage.AsyncImageView;
import com.pelmedex.qiba.model.Link;
import com.pelmedex.qiba.util.CommonUtils;

import java.util.ArrayList;

public class ImageGalleryAdapter extends BaseAdapter {

    private Context context;
    public ArrayList items;
    /**
     * Cell size in dp, converted to pixels on each getView call.
     */
    int width;
    int height;

    public ImageGalleryAdapter(Context context) {
        this.context = context;
        width = 86;
        height = 86;
        items = new ArrayList();
    }

    public void setItems(ArrayList list) {
        // Makes a shallow copy, so later adds or removes on the caller's list do not reach the
        // adapter; list itself must not be null.
        items = (ArrayList)list.clone();
        if (items == null) {
            items = new ArrayList();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Link link = (Link) items.get(position);

        AsyncImageView view0 = null;
        if (view == null) {
            view0 = new AsyncImageView(context);
            view0.showDefaultFitCenter();
        } else {
            view0 = (AsyncImageView) view;
        }

        view0.setUrl(link.thumbUrl);

        Gallery.LayoutParams lp0 = new Gallery.LayoutParams(CommonUtils.dpToPx(context, width), CommonUtils.dpToPx(context, height));

        view0.setLayoutParams(lp0);

        return view0;
    }
}
