// Stand-in for the app's backend server, which can't be had: the actions it answers, worked out from
// the requests the client sends and the reply keys its handlers read. Every answer comes from the Store.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves one call at a time: the caller fills p, uid, file, fileName and base, then run(fn) picks
 * the handler by name. Each handler reads and changes the records kept in the Store and returns
 * the reply object, or throws ApiError with a code and a message. Guards such as need, own and
 * visible throw when the caller is not logged in, is not the owner, or may not see a travel. page
 * cuts a list at the client's offset and turns each record into its view. List versions are the
 * Store's stamp plus per-user counters, which bump raises after each change.
 */
public class Actions {
	public static final int PAGE = 20;
	static final String[] PROFILE = {"nickname", "gender", "birthday", "region", "phrase", "job", "mobile_phone", "qq", "email", "weibo",
		"is_team", "is_seller", "is_manufacturer", "public_myloc"};
	static final String[] BIKE = {"name", "brand_id", "brand_custom_name", "model", "type_id", "memo"};
	static final String[] TRAVEL = {"title", "is_public", "is_gps", "bike_id", "companion_count", "region_from", "region_to", "timestart",
		"timeend", "type", "from", "to", "from_latitude", "from_longitude", "to_latitude", "to_longitude", "accuracy", "memo"};
	static final String[] ROUTE = {"title", "travel_id", "region_from", "region_to", "from", "to", "from_latitude", "from_longitude",
		"to_latitude", "to_longitude", "distance", "day", "difficulty", "scene", "memo"};
	static final String[] SHT = {"price", "title", "status", "region", "address", "latitude", "longitude", "besttime", "memo"};
	static final String[] SIGNUP = {"title", "status", "region_from", "region_to", "from", "to", "via", "from_latitude", "from_longitude",
		"to_latitude", "to_longitude", "timestart", "timeend", "max_person", "fee", "day", "requirement", "memo"};

	public static class ApiError extends Exception {
		public int code;

