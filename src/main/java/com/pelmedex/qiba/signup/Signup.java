/*
 * Model for a riding event. fromJson fills it from a server object, toJson writes the editable
 * fields back for SaveSignup, and getSummary and statusIndex feed the display code. A signup
 * flagged with _invalidate keeps only what fillFromJson set. isOpen also requires a valid
 * organiser, and the list and adapter check it before showing or opening an event.
 */
package com.pelmedex.qiba.signup;

import com.pelmedex.qiba.model.LatLng;
import com.pelmedex.qiba.model.Region;
import com.pelmedex.qiba.model.Topic;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.util.CommonUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One riding event people can sign up for, built from the server JSON. userId is the organiser.
 */
public class Signup extends Topic {
	public String title;
	public String status;//active,stop,cancel
	public boolean joined;
	public int joinedCount;
	public int maxPerson;
	public Region fromRegion, toRegion;
	public String fromAddress, toAddress, via;
	public LatLng fromPoint, toPoint;
	public Date startTime, endTime;
	public float fee;
	public int day;
	public String requirement;
	public String memo;
	/**
	 * Set only in fromJson, from _invalidate; a newly constructed Signup counts as valid.
	 */
	boolean invalidated;

	public Signup(){
		this.subject=Topic.TYPE_SIGNUP;
	}

	/**
	 * An invalidated signup keeps only the base fields. A missing region becomes an empty one, and
	 * missing coordinates become NaN.
	 */
	public static Signup fromJson(JSONObject jo){
		Signup s=new Signup();
		// A null object returns a bare signup that is not invalidated, so isValid is true for it.
		if(jo==null) return s;
		s.fillFromJson(jo);
		s.subject="signup";
		s.invalidated=CommonUtils.getJsonBoolean(jo,"_invalidate");
		if(s.isValid()){
			s.title=jo.optString("title");
			s.status=jo.optString("status");
			s.joined=jo.optBoolean("joined");
			s.joinedCount=jo.optInt("joined_count");
			s.maxPerson=jo.optInt("max_person");
			s.fromRegion=Region.fromJson(jo.optJSONObject("region_from"));
			if(s.fromRegion==null) s.fromRegion=Region.create();
			s.toRegion=Region.fromJson(jo.optJSONObject("region_to"));
			if(s.toRegion==null) s.toRegion=Region.create();
			s.fromAddress=jo.optString("from");
			s.toAddress=jo.optString("to");
			s.via=jo.optString("via");
			s.fromPoint=new LatLng(jo.optDouble("from_latitude"),jo.optDouble("from_longitude"));
			s.toPoint=new LatLng(jo.optDouble("to_latitude"),jo.optDouble("to_longitude"));
			s.startTime=CommonUtils.parseDateTime(jo.optString("timestart"));
			s.endTime=CommonUtils.parseDateTime(jo.optString("timeend"));
			// The fallback of 0 applies when fee is missing or cannot be read as a number.
			s.fee=(float)jo.optDouble("fee",0);
			s.day=jo.optInt("day");
			s.requirement=jo.optString("requirement");
			s.memo=jo.optString("memo");
		}
		return s;
	}

	/**
	 * The index into R.array.signup_status: 0 open (anything but stop or cancel), 1 stop, 2 cancel.
	 */
	public static int statusIndex(String status){
		if("stop".equals(status)){
			return 1;
		}else if("cancel".equals(status)){
			return 2;
		}
		return 0;
	}

	public boolean isValid(){
		return !invalidated;
	}

	/**
	 * Requires both a valid signup and a valid organiser.
	 */
	public boolean isOpen(){
		return isValid()&&User.isValid(user);
	}

	public String getSummary(){
		// String.valueOf turns a null title into the text "null", where the StringBuilder
		// constructor would throw.
		StringBuilder sb=new StringBuilder(String.valueOf(title)).append("\n");
		sb.append(CommonUtils.formatShortDateTime(startTime)).append(" -- ")
			.append(CommonUtils.formatShortDateTime(endTime)).append("\n");
		// Null addresses or a null memo are appended as the text "null".
		sb.append("从：").append(fromAddress).append(" 至：").append(toAddress).append("\n");
		sb.append(memo);
		return sb.toString();
	}

	/**
	 * Regions, points and times are written only when set; empty (NaN) points are left out, as
	 * org.json refuses NaN.
	 */
	public JSONObject toJson(){
		JSONObject jo=new JSONObject();
		try{
			// id and userId are always sent; the editor treats id 0 as a new event until the reply
			// supplies one.
			jo.put("_id",id);
			jo.put("_uid",userId);
			jo.put("title",title);
			jo.put("status",status);
			if(fromRegion!=null) jo.put("region_from",fromRegion.toJson());
			if(toRegion!=null) jo.put("region_to",toRegion.toJson());
			jo.put("from",fromAddress);
			jo.put("to",toAddress);
			jo.put("via",via);
			if(fromPoint!=null&&!fromPoint.isEmpty()){
				jo.put("from_latitude",fromPoint.latitude);
				jo.put("from_longitude",fromPoint.longitude);
			}
			if(toPoint!=null&&!toPoint.isEmpty()){
				jo.put("to_latitude",toPoint.latitude);
				jo.put("to_longitude",toPoint.longitude);
			}
			if(startTime!=null) jo.put("timestart",CommonUtils.formatDateTime(startTime));
			if(endTime!=null) jo.put("timeend",CommonUtils.formatDateTime(endTime));
			// The numeric fields are always written, zero included; only regions, points and times
			// are left out when unset.
			jo.put("max_person",maxPerson);
			jo.put("fee",fee);
			jo.put("day",day);
			jo.put("requirement",requirement);
			jo.put("memo",memo);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return jo;
	}
}
