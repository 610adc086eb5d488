/*
 * Keeps the bike brand list in memory, backed by bike_brand_list.json in the data directory.
 * loadCache fills the list from that file. refresh sends GetBikeBrandList unless isSameNonEmpty
 * accepts the local and remote versions. A successful reply is written to the file before it is
 * parsed, so the next loadCache sees it. Every reply, success or not, goes to the Dispatcher.
 */
package com.pelmedex.qiba.service;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pelmedex.qiba.bike.Brand;
import com.pelmedex.qiba.util.CommonUtils;

public class BikeBrandService extends BaseService {
  public ArrayList brands = new ArrayList();

  public String localVersion;
  public String remoteVersion;

  /**
   * Linear search that returns the first brand with the id, or null.
   */
  public Brand findBrand(int id) {
    Iterator iterator = this.brands.iterator();

    do {
      if (!iterator.hasNext())
        return null;
      Brand b = (Brand) iterator.next();
      if (b.id == id) {
        return b;
      }
    } while (true);
  }

  public void clearCache() {
    CommonUtils.deletePath(CommonUtils.buildDataPath("bike_brand_list.json"));
  }

  /**
   * A null object leaves the list and version untouched. Otherwise the version is taken and the
   * list rebuilt from "brands".
   */
  public void loadBrands(JSONObject brandsJson) {
    if (brandsJson != null) {
      this.localVersion = brandsJson.optString("version");
      this.brands.clear();
      JSONArray brandsArray = brandsJson.optJSONArray("brands");
      for (int idx = 0; idx < brandsArray.length(); ++idx) {
        JSONObject brandJson = (JSONObject) brandsArray.opt(idx);
        Brand brand = Brand.fromJson(brandJson);
        this.brands.add(brand);
      }
    }
  }

  public String getBrandName(int id) {
    Brand brand = findBrand(id);
    // An unknown id yields an empty string rather than null.
    return brand != null ? brand.nameChs : "";
  }

  @Override
  public void onResponse(ApiMessage message) {
    super.onResponse(message);
    if (message.isSuccess()) {
      String savePath = CommonUtils.buildDataPath("bike_brand_list.json");
      CommonUtils.saveJson(message.responseParams, savePath);
      loadBrands(message.responseParams);
    }
    Dispatcher.getInstance().dispatch(message);
  }

  public boolean isOutdated() {
    if (!CommonUtils.isSameNonEmpty(this.localVersion, this.remoteVersion)) {
      return true;
    }
    return false;
  }

  @Override
  public void loadCache() {
    String cachePath = CommonUtils.buildDataPath("bike_brand_list.json");
    if (CommonUtils.fileExists(cachePath)) {
      JSONObject savedJson = CommonUtils.loadJson(cachePath);
      loadBrands(savedJson);
    } else {
      // With no file, loadBrands(null) changes nothing, so the list keeps whatever it held.
      loadBrands(null);
    }
  }

  public void refresh() {
    if (isOutdated()) {
      sendRequest("GetBikeBrandList", null);
    }
  }

}
