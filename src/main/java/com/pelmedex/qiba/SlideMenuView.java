/*
 * Side menu panel that inflates its layout into itself and routes every button click through one
 * onClick switch to an open or confirm method. It also keeps button visibility in line with the
 * login state held by the BkCoreService singleton. Most open methods hide the menu through
 * mainActivity and then start an activity from the view's context; account and feedback first pass
 * a login check that can show a register/login dialog. Confirmations are AlertDialogs whose
 * positive listeners call back into clearCache, logout or the exit path. The owner must set
 * mainActivity before any click, because hideMenu dereferences it.
 */
package com.pelmedex.qiba;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelmedex.qiba.asyncimage.ImageLoader;
import com.pelmedex.qiba.model.Region;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.route.RouteListActivity_main;
import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.share.NearbyShareActivity;
import com.pelmedex.qiba.sht.ShtListActivity_main;
import com.pelmedex.qiba.signup.SignupListActivity_main;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.RegionPickerDialog;
import com.pelmedex.qiba.view.RegionPickCallback;

public class SlideMenuView extends LinearLayout implements View.OnClickListener,RegionPickCallback{

	/**
	 * Set by the host; hideMenu and HideSlideTouchListener both call hideSlide on it.
	 */
	public MainActivity mainActivity;


	Button shareAppButton;

	Button settingButton;

	Button logoutButton;

	Button loginButton;

	Button aboutButton;

	Button feedbackButton;

	Button clearCacheButton;

	Button registerButton;
	Button cityButton;
	Button debugButton;
	Button exitButton;
	Button fnqButton;

	Button accountButton;

	/**
	 * Delegates with no attributes, for creating the menu in code.
	 */
	public SlideMenuView(Context context) {
		this(context, null);
	}

