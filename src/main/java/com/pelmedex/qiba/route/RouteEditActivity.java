/*
 * Lets the user create a recommended route or view one. The form is filled from an existing
 * RouteItem, or from a travel record and its selected track points, all handed over through the
 * static pending fields. onCreate takes and clears those fields and makes a new RouteItem for the
 * current user when none was given. initViews builds the title bar and form, and fillForm loads
 * the values and locks them when the route belongs to another account. submit runs validateInput
 * and collectInput before sending AddTravelRouteRecommend, and onResponse passes that reply to
 * onSubmitResult, which closes the screen on success.
 */
package com.pelmedex.qiba.route;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.EditText;
import android.widget.RatingBar;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.base.BaseActivity;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.travel.TravelPoint;
import com.pelmedex.qiba.travel.TravelRecord;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.BkAddressCell;
import com.pelmedex.qiba.view.BkRegionCell;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteEditActivity extends BaseActivity {

    public TravelRecord travelInfo;
    public RouteItem routeItem;
    static public TravelRecord pendingTravel;
    static public RouteItem pendingRouteItem;
    public ArrayList selectedPoints;
    static public ArrayList pendingPoints;

    EditText titleEdit;
    BkRegionCell fromRegionCell;
    BkAddressCell fromAddressCell;
    BkRegionCell toRegionCell;
    BkAddressCell toAddressCell;
    EditText distanceEdit;
    EditText dayEdit;
    RatingBar difficultyBar;
    RatingBar sceneBar;
    EditText memoEdit;

    /**
     * onFinished is called on both outcomes before the result is shown; on failure the error goes
     * to handleRequestError and the form stays open with its input.
     */
    public void onSubmitResult(ApiMessage message) {
        onFinished();

        if (message.isSuccess()) {
            onResult("提交成功.");
            finish();
        } else {
            handleRequestError(message);
        }
    }

    @Override
    public void onResponse(ApiMessage message) {
        super.onResponse(message);
        String fn = message.functionName;
        // Only the submit reply is handled here; other function names go no further than the
        // superclass.
        if ("AddTravelRouteRecommend".equals(fn)) {
            onSubmitResult(message);
        }
    }

    boolean isReadonly(){
        // A null routeItem counts as editable, but onCreate always assigns one, and a new item
        // carries the current user, so the check is made against that account.
        return routeItem != null && !getCoreService().isCurrentAccount(routeItem.user);
    }

    void setupTitleBar() {
        navHeader.setTitle("热门线路");
        // A read-only viewer gets no save button, so the title bar offers no way to reach submit.
        if (!isReadonly()) {
            navHeader.setRightImage(R.drawable.save);
            navHeader.setRightClickListener(new SaveClickListener(this));
        }
    }

    void bindViews(){
        titleEdit =(EditText) findViewById(R.id.editText_title);
        fromRegionCell =(BkRegionCell) findViewById(R.id.regionFrom);
        fromAddressCell =(BkAddressCell) findViewById(R.id.addressFrom);
        toRegionCell =(BkRegionCell) findViewById(R.id.regionTo);
        toAddressCell =(BkAddressCell) findViewById(R.id.addressTo);
        distanceEdit =(EditText) findViewById(R.id.editText_distance);
        dayEdit =(EditText) findViewById(R.id.editText_day);
        difficultyBar =(RatingBar) findViewById(R.id.ratingbar_difficulty);
        sceneBar =(RatingBar) findViewById(R.id.ratingbar_scene);
        memoEdit =(EditText) findViewById(R.id.editText_memo);

        fromRegionCell.listener = new FromRegionListener(this);
        toRegionCell.listener = new ToRegionListener(this);
    }

    void initViews(){
        setupTitleBar();
        bindViews();
        // request codes of the two address pickers, handled in onActivityResult
        fromAddressCell.requestCode = 7625;
        toAddressCell.requestCode = 7626;
    }


    void fillForm(){
        // An id of 0, as on a RouteItem made in onCreate, falls through to the travel-record
        // branch, so a new route is filled from travelInfo rather than from the fields copied into
        // it.
        if(routeItem != null && routeItem.id !=0){
            titleEdit.setText(routeItem.title);
            fromRegionCell.setRegion(routeItem.regionFrom);
            fromAddressCell.setCoordAndRegion(routeItem.fromCoord,routeItem.regionFrom);
            fromAddressCell.setText(routeItem.from);

            toRegionCell.setRegion(routeItem.regionTo);
            toAddressCell.setCoordAndRegion(routeItem.toCoord,routeItem.regionTo);
            toAddressCell.setText(routeItem.to);

            // Distance is shown divided by 1000 and stored multiplied by 1000 in collectInput, so
            // a stored 12500 shows as 12.5.
            distanceEdit.setText(String.valueOf(routeItem.distance/1000.0f));
            dayEdit.setText(String.valueOf(routeItem.day));
            difficultyBar.setRating(routeItem.difficulty);
            sceneBar.setRating(routeItem.scene);
            memoEdit.setText(routeItem.memo);
        }
        else if(travelInfo !=null){
            titleEdit.setText(travelInfo.title);

            fromRegionCell.setRegion(travelInfo.regionFrom);
            // When the record has neither a start point nor a start name, the first selected track
            // point supplies the coordinate, with no region, plus the placeholder label; with no
            // points the record's empty values are used as they are.
            if(travelInfo.fromPoint.isEmpty() && CommonUtils.isEmpty(travelInfo.fromName)){
                if(selectedPoints !=null && selectedPoints.size() > 0){
                    TravelPoint tp = (TravelPoint) selectedPoints.get(0);
                    fromAddressCell.setCoordAndRegion(tp.coordinate.getConvertedLatLng().copy(),null);
                    fromAddressCell.setText("未选择");
                } else {
                    fromAddressCell.setCoordAndRegion(travelInfo.fromPoint, travelInfo.regionFrom);
                    fromAddressCell.setText(travelInfo.fromName);
                }
            }
            else {
                fromAddressCell.setCoordAndRegion(travelInfo.fromPoint, travelInfo.regionFrom);
                fromAddressCell.setText(travelInfo.fromName);
            }


            toRegionCell.setRegion(travelInfo.regionTo);

            if(travelInfo.toPoint.isEmpty() && CommonUtils.isEmpty(travelInfo.toName)){

                if(selectedPoints !=null && selectedPoints.size() > 0){
                    // The end mirrors the start using the last selected point, so for points A, B,
                    // C the start comes from A and the end from C.
                    TravelPoint tp = (TravelPoint)selectedPoints.get(selectedPoints.size()-1);
                    toAddressCell.setCoordAndRegion(tp.coordinate.getConvertedLatLng().copy(),null);
                    toAddressCell.setText("未选择");
                } else {
                    toAddressCell.setCoordAndRegion(travelInfo.toPoint, travelInfo.regionTo);
                    toAddressCell.setText(travelInfo.toName);
                }
            }
            else {
                toAddressCell.setCoordAndRegion(travelInfo.toPoint, travelInfo.regionTo);
                toAddressCell.setText(travelInfo.toName);
            }


            // Any non-null selection, even an empty one, replaces the record's distance with the
            // summed track distance divided by 1000; a sum of 3400 shows as 3.4.
            if(selectedPoints != null){//计算选择轨迹距离
                float total = TravelPoint.totalDistance(selectedPoints);
                total = total/1000.0f;
                distanceEdit.setText(String.valueOf(total));
            } else {
                distanceEdit.setText(String.valueOf(travelInfo.distance/1000.0f));
            }
            // New routes start at one day and ratings of 1, matching the defaults that onCreate
            // sets on the item.
            dayEdit.setText("1");
            difficultyBar.setRating(1);
            sceneBar.setRating(1);
            memoEdit.setText(travelInfo.memo);
        }

        // Runs after either branch, and also when neither ran: text fields are disabled and rating
        // bars become indicators only.
        if(isReadonly()){
            titleEdit.setEnabled(false);
            fromRegionCell.setReadonly(true);
            fromAddressCell.setReadonly(true);
            toRegionCell.setReadonly(true);
            toAddressCell.setReadonly(true);
            distanceEdit.setEnabled(false);
            dayEdit.setEnabled(false);
            difficultyBar.setIsIndicator(true);
            sceneBar.setIsIndicator(true);
            memoEdit.setEnabled(false);
        }

    }

    /**
     * Checks stop at the first failure, and each shows its own message; distance and day fail only
     * when the parsed value is below zero, so 0 passes.
     */
    boolean validateInput(){
        String str = titleEdit.getText().toString().trim();
        if(CommonUtils.isEmpty(str)){
            onResult("标题还是空的呢！");
            return false;
        }

        double distance = CommonUtils.parseDoubleSafe(distanceEdit.getText().toString().trim());
        if(distance < 0){
            onResult("距离不能是负数！");
            return false;
        }

        double day = CommonUtils.parseDoubleSafe(dayEdit.getText().toString().trim());
        if(day < 0){
            onResult("天数不能是负数！");
            return false;
        }

        return true;
    }

    void collectInput(){
        routeItem.title = titleEdit.getText().toString().trim();
        routeItem.regionFrom = fromRegionCell.getRegion();
        routeItem.from = fromAddressCell.getText();
        routeItem.fromCoord = fromAddressCell.getCoord();
        routeItem.regionTo = toRegionCell.getRegion();
        routeItem.to = toAddressCell.getText();
        routeItem.toCoord = toAddressCell.getCoord();

        // Parsed as a double, narrowed to float, then scaled by 1000, so the text 2.5 becomes
        // 2500.
        float distance = (float)CommonUtils.parseDoubleSafe(distanceEdit.getText().toString().trim());
        routeItem.distance = distance * 1000;
        routeItem.day = CommonUtils.parseIntSafe(dayEdit.getText().toString().trim());
        // Ratings are truncated to int, so a bar at 3.5 stars stores 3.
        routeItem.difficulty = (int)(difficultyBar.getRating());
        routeItem.scene = (int)(sceneBar.getRating());
        // Memo is the only text field stored without trimming.
        routeItem.memo = memoEdit.getText().toString();
    }

    void submit(){
        if(!validateInput()){
            return;
        }
        // collectInput writes into routeItem before sending, so the edited values stay on the
        // in-memory item even if the request fails.
        collectInput();
        showBlankWaiting();

        JSONObject params = new JSONObject();
        try {
            // If the put throws, the exception is printed and the request still goes out without
            // the route key.
            params.put("route", routeItem.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply comes back through onResponse under this same function name.
        sendRequestSimple("AddTravelRouteRecommend", params);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each picker result goes only to the address cell that used that request code; other
        // codes stop after the superclass has seen them.
        switch (requestCode){
            case 7625:
                fromAddressCell.onActivityResult(requestCode, resultCode, data);
                break;

            case 7626:
                toAddressCell.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_route_edit);
        // Each pending field is read and then nulled, so a later launch cannot pick up old values;
        // callers must set them before starting this screen.
        travelInfo = pendingTravel;
        pendingTravel = null;
        routeItem = pendingRouteItem;
        pendingRouteItem = null;
        selectedPoints = pendingPoints;
        pendingPoints = null;

        if(routeItem == null){
            // A new route is owned by the current account and, when a travel record came along,
            // copies its fields with one day and ratings of 1.
            routeItem = new RouteItem();
            routeItem.userId = getCoreService().accountStore.currentUser.id;
            routeItem.user = getCoreService().accountStore.currentUser;
            if(travelInfo != null){
                routeItem.travelId = travelInfo.id;
                routeItem.title = travelInfo.title; //来自轨迹标题
                routeItem.regionFrom = travelInfo.regionFrom;
                routeItem.regionTo = travelInfo.regionTo;
                routeItem.fromCoord = travelInfo.fromPoint;
                routeItem.toCoord = travelInfo.toPoint;
                routeItem.from = travelInfo.fromName;
                routeItem.to = travelInfo.toName;
                routeItem.distance = travelInfo.distance;
                routeItem.day = 1; //默认为1
                routeItem.difficulty = 1;
                routeItem.scene = 1;
                routeItem.memo = travelInfo.memo;
            }
        }

        initViews();
        fillForm();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
