/*
 * Bike is a Topic read from and written to JSON, with a list of Link images that copy() duplicates
 * deeply. Brand and type names are looked up by id through the BkCoreService singleton unless a
 * custom brand name is set.
 */
package com.pelmedex.qiba.bike;

import com.pelmedex.qiba.model.Link;
import com.pelmedex.qiba.model.Topic;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bike extends Topic implements Cloneable {
	public String model;
	public String memo;
	public String name;
	public int brandId;
	public String brandCustomName;
	public int typeId;
	public ArrayList images;
	boolean invalidated;
	
	public Bike() {
		super();
		subject = Topic.TYPE_BIKE;
		images = new ArrayList();
	}

	public static Bike fromJson(JSONObject obj) {
		Bike d = new Bike();
		if (obj != null) {
			d.fillFromJson(obj);
			d.subject = "bike";
			d.invalidated = CommonUtils.getJsonBoolean(obj, "_invalidate");
			// An invalidated bike keeps null strings, zero ids and no images; for a valid one,
			// absent keys give "" and 0.
			if (d.isValid()) {
				d.name = obj.optString("name");
				d.brandId = obj.optInt("brand_id");
				d.brandCustomName = obj.optString("brand_custom_name");
				d.model = obj.optString("model");
				d.typeId = obj.optInt("type_id");
				d.memo = obj.optString("memo");
				JSONArray a = obj.optJSONArray("images");
				if (a != null) {
					for (int i = 0; i < a.length(); i++) {
						Link link = Link.fromJson(a.optJSONObject(i));
						d.images.add(link);
					}
				}
			}
		}
		return d;
	}	

	public boolean isValid() {
		return !this.invalidated;
	}
	
	public boolean isDisplayable() {
		// Also requires the user inherited from Topic to pass User.isValid.
		return this.isValid() && User.isValid(this.user);
	}
	
	public String getSummary() {
		// Empty parts keep their spaces: name "A", brand "B", an empty model and type "C" give "A
		// B  C".
		return name + " " + getBrandName() + " " + model + " " + getTypeName();
	}
	
	public String getFirstImageThumbUrl() {
		return (this.images.size() > 0) ? ((Link)this.images.get(0)).thumbUrl : null;
	}
	
	public String getFirstImageUrl() {
		return (this.images.size() > 0) ? ((Link)this.images.get(0)).url : null;
	}
	
	public String getBrandName() {
		// A non-empty custom name wins over the service lookup by brandId.
		return CommonUtils.isEmpty(this.brandCustomName) ? 
				BkCoreService.getInstance().bikeBrandService.getBrandName(this.brandId) : this.brandCustomName;
	}
	
	public String getTypeName() {
		return CommonUtils.nullToEmpty(BkCoreService.getInstance().bikeTypeService.getTypeName(this.typeId));
	}
	
	public String getShortTitle() {
		return name + " " + getBrandName() + " " + model;
	}
	
	public JSONObject toJson() {
		// Subject and the invalid flag are not written, and org.json drops any key put with a null
		// value.
		JSONObject obj = new JSONObject();
		try {
			obj.put("_id", id);
			obj.put("_uid", userId);
			obj.put("brand_id", brandId);
			obj.put("type_id", typeId);
			obj.put("name", name);
			obj.put("brand_custom_name", brandCustomName);
			obj.put("model", model);
			obj.put("memo", memo);
			JSONArray a = new JSONArray();
			for (Object o : this.images) {
				Link link = (Link)o;
				a.put(link.toJson());
			}
			obj.put("images", a);
		} catch (JSONException e) {
			// The partly filled object is still returned.
			e.printStackTrace();
		}
		
		return obj;
	}
	
	public Bike copy() {
		Bike d = null;
		try {
			// clone is shallow, so images gets a new list of Link copies; the strings can stay
			// shared because they are immutable.
			d = (Bike)this.clone();
			d.images = new ArrayList();
			for (Object o: this.images) {
				Link link = (Link)o;
				d.images.add(link.copy());
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return d;
	}
}
