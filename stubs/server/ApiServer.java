// Stand-in for the app's backend server, which can't be had: HTTP on the loopback address, the wire
// format the client's CompressedPostTask and MultipartSubmitTask use, session cookies, and the
// uploaded files served back by URL.
package server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

/**
 * POST /api: body = zlib (or plain) JSON {"function","username","password","params"}, or multipart
 * parts function, params and an optional file. Reply = zlib {"error_code","error_message","params"}.
 * GET /files/name: an uploaded file.
 */
public class ApiServer implements HttpHandler {
	public HttpServer http;
	public Store store = new Store();
	// What Login sends as update_info (VersionInfo keys); an empty new_version means no update.
	public JSONObject updateInfo = new JSONObject();
	HashMap sessions = new HashMap(); // sid -> user id
	Actions actions = new Actions(this);
	long started = System.currentTimeMillis();

	public static ApiServer start(int port) {
		try {
			ApiServer s = new ApiServer();
			s.setUpdateInfo("", "", false, "", "");
			s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			s.http.createContext("/", s);
			s.http.start();
			return s;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String apiUrl() {
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port() + "/api";
	}

	public void stop() {
		http.stop(0);
	}

	public void setUpdateInfo(String appName, String newVersion, boolean forceUpdate, String updateUrl, String updateText) {
		try {
			updateInfo = new JSONObject().put("app_name", appName).put("new_version", newVersion).put("force_update", forceUpdate)
				.put("update_url", updateUrl).put("update_text", updateText);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
				byte[] data = (byte[]) store.files.get(path.substring(7));
				if (data == null) {
					send(ex, 404, "text/plain", "not found".getBytes());
				} else {
					SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
					f.setTimeZone(TimeZone.getTimeZone("GMT"));
					ex.getResponseHeaders().add("Last-Modified", f.format(new Date(started)));
					send(ex, 200, path.endsWith(".amr") ? "audio/amr" : path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif"
						: "image/jpeg", data);
				}
			} else if ("POST".equals(ex.getRequestMethod()) && "/api".equals(path)) {
				answer(ex);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	synchronized void answer(HttpExchange ex) throws Exception {
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type"), sid = cookie(ex.getRequestHeaders().getFirst("Cookie"));
		String host = ex.getRequestHeaders().getFirst("Host");
		JSONObject reply = new JSONObject();
		Actions a = actions;
		a.file = null;
		a.fileName = null;
		a.base = "http://" + (host != null ? host : InetAddress.getLoopbackAddress().getHostAddress() + ":" + port());
		try {
			JSONObject req;
			if (type != null && type.startsWith("multipart/")) {
				HashMap parts = multipart(body, type);
				req = new JSONObject();
				for (String k : new String[] {"function", "username", "password"}) {
					req.put(k, parts.containsKey(k) ? new String((byte[]) parts.get(k), StandardCharsets.UTF_8) : "");
				}
				String params = parts.containsKey("params") ? new String((byte[]) parts.get("params"), StandardCharsets.UTF_8).trim() : "";
				if (params.startsWith("{")) {
					req.put("params", new JSONObject(params));
				}
				a.file = (byte[]) parts.get("file");
				a.fileName = (String) parts.get("file.name");
			} else {
				req = new JSONObject(body.length > 0 && body[0] == '{' ? new String(body, StandardCharsets.UTF_8) : inflate(body));
			}
			String fn = req.optString("function"), user = req.optString("username"), pass = req.optString("password");
			if ("Login".equals(fn)) {
				sessions.remove(sid);
			}
			a.p = req.optJSONObject("params") != null ? req.optJSONObject("params") : new JSONObject();
			a.uid = 0;
			if (user.length() > 0) {
				JSONObject u = store.byName(user);
				a.uid = u != null && pass.equals(u.optString("~password")) ? u.optLong("_id") : 0;
			} else if (sessions.containsKey(sid)) {
				a.uid = (Long) sessions.get(sid);
			}
			reply.put("params", a.run(fn)).put("error_code", 0).put("error_message", "");
			if (a.uid != 0) {
				if (sid == null || !Long.valueOf(a.uid).equals(sessions.get(sid))) {
					byte[] b = new byte[16];
					new SecureRandom().nextBytes(b);
					sid = new java.math.BigInteger(1, b).toString(16);
				}
				sessions.put(sid, a.uid);
				ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
			}
		} catch (Actions.ApiError e) {
			reply.put("params", new JSONObject()).put("error_code", e.code).put("error_message", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			reply.put("params", new JSONObject()).put("error_code", 500).put("error_message", "服务器内部错误");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(out);
		z.write(reply.toString().getBytes(StandardCharsets.UTF_8));
		z.close();
		send(ex, 200, "application/octet-stream", out.toByteArray());
	}

	static void send(HttpExchange ex, int code, String type, byte[] data) throws Exception {
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		ex.getResponseBody().write(data);
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static String inflate(byte[] data) throws Exception {
		return new String(readAll(new InflaterInputStream(new java.io.ByteArrayInputStream(data))), StandardCharsets.UTF_8);
	}

	static String cookie(String header) {
		Matcher m = Pattern.compile("(?:^|;)\\s*sid=([^;\\s]*)").matcher(header == null ? "" : header);
		return m.find() ? m.group(1) : null;
	}

	// Part name -> bytes; a file part also gives "<name>.name" -> its file name.
	static HashMap multipart(byte[] body, String type) {
		HashMap parts = new HashMap();
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (!bm.find()) {
			return parts;
		}
		byte[] delim = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		// The first boundary has no CRLF before it; pretend it has.
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		int at = indexOf(data, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 2 > data.length || data[start] == '-' && data[start + 1] == '-') {
				break;
			}
			int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = headEnd < 0 ? -1 : indexOf(data, delim, headEnd + 4);
			if (next < 0) {
				break;
			}
			String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
			Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (name.find()) {
				parts.put(name.group(1), Arrays.copyOfRange(data, headEnd + 4, next));
				if (file.find()) {
					parts.put(name.group(1) + ".name", file.group(1));
				}
			}
			at = next;
		}
		return parts;
	}

	static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
