/*
 * Holds the list of bike types, saves it to and reads it from bike_type_list.json in the data
 * folder, and fetches it with GetBikeTypeList when isOutdated says so. A successful response is
 * saved to disk, parsed by loadTypes and then dispatched. Lookups by position or by id read only
 * the in-memory list.
 */
package com.pelmedex.qiba.service;

import java.util.ArrayList;

import com.pelmedex.qiba.bike.BikeType;
import com.pelmedex.qiba.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BikeTypeService extends BaseService {
	public String remoteVersion;
	public String version;
	public ArrayList types;

	public BikeTypeService() {
		this.types = new ArrayList();
	}

	/**
	 * An index outside the list gives 0; the stored id is narrowed to int.
	 */
	public int typeIdAt(int index) {
		if ((index >= 0) && (index < types.size())) {
			return (int) ((BikeType) types.get(index)).id;
		} else {
			return 0;
		}
	}

	public void deleteCacheFile() {
		CommonUtils.deletePath(CommonUtils
				.buildDataPath("bike_type_list.json"));
	}

	/**
	 * null data keeps the current list and version; otherwise the list is cleared and rebuilt from
	 * the types array.
	 */
	public void loadTypes(JSONObject data) {
		if (data != null) {
			this.version = data.optString("version");
			this.types.clear();
			JSONArray typeArray = data.optJSONArray("types");
			for (int i = 0; i < typeArray.length(); ++i) {
				JSONObject typeData = (JSONObject) typeArray.opt(i);
				BikeType type = BikeType.fromJson(typeData);
				types.add(type);
			}
		}
	}

	public BikeType findType(int typeId) {
		for (Object obj : types) {
			BikeType t = (BikeType) obj;
			if (t.id == typeId) {
				return t;
			}
		}
		return null;
	}

	/**
	 * nameChs of each type, in list order, so position i here matches typeIdAt(i).
	 */
	public ArrayList getTypeNames() {
		ArrayList types = new ArrayList();
		for (Object obj : this.types) {
			BikeType type = (BikeType) obj;
			types.add(type.nameChs);
		}
		return types;
	}

	@Override
	public void onResponse(ApiMessage result) {
		super.onResponse(result);
		// GetBikeTypeList is the only request this class sends, so no action check is made and any
		// successful result replaces the list.
		if (result.isSuccess()) {
			// save to disk
			CommonUtils.saveJson(result.responseParams,CommonUtils.buildDataPath("bike_type_list.json"));

			this.loadTypes(result.responseParams);
		}
		Dispatcher.getInstance().dispatch(result);
	}

	/**
	 * An unknown id gives an empty string instead of null.
	 */
	public String getTypeName(int typeId) {
		BikeType type = findType(typeId);
		if (type != null) {
			return type.nameChs;
		} else {
			return "";
		}
	}

	@Override
	public void loadCache() {
		String cachePath = CommonUtils
				.buildDataPath("bike_type_list.json");
		// With no file, loadTypes(null) leaves the list as it is.
		if (CommonUtils.fileExists(cachePath)) {
			JSONObject data = CommonUtils.loadJson(cachePath);
			loadTypes(data);
		} else {
			loadTypes(null);
		}
	}

	public boolean isOutdated() {
		return !CommonUtils.isSameNonEmpty(version, remoteVersion);
	}

	public void refreshIfOutdated() {
		if (isOutdated()) {
			sendRequest("GetBikeTypeList", null);
		}
	}
}
