/*
 * Supplies one RouteDetailView per route to a ViewPager, building each page when the pager asks
 * for it and removing it when the page leaves. Pages are matched to their views by identity, and
 * no pager state is saved. The page the pager reports as primary is kept in primaryView for the
 * activity's reply refresh.
 */
package com.pelmedex.qiba.route;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RouteDetailPagerAdapter extends PagerAdapter {

    ArrayList items;
    Context context;
    public RouteDetailView primaryView;

    public RouteDetailPagerAdapter(Context context) {
        this.context = context;
        items = new ArrayList();
    }

    /**
     * Copies the entries into the adapter's own list, so later adds or removes on the caller's
     * list do not reach the pager until setItems runs again.
     */
    public void setItems(ArrayList items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        // The view is taken out of the pager before refresh is called on it; a null container
        // skips both steps.
        if (view != null) {
            RouteDetailView detailView = (RouteDetailView) object;
            ((ViewPager) view).removeView((View) object);
            detailView.refresh();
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
    public Object instantiateItem(ViewGroup container, int p) {
        RouteItem route = (RouteItem) items.get(p);
        // A new view is built on every instantiation, and route is assigned before setupView and
        // refreshReplies are called on it.
        RouteDetailView detailView = new RouteDetailView(context);
        container.addView(detailView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        detailView.route = route;
        detailView.setupView();
        detailView.refreshReplies();
        return detailView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Recorded before the superclass call on every primary change, so primaryView follows the
        // page in view.
        primaryView = (RouteDetailView)object;
        super.setPrimaryItem(container, position, object);
    }
}
