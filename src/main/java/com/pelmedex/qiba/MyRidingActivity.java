/*
 * Runs the riding home screen, which has two panels: a scrollable home panel with account info,
 * travel status and three portrait galleries, and a map panel that draws the current route. The
 * nav header's two tabs switch between them. Service responses reach onResponse, which dispatches
 * by function name. Most handlers end in refreshAll, which redraws the user panel, the travel
 * panel, the map or the distance text, and the galleries. Starting or ending a travel first passes
 * login, GPS or network checks and dialogs. Travel edits open for request code 3, and their result
 * triggers another refreshAll.
 */
package com.pelmedex.qiba;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.pelmedex.qiba.adapter.PortraitAdapter;
import com.pelmedex.qiba.base.BaseMapActivity;
import com.pelmedex.qiba.dynamic.TopListActivity;
import com.pelmedex.qiba.model.TrackPoint;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.TravelTracker;
import com.pelmedex.qiba.share.ShareEditActivity;
import com.pelmedex.qiba.travel.TravelEditActivity;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.util.LocationSettings;
import com.pelmedex.qiba.view.BkNavHeader;
import com.pelmedex.qiba.view.BkOverlayItem;
import com.pelmedex.qiba.view.MapMarkerOverlay;
import com.pelmedex.qiba.view.NavHeaderListener;
import com.pelmedex.qiba.view.PortraitView;
import com.pelmedex.qiba.view.RouteOverlay;

import java.util.ArrayList;

public class MyRidingActivity extends BaseMapActivity implements NavHeaderListener {

    /**
     * Records which travel-edit path asked for the newbie tip: 1 comes from startTravelEdit and 2
     * from startStreetTravelEdit. It is stored on the activity before the dialog is shown.
     */
    int pendingType;
    ScrollView homeRoot;
    RelativeLayout mapRoot;

    RouteOverlay routeOverlay;
    MapMarkerOverlay locationOverlay;

    /**************Home Panel*******************/
    View travellingRoot;
    View notTravelRoot;
    View regRoot;
    View noRegRoot;
    Button registerButton;
    Button loginButton;
    PortraitView portraitView;
    TextView levelText;
    TextView nicknameText;
    Button pmButton;
    Button bymeButton;
    Button tomeButton;
    TextView sumDistanceText;
    TextView distanceText;
    TextView countText;

    ArrayList slideImages;
    ImageSwitcher imageSwitcher;
    PortraitAdapter byMeAdapter;
    PortraitAdapter toMeAdapter;
    PortraitAdapter otherAdapter;
    Gallery galleryByMe;
    Gallery galleryToMe;
    Gallery galleryOther;

    ImageView bigAddButton;
    ImageView bigRecordButton;
    View bigContainer;

    /**************Home Panel*******************/

    RelativeLayout rootLayout;
    /**
     * True only when the map tab started locating by itself. Returning to the home tab clears it
     * and stops locating, so locating that some other code started keeps running.
     */
    boolean locationStartedByMap;


    /**
     * The flag is saved before the dialog is built, so the prompt appears at most once per stored
     * preference, even if the user dismisses it.
     */
    void showFirstTravelDone() {
        if (!CommonUtils.loadBoolean(this, "firstTravelRouteShown")) {
            CommonUtils.saveBoolean(this, "firstTravelRouteShown", true);
            new AlertDialog.Builder(this).setTitle("任务完成")
                    .setMessage("您已经成功的进行了一次旅行！\n如果您对旅程满意，接下来您可以：\n1.对轨迹点进行编辑\n2.推荐到“热门线路”\n3.站内分享\n现在就进行这些操作么？")
                    .setPositiveButton("是", new RidingTravelListDialogListener(this)).setNegativeButton("否", null).show();
        }
    }

    /**
     * Many refresh paths use this to choose between redrawing map overlays and updating only the
     * home distance text.
     */
    boolean isMapVisible() {
        return mapRoot.getVisibility() == View.VISIBLE;
    }

    void onActiveTravelResult(ApiMessage message) {
        if (message.isSuccess()) {
            refreshAll();
        }
    }

    void onActivePointResult(ApiMessage message) {
        if (message.isSuccess()) {
            refreshAll();
        }

    }

