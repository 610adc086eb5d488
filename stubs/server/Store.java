// Stand-in for the app's backend server, which can't be had: its in-memory data and the JSON shapes
// the client's model parsers read (Topic base keys, User keys, dates "yyyy-MM-dd HH:mm:ss").
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class Store {
	public static final long SYSTEM_USER = 11;
	// Net good votes that make an item 精华, and replies + goods + favourites that make it 热门.
	public static final int MAX_IMAGES = 9, JING_GOOD = 2, HOT_HEAT = 3;
	public static final String[] TYPES = {"share", "bbs", "signup", "sht", "bike", "travel", "route"};
	// The brand and type catalogs' version; whoever edits a catalog bumps it.
	public String catalogVersion = "1";
	// Part of every per-account version string, so a client cache from an earlier server never matches.
	public final String stamp = Long.toString(System.currentTimeMillis(), 36);
	public long nextUserId = 10052, nextId = 1;
	// User records keep server-only keys ("~password", "~lat"...) that never go out.
	public LinkedHashMap users = new LinkedHashMap();
	public HashMap topics = new HashMap(); // type -> LinkedHashMap id -> record
	public HashMap points = new HashMap(); // travel or route id -> JSONArray of {l,g[,u]}
	public HashMap follows = new HashMap(); // follower id -> LinkedHashSet of followed ids
	public HashMap denies = new HashMap(); // user id -> HashSet of ids whose messages they refuse
	public HashMap votes = new HashMap(); // "type:id" -> HashMap user id -> "good"/"bad"
	public HashMap joins = new HashMap(); // signup id -> ArrayList of user ids
	public ArrayList favorites = new ArrayList(); // {user_id, content_type, content_id, _ts}
	public ArrayList replies = new ArrayList(); // Comment records plus type and owner_id
	public ArrayList messages = new ArrayList(); // PrivateMessage records
	public ArrayList dynamics = new ArrayList(); // DynamicItem records
	public ArrayList complaints = new ArrayList();
	public HashMap files = new HashMap(); // name -> bytes
	public JSONArray brands = new JSONArray(), types = new JSONArray();

	public Store() {
		try {
			JSONObject sys = new JSONObject();
			sys.put("_id", SYSTEM_USER);
			sys.put("username", "");
			sys.put("nickname", "系统客服");
			users.put(SYSTEM_USER, sys);
			String[] b = {"Giant", "捷安特", "Merida", "美利达", "Trek", "崔克", "Specialized", "闪电", "Cannondale", "佳能戴尔",
				"Scott", "斯科特", "Bianchi", "比安奇", "Phoenix", "凤凰", "Forever", "永久", "Flying Pigeon", "飞鸽", "Dahon", "大行"};
			for (int i = 0; i < b.length; i += 2) {
				brands.put(new JSONObject().put("_id", i / 2 + 1).put("name_en", b[i]).put("name_chs", b[i + 1]).put("logo", "").put("priority", b.length / 2 - i / 2));
			}
			String[] t = {"Mountain", "山地车", "Road", "公路车", "Touring", "旅行车", "Folding", "折叠车", "City", "城市车", "BMX", "小轮车",
				"Fixed Gear", "死飞", "Tandem", "双人车"};
			for (int i = 0; i < t.length; i += 2) {
				types.put(new JSONObject().put("_id", i / 2 + 1).put("image", "").put("name_en", t[i]).put("name_chs", t[i + 1]));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String format(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	public static long parse(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	// A copy without the server-only keys.
	public static JSONObject copy(JSONObject r) throws Exception {
		JSONObject o = new JSONObject();
		for (Iterator i = r.keys(); i.hasNext();) {
			String k = (String) i.next();
			if (!k.startsWith("~")) {
				o.put(k, r.get(k));
			}
		}
		return o;
	}

	public static double meters(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
			+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	public JSONObject user(long id) {
		return (JSONObject) users.get(id);
	}

	public JSONObject byName(String name) {
		for (Object o : users.values()) {
			if (name.equalsIgnoreCase(((JSONObject) o).optString("username"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	public LinkedHashMap table(String type) {
		LinkedHashMap t = (LinkedHashMap) topics.get(type);
		if (t == null) {
			t = new LinkedHashMap();
			topics.put(type, t);
		}
		return t;
	}

	public JSONObject topic(String type, long id) {
		return (JSONObject) table(type).get(id);
	}

	public long add(String type, JSONObject r, long uid, int cm) throws Exception {
		long id = nextId++;
		r.put("_id", id);
		r.put("_ts", format(new Date()));
		r.put("_uid", uid);
		r.put("_cm", cm);
		table(type).put(id, r);
		return id;
	}

	// Newest first.
	public ArrayList list(String type) {
		ArrayList l = new ArrayList(table(type).values());
		java.util.Collections.reverse(l);
		return l;
	}

	public HashSet followed(long uid) {
		HashSet s = (HashSet) follows.get(uid);
		if (s == null) {
			s = new LinkedHashSet();
			follows.put(uid, s);
		}
		return s;
	}

	public boolean follows(long a, long b) {
		return a != 0 && followed(a).contains(b);
	}

	public ArrayList followers(long uid) {
		ArrayList l = new ArrayList();
		for (Object id : users.keySet()) {
			if (follows((Long) id, uid)) {
				l.add(id);
			}
		}
		return l;
	}

	public boolean denied(long uid, long peer) {
		HashSet s = (HashSet) denies.get(uid);
		return s != null && s.contains(peer);
	}

	public HashMap votes(String type, long id) {
		HashMap m = (HashMap) votes.get(type + ":" + id);
		if (m == null) {
			m = new HashMap();
			votes.put(type + ":" + id, m);
		}
		return m;
	}

	public int count(String type, long id, String gb) {
		int n = 0;
		for (Object v : votes(type, id).values()) {
			if (gb.equals(v)) {
				n++;
			}
		}
		return n;
	}

	public JSONObject favorite(long uid, String type, long id) {
		for (Object o : favorites) {
			JSONObject f = (JSONObject) o;
			if (f.optLong("user_id") == uid && type.equals(f.optString("content_type")) && f.optLong("content_id") == id) {
				return f;
			}
		}
		return null;
	}

	public int favoriteCount(String type, long id) {
		int n = 0;
		for (Object o : favorites) {
			JSONObject f = (JSONObject) o;
			n += type.equals(f.optString("content_type")) && f.optLong("content_id") == id ? 1 : 0;
		}
		return n;
	}

	public int replyCount(String type, long id) {
		int n = 0;
		for (Object o : replies) {
			JSONObject r = (JSONObject) o;
			n += type.equals(r.optString("type")) && r.optLong("owner_id") == id ? 1 : 0;
		}
		return n;
	}

	public boolean jing(String type, JSONObject r) {
		long id = r.optLong("_id");
		return count(type, id, "good") - count(type, id, "bad") >= JING_GOOD;
	}

	public int heat(String type, JSONObject r) {
		long id = r.optLong("_id");
		return replyCount(type, id) + count(type, id, "good") + favoriteCount(type, id);
	}

	public ArrayList joined(long signup) {
		ArrayList l = (ArrayList) joins.get(signup);
		if (l == null) {
			l = new ArrayList();
			joins.put(signup, l);
		}
		return l;
	}

	public JSONArray points(long id) {
		JSONArray a = (JSONArray) points.get(id);
		if (a == null) {
			a = new JSONArray();
			points.put(id, a);
		}
		return a;
	}

	// Meters ridden in finished ("stop") travels that ended at or after since (0 = all time).
	public double ridden(long uid, long since) {
		double d = 0;
		for (Object o : table("travel").values()) {
			JSONObject t = (JSONObject) o;
			if (t.optLong("_uid") == uid && "stop".equals(t.optString("status")) && (since == 0 || parse(t.optString("timeend")) >= since)) {
				d += t.optDouble("distance", 0);
			}
		}
		return d;
	}

	public JSONObject apn(long uid) throws Exception {
		int unread = 0;
		for (Object o : messages) {
			JSONObject m = (JSONObject) o;
			unread += m.optLong("user_to") == uid && !m.optBoolean("read") ? 1 : 0;
		}
		JSONObject u = user(uid);
		return new JSONObject().put("pm_ur_count", unread).put("atten_ur_count", u == null ? 0 : u.optInt("~atten_ur"))
			.put("atten_count", uid == 0 ? 0 : followers(uid).size());
	}

	// The User keys the client reads, as seen by viewer (0 = nobody logged in).
	public JSONObject userView(long id, long viewer) throws Exception {
		JSONObject r = user(id);
		if (r == null) {
			return null;
		}
		JSONObject o = copy(r);
		if (id != viewer) {
			o.remove("username");
		}
		double d = ridden(id, 0);
		int km = (int) (d / 1000);
		o.put("distance", d);
		o.put("score", km);
		o.put("score_desc", (1 + (int) Math.sqrt(km / 10)) + "级");
		o.put("atten_byme", followed(id).size());
		o.put("atten_tome", followers(id).size());
		o.put("atten_byaccount", follows(viewer, id));
		o.put("max_image_count", MAX_IMAGES);
		o.put("portrait_t", r.optString("portrait"));
		return o;
	}

	public JSONArray userViews(Collection ids, long viewer) throws Exception {
		JSONArray a = new JSONArray();
		for (Object id : ids) {
			a.put(userView((Long) id, viewer));
		}
		return a;
	}

	// A topic with its author and counts; forwards, travels and signups get what their parsers read.
	public JSONObject view(String type, JSONObject r, long viewer) throws Exception {
		return view(type, r, viewer, true);
	}

	JSONObject view(String type, JSONObject r, long viewer, boolean nest) throws Exception {
		JSONObject o = copy(r);
		long id = r.optLong("_id");
		JSONObject u = userView(r.optLong("_uid"), viewer);
		if (u != null) {
			o.put("_u", u);
		}
		o.put("_rc", replyCount(type, id));
		o.put("_gc", count(type, id, "good"));
		o.put("_bc", count(type, id, "bad"));
		o.put("_fc", favoriteCount(type, id));
		if ("bbs".equals(type)) {
			o.put("is_jing", jing(type, r));
			o.put("is_hot", heat(type, r) >= HOT_HEAT);
		} else if ("signup".equals(type)) {
			o.put("joined_count", joined(id).size());
			o.put("joined", joined(id).contains(viewer));
		} else if ("travel".equals(type)) {
			int n = 0;
			for (Object s : table("share").values()) {
				n += ((JSONObject) s).optLong("travel_id") == id ? 1 : 0;
			}
			o.put("share_count", n);
			JSONObject bike = topic("bike", r.optLong("bike_id"));
			if (bike != null) {
				o.put("bike", view("bike", bike, viewer));
			}
		} else if ("share".equals(type) && nest) {
			long orig = r.optLong("original_id"), parent = r.optLong("parent_id");
			JSONObject shown = r;
			if (orig != 0 && orig != id && topic("share", orig) != null) {
				shown = topic("share", orig);
				o.put("original", view(type, shown, viewer, false));
			}
			if (parent != 0 && parent != orig && topic("share", parent) != null) {
				o.put("parent", view(type, topic("share", parent), viewer, false));
			}
			JSONObject travel = null;
			try {
				travel = "travel".equals(shown.optString("content_type")) ? topic("travel", Long.parseLong(shown.optString("content"))) : null;
			} catch (NumberFormatException e) {
			}
			if (travel != null) {
				o.put("travel", view("travel", travel, viewer));
			}
		}
		return o;
	}
}
