/*
 * Supplies one detail page per listing to a ViewPager. It builds a fresh ShtDetailView for each
 * position and drops it when the pager destroys that position. setItems replaces the whole list,
 * and instantiateItem binds the listing and loads its replies. setPrimaryItem keeps current
 * pointing at the page on screen so callers can act on it. No page state is saved or restored
 * across recreation.
 */
package com.pelmedex.qiba.sht;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ShtDetailPagerAdapter
                extends PagerAdapter {
        Context context;
        ArrayList items;
        public ShtDetailView current;
        
        public ShtDetailPagerAdapter(Context ctx){
            this.context=ctx;
            this.items=new ArrayList();
        }
        
        /**
         * Copies the entries into the adapter's own list, so later changes to the caller's list
         * are not seen until setItems runs again.
         */
        public void setItems(ArrayList list){
            this.items.clear();
            this.items.addAll(list);
            this.notifyDataSetChanged();
        }

        @Override
        public void destroyItem(View container,int position, Object object) {
            if(container!=null){
                ShtDetailView view=(ShtDetailView)object;
                ((ViewPager)container).removeView((View)object);
                view.refresh();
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
            ShtItem item=(ShtItem)items.get(position);
            ShtDetailView snView=new ShtDetailView(context);
            container.addView(snView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            // item must be set before bindItem, which reads it to build the page.
            snView.item=item;
            //fill content
            snView.bindItem();
            //load comments
            snView.refreshReplies();
            return snView;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // Each page object returned by instantiateItem is the view itself, so identity is the
            // test.
            return v==o;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                Object object) {
            // Updated whenever the pager reports its primary page, so current follows the page on
            // screen.
            this.current=(ShtDetailView)object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public void startUpdate(View container) {
        }
}
