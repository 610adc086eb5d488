/*
 * Shows a swipeable pager of route details with a reply bar, taking its routes from the static
 * pendingRoutes and pendingIndex that a caller sets before launching. onCreate rotates the list so
 * the chosen route comes first. setupPager then builds the adapter and points the reply bar at
 * that route, onPageSelected retargets it as pages change, and onResult refreshes replies on the
 * page the adapter marks as primary.
 */
package com.pelmedex.qiba.route;

import android.os.Bundle;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.base.BaseDetailActivity;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.AppConfig;
import com.pelmedex.qiba.view.ResultListener;

import java.util.ArrayList;

public class RouteDetailActivity extends BaseDetailActivity implements ResultListener{

    ArrayList routes;
    int currentIndex;
    RouteDetailPagerAdapter pagerAdapter;

    static public ArrayList pendingRoutes;
    static public int pendingIndex;

    @Override
    public void onResult(ApiMessage message){
        // primaryView stays null until the adapter first reports a primary page, so a result that
        // arrives earlier is skipped.
        if(pagerAdapter.primaryView != null)
            pagerAdapter.primaryView.refreshReplies();
    }

    /**
     * The pager position indexes routes directly because the adapter was given the same list in
     * the same order.
     */
    RouteItem currentRoute(){
        return (RouteItem)routes.get(viewPager.getCurrentItem());
    }

    void setupPager(){
        navHeader.setTitle("路线详情");
        initAddButton();

        pagerAdapter = new RouteDetailPagerAdapter(this);
        pagerAdapter.setItems(routes);
        setupPager(pagerAdapter);
        initReply();
        replyView.setTarget("route",currentRoute().id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_signup_detail);

        routes = new ArrayList();
        // Rotation example: five routes with pendingIndex 2 become the order 2,3,4,0,1, so page 0
        // is the route the caller picked.
        routes.addAll(pendingRoutes.subList(pendingIndex, pendingRoutes.size())); // 添加后面没看过的
        routes.addAll(pendingRoutes.subList(0, pendingIndex)); // 添加前面看过的
        currentIndex = 0;

        // The static hand-off fields are kept, as BbsDetailActivity keeps its own, so a recreated
        // screen finds its routes again; every launch sets them first.

        setupPager();
        replyView.setAllowImage(AppConfig.allowImage);

    }

    @Override
    public void onPageSelected(int position){
        RouteItem item = (RouteItem) routes.get(position);
        replyView.ownerId = item.id;
    }

}
