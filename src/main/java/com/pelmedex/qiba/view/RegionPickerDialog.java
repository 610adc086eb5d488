/*
 * Dialog for picking a province, city and district from RegionDatabase on three linked wheels,
 * with a name search box, hot-city buttons and a locate button. onProvinceChanged and
 * onCityChanged reload the lists below the wheel that changed. selectRegionById sets all three
 * wheels from any region id, whether it comes from search results, hot-city tags, geocoding or
 * applySelection. Locating runs a LocationTracker and then a ReverseGeocoder, and a waiting
 * overlay stays up until the geocode callback; pressing back while it shows cancels both tasks. OK
 * passes the chosen hierarchy and requestCode to callback.
 */
package com.pelmedex.qiba.view;

import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.model.LatLng;
import com.pelmedex.qiba.model.Region;
import com.pelmedex.qiba.model.RegionLevel;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.util.GeocodeCallback;
import com.pelmedex.qiba.util.LocationCallback;
import com.pelmedex.qiba.util.LocationTracker;
import com.pelmedex.qiba.util.RegionDatabase;
import com.pelmedex.qiba.util.ReverseGeocoder;
import com.pelmedex.qiba.view.pickerview.ArrayWheelAdapter;
import com.pelmedex.qiba.view.pickerview.WheelView;

import java.util.ArrayList;

