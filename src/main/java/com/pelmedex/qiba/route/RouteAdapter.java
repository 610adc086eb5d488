/*
 * Holds the RouteItem rows behind route list screens in an ArrayList that the list activities
 * fill, clear and replace, and binds each row to the cell_route layout. Rows added through
 * addRoute are unique by id, and getItemId returns the position, so a click id indexes the list
 * directly. Invalid items render as a fixed placeholder title with empty fields and zero ratings.
 */
package com.pelmedex.qiba.route;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.PortraitView;

import java.util.ArrayList;
import java.util.Iterator;

public class RouteAdapter extends BikeListAdapter {
    /**
     * Shared directly through getRoutes. AbstractRouteListActivity reads it and clones it for
     * caching.
     */
    private ArrayList routes;

    public RouteAdapter(Context context) {
        super(context);
        routes = new ArrayList();
    }

    /**
     * Does not notify. The caller calls notifyDataSetChanged after adding the new rows.
     */
    public void clear() {
        routes.clear();
    }

    /**
     * Removes only the first route whose id matches and then notifies. If no id matches, nothing
     * changes.
     */
    public void removeById(long l) {
        for (int i = 0; i < routes.size(); i++) {
            if (((RouteItem) routes.get(i)).id != l) {
                continue;
            }

            routes.remove(i);
            notifyDataSetChanged();
            break;
        }

    }

    /**
     * A linear scan rejects any route whose id is already present, so a page that overlaps earlier
     * rows adds only new ids. For example, holding ids 1 and 2, adding 2 and then 3 gives 1, 2, 3.
     * No notify is sent here.
     */
    public void addRoute(RouteItem route) {
        RouteItem routeitem;
        for (Iterator iterator = routes.iterator(); iterator.hasNext();) {
            routeitem = (RouteItem) iterator.next();

            if (routeitem.id == route.id) {
                return;
            }
        }

        routes.add(route);
    }

    /**
     * Copies the given list's contents into routes, so the adapter keeps its own list object.
     */
    public void replaceAll(ArrayList arraylist) {
        routes.clear();
        routes.addAll(arraylist);
        notifyDataSetChanged();
    }

    public final ArrayList getRoutes() {
        return routes;
    }

    @Override
    public int getCount() {
        return routes.size();
    }

    @Override
    public Object getItem(int i) {
        return routes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, and ItemClickListener relies on this to index routes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // Rating maxima and bindDeleteButton run only for a freshly inflated cell. A recycled view keeps
        // its earlier setup.
        if (view == null) {
            view = inflater.inflate(R.layout.cell_route, null);
            RatingBar difficultyBar = (RatingBar) view.findViewById(R.id.ratingBar_difficulty);
            RatingBar sceneBar = (RatingBar) view.findViewById(R.id.ratingBar_scene);
            difficultyBar.setMax(5);
            sceneBar.setMax(5);
            bindDeleteButton(i, view);
        }

        // Runs on every bind, recycled or new, so the delete-button state follows the current
        // position.
        updateDeleteButton(i, view);
        TextView titleView = (TextView) view.findViewById(R.id.textView_title);
        TextView regionView = (TextView) view.findViewById(R.id.textView_region);
        TextView dateView = (TextView) view.findViewById(R.id.textView_date);
        RatingBar difficultyBar = (RatingBar) view.findViewById(R.id.ratingBar_difficulty);
        RatingBar sceneBar = (RatingBar) view.findViewById(R.id.ratingBar_scene);
        RouteItem routeitem = (RouteItem) routes.get(i);

        // Every field is set in both branches, so a recycled cell never shows the previous row's
        // data.
        if (routeitem.isValid()) {
            PortraitView portraitview = (PortraitView) view.findViewById(R.id.portrait);
            portraitview.setUser(routeitem.user);
            titleView.setText(routeitem.title);
            regionView.setText(routeitem.getRouteText());
            dateView.setText(CommonUtils.formatRelativeTime(routeitem.time));
            difficultyBar.setRating(routeitem.difficulty);
            sceneBar.setRating(routeitem.scene);
        } else {
            PortraitView portraitview = (PortraitView) view.findViewById(R.id.portrait);
            portraitview.setUser(null);
            titleView.setText("\u6570\u636E\u5F02\u5E38\uFF0C\u6216\u5DF2\u88AB\u4F5C\u8005\u5220\u9664");
            regionView.setText("");
            dateView.setText("");
            difficultyBar.setRating(0F);
            sceneBar.setRating(0F);
        }

        return view;
    }
}
