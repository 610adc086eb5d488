/*
 * Holds unread counters parsed from server JSON. The setters notify listeners by dispatching
 * "ApnDataChanged", while fromJson assigns the fields directly without dispatching.
 */
package com.pelmedex.qiba.model;

import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.service.Dispatcher;

import org.json.JSONObject;

public class UserCounts {
	private int pmUrCount; // unread messages count
	private int attenUrCount; // unread concerns count

	public static UserCounts fromJson(JSONObject jobj) {
		UserCounts counts = new UserCounts();
		if (jobj != null) {
			counts.pmUrCount = jobj.optInt("pm_ur_count");
			counts.attenUrCount = jobj.optInt("atten_ur_count");
			int cc = jobj.optInt("atten_count");
			// Side effect: the follower count is written into the account store's current user,
			// which must be non-null whenever JSON is given.
			BkCoreService.getInstance().accountStore.currentUser.attenToMe = cc;
		}
		return counts;
	}
	
	public int getPmUrCount() {
		return pmUrCount;
	}
	
	public void setPmUrCount(int pmUrCount) {
		this.pmUrCount = pmUrCount;
		Dispatcher.getInstance().dispatchAction("ApnDataChanged");
	}
	
	public int getAttenUrCount() {
		return attenUrCount;
	}
	
	public void setAttenUrCount(int attenUrCount) {
		this.attenUrCount = attenUrCount;
		Dispatcher.getInstance().dispatchAction("ApnDataChanged");
	}
	
	
}
