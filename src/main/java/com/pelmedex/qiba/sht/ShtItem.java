/*
 * Holds one marketplace listing on top of the shared topic fields and converts it to and from the
 * server's JSON. fromJson reads the common topic fields, then the _invalidate flag, and fills the
 * listing fields only for a valid entry. toJson writes them back without images. isValid and
 * isAccessible let lists decide whether an entry can be shown or opened.
 */
package com.pelmedex.qiba.sht;

import com.pelmedex.qiba.model.LatLng;
import com.pelmedex.qiba.model.Link;
import com.pelmedex.qiba.model.Region;
import com.pelmedex.qiba.model.Topic;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShtItem 
				extends Topic {
    
	public float price;
	public String title;
	public String status;//active,stop,cancel
	public Region region;
	public String address;
	public LatLng location;
	public String bestTime;
	public String memo;
	public ArrayList images;
	boolean invalidated;
	
	public ShtItem(){
		 this.subject=Topic.TYPE_SHT;
	}
	
	public static ShtItem fromJson(JSONObject jo){
	    final ShtItem info = new ShtItem();
	    // A null object yields an empty listing that keeps the TYPE_SHT subject from the
	    // constructor.
	    if(jo == null) return info;
	    info.fillFromJson(jo);
	    info.subject="sht";
	    
	    info.invalidated= CommonUtils.getJsonBoolean(jo, "_invalidate");	    
	    // For an invalidated entry only the topic fields are read, so title, region, location and
	    // images stay null and price stays 0.
	    if(info.isValid()){
	            // optDouble gives NaN when price is missing, which toJson then leaves out.
	            info.price=(float)jo.optDouble("price");
	            info.title=jo.optString("title");
	            info.status=jo.optString("status");
	            info.region=Region.fromJson(jo.optJSONObject("region"));
	            info.address=jo.optString("address");
	            info.location=new LatLng(jo.optDouble("latitude"),jo.optDouble("longitude"));
	            info.bestTime=jo.optString("besttime");
	            info.memo=jo.optString("memo");
	        
	            info.images=new ArrayList();
	            JSONArray array=jo.optJSONArray("images");
	            for(int i=0;array!=null&&i<array.length();i++){
	            	Link link=Link.fromJson(array.optJSONObject(i));
	            	info.images.add(link);
	            }
	    }
	    return info;	    
	}
	
	public boolean isValid(){
	        return !invalidated;
	}
	
	public boolean isAccessible(){
	        // Needs both the _invalidate flag unset and the user passing User.isValid.
	        return isValid()&&User.isValid(user);
	}
	
	public String toDisplayString(){
        StringBuilder sb;
        // Null fields are written as the text null; for example, title Bike, price 12.5 and no
        // region give Bike, a line break, then 12.5元 followed by address, time and memo.
        sb = new StringBuilder(String.valueOf(title)).append("\n");
        sb.append(price).append("元");
        if(region!=null){
            sb.append(region.getFullName()).append(" ");
        }
        sb.append(address).append(" ");
        sb.append(bestTime).append(" ");
        sb.append(memo);
        return sb.toString();
    }
	
	/**
	 * region, location and price are written only when set (org.json refuses NaN). images is not
	 * written.
	 */
	public JSONObject toJson() {
		JSONObject jo=new JSONObject();
		try {
			jo.put("_id",id);
			jo.put("user_id",userId);
			if(!Float.isNaN(price)) jo.put("price",price);
			jo.put("title",title);
			jo.put("status",status);
		        jo.put("address",address);
		        if(region!=null){	                
		            jo.put("region",region.toJson());
		        }
		        if(location!=null&&!location.isEmpty()){		                
		            jo.put("latitude",location.latitude);
		            jo.put("longitude",location.longitude);
		        }		            
		        jo.put("besttime",bestTime);
		        jo.put("memo",memo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    return jo;
	}
	
	public String getRegionText() {
		String text="";
		String strCity="";
		String strDistrict="";
		if(region!=null){
	        strCity=CommonUtils.nullToEmpty(region.getCityName());
	        strDistrict=CommonUtils.nullToEmpty(region.getDistrictName());
		}
		// Equal names are shown once: city A with district A gives A, city A with district B gives
		// A B, and a null region gives an empty string.
		if(!strCity.equals(strDistrict)){
			text=strCity+" "+strDistrict;
		}else{
			text=strCity;
		}
		return text;
	}
	
}