public class RegionPickerDialog extends Dialog implements GeocodeCallback,
		LocationCallback {
	// Tasks
	ReverseGeocoder geocodeTask;
	/**
	 * Non-null from startLocating until the first fix in onLocation or until cancelTasks.
	 */
	LocationTracker locationTask;
	// Region hierarchy
	private Region selection;
	/**
	 * 3 picks a district and 2 a city; below 3 the district wheel is hidden, and confirmSelection
	 * builds a hierarchy only for 2 or 3.
	 */
	private int pickerLevel;
	/**
	 * Returned unchanged with each result so a caller can tell pickers apart; if callback is null,
	 * OK only dismisses.
	 */
	public int requestCode;
	public RegionPickCallback callback;
	View pickerLayout;
	View searchLayout;
	View hotContainer;
	EditText searchBox;
	ListView searchList;
	WheelView provinceWheel;
	WheelView cityWheel;
	WheelView districtWheel;
	/**
	 * Search hits in the same order as the rows of searchList, so a row position indexes this
	 * list; null while the box is empty.
	 */
	ArrayList searchResults;
	/**
	 * provinces, cities and districts hold the current contents of the three wheels, and each
	 * wheel's position indexes its list. toDisplayNames tells them apart by reference.
	 */
	ArrayList provinces;
	ArrayList cities;
	ArrayList districts;
	Button btnBeijing;
	Button btnShanghai;
	Button btnGuangzhou;
	Button btnShenzhen;
	Button btnTianjin;
	Button btnChongqing;
	Button btnHangzhou;
	Button btnNanjing;
	Button btnWuhan;
	Button btnShenyang;
	Button btnXian;
	Button btnChengdu;
	Button btnQingdao;
	Button btnDalian;
	Button btnHongkong;
	Button btnTaipei;

	/**
	 * Shared by every hot-city button; each button's tag carries the region id it selects.
	 */
	View.OnClickListener tagClickListener = new TagClickListener(this);

	public RegionPickerDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.activity_region_picker);
		initViews();
	}

	/**
	 * 从ArrayList中找出对应region id的position
	 */
	int findPositionById(ArrayList regions,int id){
		// Returns 0 when no entry matches, so the wheel falls back to its first item; each entry
		// scanned is logged.
		int position=0;
		for (int i = 0; i < regions.size(); i++) {
			RegionLevel r = (RegionLevel) regions.get(i);
			Log.i("bike", r.name+r.id);
			if(r.id==id){
				position=i;
				break;
			}
		}
		return position;
	}
	
	void initViews() {
		findViewById(R.id.waiting_bg).setVisibility(View.GONE);
		// TEXT_SIZE and ITEM_PADDING are static, so these values apply to every WheelView that
		// reads them.
		WheelView.TEXT_SIZE = CommonUtils.dpToPx(getContext(), 16);
		WheelView.ITEM_PADDING = 0;

		// These defaults must be set before setupWheels reads them.
		selection = new Region();
		pickerLevel = 3;
		initSearchAndWheels();
		bindHotCityButtons();
		bindHotCityListeners();
		setupWheels();
	}

	/**
	 * Set the region level required
	 */
	public void setPickerLevel(int level) {
		pickerLevel = level;
		// Only hides the district wheel; no code here makes it visible again.
		if (pickerLevel < 3) {
			districtWheel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLocation(Location location, int radius) {
		// Tracking stops after the first fix, so one location leads to exactly one geocode query.
		locationTask.stopTracking();
		locationTask = null;
		geocodeTask = new ReverseGeocoder(getContext());
		geocodeTask.callback = this;
		geocodeTask.radius = 1;
		LatLng ll = new LatLng(location);
		geocodeTask.startQuery(ll);
	}

	/**
	 * Apply region hierarchy
	 * 
	 * @param hierarchy
	 *            A Region object specifying the default region hierarchy
	 */
	public void applySelection(Region hierarchy) {
		if (hierarchy != null) {
			selection = hierarchy.copy();
			// The most specific non-zero id wins: district, then city, then province. With all ids
			// zero the copy is still stored but the wheels stay where they are.
			if (hierarchy.getDistrictId() > 0) {
				selectRegionById(hierarchy.getDistrictId());
			} else if (hierarchy.getCityId() > 0) {
				selectRegionById(hierarchy.getCityId());
			} else if (hierarchy.getProvinceId() > 0) {
				selectRegionById(hierarchy.getProvinceId());
			}
		}
	}

	@Override
	public void onGeocodeSuccess(ReverseGeocoder task) {
		// Only the first address is used. Its sub-locality, locality and admin area are tried in
		// that order until one matches a database region.
		hideWaiting();
		// if succeed
		if (task.results.size() > 0) {
			Address address = (Address) task.results.get(0);
			if (selectCityByName(address.getSubLocality()) == false)
				if (selectCityByName(address.getLocality()) == false)
					selectCityByName(address.getAdminArea());
		}
		geocodeTask = null;
	}

	/**
	 * Passing true does nothing; the button only ever gets hidden here.
	 */
	public void setAllButtonVisible(boolean visible) {
		if (!visible) {
			findViewById(R.id.button_all).setVisibility(View.GONE);
		}
	}

	boolean selectCityByName(String name) {
		boolean success = false;
		// Address parts may be missing
		if (name == null)
			return success;
		// The longer suffixes go first; removing 区 first would leave 自治 behind from 自治区. Example:
		// 杭州市 becomes 杭州.
		name = name.replace("自治区", "");
		name = name.replace("自治州", "");
		name = name.replace("自治县", "");
		name = name.replace("省", "");
		name = name.replace("市", "");
		name = name.replace("区", "");
		name = name.replace("县", "");
		ArrayList searchResult = RegionDatabase.getInstance()
				.searchByName(name);
		// The first search hit is selected; the method returns false for a null name or no hits.
		if (searchResult.size() > 0) {
			selectRegionById(((RegionLevel) searchResult.get(0)).id);
			success = true;
		}
		return success;
	}

	String[] toDisplayNames(ArrayList region_level) {
		// Names are cut to 3 characters for provinces, 4 for cities and 5 for districts; any other
		// list uses 3. A 6-character district name keeps its first 5.
		int length = 3;
		if (region_level == provinces)
			length = 3;
		if (region_level == cities)
			length = 4;
		if (region_level == districts)
			length = 5;
		String[] names = new String[region_level.size()];
		for (int i = 0; i < names.length; ++i) {
			RegionLevel r = (RegionLevel) region_level.get(i);
			if (r.name.length() <= length) {
				names[i] = r.name;
			} else {
				names[i] = r.name.substring(0, length);
			}
		}
		return names;
	}

	void bindHotCityButtons() {
		hotContainer = findViewById(R.id.hotContainer);
		btnBeijing = (Button) findViewById(R.id.button_Beijing);
		btnShanghai = (Button) findViewById(R.id.button_Shanghai);
		btnGuangzhou = (Button) findViewById(R.id.button_Guangzhou);
		btnShenzhen = (Button) findViewById(R.id.button_Shenzhen);
		btnTianjin = (Button) findViewById(R.id.button_Tianjin);
		btnChongqing = (Button) findViewById(R.id.button_Chongqing);
		btnHangzhou = (Button) findViewById(R.id.button_Hangzhou);
		btnNanjing = (Button) findViewById(R.id.button_Nanjing);
		btnWuhan = (Button) findViewById(R.id.button_Wuhan);
		btnShenyang = (Button) findViewById(R.id.button_Shenyang);
		btnXian = (Button) findViewById(R.id.button_Xian);
		btnChengdu = (Button) findViewById(R.id.button_Chengdu);
		btnQingdao = (Button) findViewById(R.id.button_Qingdao);
		btnDalian = (Button) findViewById(R.id.button_Dalian);
		btnHongkong = (Button) findViewById(R.id.button_Hongkong);
		btnTaipei = (Button) findViewById(R.id.button_Taibei);
	}

	void onProvinceChanged(int newValue) {
		// Transitive cities and districts
		RegionLevel province = (RegionLevel) provinces.get(newValue);
		cities = RegionDatabase.getInstance().getChildren(province.id);
		RegionLevel firstCity = (RegionLevel) cities.get(0);
		districts = RegionDatabase.getInstance().getChildren(firstCity.id);
		// Display transitive cities and districts
		cityWheel.setAdapter(new ArrayWheelAdapter(toDisplayNames(cities)));
		districtWheel
				.setAdapter(new ArrayWheelAdapter(toDisplayNames(districts)));
		cityWheel.setCurrentItem(0);
		districtWheel.setCurrentItem(0);
	}

	@Override
	public void onGeocodeFailure(ReverseGeocoder task) {
		hideWaiting();
		geocodeTask = null;

	}

	void bindHotCityListeners() {
		btnBeijing.setOnClickListener(tagClickListener);
		btnShanghai.setOnClickListener(tagClickListener);
		btnGuangzhou.setOnClickListener(tagClickListener);
		btnShenzhen.setOnClickListener(tagClickListener);
		btnTianjin.setOnClickListener(tagClickListener);
		btnChongqing.setOnClickListener(tagClickListener);
		btnHangzhou.setOnClickListener(tagClickListener);
		btnNanjing.setOnClickListener(tagClickListener);
		btnWuhan.setOnClickListener(tagClickListener);
		btnShenyang.setOnClickListener(tagClickListener);
		btnXian.setOnClickListener(tagClickListener);
		btnChengdu.setOnClickListener(tagClickListener);
		btnQingdao.setOnClickListener(tagClickListener);
		btnDalian.setOnClickListener(tagClickListener);
		btnHongkong.setOnClickListener(tagClickListener);
		btnTaipei.setOnClickListener(tagClickListener);
		// Each tag is a region id; setTag boxes it as an Integer, which TagClickListener casts
		// back.
		btnBeijing.setTag(52);
		btnShanghai.setTag(321);
		btnGuangzhou.setTag(76);
		btnShenzhen.setTag(77);
		btnTianjin.setTag(343);
		btnChongqing.setTag(394);
		btnHangzhou.setTag(383);
		btnNanjing.setTag(220);
		btnWuhan.setTag(180);
		btnShenyang.setTag(244);
		btnXian.setTag(311);
		btnChengdu.setTag(322);
		btnQingdao.setTag(284);
		btnDalian.setTag(245);
		btnHongkong.setTag(395);
		btnTaipei.setTag(3384);
	}

	void onCityChanged(int newValue) {
		// Transitive districts
		RegionLevel city = (RegionLevel) cities.get(newValue);
		districts = RegionDatabase.getInstance().getChildren(city.id);
		districtWheel
				.setAdapter(new ArrayWheelAdapter(toDisplayNames(districts)));
		districtWheel.setCurrentItem(0, true);
	}

	void setupWheels() {
		provinceWheel.setVisibleItems(5);
		cityWheel.setVisibleItems(5);
		districtWheel.setVisibleItems(5);
		// The province list is loaded once here; later changes only reload cities and districts.
		provinces = RegionDatabase.getInstance().getProvinces();
		provinceWheel
				.setAdapter(new ArrayWheelAdapter(toDisplayNames(provinces)));
		if (pickerLevel < 3) {
			districtWheel.setVisibility(View.GONE);
		}
		// A saved district or city matching the picker level sets the start position; otherwise
		// the wheels show the first province, its first city and that city's districts.
		if (pickerLevel == 3 && selection.getDistrictId() != 0) {
			selectRegionById(selection.getDistrictId());
		} else if (pickerLevel == 2 && selection.getCityId() != 0) {
			selectRegionById(selection.getCityId());
		} else {
			RegionLevel firstProvince = (RegionLevel) provinces.get(0);
			cities = RegionDatabase.getInstance().getChildren(
					firstProvince.id);
			cityWheel.setAdapter(new ArrayWheelAdapter(toDisplayNames(cities)));
			RegionLevel firstCity = (RegionLevel) cities.get(0);
			districts = RegionDatabase.getInstance().getChildren(
					firstCity.id);
			districtWheel.setAdapter(new ArrayWheelAdapter(
					toDisplayNames(districts)));
		}
	}

	void onDistrictScrolled(int newValue) {
	}

	/**
	 * Hides the search container and shows the results list; onSearchTextChanged calls it when
	 * there are hits.
	 */
	void showPickerPanel() {
		searchLayout.setVisibility(View.GONE);
		searchList.setVisibility(View.VISIBLE);
	}

	void selectRegionById(int id) {
		RegionDatabase db = RegionDatabase.getInstance();
		RegionLevel region = db.getRegion(id);
		// Each level loads the lists it needs and then positions the wheels; an id whose level is
		// not 1 to 3 leaves everything unchanged.
		if (region.level == 1) { // selected province
			cities = db.getChildren(region.id);
			RegionLevel firstCity = (RegionLevel) cities.get(0);
			districts = db.getChildren(firstCity.id);
			provinceWheel.setCurrentItem(findPositionById(provinces, region.id));
			cityWheel.setAdapter(new ArrayWheelAdapter(toDisplayNames(cities)));
			districtWheel.setAdapter(new ArrayWheelAdapter(
					toDisplayNames(districts)));
			cityWheel.setCurrentItem(0);
			districtWheel.setCurrentItem(0);
		} else if (region.level == 2) { // selected city
			cities = db.getChildren(region.parentId);
			districts = db.getChildren(region.id);
			provinceWheel.setCurrentItem(findPositionById(provinces, region.parentId));
			cityWheel.setAdapter(new ArrayWheelAdapter(toDisplayNames(cities)));
			districtWheel.setAdapter(new ArrayWheelAdapter(
					toDisplayNames(districts)));

			cityWheel.setCurrentItem(findPositionById(cities, region.id));
			districtWheel.setCurrentItem(0);
		} else if (region.level == 3) { // selected district
			// The district's city id is passed, and the result is used as the province: its
			// children fill the city wheel.
			RegionLevel province = db.getParent(region.parentId);
			cities = db.getChildren(province.id);
			districts = db.getChildren(region.parentId);
			cityWheel.setAdapter(new ArrayWheelAdapter(toDisplayNames(cities)));
			districtWheel.setAdapter(new ArrayWheelAdapter(
					toDisplayNames(districts)));
			provinceWheel.setCurrentItem(findPositionById(provinces, province.id));
			cityWheel.setCurrentItem(findPositionById(cities, region.parentId));
			districtWheel.setCurrentItem(findPositionById(districts, region.id));
		}
	}

	void showSearchPanel() {
		searchLayout.setVisibility(View.VISIBLE);
		searchList.setVisibility(View.GONE);
	}

	void onSearchResultClick(int position) {
		// The row position indexes searchResults because both come from the same search.
		selectRegionById(((RegionLevel) searchResults.get(position)).id);
		searchBox.setText("");
		searchResults = null;
		showSearchPanel();
		searchList.setAdapter(null);

		// Hide soft keyboard
		CommonUtils.hideSoftKeyboardFor(getContext(), searchBox);
	}

	void onSearchTextChanged() {
		// Empty text clears the results and shows the search container again.
		if (searchBox.getText().length() == 0) {
			searchResults = null;
			showSearchPanel();
			searchList.setAdapter(null);
		} else {
			String query = searchBox.getText().toString();
			searchResults = RegionDatabase.getInstance().searchByName(query);
			if (searchResults.size() > 0) {
				String[] regionNames = new String[searchResults.size()];
				for (int i = 0; i < regionNames.length; ++i) {
					RegionLevel r = (RegionLevel) searchResults.get(i);
					// A level outside 1 to 3 still gets a row, with empty text, so row positions
					// keep matching searchResults.
					if (r.level == 1) {
						regionNames[i] = "省级 - " + r.name;
					} else if (r.level == 2) {
						regionNames[i] = "市级 - " + r.name;
					} else if (r.level == 3) {
						regionNames[i] = "区县 - " + r.name;
					} else {
						regionNames[i] = "";
					}
				}
				ArrayAdapter adapter = new ArrayAdapter<String>(getContext(),
						android.R.layout.simple_list_item_1, regionNames);
				searchList.setAdapter(adapter);
				showPickerPanel();
			} else {
				searchList.setAdapter(null);
				showSearchPanel();
			}
		}
	}

	/**
	 * Finds the widgets and attaches every listener; initViews runs it before setupWheels, which
	 * uses the wheels.
	 */
	void initSearchAndWheels() {
		// Views
		searchLayout = findViewById(R.id.container1);
		pickerLayout = findViewById(R.id.relativeLayout1);
		searchList = (ListView) findViewById(R.id.listView1);
		searchList.setBackgroundResource(R.drawable.layout_bg);
		searchList.setOnItemClickListener(new SearchItemClickListener(this));
		searchBox = (EditText) findViewById(R.id.editText1);
		searchBox.addTextChangedListener(new SearchTextWatcher(this));
		Button buttonOk = (Button) findViewById(R.id.button_ok);
		Button buttonCancel = (Button) findViewById(R.id.button_cancel);
		Button buttonAll = (Button) findViewById(R.id.button_all);
		Button buttonAuto = (Button) findViewById(R.id.button_auto);
		provinceWheel = (WheelView) findViewById(R.id.region1);
		cityWheel = (WheelView) findViewById(R.id.region2);
		districtWheel = (WheelView) findViewById(R.id.region3);

		// Click listeners
		buttonOk.setOnClickListener(new OkClickListener(this));
		buttonCancel.setOnClickListener(new CancelClickListener(this));
		buttonAll.setOnClickListener(new AllRegionsClickListener(this));
		buttonAuto.setOnClickListener(new LocateClickListener(this));

		// Wheel scrolled listeners
		provinceWheel.addChangingListener(new ProvinceWheelListener(this));
		cityWheel.addChangingListener(new CityWheelListener(this));
		districtWheel.addChangingListener(new DistrictWheelListener(this));
	}

	void confirmSelection() {
		int p = provinceWheel.getCurrentItem();
		int c = cityWheel.getCurrentItem();
		int d = districtWheel.getCurrentItem();
		// A wheel position beyond its list shows an alert and leaves the dialog open.
		if (p >= provinces.size() || c >= cities.size()
				|| d >= districts.size()) {
			// Error
			CommonUtils.showAlert(getContext(), "您的选择有错误！\n请重新选择！", "错误");
		} else {
			if (callback != null) {
				Region hierarchy = null;
				// The hierarchy is built from the deepest needed level; any other pickerLevel
				// passes null.
				if (pickerLevel == 3) {
					RegionLevel district = (RegionLevel) districts.get(d);
					hierarchy = RegionDatabase.getInstance().getHierarchy(
							district.id);
				}
				if (pickerLevel == 2) {
					RegionLevel city = (RegionLevel) cities.get(c);
					hierarchy = RegionDatabase.getInstance().getHierarchy(
							city.id);
				}
				callback.onRegionSelected(hierarchy,requestCode);
			}
			// Dismisses after a valid pick even when callback is null.
			dismiss();
		}
	}

	void cancelSelection() {
		dismiss();
	}

	void selectAllRegions() {
		// A null hierarchy tells the caller that all regions were chosen.
		callback.onRegionSelected(null,requestCode);
		dismiss();
	}

	void startLocating() {
		// The overlay stays up until a geocode callback or back press hides it.
		showWaiting();
		locationTask = new LocationTracker(getContext());
		locationTask.callback = this;
		locationTask.startTracking();
	}

	void showWaiting() {
		findViewById(R.id.waiting_bg).setVisibility(View.VISIBLE);
	}

	void hideWaiting() {
		findViewById(R.id.waiting_bg).setVisibility(View.GONE);
	}

	void cancelTasks() {
		if (locationTask != null) {
			locationTask.stopTracking();
			locationTask = null;
		}
		if (geocodeTask != null) {
			geocodeTask.cancel();
			geocodeTask = null;
		}
	}

	@Override
	public void onBackPressed() {
		// The waiting overlay's visibility marks a locate in progress. The first back press only
		// cancels the tasks and hides the overlay; the next one dismisses the dialog.
		if (findViewById(R.id.waiting_bg).getVisibility() == View.VISIBLE) {
			cancelTasks();
			hideWaiting();
		} else {
			dismiss();
		}
	}

}
