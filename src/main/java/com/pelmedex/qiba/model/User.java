/*
 * Account profile model with three round trips: server JSON through fillFromJson and toJson, local
 * storage through saveToEditor and loadFrom on SharedPreferences, and deep copies through copy and
 * clone. fromJson fills a new instance and, when it has a real id, hands it to the account store's
 * updateRecentUser. Region ids are stored flat and rebuilt into a hierarchy through RegionDatabase
 * on load.
 */
package com.pelmedex.qiba.model;

import android.content.SharedPreferences;

import com.pelmedex.qiba.service.AccountService;
import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.util.RegionDatabase;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends BaseEntity implements Cloneable {

	public String username;
	public String password;
	public String nickname;
	public String gender;
	public Date birthday;
	public String portrait, portraitThumb;
	public Region region;
	public String phrase;
	public String job;
	public String mobilePhone; // 移动电话
	public String qq; // 即时通信
	public String weibo;
	public String email;
	public boolean isTeam; // 是否团体
	public boolean isSeller, isManufacturer;
	
	public boolean disabled;
	public double distance;
	public long activeTravelId;	
	public boolean publicLocation; // allow others to see current location
	public boolean attenByAccount; // currently logged-in account is concerning this user
	
	public int score;
	public String scoreDesc;
	
	public int attenByMe, attenToMe;
	
	public int maxImageCount; // max images that can be uploaded
	
	public static User fromJson(JSONObject jobj) {
		User u = new User();
		u.fillFromJson(jobj);
		// Only ids above 0 are registered, so a null or id-less JSON object yields a User the
		// store never sees.
		if (u.id > 0) {
			AccountService accountStore = BkCoreService.getInstance().accountStore;
			accountStore.updateRecentUser(u);
		}
		return u;
	}
	
	public static boolean isValid(User user) {
		// A null user and id 0 both count as invalid.
		return (user != null && user.id != 0);
	}
	
	public boolean isMale() {
		return gender != null && gender.equals("M");
	}
	
	public boolean isFemale() {
		return gender != null && gender.equals("F");
	}
	
	public int getAge() {
		// calculate age
		long age = 0;
		if (birthday != null) {
			// Days are counted from elapsed milliseconds and divided by 365, ignoring leap years:
			// 10957 days gives (10957 + 1) / 365 = 30.
			long miSeconds = (new Date()).getTime() - birthday.getTime();
			long dayDiff = miSeconds / (1000 * 24 * 60 * 60);
			age = (dayDiff + 1) / 365;
		}
		// A future birthday gives a negative age, which is clamped to 0; values above 150 are
		// capped.
		if (age < 0) age = 0;
		else if (age > 150) age = 150;
		
		return (int) age;
	}
	
	/**
	 * Only writes to the editor, so the caller must commit or apply it. Gender, contact fields,
	 * disabled and the location flags are not stored, so loadFrom does not restore them.
	 */
	public void saveToEditor(SharedPreferences.Editor ed) {
		ed.putLong("user_id", id);
		ed.putString("username", username);
		ed.putString("password", password);
		ed.putString("nickname", nickname);
		ed.putString("portrait", portrait);
		ed.putString("portrait_t", portraitThumb);
		ed.putString("phrase", phrase);
		ed.putString("birthday", CommonUtils.formatIsoDate(birthday));
		// Without a region nothing is written, and loadFrom then reads 0 for all three ids.
		if (region != null) {
			ed.putInt("region_id_1", region.getProvinceId());
			ed.putInt("region_id_2", region.getCityId());
			ed.putInt("region_id_3", region.getDistrictId());
		}
		ed.putString("job", job);
		
		ed.putInt("atten_byme", attenByMe);
		ed.putInt("atten_tome", attenToMe);
		
		ed.putInt("score", score);
		ed.putString("score_desc", scoreDesc);
		
		// Stored as a float, so precision beyond float is lost on reload.
		ed.putFloat("distance", (float) distance);
		
		ed.putInt("max_image_count", maxImageCount);
		ed.putInt("max_image_count", maxImageCount);
		ed.putBoolean("is_team", isTeam);
		ed.putBoolean("is_seller", isSeller);
		ed.putBoolean("is_manufacturer", isManufacturer);
	}
	
	public void loadFrom(SharedPreferences pref) {
		id = pref.getLong("user_id", 0);
		username = pref.getString("username", "");
		password = pref.getString("password", "");
		nickname = pref.getString("nickname", "");
		portrait = pref.getString("portrait", "");
		portraitThumb = pref.getString("portrait_t", "");
		phrase = pref.getString("phrase", "");		
		birthday  = CommonUtils.parseDate(pref.getString("birthday", ""));
		int provId = pref.getInt("region_id_1", 0), 
				cityId = pref.getInt("region_id_2", 0), 
				districtId = pref.getInt("region_id_3", 0);
		// The region is rebuilt from the three stored ids, not restored as an object.
		region = RegionDatabase.getInstance().buildHierarchy(provId, cityId, districtId);
		job = pref.getString("job", "");
		attenByMe = pref.getInt("atten_byme", 0);
		attenToMe = pref.getInt("atten_tome", 0);
		
		score = pref.getInt("score", 0);
		scoreDesc = pref.getString("score_desc", "");
		
		distance = pref.getFloat("distance", 0);
		
		maxImageCount = pref.getInt("max_image_count", 0);
		isTeam = pref.getBoolean("is_team", false);		
		isSeller = pref.getBoolean("is_seller", false);
		isManufacturer = pref.getBoolean("is_manufacturer", false);		
	}
	
	public User copy() {
		User u = null;
		try {
			// Returns null only if clone throws; User implements Cloneable, so the catch is not
			// expected to run.
			u = (User) clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return u;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// super.clone copies fields shallowly. Birthday and region are duplicated so that edits to
		// the copy's date or region levels do not reach the original, while strings are immutable
		// and can be shared.
		User newUser = (User) super.clone();
		if (birthday != null) {
			newUser.birthday = (Date) birthday.clone();
		}
		if (region != null) {
			newUser.region = (Region) region.clone();
		}		
		return newUser;
	}
	
	public JSONObject toJson() {
		JSONObject jobj = new JSONObject();
		try {
			// Credentials are included. Birthday and region are omitted when null, and region is
			// nested as the Region.toJson object.
			jobj.put("_id", id);
			jobj.put("username", username);
			jobj.put("password", password);
			jobj.put("nickname", nickname);
			jobj.put("gender", gender);
			if (birthday != null) {
				jobj.put("birthday", CommonUtils.formatIsoDate(birthday));
			}
			if (region != null) {
				jobj.put("region", region.toJson());
			}
			jobj.put("phrase", phrase);
			jobj.put("job", job);
			jobj.put("mobile_phone", mobilePhone);
			jobj.put("qq", qq);
			jobj.put("email", email);
			jobj.put("weibo", weibo);
			
			jobj.put("is_team", isTeam);
			jobj.put("is_seller", isSeller);
			jobj.put("is_manufacturer", isManufacturer);
		} catch (JSONException e) {
		}
		return jobj;
	}
	
	/**
	 * Missing string keys become empty strings via optString, a missing distance becomes NaN, and
	 * missing numbers or flags become 0 or false.
	 */
	public void fillFromJson(JSONObject jobj) {
		if (jobj != null) {
			readIdFromJson(jobj);
			username = jobj.optString("username");
			password = jobj.optString("password");
			nickname = jobj.optString("nickname");
			gender = jobj.optString("gender");
			
			portrait = jobj.optString("portrait");
			portraitThumb = jobj.optString("portrait_t");
			
			birthday = CommonUtils.parseDate(jobj.optString("birthday"));
			
			// Region.fromJson returns null for a missing "region" object. The later check replaces
			// that with an empty Region, so region is never null after a non-null fill.
			region = Region.fromJson(jobj.optJSONObject("region"));
			
			phrase = jobj.optString("phrase");
			job = jobj.optString("job");
			distance = jobj.optDouble("distance");
			publicLocation = CommonUtils.getJsonBoolean(jobj, "public_myloc");
			mobilePhone = jobj.optString("mobile_phone");
			qq = jobj.optString("qq");
			email = jobj.optString("email");
			weibo = jobj.optString("weibo");
			
			disabled = jobj.optBoolean("disabled");
			activeTravelId = jobj.optLong("active_travel_id");
			
			score = jobj.optInt("score");
			scoreDesc = jobj.optString("score_desc");
			
			attenByMe = jobj.optInt("atten_byme");
			attenToMe = jobj.optInt("atten_tome");
			attenByAccount = CommonUtils.getJsonBoolean(jobj, "atten_byaccount");
			
			maxImageCount = jobj.optInt("max_image_count");
			
			if (CommonUtils.isEmpty(portraitThumb)) {
				portraitThumb = portrait; // use origin as thumbs
			}
			
			if (region == null) {
				region = Region.create();
			}
			
			isTeam = jobj.optBoolean("is_team");
			isSeller = jobj.optBoolean("is_seller");
			isManufacturer = jobj.optBoolean("is_manufacturer");	
		}
	}

}
