/*
 * A WebView that copies the app's HTTP-client cookies into the platform cookie store and
 * intercepts certain links to open native screens instead. Construction installs the custom
 * WebViewClient and WebChromeClient and then syncs cookies, so later loadUrl calls on this view
 * send the service's session. handleUrl returns true when it consumes a link (an image or voice
 * popup, a new WebViewActivity for _target=_blank, or the user home and travel point screens).
 * Otherwise it resyncs cookies and returns false. Target screens get their data through static
 * pending fields that are set just before startActivity.
 */
package com.pelmedex.qiba.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelmedex.qiba.AccountActivity;
import com.pelmedex.qiba.UserHomeActivity;
import com.pelmedex.qiba.base.WebViewActivity;
import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.travel.TravelPointActivity_me;
import com.pelmedex.qiba.travel.TravelPointActivity_user;
import com.pelmedex.qiba.travel.TravelRecord;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.util.UrlUtils;

import java.util.List;
import java.util.Map;

public class BkWebView extends WebView {

	Handler handler = new LoadFailHandler(this);

	public WebViewClient webViewClient = new BkWebViewClient(this);

	public WebChromeClient chromeClient = new BkWebChromeClient(this);

	public BkWebView(Context context) {
		this(context, null);
	}

	public BkWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BkWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Takes every cookie held by the shared BkCoreService cookie store and writes it into the
	 * WebView cookie manager. Session cookies already in that store are removed first, and the
	 * final sync pushes the result to persistent storage.
	 */
	public static void syncCookies() {
		BkCoreService service = BkCoreService.getInstance();
		List<org.apache.http.cookie.Cookie> list = service.cookieStore.getCookies();
		// CookieSyncManager.getInstance at the end throws unless createInstance has already run
		// with a context, so this call must stay ahead of it.
		CookieSyncManager.createInstance(service);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		for (org.apache.http.cookie.Cookie cookie : list) {
			String cookieString = cookie.getName() + "=" + cookie.getValue() + "; domain="
					+ cookie.getDomain();
			// the cookie value is left out of the log
			Log.i("bike", cookie.getName() + "; domain=" + cookie.getDomain());
			cookieManager.setCookie("http://" + cookie.getDomain(), cookieString);
		}
		CookieSyncManager.getInstance().sync();
	}

	void init() {
		setWebViewClient(webViewClient);
		setWebChromeClient(chromeClient);
		syncCookies();
	}

	boolean handleUrl(String url) {
		Log.i("bike", "url=" + url);
		Map<String, String> map = UrlUtils.parseQuery(url);
		String path = UrlUtils.stripQuery(url).toLowerCase();
		if (url.startsWith("http://")) {
			if (path.endsWith(".jpg") || path.endsWith(".jpeg")
					|| path.endsWith(".png") || path.endsWith(".gif")) {
				ImagePopDialog.show(getContext(), url);
				return true;
			} else if (path.endsWith(".amr")) {
				VoicePlayerDialog.show(getContext(), url);
				return true;
			}
			// A link asking for _target=_blank opens in a new WebViewActivity, and the URL it
			// receives carries _target=_self instead.
			String target = map.get("_target");
			if (!CommonUtils.isEmpty(target) && target.equals("_blank")) {
				String url2 = url.replace("_target=_blank", "_target=_self");
				WebViewActivity.start(getContext(), url2);
				return true;
			} else if (path.endsWith("user_home.php")) {
				long userId = CommonUtils.parseLongSafe(map.get("user_id"));
				// The logged-in user's own id opens AccountActivity. Any other id is handed to
				// UserHomeActivity through the static pendingUserId, which is set before
				// startActivity.
				if (BkCoreService.getInstance().isCurrentAccountId(userId)) {
					Intent intent = new Intent(getContext(),
							AccountActivity.class);
					getContext().startActivity(intent);
				} else {
					Intent intent = new Intent(getContext(),
							UserHomeActivity.class);
					UserHomeActivity.pendingUserId = userId;
					getContext().startActivity(intent);
				}
				return true;
			} else if (path.endsWith("travel_point.php")) {
				long travelId = CommonUtils
						.parseLongSafe(map.get("travel_id"));
				BkCoreService service = BkCoreService.getInstance();
				TravelRecord r = service.travelHistory.findTravelById(travelId);
				// A travel found in local history is passed as an object, to the owner's screen or
				// to the viewer's screen. A travel that is not found is passed only by id, through
				// pendingTravelId, to TravelPointActivity_user.
				if (r != null) {
					if (service.isCurrentAccountId(r.userId)) {
						TravelPointActivity_me.pendingTravel = r;
						Intent intent = new Intent(getContext(),
								TravelPointActivity_me.class);
						getContext().startActivity(intent);
					} else {
						TravelPointActivity_user.pendingTravel = r;
						Intent intent = new Intent(getContext(),
								TravelPointActivity_user.class);
						getContext().startActivity(intent);
					}
				} else {
					TravelPointActivity_user.pendingTravelId = travelId;
					Intent intent = new Intent(getContext(),
							TravelPointActivity_user.class);
					getContext().startActivity(intent);
				}
				return true;
			}
		}
		// Any link not consumed above resyncs cookies, so whatever loads next uses the current
		// session.
		syncCookies();
		return false;
	}
}