		ApiError(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	ApiServer srv;
	Store s;
	// The call being answered (one at a time): params, caller (0 = nobody), uploaded file, and the
	// base URL the caller reached, for links to uploaded files.
	JSONObject p;
	long uid;
	byte[] file;
	String fileName, base;

	Actions(ApiServer srv) {
		this.srv = srv;
		this.s = srv.store;
	}

	JSONObject run(String fn) throws Exception {
		switch (fn) {
		case "Login": return login();
		case "Register": return register();
		case "FindPassword": return findPassword();
		case "SubmitPortrait": return submitPortrait();
		case "SetAccountField": return setAccountField();
		case "GetUserDetail": return getUserDetail();
		case "SetAttention": return setAttention(true);
		case "UnsetAttention": return setAttention(false);
		case "GetAllAttentionByMeList": need(); return new JSONObject().put("users", s.userViews(s.followed(uid), uid));
		case "GetApn": need(); return new JSONObject().put("apn", s.apn(uid));
		case "UploadUserLocation": return uploadUserLocation();
		case "GetUserLastLocation": return getUserLastLocation();
		case "GetNearbyUserList": return getNearbyUserList();
		case "SearchUser": return searchUser();
		case "GetTopList": return getTopList();
		case "GetDynamicList": return page(reversed(s.dynamics), "plain");
		case "SaveComplaint": return saveComplaint();
		case "GetUnreadPrivateMessageUserList": return getUnreadPrivateMessageUserList();
		case "GetAllPrivateMessageUserList": return getAllPrivateMessageUserList();
		case "GetPrivateMessage": return getPrivateMessage();
		case "SendPrivateMessage": return sendPrivateMessage();
		case "SetDeny": return setDeny(true);
		case "ClearDeny": return setDeny(false);
		case "GetBikeBrandList": return new JSONObject().put("version", s.catalogVersion).put("brands", s.brands);
		case "GetBikeTypeList": return new JSONObject().put("version", s.catalogVersion).put("types", s.types);
		case "GetBikeList": need(); return page(mine("bike"), "bike", 0, Integer.MAX_VALUE).put("version", version("~bike_v"));
		case "SaveBike": return saveBike();
		case "DeleteBike": return deleteBike();
		case "SubmitImage": return submitImage();
		case "DeleteImage": return changeImage(true);
		case "ChangeImageText": return changeImage(false);
		case "GetFriendBikeList": return getFriendBikeList();
		case "GetUserBikeList": return page(by("bike", p.optLong("user_id")), "bike");
		case "GetFavoriteBikeList": return favorites("bike");
		case "GetBike": return new JSONObject().put("bike", s.view("bike", topic("bike", p.optLong("_id")), uid));
		case "AddTravel": return addTravel();
		case "SaveTravel": return saveTravel();
		case "DeleteTravel": return deleteTravel();
		case "EndTravel": return endTravel();
		case "GetActiveTravel": return getActiveTravel();
		case "GetActivePoint": return new JSONObject().put("points", s.points(visible(p.optLong("_id")).optLong("_id")));
		case "UploadActivePoint": return uploadPoints(true);
		case "UploadTravelPoint": return uploadPoints(false);
		case "GetTravelHistory": return getTravelHistory();
		case "GetTravelPoint": return new JSONObject().put("points", plainPoints(s.points(visible(p.optLong("_id")).optLong("_id"))));
		case "GetTravel": return new JSONObject().put("travel", s.view("travel", visible(p.optLong("_id")), uid));
		case "GetTravelShare": return page(travelShares(visible(p.optLong("_id")).optLong("_id")), "share", 0, Integer.MAX_VALUE);
		case "GetUserTravelList": return getUserTravelList();
		case "GetFavoriteTravelList": return favorites("travel");
		case "GetUserActiveTravel": return getUserActiveTravel();
		case "GetShareList": return feed("share");
		case "GetFavoriteShareList": return favorites("share");
		case "GetNearbyShareList": return getNearbyShareList();
		case "SubmitShare": return submitShare();
		case "GetBbsList": return feed("bbs");
		case "GetFavoriteBbsList": return favorites("bbs");
		case "SubmitBbs": return submitBbs();
		case "GetShtList": return getShtList();
		case "GetFavoriteShtList": return favorites("sht");
		case "SaveSht": return save("sht", SHT);
		case "GetRouteList": return getRouteList();
		case "GetFavoriteRouteList": return favorites("route");
		case "GetRoutePoint": return new JSONObject().put("points", s.points(topic("route", p.optLong("_id")).optLong("_id")));
		case "AddTravelRouteRecommend": return addTravelRouteRecommend();
		case "GetSignupList": return getSignupList();
		case "GetFavoriteSignupList": return favorites("signup");
		case "SaveSignup": return save("signup", SIGNUP);
		case "JoinSignup": return joinSignup(true);
		case "UnjoinSignup": return joinSignup(false);
		case "GetSignupMemberList": return getSignupMemberList();
		case "GetReplyList": return getReplyList();
		case "SubmitReply": return submitReply();
		case "AddFavorite": return addFavorite(true);
		case "DeleteFavorite": return addFavorite(false);
		case "SetGoodBad": return setGoodBad();
		case "GetFavoriteCount": return getFavoriteCount();
		default: throw new ApiError(99, "未知的功能：" + fn);
		}
	}

	// ---- helpers

	void need() throws ApiError {
		if (uid == 0) {
			throw new ApiError(-401, "请先登录");
		}
	}

	JSONObject me() {
		return s.user(uid);
	}

	JSONObject other(long id) throws ApiError {
		JSONObject u = s.user(id);
		if (u == null) {
			throw new ApiError(2, "该用户不存在");
		}
		return u;
	}

	JSONObject topic(String type, long id) throws ApiError {
		JSONObject r = Arrays.asList(Store.TYPES).contains(type) ? s.topic(type, id) : null;
		if (r == null) {
			throw new ApiError(2, "内容不存在或已被删除");
		}
		return r;
	}

	JSONObject own(String type, long id) throws ApiError {
		need();
		JSONObject r = topic(type, id);
		if (r.optLong("_uid") != uid) {
			throw new ApiError(4, "无权修改别人的内容");
		}
		return r;
	}

	// A travel the caller may see: public ones and their own.
	JSONObject visible(long id) throws ApiError {
		JSONObject t = topic("travel", id);
		if (!t.optBoolean("is_public") && t.optLong("_uid") != uid) {
			throw new ApiError(4, "该旅程没有公开");
		}
		return t;
	}

	JSONObject body(String key) throws ApiError {
		JSONObject o = p.optJSONObject(key);
		if (o == null) {
			throw new ApiError(2, "参数错误");
		}
		return o;
	}

	static void copy(JSONObject from, JSONObject to, String[] keys) throws Exception {
		for (String k : keys) {
			if (from.has(k) && !from.isNull(k)) {
				to.put(k, from.get(k));
			}
		}
	}

	int cm() {
		return me().optInt("~cm");
	}

	String version(String key) {
		return s.stamp + "." + me().optInt(key);
	}

	void bump(String key) throws Exception {
		me().put(key, me().optInt(key) + 1);
	}

	String saveFile() throws ApiError {
		if (file == null) {
			throw new ApiError(2, "没有收到上传的文件");
		}
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		String ext = dot < 0 ? ".jpg" : fileName.substring(dot).toLowerCase();
		String name = (s.nextId++) + (ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".jpg");
		s.files.put(name, file);
		return base + "/files/" + name;
	}

	static ArrayList reversed(List l) {
		ArrayList r = new ArrayList(l);
		Collections.reverse(r);
		return r;
	}

	ArrayList by(String type, long user) {
		ArrayList l = new ArrayList();
		for (Object o : s.list(type)) {
			if (((JSONObject) o).optLong("_uid") == user) {
				l.add(o);
			}
		}
		return l;
	}

	ArrayList mine(String type) throws ApiError {
		need();
		return by(type, uid);
	}

	ArrayList users(Iterable ids) {
		ArrayList l = new ArrayList();
		for (Object id : ids) {
			l.add(s.user((Long) id));
		}
		return l;
	}

	static boolean inRegion(JSONObject want, JSONObject have) {
		if (want == null) {
			return true;
		}
		for (int i = 1; i <= 3; i++) {
			int w = want.optInt("region_" + i);
			if (w != 0 && (have == null || w != have.optInt("region_" + i))) {
				return false;
			}
		}
		return true;
	}

	static boolean matches(JSONObject r, String word, String... keys) {
		if (word.length() == 0) {
			return true;
		}
		for (String k : keys) {
			if (r.optString(k).toLowerCase().contains(word.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	void sortByDistance(ArrayList l, final double lat, final double lng, final String latKey, final String lngKey) throws ApiError {
		if (Double.isNaN(lat) || Double.isNaN(lng)) {
			throw new ApiError(2, "没有收到您的位置");
		}
		Collections.sort(l, new Comparator() {
			public int compare(Object a, Object b) {
				JSONObject x = (JSONObject) a, y = (JSONObject) b;
				return Double.compare(Store.meters(lat, lng, x.optDouble(latKey), x.optDouble(lngKey)),
					Store.meters(lat, lng, y.optDouble(latKey), y.optDouble(lngKey)));
			}
		});
	}

	JSONObject page(List recs, String type) throws Exception {
		return page(recs, type, p.optInt("offset"), PAGE);
	}

	// items (as the client parses them) from offset on, and has_more.
	JSONObject page(List recs, String type, int offset, int size) throws Exception {
		int from = Math.min(Math.max(offset, 0), recs.size()), to = (int) Math.min(recs.size(), (long) from + size);
		JSONArray items = new JSONArray();
		for (int i = from; i < to; i++) {
			JSONObject r = (JSONObject) recs.get(i);
			if ("user".equals(type)) {
				items.put(s.userView(r.optLong("_id"), uid));
			} else if ("plain".equals(type)) {
				JSONObject o = Store.copy(r);
				if (s.user(r.optLong("_uid")) != null) {
					o.put("_u", s.userView(r.optLong("_uid"), uid));
				}
				items.put(o);
			} else if ("fav".equals(type)) {
				JSONObject t = s.topic(r.optString("content_type"), r.optLong("content_id"));
				items.put(t != null ? s.view(r.optString("content_type"), t, uid)
					: new JSONObject().put("_id", r.optLong("content_id")).put("_ts", r.optString("_ts")).put("_invalidate", true));
			} else {
				items.put(s.view(type, r, uid));
			}
		}
		return new JSONObject().put("items", items).put("has_more", to < recs.size());
	}

	// ---- account and people

	JSONObject login() throws Exception {
		JSONObject info = new JSONObject(srv.updateInfo.toString()), ci = p.optJSONObject("client_info");
		// Only a version newer than the client's own is offered.
		if (!newer(info.optString("new_version"), ci == null ? "" : ci.optString("client_version"))) {
			info.put("new_version", "").put("force_update", false);
		}
		JSONObject out = new JSONObject().put("update_info", info);
		String name = p.optString("username").trim(), pw = p.optString("password");
		uid = 0;
		if (name.length() > 0 || pw.length() > 0) {
			JSONObject u = s.byName(name);
			if (name.length() == 0 || u == null || !pw.equals(u.optString("~password"))) {
				throw new ApiError(1, "用户名或密码错误");
			}
			uid = u.optLong("_id");
			String model = ci == null ? "" : ci.optString("client_model");
			u.put("~cm", "aPhone".equals(model) ? 10 : "aPad".equals(model) ? 11 : 0);
			out.put("user", s.userView(uid, uid));
		}
		// Riders this account does not follow yet, the farthest first.
		ArrayList other = new ArrayList();
		for (Object o : s.users.values()) {
			long id = ((JSONObject) o).optLong("_id");
			if (uid != 0 && id != uid && id != Store.SYSTEM_USER && !s.follows(uid, id)) {
				other.add(o);
			}
		}
		Collections.sort(other, new Comparator() {
			public int compare(Object a, Object b) {
				return Double.compare(s.ridden(((JSONObject) b).optLong("_id"), 0), s.ridden(((JSONObject) a).optLong("_id"), 0));
			}
		});
		JSONObject versions = new JSONObject().put("bike_brand", s.catalogVersion).put("bike_type", s.catalogVersion);
		if (uid != 0) {
			versions.put("bike", version("~bike_v")).put("travel_history", version("~travel_v")).put("travel_active", version("~active_v"));
		}
		return out.put("users_atten_byme", s.userViews(s.followed(uid), uid)).put("users_atten_tome", s.userViews(s.followers(uid), uid))
			.put("users_atten_other", page(other, "user", 0, 10).get("items")).put("apn", s.apn(uid)).put("versions", versions);
	}

	// Dotted versions compared number by number: "1.10" is newer than "1.9", "" older than any.
	static boolean newer(String version, String than) {
		String[] a = version.split("\\."), b = than.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			String x = i < a.length ? a[i].replaceAll("\\D", "") : "", y = i < b.length ? b[i].replaceAll("\\D", "") : "";
			int d = Long.compare(x.isEmpty() ? 0 : Long.parseLong(x), y.isEmpty() ? 0 : Long.parseLong(y));
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	// _id 0 creates an account; the caller's own id updates it.
	JSONObject register() throws Exception {
		JSONObject in = body("user");
		long id = in.optLong("_id");
		String name = in.optString("username").trim(), pw = in.optString("password");
		if (id != 0) {
			need();
			if (id != uid) {
				throw new ApiError(4, "无权修改该账号");
			}
		} else if (name.length() == 0 || pw.length() == 0) {
			throw new ApiError(2, "请输入用户名和密码");
		}
		JSONObject same = name.length() > 0 ? s.byName(name) : null;
		if (same != null && same.optLong("_id") != id) {
			throw new ApiError(3, "该用户名已被注册");
		}
		JSONObject u = s.user(id);
		if (u == null) {
			uid = s.nextUserId++;
			u = new JSONObject().put("_id", uid).put("public_myloc", true).put("active_travel_id", 0);
			s.users.put(uid, u);
		}
		if (name.length() > 0) {
			u.put("username", name);
		}
		if (pw.length() > 0) {
			u.put("~password", pw);
		}
		copy(in, u, PROFILE);
		if (u.optString("nickname").trim().length() == 0) {
			u.put("nickname", name.replaceAll("@.*", ""));
		}
		return new JSONObject().put("_id", uid).put("user", s.userView(uid, uid));
	}

	JSONObject findPassword() throws Exception {
		// This call only tells whether some account has this e-mail as its user name or address.
		// No mail is sent and no password is changed, so the client sees plain success.
		String mail = p.optString("email").trim();
		for (Object o : s.users.values()) {
			JSONObject u = (JSONObject) o;
			if (mail.length() > 0 && (mail.equalsIgnoreCase(u.optString("username")) || mail.equalsIgnoreCase(u.optString("email")))) {
				return new JSONObject();
			}
		}
		throw new ApiError(2, "该邮箱没有注册过");
	}

	JSONObject submitPortrait() throws Exception {
		need();
		String url = saveFile();
		// portrait_t gets the very URL of portrait: the uploaded bytes are stored once and are not
		// resized.
		me().put("portrait", url).put("portrait_t", url);
		return new JSONObject().put("image", url);
	}

	// field "f_<User key>", value as text (region as its JSON, flags as 1/0 or true/false).
	JSONObject setAccountField() throws Exception {
		need();
		String field = p.optString("field"), key = field.startsWith("f_") ? field.substring(2) : field, value = p.optString("value");
		if (!Arrays.asList(PROFILE).contains(key)) {
			throw new ApiError(2, "不能修改这项资料");
		}
		if ("region".equals(key)) {
			me().put(key, new JSONObject(value));
		} else if (key.startsWith("is_") || "public_myloc".equals(key)) {
			me().put(key, "1".equals(value) || "true".equals(value));
		} else {
			me().put(key, value);
		}
		return new JSONObject();
	}

	JSONObject getUserDetail() throws Exception {
		return new JSONObject().put("user", s.userView(other(p.optLong("id", p.optLong("_id"))).optLong("_id"), uid));
	}

	JSONObject setAttention(boolean set) throws Exception {
		need();
		JSONObject u = other(p.optLong("_id"));
		long id = u.optLong("_id");
		if (id == uid) {
			throw new ApiError(3, "不能关注自己");
		}
		if (set ? !s.followed(uid).add(id) : !s.followed(uid).remove(id)) {
			throw new ApiError(3, set ? "已经关注了该用户" : "没有关注该用户");
		}
		if (set) {
			u.put("~atten_ur", u.optInt("~atten_ur") + 1);
		}
		return new JSONObject();
	}

	JSONObject uploadUserLocation() throws Exception {
		need();
		me().put("~lat", p.getDouble("latitude")).put("~lng", p.getDouble("longitude")).put("~loc_ts", Store.format(new Date()));
		return new JSONObject();
	}

	// coord is empty when the user has none or keeps it private.
	JSONObject getUserLastLocation() throws Exception {
		JSONObject u = other(p.optLong("user_id")), coord = new JSONObject();
		if (u.has("~lat") && (u.optBoolean("public_myloc") || u.optLong("_id") == uid)) {
			coord.put("latitude", u.getDouble("~lat")).put("longitude", u.getDouble("~lng")).put("timestamp", u.optString("~loc_ts"));
		}
		return new JSONObject().put("coord", coord);
	}

	JSONObject getNearbyUserList() throws Exception {
		ArrayList found = new ArrayList();
		for (Object o : s.users.values()) {
			JSONObject u = (JSONObject) o;
			if (u.optLong("_id") != uid && u.has("~lat") && u.optBoolean("public_myloc")) {
				found.add(u);
			}
		}
		sortByDistance(found, p.optDouble("latitude"), p.optDouble("longitude"), "~lat", "~lng");
		JSONObject out = page(found, "user");
		JSONArray users = (JSONArray) out.remove("items"), coords = new JSONArray();
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = s.user(users.getJSONObject(i).optLong("_id"));
			coords.put(new JSONObject().put("latitude", u.getDouble("~lat")).put("longitude", u.getDouble("~lng")).put("timestamp", u.optString("~loc_ts")));
		}
		return out.put("users", users).put("coords", coords);
	}

	// By nickname, or by the exact user name (e-mail).
	JSONObject searchUser() throws Exception {
		String word = p.optString("keyword").trim();
		if (word.length() == 0) {
			throw new ApiError(2, "请输入要查找的昵称");
		}
		ArrayList found = new ArrayList();
		for (Object o : s.users.values()) {
			JSONObject u = (JSONObject) o;
			if (matches(u, word, "nickname") || word.equalsIgnoreCase(u.optString("username"))) {
				found.add(u);
			}
		}
		return page(found, "user");
	}

	// Riders by distance ridden in the last days (0 = all time); distance is that sum.
	JSONObject getTopList() throws Exception {
		int days = p.optInt("days");
		long since = days > 0 ? System.currentTimeMillis() - days * 86400000L : 0;
		final HashMap dist = new HashMap();
		ArrayList ranked = new ArrayList();
		for (Object o : s.users.values()) {
			long id = ((JSONObject) o).optLong("_id");
			double d = s.ridden(id, since);
			if (d > 0) {
				dist.put(id, d);
				ranked.add(o);
			}
		}
		Collections.sort(ranked, new Comparator() {
			public int compare(Object a, Object b) {
				return Double.compare((Double) dist.get(((JSONObject) b).optLong("_id")), (Double) dist.get(((JSONObject) a).optLong("_id")));
			}
		});
		JSONObject out = page(ranked, "user");
		JSONArray items = out.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			items.getJSONObject(i).put("distance", dist.get(items.getJSONObject(i).optLong("_id")));
		}
		return out;
	}

	JSONObject saveComplaint() throws Exception {
		need();
		other(p.optLong("user_id"));
		s.complaints.add(new JSONObject().put("_id", s.nextId++).put("_ts", Store.format(new Date())).put("_uid", uid)
			.put("user_id", p.optLong("user_id")).put("text", p.optString("text")).put("reason", p.optString("reason")));
		return new JSONObject();
	}

	void dynamic(String text, String type, long id) throws Exception {
		s.dynamics.add(new JSONObject().put("_id", s.nextId++).put("_uid", uid).put("_ts", Store.format(new Date())).put("text", text)
			.put("content_type", type).put("content_id", id));
	}

	void dropDynamics(String type, long id) {
		for (Iterator i = s.dynamics.iterator(); i.hasNext();) {
			JSONObject d = (JSONObject) i.next();
			if (type.equals(d.optString("content_type")) && d.optLong("content_id") == id) {
				i.remove();
			}
		}
	}

	// ---- private messages

	JSONObject getUnreadPrivateMessageUserList() throws Exception {
		need();
		LinkedHashMap counts = new LinkedHashMap();
		for (Object o : reversed(s.messages)) {
			JSONObject m = (JSONObject) o;
			if (m.optLong("user_to") == uid && !m.optBoolean("read")) {
				Long from = m.optLong("user_from");
				counts.put(from, counts.containsKey(from) ? (Integer) counts.get(from) + 1 : 1);
			}
		}
		JSONArray c = new JSONArray();
		for (Object n : counts.values()) {
			c.put(new JSONObject().put("count", n));
		}
		// Every sender with unread messages comes in this one reply: offset is not read and
		// has_more is always false.
		return new JSONObject().put("users", s.userViews(counts.keySet(), uid)).put("counts", c).put("has_more", false);
	}

	// Everyone I exchanged messages with, the latest conversation first.
	JSONObject getAllPrivateMessageUserList() throws Exception {
		need();
		LinkedHashSet peers = new LinkedHashSet();
		for (Object o : reversed(s.messages)) {
			JSONObject m = (JSONObject) o;
			if (m.optLong("user_to") == uid) {
				peers.add(m.optLong("user_from"));
			} else if (m.optLong("user_from") == uid) {
				peers.add(m.optLong("user_to"));
			}
		}
		JSONObject out = page(users(peers), "user");
		return out.put("users", out.remove("items"));
	}

	// The page of messages just older than min_id, oldest first; those sent to me become read.
	JSONObject getPrivateMessage() throws Exception {
		need();
		long peer = other(p.optLong("user_id")).optLong("_id"), min = p.optLong("min_id", Long.MAX_VALUE);
		ArrayList found = new ArrayList();
		for (Object o : s.messages) {
			JSONObject m = (JSONObject) o;
			long from = m.optLong("user_from"), to = m.optLong("user_to");
			if ((from == uid && to == peer || from == peer && to == uid) && (min <= 0 || m.optLong("_id") < min)) {
				found.add(m);
			}
		}
		JSONArray pms = new JSONArray();
		for (Object o : found.subList(Math.max(0, found.size() - PAGE), found.size())) {
			JSONObject m = (JSONObject) o;
			pms.put(Store.copy(m));
			if (m.optLong("user_to") == uid) {
				m.put("read", true);
			}
		}
		return new JSONObject().put("pms", pms).put("deny", s.denied(uid, peer));
	}

	JSONObject sendPrivateMessage() throws Exception {
		need();
		JSONObject in = body("message");
		long to = other(in.optLong("user_to")).optLong("_id");
		String text = in.optString("text").trim();
		if (to == uid) {
			throw new ApiError(3, "不能给自己发私信");
		}
		if (text.length() == 0) {
			throw new ApiError(2, "请输入私信内容");
		}
		if (s.denied(to, uid)) {
			throw new ApiError(5, "对方已拒收你的私信");
		}
		long id = s.nextId++;
		// Messages are kept as text only. type and content are always empty, whatever the client
		// sends.
		s.messages.add(new JSONObject().put("_id", id).put("_ts", Store.format(new Date())).put("user_from", uid).put("user_to", to)
			.put("text", text).put("type", "").put("content", "").put("read", false));
		return new JSONObject().put("_id", id);
	}

	JSONObject setDeny(boolean set) throws Exception {
		need();
		long peer = other(p.optLong("_id")).optLong("_id");
		HashSet d = (HashSet) s.denies.get(uid);
		if (d == null) {
			s.denies.put(uid, d = new HashSet());
		}
		if (set ? !d.add(peer) : !d.remove(peer)) {
			throw new ApiError(3, set ? "已经屏蔽了该用户" : "没有屏蔽该用户");
		}
		return new JSONObject();
	}

	// ---- bikes and their images

	JSONObject saveBike() throws Exception {
		need();
		JSONObject in = body("bike");
		long id = in.optLong("_id");
		JSONObject r = id == 0 ? new JSONObject().put("images", new JSONArray()) : own("bike", id);
		copy(in, r, BIKE);
		if (id == 0) {
			id = s.add("bike", r, uid, cm());
			dynamic("添加了新车：" + r.optString("name"), "bike", id);
		}
		bump("~bike_v");
		return new JSONObject().put("_id", id);
	}

	JSONObject deleteBike() throws Exception {
		long id = own("bike", p.optLong("_id")).optLong("_id");
		s.table("bike").remove(id);
		dropDynamics("bike", id);
		bump("~bike_v");
		return new JSONObject();
	}

	// type "bike" or "sht"; owner_id is the item.
	JSONObject submitImage() throws Exception {
		String type = p.optString("type");
		JSONObject r = own(type, p.optLong("owner_id"));
		JSONArray images = r.optJSONArray("images");
		if (images == null) {
			throw new ApiError(2, "该内容不能上传图片");
		}
		if (images.length() >= Store.MAX_IMAGES) {
			throw new ApiError(3, "最多只能上传" + Store.MAX_IMAGES + "张图片");
		}
		String url = saveFile();
		// url_t is the same URL as url, as in submitPortrait; the image is kept just as it was
		// uploaded.
		JSONObject link = new JSONObject().put("_id", s.nextId++).put("url", url).put("url_t", url).put("desc", "");
		images.put(link);
		if ("bike".equals(type)) {
			bump("~bike_v");
		}
		return new JSONObject().put("image", link);
	}

	JSONObject changeImage(boolean delete) throws Exception {
		String type = p.optString("type");
		long id = p.optLong("_id");
		for (Object o : mine(type)) {
			JSONArray images = ((JSONObject) o).optJSONArray("images");
			for (int i = 0; images != null && i < images.length(); i++) {
				if (images.getJSONObject(i).optLong("_id") == id) {
					if (delete) {
						images.remove(i);
					} else {
						images.getJSONObject(i).put("desc", p.optString("desc"));
					}
					if ("bike".equals(type)) {
						bump("~bike_v");
					}
					return new JSONObject();
				}
			}
		}
		throw new ApiError(2, "图片不存在");
	}

	// Other riders' bikes; digest = only 精华 ones.
	JSONObject getFriendBikeList() throws Exception {
		ArrayList l = new ArrayList();
		for (Object o : s.list("bike")) {
			JSONObject r = (JSONObject) o;
			if (r.optLong("_uid") != uid && (p.optInt("digest") == 0 || s.jing("bike", r))) {
				l.add(r);
			}
		}
		return page(l, "bike");
	}

	// ---- travels

	JSONObject addTravel() throws Exception {
		need();
		JSONObject r = new JSONObject();
		copy(body("travel"), r, TRAVEL);
		r.put("status", "active").put("distance", 0);
		if (!r.has("timestart")) {
			r.put("timestart", Store.format(new Date()));
		}
		JSONObject old = s.topic("travel", me().optLong("active_travel_id"));
		if (old != null) {
			old.put("status", "stop");
		}
		long id = s.add("travel", r, uid, cm());
		if (r.optBoolean("is_public")) {
			// The feed opens a still active ride on the live map.
			dynamic("开始了骑行：" + r.optString("title"), "travel", id);
		}
		me().put("active_travel_id", id);
		bump("~active_v");
		bump("~travel_v");
		return new JSONObject().put("_id", id).put("version", version("~active_v"));
	}

	JSONObject saveTravel() throws Exception {
		JSONObject in = body("travel"), r = own("travel", in.optLong("_id"));
		copy(in, r, TRAVEL);
		bump("~travel_v");
		return new JSONObject();
	}

	JSONObject deleteTravel() throws Exception {
		long id = own("travel", p.optLong("_id")).optLong("_id");
		s.table("travel").remove(id);
		s.points.remove(id);
		dropDynamics("travel", id);
		if (me().optLong("active_travel_id") == id) {
			me().put("active_travel_id", 0);
			bump("~active_v");
		}
		bump("~travel_v");
		return new JSONObject();
	}

	// status "stop" (counts towards the rider's distance) or "cancel".
	JSONObject endTravel() throws Exception {
		JSONObject r = own("travel", p.optLong("_id"));
		String status = p.optString("status");
		if (!"active".equals(r.optString("status"))) {
			throw new ApiError(3, "该旅程已经结束");
		}
		if (!"stop".equals(status) && !"cancel".equals(status)) {
			throw new ApiError(2, "参数错误");
		}
		// The distance is the one the client sends, or 0 when it sends none; the stored points are
		// not measured here.
		r.put("status", status).put("timeend", Store.format(new Date())).put("distance", p.optDouble("distance", 0));
		if (me().optLong("active_travel_id") == r.optLong("_id")) {
			me().put("active_travel_id", 0);
		}
		if ("stop".equals(status) && r.optBoolean("is_public")) {
			dynamic("完成了骑行：" + r.optString("title"), "travel", r.optLong("_id"));
		}
		bump("~active_v");
		bump("~travel_v");
		return new JSONObject().put("travel_history_version", version("~travel_v")).put("distance", s.ridden(uid, 0));
	}

	JSONObject getActiveTravel() throws Exception {
		need();
		JSONObject out = new JSONObject().put("version", version("~active_v")), t = s.topic("travel", me().optLong("active_travel_id"));
		return t == null ? out : out.put("travel", s.view("travel", t, uid));
	}

	// Active points are appended (and marked uploaded); a travel's edited points replace the old.
	JSONObject uploadPoints(boolean active) throws Exception {
		JSONObject r = own("travel", p.optLong("_id"));
		if (active && !"active".equals(r.optString("status"))) {
			throw new ApiError(3, "该旅程已经结束");
		}
		JSONArray in = p.optJSONArray("points"), pts = active ? s.points(r.optLong("_id")) : new JSONArray();
		for (int i = 0; in != null && i < in.length(); i++) {
			JSONObject pt = new JSONObject().put("l", in.getJSONObject(i).getDouble("l")).put("g", in.getJSONObject(i).getDouble("g"));
			pts.put(active ? pt.put("u", true) : pt);
		}
		s.points.put(r.optLong("_id"), pts);
		// The travel keeps its old distance when the client sends none, and the uploaded points
		// are never summed into it.
		r.put("distance", p.optDouble("distance", r.optDouble("distance", 0)));
		if (!active) {
			bump("~travel_v");
		}
		return new JSONObject();
	}

	static JSONArray plainPoints(JSONArray pts) throws Exception {
		JSONArray a = new JSONArray();
		for (int i = 0; i < pts.length(); i++) {
			a.put(new JSONObject().put("l", pts.getJSONObject(i).getDouble("l")).put("g", pts.getJSONObject(i).getDouble("g")));
		}
		return a;
	}

	// All my ended travels, or with client_max_id only the newer ones. A running ride belongs to the
	// riding tab: it is listed once it has ended, with its distance.
	JSONObject getTravelHistory() throws Exception {
		long max = p.optLong("client_max_id");
		ArrayList l = new ArrayList();
		for (Object o : mine("travel")) {
			if (((JSONObject) o).optLong("_id") > max && !"active".equals(((JSONObject) o).optString("status"))) {
				l.add(o);
			}
		}
		return page(l, "travel", 0, Integer.MAX_VALUE).put("version", version("~travel_v"));
	}

	ArrayList travelShares(long travel) {
		ArrayList l = new ArrayList();
		for (Object o : s.list("share")) {
			if (((JSONObject) o).optLong("travel_id") == travel) {
				l.add(o);
			}
		}
		return l;
	}

	JSONObject getUserTravelList() throws Exception {
		ArrayList l = new ArrayList();
		for (Object o : by("travel", p.optLong("user_id"))) {
			if (((JSONObject) o).optBoolean("is_public") || p.optLong("user_id") == uid) {
				l.add(o);
			}
		}
		return page(l, "travel");
	}

	JSONObject getUserActiveTravel() throws Exception {
		JSONObject t = visible(p.optLong("travel_id"));
		long id = t.optLong("_id");
		return new JSONObject().put("travel", s.view("travel", t, uid)).put("points", s.points(id))
			.put("shares", page(travelShares(id), "share", 0, Integer.MAX_VALUE).get("items"));
	}

	// ---- shares and forum

	// Filters: user_id, atten (people I follow), jing, hot (the busiest first), category
	// "digest" (= jing) or "video_digest" (with a video).
	JSONObject feed(String type) throws Exception {
		long user = p.optLong("user_id");
		boolean atten = p.optBoolean("atten"), hot = p.optBoolean("hot");
		boolean jing = p.optBoolean("jing") || "digest".equals(p.optString("category"));
		boolean video = "video_digest".equals(p.optString("category"));
		if (atten) {
			need();
		}
		ArrayList l = new ArrayList();
		for (Object o : s.list(type)) {
			JSONObject r = (JSONObject) o;
			if ((user == 0 || r.optLong("_uid") == user) && (!atten || s.follows(uid, r.optLong("_uid"))) && (!jing || s.jing(type, r))
				&& (!hot || s.heat(type, r) >= Store.HOT_HEAT) && (!video || r.optString("video_url").length() > 0)) {
				l.add(r);
			}
		}
		if (hot) {
			final String t = type;
			Collections.sort(l, new Comparator() {
				public int compare(Object a, Object b) {
					return s.heat(t, (JSONObject) b) - s.heat(t, (JSONObject) a);
				}
			});
		}
		return page(l, type);
	}

	JSONObject getNearbyShareList() throws Exception {
		ArrayList l = new ArrayList();
		for (Object o : s.list("share")) {
			if (((JSONObject) o).has("latitude")) {
				l.add(o);
			}
		}
		sortByDistance(l, p.optDouble("latitude"), p.optDouble("longitude"), "latitude", "longitude");
		return page(l, "share");
	}

	// ShareInfo keys; image and voice shares bring their file. parent_id makes a forward.
	JSONObject submitShare() throws Exception {
		need();
		String type = p.optString("content_type"), text = p.optString("text");
		long parent = p.optLong("parent_id"), orig = p.optLong("original_id");
		// video_url is always empty on shares made by this call, so the video_digest filter in
		// feed never matches them.
		JSONObject r = new JSONObject().put("text", text).put("content_type", type).put("travel_id", p.optLong("travel_id"))
			.put("video_url", "").put("forward_count", 0).put("address", p.optString("address"));
		if ("image".equals(type) || "voice".equals(type)) {
			String url = saveFile();
			r.put("content", url).put("content_t", url);
		} else if ("travel".equals(type)) {
			r.put("content", p.optString("content"));
		} else if (text.trim().length() == 0 && parent == 0) {
			throw new ApiError(2, "分享内容不能为空");
		}
		if (p.has("latitude") && !Double.isNaN(p.optDouble("latitude")) && !Double.isNaN(p.optDouble("longitude"))) {
			r.put("latitude", p.getDouble("latitude")).put("longitude", p.getDouble("longitude"));
			if (!Double.isNaN(p.optDouble("altitude"))) {
				r.put("altitude", p.getDouble("altitude"));
			}
		}
		if (parent != 0) {
			JSONObject pr = topic("share", parent);
			if (orig == 0) {
				orig = pr.optLong("original_id") != 0 ? pr.optLong("original_id") : parent;
			}
			JSONObject or = topic("share", orig);
			or.put("forward_count", or.optInt("forward_count") + 1);
			if (pr != or) {
				pr.put("forward_count", pr.optInt("forward_count") + 1);
			}
		}
		r.put("parent_id", parent).put("original_id", orig);
		return new JSONObject().put("_id", s.add("share", r, uid, cm()));
	}

	JSONObject submitBbs() throws Exception {
		need();
		String title = p.optString("title").trim(), url = file == null ? "" : saveFile();
		if (title.length() == 0) {
			throw new ApiError(2, "请输入标题");
		}
		JSONObject r = new JSONObject().put("title", title).put("text", p.optString("text")).put("image", url).put("image_t", url);
		return new JSONObject().put("_id", s.add("bbs", r, uid, cm())).put("image", url).put("image_t", url);
	}

	// ---- second-hand, routes, signups: the client's object under its type key; _id 0 = new.

	JSONObject save(String type, String[] keys) throws Exception {
		need();
		JSONObject in = body(type);
		long id = in.optLong("_id");
		JSONObject r = id == 0 ? new JSONObject() : own(type, id);
		if (id == 0 && !"route".equals(type)) {
			r.put("status", "active");
		}
		copy(in, r, keys);
		if ("sht".equals(type) && !r.has("images")) {
			r.put("images", new JSONArray());
		}
		return new JSONObject().put("_id", id == 0 ? s.add(type, r, uid, cm()) : id);
	}

	JSONObject getShtList() throws Exception {
		JSONObject region = p.optJSONObject("region");
		String word = p.optString("search").trim(), status = p.optString("status");
		double low = p.optDouble("price_low", 0), high = p.optDouble("price_high", 0);
		ArrayList l = new ArrayList();
		for (Object o : s.list("sht")) {
			JSONObject r = (JSONObject) o;
			double price = r.optDouble("price", 0);
			if ((p.optLong("user_id") == 0 || r.optLong("_uid") == p.optLong("user_id")) && inRegion(region, r.optJSONObject("region"))
				&& inRegion(p.optJSONObject("city"), r.optJSONObject("region"))
				&& matches(r, word, "title", "memo", "address") && (status.length() == 0 || status.equals(r.optString("status")))
				&& (low <= 0 || price >= low) && (high <= 0 || price <= high)) {
				l.add(r);
			}
		}
		return page(l, "sht");
	}

	// Routes and signups: user_id (the author), member_id (signups the user joined), region and the
	// session's city (each matches either end), search, status.
	ArrayList places(String type, String... words) throws ApiError {
		JSONObject region = p.optJSONObject("region");
		long user = p.optLong("user_id"), member = p.optLong("member_id");
		String word = p.optString("search").trim(), status = p.optString("status");
		ArrayList l = new ArrayList();
		for (Object o : s.list(type)) {
			JSONObject r = (JSONObject) o;
			if ((user == 0 || r.optLong("_uid") == user) && (member == 0 || s.joined(r.optLong("_id")).contains(member))
				&& (inRegion(region, r.optJSONObject("region_from")) || inRegion(region, r.optJSONObject("region_to")))
				&& (inRegion(p.optJSONObject("city"), r.optJSONObject("region_from")) || inRegion(p.optJSONObject("city"), r.optJSONObject("region_to")))
				&& matches(r, word, words) && (status.length() == 0 || status.equals(r.optString("status")))) {
				l.add(r);
			}
		}
		return l;
	}

	JSONObject getRouteList() throws Exception {
		return page(places("route", "title", "from", "to", "memo"), "route");
	}

	JSONObject getSignupList() throws Exception {
		return page(places("signup", "title", "from", "to", "via", "memo", "requirement"), "signup");
	}

	// The route keeps a copy of its travel's points.
	JSONObject addTravelRouteRecommend() throws Exception {
		JSONObject out = save("route", ROUTE);
		JSONObject t = s.topic("travel", s.topic("route", out.optLong("_id")).optLong("travel_id"));
		if (t != null && (t.optBoolean("is_public") || t.optLong("_uid") == uid)) {
			s.points.put(out.optLong("_id"), plainPoints(s.points(t.optLong("_id"))));
		}
		return out;
	}

	JSONObject getSignupMemberList() throws Exception {
		JSONObject out = page(users(s.joined(topic("signup", p.optLong("_id")).optLong("_id"))), "user");
		return out.put("users", out.remove("items"));
	}

	JSONObject joinSignup(boolean join) throws Exception {
		need();
		JSONObject r = topic("signup", p.optLong("_id"));
		ArrayList members = s.joined(r.optLong("_id"));
		if (join) {
			if (members.contains(uid)) {
				throw new ApiError(3, "你已经报名了");
			}
			if (!"active".equals(r.optString("status"))) {
				throw new ApiError(3, "该活动已停止报名");
			}
			if (r.optInt("max_person") > 0 && members.size() >= r.optInt("max_person")) {
				throw new ApiError(3, "报名人数已满");
			}
			members.add(uid);
		} else if (!members.remove(Long.valueOf(uid))) {
			throw new ApiError(3, "你还没有报名");
		}
		return new JSONObject();
	}

	// ---- replies, favourites, votes

	JSONObject getReplyList() throws Exception {
		String type = p.optString("type");
		long owner = p.optLong("owner_id");
		ArrayList l = new ArrayList();
		for (Object o : reversed(s.replies)) {
			JSONObject r = (JSONObject) o;
			if (type.equals(r.optString("type")) && r.optLong("owner_id") == owner) {
				l.add(r);
			}
		}
		return page(l, "plain");
	}

	JSONObject submitReply() throws Exception {
		need();
		String type = p.optString("type"), text = p.optString("text");
		long owner = topic(type, p.optLong("owner_id")).optLong("_id");
		if (text.trim().length() == 0 && file == null) {
			throw new ApiError(2, "请输入回复内容");
		}
		String url = file == null ? "" : saveFile();
		long id = s.nextId++;
		s.replies.add(new JSONObject().put("_id", id).put("_uid", uid).put("_ts", Store.format(new Date())).put("_cm", cm())
			.put("text", text).put("image", url).put("image_t", url).put("type", type).put("owner_id", owner));
		return new JSONObject().put("_id", id);
	}

	JSONObject addFavorite(boolean add) throws Exception {
		need();
		String type = p.optString("content_type");
		long id = p.optLong("content_id");
		JSONObject f = s.favorite(uid, type, id);
		if (add) {
			topic(type, id);
			if (f != null) {
				throw new ApiError(3, "已经收藏过了");
			}
			s.favorites.add(new JSONObject().put("user_id", uid).put("content_type", type).put("content_id", id).put("_ts", Store.format(new Date())));
		} else if (!s.favorites.remove(f)) {
			throw new ApiError(3, "没有收藏该内容");
		}
		return new JSONObject();
	}

	JSONObject setGoodBad() throws Exception {
		need();
		String type = p.optString("content_type"), gb = p.optString("gb");
		long id = topic(type, p.optLong("content_id")).optLong("_id");
		if (!"good".equals(gb) && !"bad".equals(gb)) {
			throw new ApiError(2, "参数错误");
		}
		HashMap v = s.votes(type, id);
		if (v.containsKey(uid)) {
			throw new ApiError(3, "你已经评价过了");
		}
		v.put(uid, gb);
		return new JSONObject();
	}

	// My favourites of one type, the latest first; deleted items come as _invalidate placeholders.
	JSONObject favorites(String type) throws Exception {
		need();
		ArrayList l = new ArrayList();
		for (Object o : reversed(s.favorites)) {
			JSONObject f = (JSONObject) o;
			if (f.optLong("user_id") == uid && type.equals(f.optString("content_type"))) {
				l.add(f);
			}
		}
		return page(l, "fav");
	}

	JSONObject getFavoriteCount() throws Exception {
		need();
		JSONObject counts = new JSONObject();
		for (String t : Store.TYPES) {
			counts.put(t, 0);
		}
		for (Object o : s.favorites) {
			JSONObject f = (JSONObject) o;
			if (f.optLong("user_id") == uid) {
				counts.put(f.optString("content_type"), counts.optInt(f.optString("content_type")) + 1);
			}
		}
		return new JSONObject().put("counts", counts);
	}
}
