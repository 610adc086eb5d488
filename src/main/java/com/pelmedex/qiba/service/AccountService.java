/*
 * Keeps the signed-in user and several in-memory user lists, and turns server replies into updates
 * of them. Request methods send a named function through the inherited request helpers. Some
 * attach resultData (a User, an id boxed as Long, or a [field, value] pair), which the matching
 * handler reads back after a reply. onResponse routes each reply by function name to its handler.
 * Handlers that change account state save currentUser to shared preferences and dispatch a change
 * action, and every handler then forwards the message with dispatchResult, success or not. Only
 * currentUser is written by saveCache; the lists live in memory.
 */
package com.pelmedex.qiba.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.util.CommonUtils;

public class AccountService extends BaseService {
  /**
   * isLoggedIn treats a nonzero id here as signed in. resetAccount replaces the object, so anyone
   * holding the old reference keeps its old data.
   */
  public User currentUser = new User();
  
  /**
   * Users this account follows, each flagged attenByAccount true. loadAttentionUsers replaces the
   * whole list, and the attention handlers edit it one user at a time. Its size is copied into
   * currentUser.attenByMe.
   */
  public ArrayList attentionUsers = new ArrayList();
  public ArrayList followerUsers = new ArrayList();
  public ArrayList recommendedUsers = new ArrayList();

  /**
   * Users with a SetAttention request in flight. setAttention adds to it before sending, and
   * onSetAttention removes from it whatever the outcome, so findUserById can still resolve these
   * users meanwhile.
   */
  public ArrayList pendingAttentionUsers = new ArrayList();
  /**
   * Most recently touched users, oldest first. onUnsetAttention and updateRecentUser both move a
   * user to the end.
   */
  public ArrayList recentUsers = new ArrayList();
  
  /**
   * Time of the last successful attention-list load. It starts at construction time, so
   * refreshAttentionIfStale does not fetch until 30 minutes have passed.
   */
  public Date lastFetchDate = new Date();

  /**
   * Returns the shared currentUser object when the id matches, so the signed-in user stays a
   * single instance. Otherwise it builds a new User from the JSON, or, with no JSON, takes one
   * from the lists, which is null when no list holds the id.
   */
  public User resolveUser(JSONObject userJson, long userId) {
    if (currentUser.id == userId) {
      return currentUser;
    }
    
    if (userJson != null) {
      return User.fromJson(userJson);
    } else {
      return findUserById(userId);
    }
  }
  
  /**
   * Deletes the account cache directory with its contents, then recreates it empty so later writes
   * find the directory in place.
   */
  public void clearCache() {
    CommonUtils.deleteRecursively(new File(getService().accountCacheDir));
    CommonUtils.ensureDirectory(getService().accountCacheDir);
  }
  
  /**
   * Moves the user to the end of recentUsers, matching by id, so each id appears at most once
   * and the newest is last.
   */
  public void updateRecentUser(User user) {
    for (int idx = 0; idx < recentUsers.size(); ++idx) {
      User u = (User) recentUsers.get(idx);
      if (u.id == user.id) {
        recentUsers.remove(idx);
        // Stops at the first match; this method never leaves two entries with the same id.
        break;
      }
    }
    recentUsers.add(user);
  }
  
  /**
   * The thumbnail gets the same value as the portrait, since the reply carries only the single
   * "image" field.
   */
  void onSubmitPortrait(ApiMessage message) {
    if (message.isSuccess()) {
      currentUser.portrait = message.responseParams.optString("image");
      currentUser.portraitThumb = currentUser.portrait;
      
      saveCache();
      Dispatcher.getInstance().dispatchAction("AccountDataChanged");
    }
    dispatchResult(message);
  }
  
  public void submitPortrait(String imageId) {
    // The reply comes back through onResponse to onSubmitPortrait.
    sendRequestWithType("SubmitPortrait", imageId, null, null);
  }
  
  /**
   * Replaces the list; a null array leaves it empty. Followed users are flagged true, while the
   * follower and recommended loaders flag theirs false.
   */
  public void loadAttentionUsers(JSONArray usersJson) {
    attentionUsers.clear();
    if (usersJson != null) {
      for (int idx = 0; idx < usersJson.length(); ++idx) {
        User user = User.fromJson(((JSONObject) usersJson.opt(idx)));
        user.attenByAccount = true;
        attentionUsers.add(user);
      }
    }
  }

