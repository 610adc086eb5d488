/*
 * Shows User portraits as 86 dp square cells in a Gallery. setPortraits installs a copy of the
 * given list, or an empty list for null, and refreshes. getView reuses a passed view, sets the
 * user's default portrait and then loads portraitThumb.
 */
package com.pelmedex.qiba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.pelmedex.qiba.asyncimage.AsyncImageView;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.util.CommonUtils;

import java.util.ArrayList;

public class PortraitAdapter extends BaseAdapter {

    private Context context;
    /**
     * Public and replaced wholesale by setPortraits, so references held elsewhere go stale after
     * each call.
     */
    public ArrayList portraits;

    public PortraitAdapter(Context context) {
        this.context = context;
        portraits = new ArrayList();
    }

    public void setPortraits(ArrayList list) {
        if (list != null) {
            // Shallow copy: the adapter keeps the same User objects but not the caller's list.
            portraits = (ArrayList)list.clone();
            if (portraits == null) {
                portraits = new ArrayList();
            }
        } else {
            portraits = new ArrayList();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return portraits.size();
    }

    @Override
    public Object getItem(int position) {
        return portraits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        User user = (User) portraits.get(position);

        AsyncImageView view0 = null;
        if (view == null) {
            view0 = new AsyncImageView(context);
            view0.showDefaultFitXY();
        } else {
            view0 = (AsyncImageView) view;
        }

        view0.setDefaultPortrait(user);
        view0.setUrl(user.portraitThumb);

        // Computed on each bind; 86 dp becomes the pixel size used for both width and height.
        int size = CommonUtils.dpToPx(context, 86.0F);
        Gallery.LayoutParams lp0 = new Gallery.LayoutParams(size, size);

        view0.setLayoutParams(lp0);

        return view0;
    }
}
