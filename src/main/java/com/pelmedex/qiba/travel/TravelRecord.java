/*
 * Travel topic model. It reads a travel record from server JSON, writes it back under the same
 * keys, and builds display text for dates, route and status. When the record is flagged invalid,
 * fromJson stops after the base fields and the _invalidate flag, so the travel fields keep their
 * defaults. copy clones the record and gives the clone its own copies of both points and both
 * regions; other fields, such as the dates and bike, are not copied here.
 */
package com.pelmedex.qiba.travel;

import com.pelmedex.qiba.bike.Bike;
import com.pelmedex.qiba.model.LatLng;
import com.pelmedex.qiba.model.Region;
import com.pelmedex.qiba.model.Topic;
import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.util.CommonUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelRecord extends Topic implements Cloneable {
	public long bikeId;

	public TravelRecord() {
		// fromJson also sets subject, using a string literal.
		this.subject = TYPE_TRAVEL;
	}

	/**
	 * Uses the end date when the start date formats as empty, and returns an empty string when
	 * both do.
	 */
	public String getDateText() {
		String v = CommonUtils.formatChineseDate(startTime);
		if (CommonUtils.isEmpty(v)) {
			v = CommonUtils.formatChineseDate(endTime);
			if (CommonUtils.isEmpty(v)) {
				v = "";
			}
		}
		return v;
	}

	/**
	 * Equal dates give a single date. If one side is empty, the other is used, so an empty start
	 * with end X gives X, and start X with an empty end also gives X. Otherwise the result is
	 * start-end.
	 */
	public String getDateRangeText() {
		String v1 = CommonUtils.formatChineseDate(startTime);
		String v2 = CommonUtils.formatChineseDate(endTime);
		String v = v1;
		if (v1.equals(v2) == false) {
			if (CommonUtils.isEmpty(v1)) {
				v = v2;
			} else if (CommonUtils.isEmpty(v2) == false) {
				v = v1 + "-" + v2;
			}
		}

		return v;
	}

	/**
	 * Maps active, cancel and stop to display text; any other value, null included, gives an empty
	 * string.
	 */
	public static String statusToText(String status) {
		if ("active".equals(status)) {
			return "进行中";
		} else if ("cancel".equals(status)) {
			return "已取消";
		} else if ("stop".equals(status)) {
			return "已结束";
		}
		return "";
	}

	/**
	 * Set from the _invalidate flag; isValid returns the opposite.
	 */
	boolean invalidated;
	public String title;
	public boolean isPublic;
	public boolean isGps;
	public int companionCount;
	public Region regionFrom;
	public Region regionTo;
	public Date startTime;
	public Date endTime;
	public String status;
	public String type;
	public String fromName;
	public String toName;
	public LatLng fromPoint;
	public LatLng toPoint;
	public double accuracy;
	public int shareCount;
	public float distance;
	public String memo;
	public Bike bike;

	public static TravelRecord fromJson(JSONObject jo) {
		TravelRecord obj = new TravelRecord();
		if (jo != null) {
			obj.fillFromJson(jo);
			// Replaces whatever fillFromJson put in subject.
			obj.subject = "travel";

			obj.invalidated = CommonUtils.getJsonBoolean(jo, "_invalidate");
			// An invalid record keeps only the base fields filled in above.
			if (obj.isValid() == false) {
				return obj;
			}

			obj.title = jo.optString("title");
			obj.isPublic = jo.optBoolean("is_public");
			obj.isGps = jo.optBoolean("is_gps");
			obj.bikeId = jo.optLong("bike_id");
			obj.companionCount = jo.optInt("companion_count");

			obj.regionFrom = Region.fromJson(jo.optJSONObject("region_from"));
			obj.regionTo = Region.fromJson(jo.optJSONObject("region_to"));
			obj.startTime = CommonUtils.parseDateTime(jo
					.optString("timestart"));
			obj.endTime = CommonUtils.parseDateTime(jo.optString("timeend"));
			obj.status = jo.optString("status");

			obj.type = jo.optString("type");

			obj.fromName = jo.optString("from");
			obj.toName = jo.optString("to");
			// optDouble gives NaN for a missing key, so absent coordinates become NaN values here.
			obj.fromPoint = new LatLng(jo.optDouble("from_latitude"),
					jo.optDouble("from_longitude"));
			obj.toPoint = new LatLng(jo.optDouble("to_latitude"),
					jo.optDouble("to_longitude"));

			// The check keeps accuracy at 0 when the key is missing, instead of NaN.
			if (jo.has("accuracy")) {
				obj.accuracy = jo.optDouble("accuracy");
			}

			obj.shareCount = jo.optInt("share_count");
			// A missing distance becomes NaN, and toJson then leaves it out.
			obj.distance = (float) jo.optDouble("distance");
			obj.memo = jo.optString("memo");

			JSONObject bikeJson = jo.optJSONObject("bike");
			// The bike is looked up through the shared core service, which gets both the embedded
			// JSON (possibly null) and the id.
			obj.bike = BkCoreService.getInstance().bikeService
					.resolveBike(bikeJson, obj.bikeId);
		}
		return obj;
	}

	/**
	 * Null optional objects, empty (NaN) points and a NaN distance are omitted; org.json refuses
	 * NaN, which would end the object there. In org.json, putting a null value removes the key, so
	 * null strings are dropped too.
	 */
	public JSONObject toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("_id", this.id);
			jo.put("_uid", this.userId);
			jo.put("title", this.title);
			jo.put("is_public", this.isPublic);
			jo.put("is_gps", this.isGps);
			jo.put("bike_id", this.bikeId);
			jo.put("companion_count", this.companionCount);

			if (this.regionFrom != null) {
				jo.put("region_from", this.regionFrom.toJson());
			}

			if (this.regionTo != null) {
				jo.put("region_to", this.regionTo.toJson());
			}

			if (this.startTime != null) {
				jo.put("timestart", CommonUtils.formatDateTime(startTime));
			}

			if (this.endTime != null) {
				jo.put("timeend", CommonUtils.formatDateTime(endTime));
			}

			if (this.status != null) {
				jo.put("status", this.status);
			}

			jo.put("type", this.type);
			jo.put("from", this.fromName);
			jo.put("to", this.toName);

			if (this.fromPoint != null && !this.fromPoint.isEmpty()) {
				jo.put("from_latitude", this.fromPoint.latitude);
				jo.put("from_longitude", this.fromPoint.longitude);
			}

			if (this.toPoint != null && !this.toPoint.isEmpty()) {
				jo.put("to_latitude", this.toPoint.latitude);
				jo.put("to_longitude", this.toPoint.longitude);
			}

			jo.put("accuracy", this.accuracy);
			jo.put("share_count", this.shareCount);
			if (!Float.isNaN(this.distance)) {
				jo.put("distance", this.distance);
			}
			jo.put("memo", this.memo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	public boolean isValid() {
		return invalidated == false;
	}

	public String describe() {
		// Gives three lines: title, route and date range. It calls routeText, so both regions must
		// be set.
		return title + "\n" + routeText() + "\n" + getDateRangeText();
	}

	public TravelRecord copy() {
		try {
			// The class implements Cloneable, so the catch is not expected to run; if it did, copy
			// would return null.
			return (TravelRecord) this.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Each point and region is replaced by its own copy, so changing them on the clone leaves
		// the original's untouched.
		TravelRecord obj = (TravelRecord) super.clone();
		if (this.fromPoint != null) {
			obj.fromPoint = this.fromPoint.copy();
		}
		if (this.toPoint != null) {
			obj.toPoint = this.toPoint.copy();
		}
		if (this.regionFrom != null) {
			obj.regionFrom = this.regionFrom.copy();
		}
		if (this.regionTo != null) {
			obj.regionTo = this.regionTo.copy();
		}

		return obj;
	}

	/**
	 * Uses the same rules as getDateRangeText with " - " as the separator: regions A and B give "A
	 * - B", and an empty start gives B.
	 */
	public String routeText() {
		// Both regions must be non-null here.
		String from = this.regionFrom.getFullName();
		String to = this.regionTo.getFullName();
		String v = from;
		if (from.equals(to) == false) {
			if (CommonUtils.isEmpty(from)) {
				v = to;
			} else if (CommonUtils.isEmpty(to) == false) {
				v = from + " - " + to;
			}
		}
		return v;
	}

	public String getStatusText() {
		return statusToText(status);
	}
}
