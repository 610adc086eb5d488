/*
 * A ViewPager adapter that makes one BikeDetailView per Bike in its own list, binding the bike and
 * loading replies when a page is built. Removing a page refreshes its social data, and the page
 * the pager marks as primary is kept in current. No pager state is saved or restored.
 */
package com.pelmedex.qiba.bike;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 提供 ViewPager 使用的 Adapter.
 */

public class BikePagerAdapter extends PagerAdapter {

    Context context;
    ArrayList items;

    public BikePagerAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList();
    }

    /**
     * Copies the entries into the adapter's own list; every entry must be a Bike, since pages cast
     * them.
     */
    public void setItems(ArrayList items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * The view last set as primary page by the pager; null until then.
     */
    public BikeDetailView current;
    
    @Override
    public void destroyItem(View container, int position, Object object) {

        if (container != null) {
            BikeDetailView view = (BikeDetailView) object;
            ((ViewPager) container).removeView((View) object);
            
            view.refreshSocial();
        }

    }
    
    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // position indexes items directly, so it must be below getCount.
        final Bike item = (Bike)items.get(position);
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        BikeDetailView contentView = new BikeDetailView(this.context);
        container.addView(contentView, layoutParams);
        contentView.bike = item;
        
        contentView.bindBike();
        contentView.refreshReplies();

        return contentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so identity is enough.
        return view == o;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    	this.current = (BikeDetailView)object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void startUpdate(View container) {

    }
    
}