  /**
   * Linear scan by id. An id of 0 is never matched and returns false at once.
   */
  public boolean isAttentionUser(long userId) {
    if (attentionUsers != null && userId != 0) {
      for (Object object : attentionUsers) {
        User user = (User) object;
        if (user.id == userId) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Searches followed, then recent, then pending users, and returns the first id match. A user
   * present in several lists therefore comes from attentionUsers first; null if none match.
   */
  public User findUserById(long userId) {
    for (int idx = 0; idx < attentionUsers.size(); ++idx) {
      if (((User) attentionUsers.get(idx)).id == userId) {
        return (User) attentionUsers.get(idx);
      }
    }
    for (int idx = 0; idx < recentUsers.size(); ++idx) {
      if (((User) recentUsers.get(idx)).id == userId) {
        return (User) recentUsers.get(idx);
      }
    }
    for (int idx = 0; idx < pendingAttentionUsers.size(); ++idx) {
      if (((User) pendingAttentionUsers.get(idx)).id == userId) {
        return (User) pendingAttentionUsers.get(idx);
      }
    }
    return null;
  }
  
  /**
   * Only the followed list is cleared here. The new currentUser is saved at once, so the stored
   * profile is overwritten.
   */
  public void resetAccount() {
    currentUser = new User();
    attentionUsers.clear();
    saveCache();
    Dispatcher.getInstance().dispatchAction("ApnDataChanged");
  }
  
  /**
   * The user goes into pendingAttentionUsers before the request, so it can be found by id until
   * onSetAttention removes it. The same User object travels as resultData.
   */
  public void setAttention(User user) {
    JSONObject params = new JSONObject();
    try {
      params.put("_id", user.id);
    } catch (JSONException e) {
      e.printStackTrace();
    }    
    pendingAttentionUsers.add(user);
    sendRequestWithData("SetAttention", params, user);
  }

  @Override
  public void onResponse(ApiMessage message) {
    // The base handling runs first, then routing goes by function name; names not listed get only
    // the base handling.
    super.onResponse(message);
    if ("SubmitPortrait".equals(message.functionName)) {
      onSubmitPortrait(message);
    } else if ("GetUserDetail".equals(message.functionName)) {
      onUserDetail(message);
    } else if ("SetAttention".equals(message.functionName)) {
      onSetAttention(message);
    } else if ("UnsetAttention".equals(message.functionName)) {
      onUnsetAttention(message);
    } else if ("SetAccountField".equals(message.functionName)) {
      onSetAccountField(message);
    } else if ("GetAllAttentionByMeList".equals(message.functionName)) {
      onAttentionListLoaded(message);
    }
  }

  /**
   * Replaces the list; a null array leaves it empty. Each follower is flagged attenByAccount
   * false.
   */
  public void loadFollowerUsers(JSONArray usersJson) {
    followerUsers.clear();
    if (usersJson != null) {
      for (int idx = 0; idx < usersJson.length(); ++idx) {
        User user = User.fromJson(((JSONObject) usersJson.opt(idx)));
        user.attenByAccount = false;
        followerUsers.add(user);
      }
    }
  }
  
  public void unsetAttention(long userId) {
    JSONObject params = new JSONObject();
    try {
      params.put("_id", userId);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The id is boxed as a Long resultData because onUnsetAttention unboxes it to look the user
    // up.
    sendRequestWithData("UnsetAttention", params, Long.valueOf(userId));
  }
  
  /**
   * Sends one profile field, e.g. "f_phrase"; the [field, value] pair returns as resultData.
   */
  public void setAccountField(String field, String value) {
    JSONObject params = new JSONObject();
    try {
      params.put("field", field);
      params.put("value", value);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    sendRequestWithData("SetAccountField", params, new String[] { field, value });
  }

  void onSetAccountField(ApiMessage message) {
    if (message.isSuccess()) {      
      String[] arr = (String[]) message.resultData;
      // Only f_phrase is mirrored into currentUser. Any other field still triggers a save and an
      // AccountDataChanged dispatch.
      if ("f_phrase".equals(arr[0])) {
        currentUser.phrase = arr[1];
      }
      saveCache();
      Dispatcher.getInstance().dispatchAction("AccountDataChanged");
    }
    dispatchResult(message);
  }
  
  public void onSetAttention(ApiMessage message) {
    if (message.isSuccess()) {      
      User user = (User) message.resultData;
      if (user != null) {
        user.attenByAccount = true;
        // Removing before adding keeps the user in attentionUsers once and at the end.
        // List.remove(Object) matches by equals.
        attentionUsers.remove(user);
        recentUsers.remove(user);
        attentionUsers.add(user);
      }

      // The count is derived from the list size. For example, following a fourth user makes it 4.
      currentUser.attenByMe = attentionUsers.size();
      Dispatcher.getInstance().dispatchAction("ApnDataChanged");
    }
    // This runs on failure too, so a failed request doesn't leave the user stuck as pending.
    pendingAttentionUsers.remove(message.resultData);
    dispatchResult(message);
  }
  
  public void loadRecommendedUsers(JSONArray usersJson) {
    recommendedUsers.clear();
    if (usersJson != null) {
      for (int idx = 0; idx < usersJson.length(); ++idx) {
        User user = User.fromJson(((JSONObject) usersJson.opt(idx)));
        user.attenByAccount = false;
        recommendedUsers.add(user);
      }
    }
  }
  
  public void onUnsetAttention(ApiMessage message) {
    if (message.isSuccess()) {
      long userId = ((Long) message.resultData).longValue();
      // The user is found in the local lists by id. If no list holds it, only the count and the
      // broadcast happen.
      User user = findUserById(userId);
      if (user != null) {
        user.attenByAccount = false;
        attentionUsers.remove(user);
        recentUsers.remove(user);
        // The unfollowed user moves to the end of recentUsers, newest last.
        recentUsers.add(user);
      }
      
      currentUser.attenByMe = attentionUsers.size();
      Dispatcher.getInstance().dispatchAction("ApnDataChanged");
    }
    
    dispatchResult(message);
  }
  
  void onUserDetail(ApiMessage message) {
    if (message.isSuccess()) {
      User user = User.fromJson(message.responseParams.optJSONObject("user"));
      // On success the parsed User replaces resultData, so listeners receive the user itself.
      // Nothing is cached.
      message.resultData = user;
    }
    dispatchResult(message);
  }
  
  void onAttentionListLoaded(ApiMessage message) {
    if (message.isSuccess()) {
      // The date moves only on success, so after a failed load refreshAttentionIfStale still sees
      // the old date and retries.
      lastFetchDate = new Date();
      loadAttentionUsers(message.responseParams.optJSONArray("users"));
      Dispatcher.getInstance().dispatchAction("ApnDataChanged");
    }
    dispatchResult(message);
  }
  
  boolean isLoggedIn() {
    // Also reads false while any request of this service is in flight.
    return (currentUser.id != 0) && !isBusy();
  }
  
  public void clearRecentUsers() {
    recentUsers.clear();
  }
  
  public void fetchAttentionList() {
    sendRequest("GetAllAttentionByMeList", null);
  }
  
  public void refreshAttentionIfStale() {
    if (isLoggedIn()) {
      Date now = new Date();
      // Elapsed whole seconds since the last load. For example, 1801 s is past the 1800 s limit
      // and triggers a fetch, while 1800 s does not.
      long diff = (now.getTime() - lastFetchDate.getTime()) / 1000;
      if (diff > 60 * 30) {
        fetchAttentionList();
      }
    }
  }
  
  @Override
  public void loadCache() {
    // Reads the same "bike" preferences file that saveCache writes.
    SharedPreferences prefs = BkCoreService.getInstance().getSharedPreferences("bike", Context.MODE_PRIVATE);
    currentUser.loadFrom(prefs);
  }
  
  @Override
  public void saveCache() {
    SharedPreferences prefs = BkCoreService.getInstance().getSharedPreferences("bike", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    assert currentUser != null;
    currentUser.saveToEditor(editor);
    // commit writes synchronously, so the profile is stored before the change action is
    // dispatched.
    editor.commit();
  }
  
}
