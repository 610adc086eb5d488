/*
 * Keeps the user's bike list in memory, mirrors it to bike_list.json and sends bike and image
 * edits as account requests. A successful GetBikeList response is saved to that file and parsed by
 * loadBikes, and loadCache reads the file back. Each successful edit changes the in-memory objects
 * that were passed along as resultData. It then calls setVersion("") to clear the local version
 * and delete the saved file. Every result handled here is passed on to Dispatcher, whether it
 * succeeded or not.
 */
package com.pelmedex.qiba.service;

import java.util.ArrayList;

import com.pelmedex.qiba.bike.Bike;
import com.pelmedex.qiba.model.Link;
import com.pelmedex.qiba.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BikeListService extends BaseService {
	/**
	 * Set from the login response's versions object and compared with version when deciding
	 * whether to fetch.
	 */
	public String remoteVersion;

	private String version;
	/**
	 * Bikes from the server; pendingBikes holds locally cached ones kept apart, and findBike
	 * searches both.
	 */
	public ArrayList bikes = new ArrayList();
	public ArrayList pendingBikes = new ArrayList();

	/**
	 * Searches bikes before pendingBikes, so when both hold an id the bikes entry wins; returns
	 * null when neither has it.
	 */
	public Bike findBike(long bikeId) {
		for (Bike bike : (ArrayList<Bike>) bikes) {
			if (bike.id == bikeId) {
				return bike;
			}
		}
		for (Bike bike : (ArrayList<Bike>) pendingBikes) {
			if (bike.id == bikeId) {
				return bike;
			}
		}
		return null;
	}

	/**
	 * Prefers a new Bike parsed from bikeData and falls back to the known one by id when bikeData
	 * is null.
	 */
	public Bike resolveBike(JSONObject bikeData, long bikeId) {
		if (bikeData != null) {
			return Bike.fromJson(bikeData);
		} else {
			return findBike(bikeId);
		}
	}

	public void clearPendingBikes() {
		pendingBikes.clear();
	}

	/**
	 * index is a position in bikes, not an id; the Bike itself rides as resultData so onDeleteBike
	 * removes that same object.
	 */
	public void deleteBike(int index) {
		Bike bike = (Bike) bikes.get(index);
		JSONObject params = new JSONObject();
		try {
			params.put("_id", bike.id);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		sendRequestWithData("DeleteBike", params, bike);
	}

	public void deleteImage(long bikeId, int index) {
		Bike bike = findBike(bikeId);
		// An unknown bike or an out-of-range index sends nothing, so nothing is dispatched either.
		if (bike != null && index >= 0 && index < bike.images.size()) {
			Link image = (Link) bike.images.get(index);
			JSONObject params = new JSONObject();
			try {
				params.put("_id", image.id);
				params.put("type", "bike");
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			// resultData is {bike, image}; onDeleteImage unpacks it by position.
			sendRequestWithData("DeleteImage", params, new Object[] { bike,
					image });
		}
	}

	public void changeImageText(long bikeId, int index, String newText) {
		Bike bike = findBike(bikeId);
		if (bike != null && index >= 0 && index < bike.images.size()) {
			Link image = (Link) bike.images.get(index);
			JSONObject params = new JSONObject();
			try {
				params.put("_id", image.id);
				params.put("desc", newText);
				params.put("type", "bike");
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			// resultData is {bike, image, newText}; the text is applied locally only after the
			// server accepts it.
			sendRequestWithData("ChangeImageText", params, new Object[] { bike,
					image, newText });
		}
	}

	public void submitImage(long bikeId, String imagePath) {
		Bike bike = findBike(bikeId);
		if (bike != null) {
			JSONObject params = new JSONObject();
			try {
				params.put("owner_id", bike.id);
				params.put("type", "bike");
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			// Goes through the file task; onSubmitImage adds the Link built from the server's
			// reply, not from this path.
			sendRequestWithType("SubmitImage", imagePath, params, new Object[] {
					bike, imagePath });
		}
	}

	/**
	 * Removes at most one earlier entry with the same id, then appends, so the bike ends up last:
	 * ids [3, 5] plus a new 3 give [5, 3].
	 */
	public void cacheBike(Bike bike) {
		for (int i = 0; i < pendingBikes.size(); ++i) {
			if (((Bike) pendingBikes.get(i)).id == bike.id) {
				pendingBikes.remove(i);
				break;
			}
		}
		pendingBikes.add(bike);
	}

	void onGetBikeList(ApiMessage result) {
		if (result.isSuccess()) {
			// Saved before parsing, so the file holds the whole response including its version.
			CommonUtils.saveJson(result.responseParams,CommonUtils.buildSecondaryPath("bike_list.json"));
			loadBikes(result.responseParams);
		}
		Dispatcher.getInstance().dispatch(result);
	}

	/**
	 * An empty version, or one that differs from remoteVersion, deletes the cached list so
	 * loadCache cannot restore it. The mutation handlers pass "" to force this.
	 */
	public void setVersion(String version) {
		this.version = version;
		if (CommonUtils.isEmpty(this.version)
				|| !this.version.equals(this.remoteVersion)) {
			CommonUtils.deletePath(CommonUtils.buildSecondaryPath("bike_list.json"));
		}
	}

	/**
	 * null data leaves the list and version untouched; otherwise the list is rebuilt, and a
	 * missing items array leaves it empty.
	 */
	public void loadBikes(JSONObject data) {
		if (data != null) {
			this.version = data.optString("version");
			bikes.clear();
			JSONArray bikeArray = data.optJSONArray("items");
			if (bikeArray != null) {
				for (int i = 0; i < bikeArray.length(); ++i) {
					// Each item must be a JSON object, or the cast fails.
					JSONObject bikeData = (JSONObject) bikeArray.opt(i);
					Bike bike = Bike.fromJson(bikeData);
					bikes.add(bike);
				}
			}
		}
	}

	/**
	 * Looks only in bikes, not pendingBikes; -1 means not found.
	 */
	public int indexOfBike(long bikeId) {
		for (int i = 0; i < this.bikes.size(); i++) {
			if (((Bike) this.bikes.get(i)).id == bikeId) {
				return i;
			}
		}
		return -1;
	}

	public void deleteCacheFile() {
		CommonUtils.deletePath(CommonUtils
				.buildSecondaryPath("bike_list.json"));
	}

	/**
	 * The same Bike object is sent as resultData, and onSaveBike adds it or swaps it in after
	 * success.
	 */
	public void saveBike(Bike bike) {
		JSONObject params = new JSONObject();
		try {
			params.put("bike", bike.toJson());
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		sendRequestWithData("SaveBike", params, bike);
	}

	@Override
	public void onResponse(ApiMessage result) {
		super.onResponse(result);
		// Actions not listed here are only logged by the base class.
		if ("GetBikeList".equals(result.functionName)) {
			onGetBikeList(result);
		} else if ("DeleteBike".equals(result.functionName)) {
			onDeleteBike(result);
		} else if ("DeleteImage".equals(result.functionName)) {
			onDeleteImage(result);
		} else if ("ChangeImageText".equals(result.functionName)) {
			onChangeImageText(result);
		} else if ("SubmitImage".equals(result.functionName)) {
			onSubmitImage(result);
		} else if ("SaveBike".equals(result.functionName)) {
			onSaveBike(result);
		}
	}

	void onDeleteBike(ApiMessage result) {
		if (result.isSuccess()) {
			Bike bike = (Bike) result.resultData;
			// ArrayList.remove uses equals against the Bike sent with the request, not a search by
			// id.
			bikes.remove(bike);
			setVersion("");
		}
		Dispatcher.getInstance().dispatch(result);
	}

	@Override
	public void loadCache() {
		JSONObject bikeData = CommonUtils.loadJson(CommonUtils
				.buildSecondaryPath("bike_list.json"));
		// A null from loadJson reaches loadBikes, which then leaves the list unchanged.
		loadBikes(bikeData);
	}

	void onDeleteImage(ApiMessage result) {
		if (result.isSuccess()) {
			Bike bike = (Bike) ((Object[]) result.resultData)[0];
			Link image = (Link) ((Object[]) result.resultData)[1];
			bike.images.remove(image);
			setVersion("");
		}
		Dispatcher.getInstance().dispatch(result);
	}

	/**
	 * One getShortTitle string per bike, in the same order as bikes.
	 */
	public ArrayList getBikeSummaries() {
		ArrayList result = new ArrayList();
		for (Bike bike : (ArrayList<Bike>) bikes) {
			result.add(bike.getShortTitle());
		}
		return result;
	}

	void onChangeImageText(ApiMessage result) {
		if (result.isSuccess()) {
			Bike bike = (Bike) ((Object[]) result.resultData)[0];
			Link image = (Link) ((Object[]) result.resultData)[1];
			String newText = (String) ((Object[]) result.resultData)[2];
			image.desc = newText;
			setVersion("");
		}
		Dispatcher.getInstance().dispatch(result);
	}

	void onSubmitImage(ApiMessage result) {
		if (result.isSuccess()) {
			Bike bike = (Bike) ((Object[]) result.resultData)[0];
			String imagePath = (String) ((Object[]) result.resultData)[1];
			// The server's image object, not the local path, becomes the new Link.
			JSONObject imageData = result.responseParams.optJSONObject("image");
			Link image = Link.fromJson(imageData);
			bike.images.add(image);
			setVersion("");
		}
		Dispatcher.getInstance().dispatch(result);
	}

	boolean isOutdated() {
		// version comes from loadBikes and setVersion, remoteVersion from login.
		return !CommonUtils.isSameNonEmpty(version, remoteVersion);
	}

	public void refreshIfOutdated() {
		if (isOutdated()) {
			sendRequest("GetBikeList", null);
		}
	}

	void onSaveBike(ApiMessage result) {
		if (result.isSuccess()) {
			Bike bike = (Bike) result.resultData;
			// id 0 marks a new bike: it takes _id from the response and is appended; otherwise the
			// entry with that id is replaced.
			if (bike.id == 0) {
				bike.id = result.responseParams.optLong("_id");
				bikes.add(bike);
			} else {
				int bikeIndex = indexOfBike(bike.id);
				// indexOfBike gives -1 for a bike not in the list, so nothing is replaced then.
				if ((bikeIndex >= 0) && (bikeIndex < bikes.size())) {
					bikes.set(bikeIndex, bike);
				}
			}
			setVersion("");
		}
		Dispatcher.getInstance().dispatch(result);
	}
}