	public SlideMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this as root attaches the layout's children to this LinearLayout, so the
		// findViewById calls below can find them.
		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.layout_slide_view, this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		View hideSlide = view.findViewById(R.id.button_hide_slide);
		hideSlide.setOnTouchListener(new HideSlideTouchListener(this));
		// bindViews must run before updateButtons, which reads cityButton and the other fields
		// that bindViews assigns.
		bindViews();
		updateButtons();
		// The debug entry stays hidden whatever the login state, because updateButtons never
		// touches it.
		debugButton.setVisibility(View.GONE);

	}

	/**
	 * Looks up each button in the inflated layout and makes this view the click handler for all of
	 * them. The seven feature entries at the end are not kept in fields; onClick tells them apart
	 * only by id.
	 */
	void bindViews() {

		accountButton = (Button) findViewById(R.id.button_account);
		settingButton = (Button) findViewById(R.id.button_setting);
		feedbackButton = (Button) findViewById(R.id.button_feedback);
		shareAppButton = (Button) findViewById(R.id.button_share_app);

		aboutButton = (Button) findViewById(R.id.button_about);
		fnqButton = (Button) findViewById(R.id.button_fnq);
		cityButton = (Button) findViewById(R.id.button_city);

		clearCacheButton = (Button) findViewById(R.id.button_clearcache);

		logoutButton = (Button) findViewById(R.id.button_logout);
		loginButton = (Button) findViewById(R.id.button_login);
		registerButton = (Button) findViewById(R.id.button_register);

		exitButton = (Button) findViewById(R.id.button_exit);
		debugButton = (Button) findViewById(R.id.button_debug);

		accountButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		shareAppButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		fnqButton.setOnClickListener(this);
		cityButton.setOnClickListener(this);
		clearCacheButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);

		exitButton.setOnClickListener(this);
		debugButton.setOnClickListener(this);

		findViewById(R.id.button_nearby_friend).setOnClickListener(this);
		findViewById(R.id.button_nearby_share).setOnClickListener(this);
		findViewById(R.id.button_nearby_shop).setOnClickListener(this);
		findViewById(R.id.button_searh_friend).setOnClickListener(this);
		findViewById(R.id.button_hot_route).setOnClickListener(this);
		findViewById(R.id.button_sht).setOnClickListener(this);
		findViewById(R.id.button_signup).setOnClickListener(this);

	}

	/**
	 * Called by the region picker after a pick. It stores the region as the app-wide session city
	 * and refreshes the city label.
	 */
	@Override
	public void onRegionSelected(Region selected,int level) {
		BkCoreService coreService = BkCoreService.getInstance();
		coreService.selectedCity = selected;
		updateButtons();
	}
	/**
	 * Returns whether the core service holds credentials. When it does not and showDialog is true,
	 * it also shows a dialog offering register, login or later, and the last choice just closes
	 * it. The result reflects the state at call time, so callers act only on true and leave the
	 * rest to the dialog's listeners.
	 */
	public boolean requireLogin(boolean showDialog) {
		boolean isLogin = true;
		BkCoreService bk = BkCoreService.getInstance();
		if (!bk.hasCredentials()) {
			isLogin = false;
			if (showDialog) {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
						getContext());

				alertBuilder
						.setMessage("登录用户才能访问此功能。\n是否去注册和登录？")
						.setPositiveButton("注册",
								new RegisterDialogListener(this))
						.setNeutralButton("登录", new LoginDialogListener(this))
						.setNegativeButton("以后再说", null).show();
			}
		}
		return isLogin;
	}

	/**
	 * Single path for closing the menu; it requires mainActivity to be set.
	 */
	void hideMenu() {
		mainActivity.hideSlide();

	}

	@Override
	public void onClick(View v) {
		// Each case matches an id wired in bindViews, and an id with no case falls through without
		// effect.
		switch (v.getId()) {

		case R.id.button_account:
			this.openAccount();
			break;

		case R.id.button_setting:
			// 设置
			this.openSetting();
			break;

		case R.id.button_feedback:
			// 意见反馈
			this.openFeedback();
			break;
		case R.id.button_share_app:
			// 分享
			this.showShareDialog();
			break;

		case R.id.button_city:
			// 选择城市
			this.showCityPicker();

			break;
		case R.id.button_fnq:
			this.openFnq();
			break;
		case R.id.button_about:

			this.openAbout();
			break;

		case R.id.button_clearcache:
			this.confirmClearCache();
			break;

		case R.id.button_logout:

			this.confirmLogout();
			break;

		case R.id.button_login:
			this.openLogin();
			break;

		case R.id.button_register:
			// 还未登录
			this.openRegister();
			break;

		case R.id.button_exit:

			this.confirmExit();
			break;
		case R.id.button_debug:

			this.openDebug();
			break;
		case R.id.button_nearby_friend:
			// 周围的人
			openNearbyFriend();
			break;
		case R.id.button_nearby_share:
			// 周围的分享
			openNearbyShare();
			break;
		case R.id.button_nearby_shop:
			// 周围的店
			openNearbyShop();
			break;
		case R.id.button_searh_friend:
			// 查找朋友
			openSearchFriend();
			break;
		case R.id.button_hot_route:
			// 热门路线
			openHotRoute();
			break;
		case R.id.button_sht:
			openSht();
			break;
		case R.id.button_signup:
			// 报名
			openSignup();
			break;
		}
	}

	/**
	 * Guarded by requireLogin, so a guest gets the register/login dialog instead and the menu
	 * stays open.
	 */
	void openAccount() {
		if (requireLogin(true)) {
			hideMenu();
			Intent intent = new Intent(this.getContext(), AccountActivity.class);
			this.getContext().startActivity(intent);
		}
	}

	void openSetting() {
		hideMenu();
		Intent intent = new Intent(this.getContext(), SettingActivity.class);
		this.getContext().startActivity(intent);
	}

	void openSearchFriend() {
		hideMenu();
		Intent intent = new Intent(this.getContext(),
				SearchFriendActivity.class);
		this.getContext().startActivity(intent);
	}

	void openHotRoute() {
		hideMenu();
		Intent intent = new Intent(this.getContext(),
				RouteListActivity_main.class);
		this.getContext().startActivity(intent);
	}

	void openSignup() {
		hideMenu();
		Intent intent = new Intent(this.getContext(),
				SignupListActivity_main.class);
		this.getContext().startActivity(intent);
		hideMenu();

	}

	void openSht() {
		hideMenu();
		Intent intent = new Intent(this.getContext(),
				ShtListActivity_main.class);
		this.getContext().startActivity(intent);
		hideMenu();
	}

	void openNearbyShop() {
		hideMenu();
		Intent intent = new Intent(this.getContext(),
				NearbyShopActivity.class);
		this.getContext().startActivity(intent);
	}

	void openNearbyShare() {
		hideMenu();
		Intent intent = new Intent(this.getContext(),
				NearbyShareActivity.class);
		this.getContext().startActivity(intent);

	}

	void openNearbyFriend() {
		hideMenu();
		Intent intent = new Intent(this.getContext(),
				NearbyFriendActivity.class);
		this.getContext().startActivity(intent);
	}

	void openRegister() {
		hideMenu();
		Intent intent = new Intent(this.getContext(), RegisterActivity.class);
		this.getContext().startActivity(intent);
	}

	void openLogin() {
		hideMenu();
		Intent intent = new Intent(this.getContext(), LoginActivity.class);
		this.getContext().startActivity(intent);
	}

	void openDebug() {
		hideMenu();
		Intent intent = new Intent(this.getContext(), DebugActivity.class);
		this.getContext().startActivity(intent);
	}

	/**
	 * Logged-in users see city, clear-cache and logout; guests see login and register. Call this
	 * again after any change to credentials or selectedCity, or the menu shows a stale state.
	 */
	void updateButtons() {
		// Visibility depends only on whether credentials are present, checked once per call.
		BkCoreService coreService = BkCoreService.getInstance();

		if (coreService.hasCredentials()) {
			cityButton.setVisibility(VISIBLE);
			clearCacheButton.setVisibility(VISIBLE);
			logoutButton.setVisibility(VISIBLE);
			loginButton.setVisibility(GONE);
			registerButton.setVisibility(GONE);

		} else {
			cityButton.setVisibility(GONE);
			clearCacheButton.setVisibility(GONE);
			logoutButton.setVisibility(GONE);
			loginButton.setVisibility(VISIBLE);
			registerButton.setVisibility(VISIBLE);

		}
		// With no chosen city, for example right after logout clears selectedCity, the label shows
		// the fallback text instead.
		if (coreService.selectedCity!=null) {
			cityButton.setText("切换城市:" + coreService.selectedCity.getCityName());
		} else {
			cityButton.setText("切换城市:全国");
		}
	}

	/**
	 * Opens the full-screen region picker preset to the current city. The city button is visible
	 * only while logged in, per updateButtons, which is why the account region is the fallback.
	 */
	void showCityPicker() {
		BkCoreService coreService = BkCoreService.getInstance();
		Region selected = coreService.selectedCity;
		// Without a session city the picker starts at the account's region. accountStore.currentUser
		// is read without a null check.
		if (selected == null) {
			selected = coreService.accountStore.currentUser.region;
		}
		RegionPickerDialog dialog= new RegionPickerDialog(getContext(),
				R.style.Dialog_Fullscreen);
		// The picker reports the choice back through onRegionSelected.
		dialog.callback = this;
		dialog.applySelection(selected);
		dialog.setPickerLevel(2);
		dialog.show();
	}

	/**
	 * The item order here defines the which index that ShareChoiceListener switches on.
	 */
	void showShareDialog() {
		new AlertDialog.Builder(getContext()).setTitle("选择推荐方式")
				.setItems(new String[] { "短信", "Gmail邮箱", "SNS", "其他邮箱" },
						new ShareChoiceListener(this)).show();
	}

	/**
	 * Opens a chat with a support user built locally, but only after the login check passes;
	 * otherwise the menu stays open with the login dialog.
	 */
	void openFeedback() {
		if(requireLogin(true)){
			hideMenu();
			Intent intent = new Intent(getContext(), ChatActivity.class);
			User supportUser = new User();
			supportUser.id=11;
			supportUser.nickname="系统客服";
			// The chat target travels through the static ChatActivity.pendingData, not the intent,
			// so it must be set before startActivity.
			ChatActivity.pendingData=supportUser;
			getContext().startActivity(intent);
		}

	}

	void openAbout() {
		hideMenu();
		Intent intent = new Intent(getContext(), AboutActivity.class);
		this.getContext().startActivity(intent);

	}
	void openFnq(){
		hideMenu();
		Intent intent = new Intent(getContext(), FnqActivity.class);
		this.getContext().startActivity(intent);

	}

	
	/**
	 * Only the positive button acts, through ExitConfirmListener; the negative button just closes
	 * the dialog.
	 */
	void confirmExit(){
		new AlertDialog.Builder(getContext())
		.setMessage("确定要退出么？")
		.setPositiveButton("是滴", new ExitConfirmListener(this))
		.setNegativeButton("取消", null)
		.show();
	}
	
	/**
	 * Called from ClearCacheConfirmListener after its dialog closes. It clears the image loader's
	 * cache, then each cache held by the core service's stores, and finally tells the user. An
	 * exception in any step stops the later steps and the message.
	 */
	void clearCache() {

		ImageLoader.getInstance().clearCache();
		BkCoreService coreService = BkCoreService.getInstance();
		coreService.bikeBrandService.clearCache();
		coreService.bikeTypeService.deleteCacheFile();
		coreService.bikeService.deleteCacheFile();
		coreService.accountStore.clearCache();
		CommonUtils.showMessageDialog(getContext(), "缓存已清除。");
		
	}

	/**
	 * The cancel button uses CancelListener, which only dismisses the dialog, the same visible
	 * effect as the null listeners in the other confirm dialogs.
	 */
	void confirmClearCache() {
		new AlertDialog.Builder(getContext())
				.setMessage(
						"确定要清除缓存么?\n清除缓存可以释放存储空间，但有些数据可能需要重新下载。")
				.setPositiveButton("确定", new ClearCacheConfirmListener(this))
				.setNegativeButton("取消", new CancelListener(this)).show();

	}
	/**
	 * Ends the session and drops the chosen city, so the next city pick starts from the account
	 * region again. It then refreshes the buttons so the guest set shows.
	 */
	void logout() {
		BkCoreService coreService = BkCoreService.getInstance();
		coreService.logout();
		coreService.selectedCity = null;
		updateButtons();
	}

	/**
	 * Confirming runs LogoutConfirmListener, which logs out and then closes the menu.
	 */
	void confirmLogout() {
		new AlertDialog.Builder(getContext())
				.setMessage("确定要注销么？")
				.setPositiveButton("是滴", new LogoutConfirmListener(this))
				.setNegativeButton("不了", null).show();

	}

}
