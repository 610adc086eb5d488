/*
 * Feeds a ViewPager one full-size image page per Link. Each instantiateItem builds a new
 * AsyncImageView that fills the container, loads link.url with center-crop scaling and attaches a
 * listener that pops the image up. destroyItem removes that view again, and no page state is saved
 * or restored.
 */
package com.pelmedex.qiba.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelmedex.qiba.asyncimage.AsyncImageView;
import com.pelmedex.qiba.model.Link;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    Context context;
    ArrayList items;

    public ImagePagerAdapter(Context context) {
        this.context = context;
        items = new ArrayList();
    }

    public void setItems(ArrayList list) {
        // Keeps the caller's list itself, not a copy, so later changes to that list change the
        // pages.
        items = list;
        this.notifyDataSetChanged();
    }

    /**
     * The container is cast to ViewPager, so this adapter works only inside one.
     */
    public void destroyItem(View container, int position, Object object) {
        if (container != null) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    public void finishUpdate(View view) {
    }

    public int getCount() {
        return items.size();
    }

    public Object instantiateItem(ViewGroup container, int position) {
        Link link = (Link)items.get(position);

        AsyncImageView view = new AsyncImageView(context);
        ViewGroup.LayoutParams lp0 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        container.addView(view, lp0);

        view.setUrl(link.url);

        view.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        view.setOnClickListener(new ImagePagerClickListener(this));

        return view;
    }

    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so the two match by identity.
        return view == object;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public Parcelable saveState() {
        return null;
    }

    public void startUpdate(View view) {
    }
}
