/*
 * Keeps named in-memory tables of TimedCache objects, each created on the first putCache for its
 * name. The static strings are the table names callers pass in. getCache asks one table for the
 * data under a key; removeCache drops one table and clearCaches drops them all. Nothing here
 * touches disk. Null names, keys or data are ignored or answered with null.
 */
package com.pelmedex.qiba.service;

import java.util.HashMap;

import com.pelmedex.qiba.util.TimedCache;

public class CacheManager {
	/**
	 * Table names passed as tableName; the map is keyed by these string values.
	 */
	public static String travelPointsKey = "travel_points";
	public static String travelSharesKey = "travel_shares";
	public static String userTravelsKey = "user_travels";
	public static String favoriteTravelsKey = "favorite_travels";
	public static String userSharesKey = "user_shares";
	public static String favoriteSharesKey = "favorite_shares";
	public static String mainSharesKey = "main_shares";
	public static String userShtsKey = "user_shts";
	public static String favoriteShtsKey = "favorite_shts";
	public static String mainShtsKey = "main_shts";
	public static String userMasterSignupsKey = "user_master_signups";
	public static String userSlaveSignupsKey = "user_slave_signups";
	public static String favoriteSignupsKey = "favorite_signups";
	public static String mainSignupsKey = "main_signups";
	public static String signupMembersKey = "signup_members";
	public static String userBbssKey = "user_bbss";
	public static String favoriteBbssKey = "favorite_bbss";
	public static String mainBbssKey = "main_bbss";
	public static String userBikesKey = "user_bikes";
	public static String favoriteBikesKey = "favorite_bikes";
	public static String mainBikesKey = "main_bikes";
	public static String friendBikesKey = "friend_bikes";
	public static String userRoutesKey = "user_routes";
	public static String favoriteRoutesKey = "favorite_routes";
	public static String mainRoutesKey = "main_routes";
	public static String routePointsKey = "route_points";
	public static String nearbyUsersKey = "nearby_users";
	public static String nearbySharesKey = "nearby_shares";
	public static String searchFriendsKey = "search_friends";
	public static String userActiveTravelKey = "user_active_travel";
	public static String dynamicsKey = "dynamics";

	/**
	 * Maps a table name to its TimedCache; raw types, so values are cast when read.
	 */
	HashMap cacheTables;

	public CacheManager() {
		cacheTables = new HashMap();
	}

	/**
	 * Returns null when either argument is null or the table doesn't exist yet; otherwise it
	 * returns what TimedCache.getData gives for key.
	 */
	public HashMap getCache(String tableName, String key) {
		if (tableName != null && key != null) {
			TimedCache table = (TimedCache) cacheTables.get(tableName);
			if (table != null) {
				return table.getData(key);
			}
		}
		return null;
	}

	/**
	 * Drops every table; later puts create new ones.
	 */
	public void clearCaches() {
		cacheTables.clear();
	}

	public void removeCache(String tableName) {
		if (tableName != null) {
			cacheTables.remove(tableName);
		}
	}

	/**
	 * The first put for a name creates its table; later puts add to that table, with timeKey
	 * handed through to TimedCache.put.
	 */
	public void putCache(String tableName, HashMap data, String timeKey) {
		if (tableName != null && data != null) {
			TimedCache table = (TimedCache) cacheTables.get(tableName);
			if (table == null) {
				table = new TimedCache();
				cacheTables.put(tableName, table);
			}
			table.put(data, timeKey);
		}
	}
}