    /**
     * onFinished runs for both outcomes before the branch. On success the distance and count are
     * forced to "0", because updateDistanceText writes nothing when no travel exists, so the old
     * numbers would otherwise stay on screen.
     */
    void onEndTravelResult(ApiMessage message) {
        onFinished();
        if (message.isSuccess()) {
            distanceText.setText("0");
            countText.setText("0");
            refreshAll();
            showFirstTravelDone();
        } else {
            handleRequestResult(message);
        }
    }

    /**
     * Both travel-edit launches use request code 3. Login (2) and register (1) results hit the
     * default case and are handled only by the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                refreshAll();
                break;
            default:
                break;
        }
    }

    /**
     * Subscribes to exactly the eight function names that onResponse dispatches on.
     */
    void registerServiceActions() {
        subscribe("EndTravel");
        subscribe("GetActiveTravel");
        subscribe("GetActivePoint");
        subscribe("UploadActivePoint");
        subscribe("Logout");
        subscribe("ActiveLocationChange");
        subscribe("AccountDataChanged");
        subscribe("ApnDataChanged");
    }

    void closeMainMenu() {
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().toggleSlide();
        }
    }


    void openAttenByme() {
        startActivity(new Intent(this, AttenBymeActivity.class));
    }

    /**
     * Any unread follower count is cleared before the screen opens. updateUserPanel then redraws
     * the fans button without the "x/y" form.
     */
    void openAttenTome() {
        if (getCoreService().apnService.apn.getAttenUrCount() != 0) {
            getCoreService().apnService.apn.setAttenUrCount(0);
            updateUserPanel();
        }
        startActivity(new Intent(this, AttenTomeActivity.class));
    }

    /**
     * Clears the unread private-message count first so the button label shows zero when the user
     * comes back.
     */
    void openPrivateMessages() {
        if (getCoreService().apnService.apn.getPmUrCount() != 0) {
            getCoreService().apnService.apn.setPmUrCount(0);
            updateUserPanel();
        }
        startActivity(new Intent(this, PrivateMessageActivity.class));
    }

    void openLogin() {
        startActivityForResult(new Intent(this, LoginActivity.class), 2);

    }

    void openRegister() {
        startActivityForResult(new Intent(this, RegisterActivity.class), 1);
    }

    /**
     * Shows the loading indicator and asks the tracker to end the travel in "cancel" mode. The
     * answer comes back later as an EndTravel response handled by onEndTravelResult.
     */
    void cancelTravel() {
        showDefaultLoading();
        getCoreService().travelTracker.endTravel("cancel");
    }

    /**
     * Same as cancelTravel but passes "stop" as the mode, and the reply also arrives as EndTravel.
     */
    void stopTravel() {
        showDefaultLoading();
        getCoreService().travelTracker.endTravel("stop");
    }

    /**
     * Runs two guards in order: a busy tracker, then no network. Either one shows a message and
     * returns. Only after both pass does it offer the irreversible finish-or-abandon choice, and
     * RidingChoiceDialogListener receives the pick.
     */
    void endTravel() {

        if (getCoreService().travelTracker.isBusy()) {
            onResult("网络正忙,请稍后再试!");
            return;
        }

        if (!getCoreService().connection.isNetworkAvailable()) {
            onResult("请连接网络，然后再试!");
            return;
        }

        new AlertDialog.Builder(this).setTitle("结束旅程(不能反悔的哦)").setItems(new String[]{"完成旅程", "放弃旅程"}, new RidingChoiceDialogListener(this)).setNegativeButton("取消", null).show();

    }

    /**
     * Uses the same gating as startTravelEdit. If GPS is off the user is sent to settings. On the
     * first use the tip is shown instead of launching. Otherwise TravelEditActivity opens with the
     * extra type "street". The tip type is 2, so later code can tell this path apart.
     */
    void startStreetTravelEdit() {

        if (!requireLogin()) {
            return;
        }

        if (!requireLogin()) {
            return;
        }

        if (!LocationSettings.isGpsEnabled()) {
            showGpsDisabledDialog();
        } else if (!CommonUtils.loadBoolean(this, "firstTravelShown")) {
            showNewbieTip(2);
        } else {
            Intent i = new Intent(this, TravelEditActivity.class);
            i.putExtra("type", "street");
            startActivityForResult(i, 3);
        }
    }

    /**
     * Login is required, then GPS. The first use shows the newbie tip (type 1) instead of opening
     * the editor. Later uses open TravelEditActivity directly with request code 3, so finishing
     * there refreshes this screen.
     */
    void startTravelEdit() {

        if (!requireLogin()) {
            return;
        }

        if (!LocationSettings.isGpsEnabled()) {
            showGpsDisabledDialog();
        } else if (!CommonUtils.loadBoolean(this, "firstTravelShown")) {
            showNewbieTip(1);
        } else {
            startActivityForResult(new Intent(this, TravelEditActivity.class), 3);
        }
    }

    /**
     * Needs login, then opens the share editor with pick_from set to "mic".
     */
    void startMicShare() {
        if (!requireLogin()) {
            return;
        }

        Intent i = new Intent(this, ShareEditActivity.class);
        i.putExtra("pick_from", "mic");
        startActivity(i);
    }

    /**
     * Needs login, then opens the share editor with pick_from set to "camera".
     */
    void startCameraShare() {
        if (!requireLogin()) {
            return;
        }

        Intent i = new Intent(this, ShareEditActivity.class);
        i.putExtra("pick_from", "camera");
        startActivity(i);
    }

    /**
     * The firstTravelShown flag is saved after the dialog is shown, so both travel-edit methods
     * skip the tip from then on, whichever button is pressed.
     */
    void showNewbieTip(int type) {
        pendingType = type;
        new AlertDialog.Builder(this).setTitle("新手提醒")
                .setMessage("这可能是您第一次使用此功能，建议您阅读“常见问题”里关于GPS使用的说明。知己、知车、知手机，祝您骑行愉快！:)\n")
                .setPositiveButton("查看常见问题", new RidingFnqDialogListener(this)).setNegativeButton("我知道了", new RidingStartTravelDialogListener(this))
                .create().show();
        CommonUtils.saveBoolean(this, "firstTravelShown", true);
    }


    /**
     * The positive button's listener handles opening GPS settings. "No" just closes the dialog,
     * and the travel action is not retried.
     */
    void showGpsDisabledDialog() {
        new AlertDialog.Builder(this).setTitle("信息")
                .setMessage("您需要打开GPS功能,然后重新执行此操作.\n是否现在去进行设置?\n").setPositiveButton("是", new RidingGpsSettingsDialogListener(this))
                .setNegativeButton("否", null).show();
    }

    void openTopList() {
        startActivity(new Intent(this, TopListActivity.class));
    }


    /**
     * Which panel is visible depends on whether credentials exist. When logged in, the fans label
     * adds the unread count in front of the total only when that count is positive. For example, 3
     * unread with 10 followers gives "粉丝\n(3/10)", and 0 unread gives "粉丝\n(10)". Logged-out
     * labels show zero and have no line break.
     */
    void updateUserPanel() {
        if (getCoreService().hasCredentials()) {
            regRoot.setVisibility(View.VISIBLE);
            noRegRoot.setVisibility(View.GONE);
        } else {
            regRoot.setVisibility(View.GONE);
            noRegRoot.setVisibility(View.VISIBLE);
        }

        if (getCoreService().hasCredentials()) {
            User user = getCoreService().accountStore.currentUser;
            portraitView.setUser(user);
            levelText.setText("等级:" + user.scoreDesc);
            nicknameText.setText(user.nickname);

            pmButton.setText(String.format("私信\n(%d)", getCoreService().apnService.apn.getPmUrCount()));
            bymeButton.setText(String.format("关注\n(%d)", getCoreService().accountStore.attentionUsers.size()));
            if (getCoreService().apnService.apn.getAttenUrCount() > 0) {
                tomeButton.setText(String.format("粉丝\n(%d/%d)", getCoreService().apnService.apn.getAttenUrCount(), user.attenToMe));
            } else {
                tomeButton.setText(String.format("粉丝\n(%d)", user.attenToMe));
            }

        } else {
            levelText.setText("");
            portraitView.setUser(null);
            nicknameText.setText("未注册用户");

            pmButton.setText(String.format("私信(%d)", 0));
            bymeButton.setText(String.format("关注(%d)", 0));
            tomeButton.setText(String.format("粉丝(%d)", 0));

        }
    }

    /**
     * Exactly one of the travelling and not-travelling panels is visible, depending on
     * tracker.hasTravel().
     */
    void updateTravelPanel() {

        TravelTracker tracker = getCoreService().travelTracker;

        if (tracker.hasTravel()) {
            travellingRoot.setVisibility(View.VISIBLE);
            notTravelRoot.setVisibility(View.GONE);
        } else {
            travellingRoot.setVisibility(View.GONE);
            notTravelRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Divides totalDistance by 1000 and chooses the precision by size. For example, 532 gives
     * "0.532", 12345 gives "12.3", and 250000 gives "250" (the int cast truncates). When there is
     * no travel, neither text view is touched.
     */
    void updateDistanceText() {
        TravelTracker tracker = getCoreService().travelTracker;
        if (tracker.hasTravel()) {

            float f = (float) (tracker.totalDistance / 1000.0);

            String text;

            if (f < 1) {
                text = String.format("%.03f", f);
            } else if (f < 100) {
                text = String.format("%.01f", f);
            } else {
                text = String.format("%d", (int) f);
            }

            distanceText.setText(text);

            countText.setText("");
        }
    }

    /**
     * Clears the marker overlay and places one marker at the last track point. An empty track
     * leaves no marker. This method does not invalidate the map; its callers do that.
     */
    void refreshRouteOverlay() {
        TravelTracker tracker = getCoreService().travelTracker;

        locationOverlay.clearItems();

        if (tracker.trackPoints.size() > 0) {
            BkOverlayItem item = new BkOverlayItem(((TrackPoint) tracker.trackPoints.get(tracker.trackPoints.size() - 1)).location.getGeoPoint(), null, null);
            locationOverlay.setSingleItem(item);
        }

    }

    /**
     * Rebuilds the whole route line from every track point, then moves the marker, then
     * invalidates once so both changes draw together.
     */
    void rebuildRouteOverlay() {
        TravelTracker tracker = getCoreService().travelTracker;

        routeOverlay.clear();

        for (TrackPoint point : (ArrayList<TrackPoint>) tracker.trackPoints) {
            routeOverlay.addPoint(point.location.getGeoPoint());
        }

        refreshRouteOverlay();

        mapView.invalidate();
    }

    /**
     * Rebuilds first so the overlay's point list is current. Two or more points go to
     * mapController.a, and exactly one point goes to mapController.b. An empty route leaves the
     * controller alone.
     */
    void updateMapView() {

        rebuildRouteOverlay();

        ArrayList<GeoPoint> points = routeOverlay.getPoints();

        if (points.size() > 1) {
            mapController.a(points);
        } else if (points.size() == 1) {
            mapController.b(points.get(0));
        }
    }

    /**
     * An incremental update: only the newest track point is added to the route, which avoids
     * rebuilding the whole line. When the map is hidden only the distance text changes. The
     * message argument is not read.
     */
    void refreshActiveLocation(ApiMessage message) {
        TravelTracker tracker = getCoreService().travelTracker;
        if (tracker.hasTravel()) {
            if (isMapVisible()) {
                TrackPoint point = (TrackPoint) tracker.trackPoints.get(tracker.trackPoints.size() - 1);
                routeOverlay.addPoint(point.location.getGeoPoint());
                refreshRouteOverlay();
                mapView.invalidate();
            } else {
                updateDistanceText();
            }
        }
    }

    /**
     * Order matters. The carousel resets to the first slide, then the user panel and travel panel
     * update, then the map or the distance text depending on which panel is visible, then the
     * total distance. The three galleries are refilled from the account store's attention,
     * follower and recommended lists.
     */
    void refreshAll() {
        this.imageSwitcher.setImageResource(R.drawable.home_slide0);

        updateUserPanel();
        updateTravelPanel();

        if (this.isMapVisible()) {
            updateMapView();
        } else {
            updateDistanceText();
        }

        sumDistanceText.setText(CommonUtils.formatDistance(getCoreService().accountStore.currentUser.distance));

        byMeAdapter.setPortraits(getCoreService().accountStore.attentionUsers);
        toMeAdapter.setPortraits(getCoreService().accountStore.followerUsers);
        otherAdapter.setPortraits(getCoreService().accountStore.recommendedUsers);

    }

    void onPointUploadResult(ApiMessage message) {

    }

    /************************ActionBar*******************************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * The overlays must exist and be attached before initViews and refreshAll, because refreshAll
     * may rebuild the route. initViews has to run before refreshAll, which uses the views it looks
     * up. Subscriptions are registered only after that first refresh.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_myriding);

        initMap();

        routeOverlay = new RouteOverlay(mapView);
        locationOverlay = new MapMarkerOverlay(mapView, MapMarkerOverlay.createMarker(this, R.drawable.map_marker_here));

        mapView.getOverlays().add(routeOverlay);
        mapView.getOverlays().add(locationOverlay);

        initViews();
        refreshAll();
        registerServiceActions();

        //大图标
        bigAddButton = (ImageView) findViewById(R.id.imageView_big_add);
        // The big add and record buttons open the camera share and mic share respectively. Their
        // shared container is made visible so onResume can animate it.
        bigAddButton.setVisibility(View.VISIBLE);

        bigAddButton.setOnClickListener(new MyRidingCameraShareClickListener(this));

        bigRecordButton = (ImageView) findViewById(R.id.imageView_big_record);
        bigRecordButton.setVisibility(View.VISIBLE);
        bigRecordButton.setOnClickListener(new RidingMicShareClickListener(this));

        bigContainer = findViewById(R.id.imageView_big_container);

        bigContainer.setVisibility(View.VISIBLE);

    }

    /**
     * The blink animation restarts every time the activity returns to the foreground, not just
     * once after creation.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //播放大图标闪烁
        startBigButtonAnimation(bigContainer);

    }

    void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rootlayout);

        this.homeRoot = (ScrollView) findViewById(R.id.home_root);
        this.mapRoot = (RelativeLayout) findViewById(R.id.map_root);

        // layout_home is inflated into homeRoot before any home-panel id is looked up, because
        // those views exist only after this call. The map panel is hidden, so the screen always
        // opens on the home tab.
        getLayoutInflater().inflate(R.layout.layout_home, this.homeRoot);
        this.mapRoot.setVisibility(View.GONE);

        // Tab index 0 is "首页" (home) and index 1 is "地图" (map). onNavHeaderChosen relies on this
        // order.
        navHeader.showHeadersWithSub("首页", "地图");
        navHeader.listener = this;
        navHeader.setLeftImage(R.drawable.grid);
        navHeader.setLeftClickListener(new RidingCloseMenuClickListener(this));

        travellingRoot = this.findViewById(R.id.travelling_root);
        notTravelRoot = this.findViewById(R.id.notravel_root);
        regRoot = this.findViewById(R.id.reg_root);
        noRegRoot = this.findViewById(R.id.noreg_root);

        Button button = (Button) findViewById(R.id.button_toplist);
        button.setOnClickListener(new RidingTopListClickListener(this));

        // button_start starts a normal travel edit, button_start2 starts the street variant, and
        // button_stop runs the end-travel checks.
        button = (Button) findViewById(R.id.button_start);
        Button button2 = (Button) findViewById(R.id.button_start2);
        Button button3 = (Button) findViewById(R.id.button_stop);

        button.setOnClickListener(new RidingTravelEditClickListener(this));
        button2.setOnClickListener(new RidingStreetTravelEditClickListener(this));
        button3.setOnClickListener(new RidingEndTravelClickListener(this));

        // The four slide drawables are kept in a list for the carousel click listener. refreshAll
        // always resets the switcher to the first slide.
        slideImages = new ArrayList();
        slideImages.add(Integer.valueOf(R.drawable.home_slide0));
        slideImages.add(Integer.valueOf(R.drawable.home_slide1));
        slideImages.add(Integer.valueOf(R.drawable.home_slide2));
        slideImages.add(Integer.valueOf(R.drawable.home_slide3));

        this.imageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwitcher1);
        this.imageSwitcher.setFactory(new RidingImageViewFactory(this));
        this.imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_in_left));
        this.imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_out_right));

        this.imageSwitcher.setOnClickListener(new RidingImageCarouselClickListener(this));

        // Each gallery has its own PortraitAdapter. All three start empty and are filled in
        // refreshAll.
        byMeAdapter = new PortraitAdapter(this);
        this.galleryByMe = (Gallery) this.findViewById(R.id.gallery_byme);
        this.galleryByMe.setAdapter(byMeAdapter);
        this.galleryByMe.setOnItemClickListener(new MyRidingByMeItemClickListener(this));

        toMeAdapter = new PortraitAdapter(this);
        this.galleryToMe = (Gallery) this.findViewById(R.id.gallery_tome);
        this.galleryToMe.setAdapter(toMeAdapter);
        this.galleryToMe.setOnItemClickListener(new MyRidingToMeItemClickListener(this));

        otherAdapter = new PortraitAdapter(this);
        this.galleryOther = (Gallery) this.findViewById(R.id.gallery_other);
        this.galleryOther.setAdapter(otherAdapter);
        this.galleryOther.setOnItemClickListener(new MyRidingOtherItemClickListener(this));

        portraitView = (PortraitView) findViewById(R.id.portrait);
        levelText = (TextView) findViewById(R.id.tvLevel);
        nicknameText = (TextView) findViewById(R.id.tvNickname);
        pmButton = (Button) findViewById(R.id.button_pm);
        bymeButton = (Button) findViewById(R.id.button_byme);
        tomeButton = (Button) findViewById(R.id.button_tome);

        registerButton = (Button) findViewById(R.id.button_register);
        loginButton = (Button) findViewById(R.id.button_login);

        distanceText = (TextView) findViewById(R.id.textView_distance);
        countText = (TextView) findViewById(R.id.textView_count);
        sumDistanceText = (TextView) findViewById(R.id.textView_sum_distance);

        // Tapping the avatar, the three count buttons, register or login each opens its own screen
        // through the matching listener.
        portraitView.avatar.setOnClickListener(new RidingAccountClickListener(this));

        pmButton.setOnClickListener(new RidingPrivateMessageClickListener(this));

        bymeButton.setOnClickListener(new RidingAttenBymeClickListener(this));

        tomeButton.setOnClickListener(new RidingAttenTomeClickListener(this));

        registerButton.setOnClickListener(new RidingRegisterClickListener(this));

        loginButton.setOnClickListener(new RidingLoginClickListener(this));

    }

    /**
     * Index 0 shows home and updates the distance text, and stops locating only if the map tab
     * started it. Any other index shows the map, rebuilds the route, and starts locating only when
     * no locate overlay exists yet.
     */
    @Override
    public void onNavHeaderChosen(BkNavHeader nav) {

        if (nav.getSelectedIndex() == 0) {//mainpage
            this.homeRoot.setVisibility(View.VISIBLE);
            this.mapRoot.setVisibility(View.GONE);

            this.updateDistanceText();

            // stop locating again if it was only started for the map page
            if (locateOverlay != null) {
                if (locationStartedByMap) {
                    locationStartedByMap = false;
                    stopLocating();
                }
            }

        } else {
            this.homeRoot.setVisibility(View.GONE);
            this.mapRoot.setVisibility(View.VISIBLE);
            updateMapView();

            if (locateOverlay == null) {
                locationStartedByMap = true;
                startLocating();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * While the side panel is open, back only closes it. The activity finishes on a later press.
     */
    @Override
    public void onBackPressed() {
        if (MainActivity.getInstance() != null && MainActivity.getInstance().slidePanel.getVisibility() == View.VISIBLE) {
            MainActivity.getInstance().hideSlide();
            return;
        }

        super.onBackPressed();
    }

    /**
     * The superclass handles the message first, then this method dispatches by function name.
     * AccountDataChanged, Logout and ApnDataChanged all just call refreshAll. Unknown names are
     * ignored.
     */
    @Override
    public void onResponse(ApiMessage message) {
        super.onResponse(message);

        if ("EndTravel".equals(message.functionName)) {
            this.onEndTravelResult(message);
        } else if ("GetActiveTravel".equals(message.functionName)) {
            this.onActiveTravelResult(message);
        } else if ("GetActivePoint".equals(message.functionName)) {
            this.onActivePointResult(message);
        } else if ("UploadActivePoint".equals(message.functionName)) {
            this.onPointUploadResult(message);
        } else if ("ActiveLocationChange".equals(message.functionName)) {
            this.refreshActiveLocation(message);
        } else if ("AccountDataChanged".equals(message.functionName)) {
            refreshAll();
        } else if ("Logout".equals(message.functionName)) {
            refreshAll();
        } else if ("ApnDataChanged".equals(message.functionName)) {
            refreshAll();
        }
    }


}
