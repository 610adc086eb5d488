/*
 * Pages a ViewPager through a list of ready-made views. instantiateItem adds the view at a
 * position to the container at full size and returns it as its key. destroyItem removes it, and no
 * state is saved.
 */
package com.pelmedex.qiba.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

    Context context;
    ArrayList views;

    public ViewPagerAdapter(Context context) {
        this.context = context;
        views = new ArrayList();
    }

    public void setViews(ArrayList list) {
        // Stores the caller's list itself, so later changes to that list alter the pages.
        views = list;
        this.notifyDataSetChanged();
    }

    public void destroyItem(View container, int position, Object object) {
        if (container != null) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    public void finishUpdate(View view) {
    }

    public int getCount() {
        return views.size();
    }

    public Object instantiateItem(ViewGroup container, int position) {
        View view = (View)views.get(position);

        ViewGroup.LayoutParams lp0 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // A view can have only one parent, so this works only after destroyItem has removed the
        // view from any earlier add.
        container.addView(view, lp0);

        return view;
    }

    public boolean isViewFromObject(View view, Object object) {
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
