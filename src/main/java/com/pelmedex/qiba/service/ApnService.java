/*
 * Holds the latest UserCounts from the server and the time they arrived. fetchApn sends GetApn
 * only when no request is running and credentials exist. onResponse routes the reply to onGetApn,
 * which replaces the counts, stamps the time and dispatches ApnDataChanged.
 */
package com.pelmedex.qiba.service;

import java.util.Date;

import com.pelmedex.qiba.model.UserCounts;

public class ApnService extends BaseService {
  public UserCounts apn = new UserCounts();
  public Date apnFetchTime = new Date(); 
  
  public void setApn(UserCounts apn) {
    this.apn = apn;
    // Counts set from elsewhere restart the five-minute window.
    apnFetchTime = new Date();
  }
  
  void onGetApn(ApiMessage message) {
    if (message.isSuccess()) {
      apn = UserCounts.fromJson(message.responseParams.optJSONObject("apn"));
      apnFetchTime = new Date();
      Dispatcher.getInstance().dispatchAction("ApnDataChanged");
    }
    
    dispatchResult(message);
  }
  
  boolean canFetchApn() {
    return !isBusy() && getService().hasCredentials();
  }
  
  public void fetchApn() {
    if (canFetchApn()) {
      sendRequest("GetApn", null);
    }
  }
  
  @Override
  public void onResponse(ApiMessage message) {
    super.onResponse(message);
    
    if ("GetApn".equals(message.functionName)) {
      onGetApn(message);
    }
  }
  
  public void refreshIfStale() {
    Date now = new Date();
    // For example, 301 seconds since apnFetchTime triggers a fetch, while 300 does not.
    long diff = (now.getTime() - apnFetchTime.getTime()) / 1000;
    if (diff > 60 * 5) {
      fetchApn();
    }
  }
  
}
