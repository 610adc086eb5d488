/*
 * Static settings read across the app: the request endpoint, the client version, the image flag,
 * and the rules for which user ids may be replied to or denied.
 */
package com.pelmedex.qiba.service;

/**
 * App-wide settings. The API url defaults to the service's host name; the system property
 * qiba.api.url, or an assignment before the first request, points it elsewhere.
 */
public class AppConfig {
	public static String apiUrl = System.getProperty("qiba.api.url", "http://rpc.qiba.example/api");

	// The app version sent in client_info at Login.
	public static String appVersion = "1.0";

	// Whether replies may attach images.
	public static boolean allowImage = true;

	// The feedback chat's support account (SlideMenuView.openFeedback).
	static final long SUPPORT_USER_ID = 11;

	/**
	 * Ids up to 10051 are internal accounts, as in CommonUtils.isCoreServiceReady.
	 */
	public static boolean isSystemAccount(long userId) {
		// Zero and negative ids are not system accounts; for example 10051 is one and 10052 is
		// not.
		return userId > 0 && userId <= 10051;
	}

	public static boolean canReply(long userId) {
		// The support account 11 lies inside the system range, so it is the one system id that
		// still accepts replies.
		return !isSystemAccount(userId) || userId == SUPPORT_USER_ID;
	}

	public static boolean canDeny(long userId) {
		return !isSystemAccount(userId);
	}
}
